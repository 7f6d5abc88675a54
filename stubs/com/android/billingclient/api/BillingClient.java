// Stand-in for Google Play Billing (not served by any registry): connects at once, describes the products asked for that its catalogue (catalogue.json beside this class on the classpath) lists, takes no payment (a purchase is USER_CANCELED unless a test sets StandInPurchases.paid), owns only what a test paid for; prints each call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingClient {
    private static final JSONObject catalogue = readCatalogue();
    /**
     * The purchases paid in this process (tests only) and not consumed yet, by token.
     */
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private static final AtomicInteger orderCount = new AtomicInteger();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored, and build() below checks nothing, whereas the public builder rejects
     * a client built without a listener or without enablePendingPurchases.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK on the main looper without binding to any service and never calls
     * onBillingServiceDisconnected, unlike the public client, which connects to the Play Store.
     */
    public void startConnection(BillingClientStateListener listener) {
        log("startConnection -> OK");
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        String type = null;
        for (QueryProductDetailsParams.Product product : params.productList) {
            JSONObject entry = catalogue.optJSONObject(product.productId);
            if (entry != null && product.productType.equals(entry.optString("type"))) {
                details.add(new ProductDetails(product.productId, product.productType, entry.optString("title"), entry.optString("description"),
                        entry.optString("price"), entry.optLong("priceAmountMicros"), entry.optString("priceCurrencyCode")));
                ids.add(product.productId);
            }
            type = product.productType;
        }
        log("queryProductDetailsAsync " + type + " -> OK " + ids);
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(details)));
    }

    /**
     * Lists only purchases paid through this stub in this process and not yet consumed, filtered
     * by the catalogue type of their first product, whereas the public client returns the
     * account's purchases from Play.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            JSONObject entry = catalogue.optJSONObject(purchase.getProducts().get(0));
            if (entry != null && params.productType.equals(entry.optString("type"))) purchases.add(purchase);
        }
        log("queryPurchasesAsync " + params.productType + " -> OK " + purchases.size() + " owned");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * Only checks that the token is owned: the stored purchase keeps "acknowledged" false, so
     * isAcknowledged() stays false, whereas the public call acknowledges the purchase with Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = ownedResult("acknowledgePurchase", params.purchaseToken, owned.containsKey(params.purchaseToken));
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = ownedResult("consumeAsync", params.purchaseToken, owned.remove(params.purchaseToken) != null);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * The flow itself starts (OK); its outcome goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productId();
        // No purchase screen opens, and the product is not checked against the catalogue;
        // StandInPurchases.paid alone picks the outcome.
        if (StandInPurchases.paid) {
            Purchase purchase = paidPurchase(activity.getPackageName(), productId, params);
            owned.put(purchase.getPurchaseToken(), purchase);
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

    private static JSONObject readCatalogue() {
        InputStream in = BillingClient.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            log("catalogue.json not found: no product has details");
            return new JSONObject();
        }
        try (in) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            log("catalogue.json not read: " + e);
            return new JSONObject();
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
