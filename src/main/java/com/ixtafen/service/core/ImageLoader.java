/*
 * Loads images into ImageViews. display tags the view with the URL and moves the work to a
 * background executor. There, http URLs are served from the downloader's file or downloaded first,
 * and any other string is treated as a local path. Decoded bitmaps are kept in a process-wide
 * LruCache keyed by file path and are posted to the main thread only if the view's tag still
 * matches. A static paused flag, set by clearCache and reset by getInstance, makes display,
 * loadImage and applyBitmap return early.
 */
package com.ixtafen.service.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

import v1.BackgroundExecutor;

public class ImageLoader {

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * The budget is a ninth of the heap limit in bytes, matching sizeOf, which counts bitmap
     * bytes; a 268435456-byte heap gives 29826161.
     */
    private static final int cacheSize = maxMemory / 9;
    private static LruCache<String, Bitmap> memoryCache;

    private static final ImageLoader instance = new ImageLoader();

    private static final FileDownloader downloader = new FileDownloader();
    private static boolean paused = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = memoryCache.get(filePath);
        // A recycled cached bitmap counts as a miss and is decoded again; if decoding yields
        // nothing, the cached value is returned as is, so callers check isRecycled.
        if(bitmap == null || bitmap.isRecycled()) {
            Bitmap decoded = BitmapFactory.decodeFile(Uri.parse(filePath).getPath());
            if(decoded != null && !decoded.isRecycled()) {
                memoryCache.put(filePath, decoded);
                return decoded;
            }
        }
        return bitmap;
    }

    private ImageLoader() {
        if(memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }


                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Null or recycled bitmaps weigh zero, so they take nothing from the byte
                    // budget.
                    if(value == null || value.isRecycled()) return 0;
                    return value.getByteCount();
                }
            };
        }
    }

    public static ImageLoader getInstance() {
        // Fetching the instance resumes a loader that clearCache paused.
        paused = false;
        return instance;
    }

    private void loadImage(String url, ImageView view) {
        if (paused) return;

        if(url.startsWith("http")) {
            File file = FileDownloader.getFile(url);
            if(!file.exists()) {
                downloader.setCanDownloadSyncLikeFile(true);
                downloader.download(url, new ImageDownloadCallback(this, view));
            } else {
                showBitmap(view, file.getAbsolutePath(), url);
            }
        } else {
            showBitmap(view, url, url);
        }
    }

    private static void applyBitmap(Bitmap bitmap, ImageView view) {
        if (paused) return;
        if (!bitmap.isRecycled())
            view.setImageBitmap(bitmap);
    }

    final void showBitmap(ImageView view, final String filePath, final String tag) {
        Bitmap bitmap = loadBitmap(filePath);
        if(bitmap != null && !bitmap.isRecycled()) {
            // Decoding happens on the calling background thread. The view, its tag too, is touched
            // only on the main thread.
            mainHandler.post(() -> {
                // A newer display call on the same view replaces the tag, so a result for the old
                // URL is dropped; clearing the tag makes any later post for this URL skip as well.
                if (!tag.equals(view.getTag())) return;
                view.setTag(null);
                applyBitmap(bitmap, view);
            });
        }
    }

    public void display(final ImageView view, final String url) {
        if (paused) return;

        // The tag is set on the caller's thread before the background load starts, so showBitmap
        // can detect a view that has since been given another URL.
        view.setTag(url);
        BackgroundExecutor.execute(() -> loadImage(url, view));
    }

    public void clearCache() {
        paused = true;
        if (memoryCache.size() > 0) {
            memoryCache.evictAll();
        }
    }

}
