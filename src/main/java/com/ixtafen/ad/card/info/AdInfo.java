/*
 * Describes one ad entry and resolves its media to an open file descriptor for playback.
 * getAdFileDescriptor() looks for the downloaded image or video file chosen by type. If that file
 * is missing, it falls back to a file found by defHash and a suffix derived from mime. Whichever
 * file exists is wrapped in an AdFileDescriptor, which keeps its stream open until close() is
 * called. getVideoUrl() instead builds a resource URI for a raw resource bundled in the app.
 */
package com.ixtafen.ad.card.info;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.ixtafen.ad.core.FileDownloader;
import com.ixtafen.ad.core.info.Mime;
import com.ixtafen.lib.log.IxtafenLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AdInfo {

    /**
     * Of these four tags, getAdFileDescriptor(File) assigns only the two online ones to
     * ad_material_type.
     */
    public static final String FILE_TYPE_IMG_ONLINE = "img_online";
    public static final String FILE_TYPE_VIDEO_ONLINE = "vid_online";
    public static final String FILE_TYPE_IMG_LOCAL = "img_local";
    public static final String FILE_TYPE_VIDEO_LOCAL = "vid_local";

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;

    public int weight = 1;
    public String pkg = "";
    public String caption;
    public String desc;
    public String adId;
    public String adType;
    public String link;
    public String video;
    public String img;
    public String title;
    public boolean localFirst = false;
    public String button;
    /**
     * Stays -1 until set; any value other than TYPE_IMAGE, including -1, makes
     * getAdFileDescriptor() look up the video path.
     */
    public int type = -1;
    public boolean isCurrentItem = false;

    public String ad_material_type = "";
    public String ad_material_id = "";
    public String ad_group_id = "";

    public String url;
    @Mime
    public String mime;
    public String defHash;
    public String hash;

    /**
     * Copies field values from o into this and returns this for chaining; adType, hash,
     * ad_material_type and isCurrentItem are not copied and keep their current values.
     */
    public AdInfo copy(AdInfo o) {
        this.weight = o.weight;
        this.pkg = o.pkg;
        this.caption = o.caption;
        this.desc = o.desc;
        this.adId = o.adId;
        this.link = o.link;
        this.video = o.video;
        this.img = o.img;
        this.title = o.title;
        this.localFirst = o.localFirst;
        this.button = o.button;
        this.type = o.type;
        this.ad_group_id = o.ad_group_id;
        this.ad_material_id = o.ad_material_id;
        this.mime = o.mime;
        this.defHash = o.defHash;
        this.url = o.url;
        return this;
    }

    /**
     * mime must be non-null, since a switch on a null String throws NullPointerException. Known
     * types map to their usual extension; any other type gives a dot and the text after the slash,
     * e.g. "video/webm" gives ".webm", and a value without a slash throws.
     */
    private String getSuffix() {
        switch (mime) {
            case "image/jpeg":
                return ".jpg";
            case "image/png":
                return ".png";
            case "video/mp4":
                return ".mp4";
            default:
                return "." + mime.split("/")[1];
        }
    }

    /**
     * Returns null when neither the primary file nor the hash-based file exists; the fallback
     * calls getSuffix(), so a missing primary file combined with a null mime throws instead of
     * returning null.
     */
    public AdFileDescriptor getAdFileDescriptor() {
        File file = FileDownloader.getFile(type == TYPE_IMAGE ? img : video);
        if (file.exists()) {
            return getAdFileDescriptor(file);
        }
        IxtafenLog.i("缓存不存在,尝试找默认缓存:" + file.getName());
        file = FileDownloader.getFileByHash(defHash, getSuffix());
        if (file.exists()) {
            return getAdFileDescriptor(file);
        }
        IxtafenLog.i("尝试找默认缓存（不存在）:" + file.getName());
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        // Returns caption, not the title field.
        return caption;
    }

    public int getType() {
        return type;
    }

    /**
     * Backed either by an asset descriptor or by a file stream; fileDescriptor stays usable only
     * until close() releases that source, so callers must close it after use.
     */
    public static class AdFileDescriptor {

        private FileInputStream fileInputStream = null;
        private AssetFileDescriptor assetFileDescriptor = null;
        public FileDescriptor fileDescriptor;
        public long start;
        public long length;
        public String path;

        public AdFileDescriptor(AssetFileDescriptor fd, String assetPath) {
            this.assetFileDescriptor = fd;
            this.fileDescriptor = fd.getFileDescriptor();
            this.start = fd.getStartOffset();
            this.length = fd.getLength();
            this.path = "file:///android_asset/" + assetPath;
        }

        public AdFileDescriptor(FileInputStream stream, FileDescriptor fd, long start, long length, String
                path) {
            this.fileDescriptor = fd;
            this.start = start;
            this.length = length;
            this.path = "file://" + path;
            this.fileInputStream = stream;
        }

        /**
         * Closes whichever source was supplied; IOExceptions are printed rather than rethrown.
         */
        public void close() {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the material as online even for a file found by hash. The stream is handed to the
     * descriptor instead of being closed here, because closing it would invalidate the
     * FileDescriptor. The range covers the whole file (start 0, length file.length()), and null is
     * returned if the file is missing or cannot be opened.
     */
    public AdFileDescriptor getAdFileDescriptor(File file) {
        if (!file.exists()) return null;
        this.ad_material_type = type == TYPE_IMAGE ? FILE_TYPE_IMG_ONLINE : FILE_TYPE_VIDEO_ONLINE;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            return new AdFileDescriptor(fileInputStream, fileInputStream.getFD(), 0, file.length(),
                    file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Raw resource named after the package, with dots replaced by underscores
    private int getResId(Context context) {
        // Example: pkg "a.b.c" looks up raw resource "a_b_c"; getIdentifier yields 0 when nothing
        // matches.
        return context.getResources().getIdentifier(pkg.replace(".", "_"),
                "raw", context.getPackageName());
    }

    public String getVideoUrl(Context context) {
        // The URI ends in the numeric resource id, so a missing resource puts 0 there.
        return "android.resource://" + context.getPackageName() + "/" + getResId(context);
    }
}
