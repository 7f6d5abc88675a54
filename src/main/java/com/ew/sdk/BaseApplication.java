package com.ew.sdk;

import android.app.Activity;
import android.app.Application;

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
        AppStart.mApp = this;
        registerActivityLifecycleCallbacks(new BaseApplication$1(this));
    }
}
