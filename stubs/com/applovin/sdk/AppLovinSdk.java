// Stand-in for the AppLovin SDK (not served by any registry): only its version, which the ads SDK's version check reads.
package com.applovin.sdk;

public class AppLovinSdk {
    public static final String VERSION = "9.12.8";
}
