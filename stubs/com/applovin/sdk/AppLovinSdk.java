// Stand-in for the AppLovin SDK (not served by any registry): its version (which the ads SDK's version check reads), one instance with its mediation provider, and an init that completes on the next main-looper turn. Prints each call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public static final String VERSION = "9.12.8";

    private static AppLovinSdk instance;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        System.out.println("[max] setMediationProvider " + mediationProvider);
        this.mediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        System.out.println("[max] initializeSdk");
        new Handler(Looper.getMainLooper()).post(listener::onSdkInitialized);
    }
}
