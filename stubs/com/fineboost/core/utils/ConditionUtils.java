// Stand-in for the FineBoost core library (not served by any registry): its online ad controls, none of which is set here.
package com.fineboost.core.utils;

public class ConditionUtils {
    /** True when the control forbids the ad type on the page. */
    public static boolean adCtrl(String type, String page, Object extra) {
        System.out.println("[fineboost] adCtrl " + type + " " + page + " -> false");
        return false;
    }

    /** True while the store-review check mode holds all ads back. */
    public static boolean checkCtrl() {
        System.out.println("[fineboost] checkCtrl -> false");
        return false;
    }
}
