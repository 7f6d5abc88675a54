// Stand-in for the Google Mobile Ads SDK (not served by any registry): a loaded native ad with a video, placeholder texts and no icon.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Native ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        System.out.println("[admob] destroy native " + adUnitId);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
