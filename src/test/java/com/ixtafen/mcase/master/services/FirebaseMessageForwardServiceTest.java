/*
 * Robolectric test of the message-forwarding service. It starts the service with a one-extra
 * intent twice: once before MainActivity exists and once after it is set up. The first message is
 * kept in the companion's message list. The second is expected as a "[unity] message 24" line on
 * standard output and must not be added to that list.
 */
package com.ixtafen.mcase.master.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtafen.mcase.master.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageForwardServiceTest {

    /**
     * Builds the service with an intent whose only extra is key/value, then runs onCreate and
     * onStartCommand with flags 0 and start id 1.
     */
    private static void push(String key, String value) {
        Robolectric.buildService(FirebaseMessageForwardService.class, new Intent().putExtra(key, value))
                .create().startCommand(0, 1);
    }

    @Test
    public void aPushBeforeTheGameRunsIsCachedAndOneWhileItRunsReachesUnity() throws Exception {
        push("title", "before");
        assertEquals(Collections.singletonList(Collections.singletonMap("title", "before")),
                FirebaseMessageForwardService.Companion.getMessageList());

        // Not destroyed: MainActivity.destroy ends the process.
        Robolectric.buildActivity(MainActivity.class).setup();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The buffer is searched for the printed line, and autoflush makes each println land in it
        // at once; the finally restores the real stream even when the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            push("title", "while");
            // The line can come after push returns, so this polls up to 100 times at 20 ms, about
            // 2 s in all, before the assertion reports the captured text.
            for (int i = 0; i < 100 && !printed.toString().contains("[unity] message 24"); i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("[unity] message 24 1 [1,\"title\",\"while\"]"));
        // Still one entry, the "before" message, so the message sent while the activity was
        // running was delivered and not cached.
        assertEquals(1, FirebaseMessageForwardService.Companion.getMessageList().size());
    }
}
