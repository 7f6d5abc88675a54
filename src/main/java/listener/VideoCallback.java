package listener;

/**
 * Told when a rewarded video closes, and whether it was watched to the reward.
 */
public interface VideoCallback<T> {
    void onVideoClose(T data, boolean success);
}
