package ltv;

/**
 * Fixed values the ad side falls back on.
 */
public class SdkConstants {
    /**
     * Height of a standard banner, in dp.
     */
    public static final int DEFAULT_BANNER_HEIGHT = 50;
}
