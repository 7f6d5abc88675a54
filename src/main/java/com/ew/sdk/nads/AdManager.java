package com.ew.sdk.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.admob.AdMobSplash;
import com.ew.sdk.nads.ad.admob.AdMobVideo;
import com.ew.sdk.nads.ad.admob.AdNative;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.facebook.FacebookInterstitial;
import com.ew.sdk.nads.ad.facebook.FacebookVideo;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.ad.fineboost.FineBoostInterstital;
import com.ew.sdk.nads.ad.fineboost.FineBoostVideo;
import com.ew.sdk.nads.ad.unity.UnityInterstitial;
import com.ew.sdk.nads.ad.unity.UnityVideo;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.manager.NativeManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The ads SDK's core. It builds an adapter for every configured unit (the table below), loads
 * them, keeps which ads are loaded, shows the ready ad with the highest score, lets bidding units
 * bid against that waterfall, and passes every ad event on to the developer's listener (through
 * AdEventHub). Its show and hide work runs on the main thread through its tasks.
 */
public class AdManager {
    /**
     * Adapter table: "network_type" of a configured unit -> a new adapter for it.
     */
    private static final Map<String, Supplier<AdAdapter>> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put("admob_splash", AdMobSplash::new);
        ADAPTERS.put("admob_video", AdMobVideo::new);
        ADAPTERS.put("adnative_native", AdNative::new);
        ADAPTERS.put("facebook_banner", FacebookBanner::new);
        ADAPTERS.put("facebook_interstitial", FacebookInterstitial::new);
        ADAPTERS.put("facebook_video", FacebookVideo::new);
        ADAPTERS.put("fbidding_video", FbiddingVideo::new);
        ADAPTERS.put("fineboost_interstitial", FineBoostInterstital::new);
        ADAPTERS.put("fineboost_video", FineBoostVideo::new);
        ADAPTERS.put("unityads_interstitial", UnityInterstitial::new);
        ADAPTERS.put("unityads_video", UnityVideo::new);
    }

    /**
     * A unit whose load failed is tried again after this long; a bid that lost is followed by a
     * new one after 30 to 60 s; an undecided bid is checked again every 5 s.
     */
    private static final long RETRY_DELAY = 30_000L;
    private static final int RANDOM_BIDDING_DELAY = 30_000;
    private static final long CHECK_BIDDING_PERIOD = 5_000L;
    static final String AGE_PLACEHOLDER = "MM/YYYY ";
    /**
     * The pickers' 1-based positions of the "YYYY" and "MM" placeholders (BirthDateOkListener).
     */
    static final int YEAR_PLACEHOLDER_POSITION = 96;
    static final int MONTH_PLACEHOLDER_POSITION = 6;

    private static AdManager instance;

    /**
     * Per type: whether its bidding units may bid against the waterfall now. A new bid allows it;
     * a decision or a show ends it.
     */
    public static final Map<String, Boolean> canbidValueMap = new ConcurrentHashMap<>();

    /**
     * Type hash -> the adapter whose ad is on screen.
     */
    public final SparseArray<AdAdapter> onShowMap = new SparseArray<>();
    /**
     * Type hash -> (getAdapterSparseArrayKey -> adapter of that unit).
     */
    public final SparseArray<SparseArray<AdAdapter>> allAdApters = new SparseArray<>();
    public boolean nativeIsShow;
    /**
     * When the app started, in seconds.
     */
    public long isLunchSplashTime = System.currentTimeMillis() / 1000;
    public boolean isLoadedSplash;
    /**
     * The AdBoost exit screen, when the app has one (this app has none).
     */
    public AdBoostModule sAdBoostModule;

    private final Set<AdBase> loadedAds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final AdsListener adsListener = new AdEventHub(this);
    private final Map<String, Runnable> randomBidding = new ConcurrentHashMap<>();
    private final Map<String, Runnable> checkBidding = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private AdListener devAdListener;
    private boolean initialized;
    private int delayLoadAdsSec;
    private boolean bannerMutexHidden;

    private TextView birthdayInput;
    private Button ageConfirmButton;
    private int age;
    /**
     * The age dialog's pickers: 95 years then the "YYYY" placeholder (index 95); months 1 to 5,
     * the "MM" placeholder (index 5), months 6 to 12.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();

    public interface AdBoostModule {
        boolean hasShowExit();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    AdManager() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 94; i >= 0; i--) {
            years.add(String.valueOf(year - i));
        }
        years.add("YYYY");
        for (int m = 1; m <= 12; m++) {
            if (m == 6) {
                months.add("MM");
            }
            months.add(String.valueOf(m));
        }
    }

    // ---- the parts' access ----

    static AdListener getAdsListener(AdManager manager) {
        return manager.devAdListener;
    }

    static TextView getBirthdayInput(AdManager manager) {
        return manager.birthdayInput;
    }

    static int getAgeValue(AdManager manager) {
        return manager.age;
    }

    static void setAge(AdManager manager, int age) {
        manager.age = age;
    }

    static List<String> getYears(AdManager manager) {
        return manager.years;
    }

    static List<String> getMonths(AdManager manager) {
        return manager.months;
    }

    public void setDevAdListener(AdListener listener) {
        devAdListener = listener;
    }

    // ---- adapters and loading ----

    /**
     * A new adapter for the unit, from the adapter table; null for a network and type it lacks.
     */
    public static AdAdapter createAdapter(AdBase ad) {
        Supplier<AdAdapter> adapter = ADAPTERS.get(ad.name + "_" + ad.type);
        return adapter == null ? null : adapter.get();
    }

    public int getAdapterSparseArrayKey(AdBase ad) {
        return (ad.name + "_" + ad.adId).hashCode();
    }

    public AdAdapter getCreatedAdAdapter(AdBase ad) {
        if (ad == null || ad.type == null) {
            return null;
        }
        SparseArray<AdAdapter> adapters = allAdApters.get(ad.type.hashCode());
        return adapters == null ? null : adapters.get(getAdapterSparseArrayKey(ad));
    }

    /**
     * The adapters of a type, in the configuration's (waterfall) order.
     */
    private List<AdAdapter> adaptersOf(String type) {
        List<AdAdapter> result = new ArrayList<>();
        List<AdsData> units = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (units != null) {
            for (AdsData unit : units) {
                AdAdapter adapter = getCreatedAdAdapter(unit);
                if (adapter != null) {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    /**
     * Starts the ads once: AdMob, then (after the set delay) the configuration and the first loads.
     */
    public void initData() {
        if (initialized) {
            return;
        }
        initialized = true;
        Activity activity = BaseAgent.currentActivity;
        if (activity != null && AdPlatform.isPlatformSdkIn("admob")) {
            BaseAgent.HANDLER.post(new AdMobInitTask(this, activity));
        }
        BaseAgent.HANDLER.postDelayed(new DataConfigTimerTask(this), delayLoadAdsSec * 1000L);
    }

    /**
     * Reads the ad configuration (again when forced) and builds an adapter for each unit whose
     * network is in the app.
     */
    public synchronized void initDataConfig(boolean force) {
        if (!AdConfigService.getInstance().initConfig(force) && allAdApters.size() > 0) {
            return;
        }
        for (int i = 0; i < allAdApters.size(); i++) {
            SparseArray<AdAdapter> adapters = allAdApters.valueAt(i);
            for (int j = 0; j < adapters.size(); j++) {
                adapters.valueAt(j).onDestroy();
            }
        }
        allAdApters.clear();
        loadedAds.clear();
        SparseArray<ArrayList<AdsData>> all = AdConfigService.getInstance().allAdDatas;
        for (int i = 0; i < all.size(); i++) {
            SparseArray<AdAdapter> adapters = new SparseArray<>();
            for (AdsData unit : all.valueAt(i)) {
                AdAdapter adapter = AdPlatform.isPlatformSdkIn(unit.name) ? createAdapter(unit) : null;
                if (adapter == null) {
                    DLog.d("AdManager: no adapter for " + unit.name + " " + unit.type);
                    continue;
                }
                adapter.adData = unit;
                adapter.adId = unit.adId;
                adapter.adsListener = adsListener;
                adapters.put(getAdapterSparseArrayKey(unit), adapter);
            }
            allAdApters.put(all.keyAt(i), adapters);
        }
    }

    public void pullSplashConfig() {
        initDataConfig(false);
        cache(AdType.TYPE_SPLASH, "pullSplashConfig");
    }

    public void cache(String type, String tag) {
        BaseAgent.HANDLER.post(new CacheAdTask(this, type, tag));
    }

    /**
     * Loads every unit of the type that is neither loaded nor loading, is under its daily cap and
     * is not held back by the ad controls. Bidding units load when they bid
     * (isConfigurationBidding).
     */
    public void cacheAd(String type) {
        for (AdAdapter adapter : adaptersOf(type)) {
            if (adapter instanceof BiddingAdapter || adapter.loading || adapter.isReady()) {
                continue;
            }
            AdsData unit = (AdsData) adapter.adData;
            if (unit.current_impressions.had_impressions >= unit.current_impressions.max_impressions
                    || !AdCtrlManager.getInstance().checkInit(type, unit.name)
                    || !AdCtrlManager.getInstance().checkLoad(type, unit.name, unit.adId)) {
                continue;
            }
            adapter.loading = true;
            adapter.loadAd();
        }
    }

    public void setDelayLoadAdsTime(int delaySec) {
        delayLoadAdsSec = delaySec;
    }

    /**
     * Reads the configuration again and loads everything anew.
     */
    public void resetAd() {
        BaseAgent.HANDLER.post(new DataConfigTimerTask(this));
    }

    // ---- loaded-ad bookkeeping (called from AdEventHub) ----

    static void addLoadedAd(AdManager manager, AdBase ad) {
        manager.loadedAds.add(ad);
        AdAdapter adapter = manager.getCreatedAdAdapter(ad);
        if (adapter != null) {
            adapter.loading = false;
        }
    }

    /**
     * A unit that failed or found no ad is no longer loaded; its type is loaded again later.
     */
    static void removeLoadedAd(AdManager manager, AdBase ad) {
        manager.loadedAds.remove(ad);
        AdAdapter adapter = manager.getCreatedAdAdapter(ad);
        if (adapter != null) {
            adapter.loading = false;
        }
        BaseAgent.HANDLER.postDelayed(new CacheAdRetryTask(manager, ad.type, "retry"), RETRY_DELAY);
    }

    /**
     * A closed ad is used up: it leaves the screen and the loaded ads, a banner hidden for it comes
     * back, and its type is loaded again.
     */
    static void recordClosedAd(AdManager manager, AdBase ad) {
        manager.onShowMap.remove(ad.type.hashCode());
        manager.loadedAds.remove(ad);
        if (manager.bannerMutexHidden) {
            manager.bannerMutexHidden = false;
            BaseAgent.HANDLER.post(new RestoreBannerTask(manager));
        }
        manager.cache(ad.type, "closed");
    }

    static void onAdRemoved(AdManager manager, String type) {
        manager.onShowMap.remove(type.hashCode());
    }

    public boolean isLoaded(AdBase ad) {
        return loadedAds.contains(ad);
    }

    /**
     * The ad to show for a type: of the loaded units whose adapter is ready, the one with the
     * highest score (a bidding unit's score is its bid); the first configured on a tie.
     */
    public AdAdapter getReadyAdapter(String type) {
        AdAdapter best = null;
        for (AdAdapter adapter : adaptersOf(type)) {
            if (isLoaded(adapter.adData) && adapter.isReady()
                    && (best == null || ((AdsData) adapter.adData).score > ((AdsData) best.adData).score)) {
                best = adapter;
            }
        }
        return best;
    }

    public boolean hasInterstitial(String page) {
        return getReadyAdapter(AdType.TYPE_INTERSTITIAL) != null;
    }

    public boolean hasVideo(String page) {
        return getReadyAdapter(AdType.TYPE_VIDEO) != null;
    }

    public boolean hasNative(String page) {
        return getReadyAdapter(AdType.TYPE_NATIVE) != null;
    }

    public boolean hasSplash(String page) {
        return getReadyAdapter(AdType.TYPE_SPLASH) != null;
    }

    public boolean hasOfferWall(String page) {
        return getReadyAdapter(AdType.TYPE_OFFERWALL) != null;
    }

    // ---- bidding ----

    /**
     * Lets the type's bidding units bid, if the configuration has any.
     */
    public void isConfigurationBidding(String type) {
        for (AdAdapter adapter : adaptersOf(type)) {
            if (adapter instanceof BiddingAdapter && !adapter.loading) {
                adapter.loadAd();
            }
        }
    }

    /**
     * Compares the best bid of the type with the best ready waterfall ad: a higher bid wins (its
     * ad is loaded), else it loses. One decision per bid; with no bid at hand the check waits.
     */
    public void checkFBidding(String type) {
        if (!Boolean.TRUE.equals(canbidValueMap.get(type))) {
            return;
        }
        BiddingAdapter bidder = null;
        BidResponseAdBean bid = null;
        double waterfall = 0;
        for (AdAdapter adapter : adaptersOf(type)) {
            if (adapter instanceof BiddingAdapter) {
                BidResponseAdBean bean = ((BiddingAdapter) adapter).getMaxBidResponseAdBean();
                if (bean != null && (bid == null || bean.getPrice() > bid.getPrice())) {
                    bid = bean;
                    bidder = (BiddingAdapter) adapter;
                }
            } else if (isLoaded(adapter.adData) && adapter.isReady()) {
                waterfall = Math.max(waterfall, ((AdsData) adapter.adData).score);
            }
        }
        if (bid == null) {
            return;
        }
        canbidValueMap.put(type, false);
        stopCheckBidding(type);
        DLog.d("AdManager checkFBidding " + type + ": bid " + bid.getPrice() + " vs waterfall " + waterfall);
        BaseAgent.HANDLER.post(bid.getPrice() > waterfall
                ? new BidWinTask(this, bidder, bid) : new BidLossTask(this, bidder, bid));
    }

    public void startRandomBidding(String type) {
        if (randomBidding.containsKey(type)) {
            return;
        }
        Runnable task = () -> {
            randomBidding.remove(type);
            isConfigurationBidding(type);
        };
        randomBidding.put(type, task);
        BaseAgent.HANDLER.postDelayed(task, RANDOM_BIDDING_DELAY + random.nextInt(RANDOM_BIDDING_DELAY));
    }

    public void stopRadomBidding(String type) {
        Runnable task = randomBidding.remove(type);
        if (task != null) {
            BaseAgent.HANDLER.removeCallbacks(task);
        }
    }

    public void startCheckBidding(String type) {
        if (checkBidding.containsKey(type)) {
            return;
        }
        CheckBiddingTask task = new CheckBiddingTask(type);
        checkBidding.put(type, task);
        BaseAgent.HANDLER.postDelayed(task, CHECK_BIDDING_PERIOD);
    }

    public void stopCheckBidding(String type) {
        Runnable task = checkBidding.remove(type);
        if (task != null) {
            BaseAgent.HANDLER.removeCallbacks(task);
        }
    }

    private final class CheckBiddingTask implements Runnable {
        private final String type;

        CheckBiddingTask(String type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (checkBidding.get(type) != this) {
                return;
            }
            checkFBidding(type);
            if (checkBidding.get(type) == this) {
                BaseAgent.HANDLER.postDelayed(this, CHECK_BIDDING_PERIOD);
            }
        }
    }

    public static class BidLossTask implements Runnable {

        public BidLossTask(AdManager adManager, BiddingAdapter biddingAdapter, BidResponseAdBean adBean) {
            this.adManager = adManager;
            this.adapter = biddingAdapter;
            this.bidResponse = adBean;
        }

        public final AdManager adManager;
        public final BiddingAdapter adapter;
        public final BidResponseAdBean bidResponse;
        @Override
        public void run() {
            // Reports a lost bid for this response to the adapter. Exceptions are not caught here.
            adapter.loss(bidResponse);
        }
    }

    public static class BidWinTask implements Runnable {

        public BidWinTask(AdManager adManager, BiddingAdapter biddingAdapter, BidResponseAdBean adBean) {
            this.adManager = adManager;
            this.adapter = biddingAdapter;
            this.bidResponse = adBean;
        }

        public final AdManager adManager;
        public final BiddingAdapter adapter;
        public final BidResponseAdBean bidResponse;
        @Override
        public void run() {
            // Reports a won bid for this response to the adapter. Exceptions are not caught here.
            adapter.win(bidResponse);
        }
    }

    // ---- showing and hiding ----

    /**
     * Before a full-screen ad: the banner is hidden until it closes, a native ad is removed.
     */
    public void mutexHide(AdBase ad) {
        if (ad == null || AdType.TYPE_BANNER.equals(ad.type) || AdType.TYPE_NATIVE.equals(ad.type)) {
            return;
        }
        if (BannerManager.getInstance().isShowing()) {
            bannerMutexHidden = true;
            BannerManager.getInstance().setVisible(false);
        }
        if (nativeIsShow) {
            BaseAgent.HANDLER.post(new HideNativeTask(this));
        }
    }

    public void showInterstitial(String page) {
        if (!AdCtrlManager.getInstance().checkShowFrequency(AdType.TYPE_INTERSTITIAL, page)) {
            return;
        }
        AdAdapter adapter = getReadyAdapter(AdType.TYPE_INTERSTITIAL);
        if (adapter == null) {
            DLog.d("AdManager showInterstitial " + page + ": no interstitial loaded");
            return;
        }
        BaseAgent.HANDLER.post(new ShowInterstitialTask(this, adapter, page));
    }

    /**
     * The networks' interstitials close themselves; none can be taken off the screen by the app.
     */
    public void hideInterstitial() {
        DLog.d("AdManager hideInterstitial: an interstitial closes itself");
    }

    public void showVideo(String page, boolean needRewarded) {
        AdAdapter adapter = getReadyAdapter(AdType.TYPE_VIDEO);
        if (adapter == null) {
            DLog.d("AdManager showVideo " + page + ": no video loaded");
            return;
        }
        BaseAgent.HANDLER.post(new ShowVideoTask(this, adapter, needRewarded, page));
    }

    /**
     * Shows a loaded splash; without one the exit listener is told at once.
     */
    public void showSplash(String page, ExitListener exitListener) {
        AdAdapter adapter = getReadyAdapter(AdType.TYPE_SPLASH);
        if (adapter == null) {
            if (exitListener != null) {
                exitListener.onExit();
            }
            return;
        }
        BaseAgent.HANDLER.post(new ShowSplashTask(this, adapter, page, exitListener));
    }

    public void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    public void showBanner(Activity activity, int position) {
        BaseAgent.HANDLER.post(new ShowBannerTask(this, activity, position));
    }

    public void showBanner(Activity activity, int position, float ratio) {
        BaseAgent.HANDLER.post(new ShowBannerRatioTask(this, activity, position, ratio));
    }

    public void hideBanner() {
        BaseAgent.HANDLER.post(new HideBannerTask(this));
    }

    public void showNative(Activity activity, int x, int y, int width, int height, String page) {
        BaseAgent.HANDLER.post(new ShowNativeAtTask(this, activity, width, height, x, y, page));
    }

    public void showNative(ViewGroup container, int orientation, String page) {
        BaseAgent.HANDLER.post(new ShowNativeInViewTask(this, container, orientation, page));
    }

    public void hideNative() {
        BaseAgent.HANDLER.post(new HideNativeTask(this));
    }

    public static class HideBannerTask implements Runnable {

        public HideBannerTask(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void run() {
            BannerManager.getInstance().removeBanner();
            AdManager.onAdRemoved(adManager, "banner");
        }
    }

    public static class HideNativeTask implements Runnable {

        public HideNativeTask(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void run() {
            try {
                // The flag is cleared before removal, so it reads false even if removeNative throws.
                adManager.nativeIsShow = false;
                NativeManager.getInstance().removeNative();
            } catch (Exception e) {
                DLog.e("AdsAgent hideNative error", e);
            }
        }
    }

    public static class RestoreBannerTask implements Runnable {
        public RestoreBannerTask(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void run() {
            // Shows the hidden banner again, with no exception handling.
            BannerManager.getInstance().showBanner();
        }
    }

    /**
     * Back may leave the screen only while no full-screen ad is on it.
     */
    public boolean canBackPressed() {
        return onShowMap.get(AdType.TYPE_INTERSTITIAL_HASH) == null
                && onShowMap.get(AdType.TYPE_VIDEO_HASH) == null
                && onShowMap.get(AdType.TYPE_SPLASH_HASH) == null;
    }

    /**
     * The height of a standard (320x50 dp) banner, in pixels.
     */
    public int getAdmobBannerHeight() {
        return (int) (50 * AdSize.density + 0.5f);
    }

    // ---- lifecycle ----

    public void onCreate(Activity activity) {
        BaseAgent.currentActivity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AdSize.update(metrics.density, metrics.widthPixels);
    }

    public void onCreateViewAd(Activity activity) {
        onCreate(activity);
    }

    public void onResume(Activity activity) {
        BaseAgent.currentActivity = activity;
    }

    /**
     * Nothing pauses with the activity: each network runs its own ads.
     */
    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        BannerManager.getInstance().onDestroy(activity);
        if (BaseAgent.currentActivity == activity) {
            BaseAgent.currentActivity = null;
        }
    }

    // ---- information ----

    public String getAppMetaData(Context context, String key) {
        return AppUtils.getMetaDataInApp(context, key);
    }

    public String getSDKVersion() {
        return Constant.SDK_VERSION;
    }

    /**
     * Whether the user has passed the age policy.
     */
    public boolean isNewUserHowPolicy() {
        return !AppStart.cache.getBoolean("age_policy", true);
    }

    public void getTime(TimeCallBack back) {
        BaseAgent.getServerTime(new TimeResponseCallback(this, back));
    }

    /**
     * Compares the version a network's SDK declares in a static field with the one this SDK needs.
     */
    public static void checkVersion(String className, String fieldName, String version, String adName) {
        try {
            Field field = Class.forName(className).getField(fieldName);
            checkVersion(String.valueOf(field.get(null)), version, adName);
        } catch (Exception e) {
            DLog.e("checkVersion " + adName + ": " + className + "." + fieldName + " unreadable", e);
        }
    }

    /**
     * A version other than the one needed is shown in a toast.
     */
    public static void checkVersion(String actual, String version, String adName) {
        if (!version.equals(actual)) {
            BaseAgent.HANDLER.post(new VersionErrorToast(adName, version));
        }
    }

    public static final class VersionErrorToast implements Runnable {

        public VersionErrorToast(String adName, String sdkVersion) {
            this.adName = adName;
            this.sdkVersion = sdkVersion;
        }

        public final String adName;
        public final String sdkVersion;
        @Override
        public void run() {
            // The toast uses the application context, so no Activity is needed. AppStart.mApp must
            // already be set.
            Toast.makeText(AppStart.mApp.getApplicationContext(), this.adName + " Ad SDK Version Error! You should use!" + this.sdkVersion, Toast.LENGTH_LONG).show();
        }
    }

    // ---- the age policy ----

    /**
     * Asks for the user's birth month and year; confirming it stores the age policy as passed and
     * starts the ads (AgeConfirmListener).
     */
    public void showAgePolicyDialog(Activity activity) {
        AdConfigService.getInstance().initConfig(false);
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        String policy = "Privacy Policy";
        SpannableString text = new SpannableString("Please enter your birth month and year. See our " + policy + ".");
        String url = AdConfigService.getInstance().policyUrl;
        if (url != null) {
            int start = text.toString().indexOf(policy);
            text.setSpan(new PolicyLinkSpan(this, url, activity), start, start + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        message.setText(text);
        root.addView(message);

        birthdayInput = new TextView(activity);
        birthdayInput.setText(AGE_PLACEHOLDER);
        birthdayInput.setPadding(0, padding, 0, padding);
        birthdayInput.setOnClickListener(new BirthdayClickListener(this, activity));
        root.addView(birthdayInput);

        Button reset = new Button(activity);
        reset.setText("Reset");
        reset.setOnClickListener(new BirthdayResetListener(this));
        root.addView(reset);

        ageConfirmButton = new Button(activity);
        ageConfirmButton.setText("Confirm");
        ageConfirmButton.setEnabled(false);
        ageConfirmButton.setOnClickListener(new AgeConfirmListener(this, dialog));
        root.addView(ageConfirmButton);

        dialog.setContentView(root);
        dialog.show();
    }

    public void showDateDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(activity);
        NumberPicker yearPicker = picker(activity, years, YEAR_PLACEHOLDER_POSITION);
        yearPicker.setOnValueChangedListener(new YearChangeListener(this));
        NumberPicker monthPicker = picker(activity, months, MONTH_PLACEHOLDER_POSITION);
        monthPicker.setOnValueChangedListener(new MonthChangeListener(this));
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        root.addView(pickers);
        Button ok = new Button(activity);
        ok.setText("OK");
        ok.setOnClickListener(new BirthDateOkListener(this, yearPicker, monthPicker, activity, ageConfirmButton, dialog));
        root.addView(ok);
        dialog.setContentView(root);
        dialog.show();
    }

    public static class BirthdayClickListener implements View.OnClickListener {
        public BirthdayClickListener(AdManager adManager, Activity activity) {
            this.adManager = adManager;
            this.activity = activity;
        }

        public final AdManager adManager;
        public final Activity activity;
        @Override
        public void onClick(View v) {
            // Any click opens the date picker dialog for this activity.
            adManager.showDateDialog(activity);
        }
    }

    public static class BirthdayResetListener implements View.OnClickListener {
        public BirthdayResetListener(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void onClick(View view) {
            // Resets the input to the placeholder, which the confirm handler ignores.
            AdManager.getBirthdayInput(adManager).setText(AGE_PLACEHOLDER);

        }
    }

    /**
     * Value changes are ignored. The confirm handler reads the picker values directly.
     */
    public static class YearChangeListener implements NumberPicker.OnValueChangeListener {
        public YearChangeListener(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        }
    }

    /**
     * Value changes are ignored. The confirm handler reads the picker values directly.
     */
    public static class MonthChangeListener implements NumberPicker.OnValueChangeListener {
        public MonthChangeListener(AdManager adManager) {
            this.adManager = adManager;
        }

        public final AdManager adManager;
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        }
    }

    /**
     * A picker over the items by 1-based position, starting on the placeholder.
     */
    private static NumberPicker picker(Activity activity, List<String> items, int placeholderPosition) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(items.size());
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(placeholderPosition);
        return picker;
    }

    static String getTimeOfYMD(int year, int month) {
        return String.format(Locale.US, "%02d/%d", month, year);
    }

    static Date converToDate(String ymd) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(ymd);
        } catch (ParseException e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * Whole years from the birth date to today.
     */
    static int getAgeFromBirthTime(Date birth) {
        if (birth == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
