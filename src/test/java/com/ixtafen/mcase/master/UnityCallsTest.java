/*
 * Checks Unity's calls into MainActivity's proxy. Synchronous calls take a numeric id and a
 * NativeDataCreator argument and return typed NativeData. Events go to Adjust or to Firebase
 * according to a flag. Rate and feedback start intents that the shadow records, and unityStarted
 * fades out the mask view.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.data.BooleanNativeData;
import com.ew.unity.android.data.StringNativeData;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;

import internal.sdk.modules.config.OnlineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

/** Unity's calls into the app, answered by MainActivity's proxy. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * The key is encoded as one string with NativeDataWriter, which is how the game passes a
     * single argument to unityCallReturn.
     */
    private static NativeDataCreator key(String key) {
        NativeDataWriter writer = new NativeDataWriter();
        writer.writeString(key);
        return new NativeDataCreator(writer.getBytes());
    }

    @Test
    public void syncCallsAnswerTheAbValueTheFeedbackMailAndTheOnlineParam() {
        // Not destroyed: MainActivity.destroy ends the process.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        // Replacing the cache with a one-entry map means only "level_ab" resolves.
        OnlineConfig.cache = Collections.singletonMap("level_ab", "B");

        assertEquals("B", ((StringNativeData) proxy.unityCallReturn(activity, 3, key("level_ab"))).data);
        // A missing key gives "A" from call 3 but "" from getOnlineParam, so the two lookups fall
        // back differently.
        assertEquals("A", ((StringNativeData) proxy.unityCallReturn(activity, 3, key("missing"))).data);
        assertEquals("B", proxy.getOnlineParam(activity, "level_ab"));
        assertEquals("", proxy.getOnlineParam(activity, "missing"));

        // Call 12 ignores its null payload, returns true and starts a SENDTO mail intent, which
        // the shadow records instead of launching.
        assertTrue(((BooleanNativeData) proxy.unityCallReturn(activity, 12, new NativeDataCreator(null))).data);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject's prefix holds the app name and version, so it changes with either.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:feedback@example.com?subject=(App name:mcase master 1.2.0)"));
    }

    @Test
    public void eventsGoToAdjustWithFlagOneElseToTheAbTestAndRateOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // With flag 1 the token is tracked with Adjust; with flag 0 the name is logged to
            // Firebase with data=1.
            proxy.onEvent(activity, 1, "p9o5hq");
            proxy.onEvent(activity, 0, "custom_evt");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("[adjust] trackEvent p9o5hq"));
        assertTrue(printed.toString(), printed.toString().contains("[firebase] logEvent custom_evt {data=1}"));

        // rate starts a view intent for the store page of this package's id.
        proxy.rate(activity, null);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixtafen.mcase.master",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // After unityStarted and 4 s of idle time, the mask's fade has run to alpha 0.
        proxy.unityStarted(activity);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(0f, activity.findViewById(R.id.maskView).getAlpha(), 0f);
    }
}
