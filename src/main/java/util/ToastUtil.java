package util;

import android.widget.Toast;

import state.SdkStateHolder;

/**
 * A short toast on the SDK's application context.
 */
public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(SdkStateHolder.context, text, Toast.LENGTH_SHORT).show();
    }
}
