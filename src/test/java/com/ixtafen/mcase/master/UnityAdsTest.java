/*
 * Drives MainActivity's Unity proxy for rewarded videos, interstitials and banners, and calls
 * TJApplication's ad callbacks directly. run() captures System.out around one call, so each test
 * can match the analytics lines printed for that call. It also drains the main looper inside the
 * capture, so work the call posts prints into the same buffer. Timing rules are exercised with
 * SystemClock.sleep, which under Robolectric moves the emulated clock rather than waiting.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.ew.sdk.ads.model.AdBase;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.ixtafen.lib.ad.info.AdInfo;

import easy.core.common.app.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Unity's ad calls through MainActivity's proxy, and the application's ad analytics. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    /**
     * One buffer is reused; run() resets it first, so each call returns only its own output.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Runs the call and what it posted, and returns what the stand-ins printed meanwhile. */
    private String run(Runnable call) {
        PrintStream out = System.out;
        printed.reset();
        System.setOut(new PrintStream(printed, true));
        try {
            call.run();
            // Idling before restoring System.out keeps posted callbacks' output inside this call's
            // capture.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Every test starts here, so the 3-second idle puts each ad call outside any window counted
     * from launch.
     */
    private static MainActivity start() {
        // Not destroyed: MainActivity.destroy ends the process.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ads load meanwhile, and the clock leaves the 800 ms after its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void rewardedVideoAnswersZeroOnceAndACallWithin800msAnswersOneWithItsData() {
        MainActivity activity = start();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        List<UnityAgentAdsData> answers = new ArrayList<>();

        // A first show is answered exactly once with code 0, and logs ad_ok carrying the ID from
        // the JSON argument.
        String printed = run(() -> proxy.showIncentiveVideo(activity, "{\"ID\":\"rv_1\"}", answers::add));
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).code);
        assertTrue(printed, printed.contains("[firebase] logEvent ad_ok {ad_id=rv_1"));

        // 500 ms after the previous show falls inside the 800 ms window, so the answer is code 1
        // with the request's JSON echoed in data.
        SystemClock.sleep(500);
        run(() -> proxy.showIncentiveVideo(activity, "{\"ID\":\"rv_2\"}", answers::add));
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(1).code);
        assertEquals("{\"ID\":\"rv_2\"}", answers.get(1).data);

        // Off the main thread the show is posted to it, and still answered once.
        SystemClock.sleep(1_000);
        run(() -> {
            Thread game = new Thread(() -> proxy.showIncentiveVideo(activity, "{\"ID\":\"rv_3\"}", answers::add));
            game.start();
            try {
                game.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(3, answers.size());
        assertEquals(0, answers.get(2).code);
    }

    @Test
    public void showInterstitialStoresTheLevelThenWaitsForLevelFourTheCooldownAndTheStep() {
        MainActivity activity = start();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        String shown = "[facebook] show interstitial";

        // The first call with level "4" stores completeLevel 4 but shows nothing.
        assertTrue(!run(() -> proxy.showInterstitial(activity, "4")).contains(shown));
        assertEquals(4, PrefsStore.Companion.getInstance().getInt("completeLevel", 0));
        // Sleeping 31 s puts each later call past the cooldown. Level 3 stays below the minimum of
        // 4, level 4 shows, then level 5 is skipped and level 6 shows.
        SystemClock.sleep(31_000);
        assertTrue("below level 4", !run(() -> proxy.showInterstitial(activity, "3")).contains(shown));
        assertTrue(run(() -> proxy.showInterstitial(activity, "4")).contains(shown));
        SystemClock.sleep(31_000);
        assertTrue("the step skips one", !run(() -> proxy.showInterstitial(activity, "5")).contains(shown));
        assertTrue(run(() -> proxy.showInterstitial(activity, "6")).contains(shown));
    }

    @Test
    public void theBannerGoesIntoBannerLayoutAndHidesAndIs50dpHigh() {
        MainActivity activity = start();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        ViewGroup bannerLayout = activity.findViewById(R.id.bannerLayout);

        // A null argument is enough; showing adds exactly one child to bannerLayout, and hiding
        // removes it.
        String printed = run(() -> proxy.showBanner(activity, null));
        assertTrue(printed, printed.contains("[facebook] banner impression"));
        assertEquals(1, bannerLayout.getChildCount());
        assertSame(bannerLayout, bannerLayout.getChildAt(0).getParent());
        run(() -> proxy.hideBanner(activity, null));
        assertEquals(0, bannerLayout.getChildCount());

        // The expected height is 50 dp in pixels, rounded; at density 1.5 that is 75 px. Passing
        // true asks for that height divided by the screen height in pixels.
        float px = 50 * activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(px), proxy.getBannerHeight(activity, false), 0f);
        assertEquals(Math.round(px) / (float) activity.getResources().getDisplayMetrics().heightPixels,
                proxy.getBannerHeight(activity, true), 1e-6f);
    }

    @Test
    public void adShowSendsTheTokenAndP9o5hqWithTheAdsEcpmAndBqAdFourAClickFive() {
        TJApplication app = (TJApplication) RuntimeEnvironment.getApplication();
        // The AdBase carries the encrypted and plain eCPM extras, which must reappear as enc_ecpm
        // and ecpm in the p9o5hq event.
        AdBase base = new AdBase();
        base.adId = "fanapp_interstitial-main";
        base.type = "interstitial";
        base.name = "facebook";
        base.page = "main";
        base.putExt("fb_encryption_cpm", "enc");
        base.putExt("ecpm", "1.5");
        AdInfo info = new AdInfo();
        info.setType("interstitial");
        info.setPlatform("facebook");
        info.setObject(base);

        String printed = run(() -> app.onAdShow(info));
        assertTrue(printed, printed.contains("[adjust] trackEvent hi3mxv"));
        // (?s) lets .* span the newlines of the whole buffer; ad_date is matched only as digits
        // because it depends on the clock.
        assertTrue(printed, printed.matches("(?s).*\\[adjust] trackEvent p9o5hq \\{ad_pid=fanapp_interstitial-main, ad_adtype=interstitial, "
                + "ad_adnet=facebook, ad_page=main, ad_event=1, ad_date=\\d+, enc_ecpm=enc, ecpm=1.5}.*"));
        assertTrue(printed, printed.contains("[firebase] logEvent onAdShow {data=facebook-interstitial}"));
        // bq_ad keeps platform=3 and type=2 for this ad, while result is 4 for a show and 5 for
        // the click below.
        assertTrue(printed, printed.matches("(?s).*logEvent bq_ad \\{[^}]*platform=3, result=4, type=2}.*"));

        printed = run(() -> app.onAdClick(info));
        assertTrue(printed, printed.matches("(?s).*logEvent bq_ad \\{[^}]*platform=3, result=5, type=2}.*"));
    }
}
