/*
 * Builds a diagnostics console screen that calls finish() unless its launch URI carries a token
 * whose MD5 matches a fixed hash. onCreate inflates the layout and caches the container views in
 * fields, then fills the sections in order: app details from the package manager, service rows
 * from IxtafenConsole, plugin tags judged from AdSdkFlags, class presence and the config, logcat
 * switches, the top sorted check items, plugin tiles and extra switches. Each status row and tag
 * gets a TipClickListener that copies its message into tvPluginTip when tapped. The logcat
 * switches read and write the sdkLocalConfig field and save it after each change.
 */
package com.ixtafen.lib.ui.console;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.console.info.SwitchInfo;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.ui.console.layout.CheckListLayout;
import com.ixtafen.lib.ui.console.layout.PluginLayout;
import com.ixtafen.lib.ui.console.layout.StateItemLayout;
import com.ixtafen.lib.ui.console.layout.StateTagLayout;
import com.ixtafen.lib.ui.console.layout.SwitchLayout;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.ixtafen.easy.utils.Tools;

import dialog.InfoDialog;

import sdkinfo.SdkNameRegistry;

import adsdk.AdSdkFlags;

import state.SdkStateHolder;

import tag.TagInfo;

/**
 * Expects to be started with a data URI holding a token query parameter; without one the activity
 * calls finish() during onCreate.
 */
public class IIxtafenConsoleActivity extends AppCompatActivity {

    /**
     * Holds the rows for custom services, which are created at runtime instead of being taken from
     * the layout.
     */
    private LinearLayoutCompat layoutService;
    /**
     * Receives one SwitchLayout for each SwitchInfo registered with IxtafenConsole.
     */
    private LinearLayoutCompat layoutSwitch;
    /**
     * Receives up to five CheckListLayout rows for each registered CheckImp.
     */
    private LinearLayoutCompat layoutCheckList;
    /**
     * Shared tip area that every TipClickListener writes to, so it must be bound in onCreate
     * before any row or tag can be tapped.
     */
    private TextView tvPluginTip;
    /**
     * Captured from SdkStateHolder.config when the activity is constructed; several checks below
     * still read SdkStateHolder.config or SdkStateHolder.isInChina() directly instead of this
     * field.
     */
    private final SdkLocalConfig sdkLocalConfig = SdkStateHolder.config;

    /**
     * Adds a row whose toggle reads and writes only through the callback of the SwitchInfo.
     */
    private void addSwitchLayout(SwitchInfo info) {
        SwitchLayout switchLayout = new SwitchLayout(this);
        switchLayout.setName(info.name);
        switchLayout.setSwitchCallback(info.callback);
        layoutSwitch.addView(switchLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Handles custom services, which have no slot in the layout: it creates a row, fills it
     * through the two-argument overload and appends it to layoutService. A null service adds
     * nothing.
     */
    private void addSystemService(@Nullable ServiceImp service) {
        if (service == null) {
            return;
        }
        StateItemLayout stateLayout = new StateItemLayout(this);
        addSystemService(stateLayout, service);
        layoutService.addView(stateLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Gates the console. Each missing piece (intent, data URI, non-empty token) calls finish() and
     * returns early. finish() only requests closing, so onCreate still goes on to build the screen
     * after this method returns.
     */
    private void check() {
        // 缺少token或token的MD5不匹配时关闭控制台
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }
        String token = data.getQueryParameter("token");
        if (token == null || token.isEmpty()) {
            finish();
            return;
        }
        String tokenMd5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(token.getBytes(StandardCharsets.UTF_8));
            // 获得密文
            byte[] md = messageDigest.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuilder builder = new StringBuilder();
            // Turns each signed byte into two lowercase hex digits, so the 16-byte digest becomes
            // a 32-character string.
            for (byte b : md) {
                // Java bytes are signed; adding 256 maps -1 to 255 and -128 to 128, which gives
                // the unsigned value in 0..255.
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values so that every byte yields exactly two characters: 10
                // gives "0a" rather than "a".
                if (i < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(i));
            }
            tokenMd5 = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The hex built above is lowercase, so the comparison ignores case to match the uppercase
        // constant.
        if (!"CEB53FF9A506AFB4B7C8011F7B1F6579".equalsIgnoreCase(tokenMd5)) {
            finish();
        }
    }

    /**
     * Both device-id tags (this one and the OAID one) test the same hasAdjustDeviceIdPlugin flag.
     * In China the plugin being present is OK and absent is FAIL. Abroad, present is only a WARN
     * and absent is EMPTY.
     */
    private void checkAdjustImeiPluginTag() {
        StateTagLayout stateTagAdjustImei = findViewById(R.id.stateTagAdjustImei);
        stateTagAdjustImei.setOnClickListener(new TipClickListener(stateTagAdjustImei));
        boolean isInCN = sdkLocalConfig.isInChina();
        boolean isEnable = AdSdkFlags.hasAdjustDeviceIdPlugin();
        if (isEnable) {
            if (isInCN) {
                stateTagAdjustImei.setState(StateTagLayout.STATE_OK);
            } else {
                stateTagAdjustImei.setState(StateTagLayout.STATE_WARN);
                stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
            }
        } else {
            if (isInCN) {
                stateTagAdjustImei.setState(StateTagLayout.STATE_FAIL);
                stateTagAdjustImei.setMsg("国内必须接入adjust-imei");
            } else {
                stateTagAdjustImei.setState(StateTagLayout.STATE_EMPTY);
                stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
            }
        }
    }

    /**
     * Follows the rules of the IMEI tag, except that in China a present plugin is OK only when one
     * of the two com.bun.miitmdid core classes is also on the classpath; otherwise it is FAIL with
     * the MSA message.
     */
    private void checkAdjustOaidPluginTag() {
        StateTagLayout stateTagAdjustOaid = findViewById(R.id.stateTagAdjustOaid);
        stateTagAdjustOaid.setOnClickListener(new TipClickListener(stateTagAdjustOaid));
        boolean isInCN = sdkLocalConfig.isInChina();
        boolean isEnable = AdSdkFlags.hasAdjustDeviceIdPlugin();

        if (isEnable) {
            if (isInCN) {
                boolean isExist = Tools.INSTANCE.containsClass("com.bun.miitmdid.core.MainMdidSdk")
                        || Tools.INSTANCE.containsClass("com.bun.miitmdid.core.MdidSdk");
                if (isExist) {
                    stateTagAdjustOaid.setState(StateTagLayout.STATE_OK);
                } else {
                    stateTagAdjustOaid.setState(StateTagLayout.STATE_FAIL);
                    stateTagAdjustOaid.setMsg("未接入MSA");
                }
            } else {
                stateTagAdjustOaid.setState(StateTagLayout.STATE_WARN);
                stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
            }
        } else {
            if (isInCN) {
                stateTagAdjustOaid.setState(StateTagLayout.STATE_FAIL);
                stateTagAdjustOaid.setMsg("国内必须接入adjust-oaid");
            } else {
                stateTagAdjustOaid.setState(StateTagLayout.STATE_EMPTY);
                stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
            }
        }
    }

    /**
     * Library presence wins over the config switch. Present is OK whatever the flag says; missing
     * with the flag on is FAIL; missing with the flag off is EMPTY.
     */
    private void checkAdjustPluginTag() {
        StateTagLayout stateTagAdjust = findViewById(R.id.stateTagAdjust);
        stateTagAdjust.setOnClickListener(new TipClickListener(stateTagAdjust));
        boolean isExist = AdSdkFlags.hasAdjust();
        boolean isEnable = sdkLocalConfig.getPluginConfig().adjust;
        if (isExist) {
            stateTagAdjust.setState(StateTagLayout.STATE_OK);
        } else if (isEnable) {
            stateTagAdjust.setMsg("已开启Adjust，但未接入Adjust库");
            stateTagAdjust.setState(StateTagLayout.STATE_FAIL);
        } else {
            stateTagAdjust.setState(StateTagLayout.STATE_EMPTY);
        }
    }

    /**
     * Uses the same priority as the Adjust tag, except that a missing library with the flag off
     * gives WARN instead of EMPTY, since the library is optional.
     */
    private void checkBillingPluginTag() {
        StateTagLayout stateTagBilling = findViewById(R.id.stateTagBilling);
        stateTagBilling.setOnClickListener(new TipClickListener(stateTagBilling));
        boolean isExist = AdSdkFlags.hasBilling();
        boolean isEnable = sdkLocalConfig.getPluginConfig().billing;
        if (isExist) {
            stateTagBilling.setState(StateTagLayout.STATE_OK);
        } else if (isEnable) {
            stateTagBilling.setState(StateTagLayout.STATE_FAIL);
            stateTagBilling.setMsg("已开启该功能，但未引入Billing库");
        } else {
            stateTagBilling.setState(StateTagLayout.STATE_WARN);
            stateTagBilling.setMsg("Billing是可选库，可以不引用，以需求为准");
        }
    }

    /**
     * The Firebase config library being present is OK in either mode. Absence is FAIL only when
     * the config mode equals "firebase" (Objects.equals also copes with a null mode) and EMPTY
     * otherwise.
     */
    private void checkFirebaseConfigPluginTag() {
        StateTagLayout stateTagFirebaseConfig = findViewById(R.id.stateTagFirebaseConfig);
        stateTagFirebaseConfig.setOnClickListener(new TipClickListener(stateTagFirebaseConfig));
        String configMode = sdkLocalConfig.getConfigMode();

        if (Objects.equals(configMode, "firebase")) {
            boolean isExist = AdSdkFlags.hasFirebaseConfig();
            if (isExist) {
                stateTagFirebaseConfig.setState(StateTagLayout.STATE_OK);
            } else {
                stateTagFirebaseConfig.setMsg("已开启Firebase在线配置，但未接入Firebase在线配置库");
                stateTagFirebaseConfig.setState(StateTagLayout.STATE_FAIL);
            }
        } else {
            boolean isExist = AdSdkFlags.hasFirebaseConfig();
            if (isExist) {
                stateTagFirebaseConfig.setState(StateTagLayout.STATE_OK);
            } else {
                stateTagFirebaseConfig.setState(StateTagLayout.STATE_EMPTY);
            }
        }
    }

    /**
     * The rules are inverted by region. In China, having Crashlytics is FAIL and lacking it is
     * EMPTY. Abroad, having it is OK and lacking it is FAIL, except on the "huawei" channel where
     * lacking it is EMPTY. Detection relies only on the FirebaseCrashlytics class name.
     */
    private void checkFirebaseCrashlyticsPluginTag() {
        StateTagLayout stateTagFirebaseCrashlytics = findViewById(R.id.stateTagFirebaseCrashlytics);
        stateTagFirebaseCrashlytics.setOnClickListener(new TipClickListener(stateTagFirebaseCrashlytics));
        boolean isInCN = SdkStateHolder.isInChina();
        boolean isExist = Tools.INSTANCE.containsClass("com.google.firebase.crashlytics.FirebaseCrashlytics");

        if (isInCN) {
            if (isExist) {
                stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                stateTagFirebaseCrashlytics.setState(StateTagLayout.STATE_FAIL);
            } else {
                stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                stateTagFirebaseCrashlytics.setState(StateTagLayout.STATE_EMPTY);
            }
        } else {
            if (isExist) {
                stateTagFirebaseCrashlytics.setState(StateTagLayout.STATE_OK);
            } else {
                String channel = SdkStateHolder.getChannel();
                if (!Objects.equals(channel, "huawei")) {
                    stateTagFirebaseCrashlytics.setMsg("海外应用必须接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(StateTagLayout.STATE_FAIL);
                } else {
                    stateTagFirebaseCrashlytics.setMsg("华为应用不一定需要接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(StateTagLayout.STATE_EMPTY);
                }
            }
        }
    }

    /**
     * Follows the Adjust pattern: library present is OK, missing with the firebase flag on is
     * FAIL, otherwise EMPTY.
     */
    private void checkFirebasePluginTag() {
        StateTagLayout stateTagFirebase = findViewById(R.id.stateTagFirebase);
        stateTagFirebase.setOnClickListener(new TipClickListener(stateTagFirebase));
        boolean isExist = AdSdkFlags.hasFirebaseAnalytics();
        boolean isEnable = sdkLocalConfig.getPluginConfig().firebase;
        if (isExist) {
            stateTagFirebase.setState(StateTagLayout.STATE_OK);
        } else if (isEnable) {
            stateTagFirebase.setState(StateTagLayout.STATE_FAIL);
            stateTagFirebase.setMsg("已开启Firebase分析，但未接入Firebase分析库");
        } else {
            stateTagFirebase.setState(StateTagLayout.STATE_EMPTY);
        }
    }

    /**
     * The ltvAd flag is valid only without sdkx: flag on without sdkx is OK, and flag on with sdkx
     * is FAIL. With the flag off, having sdkx or being in China gives EMPTY, and any other case
     * gives FAIL.
     */
    private void checkLtvAdPluginTag() {
        StateTagLayout stateTagLtv = findViewById(R.id.stateTagLtv);
        stateTagLtv.setOnClickListener(new TipClickListener(stateTagLtv));
        if (SdkStateHolder.config.getPluginConfig().ltvAd) {
            if (!AdSdkFlags.hasSdkx()) {
                stateTagLtv.setState(StateTagLayout.STATE_OK);
                stateTagLtv.setMsg("未接入sdkx，可以开启收益埋点");
            } else {
                stateTagLtv.setState(StateTagLayout.STATE_FAIL);
                stateTagLtv.setMsg("已接入sdkx，不能开启收益埋点");
            }
        } else {
            if (AdSdkFlags.hasSdkx()) {
                stateTagLtv.setState(StateTagLayout.STATE_EMPTY);
                stateTagLtv.setMsg("已接入sdkx，不需要开启收益埋点");
            } else if (SdkStateHolder.isInChina()) {
                stateTagLtv.setState(StateTagLayout.STATE_EMPTY);
                stateTagLtv.setMsg("国内不需要开启收益埋点");
            } else {
                stateTagLtv.setState(StateTagLayout.STATE_FAIL);
                stateTagLtv.setMsg("未接入sdkx，也未开启收益埋点");
            }
        }
    }

    private void checkOkhttpPluginTag() {
        StateTagLayout stateTagOkHttp = findViewById(R.id.stateTagOkhttp);
        stateTagOkHttp.setOnClickListener(new TipClickListener(stateTagOkHttp));
        String version = SdkNameRegistry.getStaticString(
                "okhttp3.internal.Version", "userAgent");
        // Strips the prefix, so a userAgent of "okhttp/3.12.13" leaves "3.12.13".
        version = version.replaceAll("okhttp/", "");
        // Compared part by part as numbers, so "3.12.13" is above "3.12.10" and gives state 4, and
        // "3.9.1" is below it. An equal or shorter version ("3.12") and no OkHttp give state 1.
        String[] parts = version.split("\\D+");
        // Splitting on runs of non-digits means a version that begins with a non-digit yields an
        // empty first part, which the loop treats as lower than the minimum.
        int[] min = {3, 12, 10};
        int cmp = 0;
        // Stops at the first part that differs and keeps its sign in cmp; a missing or empty part
        // counts as -1, so only a strictly higher part sets cmp above zero.
        for (int k = 0; k < min.length && cmp == 0; k++) {
            cmp = k < parts.length && !parts[k].isEmpty() ? Integer.compare(Integer.parseInt(parts[k]), min[k]) : -1;
        }
        if (cmp > 0) {
            stateTagOkHttp.setState(StateTagLayout.STATE_WARN);
            stateTagOkHttp.setMsg("okhttp大于3.12.10，minVersionApi不得小于21");
        } else {
            stateTagOkHttp.setState(StateTagLayout.STATE_OK);
        }
    }

    /**
     * The heading text reflects the region. For the five known keys from getAllSystemService(),
     * rows that already exist in the layout are filled, and an absent key leaves its row
     * untouched. Custom services follow as new rows in layoutService.
     */
    private void checkPluginState() {
        boolean isInCN = sdkLocalConfig.isInChina();
        if (isInCN) {
            ((TextView) findViewById(R.id.tvPluginCheck)).setText("服务列表 (国内)");
        } else {
            ((TextView) findViewById(R.id.tvPluginCheck)).setText("服务列表 (海外)");
        }
        Map<String, ServiceImp> systemService = IxtafenConsole.getAllSystemService();
        if (systemService.containsKey("analysis")) {
            StateItemLayout statePluginAnalysis = findViewById(R.id.stateLayoutAnalysis);
            addSystemService(statePluginAnalysis, systemService.get("analysis"));
        }
        if (systemService.containsKey("ad")) {
            StateItemLayout statePluginAd = findViewById(R.id.stateLayoutAd);
            addSystemService(statePluginAd, systemService.get("ad"));
        }
        if (systemService.containsKey("config")) {
            StateItemLayout statePluginConfig = findViewById(R.id.stateLayoutConfig);
            addSystemService(statePluginConfig, systemService.get("config"));
        }
        if (systemService.containsKey("event")) {
            StateItemLayout statePluginEvent = findViewById(R.id.stateLayoutEvent);
            addSystemService(statePluginEvent, systemService.get("event"));
        }
        if (systemService.containsKey("billing")) {
            StateItemLayout statePluginBilling = findViewById(R.id.stateLayoutBilling);
            addSystemService(statePluginBilling, systemService.get("billing"));
        }
        for (ServiceImp service : IxtafenConsole.getAllCustomService()) {
            addSystemService(service);
        }
    }

    /**
     * Each check finds its own view by a distinct id and writes only to it, so the order of these
     * calls sets only the order of evaluation.
     */
    private void checkPluginTag() {
        checkUmengPluginTag();
        checkUmengConfigPluginTag();
        checkFirebasePluginTag();
        checkFirebaseConfigPluginTag();
        checkFirebaseCrashlyticsPluginTag();
        checkAdjustPluginTag();
        checkAdjustOaidPluginTag();
        checkAdjustImeiPluginTag();
        checkYFanEventPluginTag();
        checkBillingPluginTag();
        checkUmengApmPluginTag();
        checkYFanVerifyPluginTag();
        checkTaichiPluginTag();
        checkLtvAdPluginTag();
        checkOkhttpPluginTag();
    }

    /**
     * With the taichi flag on, having sdkx is FAIL. Without sdkx, Firebase Analytics makes it OK,
     * and lacking Firebase is EMPTY in China and FAIL abroad. With the flag off, China is EMPTY;
     * abroad, lacking sdkx is FAIL and having it is EMPTY.
     */
    private void checkTaichiPluginTag() {
        StateTagLayout stateTagTaichi = findViewById(R.id.stateTagTaichi);
        stateTagTaichi.setOnClickListener(new TipClickListener(stateTagTaichi));
        if (SdkStateHolder.config.getPluginConfig().taichi) {
            if (!AdSdkFlags.hasSdkx()) {  // 未接入sdkx
                if (AdSdkFlags.hasFirebaseAnalytics()) {  // 如已接入firebase
                    stateTagTaichi.setState(StateTagLayout.STATE_OK);
                } else {
                    if (SdkStateHolder.isInChina()) { // 如是国内渠道
                        stateTagTaichi.setState(StateTagLayout.STATE_EMPTY);
                        stateTagTaichi.setMsg("国内不需要开启太极埋点");
                    } else {
                        stateTagTaichi.setState(StateTagLayout.STATE_FAIL);
                        stateTagTaichi.setMsg("已开启太极埋点，但未接入Firebase");
                    }
                }
            } else {
                stateTagTaichi.setState(StateTagLayout.STATE_FAIL);
                stateTagTaichi.setMsg("已接入sdkx，不能开启太极埋点");
            }
        } else {
            if (SdkStateHolder.isInChina()) { // 如是国内渠道
                stateTagTaichi.setState(StateTagLayout.STATE_EMPTY);
            } else {
                if (!AdSdkFlags.hasSdkx()) {  // 未接入sdkx
                    stateTagTaichi.setState(StateTagLayout.STATE_FAIL);
                    stateTagTaichi.setMsg("未接入SdkX，必须开启太极埋点");
                } else {
                    stateTagTaichi.setState(StateTagLayout.STATE_EMPTY);
                    stateTagTaichi.setMsg("已接入SdkX，不需开启太极埋点");
                }
            }
        }
    }

    /**
     * Counts the APM module as present only when Umeng is present and UMCrashUtils can be found;
     * the && skips the class lookup when Umeng is missing. In China it is required (missing is
     * FAIL), and abroad it is forbidden (present is FAIL).
     */
    private void checkUmengApmPluginTag() {
        StateTagLayout stateTagUmengUmcrash = findViewById(R.id.stateTagUmengApm);
        stateTagUmengUmcrash.setOnClickListener(new TipClickListener(stateTagUmengUmcrash));
        boolean isInCN = SdkStateHolder.isInChina();
        boolean isExist = (AdSdkFlags.hasUmeng()
                && Tools.INSTANCE.containsClass("com.umeng.umcrash.UMCrashUtils"));
        if (isInCN) {
            if (isExist) {
                stateTagUmengUmcrash.setState(StateTagLayout.STATE_OK);
            } else {
                stateTagUmengUmcrash.setState(StateTagLayout.STATE_FAIL);
                stateTagUmengUmcrash.setMsg("国内必须接入APM");
            }
        } else {
            if (isExist) {
                stateTagUmengUmcrash.setState(StateTagLayout.STATE_FAIL);
                stateTagUmengUmcrash.setMsg("海外禁止接入友盟APM");
            } else {
                stateTagUmengUmcrash.setState(StateTagLayout.STATE_EMPTY);
            }
        }
    }

    /**
     * Never reports FAIL: present is OK, and absent is EMPTY with a note that Firebase config is
     * enough abroad.
     */
    private void checkUmengConfigPluginTag() {
        StateTagLayout stateTagUmeng = findViewById(R.id.stateTagUmengConfig);
        stateTagUmeng.setOnClickListener(new TipClickListener(stateTagUmeng));
        boolean isExist = AdSdkFlags.hasUmengConfig();
        if (isExist) {
            stateTagUmeng.setState(StateTagLayout.STATE_OK);
        } else {
            stateTagUmeng.setState(StateTagLayout.STATE_EMPTY);
            stateTagUmeng.setMsg("海外不需接入umeng-config，有Firebase-config即可");
        }
    }

    /**
     * Uses the same priority as the Adjust and Firebase Analytics tags, driven by the umeng config
     * flag.
     */
    private void checkUmengPluginTag() {
        StateTagLayout stateTagUmeng = findViewById(R.id.stateTagUmeng);
        stateTagUmeng.setOnClickListener(new TipClickListener(stateTagUmeng));
        boolean isExist = AdSdkFlags.hasUmeng();
        boolean isEnable = sdkLocalConfig.getPluginConfig().umeng;
        if (isExist) {
            stateTagUmeng.setState(StateTagLayout.STATE_OK);
        } else if (isEnable) {
            stateTagUmeng.setState(StateTagLayout.STATE_FAIL);
            stateTagUmeng.setMsg("已开启友盟分析，但未接入友盟分析库");
        } else {
            stateTagUmeng.setState(StateTagLayout.STATE_EMPTY);
        }
    }

    /**
     * When the library is present, the tag also checks the auto-event setting and drops to WARN if
     * it is off. When the library is absent, the yfanEvent flag decides between FAIL and EMPTY.
     */
    private void checkYFanEventPluginTag() {
        StateTagLayout stateTagEventTracker = findViewById(R.id.stateTagYFanEvent);
        stateTagEventTracker.setOnClickListener(new TipClickListener(stateTagEventTracker));
        boolean isExist = AdSdkFlags.hasYFanEvent();
        if (isExist) {
            if (sdkLocalConfig.isAutoEvent()) {
                stateTagEventTracker.setState(StateTagLayout.STATE_OK);
            } else {
                stateTagEventTracker.setState(StateTagLayout.STATE_WARN);
                stateTagEventTracker.setMsg("未打开自动埋点功能，请注意检查");
            }
        } else {
            boolean isEnable = sdkLocalConfig.getPluginConfig().yfanEvent;
            if (isEnable) {
                stateTagEventTracker.setState(StateTagLayout.STATE_FAIL);
                stateTagEventTracker.setMsg("已开启该功能，但未引入YFanEvent库");
            } else {
                stateTagEventTracker.setState(StateTagLayout.STATE_EMPTY);
                stateTagEventTracker.setMsg("YFanEvent是可选库，可以不引用");
            }
        }
    }

    /**
     * Presence is judged by the VerifyHelper class. Present in China is FAIL. Present abroad is OK
     * only when both the yfanVerify flag and auto events are on, and WARN otherwise. Absent with
     * the flag on is FAIL, absent in China is EMPTY, and absent abroad is WARN.
     */
    private void checkYFanVerifyPluginTag() {
        StateTagLayout stateTagVerify = findViewById(R.id.stateTagYFanVerify);
        stateTagVerify.setOnClickListener(new TipClickListener(stateTagVerify));
        boolean isExist = Tools.INSTANCE.containsClass("com.ralvodex.sdk.purchase.VerifyHelper");
        if (isExist) {
            if (sdkLocalConfig.isInChina()) {
                stateTagVerify.setState(StateTagLayout.STATE_FAIL);
                stateTagVerify.setMsg("国内无需引入YFanVerify库");
            } else {
                if (SdkStateHolder.config.getPluginConfig().yfanVerify) {
                    if (sdkLocalConfig.isAutoEvent()) {
                        stateTagVerify.setState(StateTagLayout.STATE_OK);
                    } else {
                        stateTagVerify.setState(StateTagLayout.STATE_WARN);
                        stateTagVerify.setMsg("未打开自动埋点功能，请注意检查");
                    }
                } else {
                    stateTagVerify.setState(StateTagLayout.STATE_WARN);
                    stateTagVerify.setMsg("已关闭内购验证(ARS)功能，请注意检查");
                }
            }
        } else {
            if (sdkLocalConfig.getPluginConfig().yfanVerify) {
                stateTagVerify.setState(StateTagLayout.STATE_FAIL);
                stateTagVerify.setMsg("已开启该功能，但未引入YFanVerify库");
            } else if (sdkLocalConfig.isInChina()) {
                stateTagVerify.setState(StateTagLayout.STATE_EMPTY);
                stateTagVerify.setMsg("国内无需引入YFanVerify库");
            } else {
                stateTagVerify.setState(StateTagLayout.STATE_WARN);
                stateTagVerify.setMsg("海外应用大多需要引入YFanVerify库，请检查");
            }
        }
    }

    /**
     * Each SwitchLayout pulls its current value through onGet and pushes changes through onChange.
     * Both switches write to sdkLocalConfig and call saveToAdmin after every toggle.
     */
    private void configLogcatSwitch() {
        SwitchLayout switchLayout = findViewById(R.id.switchLogcat);
        switchLayout.setSwitchCallback(new SwitchCallback() {
            @Override
            public boolean onGet() {
                return sdkLocalConfig.isDebug();
            }

            @Override
            public void onChange(boolean isOpen) {
                sdkLocalConfig.setDebug(isOpen);
                sdkLocalConfig.saveToAdmin();
            }
        });

        SwitchLayout switchLib = findViewById(R.id.switchLogcatLib);
        switchLib.setSwitchCallback(new SwitchCallback() {
            @Override
            public boolean onGet() {
                return sdkLocalConfig.getLogCatConfig().libLogEnabled;
            }

            @Override
            public void onChange(boolean isOpen) {
                sdkLocalConfig.getLogCatConfig().setLibLogEnabled(isOpen);
                sdkLocalConfig.saveToAdmin();
            }
        });
    }

    /**
     * Resolves the label through its resource id. An app whose label is a literal string has
     * labelRes 0, so getString throws; any exception is printed and null is returned, which
     * callers format as "null".
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static Object getFinalFieldValueByName(String fieldName, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                if (Modifier.isFinal(modifiers) && field.getName().equals(fieldName)) {
                    try {
                        return field.get(null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return null;
    }

    /**
     * Masks the middle half of the string. For length 10, midCount is 5 and idx is (10-5)/2 = 2,
     * so characters 2..6 become "*****". Strings shorter than 2 come back unchanged.
     * String.replace replaces every occurrence of the middle text, not only the central one.
     */
    private String getMosaicString(String source) {
        if (source != null && !source.isEmpty() && source.length() >= 2) {
            int midCount = source.length() / 2;
            int idx = (source.length() - midCount) / 2;
            String sub = source.substring(idx, idx + midCount);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < midCount; i++) {
                builder.append("*");
            }
            source = source.replace(sub, builder.toString());
        }
        return source;
    }

    /**
     * Fills the app-info block. The version lookup sits in its own try, so a missing package
     * leaves only the version line unset, and the package and channel lines are still written.
     */
    private void initAppInfo() {
        // 应用名
        TextView tvAppName = findViewById(R.id.tvAppName);
        String text = String.format(Locale.getDefault(), "应用名:%s", getAppName(this));
        tvAppName.setText(text);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                // 版本号
                if (Build.VERSION.SDK_INT >= 28) {
                    text = String.format(Locale.getDefault(), "版本号:%s(%d)",
                            packageInfo.versionName, packageInfo.getLongVersionCode());
                    ((TextView) findViewById(R.id.tvAppVersion)).setText(text);
                } else {
                    text = String.format(Locale.getDefault(), "版本号:%s(%d)",
                            packageInfo.versionName, packageInfo.versionCode);
                    ((TextView) findViewById(R.id.tvAppVersion)).setText(text);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 应用包名
        ((TextView) findViewById(R.id.tvAppPkg)).setText(String.format("包名:%s", getPackageName()));

        // 渠道
        TextView tvChannel = findViewById(R.id.tvAppChannel);
        String channel = sdkLocalConfig.getChannel();
        // A null or empty channel shows a fixed warning in the fail colour instead of a value.
        if (channel != null && !channel.isEmpty()) {
            String msg = String.format("渠道:%s", channel);
            tvChannel.setText(msg);
        } else {
            int color = getResources().getColor(R.color.ixtafen_console_bg_ind_fail);
            tvChannel.setTextColor(color);
            tvChannel.setText("渠道不能为空");
        }
    }

    /**
     * For each registered CheckImp, the status list is copied before sorting, so the provider's
     * own list keeps its order. Only the first five sorted entries become rows, and a shorter list
     * simply adds fewer rows.
     */
    private void initCheckList() {
        for (CheckImp checkImp : IxtafenConsole.getAllCheckList()) {
            List<CheckStatus> list = checkImp.onGetStatus();
            List<CheckStatus> sorted = new ArrayList<>(list);
            // CheckStatusComparator puts state 2 first and state 0 before state 1, so those
            // entries come ahead of the cut at five.
            Collections.sort(sorted, new CheckStatusComparator());
            for (int i = 0; i < 5; i++) {
                if (i < sorted.size()) {
                    CheckStatus status = sorted.get(i);
                    CheckListLayout checkListLayout = new CheckListLayout(this);
                    checkListLayout.setTitle(status.getName());
                    checkListLayout.setEventName(status.getTag());
                    checkListLayout.setState(status.getState());
                    layoutCheckList.addView(checkListLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Registers the two built-in plugins on each onCreate, before the plugin tiles are read from
     * getAllPlugin() further down.
     */
    private void registerPlugin() {
        int id = R.drawable.ixtafen_console_ic_plugin_def;
        IxtafenConsole.registerPlugin("SDK版本", id, SdkVersionActivity.class);
        IxtafenConsole.registerPlugin("查看Key", id, BaseInfoActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_console_activity_layout);

        // These fields must be bound before any of the methods below add rows or attach a
        // TipClickListener.
        tvPluginTip = findViewById(R.id.tvPluginTip);
        layoutService = findViewById(R.id.layoutService);
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutCheckList = findViewById(R.id.layoutCheckList);
        // 标题
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Reads VERSION_NAME by reflection; when the class or field is missing, String.format
        // prints the title as "控制台(null)".
        Object value = getFinalFieldValueByName("VERSION_NAME", "com.ixtafen.lib.sdk.BuildConfig");
        String text = String.format(Locale.getDefault(), "控制台(%s)", value);
        tvTitle.setText(text);
        registerPlugin();
        check();

        // App信息
        initAppInfo();

        // 检测SDK
        checkPluginState();

        // 插件检测
        checkPluginTag();
        configLogcatSwitch();

        // 检查列表
        initCheckList();

        // 插件
        FlexboxLayout pluginLayout = findViewById(R.id.pluginLayout);
        // Adds one tile for each registered plugin, including the two registered above, and passes
        // each tile the activity class to open.
        for (PluginInfo plugin : IxtafenConsole.getAllPlugin().values()) {
            PluginLayout layout = new PluginLayout(this);
            layout.setIcon(plugin.iconId);
            layout.setName(plugin.name);
            layout.setClass(plugin.activityClass);
            pluginLayout.addView(layout);
        }

        // 开关
        for (SwitchInfo switchInfo : IxtafenConsole.getAllSwitch()) {
            addSwitchLayout(switchInfo);
        }

        // 更多
        View ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this::onInfoClick);
        // The more button is shown when either flag allows it, and is otherwise removed from the
        // layout with GONE.
        if (AdSdkFlags.canShowMoreInfo() || AdSdkFlags.supportsMoreInfo()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        findViewById(R.id.tvCheckListMore).setOnClickListener(this::onCheckListMoreClick);
        // 退出
        findViewById(R.id.ivBlack).setOnClickListener(this::onFinishClick);
    }

    /**
     * Fills an existing row from the service's ServiceStatus. Outside China, a state of 0 is
     * rewritten to 4 on the object from onGetStatus before it is shown, so the row and that object
     * both carry 4.
     */
    private void addSystemService(StateItemLayout itemLayout, @Nullable ServiceImp service) {
        if (service == null) {
            return;
        }
        ServiceStatus serviceStatus = service.onGetStatus();
        String name = serviceStatus.getName();
        itemLayout.setTitle(name);
        if (!SdkStateHolder.isInChina() && serviceStatus.getState() == 0) {
            serviceStatus.setState(4);
        }
        itemLayout.setState(serviceStatus.getState());
        itemLayout.setMsg(serviceStatus.getTip());
        itemLayout.setContent(serviceStatus.getContent());
        itemLayout.setOnClickListener(new TipClickListener(itemLayout));
    }

    /**
     * Reads the message when tapped rather than at construction, so a message set after the
     * listener is attached, as the check methods do, is still shown. A null or empty message shows
     * the default tip text.
     */
    public final class TipClickListener implements View.OnClickListener {
        public final TagInfo tagInfo;

        public TipClickListener(TagInfo tagInfo) {
            this.tagInfo = tagInfo;
        }

        @Override
        public final void onClick(View v) {
            String tip = tagInfo.getMsg();
            if (tip != null && !tip.isEmpty()) {
                tvPluginTip.setText(tip);
            } else {
                tvPluginTip.setText("温馨提示");
            }
        }
    }

    private void onInfoClick(View view) {
        new InfoDialog(this).show();
    }

    private void onCheckListMoreClick(View view) {
        IIxtafenConsoleActivity.startActivitySafely(this, new Intent(this, CheckListActivity.class));
    }

    private void onFinishClick(View view) {
        finish();
    }

    /**
     * Logs the call, returns without action for a null intent, and otherwise starts the intent
     * from the given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
