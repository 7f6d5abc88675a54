/*
 * Static entry point that wires the SDK into an app. init sets up ads, a persisted user id, the
 * online-config and analytics modules, and then privacy consent. Module setup is guarded by atomic
 * initialized flags, so repeated init calls run each block once, while ad init and the user id
 * step run on every call. agreePrivacy records consent only while canAgreePrivacy is true and, in
 * China mode, starts the analytics and ads that init held back. showPrivacyDialog builds one of
 * two dialogs and routes acceptance through agreePrivacy. The Activity lifecycle methods forward
 * to ads and to whichever trackers the VerifyFlags checks enable.
 */
package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.ixtafen.common.R;
import com.ixtafen.deep.data.DeepEventHelper;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.info.UserInfo;
import com.ixtafen.lib.ui.config.IABTestActivity;
import com.ixtafen.lib.ui.config.IIxtafenConfigActivity;
import com.ixtafen.lib.ui.event.IIxtafenEventActivity;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import internal.sdk.dialog.PrivacyAcceptListener;
import internal.sdk.dialog.PrivacyCancelListener;
import internal.sdk.dialog.PrivacyKeyListener;
import internal.sdk.modules.base.callback.CrashHandler;
import internal.sdk.modules.base.callback.PrivacyCallback;
import internal.sdk.modules.base.callback.SdkListener;
import internal.sdk.modules.base.helper.PrivacyDialogHelper;
import internal.sdk.modules.base.helper.PrivacyDialogs;
import internal.sdk.modules.base.helper.UserHolder;
import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.config.OnlineConfigLogSwitch;
import internal.sdk.modules.config.remote.ConfigInitializer;
import internal.sdk.modules.config.remote.FirebaseFetchListener;
import internal.sdk.modules.core.CoreSdk;
import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.core.data.SdkEvent;
import internal.sdk.modules.core.data.SdkPrefs;
import internal.sdk.modules.core.flags.VerifyFlags;
import internal.sdk.modules.event.AnalyticsLogSwitch;
import internal.sdk.modules.event.AnalyticsTracker;
import internal.sdk.modules.event.callback.AnalyticsCallback;

import java.util.HashMap;
import java.util.UUID;

public class IxtafenSdk {
    /**
     * Gate for agreePrivacy: true until the first call that passes it, then set to false, so later
     * calls do nothing.
     */
    public static boolean canAgreePrivacy = true;

    /**
     * Nullable and assigned here only through setSdkListener.
     */
    @Nullable
    public static SdkListener sdkListener;

    /**
     * isNewInstall feeds the A/B test setup and, in China mode, decides whether consent is
     * implied: an install that is not new is treated as already consented.
     */
    public static void init(Application application, boolean isNewInstall) {
        IxtafenAd.init(application);
        SdkLocalConfig localConfig = CoreSdk.localConfig;
        // In debug only, the previous default handler is wrapped in a CrashHandler that becomes
        // the new default.
        if (localConfig.isDebug()) {
            // 程序崩溃时触发线程
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultUncaughtExceptionHandler));
        }
        UserInfo userInfo = UserHolder.userInfo;
        // Restores or creates the user's UUID. With nothing stored, a fresh random UUID is saved.
        // A stored JSON that parses to null also gets a fresh UUID.
        String userInfoStr = SdkPrefs.getString("user_info", null);
        if (userInfoStr == null || userInfoStr.isEmpty()) {
            userInfo.uuid = UUID.randomUUID().toString();
            userInfoStr = GsonHolder.gson().toJson(userInfo);
            SdkPrefs.putString("user_info", userInfoStr);
        } else {
            UserInfo storedInfo = GsonHolder.gson().fromJson(userInfoStr, UserInfo.class);
            if (storedInfo != null) {
                userInfo.uuid = storedInfo.uuid;
            } else {
                userInfo.uuid = UUID.randomUUID().toString();
            }
            // Rewrites the stored JSON from the in-memory UserInfo, so every field except uuid
            // comes from current values rather than stored ones.
            SdkPrefs.putString("user_info", GsonHolder.gson().toJson(UserHolder.userInfo));
        }
        IxtafenLog.logSdkInfo("UserInfo init:" + UserHolder.userInfo.uuid);
        // getAndSet(true) lets only the first init enter this block. The cache is cleared before
        // core init.
        if (!OnlineConfig.initialized.getAndSet(true)) {
            OnlineConfig.cache = null;
            CoreSdk.initCore(application);
            if (VerifyFlags.isAdEnabled()) {
                ConfigInitializer.start();
            }
            if (VerifyFlags.isRemoteConfigEnabled()) {
                boolean isDebug = CoreSdk.isDebugMode();
                IxtafenLog.logSdkInfo("Firebase Config init");
                final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // The remote config fetch interval is 250 seconds in debug mode and 21600 seconds
                // (6 hours) otherwise. The fetch listener is attached once the settings have been
                // applied.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(isDebug ? 250 : 21600)
                        .build();
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
                        .addOnCompleteListener(new FirebaseFetchListener(firebaseRemoteConfig));
            }
            IxtafenABTest.init(application, isNewInstall);
            IxtafenConsole.registerService("config", new OnlineConfig.Service());
            IxtafenConsole.registerPlugin("在线配置", com.ixtafen.lib.config.R.drawable.ixtafen_config_plugin_icon, IIxtafenConfigActivity.class);
            IxtafenConsole.registerPlugin("ABTest", 0, IABTestActivity.class);
            IxtafenConsole.registerSwitch("在线配置日志", new OnlineConfigLogSwitch());
        }
        // Analytics setup is guarded the same way, and initCore is called here again as it is in
        // the config block.
        if (!AnalyticsTracker.initialized.getAndSet(true)) {
            CoreSdk.initCore(application);
            if (VerifyFlags.isUmengEnabled()) {
                String umengKey = localConfig.getUmengKey();
                // Umeng is pre-initialized only with a non-empty key; otherwise an error is logged
                // and this block skips Umeng.
                if (umengKey != null && !umengKey.isEmpty()) {
                    String umengChannel = localConfig.getChannel();
                    IxtafenLog.logSdkInfo("Umeng preInit");
                    UMConfigure.preInit(application, localConfig.getUmengKey(), umengChannel);
                } else {
                    IxtafenLog.logSdkError("Umeng初始化失败:umengKey不能为空");
                }
            }
            YFDataAgent.setLogSwitch(CoreSdk.isDebugMode());
            YFDataAgent.init(application, new AnalyticsCallback());
            // Outside China the analytics tracker starts right away; in China it starts later, in
            // agreePrivacy.
            if (!localConfig.isInChina()) {
                AnalyticsTracker.setup(application);
            }
            IxtafenConsole.registerService("event", new AnalyticsTracker.EventService());
            IxtafenConsole.registerService("analysis", new AnalyticsTracker.AnalysisService());
            IxtafenConsole.registerPlugin("埋点统计", com.ixtafen.lib.event.R.drawable.ixtafen_event_plugin_icon, IIxtafenEventActivity.class);
            IxtafenConsole.registerSwitch("埋点日志", new AnalyticsLogSwitch());
        }
        // Outside China, consent is granted immediately. In China it is granted only if it is
        // already stored or the install is not new. A new install with no stored flag skips the
        // call and waits for showPrivacyDialog, while an updated install runs agreePrivacy.
        if (localConfig.isInChina()) {
            boolean isAgreePrivacy = SdkPrefs.getBoolean("is_agree_privacy", false);
            if (isAgreePrivacy || !isNewInstall) {
                agreePrivacy(application);
            }
        } else {
            agreePrivacy(application);
        }
    }

    /**
     * Delegates to the ad module to produce the activity's base context; the result is declared
     * non-null.
     */
    @NonNull
    public static Context attachBaseContext(Context base, Activity activity) {
        return IxtafenAd.attachBaseContext(base, activity);
    }

    /**
     * Opens the SDK console activity by component name with a data URI. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void showAdminActivity(Context context) {
        context.startActivity(new Intent().setComponent(new ComponentName(context.getPackageName(),
                        "com.ixtafen.lib.ui.console.IIxtafenConsoleActivity"))
                .setData(Uri.parse("ew://sdk.console.example/main?token=YOUR_CONSOLE_TOKEN"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Overload that leaves the decline button hidden.
     */
    public static void showPrivacyDialog(final Activity activity, PrivacyCallback callback) {
        showPrivacyDialog(activity, false, callback);
    }

    /**
     * @param showDecline 是否启用不同意功能,默认为否
     */
    public static void showPrivacyDialog(final Activity activity, boolean showDecline, PrivacyCallback callback) {
        // popupPrivacy takes precedence and dialogPrivacy is checked only when it is false. With
        // both false, nothing is shown and callback is never called.
        if (VerifyFlags.popupPrivacy) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("popup_id", "privacy");
            AnalyticsTracker.track("popup_window", item);
            // Wrapper that records consent and tracks the confirm click before notifying callback.
            // Decline and back are passed straight through.
            PrivacyCallback privacyCallback = new PrivacyCallback() {
                @Override
                public void onAccept() {
                    IxtafenSdk.agreePrivacy(activity.getApplication());
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("button_id", "privacy_confirm");
                    AnalyticsTracker.track("button_click", item);
                    callback.onAccept();
                }

                @Override
                public void onDisagree() {
                    callback.onDisagree();
                }

                @Override
                public void onBackPressed() {
                    callback.onBackPressed();
                }
            };
            PrivacyDialogHelper dialogHelper = new PrivacyDialogHelper(privacyCallback);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
            AlertDialog privacyDialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                    .setView(dialogView)
                    .create();
            //处理返回和操作灰暗边界关闭
            privacyDialog.setOnKeyListener(new PrivacyKeyListener(dialogHelper));
            // Outside taps do not close the dialog, so it ends only through the listeners wired to
            // dialogHelper.
            privacyDialog.setCanceledOnTouchOutside(false);
            Window privacyWindow = privacyDialog.getWindow();
            privacyWindow.getAttributes().windowAnimations = R.style.EwcDialogAnimation;
            dialogView.findViewById(R.id.ewc_pp_accept).setOnClickListener(new PrivacyAcceptListener(privacyDialog, dialogHelper));
            // The decline button keeps the layout's own visibility unless showDecline is true, and
            // only then gets a click listener.
            if (showDecline) {
                View declineView = dialogView.findViewById(R.id.ewc_pp_cancel);
                declineView.setVisibility(View.VISIBLE);
                declineView.setOnClickListener(new PrivacyCancelListener(dialogHelper));
            }
            TextView ppFooter = dialogView.findViewById(R.id.ewc_pp_footer);
            ppFooter.setMovementMethod(LinkMovementMethod.getInstance());
            // Links in the footer string are rewritten with this app's package name before HTML
            // parsing.
            String footer = activity.getResources().getString(R.string.ewc_pp_footer).replaceAll("ew://vendor.example", "ew://" + activity.getPackageName());
            SpannableStringBuilder footerSpan;
            // The flags overload of Html.fromHtml exists from API 24, and older versions use the
            // one-argument form. Both branches cast the result to SpannableStringBuilder.
            if (Build.VERSION.SDK_INT < 24) {
                footerSpan = (SpannableStringBuilder) Html.fromHtml(footer);
            } else {
                footerSpan = (SpannableStringBuilder) Html.fromHtml(footer, Html.FROM_HTML_MODE_LEGACY);
            }
            ppFooter.setText(footerSpan);
            privacyDialog.show();
        } else if (VerifyFlags.dialogPrivacy) {
            // Alternative dialog. Here the click is tracked before agreePrivacy runs, and back
            // presses are ignored without reaching callback.
            PrivacyDialogs.show(activity, new PrivacyCallback() {
                @Override
                public void onAccept() {
                    IxtafenLog.i("【showPrivacyDialog】onAccept");
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("button_id", "privacy_confirm");
                    AnalyticsTracker.track("button_click", item);
                    IxtafenSdk.agreePrivacy(activity.getApplication());
                    callback.onAccept();
                }

                @Override
                public void onDisagree() {
                    callback.onDisagree();
                }

                @Override
                public void onBackPressed() {
                }
            });
        }
    }

    /**
     * Persists the consent flag and posts an event through SdkPrefs. In China mode it also starts
     * the analytics and ads that init skipped. The canAgreePrivacy check turns repeated calls into
     * no-ops, so init and both dialogs may all call it.
     */
    public static void agreePrivacy(Application application) {
        if (canAgreePrivacy) {
            canAgreePrivacy = false;
            IxtafenLog.logSdkInfo("agreePrivacy");
            SdkPrefs.putBoolean("is_agree_privacy", Boolean.TRUE);
            SdkPrefs.post(new SdkEvent("is_agree_privacy", true));
            if (CoreSdk.localConfig.isInChina()) {
                AnalyticsTracker.setup(application);
                // Ad init runs again here, after init's own call, before consent is passed to the
                // ad module.
                IxtafenAd.init(application);
                IxtafenAd.agreePrivacy(application);
            }
        }
    }

    /**
     * Reads the persisted flag, so it reflects consent given in earlier runs, independent of
     * canAgreePrivacy.
     */
    public static boolean isAgreePrivacy() {
        return SdkPrefs.getBoolean("is_agree_privacy", false);
    }

    /**
     * Notifies Umeng of process exit, only when Umeng is enabled.
     */
    public static void exit(Activity activity) {
        if (VerifyFlags.isUmengEnabled()) {
            MobclickAgent.onKillProcess(activity);
        }
    }

    /**
     * init reads localConfig.isDebug() when deciding whether to install the crash handler, so the
     * value must be set before init to have that effect.
     */
    public static void setDebug(boolean debug) {
        CoreSdk.localConfig.setDebug(debug);
    }

    /**
     * Reports CoreSdk.isDebugMode(), which init uses for the remote-config interval and the data
     * agent log switch.
     */
    public static boolean isDebug() {
        return CoreSdk.isDebugMode();
    }

    public static SdkLocalConfig getSdkLocalConfig() {
        return CoreSdk.localConfig;
    }

    public static void onCreate(Activity activity) {
        IxtafenAd.onCreate(activity);
    }

    /**
     * Resume always goes to ads, and to each tracker only when its flag is enabled. onPause
     * follows the same order.
     */
    public static void onResume(Activity activity) {
        IxtafenAd.onResume(activity);
        if (VerifyFlags.isYfEnabled()) {
            YFDataAgent.onResume();
        }
        if (VerifyFlags.deepEnabled) {
            DeepEventHelper.onResume();
        }
        if (VerifyFlags.isUmengEnabled()) {
            MobclickAgent.onResume(activity);
        }
        if (VerifyFlags.isAdjustEnabled()) {
            Adjust.onResume();
        }
    }

    public static void onPause(Activity activity) {
        IxtafenAd.onPause(activity);
        if (VerifyFlags.isYfEnabled()) {
            YFDataAgent.onPause();
        }
        if (VerifyFlags.deepEnabled) {
            DeepEventHelper.onPause();
        }
        if (VerifyFlags.isUmengEnabled()) {
            MobclickAgent.onPause(activity);
        }
        if (VerifyFlags.isAdjustEnabled()) {
            Adjust.onPause();
        }
    }

    /**
     * Only ads and, when enabled, the data agent receive destroy.
     */
    public static void onDestroy(Activity activity) {
        IxtafenAd.onDestroy(activity);
        if (VerifyFlags.isYfEnabled()) {
            YFDataAgent.onDestroy();
        }
    }

    public static void setSdkListener(@Nullable SdkListener sdkListener) {
        IxtafenSdk.sdkListener = sdkListener;
    }

}
