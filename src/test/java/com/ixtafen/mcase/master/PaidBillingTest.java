/*
 * Runs Unity's purchases with StandInPurchases set to paid. Before each case a new RSA key pair is
 * made and purchases are signed with its private key. MainActivity is set up, and the public key
 * is put in CoreSdk.localConfig.googlePublicKey. Product details are queried once and the looper
 * is idled. The cases read the printed log to see a paid buy reported, tracked and consumed. They
 * also check that the restore drops tokens already in the reward history, and tap the billing
 * screen's consume button around a refresh. paid and signer are static, so they are reset after
 * each case.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPurchases;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.iap.PurchasesResult;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.ixtafen.lib.ui.billing.IIxtafenBillingActivity;
import com.ixtafen.lib.ui.billing.R;

import easy.core.common.app.util.PrefsStore;
import internal.sdk.modules.core.CoreSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Unity's purchases with the store stand-in set to paid, signed by a test key the app is given. */
@RunWith(RobolectricTestRunner.class)
public class PaidBillingTest {
    private MainActivity activity;
    private UnityAgentProxyCollection proxy;

    @Before
    public void payWithATestKey() throws Exception {
        // RSA with the provider's default key size, used only within this case.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StandInPurchases.paid = true;
        // Signs the UTF-8 bytes of the purchase data with SHA1withRSA and returns the signature in
        // Base64. Checked failures are wrapped in IllegalStateException.
        StandInPurchases.signer = data -> {
            try {
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(keys.getPrivate());
                signature.update(data.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(signature.sign());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        // Not destroyed: MainActivity.destroy ends the process.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup and before any purchase. The value is the Base64 form of the key's
        // X.509-encoded public key bytes.
        CoreSdk.localConfig.googlePublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        proxy = UnityAgent.getInstance().getProxy();
        // The details query's answer is ignored; idling lets the query finish.
        proxy.onQueryDetails(activity, 0, new ArrayList<>(), result -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaid() {
        // Static switches, reset so the next case starts from the values set in @Before.
        StandInPurchases.paid = false;
        StandInPurchases.signer = null;
    }

    @Test
    public void aPaidPurchaseIsReportedWithState0AndItsTokenStoredOnce() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            proxy.onBuy(activity, "inapp_diamond_2", 0, answer -> { });
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Matches the update message for a paid buy. Group 1 captures the order id, of the form
        // GPA.standin.inapp_diamond_2.<digits>.
        Matcher update = Pattern.compile("\\[unity] message 0 1 \\[0,1,\"(GPA\\.standin\\.inapp_diamond_2\\.\\d+)\",\"inapp_diamond_2\",\\d+]").matcher(text);
        assertTrue(text, update.find());
        assertTrue(text, text.contains("[adjust] trackEvent ftp3qq"));
        // The token is "token" followed by the rest of the order id. For example,
        // GPA.standin.inapp_diamond_2.17 gives token.inapp_diamond_2.17.
        String token = "token" + update.group(1).substring("GPA.standin".length());
        assertTrue(text, text.contains("[billing] consumeAsync " + token + " -> OK"));
        // The reward history must hold exactly this one token, as a JSON array.
        assertEquals("[\"" + token + "\"]", PrefsStore.Companion.getInstance().getString("inapp_reward_history", null));
    }

    @Test
    public void theRestoreSkipsTokensAlreadyRewarded() {
        // Bought once and rewarded, so its token goes into the reward history.
        proxy.onBuy(activity, "noads", 0, answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
        List<PurchasesResult> answers = new ArrayList<>();

        proxy.onQueryPurchases(activity, 0, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting the history to an empty array makes the same owned purchase count as not yet
        // rewarded.
        PrefsStore.Companion.getInstance().put("inapp_reward_history", "[]");
        proxy.onQueryPurchases(activity, 0, answers::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answers.size());
        assertEquals(0, answers.get(0).code);
        // In the first query the noads token is already in the history, so it is left out.
        assertEquals(0, answers.get(0).purchases.size());
        assertEquals(0, answers.get(1).code);
        assertEquals(1, answers.get(1).purchases.size());
        assertEquals("noads", answers.get(1).purchases.get(0).productCode);
    }

    @Test
    public void theBillingScreensConsumeFindsItsRowAgainAfterARefresh() {
        proxy.onBuy(activity, "noads", 0, answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
        IIxtafenBillingActivity screen = Robolectric.buildActivity(IIxtafenBillingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The row count before either consume.
        int owned = list.getAdapter().getItemCount();
        // A row's consume button, kept across the refresh below.
        View consume = list.getChildAt(0).findViewById(R.id.tvConsume);

        // Tapped after a refresh dropped its row: it has no position then, and nothing is consumed.
        screen.findViewById(R.id.tvQuery).performClick();
        consume.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stale tap changes nothing, so the count is the same.
        assertEquals(owned, list.getAdapter().getItemCount());

        // A refresh while the consume is pending.
        list.getChildAt(0).findViewById(R.id.tvConsume).performClick();
        screen.findViewById(R.id.tvQuery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The consume still completes after the refresh, leaving one row fewer.
        assertEquals(owned - 1, list.getAdapter().getItemCount());
    }
}
