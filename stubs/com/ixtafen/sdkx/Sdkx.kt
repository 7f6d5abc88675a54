// Stand-in for the maker's sdkX library (outside code that can't be had; the real one uploads purchases to its verify server): nothing is verified here; prints each call.
package com.ixtafen.sdkx

val sdkX = SdkX()

class SdkX {
    fun verifyPurchase(purchase: Purchase) {
        println("[sdkx] verifyPurchase ${purchase.productId} ${purchase.type} ${purchase.orderId} -> not sent (no verify server)")
    }
}
