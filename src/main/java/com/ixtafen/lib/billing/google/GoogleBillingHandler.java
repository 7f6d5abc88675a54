/*
 * Wraps the Play Billing client behind the library's BillingHandler contract: it connects, queries
 * products and purchases, starts purchase flows, and acknowledges or consumes purchases. Each
 * public call wraps a Play Billing request and passes a small listener object that receives the
 * answer, moves it onto the main thread, turns it into the library's BillingEasyResult,
 * ProductInfo or PurchaseInfo, and hands it to callbacks. onInit builds mBillingClient, so it must
 * run before connection or any query. Product details fetched by a query are cached in a static
 * map, which purchaseInner and toPurchaseInfo read later.
 */
package com.ixtafen.lib.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.lib.billing.core.anno.BillingName;
import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.billing.utils.IxtafenBillingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import sdkinit.SdkInitHelper;

@Keep
public class GoogleBillingHandler extends BillingHandler {

    /**
     * Cache of queried product details, keyed by product id and shared by every instance because
     * it is static. handleProductDetails fills it, and a later query for the same id overwrites
     * the entry. purchaseInner needs an entry here before it can launch a flow, and toPurchaseInfo
     * uses it to attach product info to purchases.
     */
    private static final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    private static final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * A single listener is registered with the BillingClient in onInit, so every purchase update
     * goes through PurchasesUpdateListener, whichever call started the flow.
     */
    private final PurchasesUpdatedListener mPurchasesListener = new PurchasesUpdateListener();

    /**
     * Set only in onInit; every other method dereferences it without a check.
     */
    private BillingClient mBillingClient;
    /**
     * The two flags are written inside runMainThread blocks in ConnectionListener and read in
     * connection(). Together they mean disconnected (both false), connecting (only
     * isClientConnecting true) or ready (only isClientReady true).
     */
    private boolean isClientReady = false;
    private boolean isClientConnecting = false;

    /**
     * Bound to the main looper, so any runnable posted here runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GoogleBillingHandler(BillingEasyListener listener) {
        super(listener);
    }

    /**
     * Runs the task at once when the caller is already on the main thread. Otherwise it posts the
     * task, which then runs after whatever is already queued. Every billing callback goes through
     * here, so listeners and the two connection flags are only touched on the main thread.
     */
    private void runMainThread(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * 连接
     *
     * @param listener Listener - {@link BillingEasyListener#onConnection(BillingEasyResult result)}
     *                 {@link BillingEasyListener#onDisconnected()}
     */
    @Override
    public boolean connection(@NonNull BillingEasyListener listener) {
        // Returns true only when a previous setup has finished with OK. Otherwise the call returns
        // false and the caller must wait for onConnection.
        if (!isClientReady) {
            if (!isClientConnecting) {
                isClientConnecting = true;
                BillingEasyLog.i("【connection】谷歌内购服务开始连接...");
                // The listener given to the first call is the only one stored. A caller that
                // arrives while a connection is already in progress gets false, and its listener
                // hears nothing from that attempt; only mBillingEasyListener does.
                mBillingClient.startConnection(new ConnectionListener(listener));
            } else {
                BillingEasyLog.i("【connection】谷歌内购服务尚未准备好,正在连接中...");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 查询商品
     *
     * @param productList 需要查询的商品列表
     * @param type        商品类型
     * @param listener    Listener - {@link BillingEasyListener#onQueryProduct(BillingEasyResult result, List productInfoList)}
     */
    @Override
    public void queryProduct(@NonNull List<String> productList, @NonNull String type, @NonNull BillingEasyListener listener) {

        // An empty list returns without calling the listener at all, so a caller waiting on
        // onQueryProduct gets no callback in that case.
        if (productList.isEmpty()) {
            return;
        }

        // Every id is given the same product type, so a single query cannot mix in-app and
        // subscription products; the type is expected to be a BillingClient.ProductType value such
        // as the one returned by getProductType.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(type).build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products).build();
        // The response arrives on a library thread. ProductDetailsListener caches the details and
        // notifies only this call's listener, not mBillingEasyListener.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(listener));
    }


    /**
     * 查询订单（本地）
     *
     * @param productType 商品类型
     * @param listener    Listener - {@link BillingEasyListener#onQueryOrder(BillingEasyResult result, String purchaseType, java.util.List purchaseList)}
     */
    @Override
    public void queryOrderLocal(@NonNull String productType, @NonNull BillingEasyListener listener) {
        // 谷歌本地查询已经完成的订单
        QueryPurchasesParams inAppQueryOrderParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
        // Builds the same request as queryOrderAsync; both report through QueryOrderListener to
        // the given listener and to mBillingEasyListener.
        mBillingClient.queryPurchasesAsync(inAppQueryOrderParams, new QueryOrderListener(productType, listener));
    }

    /**
     * GoogleBilling 无历史订单；
     */
    @Override
    public void queryOrderHistory(@NonNull String productType, @NonNull BillingEasyListener listener) {

    }

    /**
     * 查询订单
     *
     * @param productType 商品类型
     * @param listener    Listener - {@link BillingEasyListener#onQueryOrder(BillingEasyResult result, String purchaseType, java.util.List purchaseList)}
     */
    @Override
    public void queryOrderAsync(@NonNull String productType, @NonNull BillingEasyListener listener) {
        QueryPurchasesParams inAppQueryOrderParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
        mBillingClient.queryPurchasesAsync(inAppQueryOrderParams, new QueryOrderListener(productType, listener));
    }


    /**
     * 确认订单
     *
     * @param purchaseToken 票据号
     * @param listener      Listener - {@link BillingEasyListener#onAcknowledge(com.ixtafen.lib.billing.core.info.BillingEasyResult, String)}
     */
    @Override
    public void acknowledge(@NonNull String purchaseToken, @NonNull BillingEasyListener listener) {

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
        // The token is kept in AcknowledgeListener because the acknowledge response does not carry
        // it, and both listeners are told which purchase the result belongs to.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(purchaseToken, listener));
    }

    /**
     * 消耗订单，仅消耗型商品需要该参数
     *
     * @param purchaseToken 票据号
     * @param listener      Listener - {@link BillingEasyListener#onConsume(com.ixtafen.lib.billing.core.info.BillingEasyResult, String)}
     */
    @Override
    public void consume(@NonNull String purchaseToken, @NonNull BillingEasyListener listener) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // Unlike acknowledge, the token does not need to be kept here, because the consume
        // response passes the token back to ConsumeListener.
        mBillingClient.consumeAsync(params, new ConsumeListener(listener));
    }

    /**
     * Reports the outcome of one startConnection call, first to the listener passed to
     * connection() and then to mBillingEasyListener.
     */
    private class ConnectionListener implements BillingClientStateListener {

        private final BillingEasyListener listener;

        public ConnectionListener(BillingEasyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Clearing both flags lets the next connection() call start a new connection instead
            // of reporting that one is still in progress.
            runMainThread(()->{
                // 连接断开！
                isClientConnecting = false;
                isClientReady = false;
                listener.onDisconnected();
                mBillingEasyListener.onDisconnected();
            });
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            // isClientConnecting is cleared on success and on failure, so after a failed setup the
            // next connection() call tries again. isClientReady becomes true only for an OK
            // response code.
            runMainThread(()->{
                isClientConnecting = false;
                BillingEasyResult result = buildResult(billingResult);

                if (result.isSuccess) {
                    // ... 成功！
                    isClientReady = true;
                } else {
                    // ... 失败！
                    isClientReady = false;
                }

                listener.onConnection(result);
                mBillingEasyListener.onConnection(result);
            });
        }
    }

    private class PurchasesUpdateListener implements PurchasesUpdatedListener {

        /**
         * Purchase updates go only to mBillingEasyListener, because the flow is started by
         * purchase(), which takes no per-call listener.
         */
        private void notifyPurchases(BillingResult billingResult, List purchaseList) {
            // 购买回调=>Ixtafen
            mBillingEasyListener.onPurchases(buildResult(billingResult), purchaseList);
        }

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

            // ixtafen order checkSign[list];
            boolean isOk = IxtafenBillingUtils.checkOrder(SdkInitHelper.getPublicKey(), list);

            // IxtafenBillingUtils.checkOrder is given the SDK public key and the raw list. Only
            // when it returns true is the list converted and passed on; when it returns false, no
            // listener is told about this update, cancellations and errors included.
            if (isOk) {
                // The conversion runs on the billing thread, before the post, so the posted
                // runnable only delivers the already built list.
                List purchaseList = toPurchaseInfo(list);
                runMainThread(()->notifyPurchases(billingResult, purchaseList));
            }
        }
    }

    private class ProductDetailsListener implements ProductDetailsResponseListener {

        private final BillingEasyListener listener;

        ProductDetailsListener(BillingEasyListener listener) {
            this.listener = listener;
        }

        /**
         * Cached entries are written before the listener runs. purchase() depends on this order,
         * because its retry in onQueryProduct looks the product up in productDetailsMap.
         */
        private void handleProductDetails(List productList, BillingResult billingResult) {

            if (!productList.isEmpty()){
                for (ProductDetails productDetail : (List<ProductDetails>)productList) {
                    // put google product
                    productDetailsMap.put(productDetail.getProductId(), productDetail);
                }
            }

            // Products the store did not return simply have no entry in the list; the listener
            // still receives a result built from the response code.
            BillingEasyResult result = buildResult(billingResult);
            List productInfoList = toProductInfo(productList);
            listener.onQueryProduct(result, productInfoList);
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
            // The list is read on the billing thread, and only the list and the result are handed
            // to the main thread.
            List productList = productDetailsResult.getProductDetailsList();
            runMainThread(()->handleProductDetails(productList, billingResult));
        }
    }

    private class QueryOrderListener implements PurchasesResponseListener {

        private final String productType;
        private final BillingEasyListener listener;

        public QueryOrderListener(String productType, BillingEasyListener listener) {
            this.productType = productType;
            this.listener = listener;
        }

        /**
         * The product type is the one the query was made with, so the receiver can tell in-app
         * answers from subscription answers. Both listeners get the same result and the same list
         * objects.
         */
        private void handleQueryOrder(BillingResult billingResult, List purchaseList) {
            BillingEasyResult result = buildResult(billingResult);
            List purchaseInfoList = toPurchaseInfo(purchaseList);
            listener.onQueryOrder(result, productType, purchaseInfoList);
            mBillingEasyListener.onQueryOrder(result, productType, purchaseInfoList);
        }

        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchasesList) {
            // The purchase list is converted on the main thread inside handleQueryOrder, not on
            // the billing thread.
            runMainThread(()->handleQueryOrder(billingResult, purchasesList));
        }
    }

    private class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

        private final String purchaseToken;
        private final BillingEasyListener listener;

        public AcknowledgeListener(String purchaseToken, BillingEasyListener listener) {
            this.purchaseToken = purchaseToken;
            this.listener = listener;
        }

        /**
         * Builds the result once and passes the same object to the per-call listener and then to
         * mBillingEasyListener.
         */
        private void handleAcknowledge(BillingResult billingResult) {
            BillingEasyResult result = buildResult(billingResult);
            listener.onAcknowledge(result, purchaseToken);
            mBillingEasyListener.onAcknowledge(result, purchaseToken);
        }

        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            runMainThread(()->handleAcknowledge(billingResult));
        }
    }

    private class ConsumeListener implements ConsumeResponseListener {

        private final BillingEasyListener listener;

        public ConsumeListener(BillingEasyListener listener) {
            this.listener = listener;
        }

        /**
         * The per-call listener runs before mBillingEasyListener, as in the other response
         * listeners.
         */
        private void handleConsume(BillingResult billingResult, String purchaseToken) {
            BillingEasyResult result = buildResult(billingResult);
            listener.onConsume(result, purchaseToken);
            mBillingEasyListener.onConsume(result, purchaseToken);
        }

        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            runMainThread(()->handleConsume(billingResult, purchaseToken));
        }
    }

    /**
     * 发起购买流程！
     */
    @Override
    public void purchase(@NonNull Activity activity, @NonNull String productId, @NonNull String productType) {
        // The first attempt works only when the product's details are already cached. When it
        // fails, the product is queried on its own and the purchase is tried once more when the
        // answer comes back.
        if (!purchaseInner(activity, productId, productType)) {
            List<String> productList = new ArrayList<>();
            productList.add(productId);
            // Because ProductDetailsListener calls only this anonymous listener,
            // mBillingEasyListener is not told about this internal query.
            queryProduct(productList, productType, new BillingEasyListener() {
                @Override
                public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> productInfoList) {
                    // When the store still returns no details for the id, for example an unknown
                    // id, the purchase ends with only an error log and no listener callback.
                    if (!purchaseInner(activity, productId, productType)) {
                        BillingEasyLog.e("获取商品信息失败，调起购买前，请先查询商品价格");
                    }
                }
            });
        }
    }

    /**
     * 构建核心结果
     *
     * @param billingResult        billingResult
     */
    private BillingEasyResult buildResult(@NonNull BillingResult billingResult ) {
        // Maps the Play Billing response code onto the library's flags and state. For
        // USER_CANCELED: isCancel true, isError false, state CANCEL. For ITEM_ALREADY_OWNED:
        // isError true, isErrorOwned true, state ERROR_OWNED. Any code not named here, such as a
        // network error, gives isError true and state ERROR_OTHER.
        boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        boolean isUserCancelled = billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED;
        boolean isHasErrorOwned = billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        boolean isHasErrorNotOwned = billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;

        BillingEasyResult result = BillingEasyResult.build(isSuccess,
                billingResult.getResponseCode(), billingResult.getDebugMessage(), billingResult);

        result.isCancel = isUserCancelled;
        // A cancellation does not count as an error, but every other non-OK code does,
        // ITEM_NOT_OWNED included.
        result.isError = !isSuccess && !isUserCancelled;
        result.isErrorOwned = isHasErrorOwned;

        // The chain is checked in order, and since each flag comes from a single code, exactly one
        // state is chosen.
        if (isSuccess) {
            result.state = BillingEasyResult.State.SUCCESS;
        } else if (isUserCancelled) {
            result.state = BillingEasyResult.State.CANCEL;
        } else if (isHasErrorOwned) {
            result.state = BillingEasyResult.State.ERROR_OWNED;
        } else if (isHasErrorNotOwned) {
            result.state = BillingEasyResult.State.ERROR_NOT_OWNED;
        } else {
            result.state = BillingEasyResult.State.ERROR_OTHER;
        }
        return result;
    }

    /**
     * 构建核心结果（使用指定的说明信息）
     *
     * @param billingResult        billingResult
     * @param message              结果说明
     */
    private BillingEasyResult buildResult(@NonNull BillingResult billingResult, String message) {
        // Matches the overload above in every respect except that the caller's message takes the
        // place of the debug message.
        boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        boolean isUserCancelled = billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED;
        boolean isHasErrorOwned = billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        boolean isHasErrorNotOwned = billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;

        BillingEasyResult result = BillingEasyResult.build(isSuccess,
                billingResult.getResponseCode(), message, billingResult);

        result.isCancel = isUserCancelled;
        result.isError = !isSuccess && !isUserCancelled;
        result.isErrorOwned = isHasErrorOwned;

        if (isSuccess) {
            result.state = BillingEasyResult.State.SUCCESS;
        } else if (isUserCancelled) {
            result.state = BillingEasyResult.State.CANCEL;
        } else if (isHasErrorOwned) {
            result.state = BillingEasyResult.State.ERROR_OWNED;
        } else if (isHasErrorNotOwned) {
            result.state = BillingEasyResult.State.ERROR_NOT_OWNED;
        } else {
            result.state = BillingEasyResult.State.ERROR_OTHER;
        }
        return result;
    }

    /**
     * Converts one store product into the library model. The price comes from the one-time offer
     * when there is one, and then from the first subscription offer when there is one.
     */
    private ProductInfo toProductInfo(ProductDetails productDetails) {

        ProductInfo productInfo = new ProductInfo();
        productInfo.setCode(productDetails.getProductId());

        // product price
        final ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
        // Only one-time products have this offer, so for subscriptions the price fields stay unset
        // until the block below fills them.
        if (oneTime != null) {
            productInfo.setPrice(oneTime.getFormattedPrice());
            productInfo.setPriceAmountMicros(oneTime.getPriceAmountMicros());
            productInfo.setPriceCurrencyCode(oneTime.getPriceCurrencyCode());
        }

        // google product offerDetailsList(如果是消耗型商品,则 getOfferDetails返回null )
        final List<ProductDetails.SubscriptionOfferDetails> offerList = productDetails.getSubscriptionOfferDetails();

        // The price comes from the first pricing phase of the first offer. If both offer kinds
        // were present, the subscription values would replace the one-time ones, because they are
        // written last.
        if (offerList != null && !offerList.isEmpty()) {
            ProductDetails.PricingPhase pricingPhases = offerList.get(0).getPricingPhases().getPricingPhaseList().get(0);
            productInfo.setPrice(pricingPhases.getFormattedPrice());
            productInfo.setPriceAmountMicros(pricingPhases.getPriceAmountMicros());
            productInfo.setPriceCurrencyCode(pricingPhases.getPriceCurrencyCode());
        }

        productInfo.setTitle(productDetails.getTitle());
        productInfo.setDesc(productDetails.getDescription());

        // product from config
        ProductConfig info = findProductConfig(productDetails.getProductId());
        // The library type comes from the product config, not from the store. Without a matching
        // config entry the type is left unset.
        if (info != null) {
            productInfo.setType(info.getType());
        }
        // google product detail
        ProductInfo.GoogleProductDetails googleProductDetails = new ProductInfo.GoogleProductDetails();
        googleProductDetails.setType(productDetails.getProductType());
        googleProductDetails.setDescription(productDetails.getDescription());
        googleProductDetails.setTitle(productDetails.getTitle());
        // The price is copied from productInfo, so it holds whichever value won above, one-time or
        // subscription.
        googleProductDetails.setPrice(productInfo.getPrice());
        googleProductDetails.setPriceAmountMicros(productInfo.getPriceAmountMicros());
        googleProductDetails.setPriceCurrencyCode(productInfo.getPriceCurrencyCode());

        // Each subscription offer adds an entry with its token and the price of its first pricing
        // phase, so callers can list every offer even though the main price shows only the first
        // one.
        if (offerList != null && !offerList.isEmpty()) {
            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerList) {
                String token = offerDetails.getOfferToken();
                ProductDetails.PricingPhase pricingPhases = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                googleProductDetails.addOfferInfo(
                        pricingPhases.getFormattedPrice(),
                        token,
                        pricingPhases.getPriceAmountMicros(),
                        pricingPhases.getPriceCurrencyCode());
            }
        }
        productInfo.setGoogleProductDetails(googleProductDetails);
        productInfo.setBaseObj(googleProductDetails);

        return productInfo;
    }

    /**
     * Null and empty both give a new empty list, so listeners never receive null.
     */
    private List<ProductInfo> toProductInfo(@Nullable List<ProductDetails> productInfoList) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            return new ArrayList<>();
        }

        List<ProductInfo> list = new ArrayList<>();
        for (int i = 0; i < productInfoList.size(); i++) {
            list.add(toProductInfo(productInfoList.get(i)));
        }
        return list;
    }

    /**
     * Builds one PurchaseInfo per store purchase. Null or empty input gives an empty list.
     */
    private List<PurchaseInfo> toPurchaseInfo(@Nullable List<Purchase> purchaseList) {
        if (purchaseList == null || purchaseList.isEmpty()) {
            return new ArrayList<>();
        }

        List<PurchaseInfo> newPurchaseInfoList = new ArrayList<>();
        for (int i = 0; i < purchaseList.size(); i++) {
            Purchase purchase = purchaseList.get(i);

            PurchaseInfo purchaseInfo = new PurchaseInfo();
            final List<String> productIds = purchase.getProducts();
            // A purchase can cover several products. Each id is matched against the product config
            // and, when it was queried earlier, against productDetailsMap. A missing config is
            // logged and the loop goes on.
            for (String productId : productIds) {
                ProductConfig info = findProductConfig(productId);
                if (info != null) {
                    purchaseInfo.addProduct(info);
                } else {
                    BillingEasyLog.e("未找到该商品配置，请检查:" + productId);
                }
                // Product info is attached only for ids queried earlier in this process, because
                // productDetailsMap is filled only by query responses.
                if (productDetailsMap.containsKey(productId)) {
                    ProductDetails target = productDetailsMap.get(productId);
                    if (target != null) {
                        purchaseInfo.putProductInfo(productId, toProductInfo(target));
                    }
                }
            }

            // The platform label is the same string that getBillingName returns.
            purchaseInfo.setPlatform(getBillingName());
            purchaseInfo.setPurchaseTime(purchase.getPurchaseTime());
            purchaseInfo.setOrderId(purchase.getOrderId());
            purchaseInfo.setPurchaseToken(purchase.getPurchaseToken());

            purchaseInfo.setBaseObj(purchase);

            purchaseInfo.setAcknowledged(purchase.isAcknowledged());
            purchaseInfo.setAutoRenewing(purchase.isAutoRenewing());
            // Only PURCHASED counts as valid, so a PENDING purchase is reported but not valid.
            purchaseInfo.setValid(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);

            BillingEasyLog.i("purchase.getPurchaseState()=" + purchase.getPurchaseState());

            // The raw store state is written first and then replaced by the library's codes:
            // PURCHASED becomes 1, PENDING becomes 2 and UNSPECIFIED_STATE becomes 0. A state not
            // matched by the switch keeps its raw value.
            purchaseInfo.setState(purchase.getPurchaseState());
            switch (purchase.getPurchaseState()){
                case Purchase.PurchaseState.PURCHASED:
                    purchaseInfo.setState(1);
                    break;
                case Purchase.PurchaseState.PENDING:
                    purchaseInfo.setState(2);
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    purchaseInfo.setState(0);
                    break;
            }

            PurchaseInfo.GoogleBillingPurchase googleBillingPurchase = new PurchaseInfo.GoogleBillingPurchase();
            googleBillingPurchase.setDeveloperPayload(purchase.getDeveloperPayload());
            googleBillingPurchase.setOrderId(purchase.getOrderId());
            googleBillingPurchase.setOriginalJson(purchase.getOriginalJson());
            googleBillingPurchase.setPackageName(purchase.getPackageName());
            googleBillingPurchase.setPurchaseState(purchase.getPurchaseState());
            googleBillingPurchase.setPurchaseTime(purchase.getPurchaseTime());
            googleBillingPurchase.setPurchaseToken(purchase.getPurchaseToken());
            googleBillingPurchase.setQuantity(purchase.getQuantity());
            googleBillingPurchase.setSignature(purchase.getSignature());
            googleBillingPurchase.setSkus(purchase.getSkus());
            AccountIdentifiers aids = purchase.getAccountIdentifiers();
            if (aids != null) {
                googleBillingPurchase.setObfuscatedAccountId(aids.getObfuscatedAccountId());
                googleBillingPurchase.setObfuscatedProfileId(aids.getObfuscatedProfileId());
            }
            purchaseInfo.setGoogleBillingPurchase(googleBillingPurchase);
            newPurchaseInfoList.add(purchaseInfo);
        }
        return newPurchaseInfoList;
    }

    @BillingName
    @Override
    public String getBillingName() {
        return "GoogleBilling";
    }

    @NonNull
    @Override
    public String getProductType(@ProductType String type) {
        // Maps the library's type names to Play Billing types. Both in-app names become INAPP, and
        // every other value, "subs" included, becomes SUBS.
        switch (type) {
            case "inapp-consumable":
            case "inapp-non-consumable":
                return BillingClient.ProductType.INAPP;
            default:
                return BillingClient.ProductType.SUBS;
        }
    }

    @Override
    public String getTJProductType(String productType) {
        // Works in the reverse direction, but INAPP always maps back to "inapp-consumable". So
        // "inapp-non-consumable" goes to INAPP and comes back as "inapp-consumable", and any
        // non-INAPP value becomes "subs".
        if (Objects.equals(productType, BillingClient.ProductType.INAPP)) {
            return "inapp-consumable";
        } else {
            return "subs";
        }
    }

    @Override
    public void onInit(@NonNull Activity activity) {

        // Pending purchases are turned on for one-time products and prepaid plans, so purchases
        // can arrive with state PENDING. toPurchaseInfo maps that state to 2 and marks it not
        // valid.
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .enablePrepaidPlans()
                        .build();

        // billing client
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(mPurchasesListener)
                .build();
    }

    /**
     * 内部购买流程！
     */
    private boolean purchaseInner(@NonNull Activity activity, @NonNull String productId, @NonNull String productType) {
        // Launches the flow only when the product's details are cached. A false return tells
        // purchase() to query the product first.
        if (productDetailsMap.containsKey(productId)) {
            // 该产品已经处于商店可查询状态
            ProductDetails productDetails = productDetailsMap.get(productId);
            if (productDetails != null) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                BillingFlowParams.ProductDetailsParams.Builder productBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                // The literal "subs" is the value of BillingClient.ProductType.SUBS, so a Play
                // Billing type is expected here, not a library type name. The first offer's token
                // is used, and this offer also supplies the price shown by toProductInfo.
                if (productType.equals("subs")){
                    List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
                    if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
                        productBuilder.setOfferToken(offerDetailsList.get(0).getOfferToken());
                    }
                }
                productBuilder.setProductDetails(productDetails);
                productDetailsParamsList.add(productBuilder.build());

                // Both identifiers are returned on the Purchase as AccountIdentifiers and copied
                // out in toPurchaseInfo. The profile id is the product id plus a suffix, for
                // example "coins_100" becomes "coins_100_ixtafen".
                BillingFlowParams.Builder paramsBuilder =
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedAccountId(SdkInitHelper.getUserInfo().uuid)
                                .setObfuscatedProfileId(productId + "_ixtafen")
                                .setIsOfferPersonalized(true);
                // The outcome of the flow is not returned here; it arrives later through
                // PurchasesUpdateListener. A true return means only that the flow was launched.
                mBillingClient.launchBillingFlow(activity, paramsBuilder.build());
                return true;
            }
        } else if (skuDetailsMap.containsKey(productId)) {
            // 该产品已经处于商店可查询状态
            SkuDetails skuDetails = skuDetailsMap.get(productId);
            if (skuDetails != null) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(SdkInitHelper.getUserInfo().uuid)
                        .setObfuscatedProfileId(productId + "_ixtafen")
                        .build();
                mBillingClient.launchBillingFlow(activity, billingFlowParams);
                return true;
            }
        }
        // Reached when the product is not cached, or when the cached value is null.
        return false;
    }

    @Override
    public void onCreate(@NonNull AppCompatActivity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    private ProductInfo toProductInfoOld(SkuDetails skuDetails) {

        ProductInfo productInfo = new ProductInfo();

        productInfo.setCode(skuDetails.getSku());

        productInfo.setPrice(skuDetails.getPrice());

        ProductConfig info = addProductConfig(skuDetails.getType(), skuDetails.getSku());
        if (info != null) {
            productInfo.setType(info.getType());
        }

        productInfo.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        productInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        productInfo.setTitle(skuDetails.getTitle());
        productInfo.setDesc(skuDetails.getDescription());
        // google product detail
        ProductInfo.GoogleProductDetails googleProductDetails = new ProductInfo.GoogleProductDetails();
        googleProductDetails.setType(skuDetails.getType());
        googleProductDetails.setDescription(skuDetails.getDescription());
        googleProductDetails.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
        googleProductDetails.setIconUrl(skuDetails.getIconUrl());
        googleProductDetails.setIntroductoryPrice(skuDetails.getIntroductoryPrice());
        googleProductDetails.setIntroductoryPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());
        googleProductDetails.setIntroductoryPriceCycles(skuDetails.getIntroductoryPriceCycles());
        googleProductDetails.setIntroductoryPricePeriod(skuDetails.getIntroductoryPricePeriod());
        googleProductDetails.setOriginalJson(skuDetails.getOriginalJson());
        googleProductDetails.setOriginalPrice(skuDetails.getOriginalPrice());
        googleProductDetails.setOriginalPriceAmountMicros(skuDetails.getOriginalPriceAmountMicros());
        googleProductDetails.setPrice(skuDetails.getPrice());
        googleProductDetails.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        googleProductDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        googleProductDetails.setSku(skuDetails.getSku());
        googleProductDetails.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
        googleProductDetails.setTitle(skuDetails.getTitle());
        productInfo.setGoogleProductDetails(googleProductDetails);

        productInfo.setJson(skuDetails.getOriginalJson());
        productInfo.setBaseObj(skuDetails);
        return productInfo;
    }

    private List<ProductInfo> toProductInfoOld(@Nullable List<SkuDetails> productInfoList) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            return new ArrayList<>();
        }

        List<ProductInfo> list = new ArrayList<>();
        for (int i = 0; i < productInfoList.size(); i++) {
            list.add(toProductInfoOld(productInfoList.get(i)));
        }
        return list;
    }

}
