/*
 * Routes order-verification calls to two helpers. preInit logs and then initializes the
 * VerifyHelper instance with a context, and updateStatus stores a status per product id in
 * YfVerifyManager.
 */
package com.ixtafen.lib.billing;

import android.content.Context;

import com.ixtafen.lib.log.IxtafenLog;
import com.ralvodex.sdk.purchase.VerifyHelper;

import yfverify.YfVerifyManager;

class YfVerifyBridge {

    /**
     * 预初始化YF订单校验
     */
    public static void preInit(Context context) {
        IxtafenLog.logSdkInfo("YFVerify preInit");
        VerifyHelper.getInstance().init(context);
    }

    /**
     * 更新YF订单校验状态
     * @param productID 商品id
     * @param status 状态
     */
    public static void updateStatus(String productID, int status) {
        YfVerifyManager.getInstance().setStatus(productID, status);
    }
}
