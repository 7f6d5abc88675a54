// Stand-in for the maker's sdkx SDK (the other SDK generation, not to be had): its ads module, which IxtafenAd reaches only behind AdSdkFlags.hasSdkx() (false here: that checks com.ixtafen.sdkx.AdType, which no stand-in provides), and its purchase verification (SdkX).
package com.ixtafen.sdkx;

public final class SdkxKt {
    private static final Ads ADS = new Ads();
    private static final SdkX SDK_X = new SdkX();

    private SdkxKt() {
    }

    public static Ads getAds() {
        return ADS;
    }

    public static SdkX getSdkX() {
        return SDK_X;
    }
}
