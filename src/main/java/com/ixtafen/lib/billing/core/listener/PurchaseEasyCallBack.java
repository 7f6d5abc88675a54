/*
 * Callback for a purchase call, whose data is a PurchaseInfo list.
 */
package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

public interface PurchaseEasyCallBack extends EasyCallBack<List<PurchaseInfo>> {
}
