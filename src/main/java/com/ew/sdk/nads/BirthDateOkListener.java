/*
 * Handles the OK button of the birth-date picker. It reads the year and month picker values and
 * rejects a placeholder choice with a toast. Otherwise it writes the formatted date into the
 * birthday field, stores the derived age on AdManager and closes the dialog. AgeConfirmListener
 * later reads both the field and that age.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

public class BirthDateOkListener implements View.OnClickListener {
    public BirthDateOkListener(AdManager adManager, NumberPicker yearPicker, NumberPicker monthPicker, Activity activity, Button buttonConfirm, Dialog dialog) {
        this.adManager = adManager;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.activity = activity;
        this.buttonConfirm = buttonConfirm;
        this.dialog = dialog;
    }

    public final AdManager adManager;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final Activity activity;
    public final Button buttonConfirm;
    public final Dialog dialog;
    @Override
    public void onClick(View view) {
        int yearListPosition = yearPicker.getValue();
        int monthListPosition = monthPicker.getValue();

        // Picker values are one-based positions in the years and months lists, so a value of 1
        // reads index 0.
        String yearStr = AdManager.getYears(adManager).get(yearListPosition - 1);
        String monthStr = AdManager.getMonths(adManager).get(monthListPosition - 1);

        // The placeholder check runs before any parsing, so placeholder strings never reach
        // parseInt and the dialog stays open.
        if (yearListPosition == AdManager.YEAR_PLACEHOLDER_POSITION || monthListPosition == AdManager.MONTH_PLACEHOLDER_POSITION) {
            //提示
            Toast.makeText(activity, " Year or month cannot be empty ！", Toast.LENGTH_SHORT).show();
        } else {

            buttonConfirm.setEnabled(true);

            int year = Integer.parseInt(yearStr);
            int month = Integer.parseInt(monthStr);

            // If there is no birthday field, the age is not updated, but the dialog is still
            // dismissed.
            if (AdManager.getBirthdayInput(adManager) != null) {
                AdManager.getBirthdayInput(adManager).setText(AdManager.getTimeOfYMD(year, month) + " ");
                // Age is computed from the 13th of the chosen month; for example, year 2000 and
                // month 5 give the string "2000-5-13".
                int age = AdManager.getAgeFromBirthTime(AdManager.converToDate(year + "-" + month + "-" + 13));

                AdManager.setAge(adManager, age);
            }

            dialog.dismiss();
        }
    }
}
