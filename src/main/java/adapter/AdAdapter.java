package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtafen.lib.ad.info.SceneInfo;

import listener.AdListener;

/**
 * The adapter shape BaseAdAdapter implements. Its own names for listeners, context wrapping and
 * banner removal stand behind IAdAdapter's, so such an adapter can be given to IxtafenAd.
 */
public interface AdAdapter<T> extends IAdAdapter<T> {

    void preloadAd(Context context, SceneInfo sceneInfo);

    boolean loadBanner(Context context, ViewGroup container, SceneInfo sceneInfo);

    void removeBanner(Context context, SceneInfo sceneInfo);

    Context wrapContext(Context context);

    void addListener(@NonNull AdListener<T> listener);

    void removeListener(@NonNull AdListener<T> listener);

    @Override
    default void addAdListener(@NonNull AdListener<T> listener) {
        addListener(listener);
    }

    @Override
    default void removeAdListener(@NonNull AdListener<T> listener) {
        removeListener(listener);
    }

    @Override
    default Context attachBaseContext(Context context) {
        return wrapContext(context);
    }

    @Override
    default void hideBanner(Context context, SceneInfo sceneInfo) {
        removeBanner(context, sceneInfo);
    }
}
