package com.ew.sdk.nads.service;

import android.util.SparseArray;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad configuration the app ships (assets/ew_ad_config.json): for each ad type the units that
 * serve it, in waterfall order, each with its network ("name"), unit id ("adId"), eCPM floor
 * ("score") and optional daily cap ("max_impressions"); plus the banner style, the age dialog's
 * policy link, and the ad controls ("close_init": "type_name" entries kept from
 * starting, "type_name" or unit id entries from loading; "frequency": show one ad of a type per this many requests of a page).
 */
public class AdConfigService {
    public static final String CONFIG_ASSET = "ew_ad_config.json";

    public static int banner_style;

    private static AdConfigService instance;

    /**
     * Type hash -> its units in configuration order.
     */
    public final SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>();
    /**
     * Unity Ads units by ("unityads" + zone).hashCode(), as UnityAdSdk looks them up.
     */
    public final SparseArray<AdBase> adDatas_AdIds = new SparseArray<>();
    public final Map<String, Long> adLastShowTimeMap = new ConcurrentHashMap<>();
    public String unityGameId;
    public String policyUrl;
    final Set<String> closeInit = new HashSet<>();
    final Set<String> closeLoad = new HashSet<>();
    final Map<String, Integer> frequency = new HashMap<>();
    private boolean loaded;

    public static synchronized AdConfigService getInstance() {
        if (instance == null) {
            instance = new AdConfigService();
        }
        return instance;
    }

    /**
     * Reads the configuration once, or again when forced. Returns whether it was (re)read.
     */
    public synchronized boolean initConfig(boolean force) {
        if (loaded && !force) {
            return false;
        }
        try (InputStream in = AppStart.mApp.getAssets().open(CONFIG_ASSET)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            parse(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
            loaded = true;
            return true;
        } catch (Exception e) {
            DLog.e("AdConfigService: no ad configuration", e);
            return false;
        }
    }

    public synchronized void parse(JSONObject json) {
        allAdDatas.clear();
        adDatas_AdIds.clear();
        closeInit.clear();
        closeLoad.clear();
        frequency.clear();
        banner_style = json.optInt("banner_style", 0);
        policyUrl = json.optString("policy_url", null);
        JSONObject ads = json.optJSONObject("ads");
        if (ads != null) {
            for (Iterator<String> types = ads.keys(); types.hasNext(); ) {
                String type = types.next();
                JSONArray units = ads.optJSONArray(type);
                ArrayList<AdsData> list = new ArrayList<>();
                for (int i = 0; units != null && i < units.length(); i++) {
                    JSONObject unit = units.optJSONObject(i);
                    AdsData ad = new AdsData();
                    ad.type = type;
                    ad.name = unit.optString("name");
                    ad.adId = unit.optString("adId");
                    ad.score = unit.optDouble("score", 0);
                    ad.current_impressions.max_impressions = unit.optInt("max_impressions", Integer.MAX_VALUE);
                    if (AppStart.mApp != null) {
                        AdImpressionsUtil.restore(ad);
                    }
                    if ("unityads".equals(ad.name)) {
                        String[] parts = ad.adId.split("_");
                        unityGameId = parts[0];
                        if (parts.length > 1) {
                            adDatas_AdIds.put((ad.name + parts[1]).hashCode(), ad);
                        }
                    }
                    list.add(ad);
                }
                allAdDatas.put(type.hashCode(), list);
            }
        }
        addAll(closeInit, json.optJSONArray("close_init"));
        addAll(closeLoad, json.optJSONArray("close_load"));
        JSONObject frequencies = json.optJSONObject("frequency");
        if (frequencies != null) {
            for (Iterator<String> types = frequencies.keys(); types.hasNext(); ) {
                String type = types.next();
                frequency.put(type, frequencies.optInt(type, 1));
            }
        }
    }

    private static void addAll(Set<String> set, JSONArray values) {
        for (int i = 0; values != null && i < values.length(); i++) {
            set.add(values.optString(i));
        }
    }

    /**
     * The configured unit an ad stands for (the one whose counters and times are kept), or the ad
     * itself when it is not configured.
     */
    public AdBase replaceAd(AdBase ad) {
        ArrayList<AdsData> list = ad.type == null ? null : allAdDatas.get(ad.type.hashCode());
        if (list != null) {
            for (AdsData data : list) {
                if (data == ad || (data.name.equals(ad.name) && data.adId.equals(ad.adId))) {
                    return data;
                }
            }
        }
        return ad;
    }

    /**
     * 1 when a rewarded video can be shown on the page, 2 when only an offer wall can, else 0.
     */
    public int hasVideoOrTask(String page) {
        if (AdManager.getInstance().hasVideo(page)) {
            return 1;
        }
        return AdManager.getInstance().hasOfferWall(page) ? 2 : 0;
    }
}
