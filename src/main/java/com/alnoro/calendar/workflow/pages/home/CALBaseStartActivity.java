/*
 * Base home-screen activity that sets up the launcher, restores cart state, counts launches and
 * shows the home page only after an experiment-loaded local broadcast arrives (uiLoaderRunnable).
 * Static flags such as forceToHome, languageChanged, isPaused and m_thisObj are shared by every
 * instance and read in onResume to decide whether to route home or finish a deep-link instance.
 * doneAutoLogin sends ACTION_AUTOLOGIN_SUCCESS as a local broadcast, and AutoLoginReceiver
 * refreshes the drawer account views; it is registered only between onResume and onPause.
 * AppsFlyer conversion callbacks skip repeat clicks, pick a deep link value, pass it to
 * CALDeepLinkController and call requestMultiData through a one-time guard.
 */
package com.alnoro.calendar.workflow.pages.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.autologin.MatchedPackageInfo;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.GoogleAdidHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.CALDrawerBaseActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALAorBTestHelper;
import com.zalrolix.calendar.helper.CALFPABTestFromPO;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.home.CALStartActivity;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.utils.LoadingHandler;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class CALBaseStartActivity extends CALDrawerBaseActivity {
    private static final String TAG = "BaseStartActivity";
    /**
     * Local broadcast action that doneAutoLogin sends and AutoLoginReceiver filters on; both sides
     * must use this same string.
     */
    public static final String ACTION_AUTOLOGIN_SUCCESS = "action.autologin.success";
    public static final int WELCOME_ACTIVITY_REQUEST_CODE = 101;
    public static final int DEBUGMENU_REQUEST_CODE = 102;
    /**
     * Static one-way guard read by requestMultiDataAfterAppsFlyer: the first call sets it and runs
     * requestMultiData(false), and later callbacks skip the request.
     */
    public static boolean isAppsflyerReady = false;
    public static boolean isPaused = false;
    public static boolean sIsWelcomeScreenDisplaying = false;

    /**
     * Handler() binds to the looper of the thread that creates the activity, so uiLoaderRunnable
     * posted here runs on that thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * True only between onStart and onStop; uiLoaderRunnable reads it because backToHome needs
     * onStart to have run.
     */
    protected boolean isStarted = false;

    /**
     * Set when uiLoaderRunnable fires before onStart; the next onResume navigates home and clears
     * it, and languageChanged picks the settings variant of that navigation.
     */
    public static boolean forceToHome = false;
    public static boolean languageChanged = false;
    /**
     * Milliseconds since epoch of the first onCreate; static and set only while 0, so later
     * instances keep the first value.
     */
    public static long home_display_time = 0;
    protected AutoLoginReceiver autoLoginReceiver;
    /**
     * Stays true until any instance is paused for the first time.
     */
    public static boolean sIsFirstResume = true; //onCreate-->onStart-->onResume-->onPause
    protected boolean m_startFromDeepLink = false;
    /**
     * Compared in onResume: a deep-link-started instance that finds this pointing at a different
     * object clears it and finishes itself.
     */
    public static Object m_thisObj;
    /**
     * isAlreadyRan belongs to this runnable, so each activity instance sends the sc_home view and
     * navigates home at most once, even if the broadcast repeats; the window background is reset
     * on every run.
     */
    private final Runnable uiLoaderRunnable = new Runnable() {
        private boolean isAlreadyRan = false;

        @Override
        public void run() {
            getWindow().setBackgroundDrawableResource(R.color.clrWhite);
            if(!isAlreadyRan) {
                CALTrackerHelper.sendView(CALBaseStartActivity.this,"sc_home");
                getmToolbar().setVisibility(View.VISIBLE);
                //backToHome() need onStart be executed.
                if (isStarted) {
                    // Only goes home when the drawer shows no fragment yet, so a fragment already
                    // on screen is not replaced.
                    if (mDrawerView != null && mDrawerView.getCurFragment() == null) {
                        backToHome();
                    }
                } else {
                    // Too early to navigate; onResume picks up this flag and calls backToHome
                    // there.
                    forceToHome = true;
                }
                isAlreadyRan = true;
            }
        }
    };
    private final BroadcastReceiver mTaplyticsLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing before posting collapses several broadcasts that arrive close together into
            // a single pending run.
            mHandler.removeCallbacks(uiLoaderRunnable);
            mHandler.post(uiLoaderRunnable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second copy started from the launcher with MAIN/LAUNCHER while a task already exists
        // is finished, returning the user to the existing task; the early return skips all setup
        // below, including creating autoLoginReceiver.
        if (!isTaskRoot()) { //Fix there are two same activities in the activity stack
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        checkAutoLogin();
        initFPLibInterface();
        if (home_display_time == 0) {
            home_display_time = System.currentTimeMillis();
        }

        // Must exist before onResume passes it to registerAutoLoginReceiver.
        autoLoginReceiver = new AutoLoginReceiver();
        handleDeepLink(getIntent());
        checkLocaleFromServer();
        initLaunchView();

        // Restores the persisted shipping method and promo code into the cart singletons on every
        // creation.
        CALCartManager.getInstance().setShippingMethod(CALCartManager.getInstance().getSaveShippingMethod());

        CALPBCart.getInstance().getPromoCode().setCode(CALPBCart.getInstance().getSavePromoCode());
        CALAorBTestHelper.sharedInstance().setUserAttributes();
        incrementAppLaunchTime();
        processNotification(getIntent());
        // Low storage only shows a warning whose OK button dismisses it; startup continues either
        // way.
        if (DeviceUtil.isStorageLow(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.TXT_STORAGE_NOT_ENOUGH).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // From the first pause onward, sIsFirstResume stays false for the rest of the process in
        // the shown code.
        sIsFirstResume = false;
        // Paired with the register call in onResume, so drawer refreshes from auto-login happen
        // only while this activity is in front.
        unregisterAutoLoginReceiver(this, autoLoginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        registerAutoLoginReceiver(this, autoLoginReceiver);
        // Both flags are cleared after one navigation; languageChanged is still true when
        // backToHomeFromSettings runs, which that method needs.
        if (forceToHome) {
            if (languageChanged) {
                backToHomeFromSettings();
            } else {
                backToHome();
            }
            forceToHome = false;
            languageChanged = false;
        }
        invalidateOptionsMenu();
        if (mDrawerView != null) {
            mDrawerView.refreshDrawer();
        }

        if (m_startFromDeepLink) {
            Log.d("deeplink", this.toString());
        } else {
            Log.d("deeplink", this.toString());
        }

        // When a deep link started this instance and another instance is recorded in m_thisObj,
        // this one clears the record and closes itself.
        if (m_startFromDeepLink && m_thisObj != null && !m_thisObj.equals(this)) {
            Log.d("deeplink", "finish--->" + this);
            m_thisObj = null;
            finish();
        }
        // Starts the advertising-id fetch on every resume.
        GoogleAdidHelper.startGetGAIDTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the experiment receiver registered in initLaunchView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaplyticsLoadedReceiver);
    }

    /**
     * Empty hooks that subclasses may override; onCreate calls both with the launch intent, deep
     * link first.
     */
    protected void handleDeepLink(final Intent intent) {}
    protected void processNotification(final Intent intent) {}

    /**
     * The toolbar is shown right away, while the home page itself waits for the kExperimentLoaded
     * broadcast to post uiLoaderRunnable.
     */
    protected void initLaunchView(){
        getmToolbar().setVisibility(View.VISIBLE);
        //NOTE:Show home page(sc_home) after taplytics is loaded
        LocalBroadcastManager.getInstance(this).registerReceiver(mTaplyticsLoadedReceiver,new IntentFilter(CALFPABTestFromPO.kExperimentLoaded));
    }

    public void showFeedBackFragment() {
        if (mDrawerView != null) {
            mDrawerView.showFeedBackFragment();
        }
    }

    @Override
    public void backToHome() {
        // The flag is set before navigating; mDrawerView is used without a null check, so callers
        // need it to be set, and nothing happens when home is already current.
        CALHomeFragment.showShoppingCart = true;

        if (!mDrawerView.isCurrentHome()) {
            mDrawerView.backToHomeFragment();
        }
    }

    @Override
    public void backToHomeFromSettings() {
        CALHomeFragment.showShoppingCart = true;
        try {
            // A fresh CALHomeFragment replaces the current one only when the language changed; if
            // replacement throws, the error is logged and languageChanged stays true.
            if (languageChanged) {
                mDrawerView.replaceFragment(new CALHomeFragment());
                languageChanged = false;
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
    }

    public void showProgressDialog() {
        // Shows the loading dialog with localized title and history message; dismissProgressDlg
        // closes it for the same activity.
        LoadingHandler.showLoadingDialog(FPLocalize.getString(R.string.TXT_LOADING), CALFPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, this);
    }

    public void dismissProgressDlg() {
        LoadingHandler.dismissProgress(this);
    }

    private void checkLocaleFromServer() {
    }

    private void initFPLibInterface() {
    }

    private void incrementAppLaunchTime() {
        // Persistent launch counter; on first launch (stored 0) it clears the image disk cache and
        // reports true, otherwise false. Example: stored 0 gives clear, true, then 1 is saved;
        // stored 4 gives false, then 5.
        int ct = CALPersistData.instance().getInt("App_Launch_Time", 0);
        if(ct == 0){
            FPImageLoader.getInstance().clearDiskCache();
            CALTrackerHelper.doGADimensionByAppLaunch(true);
        }else{
            CALTrackerHelper.doGADimensionByAppLaunch(false);
        }
        CALPersistData.instance().putInt("App_Launch_Time", ct+1);
    }

    void processDeeplinkWithJumpping(CALDeepLinkController controller, String uriString) {
        // Passes this activity as the jump context so the controller can navigate from it.
        controller.processDeepLinkJump(this, uriString);
    }

    public static void doneAutoLogin(boolean notify){
        // Refreshes data and layout templates on every call; the broadcast to the drawer goes out
        // only when notify is true, through the application context so no activity is needed.
        requestMultiData(false);
        CALLayoutTemplateManager.getInstance().updateFromServer();
        if(notify) {
            Intent intent = new Intent();
            intent.setAction(ACTION_AUTOLOGIN_SUCCESS);
            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
        }
    }

    public static void registerAutoLoginReceiver(Context context, AutoLoginReceiver receiver) {
        // Registers for ACTION_AUTOLOGIN_SUCCESS only; unregisterAutoLoginReceiver must get the
        // same receiver object.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_AUTOLOGIN_SUCCESS));
    }

    public static void unregisterAutoLoginReceiver(Context context, AutoLoginReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static boolean autoLogin(MatchedPackageInfo matchedPackageInfo, String identifier, String identifierType, final String authCode) {
        return true;
    }

    public static void checkAutoLogin(){
    }

    public boolean isAtAccountSetting(){
        return false;
    }

    //Retry until this activity is in front
    public void jumpToAccountSettings() {
        // The base isAtAccountSetting returns false, so this check stops early only in subclasses
        // that override it.
        if(isAtAccountSetting()){//if it is already on the account setting page
            return;
        }
        // Shows the change-password fragment only when a CALBaseStartActivity is frontmost;
        // otherwise it retries every 500 ms through a new Handler, with no limit on retries.
        if(CALActivity.getLastPossibleActivity() instanceof CALBaseStartActivity){
            if (mDrawerView != null) {
                mDrawerView.showChangePasswordFragment();
            }
            setTitle(CALFPLocalize.getString(R.string.account_settings));
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToAccountSettings();
                }
            }, 500);
        }
    }

    public void processDeeplink(String uriString) {
    }

    /**
     * Inner class, so it reads this activity's mDrawerView; it shows or hides account info by
     * login state and refreshes remain counts and the home fragment's my-books badge.
     */
    public class AutoLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_AUTOLOGIN_SUCCESS) && mDrawerView != null) {
                mDrawerView.setAccountInfoVisibility(CALAccount.hasLogin());
                mDrawerView.updateRemainCountsCtrls();
                if (mDrawerView.getHomeFragment() != null) {
                    mDrawerView.getHomeFragment().refreshBadgeOfMybooks();
                }
            }
        }
    }

    public static void requestMultiData(boolean fetchOOSCCourier){
    }

    public static Class<? extends CALBaseStartActivity> getWorkingStartActivity() {
        // The concrete start activity class is always CALStartActivity.
        Class<? extends CALBaseStartActivity> ret = CALStartActivity.class;
        return ret;
    }

    private void processAppsFlyer(){
        // Callbacks are registered with the application context; only onConversionDataSuccess and
        // onConversionDataFail guarantee a data request, while onAppOpenAttribution requests data
        // only when it handles a deep link.
        AppsFlyerManager.registerConversionListener(AppInfo.getApplication().getApplicationContext(), new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                String deeplinkValue = null;
                JSONObject jsonObject = null;
                //The key of deeplinkValue is "deep_link_value" ,"af_dp" or "af_sub1"~"af_sub5"
                try {
                    // A failed parse leaves jsonObject null, which skips deep-link handling but
                    // still lets the separate copy below be tracked.
                    jsonObject = new JSONObject(conversionData);
                } catch (Exception e) {
                }
                try {
                    // A second JSONObject is built from the map, so the key removed and the params
                    // added later on jsonObject do not change the data stored in the cart and sent
                    // to tracking.
                    JSONObject acd = new JSONObject(conversionData);
                    CALCartManager.getInstance().setAppsFlyerData(acd);
                    HashMap<String, Object> customMap = new HashMap<>();
                    customMap.put("app_open_attribution", acd);
                    CALPhotoBookAPI.getsInstance().trackEventWithCustomTypes("AppsFlyer", customMap, null);
                } catch (Exception e) {
                }
                if (jsonObject != null) {
                    deeplinkValue = getAppsFlyerDeeplink(jsonObject);
                }
                // Only keys missing from the data are filled from the query of "link". Example: a
                // link with query a=1&b=2 when the data already has a adds only b=2.
                if (!TextUtils.isEmpty(deeplinkValue)) {
                    // Copy the query parameters of "link" that are not already present
                    String link = jsonObject.optString("link");
                    if (!TextUtils.isEmpty(link)) {
                        HashMap<String, String> linkParams = CALDeepLinkController.urlGetParameters(link);
                        if (linkParams != null) {
                            for (String paramKey : linkParams.keySet()) {
                                if (!jsonObject.has(paramKey)) {
                                    try {
                                        jsonObject.put(paramKey, linkParams.get(paramKey));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    handleAppsFlyerDeeplink(deeplinkValue, jsonObject);
                }
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                String deeplinkValue = null;
                JSONObject jsonObject = null;
                // Null data has nothing to attribute, so startup data is requested and processing
                // stops.
                if (conversionData == null) {
                    requestMultiDataAfterAppsFlyer();
                    return;
                }
                // A click id equal to the stored one means this click was already handled: data is
                // requested and processing stops; otherwise the new id is saved.
                if (conversionData.containsKey("click_id")) {
                    String lastClickId = CALPersistData.instance().getString("last_click_id", "");
                    Object clickIdObj = conversionData.get("clickid");
                    String clickId = String.valueOf(clickIdObj);
                    if (lastClickId != null && lastClickId.equals(clickId)) {  //Continue when it is first launch or clickId is different
                        requestMultiDataAfterAppsFlyer();
                        return;
                    } else {
                        CALPersistData.instance().putString("last_click_id", clickId);
                    }
                }
                // Equal click time stops processing as a repeat. A different time is parsed; if
                // the stored time is the same or later, the method returns without saving or
                // requesting data. On first launch the stored "" fails to parse, the exception is
                // caught and the new time is saved.
                if (conversionData.containsKey("click_time")) {
                    String lastClickTime = CALPersistData.instance().getString("last_click_time", "");
                    String clickTime = String.valueOf(conversionData.get("click_time"));
                    if (lastClickTime != null && lastClickTime.equals(clickTime)) {  //Continue when it is first launch or clickTime is different
                        requestMultiDataAfterAppsFlyer();
                        return;
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                        try {
                            Date lastClickDate = dateFormat.parse(lastClickTime);
                            Date clickDate = dateFormat.parse(clickTime);
                            if (lastClickDate.getTime() >= clickDate.getTime()) {
                                //Current click is same or older, stop here
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CALPersistData.instance().putString("last_click_time", clickTime);
                    }
                }
                try {
                    jsonObject = new JSONObject(conversionData);
                } catch (Exception e) {
                }
                try {
                    JSONObject acd = new JSONObject(conversionData);
                    CALCartManager.getInstance().setAppsFlyerData(acd);
                    HashMap<String, Object> customMap = new HashMap<>();
                    customMap.put("app_open_attribution", acd);
                    CALPhotoBookAPI.getsInstance().trackEventWithCustomTypes("AppsFlyer", customMap, null);
                } catch (Exception e) {
                }
                if (jsonObject != null) {
                    deeplinkValue = getAppsFlyerDeeplink(jsonObject);
                }
                // With a deep link, handleAppsFlyerDeeplink requests the data after jumping;
                // without one, the data is requested directly.
                if (!TextUtils.isEmpty(deeplinkValue)) {
                    handleAppsFlyerDeeplink(deeplinkValue, jsonObject);
                } else {
                    requestMultiDataAfterAppsFlyer();
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // A failed conversion still triggers the one-time data request so startup is not
                // left waiting.
                requestMultiDataAfterAppsFlyer();
            }

            @Override
            public void onAttributionFailure(String s) {
            }
        });
    }

    private String getAppsFlyerDeeplink(JSONObject jsonObject){
        if(jsonObject == null)
            return null;
        String[] keys = new String[]{"deep_link_value", "af_dp", "af_sub1", "af_sub2", "af_sub3", "af_sub4", "af_sub5" };
        String dv = null;
        for(String key : keys){
            if(!jsonObject.isNull(key)) {
                dv = jsonObject.optString(key);
                if(!TextUtils.isEmpty(dv)){
                    //values maybe encoded.
                    try {
                        // If decoding throws, the raw value is kept and still tested below.
                        dv = URLDecoder.decode(dv,"UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(dv != null && dv.contains("://") && !dv.endsWith("://")) {
                        // The chosen key is removed from the passed object, so the object later
                        // given to the controller no longer carries it; null is returned when no
                        // key qualifies.
                        jsonObject.remove(key);
                        return dv;
                    }
                }
            }
        }
        return null;
    }

    private void handleAppsFlyerDeeplink(String deeplinkValue, JSONObject jsonObject){
        if(!TextUtils.isEmpty(deeplinkValue)) {
            // The intent string is registered before m_thisObj is cleared, and clearing it keeps
            // the onResume check from finishing the instance the jump lands on.
            CALDeepLinkController.sharedController().handleOpenIntentString(deeplinkValue, jsonObject, CALDeepLinkController.DEEPLINK_FROM.APPSFLYER);
            CALBaseStartActivity.m_thisObj = null;
            CALDeepLinkController.sharedController().processDeepLinkJump(this, deeplinkValue);
            requestMultiDataAfterAppsFlyer();
        }
    }

    private void requestMultiDataAfterAppsFlyer(){
        // Runs requestMultiData(false) only on the first call while the static flag is false;
        // later calls do nothing.
        if(!isAppsflyerReady) {
            isAppsflyerReady = true;
            CALBaseStartActivity.requestMultiData(false);
        }
    }
}
