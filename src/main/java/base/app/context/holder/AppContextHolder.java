package base.app.context.holder;

import android.content.Context;

import com.ew.unity.android.UnityAgent;

/**
 * Holds the application context for code that has no context of its own at hand.
 */
public class AppContextHolder {
    public static final AppContextHolder instance = new AppContextHolder();

    public Context context;

    public static Context obtainContext() {
        return UnityAgent.getApp();
    }
}
