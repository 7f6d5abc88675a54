/*
 * Wraps a billing handler behind one facade. Every public operation first checks that init has
 * run, then asks the handler to confirm or restore its connection, and then hands the request to
 * the handler with a small per-call listener that posts the result to the caller's callback on the
 * main thread. Handler events also reach DispatchListener, which logs them, reports pay and
 * purchase events, submits purchase verification, auto-consumes or auto-acknowledges purchases,
 * and fans each event out to the global listeners on the main thread. The config, the listener
 * lists, the product configs and the verification flag are static, so every instance shares them.
 */
package com.ixtafen.lib.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.event.info.PayEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.sdkx.Purchase;
import com.ixtafen.sdkx.SdkxKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import m1.BillingListenerForwarder;

import sdkinit.SdkInitHelper;

import billingcheck.BillingDependencyCheck;

import v1.BillingStorage;

import w1.EventReporter;

/**
 * Call init before any other operation. Before it, each operation immediately returns a failure
 * result with code -1, except onCreate, which goes straight to the handler.
 */
public class BillingFacade {
    /**
     * The single shared config. getConfig hands out this same object, so flags a caller sets on
     * it, such as isAutoConsume or isAutoEvent, change what DispatchListener does afterwards.
     */
    private static final BillingConfig config = new BillingConfig();
    /**
     * Bound to the main looper. Every delivery to a global listener or a per-call callback is
     * posted through it; the queued purchase callbacks and the pre-check failure callbacks are the
     * exceptions.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener add or remove listeners while a notify loop runs without a
     * ConcurrentModificationException. The running loop keeps iterating its snapshot.
     */
    private static final CopyOnWriteArrayList<BillingEasyListener> globalListeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks from purchase calls that have not yet been answered. The next onPurchases invokes
     * the whole list and then clears it, whichever purchase produced that result.
     */
    private static final CopyOnWriteArrayList<EasyCallBack<List<PurchaseInfo>>> purchaseCallbacks = new CopyOnWriteArrayList<>();
    // 已添加的商品配置
    private static final CopyOnWriteArrayList<ProductConfig> productConfigs = new CopyOnWriteArrayList<>();

    /**
     * Opened in init. It maps the MD5 hex of a purchase token to a stored state number, which
     * onPurchases and autoConsumeAndAcknowledge read and write.
     */
    private BillingStorage storage;
    /**
     * Three states: null means no verification data has been checked yet, true means every checked
     * purchase had complete data, and false means at least one did not. Once false it never
     * returns to true, because true is written only while the value is null.
     */
    private static Boolean arsVerified;

    // 分发内购事件，并自动确认/消耗订单
    private final DispatchListener dispatchListener = new DispatchListener();
    /**
     * Java runs field initializers in textual order, so dispatchListener must stay declared above
     * this line. If the two were swapped, the handler would receive null as its listener.
     */
    private final BillingHandler billingHandler = BillingHandler.createBillingHandler(dispatchListener);
    private boolean initialized = false;

    // ===========================初始化与基础链路================================
    // 主要初始化相关与准备好初始化服务

    public void init(@NonNull Activity activity, @Nullable EasyCallBack<Boolean> callback) {
        // Set before the connection request on purpose. A successful connect calls
        // queryProductsByType, which returns early unless initialized is true.
        initialized = true;
        SdkInitHelper.init(activity.getApplication());
        // Must be open before any purchase result arrives, because onPurchases and the
        // auto-consume pass both read and write it.
        storage = BillingStorage.open(activity, "ixtafen_billing");
        // Gives the handler the shared config list, so configs added before init are known when it
        // connects.
        billingHandler.setProductConfigList(productConfigs);
        // 初始化 handler 数据
        billingHandler.onInit(activity);
        // The init callback gets a Boolean equal to result.isSuccess, posted to the main thread by
        // ConnectionListener.onConnection.
        billingHandler.connection(new ConnectionListener(callback));
        // The verify bridge is pre-initialized only when the Google billing dependency is present.
        // That is the same condition under which onPurchases submits verification data.
        if (BillingDependencyCheck.isGoogleBillingAvailable()) {
            YfVerifyBridge.preInit(activity);
        }
        if (SdkInitHelper.isCheckEnabled()) {
            // Registers the provider whose status reflects arsVerified, only when the check
            // feature is enabled.
            IxtafenConsole.registerCheckList(new ArsCheckProvider());
        }
    }

    public void removeListener(@NonNull BillingEasyListener listener) {
        globalListeners.remove(listener);
    }

    /**
     * CopyOnWriteArrayList.add does not skip duplicates, so a listener added twice receives every
     * event twice. removeListener drops one occurrence per call.
     */
    public void addListener(@NonNull BillingEasyListener listener) {
        globalListeners.add(listener);
    }

    public void onCreate(@NonNull AppCompatActivity activity) {
        billingHandler.onCreate(activity);
    }

    /**
     * Before init this only logs and returns, so the handler never sees results delivered before
     * init.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            return;
        }
        billingHandler.onActivityResult(requestCode, resultCode, data);
    }

    // ===========================购买/补单相关=====================================

    public void purchase(@NonNull Activity activity, @NonNull String code, @Nullable EasyCallBack<List<PurchaseInfo>> callback) {
        // The pay_start event is logged before the init check. It is recorded even when the
        // purchase then fails because the SDK is not initialized.
        if (BillingDependencyCheck.isEventEnabled() && getConfig().isAutoEvent) {
            EventReporter.logEvent("pay_start", code, null);
        }

        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            // Pre-check failures invoke the callback directly on the calling thread, not through
            // mainHandler. The dispatch call that follows also runs and clears any purchase
            // callbacks that were already queued.
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onPurchases(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());
            return;
        }

        // 连接成功后去购买
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【purchase】" + code);
            // When no config has this code, the method ends here: the callback is neither queued
            // nor called, and nothing is dispatched.
            ProductConfig config = findProductConfig(code);
            if (config != null) {
                // The callback is queued before the purchase starts, so it is already in the list
                // when the handler reports onPurchases.
                addPurchaseCallback(callback);
                // The config's type string is mapped by the handler into the form it expects. For
                // example, a config of type "subs" is passed through getProductType("subs").
                billingHandler.purchase(activity, code, billingHandler.getProductType(config.getType()));
            }
        } else {
            // Failure results in this method use response code -1 and an empty purchase list.
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onPurchases(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());
        }
    }

    /**
     * Asks the billing service for owned orders. The caller hears back through
     * PurchaseOrderListener.onQueryOrder, which posts to the main thread.
     */
    public void queryOrder(@ProductType String type, @Nullable EasyCallBack<List<PurchaseInfo>> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            // Dispatch gets the caller's unmapped type string, while the handler call below gets
            // the mapped one.
            dispatchListener.onQueryOrder(BillingEasyResult.build(false, -1, "SDK未初始化", null), type, new ArrayList<>());
            return;
        }
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryOrderAsync】" + type);
            // resolveProductType maps the public type string with the handler's getProductType.
            billingHandler.queryOrderAsync(resolveProductType(type), new PurchaseOrderListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryOrder(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), type, new ArrayList<>());
        }
    }

    /**
     * Same flow as queryOrder, but it calls the handler's queryOrderLocal variant.
     */
    public void queryOrderLocal(@ProductType String type, @Nullable EasyCallBack<List<PurchaseInfo>> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onQueryOrder(BillingEasyResult.build(false, -1, "SDK未初始化", null), type, new ArrayList<>());
            return;
        }
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryOrderLocal】" + type);
            billingHandler.queryOrderLocal(resolveProductType(type), new PurchaseOrderListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryOrder(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), type, new ArrayList<>());
        }
    }

    /**
     * History records travel as PurchaseHistoryInfo through OrderHistoryListener. DispatchListener
     * does not auto-consume them.
     */
    public void queryOrderHistory(@ProductType String type, @Nullable EasyCallBack<List<PurchaseHistoryInfo>> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onQueryOrderHistory(BillingEasyResult.build(false, -1, "SDK未初始化", null), type, new ArrayList<>());
            return;
        }
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryOrderHistory】" + type);
            billingHandler.queryOrderHistory(resolveProductType(type), new OrderHistoryListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryOrderHistory(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), type, new ArrayList<>());
        }
    }

    /**
     * Starts the same chained catalog query that a successful connection triggers, with the
     * caller's callback attached.
     */
    public void queryAllProducts(@Nullable EasyCallBack<List<ProductInfo>> callback) {

        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());
            return;
        }

        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryProduct】all");
            // The chain's final result goes both to this callback and to the global listeners via
            // the deliver methods. When no configured product exists at all, neither is invoked.
            queryProductsByType(callback);
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());
        }
    }

    /**
     * Product codes come from the configured products whose type string equals type exactly. If
     * none match, an empty code list is still sent to the handler.
     */
    public void queryProductsOfType(String type, @Nullable EasyCallBack<List<ProductInfo>> callback) {

        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());
            return;
        }

        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryProduct】" + type);
            // Codes keep the order in which their configs were added.
            List<String> productCodes = getProductCodes(type);
            billingHandler.queryProduct(productCodes, billingHandler.getProductType(type), new ProductQueryListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());
        }
    }

    /**
     * Uses the caller's code list directly; the configured products are not consulted.
     */
    public void queryProductList(String type, @NonNull List<String> codeList, @Nullable EasyCallBack<List<ProductInfo>> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "SDK未初始化", null), new ArrayList<>());
            return;
        }
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【queryProduct】" + type);
            billingHandler.queryProduct(codeList, billingHandler.getProductType(type), new ProductQueryListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());}
            dispatchListener.onQueryProduct(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), new ArrayList<>());
        }
    }

    /**
     * Failure results carry an empty string as the token. The token of a successful call is
     * delivered through StringResultListener.
     */
    public void acknowledge(@NonNull String purchaseToken, @Nullable EasyCallBack<String> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), "");}
            dispatchListener.onAcknowledge(BillingEasyResult.build(false, -1, "SDK未初始化", null), "");
            return;
        }
        // 连接成功后去确认
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【acknowledge】" + purchaseToken);
            // Also reached from DispatchListener retries and the auto-consume pass, which pass a
            // null callback.
            billingHandler.acknowledge(purchaseToken, new StringResultListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), "");}
            dispatchListener.onAcknowledge(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), "");
        }
    }

    /**
     * Mirrors acknowledge, but calls the handler's consume.
     */
    public void consume(@NonNull String purchaseToken, @Nullable EasyCallBack<String> callback) {
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "SDK未初始化", null), "");}
            dispatchListener.onConsume(BillingEasyResult.build(false, -1, "SDK未初始化", null), "");
            return;
        }
        // 连接成功后去消耗
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("【consume】" + purchaseToken);
            billingHandler.consume(purchaseToken, new StringResultListener(callback));
        } else {
            if(callback!=null){callback.callback(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), "");}
            dispatchListener.onConsume(BillingEasyResult.build(false, -1, "内购服务未建立连接", null), "");
        }
    }

    // ==========================商品配置管理器===================================
    // 添加需要商品数据进来

    public void addProductConfig(@NonNull ProductConfig config) {
        // Duplicates are detected by code only. For example, adding a second config with code
        // "coin_100" logs an error and keeps the first config, even if the two types differ.
        for (int i = productConfigs.size() - 1; i >= 0; i--) {
            ProductConfig cfg = productConfigs.get(i);
            if (cfg.getCode().equals(config.getCode())) {
                BillingEasyLog.e("请勿重复添加商品配置:" + cfg.getCode());
                return;
            }
        }
        // The config goes into both the shared list and the handler, so lookups here and in the
        // handler stay in step.
        productConfigs.add(config);
        billingHandler.addProductConfigList(config);
    }

    /**
     * Clears both the shared list and the handler's list. Configs already sent to the billing
     * service in earlier queries are not affected.
     */
    public void clearProductConfigs() {
        productConfigs.clear();
        billingHandler.cleanProductConfigList();
    }

    /**
     * Linear scan that returns the first config whose code equals productId, or null. It is
     * static, so it works without an instance.
     */
    @Nullable
    public static ProductConfig findProductConfig(@NonNull String productId) {
        for (int i = 0; i < productConfigs.size(); i++) {
            ProductConfig cfg = productConfigs.get(i);
            if (cfg.getCode().equals(productId)) {
                return cfg;
            }
        }
        return null;
    }

    // ================================其他==========================================

    @NonNull
    public BillingConfig getConfig() {
        // The same static object for every instance, not a copy.
        return config;
    }

    // =============================内部实现逻辑===========================================

    private class DispatchListener implements BillingEasyListener {
        /**
         * One counter per operation, shared by every token. The auto-consume pass resets both
         * counters to zero, so each pass allows at most three retries in total per operation.
         */
        public int consumeRetries = 0;
        public int acknowledgeRetries = 0;

        @Override
        public void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (!result.isSuccess) {
                IxtafenLog.logBilling("【onAcknowledge】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            } else {
                IxtafenLog.logBilling("【onAcknowledge】true:" + purchaseToken);
            }
            // Global listeners are notified before any retry, so they see every failed attempt,
            // including the ones that get retried.
            mainHandler.post(() -> notifyAcknowledge(result, purchaseToken));
            // A retry happens only when the call failed, the state is not ERROR_NOT_OWNED,
            // auto-acknowledge is on, and fewer than three retries have run. For example, counts
            // 0, 1 and 2 retry; at 3 the failure is only reported. The retry goes through the
            // public acknowledge, whose result lands back here.
            if (!result.isSuccess && result.state != BillingEasyResult.State.ERROR_NOT_OWNED && config.isAutoAcknowledge && acknowledgeRetries < 3) {
                acknowledgeRetries++;
                acknowledge(purchaseToken, null);
            }
        }

        @Override
        public void onConnection(@NonNull BillingEasyResult result) {
            // Each successful connection refreshes the product catalog with no caller callback.
            // The outcome reaches only the global listeners.
            if (result.isSuccess) {
                IxtafenLog.logBilling("【onConnection】true");
                queryProductsByType(null);
            } else {
                IxtafenLog.logBilling("【onConnection】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }
            mainHandler.post(() -> notifyConnection(result));
        }

        @Override
        public void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (!result.isSuccess) {
                IxtafenLog.logBilling("【onConsume】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            } else {
                IxtafenLog.logBilling("【onConsume】true:" + purchaseToken);
            }
            mainHandler.post(() -> notifyConsume(result, purchaseToken));
            // Same retry rule as onAcknowledge, but it depends on isAutoConsume and
            // consumeRetries.
            if (!result.isSuccess && result.state != BillingEasyResult.State.ERROR_NOT_OWNED && config.isAutoConsume && consumeRetries < 3) {
                consumeRetries++;
                consume(purchaseToken, null);
            }
        }

        @Override
        public void onDelayedPurchase(@NonNull PurchaseInfo purchase) {
            // Reads the first product, so a delayed purchase must carry at least one product.
            IxtafenLog.logBilling("【onDelayedPurchase】" + purchase.getProductList().get(0).getCode());
            mainHandler.post(() -> notifyDelayedPurchase(purchase));
        }

        @Override
        public void onDisconnected() {
            IxtafenLog.logBilling("【onDisconnected】");
            // The notifier is static, so a method reference can be posted without capturing this
            // listener.
            mainHandler.post(BillingFacade.DispatchListener::notifyDisconnected);
        }

        @Override
        public void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> purchases) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("【onPurchases】true");
                for (PurchaseInfo purchase : purchases) {
                    // A purchase in state 2 is stored under its hashed token. A later auto-consume
                    // pass treats a stored 2 as pending and turns it into a delayed-purchase
                    // notice. Here this is done even for purchases that isValid rejects.
                    if (purchase.getState() == 2) storage.setStoredState(HashUtil.md5Hex(purchase.getPurchaseToken()), purchase.getState());
                    // Events, verification and the purchase event are produced only for valid
                    // purchases, once per product in each purchase.
                    if (purchase.isValid()) {
                        for (ProductConfig product : purchase.getProductList()) {
                            // pay_ok needs both the SDK's local auto-event switch and
                            // BillingConfig.isAutoEvent.
                            if (SdkInitHelper.getLocalConfig().isAutoEvent() && getConfig().isAutoEvent) {
                                EventReporter.reportPayEvent(new PayEventInfo.Builder("pay_ok").setItemId(product.getCode()).setOrderId(purchase.getOrderId()).build());
                            }
                            // When the purchase holds no ProductInfo for this code, both
                            // verification and the purchase event are skipped.
                            ProductInfo productInfo = purchase.getProductInfo(product.getCode());
                            // 上报验证信息
                            if (productInfo != null) {
                                // Verification is submitted only when the Google billing
                                // dependency is present and the product has Google details.
                                if (BillingDependencyCheck.isGoogleBillingAvailable()) {
                                    ProductInfo.GoogleProductDetails details = productInfo.getGoogleProductDetails();
                                    if (details != null) {
                                        String type = details.getType();
                                        String productId = product.getCode();
                                        String priceStr = productInfo.getPrice();
                                        long priceAmountMicros = productInfo.getPriceAmountMicros();
                                        String currencyCode = productInfo.getPriceCurrencyCode();
                                        String orderId = purchase.getOrderId();
                                        String token = purchase.getPurchaseToken();
                                        long purchaseTime = purchase.getPurchaseTime();
                                        // Any empty string, or a price or purchase time of zero or
                                        // less, marks the check as failed. For example,
                                        // priceAmountMicros 0 sets arsVerified to false. The
                                        // verification request is still submitted below.
                                        if (type.isEmpty() || productId.isEmpty() || priceStr.isEmpty() || priceAmountMicros <= 0 || currencyCode.isEmpty()
                                                        || orderId.isEmpty() || token.isEmpty() || purchaseTime <= 0) {
                                            arsVerified = false;
                                            IxtafenLog.e("【埋点】该埋点存在错误，请检查【ARS内购验证】");
                                        } else if (arsVerified == null) {
                                            arsVerified = true;
                                        }
                                        IxtafenLog.iMust("内购验证数据上报:" + productId);
                                        // Only the exact type "inapp" maps to INAPP; any other
                                        // type string is sent as SUBS.
                                        Purchase.Type sdkType = type.equals("inapp") ? Purchase.Type.INAPP : Purchase.Type.SUBS;
                                        SdkxKt.getSdkX().verifyPurchase(new Purchase(productId, sdkType, priceStr, priceAmountMicros, currencyCode, orderId, token, purchaseTime));
                                    }
                                }
                                // purchase 事件参数
                                if (SdkInitHelper.getLocalConfig().isAutoEvent() && getConfig().isAutoEvent && SdkInitHelper.getLocalConfig().getPluginConfig().isPurchaseEventEnabled()) {
                                    // The value is micros divided by 1,000,000. For example,
                                    // 4990000 becomes 4.99, with the currency sent as a separate
                                    // key.
                                    Bundle data = new Bundle();
                                    // 金额 (只传数字，不带货币符号)
                                    data.putDouble("value", (double) productInfo.getPriceAmountMicros() / 1000000.);
                                    // 货币类型
                                    data.putString("currency", productInfo.getPriceCurrencyCode());
                                    // Logged against the SDK's stored context, not an activity.
                                    EventReporter.logBundleEvent(SdkInitHelper.getContext(), "purchase", data);
                                }
                            }
                        }
                    }
                }
            } else {
                // Cancellation is recognized either by the isCancel flag or by the CANCEL state.
                if (result.isCancel || result.state == BillingEasyResult.State.CANCEL) {
                    IxtafenLog.logBilling("【onPurchases】" + "reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
                    if (SdkInitHelper.getLocalConfig().isAutoEvent() && getConfig().isAutoEvent) {
                        EventReporter.reportPayEvent(new PayEventInfo.Builder("pay_cancel").build());
                    }
                } else if (result.isError || result.state == BillingEasyResult.State.ERROR_OTHER) {
                    IxtafenLog.logBilling("【onPurchases】" + "reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
                    if (SdkInitHelper.getLocalConfig().isAutoEvent() && getConfig().isAutoEvent) {
                        EventReporter.reportPayEvent(new PayEventInfo.Builder("pay_error").build());
                    }
                } else {
                    // Failures that are neither cancel nor error, such as an owned-item result,
                    // are only logged, with no pay event.
                    IxtafenLog.logBilling("【onPurchases】" + "reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
                }
            }
            // 通知购买订单回调
            for (EasyCallBack<List<PurchaseInfo>> callback : purchaseCallbacks) callback.callback(result, purchases);
            // The queued callbacks have just run synchronously on this thread, not through
            // mainHandler. Clearing the list right after means each one fires once.
            clearPurchaseCallbacks();
            // Global listeners receive the same result and list, posted to the main thread.
            mainHandler.post(() -> notifyPurchases(result, purchases));
            // Runs after the notifications are queued. It uses the same list, so owned or
            // already-bought items from a failed purchase with isErrorOwned are processed as well.
            autoConsumeAndAcknowledge(result, purchases);
        }

        @Override
        public void onQueryOrder(@NonNull BillingEasyResult result, @ProductType String productType, @NonNull List<PurchaseInfo> purchases) {
            if (!result.isSuccess) {
                IxtafenLog.logBilling("【onQueryOrder】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            } else {
                IxtafenLog.logBilling("【onQueryOrder】true:" + productType + "," + purchases.size());
            }
            // Listeners are notified before auto-processing. The consume and acknowledge calls
            // that auto-processing makes report back through onConsume and onAcknowledge.
            mainHandler.post(() -> notifyQueryOrder(result, productType, purchases));
            // Successful order queries go through the same auto pass, so unconsumed or
            // unacknowledged purchases are handled whenever orders are queried.
            autoConsumeAndAcknowledge(result, purchases);
        }

        @Override
        public void onQueryOrderHistory(@NonNull BillingEasyResult result, @ProductType String productType, @NonNull List<PurchaseHistoryInfo> purchases) {
            if (!result.isSuccess) {
                IxtafenLog.logBilling("【onQueryOrderHistory】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            } else {
                IxtafenLog.logBilling("【onQueryOrderHistory】true:" + productType + "," + purchases.size());
            }
            // History results are only logged and fanned out; they trigger no auto pass.
            mainHandler.post(() -> notifyQueryOrderHistory(result, productType, purchases));
        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> productInfoList) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("【onQueryProduct】true:" + productInfoList.size());
            } else {
                IxtafenLog.logBilling("【onQueryProduct】false" + ",reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }
            // Reached both from the handler and from the deliver methods at the end of the catalog
            // chain.
            mainHandler.post(() -> notifyQueryProduct(result, productInfoList));
        }

        /**
         * The notify helpers run inside mainHandler posts, so global listeners are called on the
         * main thread, in the order they were added.
         */
        private static void notifyAcknowledge(BillingEasyResult result, String token) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onAcknowledge(result, token);
            }
        }

        private static void notifyConnection(BillingEasyResult result) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onConnection(result);
            }
        }

        private static void notifyConsume(BillingEasyResult result, String token) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onConsume(result, token);
            }
        }

        private static void notifyDelayedPurchase(PurchaseInfo purchase) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onDelayedPurchase(purchase);
            }
        }

        private static void notifyDisconnected() {
            for (BillingEasyListener listener : globalListeners) {
                listener.onDisconnected();
            }
        }

        /**
         * Raw List parameters let these helpers pass the typed lists through to the listener
         * interface unchanged.
         */
        private static void notifyPurchases(BillingEasyResult result, List purchases) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onPurchases(result, purchases);
            }
        }

        private static void notifyQueryOrder(BillingEasyResult result, String productType, List purchases) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onQueryOrder(result, productType, purchases);
            }
        }

        private static void notifyQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onQueryOrderHistory(result, productType, purchases);
            }
        }

        private static void notifyQueryProduct(BillingEasyResult result, List products) {
            for (BillingEasyListener listener : globalListeners) {
                listener.onQueryProduct(result, products);
            }
        }

        /**
         * 重置重试计数
         */
        private void resetRetryCounters() {
            // Called at the start of each auto pass, so retry limits count per pass and not for
            // the app's lifetime.
            consumeRetries = 0;
            acknowledgeRetries = 0;
        }

        /**
         * 自动消耗和确认未消耗/未确认购买项
         */
        private void autoConsumeAndAcknowledge(BillingEasyResult result, List<PurchaseInfo> purchases) {
            // Runs only when at least one auto flag is on and the result is a success or an
            // already-owned error. Each consumable product triggers a consume when isAutoConsume
            // is on. Each other product that isAcknowledged reports false triggers an acknowledge
            // when isAutoAcknowledge is on.
            if ((config.isAutoConsume || config.isAutoAcknowledge) && (result.isSuccess || result.isErrorOwned)) {
                // Resetting here also gives retries from earlier passes a fresh budget of three.
                resetRetryCounters();
                for (PurchaseInfo purchase : purchases) {
                    if (purchase.isValid()) {
                        // This is the same key form onPurchases writes, so the two lookups find
                        // the same entry.
                        String md5 = HashUtil.md5Hex(purchase.getPurchaseToken());
                        // 之前记录为待处理状态的订单，标记后通知延迟购买
                        if (storage.getStoredState(md5, 0) == 2) {
                            storage.setStoredState(md5, 1);
                            onDelayedPurchase(purchase);
                        }
                        for (ProductConfig product : purchase.getProductList()) {
                            // The check runs per product, so a purchase with two consumable
                            // products issues two consume calls with the same token.
                            if (product.canConsume()) { // 可以消耗的商品
                                if (config.isAutoConsume && purchase.getPurchaseToken() != null) {
                                    consume(purchase.getPurchaseToken(), null);
                                }
                            } else if (!purchase.isAcknowledged() && config.isAutoAcknowledge && purchase.getPurchaseToken() != null) {
                                // Consumables are consumed without checking isAcknowledged; only
                                // products that cannot be consumed go through this acknowledge
                                // branch.
                                acknowledge(purchase.getPurchaseToken(), null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only onConnection matters here. Every other event goes to BillingListenerForwarder, with
     * this listener passed in.
     */
    private static class ConnectionListener implements BillingEasyListener {

        @Nullable
        private EasyCallBack<Boolean> callback;

        public ConnectionListener(@Nullable EasyCallBack<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        public void onAcknowledge(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardAcknowledge(this, result, purchaseToken);
        }

        @Override
        public void onConnection(@NonNull BillingEasyResult result) {
            if (callback == null) return;
            // The init callback gets a Boolean copied from result.isSuccess, delivered on the main
            // thread.
            mainHandler.post(() -> callback.callback(result, result.isSuccess));
        }

        @Override
        public void onConsume(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardConsume(this, result, purchaseToken);
        }

        @Override
        public void onDelayedPurchase(PurchaseInfo purchase) {
            BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
        }

        @Override
        public void onDisconnected() {
            BillingListenerForwarder.forwardDisconnected(this);
        }

        @Override
        public void onPurchases(BillingEasyResult result, List purchases) {
            BillingListenerForwarder.forwardPurchases(this, result, purchases);
        }

        @Override
        public void onQueryOrder(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrder(this, result, productType, purchases);
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrderHistory(this, result, productType, purchases);
        }

        @Override
        public void onQueryProduct(BillingEasyResult result, List productInfoList) {
            BillingListenerForwarder.forwardQueryProduct(this, result, productInfoList);
        }

        /**
         * The no-argument form leaves callback null. Operations use it for their connection check,
         * so its onConnection posts nothing.
         */
        public ConnectionListener() {}
    }

    /**
     * Serves both acknowledge and consume. Either result posts the token to the caller's callback
     * on the main thread.
     */
    private static class StringResultListener implements BillingEasyListener {

        @Nullable
        private final EasyCallBack<String> callback;

        public StringResultListener(@Nullable EasyCallBack<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String token) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, token));
        }

        @Override
        public void onConnection(BillingEasyResult result) {
            BillingListenerForwarder.forwardConnection(this, result);
        }

        @Override
        public void onConsume(@NonNull BillingEasyResult result, @NonNull String token) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, token));
        }

        @Override
        public void onDelayedPurchase(PurchaseInfo purchase) {
            BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
        }

        @Override
        public void onDisconnected() {
            BillingListenerForwarder.forwardDisconnected(this);
        }

        @Override
        public void onPurchases(BillingEasyResult result, List purchases) {
            BillingListenerForwarder.forwardPurchases(this, result, purchases);
        }

        @Override
        public void onQueryOrder(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrder(this, result, productType, purchases);
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrderHistory(this, result, productType, purchases);
        }

        @Override
        public void onQueryProduct(BillingEasyResult result, List productInfoList) {
            BillingListenerForwarder.forwardQueryProduct(this, result, productInfoList);
        }
    }

    /**
     * Serves queryOrder and queryOrderLocal. Both onPurchases and onQueryOrder post the purchase
     * list to the caller's callback.
     */
    private static class PurchaseOrderListener implements BillingEasyListener {

        @Nullable
        private final EasyCallBack<List<PurchaseInfo>> callback;

        public PurchaseOrderListener(@Nullable EasyCallBack<List<PurchaseInfo>> callback) {
            this.callback = callback;
        }

        @Override
        public void onAcknowledge(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardAcknowledge(this, result, purchaseToken);
        }

        @Override
        public void onConnection(BillingEasyResult result) {
            BillingListenerForwarder.forwardConnection(this, result);
        }

        @Override
        public void onConsume(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardConsume(this, result, purchaseToken);
        }

        @Override
        public void onDelayedPurchase(PurchaseInfo purchase) {
            BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
        }

        @Override
        public void onDisconnected() {
            BillingListenerForwarder.forwardDisconnected(this);
        }

        /**
         * A handler reporting order results through onPurchases instead of onQueryOrder still
         * reaches the caller.
         */
        @Override
        public void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> purchases) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, purchases));
        }

        @Override
        public void onQueryOrder(@NonNull BillingEasyResult result, @ProductType String productType, @NonNull List<PurchaseInfo> purchases) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, purchases));
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrderHistory(this, result, productType, purchases);
        }

        @Override
        public void onQueryProduct(BillingEasyResult result, List productInfoList) {
            BillingListenerForwarder.forwardQueryProduct(this, result, productInfoList);
        }
    }

    /**
     * Used only by queryOrderHistory; only onQueryOrderHistory reaches the callback.
     */
    private static class OrderHistoryListener implements BillingEasyListener {

        @Nullable
        private final EasyCallBack<List<PurchaseHistoryInfo>> callback;

        public OrderHistoryListener(@Nullable EasyCallBack<List<PurchaseHistoryInfo>> callback) {
            this.callback = callback;
        }

        @Override
        public void onAcknowledge(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardAcknowledge(this, result, purchaseToken);
        }

        @Override
        public void onConnection(BillingEasyResult result) {
            BillingListenerForwarder.forwardConnection(this, result);
        }

        @Override
        public void onConsume(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardConsume(this, result, purchaseToken);
        }

        @Override
        public void onDelayedPurchase(PurchaseInfo purchase) {
            BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
        }

        @Override
        public void onDisconnected() {
            BillingListenerForwarder.forwardDisconnected(this);
        }

        @Override
        public void onPurchases(BillingEasyResult result, List purchases) {
            BillingListenerForwarder.forwardPurchases(this, result, purchases);
        }

        @Override
        public void onQueryOrder(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrder(this, result, productType, purchases);
        }

        @Override
        public void onQueryOrderHistory(@NonNull BillingEasyResult result, @ProductType String productType, @NonNull List<PurchaseHistoryInfo> purchases) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, purchases));
        }

        @Override
        public void onQueryProduct(BillingEasyResult result, List productInfoList) {
            BillingListenerForwarder.forwardQueryProduct(this, result, productInfoList);
        }
    }

    /**
     * Besides handler results, deliverProducts and deliverSubsProducts call this listener's
     * onQueryProduct directly with the accumulated list.
     */
    private static class ProductQueryListener implements BillingEasyListener {

        @Nullable
        private final EasyCallBack<List<ProductInfo>> callback;

        public ProductQueryListener(@Nullable EasyCallBack<List<ProductInfo>> callback) {
            this.callback = callback;
        }

        @Override
        public void onAcknowledge(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardAcknowledge(this, result, purchaseToken);
        }

        @Override
        public void onConnection(BillingEasyResult result) {
            BillingListenerForwarder.forwardConnection(this, result);
        }

        @Override
        public void onConsume(BillingEasyResult result, String purchaseToken) {
            BillingListenerForwarder.forwardConsume(this, result, purchaseToken);
        }

        @Override
        public void onDelayedPurchase(PurchaseInfo purchase) {
            BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
        }

        @Override
        public void onDisconnected() {
            BillingListenerForwarder.forwardDisconnected(this);
        }

        @Override
        public void onPurchases(BillingEasyResult result, List purchases) {
            BillingListenerForwarder.forwardPurchases(this, result, purchases);
        }

        @Override
        public void onQueryOrder(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrder(this, result, productType, purchases);
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
            BillingListenerForwarder.forwardQueryOrderHistory(this, result, productType, purchases);
        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> productInfoList) {
            if (callback == null) return;
            mainHandler.post(() -> callback.callback(result, productInfoList));
        }
    }

    /**
     * A null callback is not queued, so purchase(..., null) leaves the queue unchanged.
     */
    private static void addPurchaseCallback(@Nullable EasyCallBack<List<PurchaseInfo>> callback) {
        if (callback == null) return;
        purchaseCallbacks.add(callback);
    }

    private static void clearPurchaseCallbacks() {
        purchaseCallbacks.clear();
    }

    /**
     * Matches on the exact type string, so codes from configs of other types, or from mistyped
     * types, are not included.
     */
    private static List<String> getProductCodes(@ProductType String productType) {
        List<String> list = new ArrayList<>();
        for (ProductConfig config : productConfigs) {
            if (config.getType().equals(productType)) {
                list.add(config.getCode());
            }
        }
        return list;
    }

    /**
     * Runs up to three queries in sequence. Each step starts from the previous step's callback, so
     * the queries never overlap and all of them add to one shared productInfoList.
     */
    private void queryProductsByType(@Nullable EasyCallBack<List<ProductInfo>> callback) {

        // Unlike the public methods, this returns without calling the callback or dispatching
        // anything.
        if (!initialized) {
            BillingEasyLog.e("请先初始化SDK");
            return;
        }

        // 按类型取出商品编码
        List<String> products = getProductCodes("inapp-consumable");
        List<String> nonConsumables = getProductCodes("inapp-non-consumable");
        List<String> subsProducts = getProductCodes("subs");
        ProductQueryListener productQueryListener = new ProductQueryListener(callback);
        // The merged path is chosen only when the handler's name equals "GoogleBilling" exactly.
        if (billingHandler.getBillingName().equals("GoogleBilling")) {
            // Google内购，消耗型与非消耗型一起请求，再请求订阅
            products.addAll(nonConsumables);
            // One list collects products from every step and is handed to the caller at the end.
            List<ProductInfo> productInfoList = new ArrayList<>();
            // The merged consumable and non-consumable codes are requested under the
            // "inapp-consumable" type. previousResult is null because this is the first step.
            queryProductsThen("inapp-consumable", products, productInfoList, null, result -> queryProductsSubsThenDeliver(subsProducts, productInfoList, productQueryListener, result));
        } else {
            // 其他内购按消耗型、非消耗型、订阅依次请求
            List<ProductInfo> productInfoList = new ArrayList<>();
            // The steps run in this order: consumables, then non-consumables, then subscriptions.
            queryProductsThen("inapp-consumable", products, productInfoList, null,
                    result -> queryNonConsumableThenDeliver(nonConsumables, productInfoList, subsProducts, productQueryListener, result));
        }
    }

    /**
     * 查询商品信息
     *
     * @param type           商品类型
     * @param products       商品编码
     * @param productList    保存商品信息
     * @param previousResult 上一步查询的结果
     * @param callback       查询结束后的回调
     */
    private void queryProductsThen(@ProductType String type, @Nullable List<String> products, @NonNull List<ProductInfo> productList, BillingEasyResult previousResult, ResultCallback callback) {
        // A null or empty code list skips the request and passes previousResult on. If every list
        // is empty, the result stays null and the deliver step sends nothing.
        if (products != null && !products.isEmpty()) {
            // Only onQueryProduct drives the chain; this listener forwards every other event to
            // BillingListenerForwarder.
            billingHandler.queryProduct(products, billingHandler.getProductType(type), new BillingEasyListener() {
                @Override
                public void onAcknowledge(BillingEasyResult result, String purchaseToken) {
                    BillingListenerForwarder.forwardAcknowledge(this, result, purchaseToken);
                }

                @Override
                public void onConnection(BillingEasyResult result) {
                    BillingListenerForwarder.forwardConnection(this, result);
                }

                @Override
                public void onConsume(BillingEasyResult result, String purchaseToken) {
                    BillingListenerForwarder.forwardConsume(this, result, purchaseToken);
                }

                @Override
                public void onDelayedPurchase(PurchaseInfo purchase) {
                    BillingListenerForwarder.forwardDelayedPurchase(this, purchase);
                }

                @Override
                public void onDisconnected() {
                    BillingListenerForwarder.forwardDisconnected(this);
                }

                @Override
                public void onPurchases(BillingEasyResult result, List purchases) {
                    BillingListenerForwarder.forwardPurchases(this, result, purchases);
                }

                @Override
                public void onQueryOrder(BillingEasyResult result, String productType, List purchases) {
                    BillingListenerForwarder.forwardQueryOrder(this, result, productType, purchases);
                }

                @Override
                public void onQueryOrderHistory(BillingEasyResult result, String productType, List purchases) {
                    BillingListenerForwarder.forwardQueryOrderHistory(this, result, productType, purchases);
                }

                @Override
                public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> productInfoList) {
                    // Failed steps add no products, so the final list holds only products from the
                    // successful steps.
                    if (result.isSuccess) productList.addAll(productInfoList);

                    // 查询失败时优先沿用上一步的结果
                    if (!result.isSuccess && previousResult != null) {
                        // A failed step passes the earlier result on. For example, if consumables
                        // succeed and subscriptions fail, the caller gets a success result listing
                        // only the consumables.
                        callback.onResult(previousResult);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            // Passes previousResult unchanged; it is still null if no earlier step ran.
            callback.onResult(previousResult);
        }
    }

    /**
     * Maps a public type string with the handler's own getProductType.
     */
    @NonNull
    private String resolveProductType(@NonNull @ProductType String productType) {
        return billingHandler.getProductType(productType);
    }

    /**
     * A null result means no query ran in any step so far.
     */
    private interface ResultCallback {
        void onResult(@Nullable BillingEasyResult result);
    }

    /**
     * Non-consumable step of the sequential path. Its result, or the earlier one if this step is
     * skipped or fails, feeds the subscription step.
     */
    private void queryNonConsumableThenDeliver(List<String> nonConsumable, List<ProductInfo> productInfoList, List<String> subsProducts, ProductQueryListener listener, BillingEasyResult result) {
        queryProductsThen("inapp-non-consumable", nonConsumable, productInfoList, result, nonConsumableResult -> querySubsThenDeliver(subsProducts, productInfoList, listener, nonConsumableResult));
    }

    /**
     * Final subscription step of the sequential path.
     */
    private void querySubsThenDeliver(List<String> subsProducts, List<ProductInfo> productInfoList, ProductQueryListener listener, BillingEasyResult result) {
        queryProductsThen("subs", subsProducts, productInfoList, result, subsResult -> deliverSubsProducts(listener, productInfoList, subsResult));
    }

    /**
     * Sends the finished list to the caller's listener and to DispatchListener, which logs it and
     * notifies the global listeners. A null result means no query ran, so nothing is sent.
     */
    private void deliverSubsProducts(ProductQueryListener listener, List<ProductInfo> productInfoList, BillingEasyResult result) {
        if (result != null) {
            listener.onQueryProduct(result, productInfoList);
            dispatchListener.onQueryProduct(result, productInfoList);
        }
    }

    /**
     * Subscription step of the merged "GoogleBilling" path, run after the combined in-app query.
     */
    private void queryProductsSubsThenDeliver(List<String> products, List<ProductInfo> productInfoList, ProductQueryListener listener, BillingEasyResult result) {
        queryProductsThen("subs", products, productInfoList, result, subsResult -> deliverProducts(listener, productInfoList, subsResult));
    }

    /**
     * Same delivery as deliverSubsProducts, for the merged path.
     */
    private void deliverProducts(ProductQueryListener listener, List<ProductInfo> productInfoList, BillingEasyResult result) {
        if (result != null) {
            listener.onQueryProduct(result, productInfoList);
            dispatchListener.onQueryProduct(result, productInfoList);
        }
    }

    /**
     * Lists the type strings the catalog uses for the current handler. For "GoogleBilling",
     * non-consumables are omitted because queryProductsByType requests them together with
     * consumables.
     */
    public List<String> getProductTypes() {
        List<String> productTypes = new ArrayList<String>();
        if (Objects.equals(billingHandler.getBillingName(), "GoogleBilling")) {
            productTypes.add("inapp-consumable");
            productTypes.add("subs");
        } else {
            productTypes.add("inapp-consumable");
            productTypes.add("subs");
            productTypes.add("inapp-non-consumable");
        }
        return productTypes;
    }

    /**
     * Reports arsVerified to the console check list as a single status entry under the tag "ars".
     */
    private static class ArsCheckProvider implements CheckImp {

        @NonNull
        @Override
        public List<CheckStatus> onGetStatus() {
            CheckStatus status = new CheckStatus();
            status.setName("ARS内购验证");
            status.setTag("ars");
            // State 0 means no verification data checked yet, 1 means every check passed, and 2
            // means at least one purchase had incomplete data.
            if (arsVerified == null) {
                status.setState(0);
            } else if (arsVerified) {
                status.setState(1);
            } else {
                status.setState(2);
            }
            return Collections.singletonList(status);
        }
    }
}
