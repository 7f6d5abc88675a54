package com.ixtafen.ad.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows the ad images: decodes a local file (a path or a file:// URL) on the calling background
 * thread, keeps the bitmap in a memory cache and sets it on the view, on the main thread, only if
 * the view is still tagged with that path.
 */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    /**
     * While true, loads are dropped.
     */
    public static volatile boolean destroyed = false;

    /**
     * Sized in bytes: a ninth of the heap limit.
     */
    public static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 9)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.isRecycled() ? 0 : value.getByteCount();
                }
            };

    public void load(String path, ImageView view) {
        if (destroyed) return;
        Bitmap cached = memoryCache.get(path);
        if (cached == null || cached.isRecycled()) {
            cached = BitmapFactory.decodeFile(Uri.parse(path).getPath());
            if (cached == null) return;
            memoryCache.put(path, cached);
        }
        final Bitmap bitmap = cached;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && path.equals(view.getTag()) && !bitmap.isRecycled()) {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
