/*
 * A list row that shows a check's title, an event name and a state icon. It inflates its own
 * layout into itself and keeps the three child views for the setters. Callers set all three values
 * each time the row is bound, and the row keeps nothing but the views.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.ui.console.R;

public class CheckListLayout extends LinearLayoutCompat {
    private final TextView tvEventName;
    private final TextView tvTitle;
    private final ImageView ivState;

    public CheckListLayout(@NonNull Context context) {
        this(context, null);
    }

    public CheckListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the children before the lookups below; without
        // it they would return null.
        inflate(context, R.layout.ixtafen_console_check_list_item_layout, this);
        tvTitle = findViewById(R.id.tvTitle);
        tvEventName = findViewById(R.id.tvEventName);
        ivState = findViewById(R.id.ivState);
    }

    public void setEventName(String eventName){
        tvEventName.setText(eventName);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setState(int state) {
        // Only 0 and 1 have their own icons, so any other value, such as 2 or 4, shows the fail
        // indicator. The drawable is set as the background, not the image.
        if(state == 0) {
            ivState.setBackgroundResource(R.drawable.ixtafen_console_state_indicator_empty);
        }else if(state == 1) {
            ivState.setBackgroundResource(R.drawable.ixtafen_console_state_indicator_success);
        }else {
            ivState.setBackgroundResource(R.drawable.ixtafen_console_state_indicator_fail);
        }
    }
}
