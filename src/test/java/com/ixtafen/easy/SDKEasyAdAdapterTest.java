/*
 * Runs IxtafenAd on the SDKEasy adapter, with an App built on BaseApplication whose config is
 * SdkPlatformConfig.toQixunSdk plus video, interstitial and banner units. Screen passes itself to
 * IxtafenAd.onCreate and offers its FrameLayout for banners. The single case checks the adapter
 * name and video availability, as reported both by hasVideo and by onVideoCheck. It then shows a
 * rewarded video and shows and hides a banner. The App records each show and close with its
 * network and type, and BannerManager tells whether a banner is up.
 */
package com.ixtafen.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.manager.BannerManager;
import com.ixtafen.easy.imp.SDKEasyActivityImp;
import com.ixtafen.easy.imp.SDKEasyApplicationImp;
import com.ixtafen.easy.info.SdkPlatformConfig;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ext.boot.core.EarlyInitializer;
import ext.sdk.lib.ads.listener.DefaultAdListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = SDKEasyAdAdapterTest.App.class)
public class SDKEasyAdAdapterTest {
    /** Starts as TJApplication does, on the ads SDK with TJ's three ad units. */
    public static class App extends BaseApplication implements SDKEasyApplicationImp {
        /**
         * One entry per show or close, in arrival order. It is cleared between the video step and
         * the banner step.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onCreate() {
            EarlyInitializer.INSTANCE.init(this);
            super.onCreate();
            IxtafenAd.addAdListener(new DefaultAdListener(this));
            IxtafenAd.init(this);
        }

        @Override
        public SdkPlatformConfig onSdkPlatformConfig() {
            SdkPlatformConfig config = SdkPlatformConfig.toQixunSdk();
            // Unit names match their types. The events asserted below name the networks, not these
            // unit codes.
            config.addAdUnit("video", "video");
            config.addAdUnit("interstitial", "interstitial");
            config.addAdUnit("banner", "banner");
            return config;
        }

        @Override
        public int getCompleteLevel() {
            return 0;
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            // The ad object is cast to AdBase to read its name, so a show whose object is another
            // type throws here. For the video this records "show admob video admob".
            events.add("show " + adInfo.getPlatform() + " " + adInfo.getType() + " " + ((AdBase) adInfo.getObject()).name);
        }

        @Override
        public void onAdClose(AdInfo adInfo, boolean completed) {
            // Recorded as "close <platform> <type> <completed>", for example "close admob video
            // true".
            events.add("close " + adInfo.getPlatform() + " " + adInfo.getType() + " " + completed);
        }
    }

    public static class Screen extends Activity implements SDKEasyActivityImp {
        /**
         * Serves as both the content view and the banner container. It is created in onCreate
         * before IxtafenAd.onCreate is called.
         */
        FrameLayout bannerLayout;
        /**
         * Null until onVideoCheck is called. It is a Boolean so that "never called" can be told
         * apart from false.
         */
        Boolean hasVideo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bannerLayout = new FrameLayout(this);
            setContentView(bannerLayout);
            IxtafenAd.onCreate(this);
        }

        @Override
        public ViewGroup onCreateBanner() {
            // Returns the same layout that is set as the content view, so banner views end up on
            // screen.
            return bannerLayout;
        }

        @Override
        public void onVideoCheck(boolean isContinueCheckVideo, boolean hasVideo) {
            this.hasVideo = hasVideo;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ixtafenAdShowsTheAdsSdkVideoAndBannerAndTheAppHearsTheirNetworkAndType() {
        App app = (App) RuntimeEnvironment.getApplication();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
        // The adapter IxtafenAd picked for this App reports its name as "SDKEasy".
        assertEquals("SDKEasy", IxtafenAd.adAdapter.getName());
        assertTrue(IxtafenAd.hasVideo(screen));
        // Comparing with Boolean.TRUE also fails if onVideoCheck was never called and the field is
        // still null.
        assertEquals(Boolean.TRUE, screen.hasVideo);

        List<String> closes = new ArrayList<>();
        assertTrue(IxtafenAd.showVideo(screen, "rv_1", (info, success) -> closes.add(info.getType() + " " + success)));
        idle();
        assertEquals(Arrays.asList("video true"), closes);
        // For the video, both the network and the ad's name are admob.
        assertEquals(Arrays.asList("show admob video admob", "close admob video true"), app.events);

        app.events.clear();
        assertTrue(IxtafenAd.hasBanner(screen));
        assertTrue(IxtafenAd.showBanner(screen, screen.bannerLayout));
        idle();
        assertTrue(BannerManager.getInstance().isShowing());
        // The banner comes from facebook, not from admob as the video did.
        assertEquals(Arrays.asList("show facebook banner facebook"), app.events);
        IxtafenAd.hideBanner(screen);
        // Hiding is idled before the assert, so BannerManager's state is read only after posted
        // work has run.
        idle();
        assertFalse(BannerManager.getInstance().isShowing());
    }
}
