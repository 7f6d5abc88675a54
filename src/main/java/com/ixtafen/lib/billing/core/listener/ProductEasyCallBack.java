/*
 * Callback for a product query, whose data is a ProductInfo list.
 */
package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.ProductInfo;

import java.util.List;

public interface ProductEasyCallBack extends EasyCallBack<List<ProductInfo>> {
}
