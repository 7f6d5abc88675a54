/*
 * Gives each BillingEasyListener event a static method that takes the listener and that event's
 * arguments and does nothing. A listener that must override every callback can pass the ones it
 * does not handle here. The class holds no state and needs no call order. Every method ignores all
 * its arguments, the listener too, and returns at once.
 */
package m1;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;

import java.util.List;

/**
 * The default bodies of BillingEasyListener, for listeners that override every event but handle
 * only some: an event the listener does not handle does nothing.
 */
public final class BillingListenerForwarder {

    /**
     * The private constructor keeps the class from being instantiated, so only the static methods
     * are used.
     */
    private BillingListenerForwarder() {
    }

    public static void forwardAcknowledge(BillingEasyListener listener, BillingEasyResult result, String purchaseToken) {
    }

    public static void forwardConnection(BillingEasyListener listener, BillingEasyResult result) {
    }

    public static void forwardConsume(BillingEasyListener listener, BillingEasyResult result, String purchaseToken) {
    }

    public static void forwardDelayedPurchase(BillingEasyListener listener, PurchaseInfo purchase) {
    }

    public static void forwardDisconnected(BillingEasyListener listener) {
    }

    public static void forwardPurchases(BillingEasyListener listener, BillingEasyResult result, List<?> purchases) {
    }

    public static void forwardQueryOrder(BillingEasyListener listener, BillingEasyResult result, String productType, List<?> purchases) {
    }

    public static void forwardQueryOrderHistory(BillingEasyListener listener, BillingEasyResult result, String productType, List<?> purchases) {
    }

    public static void forwardQueryProduct(BillingEasyListener listener, BillingEasyResult result, List<?> productInfoList) {
    }
}
