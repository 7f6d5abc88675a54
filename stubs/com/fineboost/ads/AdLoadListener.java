// Stand-in for the FineBoost ads SDK (not served by any registry): load callbacks.
package com.fineboost.ads;

public interface AdLoadListener {
    void loadError(AdError adError);

    void loadSuccess();
}
