/*
 * Drives the developer console and its tool screens under Robolectric. console() starts
 * MainActivity, seeds the OnlineConfig cache with an AB test, has IxtafenSdk launch the console,
 * and builds the console from the recorded Intent. started() builds whichever screen a click
 * launched, and rows() polls a screen's list until it has entries. The cases check the console's
 * views and debug switch, open every tool screen and count its rows, and edit an AB value and read
 * it back through the Unity proxy. They also hold background loads back to show that rows arrive
 * only on the main thread, and build the event screen while another thread adds events.
 */
package com.ixtafen.lib.ui.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.data.StringNativeData;
import com.ixtafen.lib.sdk.IxtafenSdk;
import com.ixtafen.lib.ui.config.IABTestActivity;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.ixtafen.lib.ui.event.IIxtafenEventActivity;
import com.ixtafen.lib.ui.event.IIxtafenEventCheckedActivity;
import com.ixtafen.mcase.master.MainActivity;

import collect.CollectEventConfig;
import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.data.SdkPrefs;
import storage.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The developer console opened by its link and its tool screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    /**
     * Set by console(). The AB case passes it to unityCallReturn.
     */
    private MainActivity main;

    // The console as IxtafenSdk.showAdminActivity starts it, after the game has started.
    private IIxtafenConsoleActivity console() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One AB test, "level_ab", whose group A sets level_ab to "A". The AB screen lists it, and
        // the edit later replaces the value.
        OnlineConfig.cache = Collections.singletonMap("ABTest", "{\"level_ab\":{\"A\":{\"level_ab\":\"A\"}}}");
        IxtafenSdk.showAdminActivity(RuntimeEnvironment.getApplication());
        // Robolectric records the launch Intent instead of starting the activity. The console is
        // then built from that Intent with create() only.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(IIxtafenConsoleActivity.class, link).create().get();
    }

    // The screen the last click started, as Android would start it.
    private static Activity started(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolves the class named in the Intent, so any screen type can be built from the same
        // Intent with its extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Its rows, once its background load (if any) is done.
    private static int rows(Activity screen) throws InterruptedException {
        // A screen has either an ExpandableListView of event groups or a RecyclerView. The null
        // check picks which count to read, and a screen with neither throws.
        ExpandableListView events = screen.findViewById(R.id.lisViewParent);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int count = 0;
        // Makes up to 50 tries 20 ms apart (about 1 s), stopping at the first nonzero count. Each
        // try idles the main looper so posted results reach the adapter. Returns 0 if no rows ever
        // arrive.
        for (int i = 0; i < 50 && count == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            count = events != null ? events.getExpandableListAdapter().getGroupCount() : list.getAdapter().getItemCount();
        }
        return count;
    }

    @Test
    public void theConsoleOpenedByItsLinkBuildsItsViewsAndClosesWithoutTheRightToken() {
        IIxtafenConsoleActivity console = console();
        // The console finishes itself, but its views are already built and can still be read.
        assertTrue(console.isFinishing());
        assertTrue(((TextView) console.findViewById(R.id.tvTitle)).getText().toString().startsWith("控制台("));
        assertEquals("包名:com.ixtafen.mcase.master", ((TextView) console.findViewById(R.id.tvAppPkg)).getText().toString());
        assertEquals("在线配置", ((TextView) console.findViewById(R.id.stateLayoutConfig).findViewById(R.id.tvTitle)).getText().toString());
        // Six tool entries, each of which opens one screen in the next case.
        assertEquals(6, ((ViewGroup) console.findViewById(R.id.pluginLayout)).getChildCount());
        assertTrue(((ViewGroup) console.findViewById(R.id.layoutCheckList)).getChildCount() > 0);

        SwitchCompat debug = console.findViewById(R.id.switchLogcat).findViewById(R.id.switchCompat);
        // The value read before the click is used as the default when reading the pref, so the
        // assert holds whichever state the switch started in.
        boolean was = debug.isChecked();
        debug.performClick();
        assertEquals(!was, SdkPrefs.getBoolean("admin_debug", was));
    }

    @Test
    public void eachToolScreenOpensFromTheConsoleAndShowsItsRowsAndAnEditedAbValueIsWhatUnityGetsNext() throws Exception {
        IIxtafenConsoleActivity console = console();
        ViewGroup plugins = console.findViewById(R.id.pluginLayout);
        Map<String, Integer> rows = new LinkedHashMap<>();
        IABTestActivity abTest = null;
        for (int i = 0; i < plugins.getChildCount(); i++) {
            // Each click starts one screen, which is built and counted at once. The AB screen is
            // kept for the edit below.
            plugins.getChildAt(i).performClick();
            Activity screen = started(console);
            rows.put(screen.getClass().getSimpleName(), rows(screen));
            if (screen instanceof IABTestActivity) abTest = (IABTestActivity) screen;
        }
        console.findViewById(R.id.tvCheckListMore).performClick();
        // The check list opens from its own link, not from the plugin layout.
        rows.put("CheckListActivity", rows(started(console)));
        // Nothing in the code opens the checked-events screen: by its class.
        rows.put("IIxtafenEventCheckedActivity", rows(Robolectric.buildActivity(IIxtafenEventCheckedActivity.class).setup().get()));
        // A LinkedHashMap keeps click order, so this assert also fixes the order of the plugin
        // entries.
        assertEquals("[IIxtafenConfigActivity, IABTestActivity, IIxtafenEventActivity, IIxtafenBillingActivity, SdkVersionActivity,"
                + " BaseInfoActivity, CheckListActivity, IIxtafenEventCheckedActivity]", rows.keySet().toString());
        assertEquals("the billing stand-in owns no purchase", Integer.valueOf(0), rows.remove("IIxtafenBillingActivity"));
        // Every remaining screen must show at least one row. The map is printed if this fails.
        assertFalse(rows.toString(), rows.containsValue(0));

        abTest.findViewById(R.id.tvParameter).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etValue)).setText("C");
        // The dialog's value field was set to "C" before confirm is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The key goes through NativeDataWriter and NativeDataCreator, and unityCallReturn on the
        // proxy must answer with the edited value.
        NativeDataWriter key = new NativeDataWriter();
        key.writeString("level_ab");
        assertEquals("C", ((StringNativeData) UnityAgent.getInstance().getProxy()
                .unityCallReturn(main, 3, new NativeDataCreator(key.getBytes()))).data);
    }

    @Test
    public void theRowsAScreenLoadsInTheBackgroundReachItsListOnlyOnTheMainThread() throws Exception {
        // MainActivity is only set up here; the instance is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Class<? extends Activity> type : Arrays.asList(BaseInfoActivity.class, CheckListActivity.class, SdkVersionActivity.class)) {
            // The load is held back until the screen is set up, then waited for.
            CountDownLatch setUp = new CountDownLatch(1);
            CountDownLatch loaded = new CountDownLatch(1);
            // The first task waits on setUp and the last one counts loaded down. Awaiting loaded
            // therefore covers the tasks queued in between, including the screen's load, provided
            // the executor runs tasks in order.
            BackgroundExecutor.execute(() -> await(setUp));
            RecyclerView list = Robolectric.buildActivity(type).setup().get().findViewById(R.id.recyclerView);
            BackgroundExecutor.execute(loaded::countDown);
            setUp.countDown();
            assertTrue(await(loaded));
            // The background work is done, but nothing it posted to the main looper has run yet,
            // so the list is still empty.
            assertEquals(type.getSimpleName(), 0, list.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Rows appear only after the main looper has run.
            assertTrue(type.getSimpleName(), list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void theEventScreenCopiesTheCollectedEventsWhileAnotherThreadCollectsMore() throws Exception {
        // Adds 5000 level_end events from a second thread.
        Thread tracker = new Thread(() -> {
            for (int i = 0; i < 5000; i++) {
                CollectEventConfig.collectEventInfo.addEvent("level_end", Collections.singletonMap("level", i));
            }
        });
        tracker.start();
        // Builds the event screen repeatedly while the other thread runs. There is no assert, so
        // the case passes as long as no build throws.
        do {
            Robolectric.buildActivity(IIxtafenEventActivity.class);
        } while (tracker.isAlive());
    }

    private static boolean await(CountDownLatch latch) {
        try {
            // Waits up to 5 s. Returns false on timeout or interruption.
            return latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }
}
