/*
 * Tests the deep-data managers under Robolectric, keeping every bundle their listener receives.
 * The LevelManager tests check that play time counts only resumed time and that ending some other
 * level sends nothing. One test checks that DeepEventHelper adds the page set by the app to a
 * custom event. A PageManager test checks how popups stack above pages and close with them.
 */
package com.ixtafen.deep.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.SystemClock;

import com.ixtafen.deep.data.DeepEventHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepManagersTest {
    private final List<Bundle> events = new ArrayList<>();
    /**
     * Only the bundle is kept. events.get(0) is the begin event and events.get(1) is the matching
     * end.
     */
    private final BaseManager.Listener listener = (event, bundle) -> events.add(bundle);

    @Test
    public void aLevelCountsOnlyTheTimeWhileResumedAndEndsOnlyTheLevelThatBegan() {
        LevelManager levels = new LevelManager(listener);
        levels.stageBegin("", "level_3", 1);
        // Robolectric's SystemClock.sleep moves the clock forward at once, so the play times come
        // out exact.
        SystemClock.sleep(5_000);
        levels.onPause$master();
        SystemClock.sleep(100_000);
        levels.onResume$master();
        SystemClock.sleep(5_000);
        levels.stageEnd("level_4", 1, 100, 1);
        assertEquals("another level's end sends nothing", 1, events.size());
        levels.stageEnd("level_3", 5, 100, 1);
        // 5 s before the pause plus 5 s after the resume gives 10_000 ms. The 100 s spent paused
        // is left out.
        assertEquals(10_000L, events.get(1).getLong("play_time"));
        assertEquals(25, events.get(1).getInt("state"));
    }

    @Test
    public void aLevelPausedAndEndedBeforeAResumeCountsOnlyTheTimeBeforeThePause() {
        LevelManager levels = new LevelManager(listener);
        levels.stageBegin("", "level_3", 1);
        SystemClock.sleep(5_000);
        levels.stagePause("level_3");
        levels.onPause$master();
        SystemClock.sleep(100_000);
        levels.stageEnd("level_3", 1, 100, 1);
        assertEquals(5_000L, events.get(1).getLong("play_time"));
    }

    @Test
    public void aPageSetByTheAppIsSentWithTheNextEvent() {
        DeepEventHelper.init(RuntimeEnvironment.getApplication());
        DeepEventHelper.getInstance().setPageNow("shop");
        Bundle event = new Bundle();
        DeepEventHelper.getInstance().eventCustom("bq_resources", event);
        assertEquals("shop", event.getString("bq_page_now"));
    }

    @Test
    public void aPopupReplacesThePopupOnTopAndClosingItsPageClosesThePopupAboveIt() {
        PageManager pages = new PageManager(listener);
        pages.pageOpen("home", 1);
        pages.pageOpen("shop", 1);
        pages.pageOpen("offer", 2);
        pages.pageOpen("gift", 2);
        assertEquals("gift", pages.getPageNow());
        // Closing shop, a level 1 page, also drops offer and gift above it and leaves home.
        // Closing home then empties the stack, so getPageNow gives null.
        pages.pageClose("shop", 1);
        assertEquals("home", pages.getPageNow());
        pages.pageClose("home", 1);
        assertNull(pages.getPageNow());
    }
}
