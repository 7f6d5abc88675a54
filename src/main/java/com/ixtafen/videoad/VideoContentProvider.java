/*
 * Content provider that serves the ad videos. It opens the asset under videoad/ named by the URI's
 * last path segment and returns its file descriptor, so a player can read it by content URI. Its
 * onCreate also sets VideoEntry.prefs, which VideoEntry and VideoAd read. Queries and writes all
 * return null or zero.
 */
package com.ixtafen.videoad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        VideoEntry.prefs = getContext().getSharedPreferences(".videoad", Context.MODE_PRIVATE);
        return false;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        @SuppressWarnings("ConstantConditions")
        AssetManager assets = getContext().getAssets();
        String name = uri.getLastPathSegment();
        if(name == null) throw new FileNotFoundException();

        AssetFileDescriptor fd = null;
        try {
            // openFd fails for assets stored compressed; null is then returned, and VideoAd's
            // probe directs playback to the copied files instead.
            fd = assets.openFd("videoad/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fd;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
