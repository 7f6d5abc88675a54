package com.ixtafen.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;

/**
 * The answer to one call: its result and its data (a product list, a purchase list, a token...).
 */
public interface EasyCallBack<T> {
    void callback(@NonNull BillingEasyResult result, @NonNull T data);
}
