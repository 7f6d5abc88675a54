/*
 * Checks that MainActivity's consent dialog depends on the "canShowPolicy" flag in PrefsStore.
 * Accepting the dialog clears the flag, so a later launch shows nothing, and a Japanese default
 * locale clears it without any dialog.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import easy.core.common.app.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private static boolean canShowPolicy() {
        // The default of true makes an absent key read as "consent still to be asked".
        return PrefsStore.Companion.getInstance().getBoolean("canShowPolicy", true);
    }

    @Test
    public void theFirstLaunchAsksAndAcceptingStoresTheConsentSoTheNextLaunchDoesNotAsk() {
        // Not destroyed: MainActivity.destroy ends the process.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(canShowPolicy());

        // The accept button's id comes from the common library's R class, not the app's, because
        // the dialog layout is defined there.
        dialog.findViewById(com.ixtafen.common.R.id.ewc_pp_accept).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(canShowPolicy());

        // Clearing ShadowDialog's record means the null below can only come from the second launch
        // showing no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void japanAgreesWithoutADialog() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        // The finally restores the default locale even if setup throws, so later tests do not run
        // under Japan.
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            Locale.setDefault(before);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, canShowPolicy());
    }
}
