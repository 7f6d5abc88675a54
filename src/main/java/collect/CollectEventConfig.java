package collect;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;

import internal.sdk.modules.core.flags.VerifyFlags;
import internal.sdk.modules.event.AnalyticsTracker;

/**
 * The events the SDK collects by itself: ad calls and fill counts go out through the analytics
 * tracker, ad revenue totals and impressions to Firebase.
 */
public class CollectEventConfig {
    /**
     * Every event tracked in this run, counted by name, parameter and value (the console's event
     * screen).
     */
    public static final CollectEventInfo collectEventInfo = new CollectEventInfo();

    public static void sendEvent(String name, Bundle bundle) {
        HashMap<String, Object> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        AnalyticsTracker.logEvent(name, params);
    }

    public static void sendAdEvent(AdEventInfo info) {
        AnalyticsTracker.logAdEvent(info.eventName, info.adType, info.hasAd);
    }

    public static void logEvent(Context context, String name, Bundle bundle) {
        if (VerifyFlags.isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
            IxtafenLog.logEvent("firebase", name, bundle);
        }
    }
}
