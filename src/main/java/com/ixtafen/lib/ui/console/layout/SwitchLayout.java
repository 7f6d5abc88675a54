/*
 * A labelled switch that mirrors a boolean held elsewhere. setSwitchCallback reads the current
 * value through the callback, then reports each later toggle back to it. The label comes from
 * android:text in XML or from setName.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.ui.console.R;

public class SwitchLayout extends LinearLayoutCompat {
    private final TextView tvName;
    private final SwitchCompat switchCompat;

    public SwitchLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_switch_layout, this);
        tvName = findViewById(R.id.tvName);
        switchCompat = findViewById(R.id.switchCompat);
        if(attrs != null) {
            tvName.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * The switch is set before the listener is attached, so this first sync is not reported to the
     * new callback's onChange. The callback must not be null.
     */
    public void setSwitchCallback(SwitchCallback switchCallback) {
        switchCompat.setChecked(switchCallback.onGet());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> switchCallback.onChange(isChecked));
    }
}
