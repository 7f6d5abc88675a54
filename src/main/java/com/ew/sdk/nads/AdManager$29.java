package com.ew.sdk.nads;

import android.view.View;

public class AdManager$29 implements View.OnClickListener {
    public AdManager$29(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void onClick(View view) {
        // Resets the input to the placeholder, which the confirm handler ignores.
        AdManager.getBirthdayInput(adManager).setText("MM/YYYY ");

    }
}
