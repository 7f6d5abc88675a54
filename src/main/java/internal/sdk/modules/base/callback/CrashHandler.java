package internal.sdk.modules.base.callback;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;

/**
 * Debug builds: logs an uncaught exception, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Nullable
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(@Nullable Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
        IxtafenLog.logSdkError("Crash in " + thread.getName() + ": " + Log.getStackTraceString(e));
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
