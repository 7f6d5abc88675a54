package com.ew.sdk.ads.common;

/**
 * Banner unit sizes, and the screen's: its density and the widest unit that fits its width (set
 * when an activity is created).
 */
public enum AdSize {
    ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728;

    public static float density = 1f;
    public static AdSize adSize = ADSIZE_UNIT_320;

    public static void update(float density, int widthPixels) {
        AdSize.density = density;
        float widthDp = widthPixels / density;
        adSize = widthDp >= 728 ? ADSIZE_UNIT_728 : widthDp >= 468 ? ADSIZE_UNIT_468 : ADSIZE_UNIT_320;
    }
}
