package com.ew.sdk.ads.common;

/**
 * Ad types, as the ads SDK keys its maps: by the type name's hashCode.
 */
public class AdType {
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_OFFERWALL = "offerwall";

    public static final int TYPE_BANNER_HASH = TYPE_BANNER.hashCode();
    public static final int TYPE_INTERSTITIAL_HASH = TYPE_INTERSTITIAL.hashCode();
    public static final int TYPE_VIDEO_HASH = TYPE_VIDEO.hashCode();
    public static final int TYPE_SPLASH_HASH = TYPE_SPLASH.hashCode();
}
