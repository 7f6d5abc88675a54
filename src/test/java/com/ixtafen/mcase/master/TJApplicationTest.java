/*
 * Checks TJApplication.onCreate's daily-activity logic. The application's first start stores
 * today's date in PrefsStore, and a second start leaves out the "yy_user_step_active" event. Once
 * the default preferences file is cleared, a start sends that event again. start() runs onCreate a
 * second time while capturing System.out.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import easy.core.common.app.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TJApplicationTest {
    /** Runs the application's start again and returns what the stand-ins printed meanwhile. */
    private static String start(TJApplication app) {
        // System.out is swapped for a buffer and restored in finally, so a failing onCreate cannot
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            app.onCreate();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void theFirstStartSendsTheActiveStepAndStoresTheDateLaterStartsDoNot() {
        // Robolectric has already run onCreate once while creating the application, and that run
        // is the "first start" whose stored date is checked here.
        TJApplication app = (TJApplication) RuntimeEnvironment.getApplication();
        // Locale.US keeps the digits ASCII, so the string matches the stored yyyy-MM-dd form, for
        // example "2024-03-09" style.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, PrefsStore.Companion.getInstance().getString("last_active_date", null));

        assertFalse(start(app).contains("yy_user_step_active"));

        // commit() writes synchronously, so the cleared file is what the next onCreate reads.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        String printed = start(app);
        assertTrue(printed, printed.contains("[firebase] logEvent yy_user_step_active"));
        assertEquals(today, PrefsStore.Companion.getInstance().getString("last_active_date", null));
    }
}
