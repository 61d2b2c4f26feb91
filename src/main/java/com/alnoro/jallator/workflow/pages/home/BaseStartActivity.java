/*
 * Runs the app's start screen: on creation it finishes a duplicate launcher copy, tries to log in
 * automatically from a matched companion package, reads deep links from Facebook app links, the
 * launching intent and AppsFlyer attribution, and connects the photo-selection SDK's callback
 * interfaces to the current photo book. Auto-login and attribution each pass through
 * requestMultiData, which returns early until both PurpleRainApp.isAutoLoginDone and
 * isAppsflyerReady are set, so the path that sets its flag last is the one whose request goes
 * through. Static fields such as forceToHome, languageChanged and m_thisObj carry state across
 * instances and lifecycle calls. When the experiment-loaded local broadcast arrives, a one-shot
 * runnable moves from the launch fragment to home, or sets forceToHome so that onResume does it
 * later.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginContext;
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginInfo;
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginStrategy;
import com.alnoro.wrenda.commonlibrary.autologin.MatchedPackageInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.GoogleAdidHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.DeeplinkUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.pay.R;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.MediaStoreImageUpdateManager;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.gcm.GCMNotificationManager;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.FPABTestFromPO;
import com.zalrolix.wrenda.helper.FontHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SecretLabHelper;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.account.ChangePasswordFragment;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.LaunchFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract base for the start screen; getWorkingStartActivity names StartActivity, which the
 * return type requires to extend this class, as the concrete screen.
 */
public abstract class BaseStartActivity extends FBYDrawerBaseActivity {

    private static final String TAG = "BaseStartActivity";

    /**
     * Action string shared by three places: doneAutoLogin sends it, registerAutoLoginReceiver
     * filters on it, and AutoLoginReceiver checks it again before refreshing the drawer.
     */
    public static final String ACTION_AUTOLOGIN_SUCCESS = "action.autologin.success";

    /**
     * Created in onCreate but registered only from onResume and unregistered in onPause, so it
     * reacts only while this instance is in the foreground.
     */
    protected AutoLoginReceiver autoLoginReceiver;

    /**
     * Built during field initialization, so it posts to the looper of the thread that constructs
     * the activity; uiLoaderRunnable runs through it.
     */
    protected Handler mHandler = new Handler();

    /**
     * True between onStart and onStop; uiLoaderRunnable reads it to choose between going home now
     * and deferring through forceToHome.
     */
    protected boolean isStarted = false;

    /**
     * Set by processDeeplink and cleared by the deferred Facebook app-link callback; while true,
     * onResume may finish this instance when m_thisObj points to a different one.
     */
    protected boolean m_startFromDeepLink = false;

    public static final int DEBUGMENU_REQUEST_CODE = 102;
    /**
     * The value 101 is also the literal request code that loginJallaTor uses when it starts
     * SigninActivity, so results from both starts come back with the same code.
     */
    public static final int WELCOME_ACTIVITY_REQUEST_CODE = 101;

    /**
     * Static gate for requestMultiData: false while AppsFlyer conversion data is pending; set to
     * true directly when client AppsFlyer is disabled, or by the first call to
     * requestMultiDataAfterAppsFlyer.
     */
    public static boolean isAppsflyerReady = false;

    /**
     * Static, so it reflects the most recent onPause or onResume of any instance rather than of
     * one particular activity.
     */
    public static boolean isPaused = false;

    /**
     * Read in onResume together with forceToHome: when both are set, backToHomeFromSettings
     * rebuilds the home fragment instead of only navigating back to it; onResume clears both
     * afterwards.
     */
    public static boolean languageChanged = false;


    /**
     * Instance that most recently ran processDeeplink. A deep-link instance that resumes and finds
     * another object here clears the field and finishes itself; the Facebook deferred callback and
     * handleAppsFlyerDeeplink reset it to null.
     */
    public static Object m_thisObj = null;

    /**
     * Milliseconds of the first creation in this process; later instances keep that first value
     * because it is written only while still 0.
     */
    public static long home_display_time = 0;

    /**
     * Set by uiLoaderRunnable when it fires while the activity is stopped; the next onResume goes
     * home and clears it.
     */
    public static boolean forceToHome = false;
    /**
     * Starts true and is cleared by the first onPause of any instance; nothing in this class sets
     * it back to true.
     */
    public static boolean sIsFirstResume = true;
    public static boolean sIsWelcomeScreenDisplaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent reaching an activity that is not the task root means the task
        // already exists, so this copy finishes and skips all further setup; the early return also
        // means initLaunchView never registers its receiver.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Runs before handleDeepLink; both end by calling requestMultiData, and only the later of
        // the two gets past its flag checks.
        checkAutoLogin();

        MyDealsSDKManager.getInstance().getPreference();

        // Registers the SDK callbacks now; each callback reads the current photo book only when
        // the SDK invokes it, not at registration time.
        initFPLibInterface();

        // Only the first instance in the process records the time, because the write happens only
        // while the value is still 0.
        if (BaseStartActivity.home_display_time == 0) {
            BaseStartActivity.home_display_time = System.currentTimeMillis();
        }

        autoLoginReceiver = new AutoLoginReceiver();

        // Reads deep links from the intent this activity was created with, and also starts
        // AppsFlyer attribution or, when client AppsFlyer is disabled, marks attribution ready and
        // asks for the multi-data.
        handleDeepLink(getIntent());

        // Starts an asynchronous country lookup; onCreate does not wait for its result.
        checkLocaleFromServer();

        initLaunchView();

        Account.checkDuplicatedCartID();

        // Copies the saved shipping method and promo code back into the in-memory carts before any
        // screen reads them.
        CartManager.getInstance().setShippingMethod(CartManager.getInstance().getSaveShippingMethod());
        PBCart.getInstance().getPromoCode().setCode(PBCart.getInstance().getSavePromoCode());

        PremadeBooksHelper.getInstance().loadCachedPremadeBooks();

        GCMNotificationManager.sharedController().Load();

        MediaStoreImageUpdateManager.getInstance().scanUpdateLocalPhotoItems();

        // Start the FCM service
        PushNotificationStart();

        // Stores any notification message id carried by the launching intent so it can be read
        // after startup.
        processNotification(getIntent());

        // Low storage only produces a warning; the dialog's single button dismisses it and startup
        // goes on either way.
        if (DeviceUtil.isStorageLow(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(com.zalrolix.wrenda.R.string.TXT_STORAGE_NOT_ENOUGH)
                    .setPositiveButton(R.string.TXT_OK,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alertDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read by uiLoaderRunnable to decide whether the fragment switch can happen now.
        isStarted = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        sIsFirstResume = false;
        // Pairs with the registration in onResume, so the drawer refreshes from the auto-login
        // broadcast only while this instance is in the foreground.
        unregisterAutoLoginReceiver(this, autoLoginReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Registering again on every resume matches the unregister in onPause, so the receiver is
        // never registered twice.
        registerAutoLoginReceiver(this, autoLoginReceiver);
        // Consumes the deferred navigation from uiLoaderRunnable. For example, if the experiment
        // broadcast arrived while the activity was stopped, forceToHome is true here; with
        // languageChanged also true the home fragment is rebuilt, otherwise the drawer only
        // navigates back to home.
        if (forceToHome) {
            if (languageChanged) {
                backToHomeFromSettings();
            } else {
                backToHome();
            }
            // Both flags are cleared after navigating, including when backToHomeFromSettings
            // caught an exception and left languageChanged set.
            forceToHome = false;
            languageChanged = false;
        }
        invalidateOptionsMenu();

        if (mDrawerView != null) {
            mDrawerView.refreshDrawer();
        }


        // Example: instance A opens through a link, so processDeeplink sets m_thisObj to A; a
        // later instance B processes another link and sets it to B. When A resumes, m_thisObj is
        // not A, so A clears the field and finishes, and B stays.
        if (m_startFromDeepLink) {
            if (m_thisObj != null && !m_thisObj.equals(this)) {
                Log.d("deeplink", "finish--->" + this);
                m_thisObj = null;
                finish();
            }

        }

        // Starts a new advertising-id lookup on every resume.
        GoogleAdidHelper.startGetGAIDTask();
        UpsellManager.getInstance().clearMoreSizeBooks();

        MyDealsSDKManager.getInstance().exit();

    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the receiver added in initLaunchView; LocalBroadcastManager ignores a receiver
        // that was never registered, which covers the early finish in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaplyticsLoadedReceiver);

    }

    /**
     * Protected hook; registering for FPABTestFromPO.kExperimentLoaded here is what later lets
     * uiLoaderRunnable replace the launch fragment with home.
     */
    protected void initLaunchView() {
        getmToolbar().setVisibility(View.VISIBLE);

        LocalBroadcastManager.getInstance(this).registerReceiver(mTaplyticsLoadedReceiver,
                new IntentFilter(FPABTestFromPO.kExperimentLoaded));
    }

    public void showFeedBackFragment() {
        // Does nothing when there is no drawer view.
        if (mDrawerView != null) {
            mDrawerView.showFeedBackFragment();
        }
    }

    @Override
    public void backToHome() {
        // The static showShoppingCart flag is set before navigating, so the home fragment sees it
        // whether it already exists or gets shown next.
        HomeFragment.showShoppingCart = true;
        // Navigates only when the drawer is not already on home; mDrawerView is used without a
        // null check here.
        if (!mDrawerView.isCurrentHome()) {
            mDrawerView.backToHomeFragment();
        }
    }

    @Override
    public void backToHomeFromSettings() {
        // Only has an effect while languageChanged is set: it installs a new HomeFragment rather
        // than reusing the current one, and clears the flag only after the replacement succeeds.
        HomeFragment.showShoppingCart = true;

        try {
            if (languageChanged) {

                mDrawerView.replaceFragment(new HomeFragment());
                languageChanged = false;

            }

        } catch (Exception e) {
            MyLog.error(e.toString());
        }

    }


    /**
     * Shows the popup when getting photos from online picture sources
     */
    private ProgressDialog _progressDlg;

    /**
     * Creates one dialog per activity on first use and reuses it afterwards; if it is already
     * showing, the call returns early so the title and message are not reset; any exception is
     * printed and swallowed.
     */
    public void showProgressDialog() {
        try {
            if (_progressDlg == null) {
                _progressDlg = new ProgressDialog(this);
            }

            if (_progressDlg.isShowing()) {
                return;
            }

            _progressDlg.setTitle(R.string.TXT_LOADING);
            _progressDlg.setMessage(FPLocalize.getString(com.zalrolix.wrenda.R.string.TXT_GETTING_HISTORY_MSG));
            // When press back key, keep showing progress.
            _progressDlg.setCancelable(false);
            _progressDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if no dialog was ever created; the dialog object is kept so showProgressDialog
     * can reuse it.
     */
    public void dismissProgressDlg() {
        try {
            if (_progressDlg != null) {
                _progressDlg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleDeepLink(Intent intent) {
        // Decides how the attribution side of the multi-data gate opens: at once when client
        // AppsFlyer is disabled, otherwise when processAppsFlyer's listener reports back.
        if (DeveloperPreferences.isClientAppsFlyerDisable()) {
            isAppsflyerReady = true;
            requestMultiData(false);
        } else {
            isAppsflyerReady = false;
            processAppsFlyer();
        }

        // The deferred Facebook link arrives asynchronously, after onCreate has returned; it is
        // handled independently of the intent checks that follow.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // Process App Links
                if (appLinkData != null) {
                    String deeplink_url = appLinkData.getTargetUri().toString();
                    if (!TextUtils.isEmpty(deeplink_url)) {
                        DeepLinkController.sharedController()
                                .handleOpenIntentString(deeplink_url,
                                        DeepLinkController.DEEPLINK_FROM.FACEBOOK);
                        // Clears the deep-link markers so onResume does not finish this instance
                        // for a link that came through the deferred callback.
                        m_startFromDeepLink = false;
                        m_thisObj = null;
                        DeepLinkController depLinkController = DeepLinkController.sharedController();
                        // Jumps only when the controller reports this url as its active deep link
                        // after handleOpenIntentString.
                        if (depLinkController.isActiveDeepLinkEqualTo(deeplink_url)) {
                            processDeeplinkWithJumpping(depLinkController, deeplink_url);
                            // The promo overlay broadcast is sent only after a jump, and any
                            // failure in it is printed and ignored.
                            try {
                                PromoOverlayController.getInstance().sendShowPOBroadcast();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Checks the intent for Facebook app-link data first; the raw intent data is examined only
        // when no target url is found there.
        Uri targetUri = DeeplinkUtil.getTargetUrlFromInboundIntent(AppLinks.getAppLinkData(intent));
        if (targetUri != null) {
            String deeplink = targetUri.toString();
            if (!TextUtils.isEmpty(deeplink)) {
                DeepLinkController.sharedController()
                        .handleOpenIntentString(deeplink, DeepLinkController.DEEPLINK_FROM.FACEBOOK);
                processDeeplink(deeplink);
            }
        } else {
            String appsFlyerIntentString = intent.getDataString();
            if (!TextUtils.isEmpty(appsFlyerIntentString)) {
                // Data containing "af_deeplink=true" is handed over as an AppsFlyer link and also
                // tracked with the full data string; any other data goes to the controller as the
                // whole intent.
                if (appsFlyerIntentString.contains("af_deeplink=true")) {
                    DeepLinkController.sharedController()
                            .handleOpenIntentString(appsFlyerIntentString, DeepLinkController.DEEPLINK_FROM.APPSFLYER);
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("apps_flyer_intent_data", appsFlyerIntentString);
                    PhotoBookAPI.getsInstance().trackEventWithCustomTypes("AppsFlyer", properties, null);
                } else {
                    DeepLinkController.sharedController().handleOpenIntent(intent);
                }
                // Both branches end here, so this instance is marked as started from a deep link
                // whenever the intent carried any data string.
                processDeeplink(appsFlyerIntentString);
            }
        }
    }

    /**
     * Marks this instance as the owner of the deep link before any jump, so the onResume check can
     * finish an older deep-link instance; the jump itself happens only when the controller reports
     * the string as its active link.
     */
    public void processDeeplink(String deeplink) {
        m_startFromDeepLink = true;
        m_thisObj = this;
        DeepLinkController depLinkController = DeepLinkController.sharedController();

        if (depLinkController.isActiveDeepLinkEqualTo(deeplink)) {
            processDeeplinkWithJumpping(depLinkController, deeplink);

        }

    }

    /**
     * Static gate for the combined request of the register, preferences, ab and customer groups:
     * it returns without doing anything until both auto-login and attribution have finished. Every
     * caller in this class passes false for noSuccessRequired, and both callbacks only log the
     * JSON.
     */
    public static void requestMultiData(boolean noSuccessRequired) {

        if (!PurpleRainApp.isAutoLoginDone) {
            return;
        }

        if (!BaseStartActivity.isAppsflyerReady) {
            return;
        }

        Log.d("===========", "======================home requestMultiData:" + (System.currentTimeMillis() - PurpleRainApp.start_time));

        List<String> groups = new ArrayList<>();
        groups.add("register");
        groups.add("preferences");
        groups.add("ab");
        groups.add("customer");

        MultiAPIRepository.getInstance().getMultiDataAsync(true, noSuccessRequired, groups, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("merge api", "onSuccess = " + json);
            }

            @Override
            public void onFailed(JSONObject json) {
                Log.d("merge api", "onFailed = " + json);
            }
        });
    }

    /**
     * Package-private wrapper; the jump always passes this activity as the context for the
     * controller.
     */
    void processDeeplinkWithJumpping(DeepLinkController depLinkController, String deeplink) {
        depLinkController.processDeepLinkJump(this, deeplink);
    }

    /**
     * Try auto login with the session key of a matched package
     */
    public static void checkAutoLogin() {
        // autoLoginDone is called before any package lookup or network request, ahead of knowing
        // whether login will succeed.
        if (PurpleRainApp.getLastInstance().needAutoLogin()) {
            Log.d("StartActivity", "checkAutoLogin");
            PurpleRainApp.getLastInstance().autoLoginDone();

            String installed_id = null;
            String sessionkey = null;
            String country = null;
            String language = null;
            String from = null;

            // Five companion packages are looked up; the first two can supply a session key, and
            // the last three drive locale choice and the hash-based fallback.
            MatchedPackageInfo fpInfo = MatchedPackageInfo
                    .getMatchedFPPackage(PBLocaleManager.sharedManager(),
                            PurpleRainApp.getLastInstance());

            MatchedPackageInfo ptInfo = MatchedPackageInfo.getMatchedPTPackage(PurpleRainApp.getLastInstance());

            MatchedPackageInfo fcInfo = MatchedPackageInfo.getMatchedFCPackage(PurpleRainApp.getLastInstance());
            MatchedPackageInfo giftInfo = MatchedPackageInfo.getMatchedGiftPackage(PurpleRainApp.getLastInstance());
            MatchedPackageInfo inkInfo = MatchedPackageInfo.getMatchedInkPackage(PurpleRainApp.getLastInstance());

            // The fp package is tried first; "fp" is recorded as the source only when its lookup
            // ran.
            if (fpInfo.context != null) {
                AutoLoginInfo autoLoginInfo = new AutoLoginInfo(fpInfo).invoke(PurpleRainApp.getLastInstance());
                installed_id = autoLoginInfo.getInstalledId();
                sessionkey = autoLoginInfo.getSessionkey();
                country = autoLoginInfo.getCountry();
                language = autoLoginInfo.getLanguage();
                from = "fp";
            }

            // The source becomes "pt" as soon as either value is missing, and the pt lookup runs
            // only if that package was matched.
            if (TextUtils.isEmpty(sessionkey) || TextUtils.isEmpty(installed_id)) {
                from = "pt";
                if (ptInfo.context != null) {
                    AutoLoginInfo autoLoginInfo = new AutoLoginInfo(ptInfo).invoke(PurpleRainApp.getLastInstance());
                    installed_id = autoLoginInfo.getInstalledId();
                    sessionkey = autoLoginInfo.getSessionkey();
                    country = autoLoginInfo.getCountry();
                    language = autoLoginInfo.getLanguage();
                }
            }

            // The installed id is written, set as the crash-report user id and stored on Account
            // before any login attempt, so it stays even if the login later fails.
            if (!TextUtils.isEmpty(installed_id)) {
                InstallIDHelper.writeInstalledId(installed_id, true);
                FirebaseCrashlytics.getInstance().setUserId(installed_id);
                Account.setAutoLoginInstallId(installed_id);
            }

            // set the locale according to the matched package
            if (fcInfo.context != null) {
                PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName("GB", "en");
            } else if (giftInfo.context != null) {
                if (TextUtils.isEmpty(country)) {
                    PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName("US", "en");
                } else {
                    PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName(country, language);
                }
           } else if (inkInfo.context != null) {
                if (TextUtils.isEmpty(country)) {
                    PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName("US", "en");
                } else {
                    PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName(country, language);
                }
            } else {
                // When no fc, gift or ink package matched and no country is known, auto-login ends
                // as failed here, even if a session key was found.
                if (TextUtils.isEmpty(country)) {
                    doneAutoLogin(false);
                    return;
                }

                if ("UK".equalsIgnoreCase(country)) {
                    country = "GB";
                }
                PBLocaleManager.sharedManager().forceUpdateCountryLocaleByName(country, language);
            }

            // Without a session key, the hash-based logins are tried in the order fc, gift, ink;
            // the first that starts a request returns, and its callback calls doneAutoLogin later.
            if (TextUtils.isEmpty(sessionkey)) {
                Log.e("StartActivity", "checkAutoLogin--->sessionkey == null!");
                // Detect if has AutoLogin info from FC Package
                if (autoLogin(fcInfo, "82", "fc", "AutoLogin.FC")) return;
                if (autoLogin(giftInfo, "70", "fg", "AutoLogin.GIFT")) return;

                // Detect if come from Ink Package
                if (autoLogin(inkInfo, "", "ink", "AutoLogin.INK")) return;
                // None of the three packages could start a login, so the gate is released with a
                // failed result.
                doneAutoLogin(false);
                return;

            }

            Log.d("StartActivity", "checkAutoLogin--->sessionkey = " + sessionkey);
            long time = (System.currentTimeMillis() - PurpleRainApp.start_time);

            Log.d("===========", "======================autologin request:" + time);

            // Final copy so the anonymous callback can capture the source chosen above.
            final String autoLoginFrom = from;

            Account.tryAutoLogin(from, sessionkey, new Account.AccountAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // autoLoginFrom can only be "fp" or "pt" at this point, because the hash-based logins
                    // returned earlier.
                    AmplitudeValueHelper.setUserProperty("LoginType",
                            autoLoginFrom.equals("fp") ? "AutoLogin.FP" : "AutoLogin.PT");
                    doneAutoLogin(true);
                }

                @Override
                public void onFailed(JSONObject jsonObject) {
                    long diff = System.currentTimeMillis() - PurpleRainApp.start_time;
                    Log.d("===========", "======================autologin fail:" + diff);
                    // A failed session-key login still calls doneAutoLogin, so the multi-data gate
                    // and the server refreshes run either way.
                    doneAutoLogin(false);
                }
            });

        } else {
            // When no auto-login is needed, doneAutoLogin(false) still runs so requestMultiData,
            // template and premade-book refreshes are not held back.
            doneAutoLogin(false);
        }

    }

    /**
     * Returns true only when a hash-based login request was sent, whose callback then calls
     * doneAutoLogin; it returns false when the package was not matched, the strategy is null, or
     * both user id and hash are empty, so the caller can try the next package.
     */
    private static boolean autoLogin(MatchedPackageInfo packageInfo, String prefix, final String src, final String log) {
        if (packageInfo.context != null) {

            final AutoLoginContext autoLoginContext = new AutoLoginContext();
            autoLoginContext.setStrategy(new AutoLoginStrategy());
            final AutoLoginStrategy strategy = (AutoLoginStrategy) autoLoginContext
                    .executeFetchAutologinInfo(packageInfo,
                            PurpleRainApp.getLastInstance());
            if (strategy == null) {
                return false;
            }
            String hash = strategy.getAutoLoginHash();
            String userId = strategy.getUseId();
            if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(hash)) {
                return false;
            }
            String hashStart = "";
            // Without a stored hash, one is built as prefix, user id and Unix seconds joined by
            // colons. Example: prefix "82", user id "u1" at 5000 ms gives "82:u1:5"; the ink call
            // passes an empty prefix, giving ":u1:5".
            if (TextUtils.isEmpty(hash)) {
                hashStart = TextUtils.concat(prefix, ":", userId, ":",
                        String.valueOf(System.currentTimeMillis() / 1000L)).toString();
            } else {
                hashStart = hash;
            }

            Account.tryAutoLoginWithFcInfo(src, hashStart,
                    new Account.AccountAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The login type recorded is the label the caller passed in, such as
                            // "AutoLogin.FC".
                            AmplitudeEventHelper.setUserProperty("LoginType", log);
                            doneAutoLogin(true);
                        }

                        @Override
                        public void onFailed(JSONObject jsonObject) {
                            doneAutoLogin(false);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Called once auto-login has finished on any path. The flag is set before requestMultiData so
     * its first gate passes; templates and premade books refresh whether or not login succeeded,
     * and only a success uploads the push token and broadcasts ACTION_AUTOLOGIN_SUCCESS.
     */
    public static void doneAutoLogin(boolean isSuccess) {
        PurpleRainApp.isAutoLoginDone = true;

        requestMultiData(false);

        WDLayoutTemplateManager.getInstance().updateFromServer();
        PremadeBooksHelper.getInstance().queryPremadeBooksList(null, true);

        if (isSuccess) {

            // upload FCM push token
            PushNotificationHelper
                    .uploadPushTokenDirectly(PurpleRainApp.getLastInstance());

            // send autologin success broadcast
            Intent intent = new Intent();
            intent.setAction(ACTION_AUTOLOGIN_SUCCESS);
            // Sent on the application's local broadcast manager, so only receivers registered in
            // this process, such as a resumed AutoLoginReceiver, get it.
            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                    .sendBroadcast(intent);
        }

    }

    /**
     * Static so callers can pass any context and receiver; each call adds a registration, so it
     * must be paired with unregisterAutoLoginReceiver.
     */
    public static void registerAutoLoginReceiver(Context aContext, AutoLoginReceiver autoLoginReceiver) {
        // Setup auto login receiver
        LocalBroadcastManager.getInstance(aContext)
                .registerReceiver(autoLoginReceiver,
                        new IntentFilter(ACTION_AUTOLOGIN_SUCCESS));
    }

    public static void unregisterAutoLoginReceiver(Context aContext, AutoLoginReceiver autoLoginReceiver) {
        LocalBroadcastManager.getInstance(aContext).unregisterReceiver(autoLoginReceiver);
    }

    /**
     * Inner, non-static class so it can reach the owning activity's mDrawerView; it refreshes the
     * account area, remaining counts and the my-books badge once login succeeds.
     */
    public class AutoLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_AUTOLOGIN_SUCCESS)) {
                // A broadcast that arrives before the drawer view exists is ignored.
                if (mDrawerView != null) {
                    long time = (System.currentTimeMillis() - PurpleRainApp.start_time);
                    Log.d("===========", "======================autologin broadcast received:" + time);
                    mDrawerView.setAccountInfoVisibility(Account.hasLogin());
                    mDrawerView.updateRemainCountsCtrls();
                    if(mDrawerView.getHomeFragment() != null) {
                        mDrawerView.getHomeFragment().refreshBadgeOfMybooks();
                    }
                }
            }

        }
    }

    public void saveLicenseAcceptMark(boolean status) {
        // Mode 0 is private mode; commit writes synchronously, so the value is on disk when the
        // method returns.
        SharedPreferences settings = getSharedPreferences("StartLicenseAcceptMark", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("accept", status);
        editor.commit();
    }

    public boolean getLicenseAcceptMark() {
        SharedPreferences settings = getSharedPreferences("StartLicenseAcceptMark", 0);
        // Returns false until saveLicenseAcceptMark has stored a value.
        return settings.getBoolean("accept", false);
    }

    /**
     * Registries the device in to FCM.
     */
    private void PushNotificationStart() {
        // Uses the application context so the registration does not hold onto this activity;
        // failures are printed and startup continues.
        try {
            PushNotificationHelper.startRegistryFCM(PurpleRainApp.getLastInstance().getApplicationContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * process Notification Intent
     *
     * @param intent
     */
    protected void processNotification(Intent intent) {

        // A missing or empty message id leaves any previously stored id unchanged.
        if (intent != null) {

            String msgID = intent.getStringExtra("msgid_from_notification");

            if (!TextUtils.isEmpty(msgID)) {
                PersistData.instance().putString("msgid_from_notification", msgID);
            }
        }
    }

    public boolean isAtAccountSetting() {
        // True only when the drawer's current fragment is a ChangePasswordFragment.
        if (mDrawerView == null || mDrawerView.getCurFragment() == null || !(mDrawerView.getCurFragment() instanceof ChangePasswordFragment)) {
            return false;
        }
        return true;
    }

    /**
     * Jump to account settings
     */
    public void jumpToAccountSettings() {
        // Returns early when that screen is already showing, so repeated calls do not stack the
        // fragment.
        if (isAtAccountSetting()) {
            return;
        }
        // When some other activity is in front, the call is retried every 500 ms on a new handler,
        // with no limit on the number of retries, until a start activity is the last possible
        // activity.
        boolean isStartActivity = FBYActivity.getLastPossibleActivity() instanceof BaseStartActivity;

        if (isStartActivity) {
            if (mDrawerView != null) {
                mDrawerView.showChangePasswordFragment();
            }
            // The title is set even when there is no drawer view to show the fragment.
            setTitle(FPLocalize.getString(com.zalrolix.wrenda.R.string.account_settings));
        } else {
            // If current activity is not Start Activity, wait for a while.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToAccountSettings();
                }
            }, 500);
        }
    }

    public static Class<? extends BaseStartActivity> getWorkingStartActivity() {
        return StartActivity.class;
    }

    /**
     * Async call region info
     */
    private void checkLocaleFromServer() {
        PBLocaleManager.sharedManager().asyncGetCountryFromServer();
    }

    private void processAppsFlyer() {
        // Registered on the application context; the listener's callbacks release the attribution
        // gate through requestMultiDataAfterAppsFlyer or through handleAppsFlyerDeeplink.
        AppsFlyerManager.registerConversionListener(PurpleRainApp.getLastInstance().getApplicationContext(), new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // No conversion data still counts as attribution finished.
                if (conversionData == null) {
                    requestMultiDataAfterAppsFlyer();
                    return;
                }

                // If the stored click id equals the current one, the conversion was seen before,
                // so only the gate is released; otherwise the new id is stored before going on.
                if (conversionData.containsKey("click_id")) {
                    String last_clickid = PersistData.instance().getString("last_click_id", "");
                    String current_clickid = String.valueOf(conversionData.get("clickid"));
                    if (last_clickid != null && last_clickid.equals(current_clickid)) {
                        requestMultiDataAfterAppsFlyer();
                        return;
                    }
                    PersistData.instance().putString("last_click_id", current_clickid);
                }

                // A repeated click time likewise only releases the gate. Otherwise both times are
                // parsed with the millisecond pattern, and an equal or earlier current time makes
                // the callback return while keeping the stored time; when no time was stored yet,
                // parsing the empty string throws, the exception is caught and the new time is
                // stored.
                if (conversionData.containsKey("click_time")) {
                    String last_click_time = PersistData.instance().getString("last_click_time", "");
                    String current_click_time = String.valueOf(conversionData.get("click_time"));
                    if (last_click_time != null && last_click_time.equals(current_click_time)) {
                        requestMultiDataAfterAppsFlyer();
                        return;
                    }
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                    Date insert_date = null;
                    Date current_date = null;
                    try {
                        insert_date = df.parse(last_click_time);
                        current_date = df.parse(current_click_time);
                        if (insert_date.getTime() >= current_date.getTime()) {
                            // don't override data
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PersistData.instance().putString("last_click_time", current_click_time);
                }

                // params is a separate object from json_conversion because getAppsFlyerDeeplink
                // removes the key it takes the link from, while the cart and tracking copy keeps
                // the full data.
                JSONObject params = null;
                try {
                    params = new JSONObject(conversionData);
                } catch (Exception e) {

                }

                try {
                    JSONObject json_conversion = new JSONObject(conversionData);
                    CartManager.getInstance().setAppsFlyerData(json_conversion);

                    HashMap<String, Object> attribution = new HashMap<>();
                    attribution.put("app_open_attribution", json_conversion);
                    PhotoBookAPI.getsInstance().trackEventWithCustomTypes("AppsFlyer", attribution, null);
                } catch (Exception e) {

                }

                String deeplink = null;
                if (params != null) {
                    deeplink = getAppsFlyerDeeplink(params);
                }

                // With a usable link, handleAppsFlyerDeeplink both jumps and releases the gate;
                // without one the gate is released here.
                if (!TextUtils.isEmpty(deeplink)) {
                    handleAppsFlyerDeeplink(deeplink, params);
                } else {
                    requestMultiDataAfterAppsFlyer();
                }

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // A failed conversion lookup still releases the attribution gate, so
                // requestMultiData is not blocked waiting for it.
                requestMultiDataAfterAppsFlyer();
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // Same steps as for conversion data, except that the attribution gate is not
                // touched when no deep link is found.
                JSONObject params = null;
                try {
                    params = new JSONObject(attributionData);
                } catch (Exception e) {

                }

                try {
                    JSONObject json_conversion = new JSONObject(attributionData);
                    CartManager.getInstance().setAppsFlyerData(json_conversion);

                    HashMap<String, Object> attribution = new HashMap<>();
                    attribution.put("app_open_attribution", json_conversion);
                    PhotoBookAPI.getsInstance().trackEventWithCustomTypes("AppsFlyer", attribution, null);
                } catch (Exception e) {

                }

                String deeplink = null;
                if (params != null) {
                    deeplink = getAppsFlyerDeeplink(params);
                }

                if (!TextUtils.isEmpty(deeplink)) {

                    // put link params to deep link json
                    String link = params.optString("link");
                    if (!TextUtils.isEmpty(link)) {

                        HashMap<String, String> linkParams = DeepLinkController.urlGetParameters(link);
                        if (linkParams != null) {
                            for (String key : linkParams.keySet()) {
                                if (!params.has(key)) {
                                    try {
                                        params.put(key, linkParams.get(key));
                                    } catch (Exception exception) {

                                    }
                                }
                            }
                        }
                    }

                    handleAppsFlyerDeeplink(deeplink, params);
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        });
    }

    /**
     * Unlike processDeeplink, this jumps without the active-link check and clears m_thisObj
     * instead of claiming it, then releases the attribution gate.
     */
    private void handleAppsFlyerDeeplink(String deeplink, JSONObject params) {
        // Handle Deep Link

        if (!TextUtils.isEmpty(deeplink)) {
            DeepLinkController.sharedController().handleOpenIntentString(deeplink, params, DeepLinkController.DEEPLINK_FROM.APPSFLYER);
            BaseStartActivity.m_thisObj = null;
            DeepLinkController.sharedController().processDeepLinkJump(this, deeplink);
            requestMultiDataAfterAppsFlyer();
        }
    }

    private String getAppsFlyerDeeplink(JSONObject params) {
        if (params == null) {
            return null;
        }

        final String[] DEEPLINK_KEYS = new String[]{"deep_link_value", "af_dp", "af_sub1", "af_sub2", "af_sub3", "af_sub4", "af_sub5"};

        String deeplink = null;
        for (int i = 0; i < DEEPLINK_KEYS.length; i++) {
            String key = DEEPLINK_KEYS[i];
            if (!params.isNull(key)) {
                String str_deeplink = params.optString(key);
                if (!TextUtils.isEmpty(str_deeplink)) {
                    try {
                        str_deeplink = URLDecoder.decode(str_deeplink, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (str_deeplink != null && str_deeplink.contains("://") && !str_deeplink.endsWith("://")) {
                        deeplink = str_deeplink;
                        params.remove(key);
                        break;
                    }
                }
            }
        }
        return deeplink;
    }

    /**
     * Only the first call sets the flag and requests data; later calls do nothing, including after
     * the disabled-AppsFlyer path already set the flag.
     */
    private void requestMultiDataAfterAppsFlyer() {
        if (!isAppsflyerReady) {
            isAppsflyerReady = true;
            requestMultiData(false);
        }
    }

    private void initFPLibInterface() {
        // The photo supplier copies every item of the current book into a new SDK Photo list on
        // each call; the thumbnail and low-resolution paths both use the item's preview.
        MyDealsSDKManager.getInstance().initFPLibInterface(() -> {
            List<WDPhotoItem> itemList = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllPhotoItems();
            ArrayList<Photo> photos = new ArrayList<>();
            for (WDPhotoItem wdPhotoItem : itemList) {
                Photo photo = new Photo();
                photo.id = wdPhotoItem.getPhotoId();
                photo.from = Source.getSource(wdPhotoItem.getSource().getTitle());
                photo.path = wdPhotoItem.getUri();
                photo.thumbPath = wdPhotoItem.getPreview();
                photo.lowResPath = wdPhotoItem.getPreview();
                photo.width = wdPhotoItem.getImageWidth();
                photo.height = wdPhotoItem.getImageHeight();
                photo.latestmodifieditemstamp = wdPhotoItem.itemstampPhotoLatestModified;
                photos.add(photo);
            }
            return photos;
        }, (wdFaceResult, photo) -> PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(wdFaceResult, photo));

        MyDealsSDKManager.getInstance().initFPLibCommonInterface(new FPLibInterface.ICommonInterface() {
            @Override
            public void requestResultHavePermission() {
                new SecretLabHelper(BaseStartActivity.this).requestResultHavePermission();
            }

            @Override
            public void showPromoOverlay(Activity activity) {
                if (activity != null) {
                    PromoOverlayController.getInstance().showPromoOverlayDialog(activity);
                }
            }

            @Override
            public void onPromoOverlayReceive(Activity activity) {
                PromoOverlayController.getInstance().onPromoOverlayReceive(activity);
            }

            @Override
            public void onLiveChatClicked(FragmentManager fragmentManager, boolean isMyDealsWorkflow, boolean canLiveChat) {
                // The tracking parameter is written only when canLiveChat is true; the chat
                // activity is started in every case.
                if (!isMyDealsWorkflow && canLiveChat) {
                    PersistData.instance().putString("livechat_track_param", "WDChangeLayoutActivity");
                } else if (isMyDealsWorkflow && canLiveChat) {
                    PersistData.instance().putString("livechat_track_param", "WDReplacePhotoActivity");
                }
                BaseStartActivity.this.startLiveChatActivity(fragmentManager);
            }
        });

        MyDealsSDKManager.getInstance().initFPLibAmplitudeInterface(new FPLibInterface.IAmplitudeInterface() {
            @Override
            public void photoSelectionScreenDisplayed() {
                AmplitudeEventHelper.photoSelectionScreenDisplayed(AmplitudeValueHelper.getSource());
            }

            @Override
            public void photoSelectionScreenHomeButtonTapped() {
                AmplitudeEventHelper.photoSelectionScreenHomeButtonTapped();
            }

            @Override
            public void photoSelectionScreenNextButtonTapped() {
                AmplitudeEventHelper.photoSelectionScreenNextButtonTapped();
            }

            @Override
            public void photoSelectionPhotosConfirmed() {
                // With no current book, or a book without items, no analytics event is sent.
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (photoBook == null) {
                    return;
                }
                List<WDPhotoItem> items = photoBook.getAllPhotoItems();
                if (items != null && items.size() > 0) {
                    final AmplitudeEventHelper.PhotoChannel photoChannel = new AmplitudeEventHelper.PhotoChannel();
                    for (final WDPhotoItem selectedPhoto : items) {
                        // Each item increments the counter for its source; sources without a case
                        // here are not counted.
                        switch (selectedPhoto.getSource()) {
                            case Local:
                                photoChannel.NumOfPhotosSelectedLoacl++;
                                break;
                            case Picasa:
                                photoChannel.NumOfPhotosSelectedGoogle++;
                                break;
                            case Facebook:
                                photoChannel.NumOfPhotosSelectedFacebook++;
                                break;
                            case Instagram:
                                photoChannel.NumOfPhotosSelectedInstafram++;
                                break;
                            case Dropbox:
                                photoChannel.NumOfPhotosSelectedDropbox++;
                                break;
                            case JallaTor:
                                photoChannel.NumOfPhotosSelectedJallaTor++;
                                break;
                            case GoogleDrive:
                                photoChannel.NumOfPhotosSelectedDrive++;
                                break;
                            case OneDrive:
                                photoChannel.NumOfPhotosSelectedOneDrive++;
                                break;
                        }
                    }

                    AmplitudeValueHelper.photoSelectionPhotosConfirmed(photoChannel);
                }
            }

            @Override
            public void photoSelectionScreenHidden() {
                AmplitudeEventHelper.photoSelectionScreenHidden();
            }
        });

        MyDealsSDKManager.getInstance().initFPLibSelectPhotoCommonInterface(new FPLibInterface.ISelectPhotoCommonInterface() {
            @Override
            public long getTimeStampSelected(String ID) {
                // Returns 0 when the photo id is not in the current book.
                WDPhotoItem selectedPhotoItem = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(ID);
                if (selectedPhotoItem != null) {
                    return selectedPhotoItem.timestampSelected;
                } else {
                    return 0;
                }
            }

            @Override
            public boolean isMyDealsWorkflow() {
                return MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow();
            }

            @Override
            public boolean hasNewPremadeBooks() {
                return PremadeBooksHelper.getInstance().hasNewPremadeBooks();
            }

            @Override
            public boolean hasPremadeBooks() { return PremadeBooksHelper.getInstance().hasPremadeBooks(); }

            @Override
            public int getJallaTorPremadeCount() { return PremadeBooksHelper.getInstance().getJallaTorPremadeCount(); }

            @Override
            public int getInstrgamPremadeCount() { return PremadeBooksHelper.getInstance().getInstrgamPremadeCount(); }

            // fontIndex is converted with FontHelper.valueOf before the typeface lookup.
            @Override
            public Typeface getTypeFace(Activity activity, int fontIndex) { return FontHelper.getInstance().getTypeface(activity, FontHelper.valueOf(fontIndex)); }

            @Override
            public void loginJallaTor(Activity activity) {
                // Only a logged-out user is sent to sign-in, which opens with SelectPage 1 and
                // DirectToLogin false, started for a result with code 101; any exception is
                // reported.
                if (!Account.hasLogin()) {
                    try {
                        Bundle extras = new Bundle();
                        extras.putInt("SelectPage", 1);
                        extras.putBoolean("DirectToLogin", false);
                        Intent intent = new Intent(activity, SigninActivity.class);
                        intent.putExtras(extras);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivityForResult(intent, 101);
                        activity.overridePendingTransition(com.zalrolix.fplib.R.anim.slide_in_right, com.zalrolix.wrenda.R.anim.no_animation);
                    } catch (Exception e) {
                        MyLog.sendExceptionToGA(e);
                    }
                }
            }

            @Override
            public boolean checkIntent(Activity activity, Intent intent) {
                return false;
            }

            @Override
            public void prepareIntent(Intent intent) {
            }
        });

        MyDealsSDKManager.getInstance().initFPLibSelectPhotoPhotoBookInterface(new FPLibInterface.ISelectPhotoPhotoBookInterface() {
            @Override
            public ArrayList<String> getBookPhotoDataSource() {
                // Collects unique, non-empty photo ids of the used items in book order; the list
                // is empty inside the deals workflow or when there is no current book.
                ArrayList<String> photoItemIdcards = new ArrayList<>();
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                    return photoItemIdcards;
                }
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book != null) {
                    List<WDPhotoItem> items = book.getAllUsedPhotoItems();
                    for (WDPhotoItem item: items) {
                        item.getSource();
                        String photoID = item.getPhotoId();
                        if (!TextUtils.isEmpty(photoID) && !photoItemIdcards.contains(photoID)) {
                            photoItemIdcards.add(photoID);
                        }
                    }
                }
                return photoItemIdcards;
            }

            @Override
            public int getPageMaxPhotoNum() {
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                // A missing book counts as not square when picking the per-page limit.
                return DeveloperPreferences.pageMaxNum(book != null && book.isSquare());
            }

            @Override
            public void sortPhotoByWhat(int sortPhotoByWhat) {
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book != null) {
                    // Only value 1 reorders the photos, by date; any value is stored and the book
                    // is saved. Example: 1 sorts and then stores 1, while 2 is stored without
                    // reordering here.
                    if (sortPhotoByWhat == 1) {
                        book.sortPhotoByDate();
                    }
                    book.sortPhotoByWhat = sortPhotoByWhat;
                    book.save();
                }
            }

            @Override
            public int getAllPhotoItemSize() {
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                // Returns 0 when there is no current book.
                return book != null ? book.getAllPhotoItems().size() : 0;
            }

            @Override
            public ArrayList<String> getOnlineBookPhotoDataSource() {
                // Unlike getBookPhotoDataSource, duplicates are kept; items whose id yields no
                // online id are skipped.
                ArrayList<String> photoItemIdcards = new ArrayList<>();
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                    return photoItemIdcards;
                }
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book != null) {
                    if (book.getAllUsedPhotoItems() != null) {
                        for (final WDPhotoItem item : WDPhotoBookManager.getInstance()
                                .getCurrentPhotoBook().getAllUsedPhotoItems()) {
                            String onlinePhotoId = Utils.extactItemIdFromOnline(item.getItemID());
                            if (onlinePhotoId != null) {
                                photoItemIdcards.add(onlinePhotoId);
                            }
                        }
                    }
                }
                return photoItemIdcards;
            }
        });
    }

    @Override
    protected void release() {
    }

    /**
     * One-shot per activity: after its first full run it only repaints the window background. If
     * the activity is started and the drawer shows nothing or the launch fragment, it goes home;
     * started with another fragment, it leaves it; not started, it defers through forceToHome to
     * onResume.
     */
    private final Runnable uiLoaderRunnable = new Runnable() {
        private boolean isAlreadyRan = false;

        @Override
        public void run() {
            // Runs before the guard, so the background is set white on every run, repeats
            // included.
            getWindow().setBackgroundDrawableResource(R.color.clrWhite);

            if (isAlreadyRan) {
                return;
            }

            getmToolbar().setVisibility(View.VISIBLE);
            if (isStarted) {
                if (mDrawerView != null
                        && (mDrawerView.getCurFragment() == null
                        || (mDrawerView.getCurFragment() instanceof LaunchFragment))) {
                    backToHome();
                }


            } else {
                forceToHome = true;
            }
            isAlreadyRan = true;
        }
    };

    private final BroadcastReceiver mTaplyticsLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing any pending run before posting merges rapid broadcasts into a single
            // pending run on mHandler.
            mHandler.removeCallbacks(uiLoaderRunnable);
            mHandler.post(uiLoaderRunnable);
        }
    };
}
