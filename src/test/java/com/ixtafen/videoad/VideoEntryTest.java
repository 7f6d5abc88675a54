/*
 * Loads entry lists from JSON through VideoEntry.loadVideos against the app's preferences. The
 * preferences are set before each test, and each result is printed as "pkg=weight" pairs to
 * compare order and final weights.
 */
package com.ixtafen.videoad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The order VideoAd shows its entries in: by weight, with installed apps and watched ads last. */
@RunWith(RobolectricTestRunner.class)
public class VideoEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setPrefs() {
        // Static, so each test sets it again; the tests write stored weights straight through it.
        VideoEntry.prefs = app.getSharedPreferences(".videoad", Context.MODE_PRIVATE);
    }

    private List<VideoEntry> load(String json) {
        return VideoEntry.loadVideos(app, json);
    }

    private static String order(List<VideoEntry> videos) {
        StringBuilder order = new StringBuilder();
        for (VideoEntry video : videos) {
            order.append(video.packageName).append('=').append(video.weight).append(' ');
        }
        // trim drops the space left after the last pair.
        return order.toString().trim();
    }

    @Test
    public void installedAppsSinkStoredWeightsWinAndEntriesWithoutAVideoAreSkipped() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.x.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // A stored weight of 7 for com.x.stored must replace its JSON weight of 1.
        VideoEntry.prefs.edit().putInt("com.x.stored", 7).apply();

        // Trace: installed (9) drops to -1 and sorts last; stored goes 1 to 7 and leads; plain
        // keeps 3; the missing.mp4 entry is skipped despite weight 100.
        assertEquals("com.x.stored=7 com.x.plain=3 com.x.installed=-1", order(load("["
                + "{\"name\":\"house_ad.mp4\",\"pkg\":\"com.x.installed\",\"weight\":9},"
                + "{\"name\":\"house_ad.mp4\",\"pkg\":\"com.x.stored\",\"weight\":1},"
                + "{\"name\":\"house_ad.mp4\",\"pkg\":\"com.x.plain\",\"weight\":3},"
                + "{\"name\":\"missing.mp4\",\"pkg\":\"com.x.missing\",\"weight\":100}]")));
    }

    @Test
    public void aWatchedAppSinksOnTheNextLoad() {
        String json = "[{\"name\":\"house_ad.mp4\",\"pkg\":\"com.x.a\",\"weight\":5},"
                + "{\"name\":\"house_ad.mp4\",\"pkg\":\"com.x.b\"}]";
        // After a is marked watched on one load, the next load gives it -1, below b's 0.
        load(json).get(0).markWatched();
        assertEquals("com.x.b=0 com.x.a=-1", order(load(json)));
    }
}
