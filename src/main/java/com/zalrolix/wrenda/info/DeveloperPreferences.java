/*
 * Keeps the app's server-supplied settings as process-wide static state. A preferences JSON object
 * comes in through onUpdateSuccess, either from the server via MultiAPIRepository (update,
 * requestUpdate) or from a saved copy or bundled asset via restorePriceTable. The private update
 * method spreads its keys into static fields, the PersistData store, two SharedPreferences files
 * ("saved_preferences" and "DevelopPreference") and several singleton managers. The getters read
 * those copies back with hard-coded defaults, so they return usable values before any update has
 * run. preferenceStatus moves from NotReady to LocalReady or ServerReady when an update gets far
 * enough, and only server-sourced JSON is saved for the next restore.
 */
package com.zalrolix.wrenda.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fp.commonbusiness.NotificationUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.ColorPatternThemeHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.account.ThirdPartSignHelper;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SignatureHelper;
import com.zalrolix.wrenda.workflow.pages.upsell.ProductFactory;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomeResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one copy of this state for the life of the process.
 * Fields filled by update keep their initial values, mostly null, until an update reaches them,
 * while PersistData- and SharedPreferences-backed values survive restarts and are read back with
 * each getter's own default.
 */
public class DeveloperPreferences {
    private static final String TAG = "DeveloperPreferences";

    static public String passwordDebug;

    private static String vAddr1 = "addr1";
    private static String vAddr2 = "addr2";
    private static String vAddr3 = "addr3";
    private static String vAddr4 = "addr4";
    private static String vZip = "zip";
    private static String vCity = "city";

    //shippingprice
    public static String vStandardShipping = "stdShipping";
    /**
     * Together with vStandardShipping, names the tblShipping entries that getShippingFee looks up
     * after matching the caller's shipping type against the PBCart constants.
     */
    public static String vExpeditedShipping = "epdShipping";

    /**
     * update reads this key with getString, so a preferences object without it throws and the
     * outer catch ends the whole update at that point.
     */
    static private String kMinimalVersion = "MinimalVersion";

    /**
     * Key of a nested object that carries the book background catalogue, page limits, PPI values,
     * cover colours and book dimensions; update handles it as one block.
     */
    private static final String kWrendaSpecific = "wrendaSpecific";

    /**
     * Keys of the in-app message object: a timestamp used to show each message once, an optional
     * block flag, an array of buttons each with a name and url, a cancel label, a title and a
     * message text.
     */
    static private String kFBYInAppMsg = "inAppMsg";
    static private String kFBYInAppMsgTS = "timestamp";
    static private String kFBYInAppMsgBlock = "block";
    static private String kFBYInAppMsgBtns = "buttons";
    static private String kFBYInAppMsgBtnName = "name";
    static private String kFBYInAppMsgBtnURL = "url";
    static private String kFBYInAppMsgBtnCancel = "cancelButton";
    static private String kFBYInAppMsgTitle = "title";
    static private String kFBYInAppMsgContent= "message";

    /*photo books configuration*/
    private static final String kBookMinPages = "minPages";
    /**
     * Each of these page and PPI keys is stored in PersistData under the same name it has in the
     * JSON, and pageMaxNum, pageMinNum, narmailPhotoPPI and onlinePhotoPPI read them back with
     * their own defaults.
     */
    private static final String kBookMaxPages = "maxPages";
    private static final String kBookMaxPagesSquare = "maxPagesSquare";
    private static final String kBookMaxPhotos = "maxPhotos";
    private static final String kBookPPILocal = "ppiLocal";
    private static final String kBookPPIOnline = "ppiOnline";
    private static final String kBookDimensions = "bookDimensions";
    private static final String kFoilBurst = "foilburstpng";

    static private String kFBYWebBlockAddresses = "blockAddress";
    static private String kFBYWebBlockZips = "blockZips";
    /**
     * Object whose string values become tblShippingEstimate; getShippingDay expects each value as
     * a "min-max" range such as "3-5".
     */
    static private String kFBYShippingEstimate = "shippingEstimate";
    static private String KFBYPaymentMethods = "paymentMethods";

    public static String kAccountPreLoadAssetsUrls = "preload";
    public static String kAccountProducts = "products";
    private static String kAccountRadiaReferals = "radialReferals";
    private static String kAddressLimit = "addressLimits";
    public static String kAccountStates = "states";
    static private String KBCOrBTKlarnaSwitch = "bc_or_bt_klarna_switch";
    /**
     * Default channel that getKlarnaChannel returns until update has stored a value under
     * KBCOrBTKlarnaSwitch.
     */
    static private String KlarnaChannel = "bt";
    public static String kCcLuhnTestEnabled = "cc_luhn_test_enabled";
    public static String kShowRateDays = "show_rate_days";

    /**
     * Public PersistData keys for the two upload counts; getLocalUploadNumber and
     * getServerUploadNumber fall back to 2 and 10 when nothing has been stored.
     */
    public static final String kPreKeyLocalUploadNum = "LocalUploadNum";
    public static final String kPreKeyServerUploadNum = "ServerUploadNum";
    private static final String kTogglePromoCode = "toggle_promo_code";
    private static final String kTogglePCUPromoCode = "pcu_toggle_promo_code";

    public static String KEnableCraftyClicks = "switch_check_crafty_clicks";
    public static String kEnableSmartystreets = "check_smartystreets_api";
    public static String kWriteSmartystreetsLog = "write_smartystreets_log";
    public static String kDebugDisableSmartyStreetsFeature = "debug_disable_smartystreets";
    public static String kSmartystreetsFreeformEnable = "smartystreets_freeform_enable";
    public static String kFontList = "font_list";

    public static final String COUNTRY_LIST = "country_list";

    public static final String DATA_RADIAREFERALS = "radiaReferals";

    private static final String kEmailCheckSwitch = "email_check_switch";

    private static final String kClientFirebaseDisable = "client_firebase_disable";
    private static final String kClientAppsFlyerDisable = "client_appsflyer_disable";
    private static final String kServerAppsflyerS2SDisable = "client_appsflyer_s2s_disable";

    private static final String kToggleSSBusinessAddress = "ss_business_address";

    private static final String kStreetAutoCompleteSwitch = "usstreet_autocomplete_switch";

    private static final String kTwapi = "twapi";
    private static final String kTwapiTxt = "twapi_txt";
    private static final String kTwkey = "twkey";
    private static final String kTwsec = "twsec";
    private static final String kTwsecTxt = "twsec_txt";

    private static float version = 1;

    private static final String kLiveChatGroupId = "live_chat_group_id";

    /**
     * Starts at 300 and is overwritten only when the JSON carries live_chat_session_timeout, so a
     * later update without the key keeps the last received value.
     */
    public static int live_chat_session_timeout = 300;

    private static final String kSwitchEnableLivechat = "switch_enable_livechat";
    private static final String kSwitchEnableFoil8_11 = "switch_8x11_foil_cover";
    private static final String kSwitchEnableFoil12_12 = "switch_12x12_foil_cover";
    private static final String kSwitchEnableFoil6_6 = "switch_6x6_foil_cover";

    /**
     * Update rewrites all four switches on every run, using these same initial values as defaults
     * when a key is missing: live chat off, the three foil covers on. notSupportFoil reads the
     * three foil switches.
     */
    public static boolean SWITCH_ENABLE_LIVE_CHAT = false;
    public static boolean SWITCH_ENABLE_8_11 = true;
    public static boolean SWITCH_ENABLE_12_12 = true;
    public static boolean SWITCH_ENABLE_6_6 = true;

    private static final String kEnable_Ampilitude = "switch_amplitude";

    private static final String k3DSSwitch = "switch_3ds";

    private static final String kCorrectionalFacilityPage = "correctional_facility_page";

    private static final String kSweepStakeSwitch = "sweepstakes_tou_switch";

    private static final String kSweepStakeTermsUrl = "sweepstakes_tou_url";

    private static final String KEY_ORDER_AOV = "order_aov";

    private static final String SEND_TO_FRIEND_SWITCH = "send_to_friend_switch";

    private static final String KEY_BLOCK_HARD_COVER_WITH_PRISON = "block_hardcover_with_prisons";

    private static final String kConductPolicySwitch = "conduct_policy_switch";
    private static final String kConductPolicyTermsUrl = "conduct_policy_url";
    private static final String kPatentsUrl = "patent_url";
    private static final String kPatentSwitch = "patent_switch";

    /**
     * Read-only view of preferenceStatus; observers see NotReady until the first update reaches
     * its status step.
     */
    public static LiveData<PreferenceStatus> getPreferenceStatus() {
        return preferenceStatus;
    }

    /**
     * Written with postValue, so update can run on a background queue such as the one
     * restorePriceTable uses; observers are notified on the main thread.
     */
    private static final MutableLiveData<PreferenceStatus> preferenceStatus = new MutableLiveData<>(PreferenceStatus.NotReady);

    static HashSet<IDeveloperPreferencesListener> listeners;

    /**
     * Null until an update reaches its assignment near the end of the try block; isReady uses its
     * non-null state as one of its two conditions.
     */
    static HashMap<String, SortedMap<Integer, Float>> tblShipping;

    /**
     * Rebuilt from scratch on each update; while it is null getShippingDay returns -1 for every
     * type.
     */
    static HashMap<String, String> tblShippingEstimate;

    private static JSONObject counrtyList;

    /**
     * Lower-cased payment method names. Replaced only when the JSON has the payment methods key,
     * so an update without it keeps the previous list; null before the first such update.
     */
    static private ArrayList<String> tblPaymentMethods;

    /**
     * Replaced on every update; optJSONArray yields null when list_cancel_reason is missing, so
     * callers of getCancelReasons must handle null.
     */
    static private JSONArray cancelReasons;

    /**
     * In-memory fallback that getRadiaReferals returns when no persisted string is found under
     * DATA_RADIAREFERALS.
     */
    private static JSONArray radiaReferals;

    /**
     * Holds whole preferences JSON strings keyed by getPreferenceSavedKey. It is initialised when
     * the class is first loaded, using whatever PurpleRainApp.getLastInstance() returns at that
     * moment.
     */
    private static SharedPreferences savedPreference = PurpleRainApp.getLastInstance().getSharedPreferences("saved_preferences", Context.MODE_PRIVATE);

    private static String passwordRequirementErrMsg;

    /**
     * Defaults to 4 and is overwritten only when passwordRequirementMin is present; optInt gives 0
     * if that value is not a number.
     */
    public static int passwordRequirementMin = 4;

    private static JSONArray passwordRequirement;

    /**
     * The drawer and my-order flags are written on every update with default false when a key is
     * missing, but their getters default to true (gift drawer to false) when nothing has been
     * stored yet. So before the first update, for example, showPTLinkInDrawer returns true; after
     * an update lacking the key it returns false.
     */
    private static String kShowPtlinkInDrawer = "show_ptlink_in_drawer";
    private static String kShowGiftlinkInDrawer = "show_giftlink_in_drawer";
    public static String kShowPtLinkInMyOrder = "show_ptlink_in_my_order";
    public static String kShowFplinkInDrawer = "show_fplink_in_drawer";
    public static String kShowFpLinkInMyOrder = "show_fplink_in_my_order";
    public static String kShowFclinkInDrawer = "show_fclink_in_drawer";
    public static String kShowFcLinkInMyOrder = "show_fclink_in_my_order";
    public static String kShowInklinkInDrawer = "show_inklink_in_drawer";
    public static String kShowInkLinkInMyOrder = "show_inklink_in_my_order";
    public static String kShowGiftLinkInMyOrder = "show_giftlink_in_my_order";
    private static final String kHideExpressShipping = "hideExpressShipping";
    private static final String kBackGroundInfo = "background_info";
    private static final String kColors = "colors";
    private static final String kPatterns = "patterns";
    private static final String kThemes = "themes";
    private static final String kColorsSquare = "colors_square";
    private static final String kPatternsSquare = "patterns_square";
    private static final String kThemesSquare = "themes_square";
    private static final String kSPBookColors = "photoBookBgColors";
    private static final String kSPBookPatterns = "photoBookBgPatterns";
    private static final String kSPBookThemes = "photoBookBgThemes";
    private static final String kSPMenuList = "photoBookBgMenuList";
    private static final String kCached_photo_sources = "cached_photo_sources";
    private static final String kPhotoSourcesArray = "photoSourceArray";

    /**
     * Two names for the same data: kBookCoverColors is the key inside the wrendaSpecific JSON, and
     * kBookCoverColorsPref is the key under which that array is stored in the "DevelopPreference"
     * file.
     */
    private static final String kBookCoverColorsPref = "pref_coverTextColors";
    public static final String kBookBackCoverPref = "backcover_preference";
    private static final String kBookCoverColors = "coverTextColors";

    /**
     * Replaced whenever the JSON has photoSourceArray, even by null or an empty array; the
     * persisted copy read by getCachedPhotoSources changes only for a non-empty array.
     */
    public static JSONArray photoSources = null;

    private static final String kSignatureBook = "winner_signature_book";


    /**
     * When the result has this flag set to true, onUpdateSuccess skips the holiday card price and
     * template refresh.
     */
    public static String kNoneHoliday = "non_holiday";

    /**
     * Link keys are stored only when present and non-empty, so an empty string from the server
     * keeps the previously stored link; getters fall back to locale defaults or "" when nothing
     * was ever stored.
     */
    public static String kFPlink = "fplink";
    public static String kPtlink = "ptlink";
    public static String kFclink = "fclink";
    public static String kInklink = "inklink";
    public static String kGiftlink = "giftlink";

    public static String kPtLinkMyOrder = "ptlink_my_order";
    public static String kFpLinkMyOrder = "fplink_my_order";
    public static String kInkLinkMyOrder = "inklink_my_order";
    public static String kFcLinkMyOrder = "fclink_my_order";
    public static String kGiftLinkMyOrder = "giftlink_my_order";

    public static String kGetPTMyOrder = "get_pt_my_order";
    public static String kGetFPMyOrder = "get_fp_my_order";
    public static String kGetFCMyOrder = "get_fc_my_order";
    public static String kGetINKMyOrder = "get_ink_my_order";
    public static String kGetGIFTMyOrder = "get_gift_my_order";

    private static final String kNotificationChannelList = "channel_list";

    private static final String kHardCoverUpgradeIconUrls = "hardcover_upgrade_icons";

    /**
     * Set from the JSON on every update; optString gives "" when the key is missing, which also
     * skips the preload.
     */
    private static String sFoilBurstPng;
    public static String getFoilBurstPng() {
        return sFoilBurstPng;
    }

    /**
     * Both hard cover upgrade strings change only when the JSON's "choice" resolves to an object;
     * otherwise they keep their earlier values, null before that.
     */
    private static String sHardCoverUpgrade_Only10;
    public static String getHardCoverUpgrade_Only10(){
        return sHardCoverUpgrade_Only10;
    }
    private static String sHardCoverUpgrade_10Off;
    public static String getHardCoverUpgrade_10Off(){
        return sHardCoverUpgrade_10Off;
    }

    public static JSONArray getCancelReasons() {
        return cancelReasons;
    }

    public static String getPasswordRequirementErrMsg() {
        return passwordRequirementErrMsg;
    }

    public static JSONObject getStates() {
        return states;
    }

    public static JSONArray getPasswordRequirement() {
        return passwordRequirement;
    }

    /**
     * optString gives "" when order_aov is missing, so this is never null after the first update
     * that reaches it.
     */
    private static String orderAov;
    private static boolean sendToFriendSwitchOpen;

    public static String getOrderAov() {
        return orderAov;
    }

    public static boolean isSendToFriendSwitchOpen() {
        return sendToFriendSwitchOpen;
    }

    /**
     * Whether hard covers are blocked for prison addresses.
     */
    public static boolean enableBlockHardCover() {
        return PersistData.instance().getBoolean(KEY_BLOCK_HARD_COVER_WITH_PRISON, false);
    }

    private static boolean isSweepStakeSwitchOn;
    private static String sweepStakeTermsUrl;
    private static boolean isConductPolicyOn;
    private static String conductPolicyUrl;


    private static boolean isPatentOn;
    private static String patentsUrl;

    /**
     * Returns a boolean indicating if the Crafty Clicks feature is enabled or disabled.
     * Feature is disabled if the crafty clicks switch is set to off or if the user country is not United Kingdom.
     */
    public static boolean isCraftyClicksSwitchOn() {
        return switch_crafty_clicks_on && FPLocalize.isUK();
    }

    /**
     * Reset to false on each update that lacks switch_crafty_clicks; isCraftyClicksSwitchOn also
     * requires FPLocalize.isUK().
     */
    private static boolean switch_crafty_clicks_on;

    public static JSONArray getPhotoSources() {
        return photoSources;
    }

    /**
     * Returns the last non-empty photo source array that update persisted. Until one exists the
     * stored default is "", which new JSONArray rejects, so the exception is logged and null is
     * returned.
     */
    public static JSONArray getCachedPhotoSources() {
        String vCachedPhotoSources = PersistData.instance().getString(kCached_photo_sources, "");
        try {
            return new JSONArray(vCachedPhotoSources);
        } catch (Exception e) {
            MyLog.error(e.toString());
        }

        return null;
    }

    /**
     * The sweepstakes, conduct policy and patent fields below change only when their keys are
     * present, so an update without a key keeps the value from the previous update; before any,
     * the switches are false and the URLs null.
     */
    public static boolean iskSweepStakeSwitchOn() {
        return isSweepStakeSwitchOn;
    }

    public static String getSweepStakeTermsUrl() {
        return sweepStakeTermsUrl;
    }

    public static boolean isConductPolicyOn() {
        return isConductPolicyOn;
    }

    public static String getConductPolicyUrl() {
        return conductPolicyUrl;
    }

    public static String getPatentsUrl() {
        return patentsUrl;
    }

    public static boolean isPatentOn() {
        return isPatentOn;
    }

    static private JSONObject states = null;
    /**
     * Last object passed to update, kept even when the update aborted partway; getPriceTable
     * parses from it.
     */
    private static JSONObject lastRequestJsonObject = null;
    private static JSONObject lastBackCoverJsonObject = null;



    /**
     * Returns null before any update has run, or when PriceTableEntry.getPriceTable throws for the
     * given name; the exception is printed, not rethrown.
     */
    public static PriceTableEntry getPriceTable(String vPriceTableName) {
        PriceTableEntry vPriceInfo = null;
        if (lastRequestJsonObject != null) {
            try {
                vPriceInfo = PriceTableEntry.getPriceTable(vPriceTableName, lastRequestJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vPriceInfo;
    }

    /**
     * Falls back to 2 when neither update nor setLocalUploadNumber has stored a value.
     */
    public static int getLocalUploadNumber() {
        return PersistData.instance().getInt(kPreKeyLocalUploadNum, 2);
    }

    /**
     * Message of the local 24-hour order notification.
     */
    public static String getOrderNotificationMessage() {
        return PurpleRainApp.getLastInstance().getString(R.string.LOCAL_NOTIFICATION_24HOURS_MESSAGE);
    }

    /**
     * Title of the local 24-hour order notification.
     */
    public static String getOrderNotificationTitle() {
        return PurpleRainApp.getLastInstance().getString(R.string.LOCAL_NOTIFICATION_24HOURS_TITLE);
    }

    /**
     * Falls back to 10 when nothing has been stored.
     */
    public static int getServerUploadNumber() {
        return PersistData.instance().getInt(kPreKeyServerUploadNum, 10);
    }

    /**
     * update calls these setters only when the key is present, reading it with getInt, so a
     * non-numeric value throws and ends the update.
     */
    public static void setLocalUploadNumber(int num) {
        PersistData.instance().putInt(kPreKeyLocalUploadNum, num);
    }

    public static void setServerUploadNumber(int num) {
        PersistData.instance().putInt(kPreKeyServerUploadNum, num);
    }

    /**
     * toggle for promo code in payment screen, enabled when the server value is 1
     */
    public static boolean getTogglePromoCode() {
        // Reads the stored boolean, false before any update has set it.
        boolean result = PersistData.instance().getBoolean(kTogglePromoCode, false);
        return result;
    }

    /**
     * Only an exact 1 turns the toggle on: a server value of 2, for example, stores false.
     */
    public static void setTogglePromoCode(int tog) {
        boolean result = (tog == 1);
        PersistData.instance().putBoolean(kTogglePromoCode, result);
    }


    /**
     * Unlike the plain promo toggle, update resets this one to false when its key is absent.
     */
    public static boolean getPCUTogglePromoCode() {
        boolean result = PersistData.instance().getBoolean(kTogglePCUPromoCode, false);
        return result;
    }

    public static void setPCUTogglePromoCode(int tog) {
        boolean result = (tog == 1);
        PersistData.instance().putBoolean(kTogglePCUPromoCode, result);
    }

    /**
     * Within this class only setToggleSsBusinessAddress writes this value; update sends the
     * server's ss_business_address value to ShippingAddressManager instead.
     */
    public static boolean getToggleSsBusinessAddress() {
        return PersistData.instance().getBoolean(kToggleSSBusinessAddress, false);
    }

    public static void setToggleSsBusinessAddress(boolean enable) {
        PersistData.instance().putBoolean(kToggleSSBusinessAddress, enable);
    }

    /**
     * Requests the developer preferences from the server.
     *
     * @param listener
     */
    public static void update(IDeveloperPreferencesListener listener) {
        // Builds a one-item API list and hands it to MultiAPIRepository along with the listener;
        // requestUpdate does the same but also passes an APICallBack.
        List<String> apis = new ArrayList<String>();
        apis.add("preferences");
        MultiAPIRepository.getInstance().getMultiDataAsync(false, false, apis, null, listener);
    }

    /**
     * Restores the preferences saved locally, falling back to the bundled asset.
     */
    public static void restorePriceTable() {
        // Runs on the app's urgent queue so asset reading and JSON parsing stay off the caller's
        // thread. Source order: the saved copy for the current preference_version, else the
        // bundled asset of the same name. When the asset is missing, the IOException skips both
        // the restore and the cleanup of older versions below.
        PurpleRainApp.getLastInstance().postInUrgentQuery(new Runnable() {
            @Override
            public void run() {
                InputStream ims = null;
                try {
                    // Try to get it from preference first...
                    String savedPreferenceString = savedPreference.getString(getPreferenceSavedKey(), null);
                    if (TextUtils.isEmpty(savedPreferenceString)) {
                        ims = PurpleRainApp.getLastInstance().getResources().getAssets().open(getPreferenceSavedKey());
                        savedPreferenceString = IOUtils.toString(ims);
                    }
                    // Restoring price
                    if (!TextUtils.isEmpty(savedPreferenceString)) {
                        JSONObject savedPriceInfo = new JSONObject(savedPreferenceString);
                        if (!isReady()) {   // If it's loaded from server, don't use saved one
                            // Passes fromServer false, so the restored JSON is neither saved again
                            // nor used for welcome sliders, and preferenceStatus can only become
                            // LocalReady.
                            onUpdateSuccess(savedPriceInfo, null, false);
                        }
                    }
                    // Deletes saved copies for every older version from both stores; for example,
                    // with preference_version 3 the keys ending in .2 and .1 are removed, and with
                    // version 1 nothing is removed.
                    int currentVersion = PurpleRainApp.getLastInstance().getResources().getInteger(R.integer.preference_version);
                    if (currentVersion > 1) {
                        for (int i = currentVersion - 1; i > 0; i--) {
                            PersistData.instance().remove(getPreferenceSavedKey(i));
                            savedPreference.edit().remove(getPreferenceSavedKey(i)).apply();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (ims != null) {
                        // The stream is opened only when the saved copy was empty, so it may still
                        // be null here.
                        IOUtils.closeQuietly(ims);
                    }
                }
            }

            private void showVersionMismatchToast() {
                SafeToast.makeText(PurpleRainApp.getLastInstance(), "Please update the file version of developer_preference", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Key for the version in R.integer.preference_version, used both for saving and for restoring.
     */
    private static String getPreferenceSavedKey() {
        return getPreferenceSavedKey(PurpleRainApp.getLastInstance().getResources().getInteger(R.integer.preference_version));
    }

    /**
     * Builds "developer_preference.json.<country>.<language>.<version>"; for example, a country
     * named X with language "en" and version 2 gives "developer_preference.json.X.en.2". Locale.US
     * keeps the version digits in ASCII whatever the device locale.
     */
    private static String getPreferenceSavedKey(int version) {
        return String.format(Locale.US, "developer_preference.json.%s.%s.%d", AppInfo.getCountry().getCountryName(), AppInfo.getCountry().getCurrentLanguage().getLanguage(), version);
    }

    /**
     * Applies the result first, then, unless non_holiday is true, starts the holiday card refresh.
     * The listener is notified right after those calls start, without waiting for the holiday
     * templates. restorePriceTable also calls this, with a null listener and fromServer false.
     */
    public static void onUpdateSuccess(JSONObject result, IDeveloperPreferencesListener listener, boolean fromServer) {
        DeveloperPreferences.update(result, fromServer);
        if(!Utils.optBoolean(result, kNoneHoliday, false)){
            MDHolidayCardPriceTable.update();
            MDHolidayCardTemplateManager.getInstance().addObserver(new MDHolidayCardTemplateManager.IHolidayCardTemplateObserver() {
                @Override
                public void LayoutTemplateSucceeded() {
                    // Captured here because inside the anonymous Thread below, this would refer to
                    // the Thread, not to the observer that must be removed.
                    final MDHolidayCardTemplateManager.IHolidayCardTemplateObserver observer = this;
                    // Image caching runs on a new thread so the template callback returns at once;
                    // the observer is removed only after caching finishes.
                    Thread thread = new Thread() {

                        @Override
                        public void run() {
                            super.run();

                            MDHolidayCardTemplateManager.getInstance().cacheAllTemplateImage();
                            MDHolidayCardTemplateManager.getInstance().removeObserver(observer);
                        }
                    };
                    thread.start();
                }

                @Override
                public void LayoutTemplateFailed(String errorInfo) {
                    Log.d("zzzzz", "StartActivity--->LayoutTemplateFailed, TemplateFailed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            });
            // Called after addObserver so the observer is already registered when template results
            // arrive.
            MDHolidayCardTemplateManager.getInstance().updateFromServer();
        }
        if (listener != null) {
            listener.dataReadyNow();
        }
    }

    /**
     * The result is ignored; the listener is still signalled so waiting callers can go on with
     * whatever state is already in memory or on disk.
     */
    public static void onUpdateFailed(JSONObject result, IDeveloperPreferencesListener listener) {
        if (listener != null) {
            listener.dataReadyNow();
        }
    }

    /**
     * Replaced on every update; optJSONObject yields null when invite_link_rule is missing, which
     * sends getInviteAndEarnRule to the default links.
     */
    private static JSONObject inviteAndEarnRule = null;

    /**
     * A true flag reads "invite_earn" and false reads "reward" from the rule object. A missing
     * rule object, a missing key or a getString failure all fall back to getDefaultShareLink.
     */
    static public String getInviteAndEarnRule(boolean boolFriend) {
        if (inviteAndEarnRule == null) {
            return getDefaultShareLink();
        }

        if (boolFriend && inviteAndEarnRule.has("invite_earn")) {
            try {
                return inviteAndEarnRule.getString("invite_earn");
            } catch (JSONException e) {
                e.printStackTrace();
                return getDefaultShareLink();
            }
        } else if (!boolFriend && inviteAndEarnRule.has("reward")) {
            try {
                return inviteAndEarnRule.getString("reward");
            } catch (JSONException e) {
                e.printStackTrace();
                return getDefaultShareLink();
            }
        } else {
            return getDefaultShareLink();
        }
    }

    /**
     * Locales are checked in a fixed order and the first match wins. For BE the link depends on
     * language, and the non-French cases share one link. Any locale not listed returns "".
     */
    private static String getDefaultShareLink() {
        if (FPLocalize.isDE()) {
            return "https://share.example/de";
        } else if (FPLocalize.isES()) {
            return "https://share.example/es";
        } else if (FPLocalize.isFR()) {
            return "https://share.example/fr";
        } else if (FPLocalize.isIE()) {
            return "https://share.example/ie";
        } else if (FPLocalize.isIT()) {
            return "https://share.example/it";
        } else if (FPLocalize.isNL()) {
            return "https://share.example/nl";
        } else if (FPLocalize.isPL()) {
            return "https://share.example/pl";
        } else if (FPLocalize.isSE()) {
            return "https://share.example/se";
        } else if (FPLocalize.isBE()) {
            if (FPLocalize.isLaunguageNL())
                return "https://share.example/be";
            else if (FPLocalize.isLaunguageFR())
                return "https://share.example/be-fr";
            else
                return "https://share.example/be";
        } else if (FPLocalize.isUK()) {
            return "https://share.example/uk";
        } else if (FPLocalize.isUS()) {
            return "https://share.example/us";
        } else if (FPLocalize.isAT()) {
            return "https://share.example/at";
        } else
            return "";
    }

    /**
     * Same request as update(listener), with an APICallBack also handed to MultiAPIRepository.
     */
    public static void requestUpdate(PhotoBookAPI.APICallBack cb, IDeveloperPreferencesListener listener) {
        List<String> apis = new ArrayList<>();
        apis.add("preferences");
        MultiAPIRepository.getInstance().getMultiDataAsync(false, false, apis, cb, listener);
    }

    /**
     * Applies the given preferences; saves them when they come from the server.
     *
     * @param request
     */
    private static void update(JSONObject request, boolean fromServer) {
        // A null object is ignored, leaving every field, the stores and preferenceStatus
        // unchanged.
        if (request == null) {
            return;
        }
        // Handed to PreferencesRepository before any parsing, so it receives the object even if a
        // later step throws.
        PreferencesRepository.getInstance().savePreference(request);

        // Assigned before the try block, so getPriceTable parses the new object even when this
        // update aborts partway.
        lastRequestJsonObject = request;
        Log.i("DeveloperPreference", request.toString());

        // One try covers the steps below. The first get* call that throws skips everything after
        // it, including the preferenceStatus change and savePreference; fields handled earlier
        // keep their new values and later ones keep their old values. Nested try blocks, for
        // products, the in-app message and so on, contain their own failures.
        try {
            SignatureHelper.INSTANCE.updateSignaturePageInfo(request.optJSONObject(kSignatureBook));
            SWITCH_ENABLE_LIVE_CHAT = Utils.optBoolean(request, kSwitchEnableLivechat, false);

            SWITCH_ENABLE_8_11 = Utils.optBoolean(request, kSwitchEnableFoil8_11, true);

            SWITCH_ENABLE_12_12 = Utils.optBoolean(request, kSwitchEnableFoil12_12, true);

            SWITCH_ENABLE_6_6 = Utils.optBoolean(request, kSwitchEnableFoil6_6, true);

            // The three banner entries are stored as JSON strings when present and removed when
            // absent. Each key must hold an object: optJSONObject gives null otherwise, the
            // toString call then throws, and the outer catch ends the update.
            if (request.has("banners_on_home")) {
                JSONObject home = request.optJSONObject("banners_on_home");
                PersistData.instance().putString("homeBanner", home.toString());
            } else {
                PersistData.instance().remove("homeBanner");
            }

            if (request.has("banners_on_order_page")) {
                JSONObject orderPage = request.optJSONObject("banners_on_order_page");
                PersistData.instance().putString("banners_on_order_page", orderPage.toString());
            } else {
                PersistData.instance().remove("banners_on_order_page");
            }
            if (request.has("banners_on_contact_page")) {
                JSONObject orderPage = request.optJSONObject("banners_on_contact_page");
                PersistData.instance().putString("banners_on_contact_page", orderPage.toString());
            } else {
                PersistData.instance().remove("banners_on_contact_page");
            }

            // Broadcast on every update, after all three banner entries have been written, so
            // receivers read the new values.
            Intent intent = new Intent();
            intent.setAction("showHomeBanner");
            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);

            cancelReasons = request.optJSONArray("list_cancel_reason");
            if (request.has("passwordRequirement")) {
                passwordRequirement = request.optJSONArray("passwordRequirement");
            }

            // Sliders reach WelcomeResourceManager only for server data; a restored copy leaves
            // the welcome resources as they are.
            JSONObject sliders = request.optJSONObject("sliders");
            if (fromServer) {
                WelcomeResourceManager.INSTANCE.updateJson(sliders);
            }
            ThirdPartSignHelper.INSTANCE.updateJson(request);

            if (request.has("passwordRequirementErrMsg")) {
                passwordRequirementErrMsg = request.optString("passwordRequirementErrMsg");
            }

            if (request.has("passwordRequirementMin")) {
                passwordRequirementMin = request.optInt("passwordRequirementMin");
            }

            // when the json doesn't have this switch, firebase collection stays enabled
            if (request.has(kClientFirebaseDisable)) {
                setClientFirebaseDisable(Utils.optBoolean(request, kClientFirebaseDisable, false));
            } else {
                setClientFirebaseDisable(false);
            }

            // Amplitude tracking is switched on when the key is missing, mirroring the Firebase
            // and AppsFlyer defaults that keep collection on.
            if (request.has(kEnable_Ampilitude)) {
                setAmpilitudeEnable(Utils.optBoolean(request, kEnable_Ampilitude, true));
            } else {
                setAmpilitudeEnable(true);
            }

            // when the json doesn't have this switch, appsflyer stays enabled
            if (request.has(kClientAppsFlyerDisable)) {
                setClientAppsFlyerDisable(Utils.optBoolean(request, kClientAppsFlyerDisable, false));
            } else {
                setClientAppsFlyerDisable(false);
            }
            // Stored only when present; isClientAppsFlyerPurchaseEventEnable reads it with default
            // true, so an update without the key keeps the earlier stored value.
            if (request.has(kServerAppsflyerS2SDisable)) {
                PersistData.instance().putBoolean(kServerAppsflyerS2SDisable, Utils.optBoolean(request, kServerAppsflyerS2SDisable, true));
            }

            ShippingAddressManager.getInstance().setToggleSsBusinessAddress(JSONUtil.optBoolean(request, kToggleSSBusinessAddress, false));

            ShippingAddressManager.getInstance().setStreetAutoComplete(Utils.optBoolean(request, kStreetAutoCompleteSwitch, true));

            // email check in signup, account and address pages, disabled by default
            if (request.has(kEmailCheckSwitch)) {
                setToggleEmailCheck(Utils.optBoolean(request, kEmailCheckSwitch, false));
            } else {
                setToggleEmailCheck(false);
            }

            if (request.has("live_chat_session_timeout")) {
                live_chat_session_timeout = request.optInt("live_chat_session_timeout");
            }
            // Assigned to tblShipping only near the end of the try block, so tblShipping becoming
            // non-null shows that an update got that far without throwing.
            HashMap<String, SortedMap<Integer, Float>> vShippingConfig = new HashMap<String, SortedMap<Integer, Float>>();

            // A required key: getString throws when it is missing, ending the update here.
            ClientVersionManager.setSupportedMininumVersion(request.getString(kMinimalVersion));

            // Each of these flags is written on every update, with false when the key is missing.
            PersistData.instance().putBoolean(kShowPtlinkInDrawer, Utils.optBoolean(request, kShowPtlinkInDrawer, false));
            PersistData.instance().putBoolean(kShowFplinkInDrawer, Utils.optBoolean(request, kShowFplinkInDrawer, false));
            PersistData.instance().putBoolean(kShowFclinkInDrawer, Utils.optBoolean(request, kShowFclinkInDrawer, false));
            PersistData.instance().putBoolean(kShowInklinkInDrawer, Utils.optBoolean(request, kShowInklinkInDrawer, false));
            PersistData.instance().putBoolean(kShowGiftlinkInDrawer, Utils.optBoolean(request, kShowGiftlinkInDrawer, false));

            PersistData.instance().putBoolean(kShowPtLinkInMyOrder, Utils.optBoolean(request, kShowPtLinkInMyOrder, false));
            PersistData.instance().putBoolean(kShowFpLinkInMyOrder, Utils.optBoolean(request, kShowFpLinkInMyOrder, false));
            PersistData.instance().putBoolean(kShowInkLinkInMyOrder, Utils.optBoolean(request, kShowInkLinkInMyOrder, false));
            PersistData.instance().putBoolean(kShowFcLinkInMyOrder, Utils.optBoolean(request, kShowFcLinkInMyOrder, false));
            PersistData.instance().putBoolean(kShowGiftLinkInMyOrder, Utils.optBoolean(request, kShowGiftLinkInMyOrder, false));

            if (request.has(kLiveChatGroupId)) {
                PersistData.instance().putString(kLiveChatGroupId, request.optString(kLiveChatGroupId));
            }

            // Each link is overwritten only when the key holds a non-empty string, so a blank
            // value keeps the link stored by an earlier update.
            if (request.has(kPtlink) && !TextUtils.isEmpty(request.optString(kPtlink))) {
                PersistData.instance().putString(kPtlink, request.optString(kPtlink));
            }
            if (request.has(kFclink) && !TextUtils.isEmpty(request.optString(kFclink))) {
                PersistData.instance().putString(kFclink, request.optString(kFclink));
            }
            if (request.has(kFPlink) && !TextUtils.isEmpty(request.optString(kFPlink))) {
                PersistData.instance().putString(kFPlink, request.optString(kFPlink));
            }
            if (request.has(kInklink) && !TextUtils.isEmpty(request.optString(kInklink))) {
                PersistData.instance().putString(kInklink, request.optString(kInklink));
            }
            if (request.has(kGiftlink) && !TextUtils.isEmpty(request.optString(kGiftlink))) {
                PersistData.instance().putString(kGiftlink, request.optString(kGiftlink));
            }

            if (request.has(kPtLinkMyOrder) && !TextUtils.isEmpty(request.optString(kPtLinkMyOrder))) {
                PersistData.instance().putString(kPtLinkMyOrder, request.optString(kPtLinkMyOrder));
            }
            if (request.has(kFpLinkMyOrder) && !TextUtils.isEmpty(request.optString(kFpLinkMyOrder))) {
                PersistData.instance().putString(kFpLinkMyOrder, request.optString(kFpLinkMyOrder));
            }
            if (request.has(kInkLinkMyOrder) && !TextUtils.isEmpty(request.optString(kInkLinkMyOrder))) {
                PersistData.instance().putString(kInkLinkMyOrder, request.optString(kInkLinkMyOrder));
            }
            if (request.has(kGiftLinkMyOrder) && !TextUtils.isEmpty(request.optString(kGiftLinkMyOrder))) {
                PersistData.instance().putString(kGiftLinkMyOrder, request.optString(kGiftLinkMyOrder));
            }
            if (request.has(kFcLinkMyOrder) && !TextUtils.isEmpty(request.optString(kFcLinkMyOrder))) {
                PersistData.instance().putString(kFcLinkMyOrder, request.optString(kFcLinkMyOrder));
            }

            if (request.has(kGetPTMyOrder) && !TextUtils.isEmpty(request.optString(kGetPTMyOrder))) {
                PersistData.instance().putString(kGetPTMyOrder, request.optString(kGetPTMyOrder));
            }

            if (request.has(kGetFPMyOrder) && !TextUtils.isEmpty(request.optString(kGetFPMyOrder))) {
                PersistData.instance().putString(kGetFPMyOrder, request.optString(kGetFPMyOrder));
            }

            if (request.has(kGetFCMyOrder) && !TextUtils.isEmpty(request.optString(kGetFCMyOrder))) {
                PersistData.instance().putString(kGetFCMyOrder, request.optString(kGetFCMyOrder));
            }

            if (request.has(kGetINKMyOrder) && !TextUtils.isEmpty(request.optString(kGetINKMyOrder))) {
                PersistData.instance().putString(kGetINKMyOrder, request.optString(kGetINKMyOrder));
            }

            if (request.has(kGetGIFTMyOrder) && !TextUtils.isEmpty(request.optString(kGetGIFTMyOrder))) {
                PersistData.instance().putString(kGetGIFTMyOrder, request.optString(kGetGIFTMyOrder));
            }

            // getInt throws on a non-numeric value, which aborts the rest of the update.
            if (request.has(kPreKeyLocalUploadNum)) {
                setLocalUploadNumber(request.getInt(kPreKeyLocalUploadNum));
            }
            if (request.has(kPreKeyServerUploadNum)) {
                setServerUploadNumber(request.getInt(kPreKeyServerUploadNum));
            }

            // Kept as-is when the key is missing, unlike the PCU toggle just below, which is reset
            // to 0 (false).
            if (request.has(kTogglePromoCode)) {
                setTogglePromoCode(request.optInt(kTogglePromoCode, 0));
            }
            if (request.has(kTogglePCUPromoCode)) {
                setPCUTogglePromoCode(request.optInt(kTogglePCUPromoCode, 0));
            } else {
                setPCUTogglePromoCode(0);
            }

            //for 3ds
            if (request.has(k3DSSwitch)) {
                // Written on every update, false when missing; is3DSEnabled also returns false in
                // the US whatever is stored here.
                set3DSEnabled(Utils.optBoolean(request, k3DSSwitch, false));
            } else {
                set3DSEnabled(false);
            }


            // getJSONObject throws when the value is not an object, which aborts the update.
            // Inside, each setting is applied only when its key is present.
            if (request.has(kWrendaSpecific)) {
                JSONObject vWrenddaSpecific = request.getJSONObject(kWrendaSpecific);

                // Replaces all four in-memory caches, possibly with null, but writes only the
                // non-null ones to "DevelopPreference". So when a part such as patterns is
                // missing, the cache is cleared and the getters later reload the copy saved by an
                // earlier update.
                if (vWrenddaSpecific.optJSONObject(kBackGroundInfo) != null) {
                    JSONObject vBackgroundInfo = vWrenddaSpecific.optJSONObject(kBackGroundInfo);
                    bookColors = vBackgroundInfo.optJSONObject(kColors);
                    bookPatterns = vBackgroundInfo.optJSONObject(kPatterns);
                    bookThemes = vBackgroundInfo.optJSONObject("themes");
                    menuList = vBackgroundInfo.optJSONObject("menu_list");
                    if (bookColors != null)
                        saveToSP(kSPBookColors, bookColors.toString());
                    if (bookPatterns != null)
                        saveToSP(kSPBookPatterns, bookPatterns.toString());
                    if (bookThemes != null)
                        saveToSP(kSPBookThemes, bookThemes.toString());
                    if (menuList != null)
                        saveToSP(kSPMenuList, menuList.toString());
                    // Runs after the caches are set so the preload works from the new catalogue.
                    ColorPatternThemeHelper.preloadImages();
                }
                if (vWrenddaSpecific.has(kHideExpressShipping)) {
                    boolean hideExpressShipping = vWrenddaSpecific.optBoolean(kHideExpressShipping);
                    setExpressShippingOption(hideExpressShipping);
                }

                if (vWrenddaSpecific.has(kBookBackCoverPref)) {
                    setBackCoverPreference(vWrenddaSpecific.optJSONObject(kBookBackCoverPref));
                }

                if (vWrenddaSpecific.has(kBookCoverColors)) {
                    setCaptionColorsForNoPngCover(vWrenddaSpecific.getJSONArray(kBookCoverColors));
                }

                // getInt throws on a non-integer value, which aborts the update, so the
                // wrendaSpecific limits must be whole numbers.
                if (vWrenddaSpecific.has(kBookMaxPages)) {
                    int maxPages = vWrenddaSpecific.getInt(kBookMaxPages);
                    PersistData.instance().putInt(kBookMaxPages, maxPages);
                }

                if (vWrenddaSpecific.has(kBookMaxPagesSquare)) {
                    int maxPagesSquare = vWrenddaSpecific.getInt(kBookMaxPagesSquare);
                    PersistData.instance().putInt(kBookMaxPagesSquare, maxPagesSquare);
                }

                if (vWrenddaSpecific.has(kBookMinPages)) {
                    int minPages = vWrenddaSpecific.getInt(kBookMinPages);
                    PersistData.instance().putInt(kBookMinPages, minPages);
                }

                if (vWrenddaSpecific.has(kBookMaxPhotos)) {
                    int max_photos = vWrenddaSpecific.getInt(kBookMaxPhotos);
                    PersistData.instance().putInt(kBookMaxPhotos, max_photos);
                }

                if (vWrenddaSpecific.has(kBookPPILocal)) {
                    int ppiLocal = vWrenddaSpecific.getInt(kBookPPILocal);
                    PersistData.instance().putInt(kBookPPILocal, ppiLocal);
                }

                if (vWrenddaSpecific.has(kBookPPIOnline)) {
                    int ppiOnline = vWrenddaSpecific.getInt(kBookPPIOnline);
                    PersistData.instance().putInt(kBookPPIOnline, ppiOnline);
                }

                // With a dimensions object DimensionHelper loads it; without one, it asks
                // DimensionHelper for the latest dimension of both variants, passing true and then
                // false.
                if (vWrenddaSpecific.has(kBookDimensions)) {
                    DimensionHelper.getInstance().load(vWrenddaSpecific.optJSONObject(kBookDimensions));
                } else {
                    DimensionHelper.getInstance().getLatestDimension(true);
                    DimensionHelper.getInstance().getLatestDimension(false);
                }
            }

            // A required key; getJSONObject throws when it is missing. An empty object makes
            // names() return null, so the loop below throws as well. Every value is copied as a
            // string for getShippingDay to split.
            JSONObject jsonShip = request.getJSONObject(kFBYShippingEstimate);
            tblShippingEstimate = new HashMap<String, String>();
            JSONArray names = jsonShip.names();
            for (int i = 0; i < names.length(); i++) {
                String name = (String) names.get(i);
                String value = jsonShip.getString(name);
                tblShippingEstimate.put(name, value);
            }

            if (request.has(kAddressLimit)) {
                JSONObject addressLimitJson = request.optJSONObject(kAddressLimit);

                ShippingAddressManager.getInstance().setAddressLimit(addressLimitJson);
            }

            // A required key: getJSONArray throws when it is missing or not an array, ending the
            // update.
            JSONArray jsonArryBlocksAddresses = request.getJSONArray(kFBYWebBlockZips);
            ShippingAddressManager.getInstance().setBlockZips(jsonArryBlocksAddresses);

            //add country list.
            if (request.has(COUNTRY_LIST)) {

                // optJSONObject does not throw, so the catch matters only if the manager throws;
                // in that case the manager receives null.
                try {
                    counrtyList = request.optJSONObject(COUNTRY_LIST);
                    ShippingAddressManager.getInstance().setCountryList(counrtyList);
                } catch (Exception e) {
                    ShippingAddressManager.getInstance().setCountryList(null);
                }
            }

            // Names are lower-cased, so "Card" is stored as "card". A key whose value is not an
            // array leaves an empty list, not null.
            if (request.has(KFBYPaymentMethods)) {
                JSONArray jsonqr = request.optJSONArray(KFBYPaymentMethods);
                tblPaymentMethods = new ArrayList<String>();
                for (int i = 0; (jsonqr != null) && i < jsonqr.length(); i++) {
                    String m = jsonqr.getString(i).toLowerCase();
                    tblPaymentMethods.add(m);
                }

            }

            if (request.has(KBCOrBTKlarnaSwitch)) {
                String kBC_OR_BTKlarnaSwitch = request.getString(KBCOrBTKlarnaSwitch);
                setKlarnaChannel(kBC_OR_BTKlarnaSwitch);
            }

            // Has its own try so malformed product data does not stop the rest of the update.
            if (request.has(kAccountProducts)) {
                try {
                    JSONObject productsJSON = request.getJSONObject(kAccountProducts);
                    ProductFactory.getInstance().updateSKUMap(productsJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (request.has("pb_autocomplete_on")) {
                int autocompletionSW = request.optInt("pb_autocomplete_on");
            }

            // Stored only when present; enableCreditCardLuhnCheck can still return false because
            // of local override keys.
            if (request.has(kCcLuhnTestEnabled)) {
                PersistData.instance().putBoolean(kCcLuhnTestEnabled, Utils.optBoolean(request, kCcLuhnTestEnabled, false));
            }
            // 14 is used when the value is not a number; showRatingDays uses the same default when
            // nothing is stored.
            if (request.has(kShowRateDays)) {
                PersistData.instance().putInt(kShowRateDays, request.optInt(kShowRateDays, 14));
            }

            if (request.has("address_validation_action")) {
                JSONObject optJSONObject = request.optJSONObject("address_validation_action");
                ShippingAddressManager.getInstance().setAddressValidationMap(optJSONObject);
            }

            // These three flags are applied on every update, each defaulting to true when its key
            // is missing.
            PersistData.instance().putBoolean(kWriteSmartystreetsLog, Utils.optBoolean(request, kWriteSmartystreetsLog, true));
            ShippingAddressManager.getInstance().setSmartStreetEnable(Utils.optBoolean(request, kEnableSmartystreets, true));
            ShippingAddressManager.getInstance().setCraftyClickEnable(Utils.optBoolean(request, KEnableCraftyClicks, true));
            if (request.has("address_validation_dpv")) {
                JSONObject optJSONObject = request.optJSONObject("address_validation_dpv");
                ShippingAddressManager.getInstance().setAddressValidationDpvMap(optJSONObject);
            }

            // "choice" names a sibling key whose object carries the "only" and "off" strings. For
            // example {"choice":"a","a":{"only":u1,"off":u2}} sets the two fields to u1 and u2,
            // while an empty or dangling choice leaves them unchanged. Any failure is caught here.
            if (request.has(kHardCoverUpgradeIconUrls)) {
                try {
                    JSONObject hardCoverUpgradeJson = request.optJSONObject(kHardCoverUpgradeIconUrls);
                    if (hardCoverUpgradeJson.has("choice")) {
                        String choice = hardCoverUpgradeJson.optString("choice");
                        if (!TextUtils.isEmpty(choice)) {
                            if (hardCoverUpgradeJson.has(choice)) {
                                JSONObject iconUrl = hardCoverUpgradeJson.optJSONObject(choice);
                                if (iconUrl != null) {
                                    sHardCoverUpgrade_Only10 = iconUrl.optString("only");
                                    sHardCoverUpgrade_10Off = iconUrl.optString("off");
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // preLoadBurst starts only the first time in the process, so a later, different URL is
            // stored but not preloaded.
            sFoilBurstPng = request.optString(kFoilBurst);
            if (!TextUtils.isEmpty(sFoilBurstPng)) {
                DeveloperPreferences.preLoadBurst(sFoilBurstPng);
            }

            // From here on tblShipping is non-null, which is the shipping half of isReady.
            tblShipping = vShippingConfig;

            Price.initPriceTable(request);

            /*refresh 8x11 price sale icon.*/
            if (fromServer && isReady()) {
                // Reached only for server data once the price table is also ready; it marks the
                // price table as server-sourced and broadcasts the 8x11 refresh action.
                refresh8x11Sale();
            }

            if (request.has(kAccountRadiaReferals)) {
                // getJSONArray throws when the value is not an array, ending the update.
                JSONArray jsonRadiaReferals = request.getJSONArray(kAccountRadiaReferals);
                radiaReferals = jsonRadiaReferals;

                ShippingAddressManager.getInstance().setKnowFromList(jsonRadiaReferals);
            }

            inAppMsgBlock:
            if (request.has(kFBYInAppMsg)) {
                try {
                    // Message errors are caught locally and do not end the update. The break
                    // below leaves only this block.
                    JSONObject jsonMsg = request.getJSONObject(kFBYInAppMsg);

                    // The stored timestamp defaults to "0", so a first message with any positive
                    // timestamp counts as new. Both values are parsed as longs, and a non-numeric
                    // one throws, which is caught below with tag "5". Example: stored "100",
                    // incoming "100" and not blocking skips the dialog, while "101" shows it.
                    String tsLastMsg = PersistData.instance().getString(kFBYInAppMsgTS, "0");
                    String tsMsg = jsonMsg.getString(kFBYInAppMsgTS);

                    boolean isBlockMsg = false;
                    if (jsonMsg.has(kFBYInAppMsgBlock)) {
                        isBlockMsg = jsonMsg.getBoolean(kFBYInAppMsgBlock);
                    }

                    // When the message is not newer and not blocking, the break skips only the
                    // dialog; every later step of update() still runs. A blocking message is
                    // shown on every update whatever its timestamp.
                    if (Long.parseLong(tsMsg) <= Long.parseLong(tsLastMsg) && !isBlockMsg)
                        break inAppMsgBlock;
                    else {
                        // The timestamp is saved before the dialog is built, so a non-blocking
                        // message is not offered again on later updates even if building or
                        // showing the dialog fails.
                        PersistData.instance().putString(kFBYInAppMsgTS, tsMsg);
                    }

                    JSONArray buttons = jsonMsg.getJSONArray(kFBYInAppMsgBtns);

                    // One slot more than the server buttons, for the cancel label; the last URL
                    // slot stays null. With two server buttons both arrays have length 3.
                    String[] btnNames = new String[buttons.length() + 1];
                    final String[] btnURLs = new String[buttons.length() + 1];

                    for (int i = 0; i < buttons.length(); i++) {
                        btnNames[i] = buttons.getJSONObject(i).getString(kFBYInAppMsgBtnName);
                        btnURLs[i] = buttons.getJSONObject(i).getString(kFBYInAppMsgBtnURL);
                    }
                    btnNames[buttons.length()] = jsonMsg.getString(kFBYInAppMsgBtnCancel);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(FBYActivity.getContext());
                    builder.setCancelable(false);
                    // Three names or fewer fit the dialog's own buttons: the last name (cancel)
                    // goes on the negative button, the first on the positive button and the second
                    // on the neutral one. With zero server buttons only the negative button
                    // appears; with three or more, the list branch below is used.
                    if (btnNames.length <= 3) {
                        builder.setTitle(jsonMsg.getString(kFBYInAppMsgTitle));
                        builder.setMessage(jsonMsg.getString(kFBYInAppMsgContent));

                        builder.setNegativeButton(btnNames[btnNames.length - 1], new InAppMsgDialogInterface(isBlockMsg));

                        if (btnNames.length >= 2)
                            builder.setPositiveButton(btnNames[0], new InAppMsgDialogInterface(btnURLs[0]));

                        if (btnNames.length == 3)
                            builder.setNeutralButton(btnNames[1], new InAppMsgDialogInterface(btnURLs[1]));

                    } else {
                        // List mode sets no title; the items are the button names in order, with
                        // the cancel label last.
                        builder.setMessage(jsonMsg.getString(kFBYInAppMsgContent));
                        final boolean finalIsBlockMsg = isBlockMsg;
                        builder.setItems(btnNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selected) {
                                try {
                                    // The cancel item has a null URL, so only server buttons open
                                    // a link.
                                    if (btnURLs[selected] != null) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(btnURLs[selected]));
                                        try {
                                            FBYActivity.getContext().startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // The string tags "3", "4" and "5" tell the three
                                            // catch points in this block apart.
                                            DeveloperPreferences.sendExceptionToGA(e, "3");
                                        }
                                    }

                                    // The cancel item is the last index; for a blocking message,
                                    // choosing it ends the process with System.exit(0). With four
                                    // server buttons, for example, cancel is index 4.
                                    if (selected == btnURLs.length - 1 && finalIsBlockMsg) {
                                        System.exit(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DeveloperPreferences.sendExceptionToGA(e, "4");
                                }
                            }
                        });
                    }

                    // The dialog is built here but shown through the app's main queue, so update
                    // itself may run on any thread.
                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            builder.create().show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    DeveloperPreferences.sendExceptionToGA(e, "5");
                }
            }
            if (request.has(kPhotoSourcesArray)) {
                JSONArray photoSources = request.optJSONArray(kPhotoSourcesArray);
                DeveloperPreferences.photoSources = photoSources;
                // The public field takes any value, but only a non-empty array is persisted and
                // passed to FPLib, so the cached copy always holds the last non-empty list.
                if (photoSources != null && photoSources.length() >= 1) {
                    PersistData.instance().putString(kCached_photo_sources, photoSources.toString());
                    FPLib.getInstance().updatePhotoSources(photoSources);

                }
            }

            if(request.has(kAccountStates)) {
                // getJSONObject throws when the value is not an object, ending the update.
                ShippingAddressManager.getInstance().setStateList(request.getJSONObject(kAccountStates));
            }

            if(request.has(kFontList)) {
                WDFontManager.getInstance().addFontList(request.optJSONArray(kFontList));
            }

            if (request.has("switch_crafty_clicks")) {
                // Both branches leave the switch false unless the JSON turns it on.
                switch_crafty_clicks_on = Utils.optBoolean(request, "switch_crafty_clicks", false); //default false
            } else {
                switch_crafty_clicks_on = false;
            }

            orderAov = request.optString(KEY_ORDER_AOV);

            sendToFriendSwitchOpen = JSONUtil.optBoolean(request, SEND_TO_FRIEND_SWITCH, false);

            // Written on every update, so a missing key turns the hard cover block off.
            PersistData.instance().putBoolean(KEY_BLOCK_HARD_COVER_WITH_PRISON, JSONUtil.optBoolean(request, KEY_BLOCK_HARD_COVER_WITH_PRISON, false));

            if (request.has(kSweepStakeSwitch)) {
                isSweepStakeSwitchOn = Utils.optBoolean(request, kSweepStakeSwitch, false);
            }

            if (request.has(kSweepStakeTermsUrl)) {
                sweepStakeTermsUrl = request.getString(kSweepStakeTermsUrl);
            }

            if(request.has(kConductPolicySwitch)){
                isConductPolicyOn = Utils.optBoolean(request, kConductPolicySwitch, false);
            }

            if(request.has(kConductPolicyTermsUrl)){
                conductPolicyUrl = request.getString(kConductPolicyTermsUrl);
            }

            if(request.has(kPatentsUrl)){
                patentsUrl = request.getString(kPatentsUrl);
            }

            if(request.has(kPatentSwitch)){
                isPatentOn = Utils.optBoolean(request, kPatentSwitch, false);
            }

            // Replaced on every update, null when the key is missing.
            inviteAndEarnRule = request.optJSONObject("invite_link_rule");

            if (request.has(kCorrectionalFacilityPage)) {
                JSONObject correctionalFacilityPage = request.optJSONObject(kCorrectionalFacilityPage);
                ShippingAddressManager.getInstance().setCorrectionalFacilityData(correctionalFacilityPage);
            }

            // Once ServerReady, the status never drops back. LocalReady can still move up to
            // ServerReady, and NotReady takes whichever source arrives first. Only updates that
            // reach this step without throwing change it.
            if (PreferenceStatus.ServerReady != preferenceStatus.getValue()) {
                preferenceStatus.postValue(fromServer ? PreferenceStatus.ServerReady : PreferenceStatus.LocalReady);
            }

            // Passes the array to NotificationUtils; optJSONArray gives null when the value is not
            // an array.
            if (request.has(kNotificationChannelList)){
                JSONArray array = request.optJSONArray(kNotificationChannelList);
                NotificationUtils.Companion.createDefaultNotificationChannelList(array);
            }

            if (fromServer) {
                // Only server data is saved, under the current version key, and only when every
                // step above succeeded, so restorePriceTable later replays the last complete
                // server object.
                savePreference(request);
            }
        } catch (Exception e){
            e.printStackTrace();
            sendExceptionToGA(e, "root");
        }
    }

    private static void sendExceptionToGA(Exception e, String addMsg) {
        if (null != e) {
            String fileName = null;
            String methodName = null;
            int lineNumber = -1;

            StackTraceElement ste = e.getStackTrace()[0];

            if (null != ste) {
                fileName = ste.getFileName();
                methodName = ste.getMethodName();
                lineNumber = ste.getLineNumber();

                String.format("%s | %s | %s | %s",  fileName, methodName, lineNumber, e.getMessage());
            }
        }
    }

    /**
     * Prefers the JSON string persisted under DATA_RADIAREFERALS; if it is absent, empty or
     * unparsable, falls back to the array that update last held in memory, null before any.
     */
    public static JSONArray getRadiaReferals() {
        try {
            String radiaReferralsString = PersistData.instance().getString(DATA_RADIAREFERALS, null);
            if (radiaReferralsString != null && !radiaReferralsString.isEmpty()) {
                return new JSONArray(radiaReferralsString);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return radiaReferals;
    }

    /**
     * Boxed so null can mean not yet read from PersistData; the getters below fill them on first
     * use, and the setters keep them in step with what they persist.
     */
    private static Boolean isFireBaseDisable;
    private static Boolean isAppsFlyerDisable;

    private static boolean sIsFoilBurstPreloaded = false;
    /**
     * The flag is set before the work is posted, so the image is requested at most once per
     * process even if the load fails. The loader runs with thumbnail display options, and the
     * listener methods only call their super versions.
     */
    private static void preLoadBurst(final String url) {
        if (!(TextUtils.isEmpty(url) || sIsFoilBurstPreloaded)) {
            sIsFoilBurstPreloaded = true;
            PurpleRainApp.getLastInstance().postInBackground(new Runnable() {
                @Override
                public void run() {

                    FPImageLoader.getInstance().loadImage(url,
                                                          PurpleRainApp.getThumbnailDisplayOptions(false),
                                                          new FPSimpleImageLoadingListener() {
                                                              @Override
                                                              public void onLoadingStarted(String imageUri, View view) {
                                                                  super.onLoadingStarted(imageUri, view);
                                                              }

                                                              @Override
                                                              public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                                                  super.onLoadingFailed(imageUri, view, failReason);
                                                              }

                                                              @Override
                                                              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                  super.onLoadingComplete(imageUri, view, loadedImage);
                                                              }
                                                          });

                }
            });
        }
    }

    /**
     * Applies the flag to AmplitudeEventHelper at once and persists it; isAmplitudeEnable reads it
     * back with default true.
     */
    public static void setAmpilitudeEnable(boolean isEnable){
        AmplitudeEventHelper.setAmplitudeTrackOpen(isEnable);
        PersistData.instance().putBoolean(kEnable_Ampilitude, isEnable);
    }

    public static boolean isAmplitudeEnable(){
        return PersistData.instance().getBoolean(kEnable_Ampilitude, true);
    }


    public static boolean isClientFirebaseDisable() {
        if (isFireBaseDisable == null) {
            isFireBaseDisable = PersistData.instance().getBoolean(kClientFirebaseDisable, false);
        }
        return isFireBaseDisable;
    }

    /**
     * The current value is read before the new one is stored, so collection is turned off only
     * when changing from enabled to disabled, while a false argument turns collection on every
     * time. The flag is then persisted and cached.
     */
    public static void setClientFirebaseDisable(boolean isDisable) {

        if (!isClientFirebaseDisable() && isDisable) {
            FirebaseAnalytics.getInstance(PurpleRainApp.getLastInstance()).setAnalyticsCollectionEnabled(false);
        }

        if (!isDisable) {
            FirebaseAnalytics.getInstance(PurpleRainApp.getLastInstance()).setAnalyticsCollectionEnabled(true);
        }

        PersistData.instance().putBoolean(kClientFirebaseDisable, isDisable);

        isFireBaseDisable = isDisable;
    }

    public static boolean isClientAppsFlyerDisable() {
        if (isAppsFlyerDisable == null) {
            isAppsFlyerDisable = PersistData.instance().getBoolean(kClientAppsFlyerDisable, false);
        }
        return isAppsFlyerDisable;
    }

    /**
     * Needs the client switch enabled and the stored s2s value true, which is the default when
     * nothing is stored; if update stored false, this returns false.
     */
    public static boolean isClientAppsFlyerPurchaseEventEnable() {
        return !isClientAppsFlyerDisable() && PersistData.instance().getBoolean(kServerAppsflyerS2SDisable, true);
    }

    /**
     * anonymizeUser(true) is called only on the change from enabled to disabled and only if
     * AppsFlyerLib returns an instance; the flag is then persisted and cached.
     */
    public static void setClientAppsFlyerDisable(boolean isDiaable) {
        if (!isClientAppsFlyerDisable() && isDiaable) {
            if (AppsFlyerLib.getInstance() != null) {
                AppsFlyerLib.getInstance().anonymizeUser(isDiaable);
            }
        }

        PersistData.instance().putBoolean(kClientAppsFlyerDisable, isDiaable);

        isAppsFlyerDisable = isDiaable;
    }

    public static boolean shouldWriteSmartystreetsLog() {
        return PersistData.instance().getBoolean(kWriteSmartystreetsLog, true);
    }

    public static boolean smartystreetsFreeformEnable(){
        return PersistData.instance().getBoolean(kSmartystreetsFreeformEnable, false);
    }

    public static boolean debugDisableSmartyStreetsFeature() {
        return PersistData.instance().getBoolean(kDebugDisableSmartyStreetsFeature, false);
    }

    public static void setDisableSmartyStreetsFeature(boolean isDisable) {
        PersistData.instance().putBoolean(kDebugDisableSmartyStreetsFeature, isDisable);
    }

    public static void setToggleEmailCheck(boolean enable) {
        PersistData.instance().putBoolean(kEmailCheckSwitch, enable);
    }

    public static boolean getToggleEmailCheck() {
        return PersistData.instance().getBoolean(kEmailCheckSwitch, false);
    }

    /**
     * Falls back to the localized live_chat_group_id resource until update has stored a group id.
     */
    public static String getLiveChatId() {
        return PersistData.instance().getString(kLiveChatGroupId, FPLocalize.getString(R.string.live_chat_group_id));
    }


    /**
     * Each constant picks the minimum or maximum of one range parsed by getShippingDay, or the
     * extra day count for ElvExtraDay.
     */
    public enum FBYShippingDayType {
        FBYShippingDayStdMin, FBYShippingDayStdMax, FBYShippingDayExpMin, FBYShippingDayExpMax,
        FBYShippingDayElvStdMin, FBYShippingDayElvStdMax, FBYShippingDayElvExpMin,
        FBYShippingDayElvExpMax, FBYShippingDayElvExtraDay,
        FBYShippingDayOvnMin,
        FBYShippingDayOvnMax,
        FBYShippingDayElvOvnMin,
        FBYShippingDayElvOvnMax
    }

    public static float getVersion() {
        return version;
    }

    /**
     * Returns -1 until isReady is true. Among the chosen tier keys, the loop takes the smallest
     * key that is at least nBoughtCount; for example, with keys 1, 3 and 10, a count of 2 selects
     * key 3, and a count of 11 matches none and returns 0.
     */
    public static float getShippingFee(String vShppingType, int nBoughtCount) {
        if (DeveloperPreferences.isReady() == false) return -1;

        SortedMap<Integer, Float> vShippingConfig = null;

        if (vShppingType.compareToIgnoreCase(PBCart.vStandardShipping) == 0)
            vShippingConfig = tblShipping.get(DeveloperPreferences.vStandardShipping);
        else if (vShppingType.compareToIgnoreCase(PBCart.vExpeditedShipping) == 0)
            vShippingConfig = tblShipping.get(DeveloperPreferences.vExpeditedShipping);

        if (vShippingConfig == null) return 1;

        int min = Integer.MAX_VALUE;
        float fShippingFee = 0f;

        if (vShippingConfig.size() > 0) {
            vShippingConfig.get(0);
            for (int i : vShippingConfig.keySet()) {
                if (i >= nBoughtCount && i < min) {
                    min = i;
                    fShippingFee = vShippingConfig.get(i);
                }
            }
        }
        return fShippingFee;

    }

    /**
     * Splits "min-max" strings; "3-5", for example, gives 3 for Min and 5 for Max. The elv std,
     * exp and ovn ranges and the extra days have built-in defaults when missing, but std, exp and
     * ovn do not, so those return -1. A value without a dash such as "5", or a non-number, throws
     * on the Max lookup and also returns -1.
     */
    public static int getShippingDay(FBYShippingDayType tp) {
        if (tblShippingEstimate == null) {
            return -1;
        }
        try {

            String[] nums_std = null;
            String[] nums_exp = null;
            String[] nums_elv_std = null;
            String[] nums_elv_exp = null;
            String elv_extra_day = "7";
            String[] nums_ovn = null;
            String[] nums_elv_ovn = null;
            String estimate = tblShippingEstimate.get("std");
            if (!TextUtils.isEmpty(estimate))
                nums_std = estimate.split("-");

            estimate = tblShippingEstimate.get("exp");
            if (!TextUtils.isEmpty(estimate))
                nums_exp = estimate.split("-");

            estimate = tblShippingEstimate.get("elv_std");
            if (estimate == null || estimate.isEmpty())
                nums_elv_std = new String[]{"5", "10"};
            else
                nums_elv_std = estimate.split("-");

            estimate = tblShippingEstimate.get("elv_exp");
            if (estimate == null || estimate.isEmpty())
                nums_elv_exp = new String[]{"7", "12"};
            else
                nums_elv_exp = estimate.split("-");

            if (tblShippingEstimate.containsKey("elv_extra_days"))
                elv_extra_day = tblShippingEstimate.get("elv_extra_days");

            if (tblShippingEstimate.containsKey("ovn"))
                nums_ovn = (tblShippingEstimate.get("ovn")).split("-");
            if (tblShippingEstimate.containsKey("elv_ovn"))
                nums_elv_ovn = (tblShippingEstimate.get("elv_ovn")).split("-");

            if (nums_elv_ovn == null)
                nums_elv_ovn = new String[]{"2", "5"};

            switch (tp) {
                case FBYShippingDayStdMin:
                    if (nums_std != null)
                        return Integer.parseInt(nums_std[0]);
                    break;
                case FBYShippingDayStdMax:
                    if (nums_std != null)
                        return Integer.parseInt(nums_std[1]);
                    break;
                case FBYShippingDayExpMin:
                    if (nums_exp != null)
                        return Integer.parseInt(nums_exp[0]);
                    break;
                case FBYShippingDayExpMax:
                    if (nums_exp != null)
                        return Integer.parseInt(nums_exp[1]);
                    break;
                case FBYShippingDayElvStdMin:
                    if (nums_elv_std != null)
                        return Integer.parseInt(nums_elv_std[0]);
                    break;
                case FBYShippingDayElvStdMax:
                    if (nums_elv_std != null)
                        return Integer.parseInt(nums_elv_std[1]);
                    break;
                case FBYShippingDayElvExpMin:
                    if (nums_elv_exp != null)
                        return Integer.parseInt(nums_elv_exp[0]);
                    break;
                case FBYShippingDayElvExpMax:
                    if (nums_elv_exp != null)
                        return Integer.parseInt(nums_elv_exp[1]);
                    break;
                case FBYShippingDayElvExtraDay:
                    if (elv_extra_day != null)
                        return Integer.parseInt(elv_extra_day);
                    break;
                case FBYShippingDayOvnMin:
                    if (nums_ovn != null)
                        return Integer.valueOf(nums_ovn[0]);
                    break;
                case FBYShippingDayOvnMax:
                    if (nums_ovn != null)
                        return Integer.valueOf(nums_ovn[1]);
                    break;
                case FBYShippingDayElvOvnMin:
                    if (nums_elv_ovn != null)
                        return Integer.valueOf(nums_elv_ovn[0]);
                    break;
                case FBYShippingDayElvOvnMax:
                    if (nums_elv_ovn != null)
                        return Integer.valueOf(nums_elv_ovn[1]);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * True only when Price reports its table ready and an update has reached the tblShipping
     * assignment.
     */
    public static boolean isReady() {
        return (Price.isPriceReady() && (tblShipping != null));
    }

    /**
     * Defaults apply until the server sends maxPages or maxPagesSquare: square books get 180 in
     * the US and 150 elsewhere, other books 160.
     */
    public static int pageMaxNum(boolean isSquare) {
        if (isSquare) {
            return PersistData.instance().getInt(kBookMaxPagesSquare, FPLocalize.isUS() ? 180 : 150);
        } else {

            return PersistData.instance().getInt(kBookMaxPages, 160);
        }
    }

    /**
     * One more than pageMaxNum, counting the cover; for example, 160 becomes 161.
     */
    public static int pageMaxNumWithCover(boolean isSquare) {
        return pageMaxNum(isSquare) + 1;
    }

    /**
     * 20 until the server sends minPages.
     */
    public static int pageMinNum() {
        return PersistData.instance().getInt(kBookMinPages, 20);
    }


    /**
     * Returns the live list object, null until an update has seen the payment methods key.
     */
    public static ArrayList<String> getPaymentMethods() {
        return tblPaymentMethods;
    }


    // bookColors, bookPatterns wrapper methods.
    private static JSONObject bookPatterns = null;
    private static JSONObject bookColors = null;
    private static JSONObject bookThemes = null;

    /**
     * Like the three caches above, reloaded lazily from the "DevelopPreference" file when null, so
     * the data works after a restart before the first update.
     */
    private static JSONObject menuList = null;

    /**
     * With a menu list holding "colors", each name is resolved through getColorByName and empty or
     * unknown names leave 0 in their slot: ["a","zz"] with only "a" defined gives [colorOf(a), 0].
     * Without a menu list the built-in defaultBgColors are converted instead. A failed reload is
     * caught and also leads to the defaults.
     */
    public static int[] getPhotoBookBgColors() {
        if(menuList == null) {
            try {
                menuList = new JSONObject(getFromSP(kSPMenuList));
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        if(menuList != null && menuList.length() > 0 && menuList.optJSONArray("colors") != null) {
            JSONArray array = menuList.optJSONArray("colors");
            int[] colors = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String color = array.optString(i);
                if(!TextUtils.isEmpty(color)) {
                    WDBackgroundColor bgColor = getColorByName(color);
                    if (bgColor != null)
                        colors[i] = bgColor.getColorInt();
                }
            }
            return colors;
        }

        int[] colors = new int[defaultBgColors.length];

        for (int i = 0; i < defaultBgColors.length; i++) {
            colors[i] = CommonUtils.colorWithHexString(defaultBgColors[i]);
        }
        return colors;
    }

    /**
     * Non-empty names are lower-cased before lookup, unlike the pattern and theme lookups. Returns
     * a new wrapper on each call, or null when the catalogue or the name is missing.
     */
    public static WDBackgroundColor getColorByName(String name) {
        if(!TextUtils.isEmpty(name))
            name = name.toLowerCase();

        if(bookColors == null) {
            try {
                String returnCache = getFromSP(kSPBookColors);

                if (!TextUtils.isEmpty(returnCache)) {
                    bookColors = new JSONObject(returnCache);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(bookColors == null)
            return null;

        if(bookColors.optJSONObject(name) != null)
            return new WDBackgroundColor(bookColors.optJSONObject(name));

        return null;
    }

    /**
     * Empty names return null right away; names are matched exactly, without lower-casing.
     */
    public static WDBackgroundPattern getPatternByName(String name) {
        if (TextUtils.isEmpty(name))
            return null;

        if (bookPatterns == null) {
            try {
                String returnCache = getFromSP(kSPBookPatterns);

                if (!TextUtils.isEmpty(returnCache)) {
                    bookPatterns = new JSONObject(returnCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bookPatterns == null)
            return null;

        if (bookPatterns.optJSONObject(name) != null)
            return new WDBackgroundPattern(bookPatterns.optJSONObject(name));
        return null;
    }

    /**
     * No empty check or lower-casing here; the name is looked up as given.
     */
    public static WDBackgroundTheme getThemeByName(String name) {
        if(bookThemes == null) {
            try {
                String returnCache = getFromSP(kSPBookThemes);

                if (!TextUtils.isEmpty(returnCache)) {
                    bookThemes = new JSONObject(returnCache);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(bookThemes == null)
            return null;

        if(bookThemes.optJSONObject(name) != null)
            return new WDBackgroundTheme(bookThemes.optJSONObject(name));

        return null;
    }


    /**
     * Builds colours, then patterns, then themes, in that order. For a square book each category
     * uses its _square list only if that key exists, else the general list; a square book with
     * colors_square but no patterns_square gets square colours plus the general patterns. Names
     * that do not resolve are dropped, and null is returned when no menu list can be loaded.
     */
    public static WDBackgroundBase[] getMenuList(boolean isSquareBook) {
        if(menuList == null) {
            try {
                String returnCache = getFromSP(kSPMenuList);

                if (!TextUtils.isEmpty(returnCache)) {
                    menuList = new JSONObject(returnCache);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(menuList == null)
            return null;
        JSONArray colorArray, patternArray, themeArray;

        if(isSquareBook && menuList.has(kColorsSquare)){
            colorArray = menuList.optJSONArray(kColorsSquare);
        }else{
            colorArray = menuList.optJSONArray(kColors);
        }
        List<WDBackgroundBase> list = new ArrayList<>();
        if (colorArray != null && colorArray.length() > 0) {
            for (int i = 0; i < colorArray.length(); i++) {
                String colorName = colorArray.optString(i);
                if(!TextUtils.isEmpty(colorName)) {
                    WDBackgroundColor obj = getColorByName(colorName);
                    if(obj != null)
                    list.add(obj);
                }
            }
        }

        if(isSquareBook && menuList.has(kPatternsSquare)){
            patternArray = menuList.optJSONArray(kPatternsSquare);
        }else{
            patternArray = menuList.optJSONArray(kPatterns);
        }

        if (patternArray != null && patternArray.length() > 0) {
            for (int i = 0; i < patternArray.length(); i++) {
                String pattenName = patternArray.optString(i);
                if(!TextUtils.isEmpty(pattenName)) {
                    WDBackgroundPattern obj = getPatternByName(pattenName);
                    if(obj != null)
                    list.add(obj);
                }
            }
        }

        if(isSquareBook && menuList.has(kThemesSquare)){
            themeArray = menuList.optJSONArray(kThemesSquare);
        }else{
            themeArray = menuList.optJSONArray(kThemes);
        }

        if (themeArray != null && themeArray.length() > 0) {
            for (int i = 0; i < themeArray.length(); i++) {
                String themeName = themeArray.optString(i);
                if(!TextUtils.isEmpty(themeName)) {
                    WDBackgroundTheme obj = getThemeByName(themeName);
                    if(obj != null) {
                        list.add(obj);
                    }
                }
            }
        }

        WDBackgroundBase[] basesList = new WDBackgroundBase[list.size()];
        list.toArray(basesList);
        return basesList;
    }

    /**
     * Writes to the "DevelopPreference" file with apply, so the write finishes in the background;
     * getFromSP returns null for a key never written.
     */
    private static void saveToSP(String key, String   value ){
        SharedPreferences sp = PurpleRainApp.getLastInstance().getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static String getFromSP(String key){
        SharedPreferences sp = PurpleRainApp.getLastInstance().getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }


    /**
     * Parses the array that update saved under kBookCoverColorsPref. If it is absent, empty or
     * fails to parse or convert, the first row of defaultCapColors is used instead.
     */
    public static int[] getCaptionColorsForNoPngCover() {
        PurpleRainApp app = PurpleRainApp.getLastInstance();
        SharedPreferences sp = app.getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        String prefColors = sp.getString(kBookCoverColorsPref, null);

        if (!TextUtils.isEmpty(prefColors)) {
            try {
                JSONArray jsonArray = new JSONArray(prefColors);
                int[] colors = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    String color = jsonArray.getString(i);
                    colors[i] = CommonUtils.colorWithHexString(color);
                }
                return colors;
            } catch (Exception e) {
            }
        }
        return getDefaultCaptionColors();
    }


    /**
     * Fallback background palette, used by getPhotoBookBgColors when no menu list with colours is
     * available.
     */
    static String[] defaultBgColors = {"#ffffff", "#000000", "#0c2f59", "#a30234", "#faf6db", "#c4b69d", "a8c1c1", "7a7a7a"};

    static String[][] defaultCapColors = {{"#000000", "#7a7a7a", "#c4b69d", "#a8c1c1", "#0c2f59", "#a30234"},
                                          {"#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1", "#a30234"},
                                          {"#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1"},
                                          {"#ffffff", "#faf6db", "#c4b69d", "#a8c1c1", "#000000"},
                                          {"#000000", "#7a7a7a", "#a8c1c1", "#0c2f59", "#a30234"},
                                          {"#ffffff", "#faf6db", "#000000", "#7a7a7a", "#0c2f59", "#a30234"},
                                          {"#ffffff", "#faf6db", "#000000", "#0c2f59", "#a30234"},
                                          {"#ffffff", "#faf6db", "#000000", "#c4b69d", "#0c2f59", "#a30234"}
    };

    /**
     * Converts the first row of defaultCapColors, giving six colour ints.
     */
    public static int[] getDefaultCaptionColors() {
        String[] colorStr = defaultCapColors[0];
        int[] colors = new int[colorStr.length];
        for (int i = 0; i < colorStr.length; i++) {
            colors[i] = CommonUtils.colorWithHexString(colorStr[i]);
        }
        return colors;
    }

    /**
     * Uses commit, so the array is written before this call returns; a null array leaves the
     * stored value untouched.
     */
    private static void setCaptionColorsForNoPngCover(JSONArray colorsArray) {
        if (colorsArray == null) {
            return;
        }
        SharedPreferences sp = PurpleRainApp.getLastInstance().getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(kBookCoverColorsPref, colorsArray.toString());
        editor.commit();
    }

    /**
     * Keeps the object in memory for getBackCoverPreference and also saves it, so a later process
     * can load it before any update.
     */
    private static void setBackCoverPreference(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        lastBackCoverJsonObject = jsonObject;
        saveToSP(kBookBackCoverPref, lastBackCoverJsonObject.toString());
    }

    /**
     * Prefers the in-memory object and otherwise the saved string; Gson returns null for a null
     * string, and any parse error is printed and yields null.
     */
    public static BackCoverConfig getBackCoverPreference() {

        try {
            if (lastBackCoverJsonObject == null) {
                String json = getFromSP(kBookBackCoverPref);
                return GsonUtil.getGsonInstance().fromJson(json, BackCoverConfig.class);
            } else {
                return GsonUtil.getGsonInstance().fromJson(lastBackCoverJsonObject.toString(), BackCoverConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void setExpressShippingOption(boolean hide) {
        PersistData.instance().putBoolean(kHideExpressShipping, hide);
    }

    /**
     * False until update finds hideExpressShipping inside wrendaSpecific.
     */
    public static boolean getExpressShippingOption() {
        return PersistData.instance().getBoolean(kHideExpressShipping, false);
    }

    /**
     * Either local override key forces false whatever the server said; otherwise the server flag
     * applies, false when never stored.
     */
    public static boolean enableCreditCardLuhnCheck() {

        if (PersistData.instance().getBoolean("DisableCCLuhnTest", false) ||
                PersistData.instance().getBoolean("DisableBraintree", false)) {
            return false;
        }

        return PersistData.instance().getBoolean(kCcLuhnTestEnabled, false);
    }

    /**
     * Caption colours of the named background colour, or null when the name does not resolve.
     */
    public static int[] getCatptionColors(String bgname) {
        int[] clrs = null;
        WDBackgroundColor bgColor;
        bgColor = getColorByName(bgname);
        if (bgColor != null) {
            clrs = bgColor.getCaptionColors();
        }
        return clrs;
    }


    private static void setCatptionColors(String backgroundColorName, String catptionColors) {
        SharedPreferences sp = PurpleRainApp.getLastInstance().getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CommonUtils.formatColorString(backgroundColorName), catptionColors);
        editor.commit();
    }

    public static int[] getPatternCatptionColors(String pstr) {
        int[] clrs = null;
        WDBackgroundPattern bgClr;
        bgClr = getPatternByName(pstr);
        if (bgClr != null)
            clrs = bgClr.getCaptionColors();
        return clrs;
    }

    /**
     * The two raster getters return null when the background name is not in the catalogue.
     */
    public static String getRasterColorForBgColor(String bgname) {
        WDBackgroundColor bgColor = getColorByName(bgname);
        if(bgColor != null)
            return bgColor.getRasterColor();
        return null;
    }

    public static String getRasterColorForBgPattern(String bgname) {
        WDBackgroundPattern bgColor = getPatternByName(bgname);
        if(bgColor != null)
            return bgColor.getRasterColor();
        return null;
    }


    private static void setPatternCaptionColors(String pname, String pCaptionColor) {
        SharedPreferences sp = PurpleRainApp.getLastInstance().getSharedPreferences("DevelopPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(String.format("%s_%s", pname, "caption_color"), pCaptionColor);
        editor.apply();
    }


    /**
     * Stored as ints and returned as float; 300 and 180 apply until the server sends ppiLocal or
     * ppiOnline.
     */
    public static float narmailPhotoPPI() {
        return PersistData.instance().getInt(kBookPPILocal, 300);
    }

    public static float onlinePhotoPPI() {
        return PersistData.instance().getInt(kBookPPIOnline, 180);
    }


    public static int showRatingDays() {
        return PersistData.instance().getInt(kShowRateDays, 14);
    }

    /**
     * Defaults of true (false for the gift drawer link) hold only until the first update, which
     * writes false for any missing flag.
     */
    public static boolean showFPLinkInDrawer() {
        return PersistData.instance().getBoolean(kShowFplinkInDrawer, true);
    }

    public static boolean showPTLinkInDrawer() {
        return PersistData.instance().getBoolean(kShowPtlinkInDrawer, true);
    }

    public static boolean showFCLinkInDrawer() {
        return PersistData.instance().getBoolean(kShowFclinkInDrawer, true);
    }

    public static boolean showGiftLinkInDrawer() {
        return PersistData.instance().getBoolean(kShowGiftlinkInDrawer, false);
    }

    public static boolean showPTLinkInMyOrder() {
        return PersistData.instance().getBoolean(kShowPtLinkInMyOrder, true);
    }

    public static boolean showFPLinkInMyOrder() {
        return PersistData.instance().getBoolean(kShowFpLinkInMyOrder, true);
    }

    public static boolean showFCLinkInMyOrder() {
        return PersistData.instance().getBoolean(kShowFcLinkInMyOrder, true);
    }

    public static boolean showInkLinkInMyOrder() {
        return PersistData.instance().getBoolean(kShowInkLinkInMyOrder, true);
    }

    public static boolean showGiftLinkInMyOrder() {
        return PersistData.instance().getBoolean(kShowGiftLinkInMyOrder, true);
    }

    /**
     * Reads the gift my-order link; getFGPCALinkInMyOrder below reads the same key and so returns
     * the same value.
     */
    public static String getGiftLinkInMyOrder() {
        return PersistData.instance().getString(kGiftLinkMyOrder, "");
    }

    public static String getPTLinkInMyOrder() {
        return PersistData.instance().getString(kPtLinkMyOrder, "");
    }

    public static String getFPLinkInMyOrder() {
        return PersistData.instance().getString(kFpLinkMyOrder, "");
    }

    public static String getFCLinkInMyOrder() {
        return PersistData.instance().getString(kFcLinkMyOrder, "");
    }

    public static String getFGPCALinkInMyOrder() {
        return PersistData.instance().getString(kGiftLinkMyOrder, "");
    }

    public static String getInkLinkInMyOrder() {
        return PersistData.instance().getString(kInkLinkMyOrder, "");
    }


    /**
     * Each of these link getters falls back to the locale default from FPLocalize until update has
     * stored a non-empty link.
     */
    public static String getFPLink() {
        return PersistData.instance().getString(kFPlink, FPLocalize.getDefaultFPLinkClassifiedByLocale());
    }

    public static String getInkLink() {
        return PersistData.instance().getString(kInklink, FPLocalize.getDefaultINKLinkClassifiedByLocale());
    }

    public static String getFGLink() {
        return PersistData.instance().getString(kGiftlink, FPLocalize.getDefaultFGLinkClassifiedByLocale());
    }

    public static boolean showInkLinkInDrawer() {
        return PersistData.instance().getBoolean(kShowInklinkInDrawer, true);
    }

    public static String getPTLink() {
        return PersistData.instance().getString(kPtlink, FPLocalize.getDefaultPTLinkClassifiedByLocale());
    }

    public static String getFCLink() {
        return PersistData.instance().getString(kFclink, FPLocalize.getDefaultFCLinkClassifiedByLocale());
    }

    /**
     * Always false in the US; elsewhere, the stored flag, false by default.
     */
    public static boolean is3DSEnabled() {
        return !FPLocalize.isUS() && PersistData.instance().getBoolean(k3DSSwitch, false);
    }

    public static void set3DSEnabled(boolean enabled) {
        PersistData.instance().putBoolean(k3DSSwitch, enabled);
    }

    /**
     * Becomes true the first time refresh8x11Sale runs and nothing in this class resets it.
     */
    private static boolean isPriceTableGotFromServer = false;

    public static boolean isIsPriceTableGotFromServer() {
        return isPriceTableGotFromServer;
    }

    public static String getKlarnaChannel() {
        return PersistData.instance().getString(KBCOrBTKlarnaSwitch, KlarnaChannel);
    }

    public static void setKlarnaChannel(String channel) {
        PersistData.instance().putString(KBCOrBTKlarnaSwitch, channel);
    }

    /**
     * Sets the flag before broadcasting, so receivers of the refresh action already see
     * isIsPriceTableGotFromServer as true.
     */
    private static void refresh8x11Sale() {
        try {
            isPriceTableGotFromServer = true;
            Intent intent = new Intent("action.refresh_8x11_sale");
            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the three listed print types when their foil switch is off; any other print
     * type returns false.
     */
    public static boolean notSupportFoil(WDPhotoBook.PrintType printType) {
        return (printType == WDPhotoBook.PrintType.SquareLargeHard && !SWITCH_ENABLE_12_12) || (printType == WDPhotoBook.PrintType.SquareSmallSoft && !SWITCH_ENABLE_6_6) || (printType == WDPhotoBook.PrintType.LargeHard && !SWITCH_ENABLE_8_11);
    }

    /**
     * Stores the whole object under the current version key with apply; the write finishes in the
     * background.
     */
    private static void savePreference(JSONObject result) {

        if (result == null) {
            return;
        }
        try {
            savedPreference.edit()
                    .putString(getPreferenceSavedKey(), result.toString())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves forward only: NotReady until the first update, LocalReady after a restored copy,
     * ServerReady after server data, and never back from ServerReady.
     */
    public enum PreferenceStatus {
        NotReady,
        LocalReady,
        ServerReady
    }
}
