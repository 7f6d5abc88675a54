// Stand-in for the FineBoost ads SDK (not served by any registry): rewarded video show callbacks.
package com.fineboost.ads;

public interface RewardVideoAdListener {
    void onAdAwardFailed(AdError adError);

    void onAdAwardSuccess();

    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();
}
