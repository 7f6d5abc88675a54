/*
 * Checks how PrivacyActivity chooses the bundled HTML page for its WebView and the title for its
 * header. It tries two sources: the path of a view link, and, when there is no link, the "model"
 * and "title" extras. It also checks that the close button finishes the activity.
 */
package com.ixtafen.mcase.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * setup() runs create, start, resume and visible, so the page load in the activity's start-up
     * has already happened when the helpers read the views.
     */
    private static PrivacyActivity open(Intent intent) {
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static String loaded(PrivacyActivity activity) {
        // The shadow only records the URL handed to loadUrl; nothing is rendered, so the
        // assertions compare asset paths.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static CharSequence title(PrivacyActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText();
    }

    @Test
    public void aLinkShowsThePolicyOrTheTermsByItsPathAndCloseFinishes() {
        // The link path "private_policy" selects the privacy page and the default English title.
        PrivacyActivity policy = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ew://com.ixtafen.mcase.master/private_policy")));
        assertEquals("file:///android_asset/policy_html/privacypolicy.html", loaded(policy));
        assertEquals("Privacy Policy", title(policy));

        PrivacyActivity terms = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ew://com.ixtafen.mcase.master/terms")));
        assertEquals("file:///android_asset/policy_html/termsofservice.html", loaded(terms));
        assertEquals("Terms of Service", title(terms));

        // Clicking close only marks the activity finishing; under Robolectric it is not destroyed
        // until its controller is driven further.
        terms.findViewById(R.id.ivClose).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void withoutALinkTheModelExtraChoosesThePageAndTheTitleExtraNamesIt() {
        // With no data URI, model 2 selects the terms page, and the title extra replaces the
        // default title.
        Intent intent = new Intent().putExtra("model", 2).putExtra("title", "Rules");
        // setClassName makes the intent explicit, because it has no action or data to resolve by.
        intent.setClassName("com.ixtafen.mcase.master", PrivacyActivity.class.getName());
        PrivacyActivity terms = open(intent);
        assertEquals("file:///android_asset/policy_html/termsofservice.html", loaded(terms));
        assertEquals("Rules", title(terms));

        // An empty intent has no link and no extras, so both page and title fall back to the
        // privacy policy.
        PrivacyActivity policy = open(new Intent());
        assertEquals("file:///android_asset/policy_html/privacypolicy.html", loaded(policy));
        assertEquals("Privacy Policy", title(policy));
    }
}
