/*
 * Wraps the Amplitude analytics SDK in static helpers that turn launches, screen views, taps,
 * logins, orders and photo counts into named events and user properties. Almost every event goes
 * through sendAmplitudeEvent or sendAmplitudeRevenue, which drop it when the open flag is off, and
 * user properties go through setUserProperty, which also waits for init. init must run before
 * appLaunched: it sets up the SDK and registers a lifecycle listener whose start and stop counting
 * fires the foreground and background events and records the last two activity names. Static flags
 * make the launch, launch-option and first background events fire at most once per process.
 * Launch-option properties stored earlier are merged into that background event, and ApiClient
 * requests fetch the user type and report payment errors.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one set of flags and one Amplitude
 * instance.
 */
public class AmplitudeEventHelper {
    /**
     * Switch read by the sending paths; when false, events, revenue, user properties and init are
     * skipped, but setUserId and resetUser do not check it.
     */
    private static boolean isAmplitudeTrackOpen = true;
    /**
     * Stays true until appLaunched runs; init only works while it is true, so init has to come
     * before appLaunched.
     */
    private static boolean isFirstLaunch = true;
    /**
     * Set only by init and never reset; setUserProperty and setDeviceId do nothing until it is
     * true.
     */
    private static boolean isInitialized = false;
    /**
     * Makes logAppLaunchOptions send App.LaunchedBy once per process; it is set even when the send
     * is then skipped because tracking is off.
     */
    private static boolean isLaunchOptionTracked = false;
    /**
     * Limits App.Backgrounded to the first time the app goes to the background in this process.
     */
    private static boolean isAppBackgroundTracked = false;

    /**
     * Affects only later calls. If the switch is false when init runs, init does nothing and
     * isInitialized stays false, so user properties stay off even after the switch is turned back
     * on.
     */
    public static void setAmplitudeTrackOpen(boolean isOpen) {
        isAmplitudeTrackOpen = isOpen;
    }

    /**
     * Sends one user property as an Amplitude identify. Tracking must be open, name and value
     * non-null and init done; if any is missing the call returns silently. The value passes
     * through the SDK's truncate before it is set.
     */
    public static void setUserProperty(String property, String value) {
        if (!isAmplitudeTrackOpen) {
            return;
        }
        if (property == null || value == null) {
            return;
        }
        if (!isInitialized) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(property, value);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        jsonObject = Amplitude.getInstance().truncate(jsonObject);
        // If truncation leaves the object with no keys there is nothing to identify, so the method
        // returns without a call to the SDK.
        if (jsonObject.length() == 0) {
            return;
        }
        Identify identify = new Identify();
        // The object holds at most the one key put above, so this loop sets a single property, and
        // the cast to String matches the String value that was stored.
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            try {
                Object val = jsonObject.get(key);
                String sVal = (String) val;
                identify.set(key, sVal);
            } catch (JSONException e) {
            }
        }
        // True is passed for the SDK's out-of-session parameter, so this identify is logged
        // outside the current session.
        Amplitude.getInstance().identify(identify, true);
    }

    /**
     * Initializes the shared Amplitude instance, attaching userId only when it is non-empty, turns
     * on the SDK's foreground tracking and registers the listener that drives the foreground and
     * background events. It runs only while tracking is open and appLaunched has not run; call it
     * once, before appLaunched.
     */
    public static void init(String apiKey, Context context, Application application, String userId) {
        if (isAmplitudeTrackOpen && isFirstLaunch) {
            if (TextUtils.isEmpty(userId)) {
                Amplitude.getInstance().initialize(context, apiKey).enableForegroundTracking(application);
            } else {
                Amplitude.getInstance().initialize(context, apiKey, userId).enableForegroundTracking(application);
            }
            isInitialized = true;
            // Sets the SDK's minimum gap between sessions to 1,800,000 ms, which is 30 minutes.
            Amplitude.getInstance().setMinTimeBetweenSessionsMillis(1800000);
            // The listener is registered only here, so the foreground and background events and
            // the activity names exist only after a successful init.
            application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        }
    }

    /**
     * Passes the id straight to the SDK without checking the switch or isInitialized.
     */
    public static void setUserId(String userId) {
        Amplitude.getInstance().setUserId(userId);
    }

    /**
     * Ignored until init has run; the switch itself is not checked here.
     */
    public static void setDeviceId(String deviceId) {
        if (!isInitialized) {
            return;
        }
        Amplitude.getInstance().setDeviceId(deviceId);
    }

    /**
     * Clears the SDK's user id by setting it to null; like setUserId it does not check the switch.
     */
    public static void resetUser() {
        Amplitude.getInstance().setUserId(null);
    }

    /**
     * Builds a new listener with its own counter and last-paused name; only init calls it. It
     * counts started minus stopped activities: going from 0 to 1 sends App.Foregrounded and going
     * from 1 to 0 runs appBackgrounded. Example: A starts (1, foreground); A opens B, so A pauses,
     * B starts (2) and A stops (1, nothing); pressing home stops B (0, background).
     */
    private static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        final Application.ActivityLifecycleCallbacks val = new Application.ActivityLifecycleCallbacks() {
            // Number of activities between onStart and onStop; it reaches 0 only when none is
            // visible.
            private int activityStartCount = 0;
            // Simple class name of the most recently paused activity, null until the first pause.
            private String tempActivityName;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                if (1 == activityStartCount) {
                    appForegrounded();
                }
                // Names change only when the started activity's simple class name differs from the
                // last paused one. Example: Home pauses, then Cart starts, so last becomes Home
                // and this becomes Cart; if Home pauses and Home starts again, both stay. On the
                // first start temp is null, so last becomes null and this the started name.
                String currentName = activity.getClass().getSimpleName();
                if (!currentName.equals(tempActivityName)) {
                    lastActivityName = tempActivityName;
                    thisActivityName = currentName;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Recorded on pause because an activity that opens another pauses before the new
                // one starts, so onActivityStarted of the new one sees which screen it came from.
                tempActivityName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                if (0 == activityStartCount) {
                    appBackgrounded();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        return val;
    }

    /**
     * Written only by the lifecycle listener; both stay null until the first activity start after
     * init, and lastActivityName can still be null after that.
     */
    private static String lastActivityName;
    private static String thisActivityName;

    /**
     * Simple class name of the screen before the current one, as set in onActivityStarted; may be
     * null.
     */
    public static String getLastActivityName() {
        return lastActivityName;
    }

    /**
     * Simple class name of the most recently started activity that differed from the last paused
     * one; null before init's listener sees a start.
     */
    public static String getThisActivityName() {
        return thisActivityName;
    }


    /**
     * Event methods in this class end up here or in the two-argument form; with the switch off the
     * event is dropped, not queued.
     */
    public static void sendAmplitudeEvent(String eventName) {
        if (isAmplitudeTrackOpen) {
            Amplitude.getInstance().logEvent(eventName);
        }
    }

    /**
     * Same gate as the one-argument form, with the given properties attached to the event.
     */
    public static void sendAmplitudeEvent(String eventName, JSONObject jsonObject) {
        if (isAmplitudeTrackOpen) {
            Amplitude.getInstance().logEvent(eventName, jsonObject);
        }
    }


    /**
     * Logs revenue with quantity 1 at the given price, the float widened to double, together with
     * the event properties; only checkOutPaymentReceivedSuccess calls it.
     */
    private static void sendAmplitudeRevenue(float revenue, JSONObject jsonObject) {
        if (isAmplitudeTrackOpen) {
            Revenue val = new Revenue().setPrice(revenue).setQuantity(1).setEventProperties(jsonObject);
            Amplitude.getInstance().logRevenueV2(val);
        }
    }

    public static ArrayList<String> sendEvents = new ArrayList<String>();

    /**
     * Sets three properties through three separate identify calls; a null value skips only its own
     * property.
     */
    public static void sendUserProperty(String country, String userType, String languageCode) {
        if (isAmplitudeTrackOpen) {
            setUserProperty("CountryCode", country);
            setUserProperty("UserType", userType);
            setUserProperty("LanguageCode", languageCode);
        }
    }

    /**
     * Sends App.Launched once per process and clears isFirstLaunch, which also stops init from
     * running afterwards. On Android 9 (API 28, P) and later it adds the standby bucket from
     * UsageStatsManager; any Throwable there, including from a null application, is swallowed and
     * the key is left out.
     */
    public static void appLaunched(boolean isFirstLaunchOfDevice, String cartID) {
        if (isAmplitudeTrackOpen && isFirstLaunch) {
            isFirstLaunch = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FirstLaunchOnDevice", isFirstLaunchOfDevice);
                // A null cartID leaves CurrentOrder.CartID out, because org.json's put removes the
                // key when the value is null.
                jsonObject.put("CurrentOrder.CartID", cartID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        UsageStatsManager usm = (UsageStatsManager) AppInfo.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
                        if (usm != null) {
                            jsonObject.put("AppStandbyBucket", usm.getAppStandbyBucket());
                        }
                    } catch (Throwable throwable) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendAmplitudeEvent("App.Launched", jsonObject);
        }
    }

    /**
     * Called when the started-activity count goes from 0 to 1, so it fires once per return to the
     * foreground, not once per activity.
     */
    private static void appForegrounded() {
        sendAmplitudeEvent("App.Foregrounded");
    }

    /**
     * Last properties given to updateLaunchOptionsProperty, with OptionName added; null until
     * then. appBackgrounded copies it as the base of App.Backgrounded.
     */
    private static JSONObject launchOptionsProperties;

    /**
     * Runs when the last started activity stops. sessionTime comes from
     * getTimeIntervalSinceAppLaunching and is 0 when no application is set, and 0 counts as a
     * micro session. For example, 4999 ms is a micro session and 5000 ms is not. Only the first
     * background in a process sends App.Backgrounded, but the JallaTor backend call below runs
     * on every background.
     */
    private static void appBackgrounded() {
        long sessionTime = AppInfo.getApplication() != null ? AppInfo.getApplication().getTimeIntervalSinceAppLaunching() : 0;
        // Sessions shorter than five seconds count as micro sessions
        Boolean isMicroSession = sessionTime < 5000;
        if (!isAppBackgroundTracked) {
            isAppBackgroundTracked = true;
            JSONObject jsonObject = new JSONObject();
            try {
                if (launchOptionsProperties != null) {
                    // Copied through a string round trip so the two keys added below never land in
                    // the stored object. If the copy throws, the puts are skipped and the event
                    // goes out with an empty object.
                    jsonObject = new JSONObject(launchOptionsProperties.toString());
                }
                jsonObject.put("isMicroSession", isMicroSession);
                jsonObject.put("sessionTime", sessionTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendAmplitudeEvent("App.Backgrounded", jsonObject);
        }

        // Goes through TrackRepository rather than sendAmplitudeEvent, so the switch does not stop
        // it; isMicroSession is sent as 1 or 0 here, e.g. 3200 ms gives 1 and 8000 ms gives 0.
        if (APP_NAME.JallaTor == AppInfo.getAppName()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("isMicroSession", sessionTime < 5000 ? 1 : 0);
            params.put("sessionTime", sessionTime);
            // The callbacks are empty, so success and failure of this report are both ignored and
            // nothing is retried.
            TrackRepository.getInstance().trackEvent("app_background", params, new ApiCallback<JSONObject>() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    /**
     * Replaces the stored launch-option properties with a copy of jsonObject plus OptionName, so
     * later edits to the caller's object do not change them. It sends nothing itself: the values
     * leave only with the first App.Backgrounded, so a call made after that first background
     * reaches no event.
     */
    public static void updateLaunchOptionsProperty(String optionName, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                jsonObject = new JSONObject(jsonObject.toString());
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("OptionName", optionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        launchOptionsProperties = jsonObject;
    }

    /**
     * Sends App.LaunchedBy at most once per process with a copy of jsonObject plus OptionName; the
     * caller's object is left unchanged and a null one is treated as empty.
     */
    public static void logAppLaunchOptions(String optionName, JSONObject jsonObject) {
        if (isLaunchOptionTracked) {
            return;
        }
        isLaunchOptionTracked = true;
        try {
            if (jsonObject != null) {
                jsonObject = new JSONObject(jsonObject.toString());
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("OptionName", optionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("App.LaunchedBy", jsonObject);
    }

    public static void firstLaunchOverlayDisplayed() {
        sendAmplitudeEvent("FirstLaunchOverlay.Displayed");

    }

    public static void firstLaunchOverlayXButtonTapped() {
        sendAmplitudeEvent("FirstLaunchOverlay.XButton.Tapped");

    }

    public static void firstLaunchOverlayHidden() {
        sendAmplitudeEvent("FirstLaunchOverlay.Hidden");
    }

    public static void newUserOverlayDisplayed() {
        sendAmplitudeEvent("NewUserOverlay.Displayed");
    }

    public static void newUserOverlayXButtonTapped() {
        sendAmplitudeEvent("NewUserOverlay.XButton.Tapped");
    }

    public static void PADrawerrTapped() {
        sendAmplitudeEvent("PA.Drawer.Click");
    }

    public static void newUserOverlayHidden() {
        sendAmplitudeEvent("NewUserOverlay.Hidden");
    }

    public static void returningUserOverlayDisplayed() {
        sendAmplitudeEvent("ReturningUserOverlay.Displayed");
    }

    public static void returningUserOverlayXButtonTapped() {
        sendAmplitudeEvent("ReturningUserOverlay.XButton.Tapped");
    }

    public static void returningUserOverlayHidden() {
        sendAmplitudeEvent("ReturningUserOverlay.Hidden");
    }

    public static void onboardingVideoDisplayed() {
        sendAmplitudeEvent("OnboardingVideo.Displayed");
    }

    public static void subsidizedShippingOverlayDisplayed() {
        sendAmplitudeEvent("SubsidizedShippingOverlay.Displayed");
    }

    public static void subsidizedShippingOverlayXButtonTapped() {
        sendAmplitudeEvent("SubsidizedShippingOverlay.XButton.Tapped");
    }

    public static void subsidizedShippingOverlayHidden() {
        sendAmplitudeEvent("SubsidizedShippingOverlay.Hidden");
    }

    public static void homeScreenDisplayed() {
        sendAmplitudeEvent("Home.Screen.Displayed");
    }

    public static void mcCanvasHomeDisplayed() {
        sendAmplitudeEvent("McCanvas.Home.Displayed");
    }

    /**
     * A null from is dropped by org.json's put, so the event is still sent, just without From.
     */
    public static void mcCanvasHomeClick(String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("From", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("McCanvas.Home.Click", jsonObject);
    }

    public static void mcCanvasDrawerClick() {
        sendAmplitudeEvent("McCanvas.Drawer.Click");
    }

    public static void mcCanvasDesignerView() {
        sendAmplitudeEvent("McCanvas.Designer.View");
    }

    public static void mcCanvasSizeView() {
        sendAmplitudeEvent("McCanvas.Size.View");
    }

    public static void mcCanvasConfirmView() {
        sendAmplitudeEvent("McCanvas.Confirm.View");
    }

    public static void mcCanvasOrderPlaced() {
        sendAmplitudeEvent("McCanvas.Order.Placed");
    }

    public static void pbPCADisplayed() {
        sendAmplitudeEvent("PBPCA.Displayed");
    }

    public static void pbPCACTATapped() {
        sendAmplitudeEvent("PBPCA.CTA.Tapped");
    }

    public static void pbPCANoThanksTapped() {
        sendAmplitudeEvent("PBPCA.NoThanks.Tapped");
    }

    /**
     * As with the other single-property events, a null buttonName sends the event without
     * ButtonName.
     */
    public static void homeScreenButtonTapped(String buttonName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ButtonName", buttonName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Home.Screen.Button.Tapped", jsonObject);
    }

    public static void homeScreenHidden() {
        sendAmplitudeEvent("Home.Screen.Hidden");
    }

    public static void homeBeginDlg(){
        sendAmplitudeEvent("Home.Screen.Button.Begin.Dlg");
    }

    /**
     * Same pattern as the other screen-display events; a null source leaves Source out.
     */
    public static void photoSelectionScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("PhotoSelection.Screen.Displayed", jsonObject);
    }

    /**
     * Same properties as photoSelectionScreenDisplayed, but the event name carries a McProduct
     * prefix, so it is counted separately.
     */
    public static void mcPhotoSelectionScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("McProduct.PhotoSelection.Screen.Displayed", jsonObject);
    }

    public static void photoSelectionScreenHomeButtonTapped() {
        sendAmplitudeEvent("PhotoSelection.Screen.HomeButton.Tapped");
    }

    public static void photoSelectionScreenNextButtonTapped() {
        sendAmplitudeEvent("PhotoSelection.Screen.NextButton.Tapped");
    }

    /**
     * Writes the sum of the nine per-source counts into the caller's NumOfPhotosSelectedTotal,
     * always sends the total and sends each source only when its count is not 0. Example: 3 local
     * and 2 Google photos give Total 5, LocalPhotos 3 and GooglePhotos 2, and no other source
     * keys. photoChannel must not be null, since only JSONException is caught.
     */
    public static void photoSelectionPhotosConfirmed(PhotoChannel photoChannel) {
        JSONObject jsonObject = new JSONObject();
        try {
            photoChannel.NumOfPhotosSelectedTotal = photoChannel.NumOfPhotosSelectedLoacl + photoChannel.NumOfPhotosSelectedGoogle + photoChannel.NumOfPhotosSelectedFacebook
                    + photoChannel.NumOfPhotosSelectedInstafram + photoChannel.NumOfPhotosSelectedDropbox + photoChannel.NumOfPhotosSelectedJallaTor + photoChannel.NumOfPhotosSelectedDrive
                    + photoChannel.NumOfPhotosSelectedVerizon + photoChannel.NumOfPhotosSelectedOneDrive;
            jsonObject.put("NumOfPhotosSelected.Total", photoChannel.NumOfPhotosSelectedTotal);
            // Keys here use a dotted form that differs from the field names, e.g.
            // NumOfPhotosSelectedLoacl is sent as NumOfPhotosSelected.LocalPhotos and
            // NumOfPhotosSelectedInstafram as NumOfPhotosSelected.Instagram.
            if (photoChannel.NumOfPhotosSelectedLoacl != 0) {
                jsonObject.put("NumOfPhotosSelected.LocalPhotos", photoChannel.NumOfPhotosSelectedLoacl);
            }
            if (photoChannel.NumOfPhotosSelectedGoogle != 0) {
                jsonObject.put("NumOfPhotosSelected.GooglePhotos", photoChannel.NumOfPhotosSelectedGoogle);
            }
            if (photoChannel.NumOfPhotosSelectedFacebook != 0) {
                jsonObject.put("NumOfPhotosSelected.Facebook", photoChannel.NumOfPhotosSelectedFacebook);
            }
            if (photoChannel.NumOfPhotosSelectedInstafram != 0) {
                jsonObject.put("NumOfPhotosSelected.Instagram", photoChannel.NumOfPhotosSelectedInstafram);
            }
            if (photoChannel.NumOfPhotosSelectedDropbox != 0) {
                jsonObject.put("NumOfPhotosSelected.Dropbox", photoChannel.NumOfPhotosSelectedDropbox);
            }
            if (photoChannel.NumOfPhotosSelectedJallaTor != 0) {
                jsonObject.put("NumOfPhotosSelected.JallaTor", photoChannel.NumOfPhotosSelectedJallaTor);
            }
            if (photoChannel.NumOfPhotosSelectedDrive != 0) {
                jsonObject.put("NumOfPhotosSelected.GoogleDrive", photoChannel.NumOfPhotosSelectedDrive);
            }
            if (photoChannel.NumOfPhotosSelectedVerizon != 0) {
                jsonObject.put("NumOfPhotosSelected.Verizon", photoChannel.NumOfPhotosSelectedVerizon);
            }
            if (photoChannel.NumOfPhotosSelectedOneDrive != 0) {
                jsonObject.put("NumOfPhotosSelected.OneDrive", photoChannel.NumOfPhotosSelectedOneDrive);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("PhotoSelection.PhotosConfirmed", jsonObject);
    }

    public static void photoSelectionScreenHidden() {
        sendAmplitudeEvent("PhotoSelection.Screen.Hidden");
    }

    public static void printCustomizationScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("PrintCustomization.Screen.Displayed", jsonObject);
    }

    public static void printCustomizationScreenBackButtonTapped() {
        sendAmplitudeEvent("PrintCustomization.Screen.BackButton.Tapped");
    }

    public static void printCustomizationScreenContinueButtonTapped() {
        sendAmplitudeEvent("PrintCustomization.Screen.ContinueButton.Tapped");
    }

    /**
     * Copies each prints entry as a top-level key holding its count, then adds the cart id, so a
     * prints key equal to CurrentOrder.CartID is overwritten. prints must not be null; a null
     * count goes through put as null and removes that key.
     */
    public static void printCustomizationCustomizationConfirmed(HashMap<String, Integer> prints, String CartDID) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (HashMap.Entry entry : prints.entrySet()) {
                jsonObject.put((String) entry.getKey(), (Integer) entry.getValue());
            }
            jsonObject.put("CurrentOrder.CartID", CartDID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("PrintCustomization.CustomizationConfirmed", jsonObject);
    }

    public static void printCustomizationScreenHidden() {
        sendAmplitudeEvent("PrintCustomization.Screen.Hidden");
    }

    public static void layoutSelectionScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("LayoutSelection.Screen.Displayed", jsonObject);
    }


    /**
     * A null layout sends the event with no properties at all rather than an empty object.
     */
    public static void layoutSelectionLayoutConfirmed(String layout) {
        if (layout == null) {
            sendAmplitudeEvent("LayoutSelection.LayoutConfirmed");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CurrentOrder.Layout", layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("LayoutSelection.LayoutConfirmed", jsonObject);
    }

    public static void layoutSelectionScreenBackButtonTapped() {
        sendAmplitudeEvent("LayoutSelection.Screen.BackButton.Tapped");
    }

    public static void layoutSelectionScreenHidden() {
        sendAmplitudeEvent("LayoutSelection.Screen.Hidden");
    }


    public static void previewScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Preview.Screen.Displayed", jsonObject);
    }

    public static void previewScreenBackButtonTapped() {
        sendAmplitudeEvent("Preview.Screen.BackButton.Tapped");
    }

    /**
     * Same null rule as layoutSelectionLayoutConfirmed: without a layout the event carries no
     * properties.
     */
    public static void previewScreenLayoutsButtonTapped(String layout) {
        if (layout == null) {
            sendAmplitudeEvent("Preview.Screen.LayoutsButton.Tapped");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CurrentOrder.Layout", layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Preview.Screen.LayoutsButton.Tapped", jsonObject);
    }

    /**
     * Same count rules as photoSelectionPhotosConfirmed, including the write to
     * NumOfPhotosSelectedTotal, but the keys are the PhotoChannel field names themselves, so the
     * two events share no per-source property names.
     */
    public static void previewScreenAddTileButtonTapped(PhotoChannel photoChannel) {
        JSONObject jsonObject = new JSONObject();
        try {
            photoChannel.NumOfPhotosSelectedTotal = photoChannel.NumOfPhotosSelectedLoacl + photoChannel.NumOfPhotosSelectedGoogle + photoChannel.NumOfPhotosSelectedFacebook
                    + photoChannel.NumOfPhotosSelectedInstafram + photoChannel.NumOfPhotosSelectedDropbox + photoChannel.NumOfPhotosSelectedJallaTor + photoChannel.NumOfPhotosSelectedDrive
                    + photoChannel.NumOfPhotosSelectedVerizon + photoChannel.NumOfPhotosSelectedOneDrive;
            jsonObject.put("NumOfPhotosSelectedTotal", photoChannel.NumOfPhotosSelectedTotal);
            if (photoChannel.NumOfPhotosSelectedLoacl != 0) {
                jsonObject.put("NumOfPhotosSelectedLoacl", photoChannel.NumOfPhotosSelectedLoacl);
            }
            if (photoChannel.NumOfPhotosSelectedGoogle != 0) {
                jsonObject.put("NumOfPhotosSelectedGoogle", photoChannel.NumOfPhotosSelectedGoogle);
            }
            if (photoChannel.NumOfPhotosSelectedFacebook != 0) {
                jsonObject.put("NumOfPhotosSelectedFacebook", photoChannel.NumOfPhotosSelectedFacebook);
            }
            if (photoChannel.NumOfPhotosSelectedInstafram != 0) {
                jsonObject.put("NumOfPhotosSelectedInstafram", photoChannel.NumOfPhotosSelectedInstafram);
            }
            if (photoChannel.NumOfPhotosSelectedDropbox != 0) {
                jsonObject.put("NumOfPhotosSelectedDropbox", photoChannel.NumOfPhotosSelectedDropbox);
            }
            if (photoChannel.NumOfPhotosSelectedJallaTor != 0) {
                jsonObject.put("NumOfPhotosSelectedJallaTor", photoChannel.NumOfPhotosSelectedJallaTor);
            }
            if (photoChannel.NumOfPhotosSelectedDrive != 0) {
                jsonObject.put("NumOfPhotosSelectedDrive", photoChannel.NumOfPhotosSelectedDrive);
            }
            if (photoChannel.NumOfPhotosSelectedVerizon != 0) {
                jsonObject.put("NumOfPhotosSelectedVerizon", photoChannel.NumOfPhotosSelectedVerizon);
            }
            if (photoChannel.NumOfPhotosSelectedOneDrive != 0) {
                jsonObject.put("NumOfPhotosSelectedOneDrive", photoChannel.NumOfPhotosSelectedOneDrive);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("Preview.Screen.AddTileButton.Tapped", jsonObject);
    }

    public static void previewScreenDeleteButtonTapped() {
        sendAmplitudeEvent("Preview.Screen.DeleteButton.Tapped");
    }

    public static void previewScreenCheckoutButtonTapped() {
        sendAmplitudeEvent("Preview.Screen.CheckoutButton.Tapped");
    }

    public static void previewScreenHidden() {
        sendAmplitudeEvent("Preview.Screen.Hidden");
    }

    public static void styleSelectionScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("StyleSelection.Screen.Displayed", jsonObject);
    }

    public static void styleSelectionScreenBackButtonTapped() {
        sendAmplitudeEvent("StyleSelection.Screen.BackButton.Tapped");
    }


    /**
     * A null style sends the event with no properties; otherwise the style goes under
     * CurrentOrder.Style.
     */
    public static void styleSelectionScreenTileTypeSelected(String style) {
        if (style == null) {
            sendAmplitudeEvent("StyleSelection.Screen.TileType.Selected");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CurrentOrder.Style", style);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("StyleSelection.Screen.TileType.Selected", jsonObject);
    }

    public static void styleSelectionScreenNextButtonTapped() {
        sendAmplitudeEvent("StyleSelection.Screen.NextButton.Tapped");
    }

    public static void styleSelectionScreenHidden() {
        sendAmplitudeEvent("StyleSelection.Screen.Hidden");
    }

    public static void accountSignUpScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("AccountSignUp.Screen.Displayed", jsonObject);
    }

    public static void accountSignUpScreenCancelButtonTapped() {
        sendAmplitudeEvent("AccountSignUp.Screen.CancelButton.Tapped");
    }

    public static void accountSignUpScreenSignUpButtonTapped() {
        sendAmplitudeEvent("AccountSignUp.Screen.SignUpButton.Tapped");
    }

    public static void accountSignUpScreenLogInButtonTapped() {
        sendAmplitudeEvent("AccountSignUp.Screen.LogInButton.Tapped");
    }

    public static void accountSignUpScreenHidden() {
        sendAmplitudeEvent("AccountSignUp.Screen.Hidden");
    }

    public static void accountSignUpSignUpRequested() {
        sendAmplitudeEvent("AccountSignUp.SignUp.Requested");
    }

    public static void accountSignUpSignUpReceivedSuccessful() {
        // LoginType is set to Manual before the event; the property needs init as well as the
        // switch, while the event needs only the switch.
        setUserProperty("LoginType", "Manual");
        sendAmplitudeEvent("AccountSignUp.SignUp.Received.Successful");
    }

    public static void accountSignUpSignUpReceivedFailure() {
        sendAmplitudeEvent("AccountSignUp.SignUp.Received.Failure");
    }

    public static void accountLogInScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("AccountLogIn.Screen.Displayed", jsonObject);
    }

    public static void accountLogInScreenCancelButtonTapped() {
        sendAmplitudeEvent("AccountLogIn.Screen.CancelButton.Tapped");
    }

    public static void accountLogInScreenCreateAnAccountButtonTapped() {
        sendAmplitudeEvent("AccountLogIn.Screen.CreateAnAccountButton.Tapped");
    }

    public static void accountLogInScreenLogInButtonTapped() {
        sendAmplitudeEvent("AccountLogIn.Screen.LogInButton.Tapped");
    }

    public static void accountLogInScreenHidden() {
        sendAmplitudeEvent("AccountLogIn.Screen.Hidden");
    }

    public static void accountLogInLogInRequested() {
        sendAmplitudeEvent("AccountLogIn.LogIn.Requested");
    }

    public static void accountLogInLogInReceivedSuccess(String loginType) {
        // A null loginType is skipped by setUserProperty while the success event still goes out.
        setUserProperty("LoginType", loginType);
        sendAmplitudeEvent("AccountLogIn.LogIn.Received.Success");
    }

    public static void accountLogInLogInReceivedFailure() {
        sendAmplitudeEvent("AccountLogIn.LogIn.Received.Failure");
    }

    public static void addressScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("AddressSelection.Screen.Displayed", jsonObject);
    }

    public static void addressSelectionScreenBackButtonTapped() {
        sendAmplitudeEvent("AddressSelection.Screen.BackButton.Tapped");
    }

    public static void addressScreenShipToThisAddressButtonTapped() {
        sendAmplitudeEvent("AddressSelection.Screen.ShipToThisAddressButton.Tapped");
    }

    public static void addressScreenNextButtonTapped() {
        sendAmplitudeEvent("AddressSelection.Screen.NextButton.Tapped");
    }

    public static void addressScreenHidden() {
        sendAmplitudeEvent("AddressSelection.Screen.Hidden");
    }

    public static void addressScreenSubmissionRequested() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The origin is always UserEntered; no other value is sent from this method.
            jsonObject.put("AddressOrigin", "UserEntered");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("AddressSelection.Submission.Requested", jsonObject);
    }

    public static void addressScreenSubmissionReceivedSuccess() {
        sendAmplitudeEvent("AddressSelection.Submission.Received.Success");
    }

    public static void addressScreenSubmissionReceivedFailure() {
        sendAmplitudeEvent("AddressSelection.Submission.Received.Failure");
    }

    public static void shoppingCartScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("ShoppingCart.Screen.Displayed", jsonObject);
    }

    public static void shoppingCartScreenContinueButtonTapped() {
        sendAmplitudeEvent("ShoppingCart.Screen.ContinueButton.Tapped");
    }

    public static void shoppingCartScreenBackButtonTapped() {
        sendAmplitudeEvent("ShoppingCart.Screen.BackButton.Tapped");
    }

    public static void shoppingCartScreenNextButtonTapped() {
        sendAmplitudeEvent("ShoppingCart.Screen.NextButton.Tapped");
    }

    public static void shoppingCartScreenHidden() {
        sendAmplitudeEvent("ShoppingCart.Screen.Hidden");
    }

    /**
     * order must not be null: setOrderToJsonObject reads its fields directly and only
     * JSONException is caught.
     */
    public static void shoppingCartScreenCartConfirmed(Order order) {
        JSONObject jsonObject = new JSONObject();

        try {
            setOrderToJsonObject(order, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("ShoppingCart.CartConfirmed", jsonObject);
    }


    public static void checkOutScreenDisplayed(String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("CheckOut.Screen.Displayed", jsonObject);
    }

    public static void checkOutScreenConfirmOrderButtonTapped(String buttonName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ButtonName", buttonName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("CheckOut.Screen.ConfirmOrderButton.Tapped", jsonObject);
    }

    public static void checkOutScreenAlternatePaymentButtonTapped(String alternatePaymentType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AlternatePaymentType", alternatePaymentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("CheckOut.Screen.AlternatePaymentButton.Tapped", jsonObject);
    }

    public static void checkOutPaymentRequested(Order order) {
        JSONObject jsonObject = new JSONObject();

        try {
            setOrderToJsonObject(order, jsonObject);
            // Status is put after the order fields, so it replaces any selection or print key with
            // the same name; if setOrderToJsonObject throws, Status is not added.
            jsonObject.put("CurrentOrder.Status", "Requested");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("CheckOut.Payment.Requested", jsonObject);
    }

    /**
     * Builds the order properties, adds id and first-order flag, logs revenue at TotalPrice, then
     * sends the success event. Any exception, including a null order, is reported through
     * trackEvents as AmpRevenueExceptionLog with its message, or an empty string when the message
     * is null. The success event is still sent with whatever keys were put before the failure.
     */
    public static void checkOutPaymentReceivedSuccess(Order order, String orderId, boolean isFirstOrder, int numPremadeBook, boolean isPostInstallPremadeBook) {
        JSONObject jsonObject = new JSONObject();

        try {
            setOrderToJsonObject(order, jsonObject);

            jsonObject.put("CurrentOrder.ID", orderId);
            jsonObject.put("CurrentOrder.FirstOrder", isFirstOrder);
            // The three-argument overload passes false here, so premadebook_num is only added
            // through the five-argument call.
            if (isPostInstallPremadeBook) {
                jsonObject.put("premadebook_num", numPremadeBook);
            }
            // Revenue is logged before Status is put, and only if every earlier put succeeded.
            sendAmplitudeRevenue(order.TotalPrice, jsonObject);
            jsonObject.put("CurrentOrder.Status", "Success");

        } catch (Exception e) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "AmpRevenueExceptionLog");
            params.put("Exception", e.getMessage() == null ? "" : e.getMessage());
            // The callbacks are empty, so the outcome of this report is ignored.
            ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(params), new ApiCallback() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }

        sendAmplitudeEvent("CheckOut.Payment.Received.Success", jsonObject);
    }

    public static void checkOutPaymentReceivedSuccess(Order order, String orderId, boolean isFirstOrder) {
        // Defaults the premade-book count to 0 and its flag to false, so premadebook_num is never
        // added.
        checkOutPaymentReceivedSuccess(order, orderId, isFirstOrder, 0, false);
    }

    /**
     * Same shape as checkOutPaymentRequested with Status Fail; no revenue is logged.
     */
    public static void checkOutPaymentFailure(Order order) {
        JSONObject jsonObject = new JSONObject();

        try {
            setOrderToJsonObject(order, jsonObject);
            jsonObject.put("CurrentOrder.Status", "Fail");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("CheckOut.Payment.Received.Failure", jsonObject);
    }

    public static void checkOutScreenHidden() {
        sendAmplitudeEvent("CheckOut.Screen.Hidden");
    }

    public static void orderSummaryScreenDisplayed() {
        sendAmplitudeEvent("OrderSummary.Screen.Displayed");
    }

    public static void orderSummaryScreenAppButtonTapped(String appName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null appName sends the event without AppName.
            jsonObject.put("AppName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("OrderSummary.Screen.AppButton.Tapped", jsonObject);
    }

    public static void orderSummaryScreenDoneButtonTapped() {
        sendAmplitudeEvent("OrderSummary.Screen.DoneButton.Tapped");
    }

    public static void orderSummaryScreenHidden() {
        sendAmplitudeEvent("OrderSummary.Screen.Hidden");
    }

    public static void orderSummaryScreenCopyButtonTapped() {
        sendAmplitudeEvent("OrderSummary.Screen.CopyButton.Tapped");
    }

    /**
     * Each of the two values is left out when it is null; the event is sent either way.
     */
    public static void PCADisplayed(String pcaType, String variation) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PCA.Type", pcaType);
            jsonObject.put("PCA.Type.Variation", variation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("PCA.Displayed", jsonObject);
    }

    public static void PCAGetOurNewFreeAppButtonTapped() {
        sendAmplitudeEvent("PCA.GetOurNewFreeAppButton.Tapped");
    }

    public static void PCANoThanksButtonTapped() {
        sendAmplitudeEvent("PCA.NoThanksButton.Tapped");
    }

    public static void PCAHidden() {
        sendAmplitudeEvent("PCA.Hidden");
    }

    public static void YourPhotoOurPhotoDisplayed() {
        sendAmplitudeEvent("YourPhotoOurPhoto.Screen.Displayed");
    }

    public static void YourPhotoOurPhotoBackButtonPressed() {
        sendAmplitudeEvent("YourPhotoOurPhoto.Screen.BackButton.Tapped");
    }

    public static void YourPhotoOurPhotoAddMyPhotoTapped() {
        sendAmplitudeEvent("YourPhotoOurPhoto.Screen.AddMyPhotoButton.Tapped");
    }

    public static void YourPhotoOurPhotoBrowseCollectionTapped() {
        sendAmplitudeEvent("YourPhotoOurPhoto.Screen.BrowseCollectionButton.Tapped");
    }

    /**
     * AB is used as the event name itself; null or empty strings send nothing.
     */
    public static void McABTracking(String AB) {
        if (!TextUtils.isEmpty(AB)) {
            sendAmplitudeEvent(AB);
        }
    }

    /**
     * Flattens an order into top-level CurrentOrder keys. Text fields are added only when non-null
     * and non-empty; the three prices are always added as floats widened to double, so 19.99f is
     * stored as 19.989999771118164. A NaN or infinite price makes put throw JSONException, which
     * stops the remaining keys. Selection flags and print counts follow under their own map keys
     * and can overwrite a CurrentOrder key of the same name.
     */
    private static void setOrderToJsonObject(Order order, JSONObject jsonObject) throws JSONException {
        if (order.ShippingSpeed != null && !order.ShippingSpeed.isEmpty()) {
            jsonObject.put("CurrentOrder.ShippingSpeed", order.ShippingSpeed);
        }
        if (order.PromoCode != null && !order.PromoCode.isEmpty()) {
            jsonObject.put("CurrentOrder.PromoCode", order.PromoCode);
        }
        if (order.PaymentMethod != null && !order.PaymentMethod.isEmpty()) {
            jsonObject.put("CurrentOrder.PaymentMethod", order.PaymentMethod);
        }
        if (order.Currency != null && !order.Currency.isEmpty()) {
            jsonObject.put("CurrentOrder.Currency", order.Currency);
        }
        jsonObject.put("CurrentOrder.Subtotal", order.Subtotal);
        jsonObject.put("CurrentOrder.ShippingPrice", order.ShippingPrice);
        jsonObject.put("CurrentOrder.TotalPrice", order.TotalPrice);

        // A null map is skipped; a null value in it goes through put as null and removes that key.
        if (order.selection != null) {
            for (HashMap.Entry entry : order.selection.entrySet()) {
                jsonObject.put((String) entry.getKey(), (Boolean) entry.getValue());
            }
        }

        if (order.printsNum != null) {
            for (HashMap.Entry entry : order.printsNum.entrySet()) {
                jsonObject.put((String) entry.getKey(), (Integer) entry.getValue());
            }
        }

    }

    public static void retroDesignDisplayed() {
        sendAmplitudeEvent("PrintCustomization.Retro.Displayed");
    }

    /**
     * Any Exception is caught here rather than only JSONException; a null argument leaves its key
     * out.
     */
    public static void framesPDPViewed(String frameCategory, String frameName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frame_category", frameCategory);
            jsonObject.put("frame_name", frameName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Frames.PDP.View", jsonObject);
    }

    public static void framesPurchase(String product_id, String frameName, String source, String quantity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", product_id);
            jsonObject.put("frame_name", frameName);
            jsonObject.put("source", source);
            // The quantity is sent as the string given, not as a number.
            jsonObject.put("product_quantity", quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Frames.Purchase", jsonObject);
    }

    /**
     * Fetches the user's type at most until it is stored once per uuid: an empty uuid or an
     * existing user_type_saved_for_ flag for it returns at once; otherwise the service is asked
     * and the answer becomes the UserGroup property.
     */
    public static void setUserType(final String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        final String userTypeKey = "user_type_saved_for_" + uuid;
        if (PersistData.instance().contains(userTypeKey)) {
            return;
        }
        // The request is asynchronous; setUserType returns before the callback below runs.
        ApiClient.request(ApiClient.getService(FPApiStores.class).getUserType(uuid), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing or null data field sets nothing and stores no flag, so the next call
                // for this uuid asks again.
                if (!response.isNull("data")) {
                    try {
                        int user_type = response.getJSONObject("data").getInt("user_type");
                        String userGroup = "Organic";
                        // 1, 2 and 3 map to Registered, Free and Paid; 0 or any other number keeps
                        // Organic. Example: user_type 2 sends UserGroup Free. A missing user_type
                        // throws JSONException, caught below, with nothing set.
                        switch (user_type) {
                            case 1:
                                userGroup = "Registered";
                                break;
                            case 2:
                                userGroup = "Free";
                                break;
                            case 3:
                                userGroup = "Paid";
                                break;
                        }
                        // setUserProperty can return early when tracking is off or before init,
                        // so the flag below is stored only when it could send. Otherwise that uuid
                        // is asked again on a later call.
                        setUserProperty("UserGroup", userGroup);
                        if (isAmplitudeTrackOpen && isInitialized) {
                            PersistData.instance().putBoolean(userTypeKey, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            // Failures are ignored and store no flag, so a later call for the same uuid retries.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    /**
     * Per-source photo counters filled in by the caller; the total is private and only the two
     * reporting methods compute it, overwriting it on each call.
     */
    public static class PhotoChannel {
        public int NumOfPhotosSelectedGoogle;
        public int NumOfPhotosSelectedFacebook;
        public int NumOfPhotosSelectedLoacl;
        public int NumOfPhotosSelectedInstafram;
        public int NumOfPhotosSelectedDropbox;
        public int NumOfPhotosSelectedJallaTor;
        public int NumOfPhotosSelectedDrive;
        public int NumOfPhotosSelectedVerizon;
        public int NumOfPhotosSelectedOneDrive;

        /**
         * Replaced as a side effect of photoSelectionPhotosConfirmed and
         * previewScreenAddTileButtonTapped with the sum of the nine public counters.
         */
        private int NumOfPhotosSelectedTotal;
    }


    /**
     * Plain order data read by setOrderToJsonObject and, for TotalPrice, by the revenue call; map
     * keys become event property names as they are.
     */
    public static class Order {
        /**
         * Each entry becomes a top-level boolean property; null is allowed and skips them all.
         */
        public HashMap<String, Boolean> selection;
        /**
         * Each entry becomes a top-level integer property; null is allowed and skips them all.
         */
        public HashMap<String, Integer> printsNum;
        public String ShippingSpeed;
        public String PromoCode;
        public String PaymentMethod;
        public String Currency;
        public float Subtotal;
        public float ShippingPrice;
        public float TotalPrice;
    }
}
