// Stand-in for a synthetic helper the shrinker placed in AppLovin's package: the back button of the online-config screen.
package com.applovin.impl.a.a;

import android.view.View;

import com.ixtafen.lib.ui.config.IIxtafenConfigActivity;

public class b_2 implements View.OnClickListener {
    private final IIxtafenConfigActivity activity;

    public b_2(IIxtafenConfigActivity activity, int id) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IIxtafenConfigActivity.callOnBackClicked(activity, v);
    }
}
