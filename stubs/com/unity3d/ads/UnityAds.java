// Stand-in for Unity Ads (not served by any registry): initialize and load succeed and call back, a show plays to completion. Prints each call.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsExtendedListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Set<String> READY = new HashSet<>();
    private static boolean initialized;

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Never fails, unlike Unity Ads; completion comes on the next main-loop turn.
     */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        System.out.println("[unityads] initialize " + gameId);
        HANDLER.post(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId) {
        System.out.println("[unityads] load " + placementId);
        HANDLER.post(() -> {
            READY.add(placementId);
            for (IUnityAdsExtendedListener listener : LISTENERS) {
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    /**
     * Unlike Unity Ads, no ad plays: on the next main-loop turn each listener gets start, then
     * finish with COMPLETED, never SKIPPED or ERROR.
     */
    public static void show(Activity activity, String placementId) {
        System.out.println("[unityads] show " + placementId);
        READY.remove(placementId);
        HANDLER.post(() -> {
            for (IUnityAdsExtendedListener listener : LISTENERS) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
