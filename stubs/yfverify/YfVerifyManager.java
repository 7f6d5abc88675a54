// Stand-in for the maker's purchase-verify SDK's status updates (outside code that can't be had): prints each call.
package yfverify;

public class YfVerifyManager {
    private static final YfVerifyManager instance = new YfVerifyManager();

    public static YfVerifyManager getInstance() {
        return instance;
    }

    public void setStatus(String productId, int status) {
        System.out.println("[yfverify] setStatus " + productId + " " + status);
    }
}
