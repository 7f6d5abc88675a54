package com.ixtafen.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

/**
 * Billing events. Every method has an empty body, so a listener overrides only the events it
 * needs.
 */
public interface BillingEasyListener {

    default void onConnection(@NonNull BillingEasyResult result) {
    }

    default void onDisconnected() {
    }

    default void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> productInfoList) {
    }

    default void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> purchaseInfoList) {
    }

    /**
     * A purchase that was pending when it came in and has since been paid.
     */
    default void onDelayedPurchase(@NonNull PurchaseInfo purchaseInfo) {
    }

    default void onQueryOrder(@NonNull BillingEasyResult result, @NonNull String productType, @NonNull List<PurchaseInfo> purchaseInfoList) {
    }

    default void onQueryOrderHistory(@NonNull BillingEasyResult result, @NonNull String productType, @NonNull List<PurchaseHistoryInfo> purchaseHistoryInfoList) {
    }

    default void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
    }

    default void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
    }
}
