/*
 * Builds a plain system AlertDialog with a fixed Chinese title, message and a single confirm
 * button.
 */
package alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import dialog.DialogBuilder;

/**
 * Tells the player that there is no network connection.
 */
public class NetworkErrorDialog {

    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected Dialog createDialog() {
            // The button's listener is null, so tapping it just dismisses the dialog.
            return new AlertDialog.Builder(context)
                    .setTitle("网络错误")
                    .setMessage("网络连接不可用，请检查网络后重试")
                    .setPositiveButton("确定", null)
                    .create();
        }
    }
}
