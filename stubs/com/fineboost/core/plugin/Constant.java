// Stand-in for the FineBoost core library (not served by any registry): its shared settings.
package com.fineboost.core.plugin;

public class Constant {
    public static int gameLevel;
    public static boolean isShowAgePolicy = true;
}
