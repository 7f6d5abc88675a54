/*
 * Logs verification outcomes via ErrorReporter: order id on success, error code plus order id on
 * failure.
 */
package com.ixtafen.mcase.master

import com.ralvodex.sdk.purchase.GooglePurchase
import com.ralvodex.sdk.purchase.VerifyHelper
import easy.core.common.app.util.ErrorReporter

class PurchaseVerifyListener : VerifyHelper.VerifyPurchaseListener {
    override fun onVerifyFinish(purchase: GooglePurchase) {
        ErrorReporter.reportD("onVerifyFinish:${purchase.orderId}")
    }

    override fun onVerifyError(code: Int, purchase: GooglePurchase?) {
        // A null purchase prints its order id as null.
        ErrorReporter.reportD("onVerifyError:$code,${purchase?.orderId}")
    }
}
