// Stand-in for the FineBoost ads SDK (not served by any registry): init callbacks.
package com.fineboost.ads;

public interface AdInitResultListener {
    void onFailure(AdError adError);

    void onSuccess();
}
