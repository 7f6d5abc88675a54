/*
 * Executor that posts each command to a Handler on the main looper, so media2 futures and player
 * callbacks in VideoAd run on the UI thread.
 */
package com.ixtafen.videoad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
