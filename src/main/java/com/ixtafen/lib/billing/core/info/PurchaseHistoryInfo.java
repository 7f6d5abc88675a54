package com.ixtafen.lib.billing.core.info;

/**
 * An entry of a platform's order history. Google Billing keeps none, so no handler here fills it.
 */
public class PurchaseHistoryInfo {
}
