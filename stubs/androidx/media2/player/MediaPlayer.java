// Stand-in for androidx.media2's MediaPlayer (not served by any registry): reads no frames; it "plays" on a clock, prepared at once, completed after the item's duration (or 3 s when that can't be read).
package androidx.media2.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Keeps playback as a position plus the uptime at which play started, and posts a completion task
 * on the main looper for the remaining time; completion runs each registered callback through its
 * executor. Unlike media2, where play, pause and setMediaItem return ListenableFutures, here they
 * return nothing and act at once, and prepare reads the duration synchronously through
 * MediaMetadataRetriever. Only onPlaybackCompleted is ever called back, and every call prints a
 * "[media2]" line.
 */
public class MediaPlayer extends SessionPlayer {
    private static final long DEFAULT_DURATION = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<PlayerCallback, Executor> callbacks = new LinkedHashMap<>();
    private final Runnable completion = this::complete;
    private UriMediaItem item;
    private long duration;
    private long position;
    /** Uptime at which play started, or -1 while not playing. */
    private long playingSince = -1;

    public MediaPlayer(@NonNull Context context) {
        this.context = context;
    }

    public void setMediaItem(@NonNull UriMediaItem item) {
        System.out.println("[media2] setMediaItem " + item.getUri());
        this.item = item;
    }

    @NonNull
    public PlayerFuture prepare() {
        System.out.println("[media2] prepare " + item.getUri());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, item.getUri());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = DEFAULT_DURATION;
        }
        PlayerFuture future = new PlayerFuture();
        handler.post(() -> {
            System.out.println("[media2] prepared, duration " + duration + " ms");
            future.complete();
        });
        return future;
    }

    public void play() {
        System.out.println("[media2] play at " + position + " ms");
        if (playingSince >= 0) return;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        position = position();
        System.out.println("[media2] pause at " + position + " ms");
        playingSince = -1;
        handler.removeCallbacks(completion);
    }

    public long getDuration() {
        System.out.println("[media2] getDuration " + duration + " ms");
        return duration;
    }

    public long getCurrentPosition() {
        System.out.println("[media2] getCurrentPosition " + position() + " ms");
        return position();
    }

    /** Idle until an item is set and again once closed; playing while the clock runs, else paused. */
    public int getPlayerState() {
        return item == null ? PLAYER_STATE_IDLE : playingSince >= 0 ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED;
    }

    /** Frees the player: it stops and goes back to idle, with no item. */
    public void close() {
        System.out.println("[media2] close");
        playingSince = -1;
        handler.removeCallbacks(completion);
        item = null;
    }

    private long position() {
        return playingSince < 0 ? position : Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    public void registerPlayerCallback(@NonNull Executor executor, @NonNull PlayerCallback callback) {
        System.out.println("[media2] registerPlayerCallback");
        callbacks.put(callback, executor);
    }

    public void unregisterPlayerCallback(@NonNull PlayerCallback callback) {
        System.out.println("[media2] unregisterPlayerCallback");
        callbacks.remove(callback);
    }

    private void complete() {
        position = duration;
        playingSince = -1;
        System.out.println("[media2] playback completed");
        for (Map.Entry<PlayerCallback, Executor> entry : new ArrayList<>(callbacks.entrySet())) {
            entry.getValue().execute(() -> entry.getKey().onPlaybackCompleted(this));
        }
    }

    public abstract static class PlayerCallback extends SessionPlayer.PlayerCallback {
    }

    /** What prepare returns (a ListenableFuture in media2): its listeners run once the item is prepared. */
    public static final class PlayerFuture {
        private final List<Runnable> listeners = new ArrayList<>();
        private boolean done;

        public void addListener(@NonNull Runnable listener, @NonNull Executor executor) {
            Runnable run = () -> executor.execute(listener);
            if (done) run.run();
            else listeners.add(run);
        }

        void complete() {
            done = true;
            for (Runnable run : listeners) run.run();
            listeners.clear();
        }
    }
}
