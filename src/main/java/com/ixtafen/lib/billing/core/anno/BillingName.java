package com.ixtafen.lib.billing.core.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The names a handler reports from getBillingName.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"GoogleBilling"})
public @interface BillingName {
}
