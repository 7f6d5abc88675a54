/*
 * Builds an AlertDialog whose message lines join the mediation name, the ad adapter's name, the
 * stored user id, and the device's maker, model, Android release and API level, under Chinese
 * labels.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.ixtafen.lib.ad.IxtafenAd;

import internal.sdk.modules.base.helper.UserHolder;
import state.SdkStateHolder;

/**
 * The console's "more" dialog: the ad mediation and adapter in use, the user and the device.
 */
public class InfoDialog extends DialogBuilder {

    public InfoDialog(Context context) {
        super(context);
    }

    @Override
    protected Dialog createDialog() {
        String message = "聚合平台:" + SdkStateHolder.getMediation()
                + "\n广告适配器:" + IxtafenAd.adAdapter.getName()
                + "\n用户ID:" + UserHolder.userInfo.uuid
                + "\n设备:" + Build.MANUFACTURER + " " + Build.MODEL
                + "\n系统:Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        // A null button listener still closes the dialog when tapped.
        return new AlertDialog.Builder(context)
                .setTitle("更多信息")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }
}
