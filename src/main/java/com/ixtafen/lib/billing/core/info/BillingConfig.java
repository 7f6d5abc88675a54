package com.ixtafen.lib.billing.core.info;

/**
 * Automatic follow-ups after a purchase: consume consumables, acknowledge the others, report the
 * pay events. All on unless the app turns them off.
 */
public class BillingConfig {
    public boolean isAutoConsume = true;
    public boolean isAutoAcknowledge = true;
    public boolean isAutoEvent = true;
}
