/*
 * Tallies ad impressions and clicks for one prompt app into per-app counter maps held by the
 * callback, which must be an AdStatistics instance or the casts throw. A show is counted each time
 * the view attaches to a window, at most once per second; a click is counted at most once per
 * attachment, re-armed on detach. Call setCallback and setPromptApp before attaching.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ads.core.prompt.AdStatistics;
import ads.core.prompt.PromptAppInfo;

public class AdImageView extends AppCompatImageView {
    /**
     * Milliseconds of elapsed realtime that must pass after a counted show before another attach
     * counts again.
     */
    private static final long SHOW_INTERVAL_THRESHOLD = 1000L;

    private PromptAppInfo.PromptApp promptApp;
    private AdEventCallback callback;
    private boolean notifyClick = true;
    private long lastShowTime;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyClick() {
        if (notifyClick && callback != null) {
            notifyClick = false;
            // Count one click per attach of this view
            AdStatistics statistics = (AdStatistics) callback;
            Integer count = statistics.clickCounts.get(promptApp);
            // An absent key starts at 1; a stored 4 becomes 5.
            int clicks = count != null ? 1 + count.intValue() : 1;
            statistics.clickCounts.put(promptApp, clicks);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            // lastShowTime starts at 0, so the first attach counts once device uptime exceeds one
            // second.
            if (SystemClock.elapsedRealtime() - lastShowTime > SHOW_INTERVAL_THRESHOLD) {
                lastShowTime = SystemClock.elapsedRealtime();
                AdStatistics statistics = (AdStatistics) callback;
                Integer count = statistics.showCounts.get(promptApp);
                int shows = count != null ? 1 + count.intValue() : 1;
                statistics.showCounts.put(promptApp, shows);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Re-arms click counting for the next attachment.
        notifyClick = true;
    }

    public void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    public void setPromptApp(PromptAppInfo.PromptApp promptApp) {
        this.promptApp = promptApp;
    }

    public interface AdEventCallback {
    }
}
