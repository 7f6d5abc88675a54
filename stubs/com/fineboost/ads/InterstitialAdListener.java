// Stand-in for the FineBoost ads SDK (not served by any registry): interstitial show callbacks.
package com.fineboost.ads;

public interface InterstitialAdListener {
    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();

    void onAdSkip();
}
