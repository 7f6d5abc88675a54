/*
 * Keeps a static list of live activities and keeps AppStart.mApp pointing at this application.
 * onCreate sets mApp, then registers ActivityTracker, which appends each created activity, drops
 * each destroyed one, and sets mApp again on every pause and resume.
 */
package com.ew.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fineboost.core.plugin.AppStart;

import java.util.LinkedList;

/**
 * The ads SDK's application: keeps the activities that are not yet destroyed, oldest first.
 */
public class BaseApplication extends Application {
    public static final LinkedList<Activity> ACTIVITY_LINKED_LIST = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity exists, so code run during the first activity's creation already
        // finds the application.
        AppStart.mApp = this;
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public final BaseApplication application;

        public ActivityTracker(BaseApplication application) {
            this.application = application;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            BaseApplication.ACTIVITY_LINKED_LIST.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the first matching entry; an activity that was never added leaves the list
            // unchanged.
            BaseApplication.ACTIVITY_LINKED_LIST.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Puts this application back into AppStart.mApp on each pause, undoing any
            // reassignment made elsewhere.
            AppStart.mApp = this.application;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppStart.mApp = this.application;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}
    }
}
