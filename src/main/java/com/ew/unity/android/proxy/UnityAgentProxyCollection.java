/*
 * Declares the Java-side operations the Unity game reaches: ad availability and display, sharing,
 * feedback, rating, online parameters, in-app purchases and events, plus a start notice. Each
 * takes the hosting activity. Calls that take a UnityAgentCallback hand their result back through
 * it rather than returning it, while the has, get and unityCallReturn methods answer directly.
 * unityCallReturn is the only method with a default body.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;

import java.util.List;
import java.util.Map;

/**
 * Everything Unity calls on the Java side through UnityAgent. activity is the activity that hosts
 * the game.
 */
public interface UnityAgentProxyCollection {
    boolean hasIncentiveVideo(@NonNull Activity activity);

    void showIncentiveVideo(@NonNull Activity activity, @Nullable String data,
                            @NonNull UnityAgentCallback<UnityAgentAdsData> callback);

    boolean hasInterstitial(@NonNull Activity activity);

    void showInterstitial(@NonNull Activity activity, @Nullable String data);

    boolean hasBanner(@NonNull Activity activity);

    void showBanner(@NonNull Activity activity, @Nullable String data);

    void hideBanner(@NonNull Activity activity, @Nullable String data);

    float getBannerHeight(@NonNull Activity activity, boolean isPercentage);

    void share(@NonNull Activity activity, @Nullable String path, int x, int y, boolean fullScreen);

    void feedback(@NonNull Activity activity, @Nullable String shareData);

    void returnHome(@NonNull Activity activity, int orientation, long delayMillis);

    /**
     * An implementation must return a non-null String for every key.
     */
    @NonNull
    String getOnlineParam(@NonNull Activity activity, @NonNull String key);

    void rate(@NonNull Activity activity, @Nullable String url);

    /**
     * Synchronous call: Unity waits for the returned data. creator reads what Unity passed along.
     * Ids the app does not answer give null.
     */
    @Nullable
    default NativeData unityCallReturn(@NonNull Activity activity, int msgId, @NonNull NativeDataCreator creator) {
        // The default answers no id, so an implementation overrides this to answer the ids it
        // supports.
        return null;
    }

    /**
     * The purchase outcome goes to the callback, not a return value.
     */
    void onBuy(@NonNull Activity activity, @NonNull String productId, int flags,
               @NonNull UnityAgentCallback<InAppResponse> callback);

    void onQueryDetails(@NonNull Activity activity, int flags, @NonNull List<String> products,
                        @NonNull UnityAgentCallback<ProductsResult> callback);

    void onQueryPurchases(@NonNull Activity activity, int flags,
                          @NonNull UnityAgentCallback<PurchasesResult> callback);

    void onEvent(@NonNull Activity activity, int type, @NonNull String event);

    /**
     * Overload of onEvent that also carries an optional key-value map.
     */
    void onEvent(@NonNull Activity activity, int type, @NonNull String event, @Nullable Map<String, String> data);

    void unityStarted(@NonNull Activity activity);
}
