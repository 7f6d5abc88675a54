/*
 * Tests AdControllerA's interstitial pacing using a subclass configured like TJApplication: offset
 * 4, first and later cooldowns of 30 s, and step 1. The controller's clock is the one
 * SystemClock.sleep advances, so each case moves time forward instead of waiting. The cases cover
 * the level gate, the cooldown that starts at construction, the check refused after a show, and
 * the cooldown restarted on close. They also cover the defaults of an empty CtrlConfig, and an
 * online JSON that either switches interstitials off or cannot be parsed.
 */
package com.ixtafen.lib.ad.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.ixtafen.lib.ad.info.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the controller's clock is the one SystemClock.sleep advances.
@Config(instrumentedPackages = "com.ixtafen.lib.ad.controller")
public class AdControllerATest {
    /** The interstitial pacing TJApplication gives its controller. */
    private static class TJController extends AdControllerA {
        /**
         * Returned by onGetLevelNum. Each case sets it before calling canShowInterstitial.
         */
        int level;

        @Override
        public CtrlConfig onGetDefConfig() {
            CtrlConfig config = new CtrlConfig();
            config.insCtrl.firstCdTime = 30;
            config.insCtrl.cdTime = 30;
            // With offset 4, level 3 is refused and level 4 passes.
            config.insCtrl.offset = 4;
            // With step 1, the first check after a show is refused and the one after it passes.
            config.insCtrl.step = 1;
            return config;
        }

        @Override
        public int onGetLevelNum() {
            return level;
        }
    }

    /**
     * A bare AdInfo with type "interstitial", in the form onAdShow and onAdClose take.
     */
    private static AdInfo interstitial() {
        AdInfo info = new AdInfo();
        info.setType("interstitial");
        return info;
    }

    @Test
    public void interstitialWaitsForLevelFourAndTheCooldownThenSkipsOneCheckAfterAShow() {
        TJController controller = new TJController();
        controller.level = 3;
        // 31 s is past the 30 s first cooldown, so only the level can refuse here.
        SystemClock.sleep(31_000);
        assertFalse("level 3 is below the offset", controller.canShowInterstitial());

        // A new controller starts its cooldown again from construction.
        controller = new TJController();
        controller.level = 4;
        assertFalse("the 30 s cooldown runs from construction", controller.canShowInterstitial());
        SystemClock.sleep(31_000);
        assertTrue(controller.canShowInterstitial());

        controller.onAdShow(interstitial());
        assertFalse("step 1 refuses the next check", controller.canShowInterstitial());
        assertTrue("the skip is used up and the cooldown has passed", controller.canShowInterstitial());

        controller.onAdClose(interstitial());
        assertFalse("closing restarts the cooldown", controller.canShowInterstitial());
    }

    @Test
    public void afterTheFirstInterstitialTheLaterCooldownApplies() {
        // An empty CtrlConfig. This case shows its defaults: a 30 s first cooldown, 60 s for later
        // ones, and no refusal at level 10.
        TJController controller = new TJController() {
            @Override
            public CtrlConfig onGetDefConfig() {
                return new CtrlConfig();
            }
        };
        controller.level = 10;
        SystemClock.sleep(31_000);
        assertTrue("the first cooldown is 30 s", controller.canShowInterstitial());
        controller.onAdShow(interstitial());
        controller.onAdClose(interstitial());
        // 31 s after the close is still inside the 60 s later cooldown. Another 30 s makes 61 s in
        // all, which passes it.
        SystemClock.sleep(31_000);
        assertFalse("later cooldowns are 60 s", controller.canShowInterstitial());
        SystemClock.sleep(30_000);
        assertTrue(controller.canShowInterstitial());
    }

    @Test
    public void onlineConfigSwitchOffRefusesEveryInterstitial() {
        TJController controller = new TJController() {
            @Override
            public String onGetConfigJson() {
                // Online JSON that switches insCtrl off; canShowVideo still returns true.
                return "{\"insCtrl\":{\"switch\":false}}";
            }
        };
        controller.level = 10;
        SystemClock.sleep(61_000);
        assertFalse(controller.canShowInterstitial());
        assertTrue(controller.canShowVideo());
    }

    @Test
    public void malformedOnlineConfigFallsBackToTheDefault() {
        TJController controller = new TJController() {
            @Override
            public String onGetConfigJson() {
                // Truncated JSON. The controller keeps onGetDefConfig's values, so level 3 is
                // refused and level 4 passes.
                return "{\"insCtrl\":";
            }
        };
        controller.level = 3;
        SystemClock.sleep(31_000);
        assertFalse("the default's level 4", controller.canShowInterstitial());
        controller.level = 4;
        assertTrue(controller.canShowInterstitial());
        assertTrue(controller.canShowVideo());
    }
}
