/*
 * Drives the SDK agent end to end under Robolectric. A helper starts ads on a new activity with
 * the policy agreed and a listener that records show, reward and close events as text, so each
 * test checks the recorded order. One test loads and shows video, interstitial and banner ads for
 * the "main" scene. Another sends a Home key broadcast and expects the next resume to show an
 * interstitial.
 */
package com.ew.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.model.AdBase;
import com.facebook.ads.AdView;
import com.fineboost.core.plugin.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKAgentTest {
    /**
     * Holds the event, network name and ad type of each callback, e.g. "show admob video", in the
     * order the callbacks fired.
     */
    private final List<String> events = new ArrayList<>();

    private class Recorder extends AdListener {
        @Override
        public void onAdShow(AdBase ad) {
            events.add("show " + ad.name + " " + ad.type);
        }

        @Override
        public void onRewarded(AdBase ad) {
            events.add("reward " + ad.name + " " + ad.type);
        }

        @Override
        public void onAdClosed(AdBase ad) {
            events.add("close " + ad.name + " " + ad.type);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so callbacks posted by loads and shows have
        // fired before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ads started on a new activity, with the policy agreed. */
    private Activity startAds() {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.setVersionCheckEnable(false);
        SDKAgent.setAdListener(new Recorder());
        SDKAgent.autoShowPolicy(false);
        SDKAgent.setPolicyResult(true);
        SDKAgent.onLoadAds(activity);
        SDKAgent.onCreate(activity);
        return activity;
    }

    @Test
    public void anAgreedPolicyLoadsTheConfiguredAdsWhichShowWithTheirEvents() {
        Activity activity = startAds();
        idle();
        assertTrue(SDKAgent.hasVideo("main"));
        assertTrue(SDKAgent.hasInterstitial("main"));
        assertTrue(SDKAgent.hasBanner("main"));

        SDKAgent.showVideo("main");
        idle();
        SDKAgent.showInterstitial("main");
        idle();
        // The video reports show, then reward, then close, all from admob, and the interstitial
        // comes from facebook with show and close but no reward.
        assertEquals(Arrays.asList("show admob video", "reward admob video", "close admob video",
                "show facebook interstitial", "close facebook interstitial"), events);
        assertTrue("a closed video is loaded again", SDKAgent.hasVideo("main"));

        events.clear();
        SDKAgent.showBanner(activity, Gravity.BOTTOM, 0f);
        idle();
        View content = activity.findViewById(android.R.id.content);
        AdView banner = findBanner(content);
        assertTrue(banner != null && banner.isAttachedToWindow());
        assertEquals(Arrays.asList("show facebook banner"), events);
        SDKAgent.hideBanner(activity);
        idle();
        // Hiding detaches the banner view and removes it from the content tree, so a second search
        // finds nothing.
        assertFalse(banner.isAttachedToWindow());
        assertNull(findBanner(content));
    }

    @Test
    public void aReturnAfterTheHomeKeyShowsTheSwitchInInterstitial() {
        // The flag is set before startAds, so it is already on when onCreate and onResume run.
        SDKAgent.setHomeShowInterstitial(true);
        Activity activity = startAds();
        SDKAgent.onResume(activity);
        idle();

        // The agent learns of a Home press from this system broadcast with reason "homekey". The
        // pause and resume that follow play the user leaving and coming back.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        SDKAgent.onPause(activity);
        // Clearing here leaves only the events that the return causes.
        events.clear();
        SDKAgent.onResume(activity);
        idle();
        assertTrue(events.toString(), events.contains("show facebook interstitial"));
    }

    private static AdView findBanner(View view) {
        // A depth-first search of the view tree that returns the first AdView it meets, or null
        // when the tree has none.
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView found = findBanner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
