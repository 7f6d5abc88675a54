/*
 * Builds and shows a non-cancellable AlertDialog whose message is the HTML policy footer with its
 * links pointed at this app's package. Both buttons and the back key go through one
 * PrivacyDialogHelper to the given callback.
 */
package internal.sdk.modules.base.helper;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.ixtafen.common.R;

import internal.sdk.dialog.PrivacyKeyListener;
import internal.sdk.modules.base.callback.PrivacyCallback;

/**
 * The plain privacy dialog: the policy links as its message, agree and disagree buttons; it can't
 * be cancelled and the back key goes to the callback.
 */
public class PrivacyDialogs {
    public static void show(Activity activity, PrivacyCallback callback) {
        PrivacyDialogHelper helper = new PrivacyDialogHelper(callback);
        String footer = activity.getString(R.string.ewc_pp_footer).replace("ew://vendor.example", "ew://" + activity.getPackageName());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(HtmlCompat.fromHtml(footer, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(R.string.ewc_pp_accept, (d, which) -> helper.accept())
                .setNegativeButton(R.string.ewc_pp_cancel, (d, which) -> helper.disagree())
                .setCancelable(false)
                .setOnKeyListener(new PrivacyKeyListener(helper))
                .create();
        dialog.show();
        // The message view exists only after show(), so the links are made clickable here; without
        // LinkMovementMethod the HTML links would render but not respond to taps.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
