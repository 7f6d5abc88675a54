package w1;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.lib.event.info.PayEventInfo;

import internal.sdk.modules.core.flags.VerifyFlags;
import internal.sdk.modules.event.AnalyticsTracker;

/**
 * The billing module's events, sent through the app's analytics.
 */
public class EventReporter {

    public static void logEvent(String event, @Nullable String itemId, @Nullable String itemType) {
        AnalyticsTracker.logPayEvent(event, null, null, 0f, itemId, itemType);
    }

    public static void reportPayEvent(PayEventInfo info) {
        AnalyticsTracker.logPayEvent(info.getEvent(), info.getOrderId(), null, 0f, info.getItemId(), null);
    }

    /**
     * An event with Firebase's own parameters (e.g. "purchase" with value and currency).
     */
    public static void logBundleEvent(Context context, String event, Bundle data) {
        if (VerifyFlags.isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(context).logEvent(event, data);
        }
    }
}
