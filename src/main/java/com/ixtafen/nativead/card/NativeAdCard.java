package com.ixtafen.nativead.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParseException;
import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.adapter.CardPagerAdapter;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.ad.core.FileDownloader;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.event.AnalyticsTracker;

/**
 * The native ad card: a dialog of promotion cards, paged sideways, from the "nativeAdCard" online
 * config (a ConfigInfo in JSON). Its gates count within one run of the app: the first offset
 * checks answer no, a show needs cdTime seconds since the last one, and at most maxShow are shown.
 */
public class NativeAdCard {
    private static final String TAG = "IxtafenAdCard";

    @Nullable
    private static volatile ConfigInfo config;
    private static volatile boolean autoEvent = false;
    private static int checks = 0;
    private static int shows = 0;
    private static long lastShowTime = 0;
    @Nullable
    private static Dialog dialog;

    /**
     * On: each card shown (nac_show) and clicked (nac_click) is sent to the analytics tracker.
     */
    public static void setAutoEvent(boolean autoEvent) {
        NativeAdCard.autoEvent = autoEvent;
    }

    /**
     * A null, empty or broken config leaves no ad. Ads whose app is installed are left out.
     */
    public static synchronized void initConfig(Activity activity, @Nullable String json) {
        FileDownloader.init(activity);
        config = null;
        if (TextUtils.isEmpty(json)) return;
        try {
            ConfigInfo info = GsonHolder.gson().fromJson(json, ConfigInfo.class);
            if (info == null) return;
            List<AdInfo> ads = info.adList;
            info.adList = new ArrayList<>();
            if (ads != null) {
                for (AdInfo ad : ads) info.addAdInfo(activity, ad);
            }
            config = info;
        } catch (JsonParseException e) {
            IxtafenLog.logLibError(TAG, "nativeAdCard config not read", e);
        }
    }

    public static synchronized boolean hasAd(Activity activity) {
        ConfigInfo info = config;
        if (info == null || !info.canShow(activity)) return false;
        checks++;
        if (checks <= info.offset || shows >= info.maxShow) return false;
        return shows == 0 || SystemClock.elapsedRealtime() - lastShowTime >= info.cdTime * 1000L;
    }

    /**
     * Puts the cards up unless the config has none or they are up already; the gates are hasAd's.
     */
    public static synchronized void show(Activity activity) {
        ConfigInfo info = config;
        if (info == null || !info.canShow(activity)) return;
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) return;
        FileDownloader.init(activity);
        List<AdInfo> ads = info.allAd(activity);
        ads.get(0).isCurrentItem = true;
        dialog = createDialog(activity, info, ads);
        dialog.show();
        shows++;
        lastShowTime = SystemClock.elapsedRealtime();
        track("nac_show", ads.get(0));
    }

    private static Dialog createDialog(Activity activity, ConfigInfo info, List<AdInfo> ads) {
        Dialog cards = new Dialog(activity);
        cards.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cards.setContentView(R.layout.nac_dialog_card);
        cards.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) cards.findViewById(R.id.nacTitle)).setText(info.getTitle());

        CardPagerAdapter adapter = new CardPagerAdapter(ads, info);
        adapter.setOnClickListener((index, ad) -> open(activity, ad));
        RecyclerView pager = cards.findViewById(R.id.nacPager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private AdInfo current = ads.get(0);

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                View snapped = snapHelper.findSnapView(layoutManager);
                if (state != RecyclerView.SCROLL_STATE_IDLE || snapped == null) return;
                AdInfo ad = ads.get(layoutManager.getPosition(snapped));
                if (ad == current) return;
                // The adapter plays the current card's video and pauses the others.
                current.isCurrentItem = false;
                ad.isCurrentItem = true;
                current = ad;
                adapter.notifyDataSetChanged();
                track("nac_show", ad);
            }
        });

        // Neither the close control nor the back key closes the cards before closeStartDelay.
        cards.setCancelable(false);
        View close = cards.findViewById(R.id.nacClose);
        close.setOnClickListener(v -> cards.dismiss());
        close.postDelayed(() -> {
            close.setVisibility(View.VISIBLE);
            cards.setCancelable(true);
        }, info.closeStartDelay);
        cards.setOnDismissListener(d -> adapter.onDestroy());
        return cards;
    }

    // The ad's link, or without one the store page of its package.
    private static void open(Activity activity, AdInfo ad) {
        track("nac_click", ad);
        Uri uri = Uri.parse(TextUtils.isEmpty(ad.link) ? "market://details?id=" + ad.pkg : ad.link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IxtafenLog.logLibError(TAG, "nothing opens " + uri, e);
        }
    }

    private static void track(String event, AdInfo ad) {
        if (!autoEvent) return;
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", ad.adId);
        params.put("pkg", ad.pkg);
        params.put("ad_group_id", ad.ad_group_id);
        params.put("ad_material_id", ad.ad_material_id);
        params.put("ad_material_type", ad.ad_material_type);
        AnalyticsTracker.logEvent(event, params);
    }
}
