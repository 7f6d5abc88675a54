package listener;

/**
 * Told when the splash ad closes.
 */
public interface SplashCallback<T> {
    void onSplashClose();
}
