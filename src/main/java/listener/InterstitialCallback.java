package listener;

/**
 * Told when an interstitial closes.
 */
public interface InterstitialCallback<T> {
    void onInterstitialClose(T data);
}
