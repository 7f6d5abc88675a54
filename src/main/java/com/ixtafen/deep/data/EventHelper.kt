/*
 * Builds analytics events as an event name plus an Android Bundle and passes both to a
 * caller-supplied function(String, Bundle), so this object never sends anything itself and the
 * caller decides where events go. Each method fixes the event name and the Bundle keys for one
 * kind of event. Nothing is kept between calls, since the object holds only constants.
 */
package com.ixtafen.deep.data

import android.os.Bundle

object EventHelper {

    const val EVENT_START_APP = "bq_start_app" //启动 APP
    const val EVENT_LEVEL = "bq_stage" //关卡事件
    const val EVENT_AD = "bq_ad" //广告
    const val EVENT_PAYMENT = "bq_payment" //支付事件
    const val EVENT_FUNCTION_LAYER = "bq_function_layer" //功能层事件
    const val EVENT_AB_TEST = "bq_ab_test" //AB 测试事件

    /**
     * Calls the callback once, synchronously, with EVENT_AD and the keys type, platform, result
     * and ad_id.
     */
    fun eventAd(type: Int, platform: Int, result: Int, adId: String, function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_AD, Bundle().apply {
            putInt("type", type)
            putInt("platform", platform)
            putInt("result", result)
            putString("ad_id", adId)
        })
    }

    /**
     * Uses the literal bq_function_use, which has no constant above, so renaming this event means
     * editing it here.
     */
    fun eventFunctionUse(key: String, function: (String, Bundle) -> Unit) {
        function.invoke("bq_function_use", Bundle().apply {
            putString("key", key)
        })
    }

    /**
     * priceCode and orderId may be null; putString then stores null under the key, so the key is
     * still present in the Bundle.
     */
    fun eventPay(productId: String, price: Long, priceCode: String?, orderId: String?, result: Int, function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_PAYMENT, Bundle().apply {
            putString("product_id", productId)
            putLong("price", price)
            putString("price_code", priceCode)
            putString("order_id", orderId)
            putInt("result", result)
        })
    }

    fun eventStartApp(function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_START_APP, Bundle())
    }

    /**
     * use_tools holds the map flattened by toArrayString, or null when the map is null or empty.
     */
    fun eventLevel(map: Map<String, Int>?, playTime: Long, state: Int, score: Int, function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_LEVEL, Bundle().apply {
            putString("use_tools", map?.toArrayString())
            putLong("play_time", playTime)
            putInt("state", state)
            putInt("score", score)
        })
    }

    /**
     * key: 功能点key
     * layer: 操作功能: 如function1、function1.1、function1.1.1
     * targetId: 添加、移除的元素ID
     * targetSubId: 替换后的元素ID
     * valueBefore: 变更前的值
     * valueAfter: 变更后的值
     * useTools: 操作前持有的金币
     * gainTools: 操作后持有的金币
     * */
    fun eventFunctionLayer(key: String, layer: String, targetId: String, targetSubId: String?, valueBefore: Int, valueAfter: Int, useTools: String?, gainTools: String?, function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_FUNCTION_LAYER, Bundle().apply {
            putString("key", key)
            putString("layer", layer)
            putString("target_id", targetId)
            putString("target_sub_id", targetSubId)
            putInt("value_before", valueBefore)
            putInt("value_after", valueAfter)
            putString("use_tools", useTools)
            putString("gain_tools", gainTools)
        })
    }

    fun eventABTest(function: (String, Bundle) -> Unit) {
        function.invoke(EVENT_AB_TEST, Bundle().apply {

        })
    }

    /**
     * Joins the entries as key:value pairs separated by commas, in the map's key order, for
     * example {hint=2, bomb=1} gives "hint:2,bomb:1". An empty map leaves str empty and returns
     * null rather than an empty string.
     */
    private fun Map<String, Int>.toArrayString(): String? {
        var str = ""
        keys.forEach {
            str += "$it:${get(it)},"
        }
        // The substring removes the comma appended after the last pair.
        return if (str.isEmpty()) null else str.substring(0, str.length - 1)
    }
}
