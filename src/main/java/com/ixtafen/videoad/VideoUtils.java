/*
 * Static helpers for the video ad: probing and copying the videoad asset folder, building a store
 * intent, and small parse and stream utilities. canOpenAsset and copyAssetsToFiles back VideoAd's
 * choice between the content URI and a copy in internal files. buildMarketIntent always returns an
 * https store intent, bound to a com.android* store app when one resolves both the market and the
 * https intents.
 */
package com.ixtafen.videoad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

class VideoUtils {

    /**
     * Returns true only when the asset named by the URI's last segment opens as a file descriptor;
     * the descriptor is closed at once, because only the check is needed.
     */
    public static boolean canOpenAsset(Context context, Uri uri) {
        AssetManager assets = context.getAssets();
        String name = uri.getLastPathSegment();
        if(name == null) return false;
        try {
            AssetFileDescriptor afd = assets.openFd("videoad/" + name);
            afd.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 8192-byte chunks until read returns -1; the caller opens and closes both
        // streams.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    /**
     * Copies each file in videoad/ to the files directory under the same name, replacing any
     * existing file; an IOException ends the loop, so later files are not copied.
     */
    public static void copyAssetsToFiles(Context context)  {
        try {
            AssetManager assets = context.getAssets();
            String[] assetList = assets.list("videoad");
            File filesFolder = context.getFilesDir();
            for (String name : assetList) {
                try (InputStream is = assets.open("videoad/" + name);
                     OutputStream os = new FileOutputStream(new File(filesFolder, name))) {
                    copyStream(is, os);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Intent buildMarketIntent(Context context, String pkg, String referrer) {
        if (TextUtils.isEmpty(referrer)) referrer = context.getPackageName();
        // Only the last slash-separated part of the referrer goes into utm_content, so "a/b/c"
        // gives "c"; a null or empty referrer uses the caller's package name.
        String[] splits = referrer.split("/");
        // %3D and %26 are the encoded = and &, so the utm pairs stay inside the single referrer
        // parameter value.
        referrer = "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_content%3D" + splits[splits.length - 1];
        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // 选一个最佳的应用商店（例如com.android.vending）
        String bestMarket = "com.android.vending";
        boolean hasAndroidMarket = false;
        // The market: intent is used only to look for a store app; the returned intent always uses
        // the https store page.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(action, 0);
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                // The first resolver whose package starts with "com.android" is chosen, and other
                // stores are ignored.
                if (info.activityInfo != null && info.activityInfo.packageName != null && info.activityInfo.packageName.startsWith("com.android")) {
                    bestMarket = info.activityInfo.packageName;
                    hasAndroidMarket = true;
                    break;
                }
            }
        }

        // 兜底：直接走网页
        action = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + referrer));
        if (hasAndroidMarket) {
            // 为action指定最佳商店包名
            action.setPackage(bestMarket);
            // If the chosen package cannot handle the https link, a fresh intent without a package
            // is returned, and the system picks the handler.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(action, 0);
            if (infos == null || infos.size() <= 0) {
                // 如果该商店无法打开此链接，则不指定包名
                action = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + referrer));
            }
        }
        return action;
    }

    public static int parseIntSafe(String txt) {
        try {
            // Returns 0 for null, empty or non-numeric text; VideoAd treats 0 as an unknown
            // duration.
            return Integer.parseInt(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException means the package is not installed; loadVideos gives installed
            // packages weight -1.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each line, including the last, gets a trailing newline, which JSON parsing ignores.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }
}
