/*
 * Holds process-wide static configuration and runtime state: the application, app name, country,
 * server kind, session key, version strings, secure-preference settings and foreground or activity
 * tracking. init must run first, because most getters dereference the stored application. Several
 * values are built lazily and kept until something clears them, such as the locale-specific
 * Resources, the version strings, the footprint and the session key fetched from the listener.
 * setCountry and setServerKind drop the values that depend on them. The auto-login customer id is
 * written to the "pref_autologin" preferences, which the customer info provider reads back.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.SaltBMP;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;

import java.io.File;
import java.util.Locale;

public class AppInfo {
    private static BaseApplication application;
    private static COUNTRY country;
    private static SERVER_KIND serverKind;
    private static APP_NAME appName;
    private static int themeColor;

    private static Resources currentLanguageResources;
    private static String fullVersion;
    private static String versionName;

    private static String footPrint;
    private static String serverUrl;
    private static String holidayCardServerUrl;
    private static String sessionKey;

    /**
     * Defaults apply until the matching setter is called: both flags true and the preference name
     * as given.
     */
    private static boolean applyGoogleEncryptedSharedPref = true;
    private static boolean isSecurePreferenceUseRc4 = true;
    private static String securePreferenceName = "secure_purlerain_perferences";

    /**
     * Starts false and becomes true only when the started-activity count in the lifecycle callback
     * falls back to zero.
     */
    private static boolean appBackground;
    private static String lastActivityName;
    private static String thisActivityName;
    /**
     * Registered once per process. A later init with a different application does not register it
     * again.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallback;
    private static AppInfoListener appInfoListener;
    private static LocaleManager sLocaleManager;
    private static long serverTimeStamp;

    public interface AppInfoListener {
        String needSessionKey();
    }

    /**
     * Calling init again replaces the application and app name and clears the stored URLs. The
     * language resources are reset so they are rebuilt from the new application's resources.
     */
    public static void init(BaseApplication application, APP_NAME appName) {
        AppInfo.application = application;
        AppInfo.appName = appName;
        if (lifecycleCallback == null) {
            lifecycleCallback = getLifecycleCallbacks();
            AppInfo.application.registerActivityLifecycleCallbacks(lifecycleCallback);
        }
        serverUrl = null;
        holidayCardServerUrl = null;
        resetCurrentLanguageResources();
        EmojiUtil.init(application);
    }

    public static void setLocaleManager(LocaleManager localeManager) {
        sLocaleManager = localeManager;
    }

    public static LocaleManager getLocaleManager() {
        return sLocaleManager;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static APP_NAME getAppName() {
        return appName;
    }

    public static void setThemeColor(int themeColor) {
        AppInfo.themeColor = themeColor;
    }

    public static int getThemeColor() {
        return themeColor;
    }

    public static void setServerKind(SERVER_KIND serverKind) {
        AppInfo.serverKind = serverKind;
        AppInfo.serverUrl = null;
    }

    public static SERVER_KIND getServerKind() {
        // If no kind is set yet, ServerDevelopMode.setServerInfo is asked to fill it in. If that
        // leaves it unset, null is returned.
        if (serverKind == null)
            ServerDevelopMode.setServerInfo();
        return serverKind;
    }

    public static String getServerUrl() {
        // Recomputed on every call from the current server kind, so the field only mirrors the
        // last result.
        AppInfo.serverUrl = ServerDevelopMode.getUrl(getServerKind());
        return AppInfo.serverUrl;
    }

    public static String getHolidayCardServerUrl() {
        AppInfo.holidayCardServerUrl = ServerDevelopMode.getHolidayCardUrl(getServerKind());
        return AppInfo.holidayCardServerUrl;
    }

    public static String getDebugMenuBranchUrl() {
        // Always the LIVE URL, whatever kind is currently selected.
        return ServerDevelopMode.getUrl(SERVER_KIND.LIVE);
    }

    public static void setCountry(COUNTRY country) {
        AppInfo.country = country;
        AppInfo.serverUrl = null;
        resetCurrentLanguageResources();
    }

    public static COUNTRY getCountry() {
        return country;
    }

    /**
     * Built on first use with the locale of the country's current language; only the locale
     * differs from the app configuration. Requires setCountry first, because a null country throws
     * NullPointerException. The cached value is kept until setCountry or init resets it.
     */
    public static Resources getCurrentLanguageResources() {
        if (currentLanguageResources == null) {
            Locale currentLanguage = AppInfo.getCountry().getCurrentLanguage();
            Resources resources = AppInfo.getApplication().getResources();
            AssetManager assetManager = resources.getAssets();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration config = new Configuration(resources.getConfiguration());
            config.locale = currentLanguage;
            currentLanguageResources = new Resources(assetManager, displayMetrics, config);
        }
        return currentLanguageResources;
    }

    public static void resetCurrentLanguageResources() {
        currentLanguageResources = null;
    }

    public static String getAppFullVersion() {
        // Version name plus "." plus version code, so "5.0" with code 42 gives "5.0.42". When the
        // package lookup fails, "" is returned and not cached, so the next call tries again.
        if (fullVersion == null) {
            PackageInfo pkgInfo = getPackageInfo();
            if (pkgInfo == null) {
                return "";
            }
            fullVersion = pkgInfo.versionName + "." + pkgInfo.versionCode;
        }
        return fullVersion;
    }

    public static String getVersionName() {
        if (versionName == null) {
            PackageInfo pkgInfo = getPackageInfo();
            if (pkgInfo == null) {
                return "";
            }
            versionName = pkgInfo.versionName;
        }
        return versionName;
    }

    public static PackageInfo getPackageInfo() {
        PackageInfo pkgInfo;
        final PackageManager pkgManager = application.getPackageManager();
        try {
            // Looks up this app's own package. NameNotFoundException is logged, and null is
            // returned to the callers above.
            pkgInfo = pkgManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgInfo = null;
        }
        return pkgInfo;
    }

    /**
     * The prefix depends on the app. PhotoBooks in India reports the FP prefix, e.g. PhotoBooks,
     * country "us", version "5.0" gives "Android-PBUS-5.0". JallaTor does not upper-case the
     * country. An unlisted app gives "".
     */
    public static String getClientId() {
        if (appName == APP_NAME.JallaTor) {
            return "Android-FP" + Localize.getCountry() + "-" + getVersionName();
        } else if (appName == APP_NAME.PhotoBooks) {
            if (Localize.isIN()) {
                return "Android-FP" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
            } else
                return "Android-PB" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (appName == APP_NAME.EasyTitle) {
            return "Android-ET" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (appName == APP_NAME.PhotoTitles) {
            return "Android-PT" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (appName == APP_NAME.FPCards) {
            // These apps use a fixed prefix with no country, so InkCards at version "5.0" gives
            // "Android-INK-5.0".
            return "Android-FCUK-" + getVersionName();
        } else if (appName == APP_NAME.InkCards) {
            return "Android-INK-" + getVersionName();
        } else if (appName == APP_NAME.Postagram) {
            return "Android-PG-" + getVersionName();
        } else if (appName == APP_NAME.Gifts) {
            return "Android-FPG-" + getVersionName();
        }
        return "";
    }

    public static String getUserAgent() {
        return "FREEPRINT Android/" + getVersionName();
    }

    public static String getSessionKey() {
        // TextUtils.isEmpty treats both null and "" as missing, so an empty result from the
        // listener is asked for again on the next call.
        if (TextUtils.isEmpty(sessionKey) && appInfoListener != null) {
            sessionKey = appInfoListener.needSessionKey();
        }
        return sessionKey;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String getSignKey() {
        SaltBMP export = SaltBMP.getInstance();
        // Read again from the raw resource through SaltBMP on every call; nothing is cached.
        return export.getSaltFromBMP(application.getResources().openRawResource(R.raw.slt));
    }

    public static String getInstallId() {
        return InstallIDHelper.getInstalledId();
    }

    public static String getFootPrint() {
        if (footPrint == null) {
            // Computed once per process from the content resolver and reused afterwards.
            footPrint = CommonUtils.getUniquePsuedoID(application.getContentResolver());
        }
        return footPrint;
    }

    public static String urlUpload() {
        String url;
        // Compares the field directly, so an unset kind takes the getServerUrl branch, which may
        // resolve the kind through getServerKind.
        if (SERVER_KIND.LIVE != serverKind) {
            url = getServerUrl();
        } else {
            // For LIVE, the host is chosen by LocationManager.isUS rather than by the configured
            // country.
            if (LocationManager.isUS()) {
                url = "https://upload.service-us.example";
            } else {
                url = "https://upload.service-uk.example";
            }
        }
        if (url.endsWith(File.separator)) {
            return url + "api/";
        } else {
            return url + "/api/";
        }
    }

    public static DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.getDeviceType();
    }

    public static boolean isAppBackground() {
        return appBackground;
    }

    public static String getLastActivityName() {
        return lastActivityName;
    }

    public static String getThisActivityName() {
        return thisActivityName;
    }

    /**
     * Tracks the current and previous activity names and the foreground state through one
     * anonymous callback.
     */
    private static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {

            // Name of the most recently paused activity. A newly created or started activity is
            // compared against it.
            private String tempActivityName;
            // Counts activities that are started and not yet stopped. Going from 0 to 1 marks the
            // app foreground, and from 1 to 0 marks it background. The next activity normally
            // starts before the previous one stops, so switching screens keeps the count above
            // zero.
            private int activityStartCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String nextActivityName = activity.getClass().getSimpleName();
                // Shifts names only when the activity differs from the last paused one: A paused,
                // then B created, gives last A and this B. Re-showing A leaves both names
                // unchanged.
                if (!nextActivityName.equals(tempActivityName)) {
                    lastActivityName = tempActivityName;
                    thisActivityName = nextActivityName;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                if (activityStartCount == 1) {
                    appBackground = false;
                }
                String nextActivityName = activity.getClass().getSimpleName();
                // Same shift as in onActivityCreated, so an activity that is started without being
                // created again still updates the names.
                if (!nextActivityName.equals(tempActivityName)) {
                    lastActivityName = tempActivityName;
                    thisActivityName = nextActivityName;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                tempActivityName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                if (activityStartCount == 0) {
                    appBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    public static long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public static void setServerTimeStamp(long serverTimeStamp) {
        // Zero is ignored and keeps the previous value. Other input is treated as seconds and
        // stored as milliseconds, so 120 becomes 120000. The parameter is long, so the
        // multiplication is done in long arithmetic.
        if (serverTimeStamp != 0) {
            AppInfo.serverTimeStamp = serverTimeStamp *1000;
        }
    }

    public static void setAppInfoListener(AppInfoListener appInfoListener) {
        AppInfo.appInfoListener = appInfoListener;
    }

    public static boolean isSecurePreferenceUseRc4() {
        return isSecurePreferenceUseRc4;
    }

    /**
     * default value is true
     * Whether SecurePreferences encrypts with rc4.
     */
    public static void setIsSecurePreferenceUseRc4(boolean isUseRc4) {
        isSecurePreferenceUseRc4 = isUseRc4;
    }

    public static String getSecurePreferenceName() {
        return securePreferenceName;
    }

    /**
     * default name is secure_purlerain_perferences
     * Sets the SecurePreferences name.
     */
    public static void setSecurePreferenceName(String name) {
        securePreferenceName = name;
    }

    /**
     * default value is true
     * Whether SecurePreference should apply Google's encrypted shared preferences.
     */
    public static void applyGoogleEncryptedSharedPref(boolean enable) {
        applyGoogleEncryptedSharedPref = enable;
    }

    public static boolean isApplyGoogleEncryptedSharedPref() {
        return applyGoogleEncryptedSharedPref;
    }

    /**
     * 设置自动登录的会员ID
     */
    public static void setAutoLoginCustomerId(String customerId) {
        // Null or empty ids are ignored. The id is written only when it differs from the stored
        // one, with a missing key compared as "". commit writes synchronously.
        if (TextUtils.isEmpty(customerId)) {
            return;
        }
        if (AppInfo.getApplication() == null)
            return;
        SharedPreferences sharedPreferences = AppInfo.getApplication().getSharedPreferences(
                "pref_autologin",
                android.content.Context.MODE_PRIVATE);
        if (!customerId.equals(sharedPreferences.getString("customer_base_id", ""))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("customer_base_id", customerId);
            editor.commit();
        }
    }

    /**
     * 删除自动登录的会员ID
     */

    public static void removeAutoLoginCustomerId() {
        // After removal, the customer info provider returns a null customer_base_id cell.
        if (AppInfo.getApplication() == null)
            return;
        SharedPreferences sharedPreferences = AppInfo.getApplication().getSharedPreferences(
                "pref_autologin",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("customer_base_id");
        editor.commit();
    }

    public static Resources getResource() {
        return getApplication().getResources();
    }

    public static boolean isSAApp() {
        boolean flag = false;
        // True for Gifts, FPCards, InkCards and Postagram, the same apps whose client id carries
        // no country.
        if (appName == APP_NAME.Gifts) {
            flag = true;
        } else {
            if (appName == APP_NAME.FPCards ||
                    appName == APP_NAME.InkCards ||
                    appName == APP_NAME.Postagram) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * method for upload local file to sever
     */
    public static String methodLocalUpload() {
        // A fixed method name, independent of the server kind or country.
        return "prints.upload.local";
    }

}
