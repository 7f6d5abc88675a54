// Stand-in for Facebook Audience Network (not served by any registry): what an interstitial caches.
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
