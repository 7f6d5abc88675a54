// Stand-in for Google Play Billing (not served by any registry): connects at once, describes every product asked for with one placeholder price, takes no payment (a purchase is USER_CANCELED unless a test sets StandInPurchases.paid), owns nothing; prints each call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingClient {
    private static final String PRICE = "$0.99";
    private static final long PRICE_MICROS = 990_000L;
    private static final String CURRENCY = "USD";
    /**
     * Tokens of the purchases paid in this process (tests only) and not consumed yet.
     */
    private static final Set<String> paidTokens = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orderCount = new AtomicInteger();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        log("startConnection -> OK");
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        String type = null;
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType, PRICE, PRICE_MICROS, CURRENCY));
            ids.add(product.productId);
            type = product.productType;
        }
        log("queryProductDetailsAsync " + type + " " + ids + " -> OK " + PRICE);
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        log("queryPurchasesAsync " + params.productType + " -> OK []");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = ownedResult("acknowledgePurchase", params.purchaseToken, paidTokens.contains(params.purchaseToken));
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = ownedResult("consumeAsync", params.purchaseToken, paidTokens.remove(params.purchaseToken));
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * The flow itself starts (OK); its outcome goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productId();
        if (StandInPurchases.paid) {
            Purchase purchase = paidPurchase(activity.getPackageName(), productId, params);
            paidTokens.add(purchase.getPurchaseToken());
            log("launchBillingFlow " + productId + " -> OK " + purchase.getOrderId());
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        } else {
            log("launchBillingFlow " + productId + " -> USER_CANCELED");
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    private static Purchase paidPurchase(String packageName, String productId, BillingFlowParams params) {
        int n = orderCount.incrementAndGet();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.standin." + productId + "." + n)
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", "token." + productId + "." + n)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (params.obfuscatedAccountId != null) json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            if (params.obfuscatedProfileId != null) json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            String data = json.toString();
            String signature = StandInPurchases.signer != null ? StandInPurchases.signer.apply(data) : "";
            return new Purchase(data, signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult ownedResult(String call, String token, boolean owned) {
        log(call + " " + token + " -> " + (owned ? "OK" : "ITEM_NOT_OWNED"));
        return owned ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    private static void log(String line) {
        System.out.println("[billing] " + line);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
