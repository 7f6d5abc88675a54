/*
 * Keeps one int per key in a private SharedPreferences file that the caller names. Instances come
 * only from open.
 */
package v1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of int states, one per key.
 */
public class BillingStorage {
    private final SharedPreferences prefs;

    private BillingStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static BillingStorage open(Context context, String name) {
        return new BillingStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getStoredState(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setStoredState(String key, int state) {
        // apply saves in the background, but getStoredState returns the new value at once.
        prefs.edit().putInt(key, state).apply();
    }
}
