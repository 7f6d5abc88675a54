// Stand-in for Facebook Audience Network (not served by any registry): a rewarded video, also loaded from a bid; a load succeeds and calls back, a show calls its impression, completion and close callbacks. Prints each call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        // Always false here, whereas the real SDK reports true once a loaded ad has expired or
        // become unusable.
        return false;
    }

    @Override
    public void destroy() {
        System.out.println("[facebook] destroy rewarded video " + placementId);
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public RewardedVideoAdShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoAdShowConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        System.out.println("[facebook] load rewarded video " + placementId + (config.bid == null ? "" : " with bid " + config.bid));
        listener = config.listener;
        // The load always succeeds on the main thread; the real SDK can fail and then calls the
        // listener's onError instead of onAdLoaded.
        HANDLER.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show() {
        System.out.println("[facebook] show rewarded video " + placementId);
        loaded = false;
        HANDLER.post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    public boolean show(RewardedVideoShowAdConfig config) {
        return show();
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }

    public static class RewardedVideoShowAdConfig {
    }

    public static class RewardedVideoAdShowConfigBuilder {
        public RewardedVideoShowAdConfig build() {
            return new RewardedVideoShowAdConfig();
        }
    }
}
