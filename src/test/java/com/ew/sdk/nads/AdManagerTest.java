package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import com.ew.sdk.nads.ad.unity.UnityInterstitial;
import com.ew.sdk.nads.ad.unity.UnityVideo;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    /** A fresh manager over the shipped configuration (assets/ew_ad_config.json). */
    private AdManager manager;

    @Before
    public void setUp() {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.currentActivity = activity;
        manager = new AdManager();
        manager.initDataConfig(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdBase unit(String name, String type) {
        AdBase ad = new AdBase();
        ad.name = name;
        ad.type = type;
        return ad;
    }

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
        assertNull(AdManager.createAdapter(unit("admob", "banner")));
    }

    @Test
    public void onlyLoadedReadyAdsAreShownTheHighestScoreFirstAndAFailedOrClosedOneLeaves() {
        assertNull(manager.getReadyAdapter("video"));
        manager.cacheAd("video");
        idle();
        AdsData admob = configured("admob", "video");
        AdsData facebook = configured("facebook", "video");
        assertTrue(manager.isLoaded(admob) && manager.isLoaded(facebook));
        assertSame("2.0 over 1.5", admob, manager.getReadyAdapter("video").adData);

        AdManager.removeLoadedAd(manager, admob);
        assertSame(facebook, manager.getReadyAdapter("video").adData);
        AdManager.recordClosedAd(manager, facebook);
        assertFalse("a closed ad is used up", manager.isLoaded(facebook));
        AdAdapter next = manager.getReadyAdapter("video");
        assertTrue(next == null || ((AdsData) next.adData).score < facebook.score);
    }

    @Test
    public void aBidAboveTheBestReadyWaterfallAdWinsAndIsShownNextABidBelowLoses() {
        manager.cacheAd("video");
        idle();
        FbiddingVideo bidder = (FbiddingVideo) manager.getCreatedAdAdapter(configured("fbidding", "video"));
        List<String> notified = new ArrayList<>();

        bidder.bidResponseList.add(bid(bidder, 1.0, notified));
        AdManager.canbidValueMap.put("video", true);
        manager.checkFBidding("video");
        idle();
        assertEquals("1.0 is below admob's 2.0", "loss 1.0", notified.get(0));

        bidder.bidResponseList.clear();
        bidder.bidResponseList.add(bid(bidder, 5.0, notified));
        AdManager.canbidValueMap.put("video", true);
        manager.checkFBidding("video");
        idle();
        assertEquals("win 5.0", notified.get(1));
        assertSame("the won bid's ad is loaded and outranks the waterfall", bidder, manager.getReadyAdapter("video"));
    }

    private static BidResponseAdBean bid(FbiddingVideo bidder, double price, List<String> notified) {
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
        return new BidResponseAdBean(bidder.adData, System.currentTimeMillis(), bid);
    }
}
