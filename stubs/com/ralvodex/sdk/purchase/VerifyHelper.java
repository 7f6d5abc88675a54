// Stand-in for the maker's purchase-verify SDK (outside code that can't be had; the real one sends purchases to its verify server): there is no server here, so nothing is ever verified; after init the listener gets an error code; prints each call.
package com.ralvodex.sdk.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VerifyHelper {
    /**
     * The code reported when the verify server can't be reached.
     */
    private static final int ERROR_NO_SERVER = -1;

    private static final VerifyHelper instance = new VerifyHelper();

    private VerifyPurchaseListener listener;

    public static VerifyHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        System.out.println("[yfverify] init " + context.getPackageName() + " -> no verify server");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                System.out.println("[yfverify] onVerifyError " + ERROR_NO_SERVER);
                listener.onVerifyError(ERROR_NO_SERVER, null);
            }
        });
    }

    public void setOnVerifyPurchaseListener(VerifyPurchaseListener listener) {
        System.out.println("[yfverify] setOnVerifyPurchaseListener " + listener);
        this.listener = listener;
    }

    public interface VerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int code, GooglePurchase purchase);
    }
}
