// Stand-in for Google Play Billing (not served by any registry): the switch that decides whether a purchase is paid.
package com.android.billingclient.api;

import java.util.function.Function;

/**
 * By default no purchase is ever paid: a billing flow ends as USER_CANCELED. Only tests set
 * {@link #paid}; a flow then ends OK with a purchase built from the product id. Its signature is
 * {@link #signer} applied to the purchase JSON (empty when there is no signer), so the app's own
 * signature check decides whether it passes.
 */
public final class StandInPurchases {
    public static volatile boolean paid = false;
    public static volatile Function<String, String> signer = null;

    private StandInPurchases() {
    }
}
