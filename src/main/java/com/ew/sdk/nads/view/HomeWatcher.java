/*
 * Between startWatch and stopWatch, one receiver is registered on the activity for
 * ACTION_CLOSE_SYSTEM_DIALOGS. It maps the broadcast's "reason" extra to the listener: "homekey"
 * calls onHomePressed and "recentapps" calls onHomeLongPressed. The watching flag turns repeated
 * start or stop calls into no-ops, so the receiver is not registered twice or unregistered while
 * it is not registered.
 */
package com.ew.sdk.nads.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells when the user leaves the activity with the home key (or opens the recent apps), from the
 * system's close-system-dialogs broadcast.
 */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Activity activity;
    private OnHomePressedListener listener;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts that have no reason, or that arrive before a listener is set, are
            // ignored, and any other reason falls through with no call.
            if (listener == null || reason == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                listener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Activity activity) {
        this.activity = activity;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (watching) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // On API 33 and up the receiver is registered with an explicit export flag, and EXPORTED
        // lets broadcasts from outside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        watching = true;
    }

    public void stopWatch() {
        if (watching) {
            activity.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
