/*
 * A text tag whose background colour reflects a state code, with a message stored for TagInfo. Its
 * label comes from android:text in XML or from setText, and its colour comes only from setState
 * with one of the STATE_ constants.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.ui.console.R;

import tag.TagInfo;

/**
 * A coloured tag whose background shows one of the STATE_ constants. Its message is only kept for
 * TagInfo readers.
 */
public class StateTagLayout extends LinearLayoutCompat implements TagInfo {
    /**
     * The codes run from 1 to 4, so 0 is not among them and leaves the background unchanged. Here
     * empty is 3, while StateItemLayout uses 0 for empty.
     */
    public static final int STATE_OK = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_WARN = 4;
    private final TextView tvTag;
    private String msg;

    public StateTagLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_layout_state_tag_layout, this);
        tvTag = findViewById(R.id.tvTag);
        if(attrs != null) {
            // Reads the raw android:text value, which is null when the attribute is missing and
            // then shows as empty text.
            tvTag.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setText(String text) {
        tvTag.setText(text);
    }

    /**
     * The background is set on the inner tvTag view, not on this layout. A code outside 1 to 4
     * matches no case and changes nothing.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_OK: {
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_success);
                break;
            }
            case STATE_FAIL: {
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_fail);
                break;
            }
            case STATE_EMPTY: {
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_empty);
                break;
            }
            case STATE_WARN: {
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_warn);
                break;
            }
        }
    }
}
