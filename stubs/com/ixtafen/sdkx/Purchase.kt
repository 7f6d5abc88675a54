// Stand-in for the maker's sdkX library (outside code that can't be had): a purchase to verify.
package com.ixtafen.sdkx

class Purchase(
    val productId: String,
    val type: Type,
    val price: String,
    val priceAmountMicros: Long,
    val currency: String,
    val orderId: String,
    val token: String,
    val purchaseTime: Long
) {
    enum class Type { INAPP, SUBS }
}
