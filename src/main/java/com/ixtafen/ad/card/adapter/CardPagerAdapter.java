/*
 * Binds a list of ad cards into a RecyclerView, picking a video or image layout from each AdInfo's
 * type and filling in the title, description and call-to-action button. When an ad already has a
 * file descriptor, its media is shown at once. Otherwise FileDownloader fetches the file, and the
 * callback shows or plays it, falling back to an existing descriptor if the download fails. Each
 * video card owns a MediaPlayer drawn on a TextureView, and only the item flagged isCurrentItem
 * plays while the others pause. Player and decoding work runs on BackgroundExecutor and view
 * changes go to the main looper, and both are dropped once onDestroy sets isDestroyed.
 */
package com.ixtafen.ad.card.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.ad.core.FileDownloader;
import com.ixtafen.ad.core.ImageLoader;
import com.ixtafen.lib.log.IxtafenLog;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.BackgroundExecutor;

/**
 * Suppresses deprecation warnings such as the one for getAdapterPosition in ViewHolder's click
 * handler.
 */
@SuppressWarnings("deprecation")
public class CardPagerAdapter extends RecyclerView.Adapter<CardPagerAdapter.ViewHolder> {

    /**
     * May be null, in which case button clicks do nothing; it is read at click time, so replacing
     * it affects later clicks.
     */
    private ItemClickListener onClickListener;

    /**
     * Kept as given, not copied, and read by position in binding, counting and view-type lookup;
     * download callbacks write ad_material_type back into its AdInfo objects.
     */
    private final List<AdInfo> infoList;
    private final ConfigInfo configInfo;
    private final ImageLoader imageLoader;
    /**
     * Used by runOnUiThread to post view work from background threads and download callbacks onto
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One downloader per adapter, stopped in onDestroy so pending downloads no longer call back.
     */
    private final FileDownloader fileDownloader = new FileDownloader();
    /**
     * Volatile because background tasks and download callbacks read it; nothing sets it back to
     * false, so a destroyed adapter stays inert.
     */
    private volatile boolean isDestroyed = false;
    // Every video holder made, so onDestroy can release their players.
    private final List<VideoViewHolder> videoHolders = new ArrayList<>();

    /**
     * Static, so it is shared by every adapter instance; it is keyed by the descriptor path,
     * filled from background threads, and recycled and cleared by any adapter's onDestroy.
     */
    private static final Map<String, Bitmap> videoFrameCache = new ConcurrentHashMap<>();

    public CardPagerAdapter(List<AdInfo> infoList, ConfigInfo configInfo) {
        // A previous adapter's onDestroy leaves this true, which would make loadImage skip every
        // load.
        ImageLoader.destroyed = false;
        this.imageLoader = ImageLoader.instance;
        this.infoList = infoList;
        this.configInfo = configInfo;
    }

    /**
     * Base holder for both layouts; it owns the button and the ad last bound, which download
     * callbacks compare against.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGo;
        // The ad bound last, null once recycled: a download callback for another ad leaves the
        // holder alone.
        public volatile AdInfo boundInfo;

        public ViewHolder(View view) {
            super(view);
            tvGo = view.findViewById(R.id.tvGo);
            tvGo.setOnClickListener(v -> {
                // The position is resolved at click time; it is -1 while the holder has no adapter
                // position, and the upper bound also guards against a list that has shrunk.
                int index = getAdapterPosition();
                if (index >= 0 && index < infoList.size()) {
                    if (onClickListener != null) {
                        onClickListener.onClick(index, infoList.get(index));
                    }
                }
            });
        }
    }

    /**
     * Holder for image cards; bindImageHolder fills it and toggles the progress bar while a
     * download runs.
     */
    public final class ImageViewHolder extends ViewHolder {

        public FrameLayout textureViewLayout;
        public TextView content;
        public TextView title;
        public ImageView imageView;
        public ProgressBar progressBar;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
            title = view.findViewById(R.id.tvTitle);
            content = view.findViewById(R.id.tvContent);
            textureViewLayout = view.findViewById(R.id.textureViewLayout);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for video cards with one MediaPlayer each; adId names the ad whose data source is
     * loaded into that player, so rebinding the same ad resumes rather than reloads.
     */
    public final class VideoViewHolder extends ViewHolder {

        public FrameLayout textureViewLayout;
        public TextView content;
        public TextView title;
        public ImageView thumbnail;
        public MediaPlayer player;
        public String adId = null;
        public ProgressBar progressBar;
        /**
         * Compared with AdInfo.getType() in both onCreateViewHolder and onBindViewHolder; any
         * other type value gets the image layout.
         */
        public static final int VIEW_TYPE_VIDEO = 0;

        /**
         * Bridges the TextureView's surface lifecycle to the holder's current player; initPlayer
         * creates one listener per new TextureView.
         */
        public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

            public Surface surface;

            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                // Each new texture gets a fresh Surface, which is handed to whichever player the
                // holder holds at that moment.
                surface = new Surface(surfaceTexture);
                try {
                    if (player == null) {
                        initPlayer(itemView.getContext());
                    }
                    player.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                // The player lets go of the surface, which is released here; returning true has
                // the TextureView release the SurfaceTexture. A new one comes through
                // onSurfaceTextureAvailable.
                try {
                    player.setSurface(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

            }
        }

        /**
         * Stops, resets and releases any existing player, ignoring errors from one in a bad state,
         * then creates a looping player. It also swaps in a new TextureView, whose surface reaches
         * the new player through VideoSurfaceListener once it becomes available. It touches views,
         * so callers off the main thread post it there, as playVideo's retry does.
         */
        @UiThread
        public final void initPlayer(Context context) {
            try {
                if (player != null) {
                    if (player.isPlaying()) {
                        this.player.stop();
                    }
                    this.player.reset();
                    this.player.release();
                    this.player = null;
                }
            } catch (Exception ignore) {
            }

            this.player = new MediaPlayer();
            this.player.setLooping(true);
            // Returning true marks every playback error as handled, so MediaPlayer does not go on
            // to call a completion listener.
            this.player.setOnErrorListener((mp, what, extra) -> true);
            textureViewLayout.removeAllViews();
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new VideoSurfaceListener());
            textureViewLayout.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        public VideoViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            thumbnail = view.findViewById(R.id.ivImage);
            title = view.findViewById(R.id.tvTitle);
            content = view.findViewById(R.id.tvContent);
            textureViewLayout = view.findViewById(R.id.textureViewLayout);
            progressBar = view.findViewById(R.id.progressBar);
            // The player exists before any bind, so playVideo and initPlayView can call it right
            // away; registering the holder lets onDestroy release it, and holders are never
            // removed from that list.
            initPlayer(context);
            videoHolders.add(this);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType value comes from getItemViewType, i.e. the ad's raw type.
        if (viewType == VideoViewHolder.VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_video_layout, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_image_layout, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        AdInfo itemInfo = infoList.get(position);
        // Set before the bind helpers start any download, so that download's callback passes its
        // boundInfo check until the holder is rebound or recycled.
        holder.boundInfo = itemInfo;
        if (itemInfo.getType() == VideoViewHolder.VIEW_TYPE_VIDEO) {
            bindVideoHolder(context, holder, itemInfo);
        } else if (itemInfo.getType() == AdInfo.TYPE_IMAGE) {
            bindImageHolder(context, holder, itemInfo);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Pending download callbacks for the old ad now return early instead of writing into a
        // holder that may show another ad.
        holder.boundInfo = null;
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Clearing the id makes the next bind of this holder load the data source again
            // instead of resuming the old player, which is reset (after its queued work) so it
            // stops playing and frees its decoder.
            videoViewHolder.adId = null;
            runOnIoThread(() -> videoViewHolder.player.reset());
        }
    }

    /**
     * Returns a cached frame for the key if there is one; otherwise it decodes a frame from the
     * given byte range of the file with MediaMetadataRetriever. Only a non-null, unrecycled frame
     * is cached, and failures are logged and yield null. loadVideoFrame calls it on a background
     * thread.
     */
    @Nullable
    public static Bitmap getVideoThumb(final String key, final FileDescriptor fileDescriptor, final long offset, final long length) {
        try {
            if (videoFrameCache.containsKey(key)) { //先检查缓存是否存在
                return videoFrameCache.get(key);
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor, offset, length);
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null && !bitmap.isRecycled()) {
                videoFrameCache.put(key, bitmap);  // 将获取的视频帧容保存到缓存中
                return bitmap;
            }
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAdCard", "获取视频帧失败", e);
        }
        return null;
    }

    /**
     * For the current item, a holder whose loaded ad differs (or is none) starts over through
     * playVideo, which closes the descriptor after start. If the holder already loaded this ad,
     * the thumbnail is hidden and the existing player resumes. Example: leaving card A and paging
     * back to it in the same holder finds adId equal to A's id and only calls start. A non-current
     * item is paused, and if querying the player throws, its thumbnail is shown instead.
     */
    private void initPlayView(Context context, VideoViewHolder videoHolder, AdInfo itemInfo, final AdInfo.AdFileDescriptor finalDescriptor) {
        if (itemInfo.isCurrentItem) {
            if (videoHolder.adId == null || !videoHolder.adId.equals(itemInfo.adId)) {
                videoHolder.adId = itemInfo.adId;
                playVideo(context, videoHolder, finalDescriptor);
            } else {
                videoHolder.thumbnail.setVisibility(View.GONE);
                runOnIoThread(() -> {
                    try {
                        videoHolder.player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The descriptor served only the thumbnail, read earlier on this same thread.
                    finalDescriptor.close();
                });
            }
        } else {
            runOnIoThread(() -> {
                try {
                    if (videoHolder.player.isPlaying()) {
                        videoHolder.player.pause();
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> videoHolder.thumbnail.setVisibility(View.VISIBLE));
                }
                finalDescriptor.close();
            });
        }
    }

    /**
     * Fills the texts, shows a decoded frame or a placeholder, then either downloads the video or
     * hands the existing descriptor to initPlayView.
     */
    private void bindVideoHolder(Context context, ViewHolder holder, final AdInfo itemInfo) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.progressBar.setVisibility(View.GONE);
        final String button = itemInfo.button;
        // Button labels longer than 12 characters get 14sp text so they fit; others get the
        // layout's 16sp.
        if (button != null && button.length() > 12) {
            videoHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            videoHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        videoHolder.title.setText(itemInfo.getTitle());
        videoHolder.content.setText(itemInfo.getDesc());
        videoHolder.tvGo.setText(button);
        videoHolder.textureViewLayout.setVisibility(View.VISIBLE);

        final AdInfo.AdFileDescriptor finalDescriptor = itemInfo.getAdFileDescriptor();
        if (finalDescriptor != null) {
            // The path serves as the frame cache key, so the same file reuses its decoded frame
            // across binds.
            loadVideoFrame(finalDescriptor.path, finalDescriptor.fileDescriptor, finalDescriptor.start, finalDescriptor.length, videoHolder.thumbnail);
        } else {
            videoHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            videoHolder.thumbnail.setImageResource(R.drawable.nac_ic_no_img);
        }

        // While the download runs, only the spinner is visible; the placeholder is set but hidden.
        if (finalDescriptor == null) { //视频未加载
            videoHolder.thumbnail.setVisibility(View.INVISIBLE);
            videoHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            videoHolder.thumbnail.setImageResource(R.drawable.nac_ic_no_img);
            videoHolder.progressBar.setVisibility(View.VISIBLE);
            // View changes inside the callback go through runOnUiThread, which runs them directly
            // on the main thread or posts them otherwise.
            fileDownloader.download(itemInfo.video, new FileDownloader.DownloadCallback() {
                @Override
                public void onStatusChanged(@NonNull FileDownloader.DownloadResult result, @NonNull FileDownloader.DownloadStatus status) {
                    if (videoHolder.boundInfo != itemInfo) return;
                    if (status.state == FileDownloader.DownloadStatus.FINISHED) {
                        runOnUiThread(() -> {
                            videoHolder.thumbnail.setVisibility(View.GONE);
                            videoHolder.progressBar.setVisibility(View.GONE);
                        });
                        // The descriptor is read again now that the file exists; adId is not set
                        // on this path, so a later bind of the ad in this holder reloads the
                        // source through playVideo.
                        AdInfo.AdFileDescriptor descriptor = itemInfo.getAdFileDescriptor();
                        if (itemInfo.isCurrentItem) {
                            // ad_material_type becomes "vid_online" after a finished download and
                            // "vid_local" when a failed download falls back to an existing
                            // descriptor.
                            itemInfo.ad_material_type = "vid_online";
                            playVideo(context, videoHolder, descriptor);
                        } else {
                            itemInfo.ad_material_type = "vid_online";
                            loadImage(descriptor.path, videoHolder.thumbnail);
                            descriptor.close();
                        }

                    } else if (status.state == FileDownloader.DownloadStatus.FAILED) {
                        runOnUiThread(() -> {
                            videoHolder.thumbnail.setVisibility(View.GONE);
                            videoHolder.progressBar.setVisibility(View.GONE);
                        });
                        // With no fallback descriptor nothing more happens: the spinner and
                        // thumbnail stay hidden and the card shows no media.
                        AdInfo.AdFileDescriptor descriptor = itemInfo.getAdFileDescriptor();
                        if (descriptor != null) {
                            itemInfo.ad_material_type = "vid_local";
                            if (itemInfo.isCurrentItem) {
                                playVideo(context, videoHolder, descriptor);
                            } else {
                                loadImage(descriptor.path, videoHolder.thumbnail);
                                descriptor.close();
                            }
                        }
                    }
                }
            });
        } else {
            initPlayView(context, videoHolder, itemInfo, finalDescriptor);
        }
    }

    /**
     * Same flow as bindVideoHolder without a player: the image is shown from the existing
     * descriptor, or downloaded first with the same boundInfo check and descriptor fallback.
     */
    private void bindImageHolder(Context context, ViewHolder holder, final AdInfo itemInfo) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        imageHolder.progressBar.setVisibility(View.GONE);
        final String button = itemInfo.button;
        // Same threshold as video cards: labels over 12 characters, for example 13, get 14sp text;
        // all others get 16sp.
        if (button != null && button.length() > 12) {
            imageHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            imageHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        imageHolder.title.setText(itemInfo.getTitle());
        imageHolder.content.setText(itemInfo.getDesc());
        imageHolder.tvGo.setText(button);

        final AdInfo.AdFileDescriptor finalDescriptor = itemInfo.getAdFileDescriptor();
        if (finalDescriptor == null) { //图片没有缓存,没有下载则开始下载
            imageHolder.imageView.setVisibility(View.INVISIBLE);
            imageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageHolder.imageView.setImageResource(R.drawable.nac_ic_no_img);
            imageHolder.progressBar.setVisibility(View.VISIBLE);
            fileDownloader.download(itemInfo.img, new FileDownloader.DownloadCallback() {
                @Override
                public void onStatusChanged(@NonNull FileDownloader.DownloadResult result, @NonNull FileDownloader.DownloadStatus status) {
                    if (imageHolder.boundInfo != itemInfo) return;
                    if (status.state == FileDownloader.DownloadStatus.FINISHED) {
                        itemInfo.ad_material_type = "img_online";
                        runOnUiThread(() -> imageHolder.progressBar.setVisibility(View.GONE));
                        // A finished download loads from the downloader's result path rather than
                        // from a descriptor, so there is nothing to close here.
                        loadImage(result.path, imageHolder.imageView);
                    } else if (status.state == FileDownloader.DownloadStatus.FAILED) {
                        runOnUiThread(() -> imageHolder.progressBar.setVisibility(View.GONE));
                        // The failure fallback loads the existing descriptor's path and closes
                        // that descriptor; with none, the image stays hidden after the spinner
                        // goes away.
                        AdInfo.AdFileDescriptor descriptor = itemInfo.getAdFileDescriptor();
                        if (descriptor != null) {
                            itemInfo.ad_material_type = "img_local";
                            loadImage(descriptor.path, imageHolder.imageView);
                            descriptor.close();
                        }
                    }
                }
            });
        } else { //有缓存,直接加载
            // The load uses only the path, so the descriptor is closed right after the load is
            // queued.
            loadImage(finalDescriptor.path, imageHolder.imageView);
            finalDescriptor.close();
        }
    }

    /**
     * Runs reset, setDataSource, prepare and start on a background thread; the info listener hides
     * the thumbnail on the first rendered frame. If any step throws, initPlayer builds a fresh
     * player and surface on the main thread, then a single second attempt runs on a background
     * thread. A second failure only closes the descriptor.
     */
    private void playVideo(Context context, VideoViewHolder videoHolder, final AdInfo.AdFileDescriptor finalDescriptor) {
        runOnIoThread(() -> {
            try {
                videoHolder.player.setOnPreparedListener(mp -> {
                    mp.setOnInfoListener((mp1, what, extra) -> {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            runOnUiThread(() -> videoHolder.thumbnail.setVisibility(View.GONE));
                        }
                        return true;
                    });
                    mp.setLooping(true);
                });
                // Returns the player to the idle state so setDataSource is allowed whatever state
                // the previous ad left it in.
                videoHolder.player.reset();
                videoHolder.player.setDataSource(finalDescriptor.fileDescriptor, finalDescriptor.start, finalDescriptor.length);
                videoHolder.player.prepare();
                videoHolder.player.start();
                // The player no longer needs the descriptor once its data source is set and
                // playback has started.
                finalDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
                // recreate the player and try once more
                runOnUiThread(() -> {
                    videoHolder.initPlayer(context);
                    runOnIoThread(() -> {
                        videoHolder.player.setOnPreparedListener(mp -> {
                            mp.setOnInfoListener((mp1, what, extra) -> {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    runOnUiThread(() -> videoHolder.thumbnail.setVisibility(View.GONE));
                                }
                                return true;
                            });
                            mp.setLooping(true);
                        });
                        try {
                            // The recreated player is already idle, so no reset comes before
                            // setDataSource here.
                            videoHolder.player.setDataSource(finalDescriptor.fileDescriptor, finalDescriptor.start, finalDescriptor.length);
                            videoHolder.player.prepare();
                            videoHolder.player.start();
                            finalDescriptor.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            finalDescriptor.close();
                        }
                    });
                });
            }
        });
    }

    /**
     * Checks isDestroyed and ImageLoader.destroyed; if neither is set, it makes the view visible
     * and stretched, tags it with the path, and runs the load on BackgroundExecutor.
     */
    private void loadImage(String path, ImageView imageView) {
        if (isDestroyed) return;
        runOnUiThread(() -> {
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!ImageLoader.destroyed) {
                imageView.setTag(path);
                BackgroundExecutor.execute(() -> imageLoader.load(path, imageView));
            }
        });
    }

    /**
     * Called from binding on the main thread, so the view is made visible at once. Decoding runs
     * in the background; a null or recycled frame leaves the view's current image in place.
     */
    private void loadVideoFrame(String path, FileDescriptor descriptor, long offset, long length, ImageView imageView) {
        if (isDestroyed) return;
        imageView.setVisibility(View.VISIBLE);
        runOnIoThread(() -> {
            final Bitmap bitmap = getVideoThumb(path, descriptor, offset, length);
            runOnUiThread(() -> {
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Runs inline when already on the main thread; otherwise it posts the task and checks
     * isDestroyed again at run time, so tasks queued before onDestroy do not touch views
     * afterwards.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isDestroyed) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> {
                if (isDestroyed) return;
                runnable.run();
            });
        } else {
            runnable.run();
        }
    }

    /**
     * The second isDestroyed check drops tasks that were queued before onDestroy but had not
     * started yet.
     */
    private void runOnIoThread(Runnable runnable) {
        if (isDestroyed) return;
        BackgroundExecutor.execute(() -> {
            if (isDestroyed) return;
            runnable.run();
        });
    }

    /**
     * Sets the flag first so queued work stops, then stops downloads and recycles and clears the
     * shared frame cache. It releases every holder's player and sets ImageLoader.destroyed, which
     * makes loadImage skip loads until a new adapter is constructed, then empties the image memory
     * cache. Players are released but not nulled.
     */
    public void onDestroy() {
        isDestroyed = true;
        fileDownloader.stop();
        for (Bitmap cache : videoFrameCache.values()) {
            if (cache != null) {
                cache.recycle();
            }
        }
        videoFrameCache.clear();
        for (VideoViewHolder holder : videoHolders) {
            holder.player.release();
        }
        ImageLoader.destroyed = true;
        if (ImageLoader.memoryCache.size() > 0) {
            ImageLoader.memoryCache.evictAll();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ad's raw type, which onCreateViewHolder compares with
        // VideoViewHolder.VIEW_TYPE_VIDEO.
        return infoList.get(position).getType();
    }

    public void setOnClickListener(ItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the adapter position of the clicked card and its AdInfo.
     */
    public interface ItemClickListener {
        void onClick(int index, AdInfo info);
    }

}
