package com.ew.sdk.nads;

import android.app.Activity;
import android.view.View;

public class AdManager$27 implements View.OnClickListener {
    public AdManager$27(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    public final AdManager adManager;
    public final Activity activity;
    @Override
    public void onClick(View v) {
        // Any click opens the date picker dialog for this activity.
        adManager.showDateDialog(activity);
    }
}
