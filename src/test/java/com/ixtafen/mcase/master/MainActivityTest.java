/*
 * Sets up MainActivity once and checks that the Unity player is the only child of its root, and
 * that the mask fades from opaque to clear within 11 s of looper time. It also checks that message
 * 4 has a handler while message 3 does not, and that BillingFacade knows two product codes.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ew.unity.android.MessageFlow;
import com.ixtafen.lib.billing.BillingFacade;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void theMainScreenShowsThePlayerUnderTheMaskAndListensToUnity() {
        // Not destroyed: MainActivity.destroy ends the process.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup unityRoot = activity.findViewById(R.id.unity_root);
        assertEquals(1, unityRoot.getChildCount());
        assertTrue(unityRoot.getChildAt(0) instanceof UnityPlayer);

        assertEquals(1f, activity.findViewById(R.id.maskView).getAlpha(), 0f);
        // Advances the main looper by 11 s, running everything due by then, including the mask's
        // fade.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(0f, activity.findViewById(R.id.maskView).getAlpha(), 0f);

        // onMessage returns true for an id that has a registered handler.
        assertTrue(MessageFlow.onMessage(4, 1, "shop"));
        assertFalse("answered by unityCallReturn, not registered", MessageFlow.onMessage(3, 0, (String) null));
        assertNotNull(BillingFacade.findProductConfig("inapp_diamond_2"));
        assertNotNull(BillingFacade.findProductConfig("noads"));
    }
}
