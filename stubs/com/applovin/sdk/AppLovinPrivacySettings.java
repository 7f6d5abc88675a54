// Stand-in for AppLovin's privacy settings (not served by any registry): prints each setting it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        System.out.println("[max] setHasUserConsent " + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        System.out.println("[max] setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        System.out.println("[max] setDoNotSell " + doNotSell);
    }
}
