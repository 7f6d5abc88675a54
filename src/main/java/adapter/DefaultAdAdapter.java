/*
 * Implements every IAdAdapter method without effect: readiness checks and show calls return false,
 * getBannerHeight returns 0, attachBaseContext returns its argument, and the lifecycle, hide and
 * listener methods have empty bodies, so no state is kept between calls.
 */
package adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

import listener.AdListener;

/**
 * No ads: the adapter IxtafenAd holds until one is set. Nothing is ever ready or shown, so no
 * events are raised.
 */
public class DefaultAdAdapter implements IAdAdapter<AdInfo> {

    @Override
    public String getName() {
        return "Default";
    }

    @Override
    public void init(Application application) {
    }

    /**
     * The listener is dropped rather than stored, so removeAdListener has nothing to take out and
     * the listener never receives a callback.
     */
    @Override
    public void addAdListener(@NonNull AdListener<AdInfo> listener) {
    }

    @Override
    public void removeAdListener(@NonNull AdListener<AdInfo> listener) {
    }

    /**
     * Handing back the same context leaves the activity's base context exactly as passed, with
     * nothing wrapped around it.
     */
    @Override
    public Context attachBaseContext(Context context) {
        return context;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean hasVideo(Context context) {
        return false;
    }

    @Override
    public boolean hasInterstitial(Context context) {
        return false;
    }

    @Override
    public boolean hasInterstitialVideo(Context context) {
        return false;
    }

    @Override
    public boolean hasSplash(Context context) {
        return false;
    }

    @Override
    public boolean hasBanner(Context context) {
        return false;
    }

    /**
     * False reports that nothing was shown; the listener passed in is never called, neither now
     * nor later.
     */
    @Override
    public boolean showVideo(Context context, SceneInfo sceneInfo, AdListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showInterstitial(Context context, SceneInfo sceneInfo, AdListener<AdInfo> listener) {
        return false;
    }

    /**
     * The container is left untouched, so no view is ever added to it.
     */
    @Override
    public boolean showSplash(Context context, ViewGroup container, SceneInfo sceneInfo, AdListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showBanner(Context context, ViewGroup container, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showNative(Context context, ViewGroup container, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public void hideBanner(Context context, SceneInfo sceneInfo) {
    }

    @Override
    public void hideNative(Context context, SceneInfo sceneInfo) {
    }

    /**
     * Zero, in step with hasBanner and showBanner returning false: there is never a banner to
     * measure.
     */
    @Override
    public int getBannerHeight(Context context) {
        return 0;
    }
}
