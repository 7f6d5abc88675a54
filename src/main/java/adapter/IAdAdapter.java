package adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtafen.lib.ad.info.SceneInfo;

import listener.AdListener;

/**
 * One ad platform as IxtafenAd drives it: setup, activity lifecycle, readiness and showing each ad
 * type. Events reach the listeners added with addAdListener, and for a show call also the listener
 * passed to it.
 */
public interface IAdAdapter<T> {

    String getName();

    void init(Application application);

    void addAdListener(@NonNull AdListener<T> listener);

    void removeAdListener(@NonNull AdListener<T> listener);

    Context attachBaseContext(Context context);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    boolean hasVideo(Context context);

    boolean hasInterstitial(Context context);

    boolean hasInterstitialVideo(Context context);

    boolean hasSplash(Context context);

    boolean hasBanner(Context context);

    boolean showVideo(Context context, SceneInfo sceneInfo, AdListener<T> listener);

    boolean showInterstitial(Context context, SceneInfo sceneInfo, AdListener<T> listener);

    boolean showSplash(Context context, ViewGroup container, SceneInfo sceneInfo, AdListener<T> listener);

    boolean showBanner(Context context, ViewGroup container, SceneInfo sceneInfo);

    boolean showNative(Context context, ViewGroup container, SceneInfo sceneInfo);

    void hideBanner(Context context, SceneInfo sceneInfo);

    void hideNative(Context context, SceneInfo sceneInfo);

    int getBannerHeight(Context context);
}
