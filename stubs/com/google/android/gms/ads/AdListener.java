// Stand-in for the Google Mobile Ads SDK (not served by any registry): callbacks of an ad loader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
