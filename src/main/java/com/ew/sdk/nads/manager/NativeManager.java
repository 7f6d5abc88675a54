/*
 * Takes the ready native ad adapter from AdManager, gives it the page and target size, has it
 * build its view, and attaches that view either over the activity's content at a position or
 * inside a caller's container. Only one native view is tracked, in nativeView: each bind first
 * removes the previous one, removeNative detaches it, and the no-arg showNative makes a hidden one
 * visible again. AdManager.nativeIsShow records whether the last bind produced a view.
 */
package com.ew.sdk.nads.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.fineboost.utils.DLog;

/**
 * Puts a native ad on screen: the best loaded native ad, bound into a layout of the given size.
 */
public class NativeManager {
    private static NativeManager instance;
    /**
     * The view from the last successful bind, null after removeNative or a failed bind; it is the
     * only view the no-arg showNative and removeNative act on.
     */
    private View nativeView;

    public static synchronized NativeManager getInstance() {
        if (instance == null) {
            instance = new NativeManager();
        }
        return instance;
    }

    /**
     * Over the activity's content, at (x, y) with the given size, in pixels.
     */
    public void showNative(Activity activity, int width, int height, int x, int y, String page) {
        View view = bind(activity, width, height, page);
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // The margins put the view's top-left corner at (x, y) inside the content frame.
            params.leftMargin = x;
            params.topMargin = y;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
    }

    /**
     * Filling the caller's container (of either orientation).
     */
    public void showNative(ViewGroup container, int orientation, String page) {
        // The adapter is given MATCH_PARENT in place of a pixel width and height.
        View view = bind(container.getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, page);
        if (view != null) {
            container.addView(view);
        }
    }

    /**
     * Shows the native ad on screen again if it was hidden.
     */
    public void showNative() {
        if (nativeView != null) {
            nativeView.setVisibility(View.VISIBLE);
        }
    }

    public void removeNative() {
        // The view is detached only while it still has a parent, but nativeView is cleared either
        // way, so a later showNative() does nothing.
        if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        nativeView = null;
    }

    private View bind(Context context, int width, int height, String page) {
        // The previous native view is dropped first, so this manager never keeps more than one
        // attached.
        removeNative();
        AdAdapter adapter = AdManager.getInstance().getReadyAdapter(AdType.TYPE_NATIVE);
        // instanceof also rejects null, which is the case where no native ad is ready.
        if (!(adapter instanceof NativeAdAdapter)) {
            DLog.d("NativeManager: no native ad loaded");
            return null;
        }
        NativeAdAdapter nativeAdapter = (NativeAdAdapter) adapter;
        // The page, size and a fresh RelativeLayout are set before bindView, so they are in place
        // when it runs.
        nativeAdapter.adData.page = page;
        nativeAdapter.designWidth = width;
        nativeAdapter.designHeight = height;
        nativeAdapter.adLayout = new RelativeLayout(context);
        nativeAdapter.bindView(page);
        nativeView = nativeAdapter.getNativeView();
        // The flag stays false when the adapter produced no view.
        AdManager.getInstance().nativeIsShow = nativeView != null;
        return nativeView;
    }
}
