package com.ew.sdk.nads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.sdk.nads.model.AdsData;
import com.fineboost.core.plugin.AppStart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps each ad unit's impressions of the day across launches (preferences file
 * "ew_ad_impressions", value "yyyyMMdd:count").
 */
public class AdImpressionsUtil {
    private static SharedPreferences prefs() {
        return AppStart.mApp.getSharedPreferences("ew_ad_impressions", Context.MODE_PRIVATE);
    }

    private static String key(AdsData ad) {
        return ad.type + "_" + ad.name + "_" + ad.adId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void save(AdsData ad) {
        prefs().edit().putString(key(ad), today() + ":" + ad.current_impressions.had_impressions).apply();
    }

    /**
     * Sets the unit's impressions to those stored today; a new day starts from 0.
     */
    public static void restore(AdsData ad) {
        String value = prefs().getString(key(ad), null);
        String prefix = today() + ":";
        ad.current_impressions.had_impressions = value != null && value.startsWith(prefix)
                ? Integer.parseInt(value.substring(prefix.length())) : 0;
    }
}
