/*
 * Feeds messages to MainActivity's receiver through MessageFlow.onMessage(id, sub, payload), as
 * the game does. The payload is a plain string or bytes built by fields(). The receiver handles
 * them on its own pool, so awaitPrinted polls the captured System.out instead of idling the
 * looper. Earlier messages set state that later events carry, such as the page and the common
 * properties.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.ew.unity.android.MessageFlow;
import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.data.StringNativeData;
import com.ixtafen.mcase.master.info.MsgDictNativeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Unity's messages to MainActivity's receiver, and the events they make. */
@RunWith(RobolectricTestRunner.class)
public class UnityMessagesTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty buffer that is
     * never reset.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void showMainScreen() {
        // Not destroyed: MainActivity.destroy ends the process.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Capturing starts after setup, so the launch's own output stays out of the matches.
        out = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /** Fields in read order, as the game writes them. */
    private static byte[] fields(Object... values) {
        NativeDataWriter writer = new NativeDataWriter();
        for (Object value : values) {
            if (value instanceof Integer) {
                writer.write((int) value);
            } else if (value instanceof Boolean) {
                writer.write((boolean) value);
            } else if (value instanceof NativeData[]) {
                writer.writeNativeDataArray((NativeData[]) value);
            } else {
                writer.writeString((String) value);
            }
        }
        return writer.getBytes();
    }

    /** Waits for the receiver's pool to print the line. */
    private String awaitPrinted(String line) throws InterruptedException {
        // At most 500 polls of 20 ms, about 10 s, before the assertion fails with the whole buffer
        // as its message.
        for (int i = 0; i < 500 && !printed.toString().contains(line); i++) {
            Thread.sleep(20);
        }
        String all = printed.toString();
        assertTrue(all, all.contains(line));
        return all;
    }

    @Test
    public void deepMessagesMakeTheBqEventsWithThePageAndLevelBaseFields() throws Exception {
        // Message 4 sets the current page, which later appears as bq_page_now=home.
        assertTrue(MessageFlow.onMessage(4, 1, "home"));
        assertTrue(MessageFlow.onMessage(6, 1, fields("level_3", 0, 0, new StringNativeData[0], 1)));
        awaitPrinted("progre_start");
        // Five emulated seconds between start and end become play_time=5000 in bq_stage and
        // time_cost_1=5 in progre_completed.
        SystemClock.sleep(5_000);
        MessageFlow.onMessage(6, 2, fields("level_3", 1, 100, new StringNativeData[0], 1));
        awaitPrinted("[firebase] logEvent progre_completed {time_cost_1=5}");
        String all = awaitPrinted("state=21");
        assertTrue(all, all.matches("(?s).*bq_stage \\{[^}]*bq_page_now=home[^}]*bq_stage_level=level_3[^}]*play_time=5000[^}]*state=21.*"));

        // The ID, flag and room fields come back as room_id=room_1 and the ad_btnclick fields.
        MessageFlow.onMessage(7, 2, fields("rv_1", true, "room_1"));
        awaitPrinted("result=7, room_id=room_1, type=1}");
        awaitPrinted("[firebase] logEvent ad_btnclick {ad_id=rv_1, ad_type=video, flags=has_ad}");

        // Fields map by position: k1 key, L1 layer, t1 target_id, s1 target_sub_id, 1
        // value_before, 2 value_after, then use_tools and gain_tools.
        MessageFlow.onMessage(8, 1, fields("k1", "L1", "t1", "s1", 1, 2, "tool_a", "tool_b"));
        awaitPrinted("gain_tools=tool_b, key=k1, layer=L1, target_id=t1, target_sub_id=s1, use_tools=tool_a, value_after=2, value_before=1}");
        // By position: 2 type, "100" res_value, "50" res_keep, coin key, gold key_sub, shop
        // position.
        MessageFlow.onMessage(11, 1, fields(2, "100", "50", "coin", "gold", "shop"));
        awaitPrinted("key=coin, key_sub=gold, position=shop, res_keep=50, res_value=100, type=2}");
        MessageFlow.onMessage(9, 0, "null pointer in shop");
        awaitPrinted("[umeng] reportError null pointer in shop");
    }

    @Test
    public void yfMessagesSendTheirEventsWithTheCommonProperties() throws Exception {
        // Message 16 stores hotel_stars 3, area_1, scene_2 and pos 5, which the later events below
        // all carry.
        MessageFlow.onMessage(16, 1, fields(3, "area_1", "scene_2", 5));
        MessageFlow.onMessage(17, 1, fields("floor_up", "t_9", "f1"));
        awaitPrinted("[firebase] logEvent floor_up {area_id=area_1, flags=f1, hotel_stars=3, pos=5, scene_id=scene_2, target_id=t_9}");
        // Here the 42 passes through unchanged as time_cost_1=42, unlike the milliseconds of the
        // level messages.
        MessageFlow.onMessage(19, 1, fields("time_spent", 42));
        awaitPrinted("logEvent time_spent {area_id=area_1, hotel_stars=3, pos=5, scene_id=scene_2, time_cost_1=42}");
        MessageFlow.onMessage(20, 1, fields("store_main"));
        awaitPrinted("logEvent pay_btnshow {area_id=area_1, hotel_stars=3, item_id=store_main, item_type=inapp");
    }

    @Test
    public void aDictMessageIsWrittenWithoutACrash() {
        NativeDataWriter writer = new NativeDataWriter();
        // An empty dictionary must still encode to at least some bytes.
        writer.writeNativeData(new MsgDictNativeData());
        assertTrue(writer.getBytes().length > 0);
    }

    @Test
    public void messageOneOpensThePolicyPageWithItsModelAndTitleAndMessageTwoIsIgnored() {
        assertTrue(MessageFlow.onMessage(1, 2, "Rules"));
        // For message 2 the test checks only that onMessage accepts a non-JSON payload.
        assertTrue(MessageFlow.onMessage(2, 0, "not json"));
        // The start of the activity is posted to the main thread, so the looper is idled before
        // the shadow is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        // The default of 1 makes a missing extra fail, because only an explicit 2 passes.
        assertEquals(2, started.getIntExtra("model", 1));
        assertEquals("Rules", started.getStringExtra("title"));
    }
}
