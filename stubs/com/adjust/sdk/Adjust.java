// Stand-in for the Adjust SDK (not served by any registry): prints each call.
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        System.out.println("[adjust] trackEvent " + event.eventToken + " " + event.callbackParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("[adjust] trackAdRevenue " + adRevenue.source + " " + adRevenue.fields);
    }

    public static void onResume() {
        System.out.println("[adjust] onResume");
    }

    public static void onPause() {
        System.out.println("[adjust] onPause");
    }
}
