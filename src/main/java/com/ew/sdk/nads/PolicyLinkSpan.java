/*
 * A clickable text span that opens its url in whatever app handles ACTION_VIEW, launched from the
 * given activity, and draws the link without an underline.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PolicyLinkSpan extends ClickableSpan {
    public PolicyLinkSpan(AdManager adManager, String url, Activity activity) {
        this.adManager = adManager;
        this.url = url;
        this.activity = activity;
    }

    public final AdManager adManager;
    public final String url;
    public final Activity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.url));

        // startActivity throws ActivityNotFoundException if no installed app can handle the url.
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
