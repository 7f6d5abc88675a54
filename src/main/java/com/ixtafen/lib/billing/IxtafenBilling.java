/*
 * Static entry point for in-app billing that forwards nearly all calls to one shared BillingFacade
 * held in billingCore. init runs its body once, guarded by the initialized flag: it sets up
 * SdkInitHelper, then the facade, and, when the console is enabled, registers a status service, an
 * optional plugin page and a log switch. The setAuto methods write straight into the facade's
 * config object, which BillingStatusService later reads to build its report. Query overloads
 * without a product type loop over billingCore.getProductTypes() and make one facade call per type
 * with the same callback.
 */
package com.ixtafen.lib.billing;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;
import com.ixtafen.lib.billing.core.listener.ProductEasyCallBack;
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.config.SdkLocalConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkinit.SdkInitHelper;

import billingcheck.BillingDependencyCheck;

import reflect.ClassChecker;

public class IxtafenBilling {
    /**
     * Shared by the static methods and by BillingStatusService; it is created when this class
     * initializes, before init is called.
     */
    private static BillingFacade billingCore = new BillingFacade();
    /**
     * Starts false; init sets it to true on its first call and nothing resets it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    //更新YF校验状态
    public static void updateYFStatus(String productCode, int status) {
        // Bypasses billingCore and goes straight to YfVerifyBridge, which stores the status per
        // product code in YfVerifyManager.
        YfVerifyBridge.updateStatus(productCode, status);
    }

    //绑定Activity的生命周期，在Activity的onCreate方法中会用到
    public static void onCreate(AppCompatActivity activity) {
        billingCore.onCreate(activity);
    }

    //初始化
    public static void init(AppCompatActivity activity) {
        // Same as the two-argument form with a null callback.
        init(activity, null);
    }

    //初始化, 带回调
    public static void init(final AppCompatActivity activity, EasyCallBack<Boolean> callBack) {
        // getAndSet returns the old value and sets true in one atomic step, so only the first
        // caller runs the body, even across threads. Later calls return at once and their callback
        // is never handed on. The flag is set before the work, so calling init again does not
        // retry a call that failed part way.
        if (!initialized.getAndSet(true)) {
            // Runs before billingCore.init and before isConsoleEnabled and getLocalConfig are read
            // below, so those see the helper already set up with the application.
            SdkInitHelper.init(activity.getApplication());
            billingCore.init(activity, callBack);
            if (SdkInitHelper.isConsoleEnabled()) {
                IxtafenConsole.registerService("billing", new BillingStatusService());
                // The plugin page is looked up by class name and registered only when findClass
                // returns non-null.
                Class<?> billingClass = ClassChecker.findClass("com.ixtafen.lib.ui.billing.IIxtafenBillingActivity");
                if (billingClass != null) {
                    // Reading defaultIconId triggers the static block of MbridgeResourceIds, which
                    // loads it from R.drawable.
                    IxtafenConsole.registerPlugin("内购工具", MbridgeResourceIds.defaultIconId, billingClass);
                }
                // The switch keeps no state of its own: onGet reads billingLogEnabled from the
                // local config and onChange writes it there.
                IxtafenConsole.registerSwitch("内购日志", new SwitchCallback() {
                    @Override
                    public void onChange(boolean newState) {
                        SdkLocalConfig config = SdkInitHelper.getLocalConfig();
                        config.getLogCatConfig().setBillingLogEnabled(newState);
                        // Called after the flag is set, so the saved config carries the new value.
                        config.saveToAdmin();
                    }

                    @Override
                    public boolean onGet() {
                        return SdkInitHelper.getLocalConfig().getLogCatConfig().isBillingLogEnabled();
                    }
                });
            }
        }
    }

    //绑定Activity的生命周期，在Activity的onActivityResult()方法中会用到
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards all three arguments unchanged; nothing here filters by requestCode.
        billingCore.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置是否自动消耗购买成功的商品
     *
     * @param isAutoConsume true表示消耗购买成功的商品
     */
    public static void setAutoConsume(boolean isAutoConsume) {
        // Writes the public field on the facade's config directly. BillingStatusService reads
        // isAutoConsume and isAutoAcknowledge, so those two values decide the console state.
        billingCore.getConfig().isAutoConsume = isAutoConsume;
    }

    /**
     * 设置是否自动确认购买成功的商品
     *
     * @param isAutoAcknowledge true则表示确认购买成功的商品
     */
    public static void setAutoAcknowledge(boolean isAutoAcknowledge) {
        billingCore.getConfig().isAutoAcknowledge = isAutoAcknowledge;
    }

    /**
     * 设置是否自动上报内购事件
     *
     * @param isAutoEvent true则表示自动上报
     */
    public static void setAutoEvent(boolean isAutoEvent) {
        billingCore.getConfig().isAutoEvent = isAutoEvent;
    }

    /**
     * 移除内购监听器
     *
     * @param listener listener
     */
    public static void removeListener(BillingEasyListener listener) {
        billingCore.removeListener(listener);
    }

    /**
     * 添加内购监听器
     *
     * @param listener listener
     */
    public static void addListener(BillingEasyListener listener) {
        billingCore.addListener(listener);
    }

    /**
     * 添加内购商品的配置表
     *
     * @param productType  内购商品的内购类型
     * @param productCodes 内购商品ID
     */
    public static void addProductConfig(@NonNull @ProductType String productType, @NonNull String... productCodes) {
        for (String productCode : productCodes) {
            // An empty code is only reported: the exception is thrown and caught at once, printed
            // and logged, and the loop then still adds a config with that empty code. A null entry
            // throws NullPointerException from isEmpty.
            if (productCode.isEmpty()) {
                try {
                    throw new Exception("productCode不能为空");
                } catch (Exception e) {
                    e.printStackTrace();
                    BillingEasyLog.e(e.getMessage());
                }
            }
            // Each code gets its own ProductConfig, all sharing the one productType, so passing
            // codes "a" and "b" adds two configs.
            ProductConfig config = new ProductConfig();
            config.setCode(productCode);
            config.setType(productType);
            billingCore.addProductConfig(config);
        }
    }

    /**
     * 添加内购商品的配置表
     *
     * @param productType 内购商品的内购类型
     * @param productCode 内购商品ID
     * @param price       价格
     * @param title       标题
     * @param desc        描述
     */
    public static void addProductConfig(@NonNull @ProductType String productType, @NonNull String productCode, int price, String title, String desc) {
        // Unlike the varargs form, this one does no empty-code check.
        ProductConfig config = new ProductConfig();
        config.setCode(productCode);
        config.setType(productType);
        config.setPrice(price);
        config.setTitle(title);
        config.setDesc(desc);
        billingCore.addProductConfig(config);
    }

    /**
     * 添加配置表
     */
    public static void addProductConfig(ProductConfig config) {
        // Same report-then-add rule as the varargs form; a null config or a null code throws
        // NullPointerException here.
        if (config.getCode().isEmpty()) {
            try {
                throw new Exception("productCode不能为空");
            } catch (Exception e) {
                e.printStackTrace();
                BillingEasyLog.e(e.getMessage());
            }
        }
        billingCore.addProductConfig(config);
    }

    /**
     * 清空配置表
     */
    public static void cleanProductConfig() {
        billingCore.clearProductConfigs();
    }

    /**
     * The queryProduct overloads pick the facade call by scope. With no type they query all
     * products; a type alone queries that type; a type with codes queries just those codes.
     * Overloads without a callback pass null.
     */
    public static void queryProduct(ProductEasyCallBack productEasyCallBack) {
        billingCore.queryAllProducts(productEasyCallBack);
    }

    public static void queryProduct() {
        billingCore.queryAllProducts(null);
    }

    public static void queryProduct(@ProductType String productType, List<String> productCodes) {
        billingCore.queryProductList(productType, productCodes, null);
    }

    public static void queryProduct(@ProductType String productType, List<String> productCodes, @Nullable ProductEasyCallBack callBack) {
        billingCore.queryProductList(productType, productCodes, callBack);
    }

    public static void queryProduct(@ProductType String productType) {
        billingCore.queryProductsOfType(productType, null);
    }

    public static void queryProduct(@ProductType String productType, @Nullable ProductEasyCallBack callBack) {
        billingCore.queryProductsOfType(productType, callBack);
    }

    public static void queryOrderLocal(@NonNull @ProductType String productType) {
        billingCore.queryOrderLocal(productType, null);
    }

    public static void queryOrderLocal() {
        // One local query per type from getProductTypes; with no types nothing is queried.
        for (String productType : billingCore.getProductTypes()) {
            billingCore.queryOrderLocal(productType, null);
        }
    }

    public static void queryOrderLocal(@NonNull @ProductType String productType, @Nullable PurchaseEasyCallBack callBack) {
        billingCore.queryOrderLocal(productType, callBack);
    }

    public static void queryOrderLocal(@Nullable PurchaseEasyCallBack callBack) {
        for (String productType : billingCore.getProductTypes()) {
            // The same callback is handed to each per-type query, so with two types it is passed
            // on twice.
            billingCore.queryOrderLocal(productType, callBack);
        }
    }

    public static void queryOrderHistory(@NonNull @ProductType String productType) {
        billingCore.queryOrderHistory(productType, null);
    }

    public static void queryOrderHistory() {
        for (String productType : billingCore.getProductTypes()) {
            billingCore.queryOrderHistory(productType, null);
        }
    }

    public static void queryOrderHistory(@NonNull @ProductType String productType, @Nullable EasyCallBack<List<PurchaseHistoryInfo>> callBack) {
        billingCore.queryOrderHistory(productType, callBack);
    }

    public static void queryOrderHistory(@Nullable EasyCallBack<List<PurchaseHistoryInfo>> callBack) {
        // Same per-type loop as queryOrderLocal, but each call goes to queryOrderHistory.
        for (String productType : billingCore.getProductTypes()) {
            billingCore.queryOrderHistory(productType, callBack);
        }
    }


    public static void queryOrderAsync(@NonNull @ProductType String productType) {
        billingCore.queryOrder(productType, null);
    }

    public static void queryOrderAsync(@NonNull @ProductType String productType, @Nullable PurchaseEasyCallBack callBack) {
        billingCore.queryOrder(productType, callBack);
    }

    public static void queryOrderAsync(@Nullable PurchaseEasyCallBack callBack) {
        // Unlike the local and history queries, these go to billingCore.queryOrder.
        for (String productType : billingCore.getProductTypes()) {
            billingCore.queryOrder(productType, callBack);
        }
    }

    public static void queryOrderAsync() {
        for (String productType : billingCore.getProductTypes()) {
            billingCore.queryOrder(productType, null);
        }
    }

    /**
     * 拉起内购
     *
     * @param activity    拉起内购界面的activity
     * @param productCode 内购商品ID
     */
    public static void purchase(@NonNull Activity activity, @NonNull String productCode) {
        // Same as the three-argument form with a null callback.
        purchase(activity, productCode, null);
    }

    /**
     * 拉起内购
     *
     * @param activity    拉起内购界面的activity
     * @param productCode 内购商品ID
     */
    public static void purchase(Activity activity, @NonNull String productCode, @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        billingCore.purchase(activity, productCode, callBack);
    }

    /**
     * @param token 要消耗的商品的token
     */
    public static void consume(@NonNull String token) {
        // consume and acknowledge take the purchase token, not the product code.
        billingCore.consume(token, null);
    }

    /**
     * @param token 要消耗的商品的token
     */
    public static void consume(@NonNull String token, @Nullable EasyCallBack<String> callBack) {
        billingCore.consume(token, callBack);
    }


    /**
     * 确认购买
     */
    public static void acknowledge(@NonNull String token) {
        billingCore.acknowledge(token, null);
    }

    /**
     * 确认购买
     */
    public static void acknowledge(@NonNull String token, @Nullable EasyCallBack<String> callBack) {
        billingCore.acknowledge(token, callBack);
    }


    /**
     * 在控制台中显示内购服务的接入状态
     */
    private static class BillingStatusService implements ServiceImp {

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("内购服务");
            // Three outcomes. If billing is off in the plugin config, the state is 0 with "未接入".
            // If billing is on but isGoogleBillingAvailable is false, the state is 2 with "未导入包".
            // Otherwise the content lists both auto flags.
            if (SdkInitHelper.getLocalConfig().getPluginConfig().isBillingEnabled()) {
                boolean isAvailable = BillingDependencyCheck.isGoogleBillingAvailable();
                if (isAvailable) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(billingCore.getConfig().isAutoConsume ? "自动消耗(开启)" : "自动消耗(关闭)");
                    builder.append("   ");
                    builder.append(billingCore.getConfig().isAutoAcknowledge ? "自动确认(开启)" : "自动确认(关闭)");
                    status.setContent(builder.toString());

                    // Both flags must be on for state 1. For example, isAutoConsume true and
                    // isAutoAcknowledge false gives content "自动消耗(开启)   自动确认(关闭)" and state 4 with
                    // the tip set.
                    if (billingCore.getConfig().isAutoConsume && billingCore.getConfig().isAutoAcknowledge) {
                        status.setState(1);
                    } else {
                        status.setState(4);
                        status.setTip("请同开发确认并测试已经做了确认购买与消耗操作");
                    }
                } else {
                    status.setContent("未导入包");
                    status.setState(2);
                }
            } else {
                status.setContent("未接入");
                status.setState(0);
            }
            return status;
        }
    }
}
