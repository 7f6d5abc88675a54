/*
 * Checks Unity's purchase calls through the UnityAgent proxy while purchases stay unpaid. One case
 * queries product details and reads the first catalogue entry. The other buys a known product and
 * then an unknown one, capturing System.out to read the lines the billing, firebase and unity
 * layers print. Each call answers through a callback that appends to a list. The main looper is
 * idled so posted answers and messages are delivered.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductDetails;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Unity's purchases with the store stand-in as it is: nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void onQueryDetailsAnswersTheNineProductsOfTheCatalogue() {
        // Not destroyed: MainActivity.destroy ends the process.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ProductsResult> answers = new ArrayList<>();

        // An empty list of codes still returns the whole catalogue of nine products.
        UnityAgent.getInstance().getProxy().onQueryDetails(activity, 0, new ArrayList<>(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).code);
        assertEquals(9, answers.get(0).products.size());
        ProductDetails diamonds = answers.get(0).products.get(0);
        assertEquals("inapp_diamond_2", diamonds.code);
        assertEquals("Diamonds x2", diamonds.title);
        assertEquals("$1.99", diamonds.price);
        // In micros, $1.99 is 1.99 × 1,000,000 = 1,990,000.
        assertEquals(1_990_000L, diamonds.priceAmountMicros);
    }

    @Test
    public void onBuyAnswersAtOnceThenAnUnpaidPurchaseUpdateAndNoneForAnUnknownProduct() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        List<InAppResponse> answers = new ArrayList<>();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream, so each line reaches the buffer as soon as it is printed.
        // System.out is restored in finally even if an assert fails.
        System.setOut(new PrintStream(printed, true));
        try {
            proxy.onBuy(activity, "inapp_diamond_2", 0, answers::add);
            // The answer arrives synchronously, before any idle.
            assertEquals(1, answers.size());
            assertEquals(0, answers.get(0).code);
            // The purchase update message has not been printed before the looper is idled.
            assertTrue("the update comes later", !printed.toString().contains("[unity] message 0 1"));
            shadowOf(Looper.getMainLooper()).idle();
            proxy.onBuy(activity, "inapp_unknown", 0, answers::add);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        // The unknown product is still answered, with code 0.
        assertEquals(2, answers.size());
        assertEquals(0, answers.get(1).code);
        String text = printed.toString();
        assertTrue(text, text.contains("[billing] launchBillingFlow inapp_diamond_2 -> USER_CANCELED"));
        assertTrue(text, text.contains("[firebase] logEvent pay_cancel"));
        // Splitting with limit -1 and subtracting one counts occurrences, so exactly one such
        // update was printed across both buys.
        assertEquals(text, 1, text.split("\\[unity\\] message 0 1 \\[1,0]", -1).length - 1);
        // No billing flow is launched for the unknown product.
        assertTrue(text, !text.contains("launchBillingFlow inapp_unknown"));
    }
}
