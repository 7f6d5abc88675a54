/*
 * One ad video from the JSON config: its asset name, advertised package, optional link and a
 * weight that orders play. loadVideos keeps only entries whose asset exists in videoad/. It forces
 * weight -1 for installed packages and lets a weight stored in prefs override the config for the
 * others. It then shuffles and sorts the list so that higher weights come first. markWatched
 * stores -1 for the package, and later loads pick that up.
 */
package com.ixtafen.videoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VideoEntry implements Comparable<VideoEntry> {

    /**
     * Assigned in VideoContentProvider.onCreate; loadVideos and markWatched need it to be set.
     */
    public static SharedPreferences prefs;

    private static final Random random = new Random();
    /**
     * File names under videoad/, listed on the first loadVideos call and then reused; if listing
     * fails the list stays empty and is retried on the next call.
     */
    private static final List<String> assetNames = new ArrayList<>();

    public String name;
    public String packageName;
    public String customLink;
    public int weight;

    private static VideoEntry parse(JSONObject node) throws JSONException {
        VideoEntry videoEntry = new VideoEntry();
        videoEntry.name = node.getString("name");
        videoEntry.packageName = node.getString("pkg");
        // optString and optInt give "" and 0 for absent keys, so only name and pkg are required.
        videoEntry.customLink = node.optString("customLink");
        videoEntry.weight = node.optInt("weight");
        return videoEntry;
    }

    public static List<VideoEntry> loadVideos(Context context, String content) {
        if (assetNames.isEmpty()) {
            try {
                String[] list = context.getAssets().list("videoad");
                assetNames.clear();
                assetNames.addAll(Arrays.asList(list));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<VideoEntry> videos = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(content);
            for (int i = 0; i < json.length(); i++) {
                VideoEntry entry;
                try {
                    entry = VideoEntry.parse(json.getJSONObject(i));
                } catch (JSONException e) {
                    // An entry without name or pkg is skipped; the others are still loaded.
                    e.printStackTrace();
                    continue;
                }
                if (!assetNames.contains(entry.name)) {
                    Log.w("VideoAd", "has no such video resource:" + entry.name);
                    continue;
                }
                if (VideoUtils.isPackageInstalled(context, entry.packageName)) {
                    entry.weight = -1;
                } else {
                    // -100 means nothing is stored; any stored value, such as the -1 that
                    // markWatched writes, replaces the weight from the config.
                    int weight = prefs.getInt(entry.packageName, -100);
                    if(weight != -100) {
                        entry.weight = weight;
                    }
                }
                videos.add(entry);
            }
            // Shuffled first, so the stable sort leaves equal weights in random order.
            Collections.shuffle(videos, random);
            Collections.sort(videos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videos;
    }

    @Override
    public int compareTo(@NonNull VideoEntry o) {
        // Higher weight sorts first, so weights 0, 5 and -1 sort as 5, 0, -1. Ties are equal;
        // loadVideos shuffles before sorting.
        if (o.weight == weight) {
            return 0;
        }
        return o.weight - weight;
    }

    public void markWatched() {
        // The write is skipped when the weight is already -1, as it is for installed packages. The
        // value is stored under the package name, so every entry with that package loads as
        // watched.
        if (weight != -1) {
            prefs.edit().putInt(packageName, -1).apply();
            weight = -1;
        }
    }
}
