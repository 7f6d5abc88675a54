package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.fineboost.utils.DLog;

/**
 * Puts the banner on screen: the view of the best loaded banner, in a frame put into the given
 * parent, else laid over the activity's content, at the given gravity. The banner view is kept, so
 * a hidden banner can be shown again.
 */
public class BannerManager {
    private static BannerManager instance;

    /**
     * How far the banner is moved down from its place, in pixels (SDKAgent.showBanner).
     */
    public float translationY;
    /**
     * The view the banner's frame goes into (the handler's banner container); the activity's
     * content when null.
     */
    public ViewGroup parent;
    private Activity activity;
    private FrameLayout container;
    private View bannerView;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public boolean hasBanner() {
        return bannerView != null || AdManager.getInstance().getReadyAdapter(AdType.TYPE_BANNER) != null;
    }

    public boolean isShowing() {
        return container != null && container.getParent() != null && container.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the banner again after a full-screen ad hid it.
     */
    public void showBanner() {
        setVisible(true);
    }

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showBanner(Activity activity, int position) {
        showBanner(activity, position, 0f);
    }

    /**
     * @param position the banner's gravity in the activity
     * @param ratio    the banner's width as a share of the screen's; 0 for the full width
     */
    public void showBanner(Activity activity, int position, float ratio) {
        if (bannerView == null) {
            AdAdapter adapter = AdManager.getInstance().getReadyAdapter(AdType.TYPE_BANNER);
            if (!(adapter instanceof BannerAdAdapter)) {
                DLog.d("BannerManager: no banner loaded");
                return;
            }
            bannerView = ((BannerAdAdapter) adapter).getBannerView();
            if (bannerView == null) {
                return;
            }
        }
        if (container == null || this.activity != activity) {
            removeBanner();
            container = new FrameLayout(activity);
        }
        this.activity = activity;
        if (bannerView.getParent() != container) {
            detach(bannerView);
            container.addView(bannerView);
        }
        int width = ratio > 0 ? (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, position);
        container.setTranslationY(translationY);
        container.setVisibility(View.VISIBLE);
        ViewGroup into = parent != null ? parent : activity.findViewById(android.R.id.content);
        if (container.getParent() != into) {
            detach(container);
            into.addView(container, params);
        } else {
            container.setLayoutParams(params);
        }
    }

    public void removeBanner() {
        if (container != null) {
            detach(container);
        }
    }

    /**
     * Drops the frame of an activity that is going away; the banner view is kept.
     */
    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            removeBanner();
            if (container != null) {
                container.removeAllViews();
            }
            container = null;
            this.activity = null;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
