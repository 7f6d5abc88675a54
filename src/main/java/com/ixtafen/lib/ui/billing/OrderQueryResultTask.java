/*
 * Carries a query's result and purchase list into run, which appends them to the billing
 * activity's list and notifies its adapter of just the new range.
 */
package com.ixtafen.lib.ui.billing;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

/**
 * Puts the purchases a query found into the billing screen's list, on the UI thread.
 */
public class OrderQueryResultTask implements Runnable {
    private final IIxtafenBillingActivity activity;
    private final BillingEasyResult result;
    private final List<PurchaseInfo> orders;

    public OrderQueryResultTask(IIxtafenBillingActivity activity, BillingEasyResult result, List<PurchaseInfo> orders) {
        this.activity = activity;
        this.result = result;
        this.orders = orders;
    }

    @Override
    public void run() {
        if (result.isSuccess && orders != null) {
            // The old size is the first inserted position: with 3 rows and 2 orders, positions 3
            // and 4 are announced.
            int start = activity.infoList.size();
            activity.infoList.addAll(orders);
            activity.infoAdapter.notifyItemRangeInserted(start, orders.size());
        }
    }
}
