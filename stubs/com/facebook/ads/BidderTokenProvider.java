// Stand-in for Facebook Audience Network (not served by any registry): the token a bid request carries. Prints each call.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        System.out.println("[facebook] getBidderToken");
        return "bidder-token-" + context.getPackageName();
    }
}
