// Stand-in for AppLovin MAX's banner view (not served by any registry): a load fills the view on the next main-looper turn, calls back, pays and displays. Prints each call.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Only prints: the key and value are not stored and change nothing, unlike MAX.
     */
    public void setExtraParameter(String key, String value) {
        System.out.println("[max] setExtraParameter " + adUnitId + " " + key + "=" + value);
    }

    public void loadAd() {
        System.out.println("[max] loadAd banner " + adUnitId);
        long start = SystemClock.uptimeMillis();
        // Every load succeeds on the next main-looper turn without a network request, unlike MAX,
        // where a load can fail through onAdLoadFailed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            StandInAd ad = new StandInAd(adUnitId, MaxAdFormat.BANNER, SystemClock.uptimeMillis() - start);
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("AppLovin MAX banner " + adUnitId);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            listener.onAdDisplayed(ad);
        });
    }

    /**
     * Only prints: this stub never reloads by itself, whereas MAX banners refresh automatically
     * until this is called.
     */
    public void stopAutoRefresh() {
        System.out.println("[max] stopAutoRefresh " + adUnitId);
    }

    public void destroy() {
        System.out.println("[max] destroy banner " + adUnitId);
        destroyed = true;
        removeAllViews();
    }
}
