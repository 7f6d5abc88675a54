// Stand-in for the Google Mobile Ads SDK (not served by any registry): the video of a native ad, which starts when the ad is shown.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return true;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Called by the ad view when the ad is shown. */
    public void play() {
        if (callbacks != null) {
            callbacks.onVideoStart();
            callbacks.onVideoPlay();
        }
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
