// Stand-in for the Google Mobile Ads SDK (not served by any registry): loads a native ad, which always carries video. Prints each call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

    private AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
        this.adUnitId = adUnitId;
        this.loadedListener = loadedListener;
    }

    public void loadAd(AdRequest request) {
        System.out.println("[admob] load native " + adUnitId);
        // Every load delivers an ad; the real SDK can fail and report it through the AdListener,
        // which this stub's builder discards.
        new Handler(Looper.getMainLooper()).post(() -> loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId)));
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, loadedListener);
        }
    }
}
