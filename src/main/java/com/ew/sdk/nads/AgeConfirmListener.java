/*
 * Handles the confirm button of the age dialog; while the birthday field still shows the
 * placeholder, a click does nothing and the dialog stays open. Otherwise it closes the dialog,
 * saves that the age policy is no longer to be shown, passes the chosen age to BaseAgent and
 * starts data initialization.
 */
package com.ew.sdk.nads;

import android.app.Dialog;
import android.view.View;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;

public class AgeConfirmListener implements View.OnClickListener {
    public AgeConfirmListener(AdManager adManager, Dialog dialog) {
        this.adManager = adManager;
        this.dialog = dialog;
    }

    public final AdManager adManager;
    public final Dialog dialog;
    @Override
    public void onClick(View view) {
        if (AdManager.AGE_PLACEHOLDER.equals(AdManager.getBirthdayInput(adManager).getText())) {
        } else {
            dialog.dismiss();
            Constant.isShowAgePolicy = false;
            AppStart.cache.putBoolean("age_policy", Constant.isShowAgePolicy);
            // The age was stored on AdManager earlier by BirthDateOkListener.
            BaseAgent.setAge(AdManager.getAgeValue(adManager));
            NGAdsAgent.initData(AppStart.mApp);
        }
    }
}
