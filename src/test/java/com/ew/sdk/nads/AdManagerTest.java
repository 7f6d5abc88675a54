/*
 * Tests AdManager over the shipped configuration, with a fresh manager for each test. They check
 * the table that maps a network name and ad type to an adapter class. They check how loaded ads
 * are ranked by score and leave the pool when removed or closed. They check how a Facebook bid is
 * weighed against the best ready waterfall ad and then told it won or lost, and how the kept bid
 * responses are trimmed. They also cover a failed server-time request, an app open ad that fails
 * to show, and how Unity Ads events reach the adapter of their own zone.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.admob.AdMobSplash;
import com.ew.sdk.nads.ad.admob.AdMobVideo;
import com.ew.sdk.nads.ad.admob.AdNative;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.facebook.FacebookInterstitial;
import com.ew.sdk.nads.ad.facebook.FacebookVideo;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.ad.fineboost.FineBoostInterstital;
import com.ew.sdk.nads.ad.fineboost.FineBoostVideo;
import com.ew.sdk.nads.ad.unity.UnityAdSdk;
import com.ew.sdk.nads.ad.unity.UnityInterstitial;
import com.ew.sdk.nads.ad.unity.UnityVideo;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.http.Request;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    /** A fresh manager over the shipped configuration (assets/ew_ad_config.json). */
    private AdManager manager;

    @Before
    public void setUp() {
        // The application and current activity are set before the manager is built and
        // initDataConfig(true) runs.
        AppStart.mApp = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        manager = new AdManager();
        manager.initDataConfig(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives createAdapter an AdBase that holds only a network name and an ad type.
     */
    private static AdBase unit(String name, String type) {
        AdBase ad = new AdBase();
        ad.name = name;
        ad.type = type;
        return ad;
    }

    /**
     * allAdApters is keyed by the type's hashCode, and each entry is searched by adapter name. A
     * pair that is not configured fails the test with "no <name> <type>".
     */
    private AdsData configured(String name, String type) {
        for (int i = 0; i < manager.allAdApters.get(type.hashCode()).size(); i++) {
            AdAdapter adapter = manager.allAdApters.get(type.hashCode()).valueAt(i);
            if (adapter.getName().equals(name)) {
                return (AdsData) adapter.adData;
            }
        }
        throw new AssertionError("no " + name + " " + type);
    }

    @Test
    public void theAdapterTableGivesEachNetworkAndTypeItsAdapter() {
        // Each row pairs a network name and ad type with the exact adapter class expected.
        // assertSame on the class rejects subclasses.
        Object[][] table = {
                {"admob", "splash", AdMobSplash.class}, {"admob", "video", AdMobVideo.class},
                {"adnative", "native", AdNative.class}, {"facebook", "banner", FacebookBanner.class},
                {"facebook", "interstitial", FacebookInterstitial.class}, {"facebook", "video", FacebookVideo.class},
                {"fbidding", "video", FbiddingVideo.class}, {"fineboost", "interstitial", FineBoostInterstital.class},
                {"fineboost", "video", FineBoostVideo.class}, {"unityads", "interstitial", UnityInterstitial.class},
                {"unityads", "video", UnityVideo.class}};
        for (Object[] row : table) {
            assertSame(row[2], AdManager.createAdapter(unit((String) row[0], (String) row[1])).getClass());
        }
        // A network with no adapter for that type, here an admob banner, gives null and not an
        // exception.
        assertNull(AdManager.createAdapter(unit("admob", "banner")));
    }

    @Test
    public void onlyLoadedReadyAdsAreShownTheHighestScoreFirstAndAFailedOrClosedOneLeaves() {
        // Before cacheAd nothing is loaded, so no video adapter is ready.
        assertNull(manager.getReadyAdapter("video"));
        manager.cacheAd("video");
        idle();
        AdsData admob = configured("admob", "video");
        AdsData facebook = configured("facebook", "video");
        assertTrue(manager.isLoaded(admob) && manager.isLoaded(facebook));
        // getReadyAdapter returns the loaded ad with the highest score, so admob at 2.0 comes
        // before facebook at 1.5.
        assertSame("2.0 over 1.5", admob, manager.getReadyAdapter("video").adData);

        // Once admob leaves the loaded pool, facebook is the best ad left. Recording facebook as
        // closed then removes it as well.
        AdManager.removeLoadedAd(manager, admob);
        assertSame(facebook, manager.getReadyAdapter("video").adData);
        AdManager.recordClosedAd(manager, facebook);
        assertFalse("a closed ad is used up", manager.isLoaded(facebook));
        AdAdapter next = manager.getReadyAdapter("video");
        // Another loaded video may come next, but only one with a lower score than facebook's, or
        // else none at all.
        assertTrue(next == null || ((AdsData) next.adData).score < facebook.score);
    }

    @Test
    public void aBidAboveTheBestReadyWaterfallAdWinsAndIsShownNextABidBelowLoses() {
        manager.cacheAd("video");
        idle();
        // The bidder is the manager's own adapter for the configured fbidding data, so responses
        // added to its list are the ones checkFBidding reads.
        FbiddingVideo bidder = (FbiddingVideo) manager.getCreatedAdAdapter(configured("fbidding", "video"));
        List<String> notified = new ArrayList<>();

        bidder.bidResponseList.add(bid(bidder, 1.0, notified));
        // The bid flag for video is set before each checkFBidding round, the second round
        // included.
        AdManager.canbidValueMap.put("video", true);
        manager.checkFBidding("video");
        idle();
        // A 1.0 bid against admob's ready 2.0 loses, and it is the first notice recorded.
        assertEquals("1.0 is below admob's 2.0", "loss 1.0", notified.get(0));

        bidder.bidResponseList.clear();
        bidder.bidResponseList.add(bid(bidder, 5.0, notified));
        AdManager.canbidValueMap.put("video", true);
        manager.checkFBidding("video");
        idle();
        assertEquals("win 5.0", notified.get(1));
        // A 5.0 bid beats 2.0 and is told it won. The bidder itself then becomes the ready video
        // adapter.
        assertSame("the won bid's ad is loaded and outranks the waterfall", bidder, manager.getReadyAdapter("video"));
    }

    @Test
    public void aBidBelowTheTopTwoLeavesTheResponseListAndIsNotifiedLostOnce() throws Exception {
        manager.cacheAd("video");
        idle();
        FbiddingVideo bidder = (FbiddingVideo) manager.getCreatedAdAdapter(configured("fbidding", "video"));
        List<String> notified = new ArrayList<>();
        // Three bids priced 5.0, 4.0 and 3.0, each stamped with the current time by bid().
        bidder.bidResponseList.add(bid(bidder, 5.0, notified));
        bidder.bidResponseList.add(bid(bidder, 4.0, notified));
        bidder.bidResponseList.add(bid(bidder, 3.0, notified));

        // Two more bids answered (1.0 each, by the stand-in) while none has expired.
        Method bidVideo = FbiddingVideo.class.getDeclaredMethod("bidVideo", Context.class);
        bidVideo.setAccessible(true);
        bidVideo.invoke(bidder, AppStart.mApp);
        bidVideo.invoke(bidder, AppStart.mApp);
        // Exactly one notice, a loss for 3.0, the lowest of the first three, and two responses
        // remain in the list.
        assertEquals(Arrays.asList("loss 3.0"), notified);
        assertEquals(2, bidder.bidResponseList.size());
    }

    @Test
    public void aFailedServerTimeRequestIsAnsweredToTheTimeCallback() {
        List<String> answers = new ArrayList<>();
        // Success is recorded as "time <t>" and failure as "<code> <msg>", so the assertion shows
        // which path ran.
        new TimeResponseCallback(manager, new TimeCallBack() {
            @Override
            public void onSuccess(String time) {
                answers.add("time " + time);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        }).onFailure(new Request(), new IOException("offline"));
        // A failed request reaches onFail with code 402, and the exception's message becomes msg.
        assertEquals(Arrays.asList("402 offline"), answers);
    }

    @Test
    public void anAppOpenAdThatFailsToShowMakesWayForTheNextLoad() throws Exception {
        // loadAd runs twice, with idling after each call, and the ad is ready after the second.
        AdMobSplash splash = (AdMobSplash) manager.getCreatedAdAdapter(configured("admob", "splash"));
        splash.loadAd();
        idle();
        splash.loadAd();
        idle();
        assertTrue(splash.isReady());
        // contentCallback is private, so reflection fetches it and the show failure is delivered
        // the way the Google Mobile Ads SDK calls it.
        Field callback = AdMobSplash.class.getDeclaredField("contentCallback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(splash)).onAdFailedToShowFullScreenContent(new AdError(0, "no window"));
        // A show failure drops the loaded ad, so isReady turns false until a later loadAd loads a
        // new one.
        assertFalse(splash.isReady());

        splash.loadAd();
        idle();
        assertTrue("a new app open ad is loaded", splash.isReady());
    }

    @Test
    public void aUnityAdsEventReachesTheAdapterOfItsOwnZone() {
        // This test uses the AdManager singleton, with its configuration set up again, in place of
        // the fresh manager.
        AdManager shared = AdManager.getInstance();
        shared.initDataConfig(true);
        List<String> events = new ArrayList<>();
        AdsListener recorder = new AdsListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                events.add("loaded " + ad.type);
            }

            @Override
            public void onRewarded(AdBase ad) {
                events.add("reward " + ad.type);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                events.add("close " + ad.type);
            }
        };
        // The video adapter is the one the shared manager created for UnityAdSdk's "rewardedVideo"
        // data.
        AdAdapter video = shared.getCreatedAdAdapter(UnityAdSdk.getInstance().getAdData("rewardedVideo"));
        video.adsListener = recorder;
        AdsData zone = new AdsData();
        zone.name = "unityads";
        zone.type = "interstitial";
        zone.adId = "unitygame_interstitial";
        // The interstitial zone is registered under the hashCode of network name plus type, and
        // below it the adapter goes into allAdApters under getAdapterSparseArrayKey's key.
        AdConfigService.getInstance().adDatas_AdIds.put("unityadsinterstitial".hashCode(), zone);
        UnityInterstitial interstitial = new UnityInterstitial();
        interstitial.adData = zone;
        interstitial.adsListener = recorder;
        shared.allAdApters.get("interstitial".hashCode()).put(shared.getAdapterSparseArrayKey(zone), interstitial);

        video.loadAd();
        interstitial.loadAd();
        idle();
        ((UnityVideo) video).show("main");
        idle();
        // Each load reports for its own type, and the video show yields reward and close for video
        // only, with nothing for the interstitial.
        assertEquals(Arrays.asList("loaded video", "loaded interstitial", "reward video", "close video"), events);
    }

    private static BidResponseAdBean bid(FbiddingVideo bidder, double price, List<String> notified) {
        // notifyWin and notifyLoss record "win <price>" or "loss <price>", and the payload carries
        // the same price as encrypted_cpm.
        BidWithNotification bid = new BidWithNotification("fanapp_bidding-rewarded", price, "{\"encrypted_cpm\":\"" + price + "\"}") {
            @Override
            public void notifyWin() {
                notified.add("win " + price);
            }

            @Override
            public void notifyLoss() {
                notified.add("loss " + price);
            }
        };
        // Each response is stamped with the current time, so in these tests it has not expired.
        return new BidResponseAdBean(bidder.adData, System.currentTimeMillis(), bid);
    }
}
