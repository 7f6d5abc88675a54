// Stand-in for Facebook Audience Network (not served by any registry): an interstitial; a load succeeds and calls back, a show calls its display, impression and dismiss callbacks. Prints each call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    @Override
    public void destroy() {
        System.out.println("[facebook] destroy interstitial " + placementId);
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public InterstitialShowAdConfigBuilder buildShowAdConfig() {
        return new InterstitialShowAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        System.out.println("[facebook] load interstitial " + placementId);
        listener = config.listener;
        // Every load succeeds on the next main-looper turn and onError is never called, unlike
        // Audience Network.
        HANDLER.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show(InterstitialShowAdConfig config) {
        System.out.println("[facebook] show interstitial " + placementId);
        loaded = false;
        // Nothing appears on screen: display, impression and dismissal all follow on one
        // main-looper turn, whereas Audience Network dismisses only when the user closes the ad.
        HANDLER.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfigBuilder withCacheFlags(CacheFlag flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialShowAdConfig {
    }

    public static class InterstitialShowAdConfigBuilder {
        public InterstitialShowAdConfig build() {
            return new InterstitialShowAdConfig();
        }
    }
}
