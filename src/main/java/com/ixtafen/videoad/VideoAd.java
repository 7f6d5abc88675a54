/*
 * Full-screen video ad. show reads the bundled ad list once if none was set, stores the caller's
 * Callback in a static field and starts this Activity. onCreate plays the first entry of the
 * weight-sorted list, marks it watched and re-sorts. It then reads the size and duration of the
 * file to shape the view and seed a countdown, and makes the close button visible when playback
 * completes. Tapping the video opens a custom link or the store page. The static list and callback
 * are shared across show calls and activity instances.
 */
package com.ixtafen.videoad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;
import androidx.media2.player.MediaPlayer;
import androidx.media2.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoAd extends Activity {

    public interface Callback {
        void onClose();
        void onClick();
    }

    /**
     * Sorted highest weight first; index 0 is the next video to play. It is shared by all
     * instances and replaced as a whole by setConfig.
     */
    private static final List<VideoEntry> videoList = new ArrayList<>();
    /**
     * Set by show and cleared after onClose or in onDestroy, so a registered callback gets onClose
     * at most once.
     */
    private static Callback callback;
    /**
     * Marks the one-time read of the asset config in show, even if that read fails or yields no
     * entries.
     */
    private static boolean configLoaded;

    private CountDownTimer countDownTimer;
    private TextView countdownView;
    private VideoEntry currentVideo;
    /**
     * Starts as the file's duration and is then recomputed from the player on every tick, so a
     * countdown restarted after a pause continues from the remaining time.
     */
    private long remainingMillis;
    private MediaPlayer player;
    private MediaPlayer.PlayerCallback playerCallback;
    /**
     * Set only in onPause, so onResume restarts playback after a real pause and not on the first
     * resume that follows onCreate.
     */
    private boolean paused;

    private void onCloseClick(View v) {
        if (callback != null) {
            callback.onClose();
            // Cleared so that a second tap does not report onClose twice.
            callback = null;
        }
        finish();
    }

    private void onActionClick(View v) {
        Intent action;
        // An empty customLink, which is also what optString gives for a missing key, falls back to
        // the store page for the advertised package.
        if (TextUtils.isEmpty(currentVideo.customLink)) {
            action = VideoUtils.buildMarketIntent(this, currentVideo.packageName, null);
        } else {
            action = new Intent(Intent.ACTION_VIEW, Uri.parse(currentVideo.customLink));
        }
        // The activity is started only when something resolves the intent, which avoids
        // ActivityNotFoundException; onClick is reported either way.
        if (action.resolveActivity(getPackageManager()) != null) {
            startActivity(action);
        }
        if (callback != null) {
            callback.onClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 没有视频文件则关闭当前界面
        if (videoList.isEmpty()) {
            Log.w("VideoAd", "showVideo failed because has no valid video");
            finish();
            return;
        }

        // 准备要播放的视频列表
        currentVideo = videoList.get(0);

        setContentView(R.layout.videoad_activity);

        // 播放后将其权重置为-1，并重新排序
        currentVideo.markWatched();
        // Sorting after marking moves this entry behind unwatched ones, so the next show picks
        // another video. Entries with equal weights keep the random order loadVideos gave them.
        Collections.sort(videoList);

        VideoView videoView = findViewById(R.id.videoAdContainerView);
        player = new MediaPlayer(this);
        videoView.setPlayer(player);
        countdownView = findViewById(R.id.countdown);

        View closeView = findViewById(R.id.closeBtn);
        closeView.setOnClickListener(this::onCloseClick);
        videoView.setOnClickListener(this::onActionClick);

        // This URI is served by VideoContentProvider, which opens the asset under videoad/ named
        // by the last path segment.
        String authority = getPackageName() + ".video.provider";
        Uri uri = Uri.parse("content://" + authority + "/videoad/" + currentVideo.name);
        boolean canOpenSubDirAsset;
        // Whether the asset opens as a file descriptor is probed once and remembered in
        // VideoEntry.prefs, which VideoContentProvider.onCreate must have set. If the probe fails,
        // all ad assets are copied to internal files, and every later show reads them from there.
        if (!VideoEntry.prefs.getBoolean("hasCheckCanOpenSubDirAsset", false)) {
            canOpenSubDirAsset = VideoUtils.canOpenAsset(this, uri);
            SharedPreferences.Editor editor = VideoEntry.prefs.edit();
            editor.putBoolean("hasCheckCanOpenSubDirAsset", true);
            editor.putBoolean("canOpenSubDirAsset", canOpenSubDirAsset);
            editor.apply();
            if (!canOpenSubDirAsset) {
                VideoUtils.copyAssetsToFiles(this);
            }
        } else {
            canOpenSubDirAsset = VideoEntry.prefs.getBoolean("canOpenSubDirAsset", false);
        }
        if(!canOpenSubDirAsset) {
            // The copy keeps the asset's name, matching what copyAssetsToFiles writes.
            uri = Uri.fromFile(new File(getFilesDir(), currentVideo.name));
        }

        final UriMediaItem item = new UriMediaItem.Builder(uri).build();

        // 获取视频尺寸和时长
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the source cannot be opened, the ad ends without any callback, and the entry
            // stays marked as watched.
            retriever.setDataSource(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                retriever.release();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            finish();
            return;
        }

        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or non-numeric duration parses to 0 and becomes 30000 ms; "12500" gives 12500,
        // while null gives 30000.
        int durationInt = VideoUtils.parseIntSafe(duration);
        //noinspection ConstantConditions
        remainingMillis = durationInt == 0 ? 30000 : durationInt;

        // 按视频宽高设置VideoView的宽高比
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        // For example, a width of 1920 and a height of 1080 give the ratio "1920:1080".
        params.dimensionRatio = videoWidth + ":" + videoHeight;
        videoView.setLayoutParams(params);

        player.setMediaItem(item);
        // Playback and the countdown start only after prepare completes, and they run on the main
        // thread through MainThreadExecutor.
        player.prepare().addListener(this::startPlayback, MainThreadExecutor.INSTANCE);
        playerCallback = new MediaPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(@NonNull SessionPlayer player) {
                super.onPlaybackCompleted(player);
                // Completion is the only place the close button is shown and the countdown
                // stopped, because CountDownTimer.onFinish does nothing.
                closeView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
                cancelTimer();
            }
        };
        player.registerPlayerCallback(MainThreadExecutor.INSTANCE, playerCallback);
    }

    private void startPlayback() {
        player.play();
        // Rounds to whole seconds, so 12500 ms shows "13s" and 12400 ms shows "12s".
        long seconds = Math.round(remainingMillis / 1000f);
        countdownView.setText(seconds + "s");
        startCountdown();
    }

    /**
     * Keeps the previous list when the new config yields no playable entry; otherwise it replaces
     * the list in the order loadVideos produced.
     */
    public static void setConfig(Context context, String content) {
        List<VideoEntry> videos = VideoEntry.loadVideos(context, content);
        if(!videos.isEmpty()) {
            videoList.clear();
            videoList.addAll(videos);
        } else {
            Log.w("VideoAd", "config has no valid video");
        }
    }

    public static void show(Context context, Callback callback) {
        // The bundled config is read at most once per process, and only when no list was set;
        // configLoaded stays true even if the read fails.
        if (!configLoaded && videoList.isEmpty()) {
            configLoaded = true;
            try (InputStream inputStream = context.getAssets().open("videoad/videoad.json")) {
                setConfig(context, VideoUtils.readStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!videoList.isEmpty()) {
            VideoAd.callback = callback;
            // NEW_TASK lets the activity start from a context that is not an Activity.
            Intent intent = new Intent(context, VideoAd.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // forbid the back key event
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the callback here means no onClose or onClick is reported after the activity is
        // gone.
        callback = null;
        if (player != null && playerCallback != null) {
            player.unregisterPlayerCallback(playerCallback);
        }
        if (player != null) {
            player.close();
        }
        cancelTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
        // The timer is cancelled rather than paused; onResume builds a new one from
        // remainingMillis, which the last tick updated.
        paused = true;
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            player.play();
            paused = false;
            startCountdown();
        }
    }

    void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    void startCountdown() {
        cancelTimer();
        // Counts down from remainingMillis in one-second ticks, and each tick recomputes the
        // remainder from the player, so the label follows the playback position rather than
        // wall-clock time.
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, a duration of 30000 and a position of 17600 give 12400 ms, shown as
                // "12s".
                remainingMillis = player.getDuration() - player.getCurrentPosition();
                long seconds = Math.round(remainingMillis / 1000f);
                countdownView.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // nothing to do, playback completion is handled by the player callback
            }
        };
        countDownTimer.start();
    }

}
