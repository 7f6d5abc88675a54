/*
 * Resolves app-private directories and file paths under a UnitySaved folder, building the base
 * files and cache locations once in a lazily created Holder. The map and saved subdirectories are
 * created on demand, and a per-directory short remembers whether that worked so that later calls
 * can skip the filesystem check.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

import java.io.File;

public final class UnityPathUtils {

    private static Holder sHolder;

    private static Holder getInst() {
        // Double-checked creation; the Holder calls UnityAgent.getApp() on the first call to any
        // getter, so the app must be available by then.
        if(sHolder == null) {
            synchronized (UnityPathUtils.class) {
                if(sHolder == null) {
                    sHolder = new Holder();
                }
            }
        }
        return sHolder;
    }

    @NonNull
    public static File getMapDir() {
        File file = new File(getInst().mFilesDir, "map");
        if(getInst().mMapDirCreated > 0) {
            return file;
        }
        // 没有创建的情况下判断文件夹是否存在, 存在则标记已创建, 不存在则尝试创建
        if(getInst().mMapDirCreated == 0 && file.exists()) {
            getInst().mMapDirCreated = 1;
        } else {
            // A failed mkdirs leaves -1, so the next call skips the exists test and tries mkdirs
            // again; the File is returned either way.
            getInst().mMapDirCreated = file.mkdirs() ? (short) 1 : (short) -1;
        }
        return file;
    }

    @NonNull
    public static File getSavedDir() {
        File file = new File(getInst().mFilesDir, "saved");
        if(getInst().mSavedDirCreated > 0) {
            return file;
        }
        // 没有创建的情况下判断文件夹是否存在, 存在则标记已创建, 不存在则尝试创建
        if(getInst().mSavedDirCreated == 0 && file.exists()) {
            getInst().mSavedDirCreated = 1;
        } else {
            getInst().mSavedDirCreated = file.mkdirs() ? (short) 1 : (short) -1;
        }
        return file;
    }

    @NonNull
    public static File getCacheDir() {
        // Unlike the map and saved directories, the cache directory is not created here.
        return getInst().mCacheDir;
    }

    @NonNull
    public static File getFilesDir() {
        return getInst().mFilesDir;
    }

    @NonNull
    public static String getMapFile(long mapId) {
        return new File(getMapDir(), String.valueOf(mapId)).getAbsolutePath();
    }

    @NonNull
    public static String getSavedFile(long mapId, long index) {
        // For mapId 7 and index 2 this resolves to UnitySaved/saved/saved_7_2 under the files
        // directory.
        String file = "saved_"+mapId+"_"+index;
        return new File(getSavedDir(), file).getAbsolutePath();
    }

    public static class Holder {
        private final File mFilesDir;
        private final File mCacheDir;
        /**
         * 0 means not yet checked, 1 means it exists, and -1 means the last mkdirs failed.
         */
        private short mMapDirCreated;
        private short mSavedDirCreated;

        private Holder() {
            mFilesDir = new File(UnityAgent.getApp().getFilesDir(), "UnitySaved");
            mCacheDir = new File(UnityAgent.getApp().getCacheDir(), "UnitySaved");
            mMapDirCreated = 0;
            mSavedDirCreated = 0;
        }
    }
}
