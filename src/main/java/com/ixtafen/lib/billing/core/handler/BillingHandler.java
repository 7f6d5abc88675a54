package com.ixtafen.lib.billing.core.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.billing.core.anno.BillingName;
import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One billing platform. Every result is reported to the listener of the call and then to the
 * handler's own listener (mBillingEasyListener), which dispatches it app-wide.
 */
public abstract class BillingHandler {

    @NonNull
    protected BillingEasyListener mBillingEasyListener;

    /**
     * The handler's own copy of the product configs, kept in step by the facade.
     */
    private final List<ProductConfig> productConfigList = new CopyOnWriteArrayList<>();

    public BillingHandler(@NonNull BillingEasyListener listener) {
        mBillingEasyListener = listener;
    }

    /**
     * The app's billing platform is Google Play.
     */
    @NonNull
    public static BillingHandler createBillingHandler(@NonNull BillingEasyListener listener) {
        return new GoogleBillingHandler(listener);
    }

    public void setProductConfigList(@NonNull List<ProductConfig> list) {
        productConfigList.clear();
        productConfigList.addAll(list);
    }

    public void addProductConfigList(@NonNull ProductConfig config) {
        productConfigList.add(config);
    }

    public void cleanProductConfigList() {
        productConfigList.clear();
    }

    @Nullable
    public ProductConfig findProductConfig(@NonNull String code) {
        for (ProductConfig config : productConfigList) {
            if (code.equals(config.getCode())) {
                return config;
            }
        }
        return null;
    }

    /**
     * The config of a code, added with the given type when there is none yet.
     */
    @NonNull
    public ProductConfig addProductConfig(@ProductType String type, @NonNull String code) {
        ProductConfig config = findProductConfig(code);
        if (config == null) {
            config = new ProductConfig();
            config.setCode(code);
            config.setType(type);
            productConfigList.add(config);
        }
        return config;
    }

    /**
     * @return true once the platform is connected; false while it connects, the outcome then
     * arrives through listener.onConnection
     */
    public abstract boolean connection(@NonNull BillingEasyListener listener);

    public abstract void queryProduct(@NonNull List<String> productList, @NonNull String type, @NonNull BillingEasyListener listener);

    public abstract void queryOrderLocal(@NonNull String productType, @NonNull BillingEasyListener listener);

    public abstract void queryOrderHistory(@NonNull String productType, @NonNull BillingEasyListener listener);

    public abstract void queryOrderAsync(@NonNull String productType, @NonNull BillingEasyListener listener);

    public abstract void acknowledge(@NonNull String purchaseToken, @NonNull BillingEasyListener listener);

    public abstract void consume(@NonNull String purchaseToken, @NonNull BillingEasyListener listener);

    /**
     * Starts a purchase; its outcome arrives through mBillingEasyListener.onPurchases.
     *
     * @param productType the platform's type name (see getProductType)
     */
    public abstract void purchase(@NonNull Activity activity, @NonNull String productId, @NonNull String productType);

    @BillingName
    public abstract String getBillingName();

    /**
     * The platform's type name for a product config type.
     */
    @NonNull
    public abstract String getProductType(@ProductType String type);

    /**
     * The product config type for a platform type name.
     */
    public abstract String getTJProductType(String productType);

    public abstract void onInit(@NonNull Activity activity);

    public abstract void onCreate(@NonNull AppCompatActivity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
