/*
 * Checks the MAX ad path under Robolectric, first end to end and then at handler level. The first
 * case boots the App below, whose platform config names "max" with a video and a banner unit. It
 * then drives IxtafenAd from a Screen activity and compares the reward flags and the App's show
 * and close events in order. The later cases get a handler for "max" from BaseHandler.Companion,
 * load and show units themselves, and inspect the listener callbacks and the banner container's
 * children. Every step that posts work is followed by idle(), so callbacks have run before the
 * asserts read their results.
 */
package com.ixtafen.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.ixtafen.easy.handler.BaseHandler;
import com.ixtafen.easy.imp.SDKEasyApplicationImp;
import com.ixtafen.easy.info.AdUnit;
import com.ixtafen.easy.info.SdkPlatformConfig;
import com.ixtafen.easy.listener.HandlerAdListener;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.AdInfo;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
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
// A sandbox of its own (instrumenting the MAX stand-ins), so SDKEasy and IxtafenAd start afresh.
@Config(application = MaxHandlerTest.App.class, instrumentedPackages = "com.applovin.mediation.ads")
// IxtafenAd starts only once in the sandbox, so the case that needs it as it starts runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MaxHandlerTest {
    /** An application whose ads come from AppLovin MAX. */
    public static class App extends Application implements SDKEasyApplicationImp {
        /**
         * Collects one string per show or close callback, in arrival order. The first case
         * compares it whole, so it is cleared between the video and banner steps to keep the
         * banner list to a single entry.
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
            // The "max" platform with two units. The first case expects show events with the
            // platform "applovin" and the codes "max-video" and "max-banner", so these unit codes
            // must stay in step with those asserts.
            SdkPlatformConfig config = new SdkPlatformConfig("max");
            config.addAdUnit("video", "max-video");
            config.addAdUnit("banner", "max-banner");
            return config;
        }

        @Override
        public int getCompleteLevel() {
            // Always reports level 0 as the completed level.
            return 0;
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            // Recorded as "show <platform> <type> <code>", for example "show applovin video
            // max-video" for the rewarded video.
            events.add("show " + adInfo.getPlatform() + " " + adInfo.getType() + " " + adInfo.getCode());
        }

        @Override
        public void onAdClose(AdInfo adInfo, boolean completed) {
            // Recorded as "close <type> <completed>", for example "close video true" after the
            // video plays through.
            events.add("close " + adInfo.getType() + " " + completed);
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted ad callbacks have arrived before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void maxVideoRewardsAndItsBannerGoesIntoTheActivitysContainer() {
        // The running application is the App named in @Config, so its events list can be read
        // here.
        App app = (App) RuntimeEnvironment.getApplication();
        // Screen is shared with SDKEasyAdAdapterTest. setup() takes it through onCreate, where
        // bannerLayout is made and IxtafenAd.onCreate is called.
        SDKEasyAdAdapterTest.Screen screen = Robolectric.buildActivity(SDKEasyAdAdapterTest.Screen.class).setup().get();
        idle();
        assertTrue(IxtafenAd.hasVideo(screen));
        List<Boolean> rewarded = new ArrayList<>();
        // The lambda records the success flag it is given. After idling, the list must hold
        // exactly one true.
        assertTrue(IxtafenAd.showVideo(screen, "rv_1", (info, success) -> rewarded.add(success)));
        idle();
        assertEquals(Arrays.asList(true), rewarded);
        // Show comes before close, and both are for the video unit.
        assertEquals(Arrays.asList("show applovin video max-video", "close video true"), app.events);

        // Cleared so the banner assert sees only banner events.
        app.events.clear();
        assertTrue(IxtafenAd.showBanner(screen, screen.bannerLayout));
        idle();
        // The banner view is placed in bannerLayout as its first child.
        assertTrue(screen.bannerLayout.getChildAt(0) instanceof MaxAdView);
        assertEquals(Arrays.asList("show applovin banner max-banner"), app.events);
        IxtafenAd.hideBanner(screen);
        // No idle is run between hideBanner and this check, so the view is removed synchronously.
        assertEquals(0, screen.bannerLayout.getChildCount());
    }

    // The cases below drive a MaxHandler of their own on a plain activity, and run after the one
    // above, which needs IxtafenAd and SDKEasy as they start (see @FixMethodOrder).

    @Test
    public void rewardedAdThatFailsToDisplayIsReportedAsAShowFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> fails = new ArrayList<>();
        // Sets up the "max" platform with a listener that records only load and show failures,
        // each tagged by ad type.
        BaseHandler.Companion.initHandler(activity.getApplication(), "max", new HandlerAdListener() {
            public void onAdStartLoad(AdInfo adInfo) { }
            public void onAdLoaded(AdInfo adInfo) { }
            public void onAdLoadFail(AdInfo adInfo, String msg) { fails.add("load " + adInfo.getType()); }
            public void onAdShowed(AdInfo adInfo) { }
            public void onAdShowFail(AdInfo adInfo, String msg) { fails.add("show " + adInfo.getType()); }
            public void onAdClick(AdInfo adInfo) { }
            public void onAdClose(AdInfo adInfo, boolean rewarded) { }
            public void onAdRewarded(AdInfo adInfo) { }
            public void onAdError(AdInfo adInfo, String msg) { }
        });
        idle();
        // A fresh handler for the same platform. onCreate is called with the activity before any
        // load or show.
        BaseHandler handler = BaseHandler.Companion.createHandler("max");
        handler.onCreate(activity);
        AdUnit video = new AdUnit("video", "max-video");
        // The unit is loaded once and the looper is idled so the load completes. The expected list
        // has no "load" entry, so the load must not fail.
        handler.loadAd(video, activity);
        idle();
        handler.showAd(video, activity);
        // The first show used the ad up, so this display fails.
        handler.showAd(video, activity);
        // Exactly one failure is expected, from the second show, so the first show must not report
        // one.
        assertEquals(Arrays.asList("show video"), fails);
        // Each handler case ends by calling onDestroy on its handler.
        handler.onDestroy(activity);
    }

    @Test
    public void showingTheBannerAgainDestroysThePreviousView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        // A container that is in no layout. onCreateBanner hands it to the handler before
        // onCreate, and each banner show puts a view into it.
        FrameLayout container = new FrameLayout(activity);
        BaseHandler handler = BaseHandler.Companion.createHandler("max");
        handler.onCreateBanner(container, activity);
        handler.onCreate(activity);
        AdUnit banner = new AdUnit("banner", "max-banner");
        handler.showAd(banner, activity);
        idle();
        // The first banner view is kept so that the second show can be compared with it.
        MaxAdView first = (MaxAdView) container.getChildAt(0);
        handler.showAd(banner, activity);
        idle();
        // This is a reference comparison: the second show puts a new view in place of the first
        // one.
        assertTrue(container.getChildAt(0) != first);
        assertEquals("destroyed, the stand-in view is emptied", 0, first.getChildCount());
        handler.onDestroy(activity);
    }
}
