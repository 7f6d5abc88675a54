package billingcheck;

import com.ixtafen.easy.utils.Tools;

/**
 * Which of the libraries billing works with are in the app.
 */
public final class BillingDependencyCheck {

    private BillingDependencyCheck() {
    }

    public static boolean isGoogleBillingAvailable() {
        return Tools.INSTANCE.containsClass("com.android.billingclient.api.BillingClient");
    }

    /**
     * The analytics module that the pay events go to.
     */
    public static boolean isEventEnabled() {
        return Tools.INSTANCE.containsClass("internal.sdk.modules.event.AnalyticsTracker");
    }
}
