// Stand-in for the FineBoost core library (not served by any registry): the application it works in and its stored values.
package com.fineboost.core.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppStart {
    public static Application mApp;

    public static final Cache cache = new Cache();

    /** Values the core keeps across launches (a preferences file of the application). */
    public static class Cache {
        private SharedPreferences prefs() {
            return mApp.getSharedPreferences("fineboost_cache", Context.MODE_PRIVATE);
        }

        public void putBoolean(String key, boolean value) {
            System.out.println("[fineboost] cache put " + key + " " + value);
            prefs().edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs().getBoolean(key, defValue);
        }
    }
}
