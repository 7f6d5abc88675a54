/*
 * Builds a default AdRequest with no extras for this package's AdMob adapters.
 */
package com.ew.sdk.nads.ad.admob;

import com.google.android.gms.ads.AdRequest;

class AdRequestHelper {
    static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
