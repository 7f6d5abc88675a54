package com.ew.unity.android;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.iap.PurchaseResponse;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;

/**
 * Routes Unity's calls to the proxy the app installed, and sends the app's asynchronous answers
 * back to Unity.
 */
public final class UnityAgent {
    /**
     * Channel of UnityAgent's asynchronous answers in UnityMessage (mod, cmd).
     */
    private static final int MOD_AGENT = 0;
    private static final int CMD_PURCHASE_UPDATED = 1;

    private static final UnityAgent sInstance = new UnityAgent();
    private static Application sApp;

    @Nullable
    private volatile UnityAgentProxyCollection mProxy;

    private UnityAgent() {
    }

    @NonNull
    public static UnityAgent getInstance() {
        return sInstance;
    }

    /**
     * Set up by UnityActivity before anything of the bridge runs.
     */
    public static void init(@NonNull Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * Every call Unity makes from now on goes to proxy.
     */
    public void replaceAllProxy(@Nullable UnityAgentProxyCollection proxy) {
        mProxy = proxy;
    }

    /**
     * The proxy Unity's calls go to, or null before replaceAllProxy.
     */
    @Nullable
    public UnityAgentProxyCollection getProxy() {
        return mProxy;
    }

    /**
     * type is the set of event platforms Unity named, one bit each; true when it includes flag.
     */
    public static boolean includeEventPlatform(int type, int flag) {
        return (type & flag) != 0;
    }

    /**
     * The result of a purchase that onBuy started, sent to Unity when it is known.
     */
    public static void sendPurchaseUpdated(@NonNull PurchaseResponse response) {
        UnityMessage.sendMessageWithNativeData(MOD_AGENT, CMD_PURCHASE_UPDATED, response);
    }
}
