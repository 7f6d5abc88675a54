package com.ew.sdk.nads.ad;

import android.view.View;
import android.widget.RelativeLayout;

public abstract class NativeAdAdapter extends AdAdapter {
    /**
     * The size the ad view is laid out at, and the layout it is bound into (set by NativeManager).
     */
    public int designWidth;
    public int designHeight;
    public RelativeLayout adLayout;

    public abstract void bindView(String page);

    public abstract View getNativeView();
}
