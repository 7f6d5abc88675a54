package com.ixtafen.ad.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import storage.BackgroundExecutor;

/**
 * Fetches ad material into the app's cache, once per URL: http(s) URLs over HttpURLConnection,
 * file:// URLs (file:///android_asset/... for the app's assets) by copying. A file is stored under
 * the hash of its URL plus the URL's extension, so getFile finds it again without a download.
 * init must have been called before any other member is used.
 */
public class FileDownloader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private volatile boolean stopped = false;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static File getFile(@Nullable String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return getFileByHash(md5(String.valueOf(url)), dot < 0 ? "" : name.substring(dot));
    }

    public static File getFileByHash(String hash, String suffix) {
        return new File(new File(appContext.getCacheDir(), "ixtafen_ad"), hash + suffix);
    }

    /**
     * Reports once, on a background thread: FINISHED with the file's path when it is in the cache
     * (already or now), FAILED otherwise. Nothing is reported after stop.
     */
    public void download(@Nullable String url, @NonNull DownloadCallback callback) {
        BackgroundExecutor.execute(() -> {
            if (stopped) return;
            File file = getFile(url);
            boolean done = file.exists() || fetch(url, file);
            if (!stopped) {
                callback.onStatusChanged(new DownloadResult(file.getAbsolutePath()),
                        new DownloadStatus(done ? DownloadStatus.FINISHED : DownloadStatus.FAILED));
            }
        });
    }

    /**
     * Ends this downloader: a download under way is dropped and queued ones do not start.
     */
    public void stop() {
        stopped = true;
    }

    // Written to a temporary file first, so a broken download never looks like a cached file.
    private boolean fetch(@Nullable String url, File file) {
        if (url == null) return false;
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            InputStream in;
            if (url.startsWith(ASSET_PREFIX)) {
                in = appContext.getAssets().open(url.substring(ASSET_PREFIX.length()));
            } else if (url.startsWith("file://")) {
                in = new FileInputStream(Uri.parse(url).getPath());
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15_000);
                connection.setReadTimeout(30_000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                in = connection.getInputStream();
            }
            file.getParentFile().mkdirs();
            try (InputStream input = in; OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    if (stopped) throw new IOException("stopped");
                    out.write(buffer, 0, count);
                }
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAd", "download failed: " + url, e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface DownloadCallback {
        void onStatusChanged(@NonNull DownloadResult result, @NonNull DownloadStatus status);
    }

    public static class DownloadResult {
        /** Where the file is, or would be, in the cache. */
        public final String path;

        public DownloadResult(String path) {
            this.path = path;
        }
    }

    public static class DownloadStatus {
        public static final int FINISHED = 2;
        public static final int FAILED = -1;

        public final int state;

        public DownloadStatus(int state) {
            this.state = state;
        }
    }
}
