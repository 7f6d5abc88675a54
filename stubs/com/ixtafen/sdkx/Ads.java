// Stand-in for the sdkx SDK's ads module (not to be had): it shows no banner, so it reports a banner height of 0.
package com.ixtafen.sdkx;

public class Ads {
    public int getBannerHeight() {
        System.out.println("[sdkx] getBannerHeight 0");
        return 0;
    }
}
