package com.zalrolix.wrenda;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDImageLoaderManager;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibConfig;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.secure.SecurePreferences;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;

import java.util.HashMap;

/**
 * The photo book Application. onCreate records the start time and this instance, which
 * getLastInstance returns, and sets up AppInfo, the first-launch mark, the locale, FPLib and
 * MyDeals with their image loaders, and the AppsFlyer session.
 */
public class PurpleRainApp extends BaseApplication {
    public static long start_time;
    public static boolean isPoorDevice = false;
    public static boolean isFullLaunched = false;
    public static boolean isAutoLoginDone = false;
    public static boolean showPromoCodeOnShoppingCart = false;
    public static PurpleRainApp lastInstance;
    private static int heightStatusBar;
    private static FPLibConfig fpLibConfig;
    private final HashMap<String, SecurePreferences> securePreferences = new HashMap<>();

    @Override
    public void onCreate() {
        start_time = System.currentTimeMillis();
        lastInstance = this;
        super.onCreate();
        AppInfo.init(this, APP_NAME.PhotoBooks);
        isPoorDevice = CommonUtils.isPoorDevice(this);
        // A fresh process has no session key in AppInfo until a login sets one: the stored one is
        // handed over on request.
        AppInfo.setAppInfoListener(Account::getSessionKey);
        Preference.setVersionName(AppInfo.getVersionName());
        Preference.setVersionCode(AppInfo.getAppFullVersion());
        // The first launch is the one that finds the app's store without the launched mark (the
        // secret lab's reset clears the store, and so starts over).
        isFirstLaunch = !PersistData.instance().getBoolean("app_launched", false);
        PersistData.instance().putBoolean("app_launched", true);
        // The locale: the country (and with it AppInfo's) is settled before any screen reads it.
        AppInfo.setLocaleManager(PBLocaleManager.sharedManager());
        PBLocaleManager.sharedManager().getCurrentCountry();
        PBLocaleManager.sharedManager().initLanguage(this);
        // FPLib, with its image loader, and MyDeals for that country; then MyDeals' image loader.
        MyDealsSDKManager.getInstance().init(this, APP_NAME.PhotoBooks, AppInfo.getCountry()).setFPLibConfig(getFPLibConfig());
        MDImageLoaderManager.initImageLoader(this);
        // The AppsFlyer session whose conversion answer the start screen waits for before its
        // first multi-data request (the key is not part of the source, as with Amplitude's).
        AppsFlyerManager.initialize("YOUR_APPSFLYER_DEV_KEY", null, this);
    }

    public static PurpleRainApp getLastInstance() {
        return lastInstance;
    }

    /**
     * The photo book configuration handed to FPLib and MyDeals; built once.
     */
    public static synchronized FPLibConfig getFPLibConfig() {
        if (fpLibConfig == null) {
            // The Google sign-in client id is not part of the source (as with AppsFlyer's key).
            fpLibConfig = new FPLibConfig.Builder().setAppType(APP_NAME.PhotoBooks).setGoogleID("YOUR_GOOGLE_CLIENT_ID").build();
        }
        return fpLibConfig;
    }

    public static FPDisplayImageOptions getThumbnailDisplayOptions(boolean local) {
        return FPLib.getThumbnailDisplayOptions(local);
    }

    /**
     * Registers the device with the server and fetches the promo overlay in the same request.
     */
    public static void deviceRegisterAndGetPromo() {
        PromoOverlayController.getInstance().requestPromoOverlayAsync();
    }

    public static void invokeAPIsOnAppResume() {
        deviceRegisterAndGetPromo();
    }

    public static int getHeightStatusBar() {
        return heightStatusBar;
    }

    public static void setHeightStatusBar(int height) {
        heightStatusBar = height;
    }

    /**
     * One store per name, kept for the life of the process.
     */
    @Override
    public synchronized SecurePreferences getSecureSharedPreferences(String storageName) {
        SecurePreferences preferences = securePreferences.get(storageName);
        if (preferences == null) {
            preferences = new SecurePreferences(this, storageName, CommonUtils.getSecKey(this), true);
            securePreferences.put(storageName, preferences);
        }
        return preferences;
    }

    @Override
    public String getItemCachePath() {
        return FPLib.getInstance().getContext() != null ? FPLib.getInstance().getItemCachePath() : getCacheDir().getPath();
    }

    /**
     * BaseActivity already runs the background timer around this call.
     */
    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
