package listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The events an ad adapter reports for each ad, with the ad's data.
 */
public interface AdListener<T> {

    void onAdRevenue(@NonNull T data);

    void onAdClick(@NonNull T data);

    /**
     * @param success true when the ad ran to its end (for a video: the reward was earned)
     */
    void onAdClose(@NonNull T data, boolean success);

    void onAdReward(@NonNull T data);

    void onAdShowFail(@NonNull T data, @Nullable String msg);

    void onAdShow(@NonNull T data);

    void onAdLoad(@NonNull T data);

    void onAdLoadFail(@NonNull T data, @Nullable String msg);

    /**
     * A load request started. Only adapters whose platform reports it call this.
     */
    default void onAdStartLoad(@NonNull T data) {
    }
}
