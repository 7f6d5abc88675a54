package com.ixtafen.nativead.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import internal.sdk.modules.core.data.GsonHolder;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCardTest {
    private static final String CONFIG = "{\"isOpen\":%s,\"title\":\"More games\",\"offset\":%d,\"adList\":[{"
            + "\"pkg\":\"com.example.puzzle\",\"caption\":\"Puzzle\",\"button\":\"Play\",\"type\":1,"
            + "\"img\":\"file:///android_asset/none.png\",\"mime\":\"image/png\",\"link\":\"https://example.com/puzzle\"}]}";

    @Test
    public void anOpenConfigOfOneImageAdShowsItsCardWhoseButtonOpensTheLinkAndAClosedOneHasNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdCard.initConfig(activity, String.format(CONFIG, true, 0));
        assertTrue(NativeAdCard.hasAd(activity));

        NativeAdCard.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("More games", ((TextView) dialog.findViewById(R.id.nacTitle)).getText().toString());
        View close = dialog.findViewById(R.id.nacClose);
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("the close control comes after closeStartDelay", View.VISIBLE, close.getVisibility());

        RecyclerView pager = dialog.findViewById(R.id.nacPager);
        TextView go = pager.getChildAt(0).findViewById(R.id.tvGo);
        assertEquals("Play", go.getText().toString());
        go.performClick();
        assertEquals("https://example.com/puzzle", shadowOf(activity).getNextStartedActivity().getDataString());

        NativeAdCard.initConfig(activity, String.format(CONFIG, false, 0));
        assertFalse(NativeAdCard.hasAd(activity));
    }

    @Test
    // Its own sandbox, so NativeAdCard's counts start from nothing.
    @Config(instrumentedPackages = "com.ixtafen.nativead.card")
    public void offsetSkipsTheFirstChecksThenCdTimeSpacesTheShowsAndMaxShowEndsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdCard.initConfig(activity, String.format(CONFIG, true, 1));
        assertFalse("the first check is the offset", NativeAdCard.hasAd(activity));
        assertTrue(NativeAdCard.hasAd(activity));
        for (int i = 0; i < 2; i++) {
            NativeAdCard.show(activity);
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse("60 s cooldown", NativeAdCard.hasAd(activity));
            SystemClock.sleep(60_000);
        }
        assertFalse("maxShow 2 reached", NativeAdCard.hasAd(activity));
    }

    @Test
    public void installedAppsAreLeftOutAndTheOthersGoByWeightLoopCountTimes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.example.installed");
        ConfigInfo info = GsonHolder.gson().fromJson("{\"isOpen\":true,\"loopCount\":2}", ConfigInfo.class);
        String ad = "{\"pkg\":\"com.example.%s\",\"weight\":%d}";
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "light", 1), AdInfo.class));
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "installed", 5), AdInfo.class));
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "heavy", 3), AdInfo.class));
        assertTrue(info.canShow(activity));
        assertEquals("[com.example.heavy, com.example.light, com.example.heavy, com.example.light]", pkgs(info.allAd(activity)));

        install(activity, "com.example.light");
        assertTrue("an app installed since is dropped at the next check", info.canShow(activity));
        assertEquals("one ad is not looped", "[com.example.heavy]", pkgs(info.allAd(activity)));
    }

    private static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String pkgs(List<AdInfo> ads) {
        return ads.stream().map(ad -> ad.pkg).collect(Collectors.toList()).toString();
    }
}
