/*
 * Mutable static fields serve as process-wide state; every one starts at its Java default (null,
 * false or 0) except checkVersionEnable, which starts true.
 */
package com.ew.sdk.ads.common;

/**
 * Settings the app gives the ads SDK through NGAdsAgent's setters.
 */
public class Constant {
    public static final String SDK_VERSION = "1.0";

    public static String admobMaxRating;
    public static String admobTestId;
    public static String fbTestId;
    public static String mobvistaRewardID;
    public static boolean fullscreenCtrl;
    public static boolean homeShowInterstitial;
    public static boolean childDirected;
    public static boolean noActivity;
    public static boolean transparentNavBar;
    /**
     * Version checking is on until something sets this to false.
     */
    public static boolean checkVersionEnable = true;
    public static int nativeBackgroundColor;
    public static int screenDirection;
}
