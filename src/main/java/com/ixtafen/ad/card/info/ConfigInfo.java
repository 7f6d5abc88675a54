/*
 * Holds the settings and the ad list for one slot, keeping out any ad whose package is already
 * installed on the device. addAdInfo() filters on insert, and refresh() re-filters and sorts by
 * descending weight. canShow() refreshes before reporting whether any ad remains, and allAd()
 * expands the list into a repeated rotation.
 */
package com.ixtafen.ad.card.info;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigInfo {
    public boolean isOpen;
    public String title;
    public int offset = 3;
    public int cdTime = 60;
    public int maxShow = 2;
    public long closeStartDelay = 3000;
    public int loopCount = 3;
    public List<AdInfo> adList = new ArrayList<>();

    /**
     * Stores a copy, not the caller's object; only an ad added to an empty list is marked current.
     */
    public void addAdInfo(Context context, AdInfo adInfo) {
        if (!queryInstalled(context, adInfo.pkg)) {
            AdInfo info = new AdInfo().copy(adInfo);
            info.isCurrentItem = adList.isEmpty();
            adList.add(info);
        }
    }

    public List<AdInfo> allAd(Context context) {
        if (adList == null || adList.isEmpty()) return new ArrayList<>();
        List<AdInfo> ads = new ArrayList<>();
        // With more than one ad, the list is repeated loopCount times
        if (this.adList.size() > 1) {
            // E.g. two ads with loopCount 3 give six entries, each ad object appearing three
            // times; loopCount 0 or less gives an empty list.
            for (int i = 0; i < loopCount; i++) {
                ads.addAll(this.adList);
            }
        } else {
            ads.addAll(this.adList);
        }
        // Clears the current mark on the stored ads, which are the same objects held by the
        // returned list.
        for (AdInfo info : this.adList) info.isCurrentItem = false;
        return ads;
    }

    public boolean canShow(Context context) {
        if (!isOpen) return false;
        refresh(context);
        return adList != null && !adList.isEmpty();
    }

    public void refresh(Context context) {
        if (adList != null && !adList.isEmpty()) {
            List<AdInfo> old = new ArrayList<>(adList);
            List<AdInfo> temp = new ArrayList<>();
            for (AdInfo adInfo : old) {
                if (!queryInstalled(context, adInfo.pkg)) temp.add(adInfo);
            }
            // Collections.sort is stable, so ads of equal weight keep their prior order.
            Collections.sort(temp, ConfigInfo::compareByWeight);
            adList.clear();
            adList.addAll(temp);
        }
    }

    public void setWeight(AdInfo info) {
        if (adList != null && !adList.isEmpty()) {
            for (AdInfo adInfo : adList) {
                // Every ad with a matching package receives the weight.
                if (adInfo.pkg.equals(info.pkg)) adInfo.weight = info.weight;
            }
        }
    }

    // Descending by weight
    public static int compareByWeight(AdInfo o1, AdInfo o2) {
        return Integer.compare(o2.weight, o1.weight);
    }

    private Boolean queryInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is reported
            // as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getTitle() {
        return title;
    }
}
