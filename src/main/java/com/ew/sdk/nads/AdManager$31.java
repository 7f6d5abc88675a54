package com.ew.sdk.nads;

import android.widget.NumberPicker;

/**
 * Value changes are ignored. The confirm handler reads the picker values directly.
 */
public class AdManager$31 implements NumberPicker.OnValueChangeListener {
    public AdManager$31(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }
}
