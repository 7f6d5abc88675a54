/*
 * Download listener tied to one ImageView: when a download reports status 2, it passes the saved
 * file path and the original URL to ImageLoader.showBitmap, and it ignores other results.
 */
package com.ixtafen.service.core;

import android.widget.ImageView;

import androidx.annotation.NonNull;

class ImageDownloadCallback extends FileDownloader.DownloadListener {

    final ImageLoader imageLoader;
    final ImageView view;

    ImageDownloadCallback(ImageLoader loader, ImageView view) {
        imageLoader = loader;
        this.view = view;
    }

    @Override
    public void onComplete(@NonNull FileDownloader.DownloadInfo downloadInfo, @NonNull FileDownloader.DownloadResult result) {
        if(result.status == 2) {
            imageLoader.showBitmap(view, downloadInfo.filePath, downloadInfo.url);
        }
    }
}
