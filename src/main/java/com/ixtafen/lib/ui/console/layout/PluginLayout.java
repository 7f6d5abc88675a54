/*
 * A clickable entry with a name and an icon that opens an activity chosen by the caller. The
 * caller must call setClass before the row is tapped, because the click handler reads that field
 * only when it builds its Intent.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.ui.console.R;
import com.safedk.android.utils.Logger;

public class PluginLayout extends LinearLayoutCompat {
    private final TextView tvName;
    private final ImageView ivIcon;
    private Class<?> activityClass;

    public PluginLayout(@NonNull Context context) {
        this(context, null);
    }

    public PluginLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_plugin_layout, this);
        tvName = findViewById(R.id.tvName);
        ivIcon = findViewById(R.id.ivIcon);

        // The lambda keeps the constructor's context and uses it to start the activity, so the row
        // needs no other reference to its host.
        setOnClickListener(view -> onItemClick(context, view));
    }
    private void onItemClick(Context context, View view) {
        Intent intent = new Intent(context, activityClass);
        startActivitySafely(context, intent);
    }

    /**
     * Writes a debug log line, then starts the intent only if it is not null; the intent built in
     * onItemClick is never null.
     */
    public static void startActivitySafely(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;
        context.startActivity(intent);
    }

    public void setClass(Class<?> clazz) {
        this.activityClass = clazz;
    }

    public void setIcon(@DrawableRes int id) {
        // An id of 0 is ignored, so the icon the view already shows stays unchanged.
        if(id != 0) {
            ivIcon.setImageResource(id);
        }
    }

    public void setName(String name) {
        tvName.setText(name);
    }
}
