/*
 * A status row with a title, a content text and a state icon, which also carries a message for
 * TagInfo. The title comes from android:text in XML at creation or from setTitle later, and the
 * icon changes only through setState.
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

import tag.TagInfo;

/**
 * A state row whose message is only kept for TagInfo readers and is never shown by this view.
 */
public class StateItemLayout extends LinearLayoutCompat implements TagInfo {
    private final TextView tvTitle;
    private final TextView tvKey;
    private final ImageView ivState;
    private String msg;

    public StateItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_layout_state_item_layout, this);
        tvTitle = findViewById(R.id.tvTitle);
        tvKey = findViewById(R.id.tvKey);
        ivState = findViewById(R.id.ivState);
        // getAttributeValue returns the raw attribute string, or null when android:text is absent;
        // TextView shows null as empty text.
        if(attrs != null) {
            tvTitle.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String key) {
        tvKey.setText(key);
    }

    /**
     * Codes 0, 1, 2 and 4 pick the empty, success, fail and warn icons. Any other code, including
     * 3, leaves the current icon as it is. Unlike CheckListLayout, this sets the image resource,
     * not the background.
     */
    public void setState(int state) {
        switch (state) {
            case 0: {
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_empty);
                break;
            }
            case 1: {
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_success);
                break;
            }
            case 2: {
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_fail);
                break;
            }
            case 4: {
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_warn);
                break;
            }
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
