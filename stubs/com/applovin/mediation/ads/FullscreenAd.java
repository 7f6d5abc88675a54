// Stand-in for AppLovin MAX's full-screen ads (not served by any registry): a load is ready on the next main-looper turn and calls back; a show displays, pays, and hides on the next turn. Prints each call.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StandInAd loaded;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    private String name() {
        return format.getDisplayName().toLowerCase() + " " + adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        System.out.println("[max] loadAd " + name());
        long start = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = new StandInAd(adUnitId, format, SystemClock.uptimeMillis() - start);
            listener.onAdLoaded(loaded);
        });
    }

    public void showAd() {
        System.out.println("[max] showAd " + name());
        StandInAd ad = loaded;
        if (ad == null) {
            listener.onAdDisplayFailed(null, StandInAd.NOT_READY);
            return;
        }
        loaded = null;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        handler.post(() -> {
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /**
     * What the ad does between being displayed and hidden.
     */
    void onShown(MaxAd ad) {
    }

    public void destroy() {
        System.out.println("[max] destroy " + name());
        destroyed = true;
        loaded = null;
    }
}
