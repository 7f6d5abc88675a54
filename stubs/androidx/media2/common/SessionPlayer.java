// Stand-in for androidx.media2's SessionPlayer (not served by any registry): the player type its callbacks receive.
package androidx.media2.common;

import androidx.annotation.NonNull;

public abstract class SessionPlayer {
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_PAUSED = 1;
    public static final int PLAYER_STATE_PLAYING = 2;

    public abstract static class PlayerCallback {
        public void onPlaybackCompleted(@NonNull SessionPlayer player) {
        }
    }
}
