package com.ixtafen.lib.billing.core.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The product types of the product configs: consumable, non-consumable and subscription. Each
 * handler turns them into its platform's own type names (getProductType).
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"inapp-consumable", "inapp-non-consumable", "subs"})
public @interface ProductType {
}
