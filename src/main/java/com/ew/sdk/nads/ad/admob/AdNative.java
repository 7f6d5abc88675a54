/*
 * Loads a Google Mobile Ads unified native ad and binds it into the SDK's native adapter layout.
 * loadAd builds an AdLoader with muted video options. Its loadedListener keeps the ad but reports
 * success only when the ad carries video content, and the ad listener reports load failures and
 * passes an opened ad on as a click. bindView then inflates the native layout, fills headline,
 * body, call to action, icon and media from the held ad, and places the result in adLayout.
 * getNativeView then hands out adLayout and clears ready, and onDestroy releases the held ad.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNative extends NativeAdAdapter {

    private UnifiedNativeAd nativeAd;

    @Override
    public void bindView(String page) {
        // Without a loaded ad nothing is bound, and the adapter stops reporting ready.
        if (nativeAd == null) {
            ready = false;
            return;
        }
        // Inflation uses the application context, not the current activity.
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        UnifiedNativeAdView adView  = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_native_admob, null);
        // The whole ad container, not the action text view, is registered below as the
        // call-to-action click target.
        View callToActionView = adView.findViewById(R.id.ew_adLayout);
        // The view takes the adapter's design width and height and is centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(designWidth,designHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);
        // Show is reported as soon as the view is built and before any asset is bound, so a bind
        // error below still comes after a show event.
        adsListener.onAdShow(adData);

        ImageView iconView = adView.findViewById(R.id.ew_nativeAdIcon);
        TextView title = adView.findViewById(R.id.ew_nativeAdTitle);
        TextView desc = adView.findViewById(R.id.ew_nativeAdDesc);
        MediaView mediaView = adView.findViewById(R.id.ew_nativeAdMedia);
        TextView action = adView.findViewById(R.id.ew_nativeAdCallToAction);
        try {
            String actionText = nativeAd.getCallToAction();
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            title.setText(headline);
            desc.setText(body);
            action.setText(actionText);
            NativeAd.Image iconImage = nativeAd.getIcon();
            DLog.d("adnative_native_iconImage is null: " + (iconImage == null));
            // The icon is optional, and without one the icon view keeps whatever the layout gives
            // it.
            if(iconImage != null) {
                DLog.d("adnative_native_iconImage uri: " + iconImage.getUri());
                iconView.setImageDrawable(iconImage.getDrawable());
            }
            adView.setHeadlineView(title);
            adView.setIconView(iconView);
            adView.setBodyView(desc);
            adView.setCallToActionView(callToActionView);
            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);
            // The ad is attached only after every asset view is registered, so the ad view knows
            // all of its parts when it takes the ad.
            adView.setNativeAd(nativeAd);
            // Any previously bound ad view is dropped, so adLayout holds only the current one.
            adLayout.removeAllViews();
            adLayout.addView(adView);

            // Once media content is set, image children of the media view are stretched to fill it
            // without keeping their aspect ratio.
            int childCount = mediaView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = mediaView.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "bindView error!", e);
        }
    }

    @Override
    public View getNativeView() {
        // Handing out the view uses up the ad, so isReady is false until the next successful load.
        ready = false;
        return adLayout;
    }

    @Override
    public String getName() {
        return "adnative";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            adsListener.onAdInit(adData);
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forUnifiedNativeAd(loadedListener);
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createAdListener());
            builder.build().loadAd(AdRequestHelper.getAdRequest());
            // onAdInit is reported before the loader is built, while start-load is reported only
            // after the request has been issued.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently loaded ad is destroyed here, because each load in loadedListener
        // overwrites nativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            // The ad is stored even when it is rejected below, so bindView and onDestroy still see
            // it.
            nativeAd = ad;
            VideoController videoController = nativeAd.getVideoController();
            boolean hasNativeVideoContent = videoController.hasVideoContent();
            // Only ads with video content count as loaded. An ad without video is reported as not
            // found and leaves ready false.
            if (!hasNativeVideoContent) {
                DLog.d("adnative_native_loadAd:  native video no ad!!! hasNativeVideoContent:" + hasNativeVideoContent);
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adData);
            } else {
                // These lifecycle callbacks only log playback events and change no adapter state.
                videoController.setVideoLifecycleCallbacks(videoCallback);
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }
        }

    };

    private VideoController.VideoLifecycleCallbacks videoCallback = new VideoController.VideoLifecycleCallbacks() {
        @Override
        public void onVideoStart() {
            super.onVideoStart();
            DLog.d("adnative_native_loadAd: onVideoStart  video status: Video playback started.");
        }

        @Override
        public void onVideoPlay() {
            super.onVideoPlay();
            DLog.d("adnative_native_loadAd: onVideoPlay  video status: Video is playing.");
        }

        @Override
        public void onVideoPause() {
            super.onVideoPause();
            DLog.d("adnative_native_loadAd: onVideoPause  video status: Video is paused.");
        }

        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
            DLog.d("adnative_native_loadAd: onVideoEnd  video playback has ended.");
        }

        @Override
        public void onVideoMute(boolean isMute) {
            super.onVideoMute(isMute);
            DLog.d("adnative_native_loadAd: onVideoMute  video mute: " + isMute);
        }
    };

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, error.getCode() + " " + error.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // Opening the ad is the only click signal this adapter forwards to adsListener.
                adsListener.onAdClicked(adData);
            }
        };
    }

}
