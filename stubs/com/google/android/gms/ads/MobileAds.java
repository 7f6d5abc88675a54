// Stand-in for the Google Mobile Ads SDK (not served by any registry): its start-up. Prints each call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
        System.out.println("[admob] initialize");
    }
}
