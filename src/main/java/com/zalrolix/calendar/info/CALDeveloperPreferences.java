/*
 * Holds the app's server-driven configuration in static fields, in several preferences files and
 * in other app managers. A JSON payload is handed to onUpdateSuccess, which calls the private
 * update; update copies switches, links, limits, shipping tables, password rules and calendar
 * settings into fields or persisted stores, may show an in-app message, and then posts a readiness
 * status. Only a payload marked as coming from the server is saved again, under a key built from
 * country, language and a fixed version number. Getters read the static fields or the persisted
 * stores. Background, theme and menu data are cached in memory and reloaded from the preferences
 * file whenever the in-memory copy is null.
 */
package com.zalrolix.calendar.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALColorPatternThemeHelper;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;
import com.zalrolix.calendar.workflow.pages.upsell.CALProductFactory;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one copy of the parsed settings. Each value stays
 * at its field initializer until update has run at least once.
 */
public class CALDeveloperPreferences {
    private static final String TAG = "DeveloperPreferences";
    /**
     * The value is the same file name that saveToSP, getFromSP and the caption-color helpers pass
     * as a literal, so they all read and write one preferences file.
     */
    private static final String DEVELOPER_PREFERENCE_SP_NAME = "CAL_DeveloperPreferences";

    //region Switches
    public static boolean SWITCH_ENABLE_LIVE_CHAT = false;      // default off
    /**
     * The three foil switches are read by notSupportFoil. update rewrites them on every call and
     * falls back to true when the payload has no key for one of them, so a missing key turns foil
     * back on instead of keeping the last server value.
     */
    public static boolean SWITCH_ENABLE_8_11 = true;        // default on
    public static boolean SWITCH_ENABLE_12_12 = true;       // default on
    public static boolean SWITCH_ENABLE_6_6 = true;         // default on
    private static final String kSwitchEnableLivechat = "switch_enable_livechat";
    private static final String kSwitchEnableFoil8_11 = "switch_8x11_foil_cover";
    private static final String kSwitchEnableFoil12_12 = "switch_12x12_foil_cover";
    private static final String kSwitchEnableFoil6_6 = "switch_6x6_foil_cover";

    private static final String k3DSSwitch = "switch_3ds";
    private static final String kEnable_Ampilitude = "switch_amplitude";
    private static final String kClientAppsFlyerDisable = "client_appsflyer_disable";
    private static final String kClientFirebaseDisable = "client_firebase_disable";
    private static final String kServerAppsflyerS2SDisable = "client_appsflyer_s2s_disable";
    private static final String kEmailCheckSwitch = "email_check_switch";
    private static final String kStreetAutoCompleteSwitch = "usstreet_autocomplete_switch";
    private static final String kHideExpressShipping = "hideExpressShipping";
    //endregion

    private static final String kTwapi = "twapi";
    /**
     * update reads an enciphered pair under kTwapi and kTwsec together with the key under kTwkey.
     * It stores the decoded values under the two _txt keys. The same _txt keys also act as
     * plain-text fallbacks inside the payload.
     */
    private static final String kTwsec = "twsec";
    private static final String kTwkey = "twkey";
    private static final String kTwapiTxt = "twapi_txt";
    private static final String kTwsecTxt = "twsec_txt";

    /**
     * Rewritten on every update through JSONUtil.optBoolean with a default of false, so a payload
     * without the key turns the feature off.
     */
    private static final String SEND_TO_FRIEND_SWITCH = "send_to_friend_switch";
    private static boolean sendToFriendSwitchOpen = false;

    private static final String kFoilBurst = "foilburstpng";
    /**
     * Holds whatever update read under kFoilBurst. optString yields an empty string when the key
     * is absent, so after an update this is never null, only empty.
     */
    private static String sFoilBurstPng;
    private static final String kHardCoverUpgradeIconUrls = "hardcover_upgrade_icons";
    /**
     * These two are set only when the hardcover icon object names a choice that resolves to a
     * sub-object. Otherwise they keep earlier values, which are null until the first successful
     * resolution.
     */
    private static String sHardCoverUpgrade_Only10;
    private static String sHardCoverUpgrade_10Off;

    /**
     * Set to true before the first preload is queued, so preLoadBurst runs at most once per
     * process, even if that load later fails.
     */
    private static boolean sIsFoilBurstPreloaded = false;

    //region String Constants
    // -----------------------------------------------------------------------------------------
    // String Constants
    // -----------------------------------------------------------------------------------------
    private static String kMinimalVersion = "MinimalVersion";
    /**
     * Names the payload object whose entries fill tblAddressFieldLimits. The vAddr1 to vAddr4,
     * vZip and vCity strings below are the entry names that getAddressFieldLimit looks up.
     */
    private static String kAddressLimit = "addressLimits";
    private static String vAddr1 = "addr1";
    private static String vAddr2 = "addr2";
    private static String vAddr3 = "addr3";
    private static String vAddr4 = "addr4";
    private static String vZip = "zip";
    private static String vCity = "city";

    /**
     * These two are the keys into tblShipping that getShippingFee uses for lookups. The method
     * name it receives is compared against the CALPBCart constants instead.
     */
    public static String vExpeditedShipping = "epdShipping";
    public static String vStandardShipping = "stdShipping";

    private static String KBCOrBTKlarnaSwitch = "bc_or_bt_klarna_switch";
    private static String KlarnaChannel = "bt";

    /**
     * update reads the shipping estimate with getJSONObject and the blocked zips with
     * getJSONArray, which throw when the key is missing. That throw ends the rest of the update,
     * so both entries are effectively required in every payload.
     */
    private static String kFBYShippingEstimate = "shippingEstimate";
    private static String kFBYWebBlockZips = "blockZips";
    private static String kFBYWebBlockAddresses = "blockAddress";
    private static String KFBYPaymentMethods = "paymentMethods";
    public static String kAccountStates = "states";
    private static String kAccountRadiaReferals = "radialReferals";
    public static String kAccountPreLoadAssetsUrls = "preload";
    public static String kAccountProducts = "products";
    public static String kCcLuhnTestEnabled = "cc_luhn_test_enabled";
    public static String kShowRateDays = "show_rate_days";
    public static String kWriteSmartystreetsLog = "write_smartystreets_log";
    public static String kEnableSmartystreets = "check_smartystreets_api";
    public static String kSmartystreetsFreeformEnable = "smartystreets_freeform_enable";
    public static String kDebugDisableSmartyStreetsFeature = "debug_disable_smartystreets";
    public static String kFontList = "font_list";
    public static String kNoneHoliday = "non_holiday";

    /**
     * Both values are persisted by update. The flag is rewritten on every call, while the banner
     * text changes only when its key is present.
     */
    public static String kIsFridaySaleMydealsBanner = "is_friday_sale_mydeals_banner";
    public static String kFridaySaleMydealsBanner = "friday_sale_mydeals_banner";

    /**
     * Read with optString, so an update whose payload lacks the key leaves an empty string rather
     * than null.
     */
    private static final String KEY_ORDER_AOV = "order_aov";

    /**
     * getRadiaReferals checks this persisted key before it falls back to the list kept in memory
     * by update.
     */
    public static final String DATA_RADIAREFERALS = "radiaReferals";
    /**
     * kBookBackCoverPref is used both as the key inside calendarSpecific and as the storage key.
     * For cover colors, the payload key kBookCoverColors differs from the storage key
     * kBookCoverColorsPref.
     */
    public static final String kBookBackCoverPref = "backcover_preference";
    private static final String kBookCoverColorsPref = "pref_coverTextColors";
    private static final String kBookCoverColors = "coverTextColors";

    // book features
    private static final String kBookMaxPages = "maxPages";
    /**
     * pageMaxNum and pageMinNum read these keys from CALPersistData with built-in defaults. No
     * code in this class writes them.
     */
    private static final String kBookMaxPagesSquare = "maxPagesSquare";
    private static final String kBookMaxPhotos = "maxPhotos";
    private static final String kBookMinPages = "minPages";
    private static final String kBookPPILocal = "ppiLocal";
    private static final String kBookPPIOnline = "ppiOnline";

    // themes, colors, pattern etc.
    private static final String kBackGroundInfo = "background_info";
    /**
     * kColors, kThemes and kPatterns serve as keys inside background_info and also as section
     * names inside the stored menu list.
     */
    private static final String kColors = "colors";
    private static final String kThemes = "themes";
    private static final String kPatterns = "patterns";
    /**
     * These are storage keys in the CAL_DeveloperPreferences file. The in-memory caches
     * bookColors, bookThemes, bookPatterns and menuList are rebuilt from them whenever they are
     * null.
     */
    private static final String kSPMenuList = "CALPhotoBookBgMenuList";
    private static final String kSPBookColors = "CALPhotoBookBgColors";
    private static final String kSPBookThemes = "CALPhotoBookBgThemes";
    private static final String kSPBookPatterns = "CALPhotoBookBgPatterns";
    /**
     * saveBackgroundInfo reads this key from background_info and uses "classic.1" when it is
     * absent.
     */
    private static final String kDefaultThemeKey = "default_theme_key";
    /**
     * getMenuList prefers these square variants for square books, but only when the stored menu
     * list actually contains them.
     */
    private static final String kColorsSquare = "colors_square";
    private static final String kPatternsSquare = "patterns_square";
    private static final String kThemesSquare = "themes_square";

    /**
     * kHolidays is the payload key and kSPHolidays the storage key. saveHolidayInfo writes both
     * the memory copy and the stored copy.
     */
    private static final String kSPHolidays = "CALHolidays";
    private static final String kHolidays = "holidays";
    /**
     * photoSourceArray is the payload key. Its non-empty value is also saved as a string under
     * cached_photo_sources so it can be read back by getCachedPhotoSources.
     */
    private static final String kPhotoSourcesArray = "photoSourceArray";
    private static final String kCached_photo_sources = "cached_photo_sources";

    /**
     * The upload counts default to 2 local and 10 server when nothing has been stored yet.
     */
    public static final String kPreKeyLocalUploadNum = "LocalUploadNum";
    public static final String kPreKeyServerUploadNum = "ServerUploadNum";
    private static final String kTogglePromoCode = "toggle_promo_code";
    private static final String kTogglePCUPromoCode = "pcu_toggle_promo_code";
    private static final String kToggleSSBusinessAddress = "ss_business_address";
    public static final String COUNTRY_LIST = "country_list";
    private static final String kCorrectionalFacilityPage = "correctional_facility_page";

    // Sweep stakes
    private static String sweepStakeTermsUrl;
    /**
     * The sweepstakes switch and URL are overwritten only when their keys are present, so an
     * update without them keeps the previous values.
     */
    private static final String kSweepStakeTermsUrl = "sweepstakes_tou_url";
    private static final String kSweepStakeSwitch = "sweepstakes_tou_switch";
    private static boolean isSweepStakeSwitchOn;

    // Conduct Policy
    private static boolean isConductPolicyOn;
    /**
     * The conduct policy switch and URL follow the same rule: values persist across updates that
     * omit the keys.
     */
    private static String conductPolicyUrl;
    private static final String kConductPolicyTermsUrl = "conduct_policy_url";
    private static final String kConductPolicySwitch = "conduct_policy_switch";

    /**
     * These keys are read from the calendarSpecific sub-object by saveCalendarSpec, not from the
     * top level of the payload.
     */
    private static final String kCalendarSpecific = "calendarSpecific";
    private static final String kCalendarDimensions = "calendarDimensions";
    private static final String kCalendarShow18Month = "show18Month";
    private static final String kCalendarMcShowPrice = "mcShowPrice";
    private static final String kCalendarMyDealsShowPrice = "mydealsShowPrice";
    private static final String kCalendarAddCopyPo = "addCopyPO";
    private static final String kCalendarProductInfo = "calendarProductInfo";

    // Live Chat session timeout duration
    private static final String kLiveChatGroupId = "live_chat_group_id";
    /**
     * Starts at 5 * 60 = 300 and is replaced only when the payload carries
     * live_chat_session_timeout. optInt yields 0 if that value is not numeric.
     */
    public static int live_chat_session_timeout = 5 * 60;

    // links shown in the drawer and in my orders
    public static String kPtlink = "ptlink";
    /**
     * The link URLs are persisted only when non-empty, so older stored links survive a payload
     * that omits them. The show_* flags are rewritten on every update and default to false.
     */
    public static String kFclink = "fclink";
    public static String kFPlink = "fplink";
    public static String kInklink = "inklink";
    public static String kGiftlink = "giftlink";
    public static String kPtLinkMyOrder = "ptlink_my_order";
    public static String kFpLinkMyOrder = "fplink_my_order";
    public static String kInkLinkMyOrder = "inklink_my_order";
    public static String kGiftLinkMyOrder = "giftlink_my_order";
    public static String kFcLinkMyOrder = "fclink_my_order";
    public static String kGetPTMyOrder = "get_pt_my_order";
    public static String kGetFPMyOrder = "get_fp_my_order";
    public static String kGetFCMyOrder = "get_fc_my_order";
    public static String kGetINKMyOrder = "get_ink_my_order";
    public static String kGetGIFTMyOrder = "get_gift_my_order";
    private static String kShowPtlinkInDrawer = "show_ptlink_in_drawer";
    public static String kShowFplinkInDrawer = "show_fplink_in_drawer";
    public static String kShowFclinkInDrawer = "show_fclink_in_drawer";
    public static String kShowInklinkInDrawer = "show_inklink_in_drawer";
    private static String kShowGiftlinkInDrawer = "show_giftlink_in_drawer";
    public static String kShowPtLinkInMyOrder = "show_ptlink_in_my_order";
    public static String kShowFpLinkInMyOrder = "show_fplink_in_my_order";
    public static String kShowInkLinkInMyOrder = "show_inklink_in_my_order";
    public static String kShowFcLinkInMyOrder = "show_fclink_in_my_order";
    public static String kShowGiftLinkInMyOrder = "show_giftlink_in_my_order";

    //In-App msg
    private static String kFBYInAppMsg = "inAppMsg";
    /**
     * The timestamp key appears inside the message object and also serves as the persistent key
     * for the timestamp of the last message shown.
     */
    private static String kFBYInAppMsgTS = "timestamp";
    private static String kFBYInAppMsgTitle = "title";
    private static String kFBYInAppMsgContent = "message";
    private static String kFBYInAppMsgBlock = "block";
    private static String kFBYInAppMsgBtns = "buttons";
    private static String kFBYInAppMsgBtnCancel = "cancelButton";
    private static String kFBYInAppMsgBtnName = "name";
    private static String kFBYInAppMsgBtnURL = "url";

    // -----------------------------------------------------------------------------------------
    //endregion

    // -----------------------------------------------------------------------------------------
    // var
    // -----------------------------------------------------------------------------------------
    static HashSet<CALIDeveloperPreferencesListener> listeners;

    // price and shipping
    static HashMap<String, SortedMap<Integer, Float>> tblShipping;
    /**
     * Maps estimate names such as std, exp, elv_std, elv_exp, elv_extra_days, ovn and elv_ovn to
     * strings shaped like "min-max". getShippingDay splits these strings on "-".
     */
    static HashMap<String, String> tblShippingEstimate;
    /**
     * initUpsellSource clears this map and refills it, so only the most recent source map is kept.
     */
    private static HashMap<String, String> upsellSource = new HashMap<>();

    /**
     * Stays null until an addressLimits object with at least one entry arrives. While it is null,
     * getAddressFieldLimit reports -1.
     */
    static HashMap<String, Integer> tblAddressFieldLimits;
    private static ArrayList<String> tblBlockZips;
    private static ArrayList<JSONObject> tblBlockAddresses;
    private static ArrayList<String> tblPaymentMethods;

    /**
     * Mode 0 is Context.MODE_PRIVATE. This file is separate from CAL_DeveloperPreferences and
     * holds the raw server payload under the versioned key. The initializer runs at class load, so
     * the application instance must already exist by then.
     */
    private static SharedPreferences savedPreference = AppInfo.getApplication().getSharedPreferences("cal_saved_preferences", 0);
    /**
     * The product options list. setSkusWithCountList may trim it, and getDefaultSkus and
     * getSecondSkus read it by position.
     */
    private static List<CALSKU> skus;
    private static String calendarProductName = "calendar";

    /**
     * Set only when the payload carries radialReferals. The list is also passed to
     * ShippingAddressManager.
     */
    private static JSONArray radiaReferals;

    public static boolean isSendToFriendSwitchOpen() {
        return sendToFriendSwitchOpen;
    }

    public static boolean isCraftyClicksSwitchOn() {
        // Both conditions must hold: the server switch must be on and the app must be localized
        // for the UK.
        return switch_crafty_clicks_on && CALFPLocalize.isUK();
    }

    /**
     * update resets this to false whenever the payload lacks switch_crafty_clicks, so the switch
     * never outlives the payload that set it.
     */
    private static boolean switch_crafty_clicks_on = false;

    public static JSONArray getPhotoSources() {
        // Returns the array from the latest update. It is null before the first update and may be
        // empty; only non-empty arrays are cached.
        return photoSources;
    }
    public static JSONArray getCachedPhotoSources() {
        // The default is an empty string, which the JSONArray constructor rejects. So when nothing
        // has been cached, this logs the parse error and returns null.
        String photoSources = CALPersistData.instance().getString(kCached_photo_sources, "");
        try {
            return new JSONArray(photoSources);
        }catch (Exception e) {
            CALMyLog.error(e.toString());
            return null;
        }
    }

    private static JSONArray cancelReasons;
    private static String passwordRequirementErrMsg;
    private static JSONArray passwordRequirement;
    private static JSONObject states = null;
    /**
     * The last raw payload handed to update. It is kept so getPriceTable can parse price entries
     * on demand.
     */
    private static JSONObject lastRequestJsonObject = null;
    /**
     * When set, this in-memory copy takes precedence over the stored string in
     * getBackCoverPreference.
     */
    private static JSONObject lastBackCoverJsonObject = null;

    /**
     * Starts at 4 and is replaced only when passwordRequirementMin is present in the payload.
     */
    public static int passwordRequirementMin = 4;
    public static JSONArray photoSources = null;
    public static String passwordDebug = null;

    private static String orderAov;

    public static String getFoilBurstPng() {
        return sFoilBurstPng;
    }

    public static String getHardCoverUpgrade_Only10() {
        return sHardCoverUpgrade_Only10;
    }

    public static String getHardCoverUpgrade_10Off() {
        return sHardCoverUpgrade_10Off;
    }

    private static final boolean CALENDAR_MC_SHOW_PRICE_DEFAULT = false;
    private static final boolean CALENDAR_MY_DEALS_SHOW_PRICE_DEFAULT = false;
    /**
     * When this is false, setSkusWithCountList drops the second product. saveCalendarSpec changes
     * it only when the payload carries show18Month.
     */
    private static boolean calendarShow18Month = true; // default is on
    private static boolean calendarMcShowPrice = CALENDAR_MC_SHOW_PRICE_DEFAULT;
    private static boolean calendarMyDealsShowPrice = CALENDAR_MY_DEALS_SHOW_PRICE_DEFAULT;

    /**
     * Chooses which price flag calendarShowPrice returns. It also turns off the hidden-page
     * behavior in isHidePDP.
     */
    private static boolean isMcWorkFlow = false;
    private static boolean isHidePDP = false;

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

    public static List<CALSKU> getSkus() {
        return skus;
    }

    public static CALSKU getDefaultSkus() {
        // Returns the first product, or null when the list is missing or empty.
        if (skus != null) {
            if (skus.size() > 0) {
                return skus.get(0);
            }
        }
        return null;
    }

    /**
     * if 18 month calendar is turned off , skus list lenght will be 1
     *
     * @return 18 month calendar
     */
    public static CALSKU getSecondSkus() {
        // Falls back to the first product when only one exists. For example, [A] returns A, [A, B]
        // returns B, and a null list returns null. An empty list gives null through
        // getDefaultSkus.
        if (skus != null) {
            if (skus.size() < 2) {
                return getDefaultSkus();
            }
            return skus.get(1);
        }
        return null;
    }

    public static void setSkus(List<CALSKU> sku) {
        // Stores the list as given, without trimming. Use setSkusWithCountList when the 18 month
        // switch should apply.
        skus = sku;
    }

    public static void setSkusWithCountList(List<CALSKU> sku) {
        // Removes index 1 from the caller's own list when show18Month is off. For example, [A, B,
        // C] becomes [A, C]. Because it reads calendarShow18Month, the result depends on whether
        // update has already run saveCalendarSpec.
        if (!calendarShow18Month && sku.size() >= 2) {
            sku.remove(1);
        }
        skus = sku;
    }

    public static String getCalendarProductName() {
        return calendarProductName;
    }

    public static void setCalendarProductName(String calendarProductName) {
        CALDeveloperPreferences.calendarProductName = calendarProductName;
    }

    public static String getOrderAov() {
        return orderAov;
    }

    private static float version = 1.0f;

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

    public static CALPriceTableEntry getPriceTable(String workflowAndType) {
        // Returns null before the first update, or when CALPriceTableEntry throws while reading
        // the stored payload.
        if (lastRequestJsonObject != null) {
            try {
                return CALPriceTableEntry.getPriceTable(workflowAndType, lastRequestJsonObject);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    public static boolean displayMyDealsSalesBanner() {
        // These two read values that update persisted, so they still work after a restart before
        // any new payload arrives.
        return CALPersistData.instance().getBoolean(kIsFridaySaleMydealsBanner, false);
    }

    public static String getMyDealsSalesBanner() {
        return CALPersistData.instance().getString(kFridaySaleMydealsBanner,"");
    }

    public static int getLocalUploadNumber() {
        // Reads the stored count, which is 2 when nothing was stored. The server copy below
        // defaults to 10.
        return CALPersistData.instance().getInt(kPreKeyLocalUploadNum, 2);
    }

    public static String getOrderNotificationMessage() {
        // Both strings come from app resources, not from the payload.
        return AppInfo.getApplication().getString(R.string.LOCAL_NOTIFICATION_24HOURS_MESSAGE);
    }
    public static String getOrderNotificationTitle() {
        return AppInfo.getApplication().getString(R.string.LOCAL_NOTIFICATION_24HOURS_TITLE);
    }

    public static int getServerUploadNumber() {
        return CALPersistData.instance().getInt(kPreKeyServerUploadNum, 10);
    }

    public static void setLocalUploadNumber(int number) {
        CALPersistData.instance().putInt(kPreKeyLocalUploadNum, number);
    }

    public static void setServerUploadNumber(int number) {
        CALPersistData.instance().putInt(kPreKeyServerUploadNum, number);
    }

    public static boolean getTogglePromoCode() {
        // The promo toggles arrive as integers and are stored as booleans. Only the value 1 turns
        // them on: 1 gives true, while 0 or 2 give false.
        return CALPersistData.instance().getBoolean(kTogglePromoCode, false);
    }

    public static void setTogglePromoCode(int number) {
        CALPersistData.instance().putBoolean(kTogglePromoCode, number == 1);
    }

    public static boolean getPCUTogglePromoCode() {
        return CALPersistData.instance().getBoolean(kTogglePCUPromoCode, false);
    }

    public static void setPCUTogglePromoCode(int number) {
        CALPersistData.instance().putBoolean(kTogglePCUPromoCode, number == 1);
    }

    public static boolean getToggleSsBusinessAddress() {
        // Unlike the promo toggles, this flag is stored as a boolean directly. No code in this
        // class sets it from the payload.
        return CALPersistData.instance().getBoolean(kToggleSSBusinessAddress, false);
    }

    public static void setToggleSsBusinessAddress(boolean toggleSSBusinessAddress) {
        CALPersistData.instance().putBoolean(kToggleSSBusinessAddress, toggleSSBusinessAddress);
    }

    public static int getAddressFieldLimit(FBYAddressFieldType fieldType) {
        // Returns -1 when no limits were received, or when the field has no entry. In the second
        // case get returns null, and unboxing it throws an exception that is swallowed.
        if (tblAddressFieldLimits == null) {
            return -1;
        }

        try {
            switch (fieldType) {
                case FieldAddr1:
                    return tblAddressFieldLimits.get(vAddr1);
                case FieldAddr2:
                    return tblAddressFieldLimits.get(vAddr2);
                case FieldAddr3:
                    return tblAddressFieldLimits.get(vAddr3);
                case FieldAddr4:
                    return tblAddressFieldLimits.get(vAddr4);
                case FieldCity:
                    return tblAddressFieldLimits.get(vCity);
                case FieldZip:
                    return tblAddressFieldLimits.get(vZip);
            }
        } catch (Exception e) {

        }

        return -1;
    }

    public static void setAddressFieldLimit(EditText tv, FBYAddressFieldType fieldType) {
        // Does nothing when the limit is negative, so a field without a configured limit gets no
        // length filter.
        if (tv == null) {
            return;
        }

        try {
            int n = getAddressFieldLimit(fieldType);
            if (n >= 0) {
                // Copies the existing filters so earlier constraints keep applying. Each call
                // appends one more LengthFilter instead of replacing an earlier one, so calling
                // twice leaves two length filters on the field.
                InputFilter[] filters = tv.getFilters();
                InputFilter[] newFilters = null;
                if (filters != null) {
                    newFilters = new InputFilter[filters.length + 1];
                    for (int i = 0; i < filters.length; i++)
                        newFilters[i] = filters[i];
                    newFilters[filters.length] = new InputFilter.LengthFilter(n);
                } else {
                    newFilters = new InputFilter[1];
                    newFilters[0] = new InputFilter.LengthFilter(n);
                }

                tv.setFilters(newFilters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------------------
    // request and save
    // -----------------------------------------------------------------------------------------
    private static String getPreferenceSavedKey() {
        // Uses version 7. Changing this number makes saved payloads written under an older number
        // unreachable through this key.
        return getPreferenceSavedKey(7);
    }

    private static String getPreferenceSavedKey(int version) {
        // Builds a key of the form "developer_preference.json.<country name>.<language>.7", so
        // each country and language pair keeps its own saved payload.
        return String.format(Locale.US, "developer_preference.json.%s.%s.%d", AppInfo.getCountry().getCountryName(),
            AppInfo.getCountry().getCurrentLanguage().getLanguage(), version);
    }

    public static void requestUpdate(CALPhotoBookAPI.APICallBack cb, CALIDeveloperPreferencesListener listener) {
    }

    public static void update(CALIDeveloperPreferencesListener listener) {
    }

    public static void onUpdateSuccess(JSONObject result, CALIDeveloperPreferencesListener listener, boolean isFromServer) {
        // Parses the payload before notifying, so the listener sees the new values when
        // dataReadyNow runs. A null listener is allowed.
        update(result, isFromServer);
        CALUtils.optBoolean(result, kNoneHoliday, false);
        if (listener != null) {
            listener.dataReadyNow();
        }
    }

    public static void onUpdateFailed(JSONObject result, CALIDeveloperPreferencesListener listener) {
        // Changes no state. The listener is still told that data is ready, so callers proceed with
        // whatever values are already loaded.
        if (listener != null) {
            listener.dataReadyNow();
        }
    }

    /**
     * Set by every update. It is null when the payload has no invite_link_rule, which sends every
     * lookup to the locale default.
     */
    private static JSONObject inviteAndEarnRule = null;

    public static String getInviteAndEarnRule(boolean isInvite) {
        // Returns the invite_earn or reward string depending on isInvite. It falls back to the
        // locale default when the rule is missing, the key is absent, or the value cannot be read
        // as a string.
        if (inviteAndEarnRule == null) {
            return getDefaultShareLink();
        } else if (isInvite) {
            if (inviteAndEarnRule.has("invite_earn")) {
                try {
                    return inviteAndEarnRule.getString("invite_earn");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return getDefaultShareLink();
                }
            }
        } else {
            if (inviteAndEarnRule.has("reward")) {
                try {
                    return inviteAndEarnRule.getString("reward");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return getDefaultShareLink();
                }
            }
        }
        return getDefaultShareLink();
    }

    private static String getDefaultShareLink() {
        // Checks locales in a fixed order and returns the first match. If no check matches, it
        // returns an empty string.
        if (CALFPLocalize.isDE()) {
            return "https://links.example/de/share";
        } else if (CALFPLocalize.isES()) {
            return "https://links.example/es/share";
        } else if (CALFPLocalize.isFR()) {
            return "https://links.example/fr/share";
        } else if (CALFPLocalize.isIE()) {
            return "https://links.example/ie/share";
        } else if (CALFPLocalize.isIT()) {
            return "https://links.example/it/share";
        } else if (CALFPLocalize.isNL()) {
            return "https://links.example/nl/share";
        } else if (CALFPLocalize.isPL()) {
            return "https://links.example/pl/share";
        } else if (CALFPLocalize.isBE()) {
            // Belgium is the only locale that splits by language. French gets its own link, while
            // Dutch and every other language share the same link.
            if (CALFPLocalize.isLaunguageNL()) {
                return "https://links.example/be/share";
            } else if (CALFPLocalize.isLaunguageFR()) {
                return "https://links.example/befr/share";
            } else {
                return "https://links.example/be/share";
            }
        } else if (CALFPLocalize.isUK()) {
            return "https://links.example/uk/share";
        } else if (CALFPLocalize.isUS()) {
            return "https://links.example/us/share";
        } else if (CALFPLocalize.isAT()) {
            return "https://links.example/at/share";
        }

        return "";
    }

    private static void update(JSONObject result, boolean isFromServer) {
        if (result != null) {
            // Stored before any parsing, so getPriceTable can use this payload even if a later
            // step throws and aborts the update.
            lastRequestJsonObject = result;

            Log.i("DeveloperPreference", result.toString());

            try {
                // This literal is the same string as kSwitchEnableLivechat. A missing key switches
                // live chat off.
                SWITCH_ENABLE_LIVE_CHAT = CALUtils.optBoolean(result, "switch_enable_livechat", false);

                SWITCH_ENABLE_8_11 = CALUtils.optBoolean(result, kSwitchEnableFoil8_11, true);
                SWITCH_ENABLE_12_12 = CALUtils.optBoolean(result, kSwitchEnableFoil12_12, true);
                SWITCH_ENABLE_6_6 = CALUtils.optBoolean(result, kSwitchEnableFoil6_6, true);

                // For each banner section, a present value is persisted and an absent one is
                // removed. The value must be a JSON object; otherwise optJSONObject returns null,
                // toString throws, and the rest of the update is skipped.
                if (result.has("banners_on_home")) {
                    JSONObject homeBannerJsonObject = result.optJSONObject("banners_on_home");

                    CALPersistData.instance().putString("homeBanner", homeBannerJsonObject.toString());
                } else {
                    CALPersistData.instance().remove("homeBanner");
                }
                if (result.has("banners_on_order_page")) {
                    JSONObject homeBannerJsonObject = result.optJSONObject("banners_on_order_page");

                    CALPersistData.instance().putString("banners_on_order_page", homeBannerJsonObject.toString());
                } else {
                    CALPersistData.instance().remove("banners_on_order_page");
                }
                if (result.has("banners_on_contact_page")) {
                    JSONObject homeBannerJsonObject = result.optJSONObject("banners_on_contact_page");

                    CALPersistData.instance().putString("banners_on_contact_page", homeBannerJsonObject.toString());
                } else {
                    CALPersistData.instance().remove("banners_on_contact_page");
                }
                // The broadcast goes out after all three banner sections have been stored, so
                // receivers read the updated values.
                Intent intent = new Intent();
                // set intend Action
                intent.setAction("showHomeBanner");

                // send the Broadcast using Local Broadcast Manager
                LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);

                // list of cancelling reasons from server
                cancelReasons = result.optJSONArray("list_cancel_reason");

                // Unlike cancelReasons just above, which becomes null when its key is absent, the
                // password rules keep their previous values unless their keys are present.
                if (result.has("passwordRequirement")) {
                    passwordRequirement = result.optJSONArray("passwordRequirement");
                }

                result.optJSONObject("sliders");

                if (result.has("passwordRequirementErrMsg")) {
                    passwordRequirementErrMsg = result.optString("passwordRequirementErrMsg");
                }

                if (result.has("passwordRequirementMin")) {
                    passwordRequirementMin = result.optInt("passwordRequirementMin");
                }

                // Runs only when all three entries are present. Each value is decrypted with the
                // shared key, and each exception type is reported by name. A failed decryption
                // leaves the value null, which triggers the plain-text fallback below.
                if (result.has(kTwapi) && result.has(kTwsec) && result.has(kTwkey)) {
                    String encipher_api = result.optString(kTwapi);
                    String encipher_sec = result.optString(kTwsec);
                    String key = result.optString(kTwkey);
                    String twapi = null;
                    try {
                        twapi = CryptoTools.AESDecrypt(encipher_api, key);
                    } catch (InvalidKeyException e) {
                        CALTrackerHelper.sendExceptionToFirebase("InvalidKeyException", true);
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        CALTrackerHelper.sendExceptionToFirebase("IllegalBlockSizeException", true);
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        CALTrackerHelper.sendExceptionToFirebase("BadPaddingException", true);
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        CALTrackerHelper.sendExceptionToFirebase("InvalidAlgorithmParameterException", true);
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        CALTrackerHelper.sendExceptionToFirebase("NoSuchPaddingException", true);
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        CALTrackerHelper.sendExceptionToFirebase("NoSuchAlgorithmException", true);
                        e.printStackTrace();
                    }
                    String twsec = null;
                    try {
                        //use AES dec
                        twsec = CryptoTools.AESDecrypt(encipher_sec, key);

                    } catch (InvalidKeyException e) {
                        CALTrackerHelper.sendExceptionToFirebase("InvalidKeyException", true);
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        CALTrackerHelper.sendExceptionToFirebase("IllegalBlockSizeException", true);
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        CALTrackerHelper.sendExceptionToFirebase("BadPaddingException", true);
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        CALTrackerHelper.sendExceptionToFirebase("InvalidAlgorithmParameterException", true);
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        CALTrackerHelper.sendExceptionToFirebase("NoSuchPaddingException", true);
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        CALTrackerHelper.sendExceptionToFirebase("NoSuchAlgorithmException", true);
                        e.printStackTrace();
                    }

                    // optString returns an empty string when the plain-text key is also absent, so
                    // a value can still be empty after this fallback.
                    if (TextUtils.isEmpty(twapi)) {
                        twapi = result.optString(kTwapiTxt);
                    }
                    if (TextUtils.isEmpty(twsec)) {
                        twsec = result.optString(kTwsecTxt);
                    }
                    // Only non-empty results are stored, so a payload that cannot be decrypted
                    // does not wipe values stored by an earlier update.
                    if (!TextUtils.isEmpty(twapi)) {
                        CALPersistData.instance().putString(kTwapiTxt, twapi);
                    }
                    if (!TextUtils.isEmpty(twsec)) {
                        CALPersistData.instance().putString(kTwsecTxt, twsec);
                    }

                }

                if (result.has("live_chat_session_timeout")) {
                    live_chat_session_timeout = result.optInt("live_chat_session_timeout");
                }

                // Becomes tblShipping further down. Nothing between here and that assignment adds
                // entries to it.
                HashMap<String, SortedMap<Integer, Float>> tmpShipping = new HashMap<String, SortedMap<Integer, Float>>();

                // These visibility flags are rewritten on every update with a default of false, so
                // omitting a key hides that link.
                CALPersistData.instance().putBoolean(kShowPtlinkInDrawer, CALUtils.optBoolean(result, kShowPtlinkInDrawer, false));
                CALPersistData.instance().putBoolean(kShowFplinkInDrawer, CALUtils.optBoolean(result, kShowFplinkInDrawer, false));
                CALPersistData.instance().putBoolean(kShowFclinkInDrawer, CALUtils.optBoolean(result, kShowFclinkInDrawer, false));
                CALPersistData.instance().putBoolean(kShowInklinkInDrawer, CALUtils.optBoolean(result, kShowInklinkInDrawer, false));
                CALPersistData.instance().putBoolean(kShowGiftlinkInDrawer, CALUtils.optBoolean(result, kShowGiftlinkInDrawer, false));
                CALPersistData.instance().putBoolean(kShowPtLinkInMyOrder, CALUtils.optBoolean(result, kShowPtLinkInMyOrder, false));
                CALPersistData.instance().putBoolean(kShowFpLinkInMyOrder, CALUtils.optBoolean(result, kShowFpLinkInMyOrder, false));
                CALPersistData.instance().putBoolean(kShowInkLinkInMyOrder, CALUtils.optBoolean(result, kShowInkLinkInMyOrder, false));
                CALPersistData.instance().putBoolean(kShowFcLinkInMyOrder, CALUtils.optBoolean(result, kShowFcLinkInMyOrder, false));
                CALPersistData.instance().putBoolean(kShowGiftLinkInMyOrder, CALUtils.optBoolean(result, kShowGiftLinkInMyOrder, false));

                if (result.has(kLiveChatGroupId)) {
                    CALPersistData.instance().putString(kLiveChatGroupId, result.optString(kLiveChatGroupId));
                }

                // Each URL is stored only when present and non-empty, so earlier URLs remain when
                // a payload leaves them out.
                if (result.has(kPtlink) && !TextUtils.isEmpty(result.optString(kPtlink))) {
                    CALPersistData.instance().putString(kPtlink, result.optString(kPtlink));
                }
                if (result.has(kFclink) && !TextUtils.isEmpty(result.optString(kFclink))) {
                    CALPersistData.instance().putString(kFclink, result.optString(kFclink));
                }
                if (result.has(kFPlink) && !TextUtils.isEmpty(result.optString(kFPlink))) {
                    CALPersistData.instance().putString(kFPlink, result.optString(kFPlink));
                }
                if (result.has(kInklink) && !TextUtils.isEmpty(result.optString(kInklink))) {
                    CALPersistData.instance().putString(kInklink, result.optString(kInklink));
                }
                if (result.has(kGiftlink) && !TextUtils.isEmpty(result.optString(kGiftlink))) {
                    CALPersistData.instance().putString(kGiftlink, result.optString(kGiftlink));
                }

                if (result.has(kPtLinkMyOrder) && !TextUtils.isEmpty(result.optString(kPtLinkMyOrder))) {
                    CALPersistData.instance().putString(kPtLinkMyOrder, result.optString(kPtLinkMyOrder));
                }
                if (result.has(kFpLinkMyOrder) && !TextUtils.isEmpty(result.optString(kFpLinkMyOrder))) {
                    CALPersistData.instance().putString(kFpLinkMyOrder, result.optString(kFpLinkMyOrder));
                }
                if (result.has(kInkLinkMyOrder) && !TextUtils.isEmpty(result.optString(kInkLinkMyOrder))) {
                    CALPersistData.instance().putString(kInkLinkMyOrder, result.optString(kInkLinkMyOrder));
                }
                if (result.has(kGiftLinkMyOrder) && !TextUtils.isEmpty(result.optString(kGiftLinkMyOrder))) {
                    CALPersistData.instance().putString(kGiftLinkMyOrder, result.optString(kGiftLinkMyOrder));
                }
                if (result.has(kFcLinkMyOrder) && !TextUtils.isEmpty(result.optString(kFcLinkMyOrder))) {
                    CALPersistData.instance().putString(kFcLinkMyOrder, result.optString(kFcLinkMyOrder));
                }
                if (result.has(kGetPTMyOrder) && !TextUtils.isEmpty(result.optString(kGetPTMyOrder))) {
                    CALPersistData.instance().putString(kGetPTMyOrder, result.optString(kGetPTMyOrder));
                }
                if (result.has(kGetFPMyOrder) && !TextUtils.isEmpty(result.optString(kGetFPMyOrder))) {
                    CALPersistData.instance().putString(kGetFPMyOrder, result.optString(kGetFPMyOrder));
                }
                if (result.has(kGetFCMyOrder) && !TextUtils.isEmpty(result.optString(kGetFCMyOrder))) {
                    CALPersistData.instance().putString(kGetFCMyOrder, result.optString(kGetFCMyOrder));
                }
                if (result.has(kGetINKMyOrder) && !TextUtils.isEmpty(result.optString(kGetINKMyOrder))) {
                    CALPersistData.instance().putString(kGetINKMyOrder, result.optString(kGetINKMyOrder));
                }
                if (result.has(kGetGIFTMyOrder) && !TextUtils.isEmpty(result.optString(kGetGIFTMyOrder))) {
                    CALPersistData.instance().putString(kGetGIFTMyOrder, result.optString(kGetGIFTMyOrder));
                }

                // getInt throws when the value is not numeric, which aborts the rest of the
                // update. The toggles below use optInt and do not abort.
                if (result.has(kPreKeyLocalUploadNum)) {
                    setLocalUploadNumber(result.getInt(kPreKeyLocalUploadNum));
                }
                if (result.has(kPreKeyServerUploadNum)){
                    setServerUploadNumber(result.getInt(kPreKeyServerUploadNum));
                }
                if (result.has(kTogglePromoCode)){
                    setTogglePromoCode(result.optInt(kTogglePromoCode, 0));
                }
                // The PCU promo toggle is reset to off when its key is absent, while
                // kTogglePromoCode above keeps its stored value in that case.
                if (result.has(kTogglePCUPromoCode)) {
                    setPCUTogglePromoCode(result.optInt(kTogglePCUPromoCode, 0));
                } else {
                    setPCUTogglePromoCode(0);
                }
                if (result.has(kCalendarSpecific)) {
                    // Receives the whole payload, because saveCalendarSpec looks up
                    // calendarSpecific itself.
                    saveCalendarSpec(result);
                }
                // Required: a missing key throws here. Each entry is copied as a string, for
                // example "std" mapped to "3-5", and getShippingDay later parses these strings.
                JSONObject specJSON = result.getJSONObject(kFBYShippingEstimate);
                tblShippingEstimate = new HashMap<String, String>();

                JSONArray names = specJSON.names();
                for (int i = 0; i < names.length(); i++) {
                    String key = (String) names.get(i);
                    String valueString = specJSON.getString(key);

                    tblShippingEstimate.put(key, valueString);
                }

                if (result.has(kAddressLimit)) {
                    try {
                        JSONObject addressLimitJson = result.getJSONObject(kAddressLimit);
                        // Replaces the table only when the object has at least one entry, so an
                        // empty object keeps the previous limits.
                        if (addressLimitJson != null && addressLimitJson.length() > 0) {
                            tblAddressFieldLimits = new HashMap<String, Integer>();
                            JSONArray limitNames = addressLimitJson.names();
                            for (int i = 0; i < limitNames.length(); i++) {
                                try {
                                    String key = (String) limitNames.get(i);
                                    // Integer.decode accepts decimal, hex and octal forms. For
                                    // example, "40", "0x28" and "050" all give 40. A bad entry is
                                    // reported with step "1" and skipped without affecting the
                                    // other entries.
                                    Integer hexD = Integer.decode(addressLimitJson.getString(key));
                                    tblAddressFieldLimits.put(key, hexD);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendExceptionToGA(e, "1");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendExceptionToGA(e, "2");
                    }
                }

                // block zip
                JSONArray jsonArrayBlockZips = result.getJSONArray(kFBYWebBlockZips);
                // Rebuilt from scratch on each update, so zips left out of a new payload stop
                // being blocked.
                tblBlockZips = new ArrayList<String>();
                for (int i = 0; i < jsonArrayBlockZips.length(); i++) {
                    String zip = jsonArrayBlockZips.getString(i);
                    tblBlockZips.add(zip);
                }

                if (result.has(COUNTRY_LIST)) {
                    try {
                        // Kept in counrtyList and passed to ShippingAddressManager. If that call
                        // throws, the manager's list is cleared by passing null.
                        counrtyList = result.optJSONObject(COUNTRY_LIST);
                        ShippingAddressManager.getInstance().setCountryList(counrtyList);
                    } catch (Exception e) {
                        ShippingAddressManager.getInstance().setCountryList(null);
                    }
                }

                // block address
                JSONArray jsonArrayBlockAddress = result.optJSONArray(kFBYWebBlockAddresses);
                // Replaced only when an array is present. Each element must be an object;
                // otherwise getJSONObject throws and the rest of the update stops.
                if (jsonArrayBlockAddress != null) {
                    tblBlockAddresses = new ArrayList<JSONObject>();
                    for (int i = 0; i < jsonArrayBlockAddress.length(); i++) {
                        JSONObject address = jsonArrayBlockAddress.getJSONObject(i);
                        tblBlockAddresses.add(address);
                    }
                }

                if (result.has(KFBYPaymentMethods)) {
                    JSONArray jsonArrayPayments = result.optJSONArray(KFBYPaymentMethods);
                    tblPaymentMethods = new ArrayList<String>();
                    // Names are lowercased. A key whose value is not an array leaves an empty list
                    // rather than the previous one.
                    for (int i = 0; jsonArrayPayments != null && i < jsonArrayPayments.length(); i++) {
                        String payment = jsonArrayPayments.getString(i);
                        payment = payment.toLowerCase();
                        tblPaymentMethods.add(payment);
                    }
                }

                if (result.has(kAccountProducts)) {
                    try {
                        JSONObject products = result.getJSONObject(kAccountProducts);
                        // Errors from the product update are swallowed, so a bad products object
                        // does not stop the rest of the update.
                        CALProductFactory.getInstance().updateSKUMap(products);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("pb_autocomplete_on")) {
                    result.optInt("pb_autocomplete_on");
                }

                if (result.has(kCcLuhnTestEnabled)) {
                    CALPersistData.instance().putBoolean(kCcLuhnTestEnabled, CALUtils.optBoolean(result, kCcLuhnTestEnabled, false));
                }

                if (result.has(kShowRateDays)) {
                    // Written only when the key is present. The value 14 is used only if that
                    // value is not an integer.
                    CALPersistData.instance().putInt(kShowRateDays, result.optInt(kShowRateDays, 14));
                }
                if (result.has(kFridaySaleMydealsBanner)) {
                    CALPersistData.instance().putString(kFridaySaleMydealsBanner, result.optString(kFridaySaleMydealsBanner));
                    getMyDealsSalesBanner();
                }
                // Rewritten on every update and false when the key is absent. The following call
                // only reads the stored value back and ignores the result.
                CALPersistData.instance().putBoolean(kIsFridaySaleMydealsBanner, CALUtils.optBoolean(result, kIsFridaySaleMydealsBanner, false));
                displayMyDealsSalesBanner();
                if (result.has("address_validation_action")) {
                    ShippingAddressManager.getInstance().setAddressValidationMap(result.optJSONObject("address_validation_action"));
                }
                // Both address-check settings are rewritten on every update and default to true.
                CALPersistData.instance().putBoolean(kWriteSmartystreetsLog, CALUtils.optBoolean(result, kWriteSmartystreetsLog, true));
                CALPersistData.instance().putBoolean(kEnableSmartystreets, CALUtils.optBoolean(result, kEnableSmartystreets, true));
                if (result.has("address_validation_dpv")) {
                    ShippingAddressManager.getInstance().setAddressValidationDpvMap(result.optJSONObject("address_validation_dpv"));
                }
                if (result.has(kHardCoverUpgradeIconUrls)) {
                    try {
                        JSONObject hardcoverUpgradeIconUrls = result.optJSONObject(kHardCoverUpgradeIconUrls);
                        // The object's choice entry names a sibling entry, for example {"choice":
                        // "a", "a": {"only": u1, "off": u2}}. The only and off strings of that
                        // sibling fill the two hardcover icon fields.
                        if (hardcoverUpgradeIconUrls.has("choice")) {
                            String choice = hardcoverUpgradeIconUrls.optString("choice");
                            if (!TextUtils.isEmpty(choice) && hardcoverUpgradeIconUrls.has(choice)) {
                                JSONObject choiceIconUrls = hardcoverUpgradeIconUrls.optJSONObject(choice);
                                if (choiceIconUrls != null) {
                                    sHardCoverUpgrade_Only10 = choiceIconUrls.optString("only");
                                    sHardCoverUpgrade_10Off = choiceIconUrls.optString("off");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Assigns and tests in one step. An absent key yields an empty string, which skips
                // the preload.
                if (!TextUtils.isEmpty(sFoilBurstPng = result.optString(kFoilBurst))) {
                    preLoadBurst(sFoilBurstPng);
                }

                // isReady requires both this map and CALPrice to be ready, so the price table is
                // initialized right after the map is set.
                tblShipping = tmpShipping;
                CALPrice.initPriceTable(result);

                if (result.has(kAccountRadiaReferals)) {
                    // getJSONArray throws when the value is not an array, which ends the update
                    // before the in-app message and later sections are read.
                    radiaReferals = result.getJSONArray(kAccountRadiaReferals);
                    ShippingAddressManager.getInstance().setKnowFromList(radiaReferals);
                }

                // inApp msg
                if (result.has(kFBYInAppMsg)) {
                    try {
                        JSONObject inAPPMsgJSON = result.getJSONObject(kFBYInAppMsg);
                        String serverTimestampStr = "0";
                        // The default "0" means the first message ever received is shown when its
                        // timestamp is positive.
                        String localTimestampStr = CALPersistData.instance().getString(kFBYInAppMsgTS, serverTimestampStr);
                        serverTimestampStr = inAPPMsgJSON.getString(kFBYInAppMsgTS);
                        boolean isBlockMsg = false;

                        if (inAPPMsgJSON.has(kFBYInAppMsgBlock) && inAPPMsgJSON.getBoolean(kFBYInAppMsgBlock)) {
                            isBlockMsg = true;
                        }

                        // only a newer or blocking message is shown
                        if (Long.parseLong(serverTimestampStr) > Long.parseLong(localTimestampStr) || isBlockMsg) {
                            // The timestamp is stored before the dialog is built. For example,
                            // with "100" stored and "150" received, the message is shown and "150"
                            // is stored, so the next payload with "150" shows nothing unless the
                            // message is blocking. A non-numeric timestamp throws and is reported
                            // with step "5".
                            CALPersistData.instance().putString(kFBYInAppMsgTS, serverTimestampStr);

                            JSONArray btns = inAPPMsgJSON.getJSONArray(kFBYInAppMsgBtns);
                            // One slot is added for the cancel button, whose name fills the last
                            // position.
                            int countBtns = btns.length() + 1;
                            String[] btnNames = new String[countBtns];
                            // The last URL slot is never filled, so choosing the cancel item opens
                            // nothing.
                            final String[] btnURLs = new String[btns.length() + 1];
                            for (int i = 0; i < btns.length(); i++) {
                                btnNames[i] = btns.getJSONObject(i).getString(kFBYInAppMsgBtnName);
                                btnURLs[i] = btns.getJSONObject(i).getString(kFBYInAppMsgBtnURL);
                            }
                            btnNames[btns.length()] = inAPPMsgJSON.getString(kFBYInAppMsgBtnCancel);

                            final boolean finalIsBlockMsg = isBlockMsg;
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CALActivity.getContext());
                            alertDialogBuilder.setCancelable(false);
                            // With up to three buttons, the cancel name goes on the negative
                            // button, the first entry on the positive button, and the second entry
                            // on the neutral button. For example, two buttons plus cancel gives
                            // countBtns 3 and uses all three slots.
                            if (countBtns <= 3) {
                                alertDialogBuilder.setTitle(inAPPMsgJSON.getString(kFBYInAppMsgTitle));
                                alertDialogBuilder.setMessage(inAPPMsgJSON.getString(kFBYInAppMsgContent));
                                alertDialogBuilder.setNegativeButton(btnNames[countBtns - 1], new CALInAppMsgDialogInterface(finalIsBlockMsg));
                                if (countBtns >= 2) {
                                    alertDialogBuilder.setPositiveButton(btnNames[0], new CALInAppMsgDialogInterface(btnURLs[0]));
                                }
                                if (countBtns == 3) {
                                    alertDialogBuilder.setNeutralButton(btnNames[1], new CALInAppMsgDialogInterface(btnURLs[1]));
                                }
                            } else {
                                // With more than three buttons, the entries are shown as a list
                                // below the message, and no title is set.
                                alertDialogBuilder.setMessage(inAPPMsgJSON.getString(kFBYInAppMsgContent));
                                alertDialogBuilder.setItems(btnNames, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (btnURLs[which] != null) {
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(btnURLs[which]));
                                                try {
                                                    CALActivity.getContext().startActivity(i);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    sendExceptionToGA(e, "3");
                                                }
                                            }
                                            // Choosing the last item, which is cancel, ends the
                                            // process when the message is blocking.
                                            if (which == btnURLs.length - 1 && finalIsBlockMsg) {
                                                System.exit(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            sendExceptionToGA(e, "4");
                                        }
                                    }
                                });
                            }

                            // Building happens here, but showing is posted to run on the main
                            // thread.
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                public void run() { alertDialogBuilder.create().show(); }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendExceptionToGA(e, "5");
                    }
                }

                if (result.has(kPhotoSourcesArray)) {
                    // Assigned even when empty or null. Only a non-empty array is cached and
                    // forwarded to FPLib.
                    photoSources = result.optJSONArray(kPhotoSourcesArray);
                    if (photoSources != null && photoSources.length() >= 1) {
                        CALPersistData.instance().putString(kCached_photo_sources, photoSources.toString());
                        FPLib.getInstance().updatePhotoSources(photoSources);
                    }
                }
                if (result.has(kAccountStates)) {
                    // getJSONObject throws when the value is not an object, which skips every step
                    // that follows.
                    ShippingAddressManager.getInstance().setStateList(result.getJSONObject(kAccountStates));
                }

                if(result.has("switch_crafty_clicks")){
                    switch_crafty_clicks_on = CALUtils.optBoolean(result,"switch_crafty_clicks", false);
                }else{
                    switch_crafty_clicks_on = false;
                }

                orderAov = result.optString(KEY_ORDER_AOV);
                sendToFriendSwitchOpen = JSONUtil.optBoolean(result, SEND_TO_FRIEND_SWITCH, false);

                if(result.has(kSweepStakeSwitch)) {
                    isSweepStakeSwitchOn = CALUtils.optBoolean(result, kSweepStakeSwitch, false);
                }
                if(result.has(kSweepStakeTermsUrl)) {
                    sweepStakeTermsUrl = result.getString(kSweepStakeTermsUrl);
                }
                if(result.has(kConductPolicySwitch)) {
                    isConductPolicyOn = CALUtils.optBoolean(result, kConductPolicySwitch, false);
                }
                if(result.has(kConductPolicyTermsUrl)) {
                    conductPolicyUrl = result.getString(kConductPolicyTermsUrl);
                }

                //saved copy from invite-link-rule
                inviteAndEarnRule = result.optJSONObject("invite_link_rule");

                if (result.has(kCorrectionalFacilityPage)) {
                    ShippingAddressManager.getInstance().setCorrectionalFacilityData(result.optJSONObject(kCorrectionalFacilityPage));
                }
                // The status never goes back from ServerReady, so a later local load cannot
                // downgrade it. postValue delivers the change asynchronously to observers.
                if (PreferenceStatus.ServerReady != preferenceStatus.getValue()) {
                    preferenceStatus.postValue(isFromServer ? PreferenceStatus.ServerReady : PreferenceStatus.LocalReady);
                }
                // Only server payloads are saved, so replaying the saved copy with isFromServer
                // false does not rewrite it.
                if (isFromServer) {
                    savePreference(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendExceptionToGA(e, "root");
            }
        }
    }

    /**
     * Starts as NotReady. update is the only place that changes it.
     */
    private static final MutableLiveData<PreferenceStatus> preferenceStatus = new MutableLiveData<>(PreferenceStatus.NotReady);

    public static LiveData<PreferenceStatus> getPreferenceStatus() {
        return preferenceStatus;
    }

    private static void sendExceptionToGA(Exception e, String step){
        if(e != null) {
            String msg = "";
            // Reports the top stack frame as "file | method | line | message", with step telling
            // which part of update failed.
            StackTraceElement ele = e.getStackTrace()[0];
            if (ele != null) {
                msg = String.format("%s | %s | %s | %s", ele.getFileName(), ele.getMethodName(), ele.getLineNumber(), e.getMessage());
            }
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "get preferences", "update " + step, msg, 1L);
        }
    }

    public static JSONArray getRadiaReferals() {
        try {
            // A non-empty persisted string under DATA_RADIAREFERALS takes precedence. If it is
            // missing or unparsable, the list kept by update is returned.
            String radiaReferalsStr = CALPersistData.instance().getString(DATA_RADIAREFERALS, null);
            if (radiaReferalsStr != null && !radiaReferalsStr.isEmpty()) {
                return new JSONArray(radiaReferalsStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return radiaReferals;
    }

    public static float getVersion() {
        return version;
    }

    private static boolean isPriceTableGotFromServer = false;

    public static ArrayList<String> getBlockZips() {
        return tblBlockZips;
    }

    public static ArrayList<JSONObject> getBlockAddresses() {

        return tblBlockAddresses;
    }

    public static float getShippingFee(String shippingMethods, int weight) {
        // Returns -1.0 before prices and the shipping map are ready, and 1.0 when the method has
        // no table.
        if (!isReady()) {  // no config
            return -1.0f;
        }

        TreeMap<Integer, Float> tree = null;
        // The input is compared case-insensitively with the CALPBCart names, but the lookup uses
        // this class's own keys. Map values must be TreeMap instances for the cast to succeed.
        if (shippingMethods.compareToIgnoreCase(CALPBCart.vStandardShipping) == 0) {
            tree = (TreeMap<Integer, Float>) tblShipping.get(vStandardShipping);
        } else if (shippingMethods.compareToIgnoreCase(CALPBCart.vExpeditedShipping) == 0) {
            tree = (TreeMap<Integer, Float>) tblShipping.get(vExpeditedShipping);
        }

        if (tree == null) { // no table for shipping type
            return 1.0f;
        }

        // Picks the smallest weight step that is at least the given weight. For example, with
        // steps {1: 2.0, 5: 4.5, 10: 7.0}, weight 3 gives 4.5, weight 10 gives 7.0, and weight 12
        // matches nothing and returns 0.0.
        int targetWeight = Integer.MAX_VALUE;
        float price = 0.0f;

        // smallest weight step that covers the given weight
        if (tree.size() > 0) {
            tree.get(0);
            for (int spotWeight : tree.keySet()) {
                if (spotWeight >= weight) {
                    if (spotWeight < targetWeight) {
                        targetWeight = spotWeight;
                        price = tree.get(spotWeight);
                    }
                }
            }
        }

        return price;
    }

    public static int getShippingDay(FBYShippingDayType dayRangeType) {
        // Each entry is a "min-max" string. A missing std, exp, ovn entry, a short range or a
        // non-number throws inside the try, and the method returns -1.
        if (tblShippingEstimate == null) {
            return -1;
        }

        try {
            String std = tblShippingEstimate.get("std");
            String[] stds = null;
            if (!TextUtils.isEmpty(std)) {
                stds = std.split("-");
            }
            String exp = tblShippingEstimate.get("exp");
            String[] exps = null;
            if (!TextUtils.isEmpty(exp)) {
                exps = exp.split("-");
            }

            String elv_std = tblShippingEstimate.get("elv_std");
            String[] elv_stds = null;
            if (elv_std != null && !elv_std.isEmpty()) {
                elv_stds = elv_std.split("-");
            } else {
                // The elv ranges fall back to 5-10 and 7-12 when missing or empty. The overnight
                // elv range falls back to 2-5 further down.
                elv_stds = new String[] {"5", "10"};
            }

            String elv_exp = tblShippingEstimate.get("elv_exp");
            String[] elv_exps = null;
            if (elv_exp != null && !elv_exp.isEmpty()) {
                elv_exps = elv_exp.split("-");
            } else {
                elv_exps = new String[] {"7", "12"};
            }

            // The extra day count falls back to "7" only when the key is absent. A present but
            // non-numeric value returns -1.
            String elv_extra_day = "7";
            if (tblShippingEstimate.containsKey("elv_extra_days")) {
                elv_extra_day = tblShippingEstimate.get("elv_extra_days");
            }

            String exps_ovn[] = null;
            if (tblShippingEstimate.containsKey("ovn")) {
                String exps_ovn_str = tblShippingEstimate.get("ovn");
                exps_ovn = exps_ovn_str.split("-");
            }

            String exps_elv_ovn[] = null;
            if (tblShippingEstimate.containsKey("elv_ovn")) {
                String exps_ovn_str = tblShippingEstimate.get("elv_ovn");
                exps_elv_ovn = exps_ovn_str.split("-");
            }

            if (exps_elv_ovn == null) {
                exps_elv_ovn = new String[] {"2", "5"};
            }

            switch (dayRangeType) {
                case FBYShippingDayStdMin:
                    return Integer.parseInt(stds[0]);
                case FBYShippingDayStdMax:
                    return Integer.parseInt(stds[1]);
                case FBYShippingDayExpMin:
                    return Integer.parseInt(exps[0]);
                case FBYShippingDayExpMax:
                    return Integer.parseInt(exps[1]);

                case FBYShippingDayElvStdMin:
                    return Integer.parseInt(elv_stds[0]);
                case FBYShippingDayElvStdMax:
                    return Integer.parseInt(elv_stds[1]);
                case FBYShippingDayElvExpMin:
                    return Integer.parseInt(elv_exps[0]);
                case FBYShippingDayElvExpMax:
                    return Integer.parseInt(elv_exps[1]);
                case FBYShippingDayElvExtraDay:
                    return Integer.parseInt(elv_extra_day);
                case FBYShippingDayOvnMin:
                    return Integer.valueOf(exps_ovn[0]);
                case FBYShippingDayOvnMax:
                    return Integer.valueOf(exps_ovn[1]);
                case FBYShippingDayElvOvnMin:
                    return Integer.valueOf(exps_elv_ovn[0]);
                case FBYShippingDayElvOvnMax:
                    return Integer.valueOf(exps_elv_ovn[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static boolean isReady() {
        // Both the price table and the shipping map must be ready. getShippingFee checks this
        // first.
        return CALPrice.isPriceReady() && tblShipping != null;
    }

    public static int pageMaxNum(boolean isSquare) {
        if (isSquare) {
            // Square books default to 180 pages in the US and 150 elsewhere. Other books default
            // to 160 pages.
            return CALPersistData.instance().getInt(kBookMaxPagesSquare, CALFPLocalize.isUS() ? 180 : 150);
        }
        return CALPersistData.instance().getInt(kBookMaxPages, 160);
    }

    public static int pageMaxNumWithCover(boolean isSquare) {
        // Adds one for the cover. For example, a stored maximum of 160 gives 161.
        return pageMaxNum(isSquare) + 1;
    }

    public static int pageMinNum() {
        return CALPersistData.instance().getInt(kBookMinPages, 20);
    }

    public static ArrayList<String> getPaymentMethods() {
        return tblPaymentMethods;
    }

    private static JSONObject bookPatterns = null;
    private static JSONObject bookColors = null;
    private static JSONObject bookThemes = null;
    private static JSONObject menuList = null;
    private static JSONArray calendarHolidays = null;
    private static String defaultCalendarThemeId = null;

    public static boolean notSupportFoil(CALPhotoBook.PrintType printType) {
        // Returns true when the print type's foil switch is off. Types with no switch always
        // return false.
        return (printType == CALPhotoBook.PrintType.SquareLargeHard && !SWITCH_ENABLE_12_12)
            || (printType == CALPhotoBook.PrintType.SquareSmallSoft && !SWITCH_ENABLE_6_6)
            || (printType == CALPhotoBook.PrintType.LargeHard && !SWITCH_ENABLE_8_11);
    }

    /**
     * Status moves from NotReady to LocalReady or ServerReady. Once it reaches ServerReady, update
     * never changes it again.
     */
    public enum PreferenceStatus {
        NotReady, LocalReady, ServerReady,
    }

    /**
     * Used by getPhotoBookBgColors when no menu list with a colors section is available.
     */
    static String[] defaultBgColors = new String[]{"#ffffff", "#000000", "#0c2f59", "#a30234", "#faf6db", "#c4b69d", "a8c1c1", "7a7a7a"};
    /**
     * getDefaultCaptionColors reads only the first row of this table.
     */
    static String[][] defaultCapColors = new String[][]{{"#000000", "#7a7a7a", "#c4b69d", "#a8c1c1", "#0c2f59", "#a30234"}, {"#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1", "#a30234"}, {"#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1"}, {"#ffffff", "#faf6db", "#c4b69d", "#a8c1c1", "#000000"}, {"#000000", "#7a7a7a", "#a8c1c1", "#0c2f59", "#a30234"}, {"#ffffff", "#faf6db", "#000000", "#7a7a7a", "#0c2f59", "#a30234"}, {"#ffffff", "#faf6db", "#000000", "#0c2f59", "#a30234"}, {"#ffffff", "#faf6db", "#000000", "#c4b69d", "#0c2f59", "#a30234"},};

    private static JSONObject counrtyList;

    //region // method
    public static void setIsMcWorkFlow(boolean isMcWorkFlow) {
        CALDeveloperPreferences.isMcWorkFlow = isMcWorkFlow;
    }

    public static boolean isMcWorkFlow() {
        return isMcWorkFlow;
    }

    public static boolean calendarShowPrice() {
        // In the SA app, prices are always shown. Otherwise the workflow chooses between the two
        // flags read by saveCalendarSpec.
        if (AppInfo.isSAApp()) {
            return true;
        } else {
            return isMcWorkFlow() ? calendarMcShowPrice : calendarMyDealsShowPrice;
        }
    }

    public static void setIsHidePDP(boolean isHidePDP) {
        CALDeveloperPreferences.isHidePDP = isHidePDP;
    }

    public static void initUpsellSource(HashMap<String, String> extraSource) {
        // Clears the map and then copies the entries in, so old entries never linger. The two
        // getters read the upsell_source and upsell_workflow keys.
        upsellSource.clear();
        upsellSource.putAll(extraSource);
    }

    public static String getUpsellSource() {
        return upsellSource.get("upsell_source");
    }

    public static String getUpsellWorkflow() {
        return upsellSource.get("upsell_workflow");
    }

    public static boolean isHidePDP() {
        // Never hidden in the SA app. Otherwise the page is hidden only when the flag is set and
        // the current workflow is not the MC workflow.
        if (AppInfo.isSAApp()) {
            return false;
        } else {
            return isHidePDP && !isMcWorkFlow();
        }
    }

    public static String getCalendarProductInfo() {
        return calendarProductInfo;
    }

    private static String calendarProductInfo;

    public static CalAddAnotherDialog.LayoutData getCalendarAddCopyPoInfo(String minVersion) {
        // Looks up the layout keyed by minVersion. It returns null when no data has been received,
        // the version has no entry, or construction throws.
        if (calendarAddCopyPoInfo == null) {
            return null;
        }
        try {
            List<CalAddAnotherDialog.LayoutDataItem> pickerLayoutData = new ArrayList<>();
            JSONObject layoutJson = calendarAddCopyPoInfo.optJSONObject(minVersion);
            if (layoutJson == null) {
                return null;
            }
            // The base size is fixed at 1120 by 1560. Numeric fields missing from the JSON become
            // NaN through optDouble.
            CalAddAnotherDialog.LayoutData data = new CalAddAnotherDialog.LayoutData(1120, 1560,
                    layoutJson.optString("url"),
                    layoutJson.optDouble("cover_width"),
                    layoutJson.optDouble("cover_height"),
                    layoutJson.optDouble("cover_top"),
                    pickerLayoutData);
            CalAddAnotherDialog.LayoutDataItem pickerData = new CalAddAnotherDialog.LayoutDataItem(layoutJson.optDouble("picker_width"), layoutJson.optDouble("picker_height"), layoutJson.optDouble("picker_left"), layoutJson.optDouble("picker_top"), null);
            pickerLayoutData.add(pickerData);
            // The three items are added in a fixed order: picker, add-more button, no-thanks
            // button. The two buttons receive -1.0 as their left value.
            CalAddAnotherDialog.LayoutDataItem addMorBnt = new CalAddAnotherDialog.LayoutDataItem(layoutJson.optDouble("add_more_btn_width"), layoutJson.optDouble("add_more_btn_height"), -1.0, layoutJson.optDouble("add_more_btn_top"), null);
            pickerLayoutData.add(addMorBnt);
            CalAddAnotherDialog.LayoutDataItem noThanks = new CalAddAnotherDialog.LayoutDataItem(layoutJson.optDouble("no_thanks_btn_width"), layoutJson.optDouble("no_thanks_btn_height"), -1.0, layoutJson.optDouble("no_thanks_btn_top"), null);
            pickerLayoutData.add(noThanks);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject calendarAddCopyPoInfo;

    public static void saveCalendarSpec(JSONObject calendarSpec) {
        if (null != calendarSpec) {
            // Reads the calendarSpecific sub-object. A payload without it changes nothing here.
            JSONObject calendarSpecific = calendarSpec.optJSONObject(kCalendarSpecific);
            if (calendarSpecific != null) {
                JSONObject backgroundInfoJsonObject = calendarSpecific.optJSONObject("background_info");
                // Only the colors part of background_info is taken here. saveBackgroundInfo
                // handles patterns, themes and the menu list.
                if (backgroundInfoJsonObject != null) {
                    JSONObject colorJsonObject = backgroundInfoJsonObject.optJSONObject("colors");
                    bookColors = colorJsonObject;
                    if (bookColors != null) {
                        saveToSP(kSPBookColors, colorJsonObject.toString());
                    }
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kBookBackCoverPref)) {
                    setBackCoverPreference(calendarSpecific.optJSONObject(CALDeveloperPreferences.kBookBackCoverPref));
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kBookCoverColors)) {
                    setCaptionColorsForNoPngCover(calendarSpecific.optJSONArray(CALDeveloperPreferences.kBookCoverColors));
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kBookPPILocal)) {
                    CALPersistData.instance().putInt(kBookPPILocal, calendarSpecific.optInt(CALDeveloperPreferences.kBookPPILocal, 200));
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kBookPPIOnline)) {
                    CALPersistData.instance().putInt(kBookPPIOnline, calendarSpecific.optInt(CALDeveloperPreferences.kBookPPIOnline, 200));
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarDimensions)) {
                    // Dimensions are loaded from the payload when present; otherwise the helper's
                    // latest dimension is requested.
                    CALDimensionHelper.getInstance().load(calendarSpecific.optJSONObject(CALDeveloperPreferences.kCalendarDimensions));
                } else {
                    CALDimensionHelper.getInstance().getLatestDimension();
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarShow18Month)) {
                    calendarShow18Month = calendarSpecific.optBoolean(CALDeveloperPreferences.kCalendarShow18Month, true);
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarMcShowPrice)) {
                    calendarMcShowPrice = calendarSpecific.optBoolean(CALDeveloperPreferences.kCalendarMcShowPrice, CALENDAR_MC_SHOW_PRICE_DEFAULT);
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarMyDealsShowPrice)) {
                    calendarMyDealsShowPrice = calendarSpecific.optBoolean(CALDeveloperPreferences.kCalendarMyDealsShowPrice, CALENDAR_MY_DEALS_SHOW_PRICE_DEFAULT);
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarAddCopyPo)) {
                    calendarAddCopyPoInfo = calendarSpecific.optJSONObject(CALDeveloperPreferences.kCalendarAddCopyPo);
                }
                if (calendarSpecific.has(CALDeveloperPreferences.kCalendarProductInfo)) {
                    calendarProductInfo = calendarSpecific.optString(CALDeveloperPreferences.kCalendarProductInfo);
                }
            }
        }
    }

    /**
     * ----------------------------- internal method ------------------------------
     */
    private static void savePreference(JSONObject result) {
        // Writes asynchronously with apply under the versioned key from getPreferenceSavedKey.
        if (result == null) return;

        // preference
        String key = getPreferenceSavedKey();
        savedPreference.edit().putString(key, result.toString()).apply();
    }

    //endregion

    //region // method setter
    public static void saveBackgroundInfo(JSONObject result) {
        if (null != result) {
            // All four caches are replaced, with null for any section that is absent. Only
            // non-null sections are saved, so a later getter reloads an absent section from the
            // older stored copy.
            JSONObject backgroundInfo = result.optJSONObject(kBackGroundInfo);
            if (backgroundInfo != null) {
                bookColors = backgroundInfo.optJSONObject(kColors);
                bookPatterns = backgroundInfo.optJSONObject(kPatterns);
                bookThemes = backgroundInfo.optJSONObject(kThemes);
                menuList = backgroundInfo.optJSONObject("menu_list");
                if (bookColors != null) {
                    saveToSP(kSPBookColors, bookColors.toString());
                }
                if (bookPatterns != null) {
                    saveToSP(kSPBookPatterns, bookPatterns.toString());
                }
                if (bookThemes != null) {
                    saveToSP(kSPBookThemes, bookThemes.toString());
                }
                if (menuList != null) {
                    saveToSP(kSPMenuList, menuList.toString());
                }

                // Preloading runs after the caches are set, so the helper can read the new data.
                CALColorPatternThemeHelper.preloadImages();

                String defaultThemeKey = backgroundInfo.optString(kDefaultThemeKey, "classic.1");
                // Looks up the default theme by key and keeps its id. defaultCalendarThemeId
                // changes only when a themes object is present.
                if (null != bookThemes) {
                    JSONObject defaultThemeJsonObject = bookThemes.optJSONObject(defaultThemeKey);
                    CALBackgroundTheme defaultTheme = new CALBackgroundTheme(defaultThemeJsonObject);
                    defaultCalendarThemeId = defaultTheme.getId();
                }

            }
        }
    }

    public static String getDefaultCalendarThemeId() {
        return defaultCalendarThemeId;
    }

    public static void setDefaultCalendarThemeId(String defaultCalendarThemeId) {
        CALDeveloperPreferences.defaultCalendarThemeId = defaultCalendarThemeId;
    }

    public static void saveHolidayInfo(JSONObject result) {
        if (null != result) {
            // Both copies change only when the payload carries a holidays array.
            JSONArray holidays = result.optJSONArray(kHolidays);
            if (holidays != null) {
                calendarHolidays = holidays;
                saveToSP(kSPHolidays, holidays.toString());
            }
        }
    }

    public static JSONArray getCalendarHolidays() {
        return calendarHolidays;
    }
    //endregion

    //region // method getter
    public static int[] getPhotoBookBgColors() {
        if (menuList == null) {

            try {
                String menuListString = getFromSP(kSPMenuList);
                menuList = new JSONObject(menuListString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (menuList != null && menuList.length() > 0 && menuList.optJSONArray("colors") != null) {
            JSONArray colorsMenuListJsonArray = menuList.optJSONArray("colors");
            int i = 0;
            // Colors that cannot be resolved keep the int default 0, so the array length always
            // equals the number of menu entries.
            int[] colors = new int[colorsMenuListJsonArray.length()];
            while (i < colorsMenuListJsonArray.length()) {
                String colorName = colorsMenuListJsonArray.optString(i);
                if (!TextUtils.isEmpty(colorName)) {
                    CALBackgroundColor color = getColorByName(colorName);
                    if (color != null) {
                        colors[i] = color.getColorInt();
                    }
                }
                i++;
            }

            return colors;
        } else {
            // Falls back to parsing every entry of defaultBgColors.
            int[] colors = new int[defaultBgColors.length];
            int i = 0;
            while (i < defaultBgColors.length) {
                colors[i] = CommonUtils.colorWithHexString(defaultBgColors[i]);
                i++;
            }
            return colors;
        }
    }

    public static CALBackgroundColor getColorByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Names are lowercased before lookup, so "Red" and "red" find the same entry. Patterns
            // and themes are looked up with the name as given.
            name = name.toLowerCase();
        }

        if (bookColors == null) {
            try {
                String bookColorsString = getFromSP(kSPBookColors);
                if (!TextUtils.isEmpty(bookColorsString)) {
                    bookColors = new JSONObject(bookColorsString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bookColors != null && bookColors.optJSONObject(name) != null) {
            JSONObject colorJsonObject = bookColors.optJSONObject(name);
            return new CALBackgroundColor(colorJsonObject);
        }
        return null;
    }

    public static CALBackgroundPattern getPatternByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Loads from storage when the cache is null. Empty or missing stored text leaves the cache
        // null, and the method returns null.
        if (bookPatterns == null) {
            try {
                String bookPatternsString = getFromSP(kSPBookPatterns);
                if (!TextUtils.isEmpty(bookPatternsString)) {
                    bookPatterns = new JSONObject(bookPatternsString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bookPatterns != null && bookPatterns.optJSONObject(name) != null) {
            JSONObject patternJsonObject = bookPatterns.optJSONObject(name);
            return new CALBackgroundPattern(patternJsonObject);
        }

        return null;
    }

    public static CALBackgroundTheme getThemeByName(String name) {
        // Looks up the themes object by the given key. getThemeById below does the same lookup.
        if (bookThemes == null) {
            try {
                String bookThemesString = getFromSP(kSPBookThemes);
                if (!TextUtils.isEmpty(bookThemesString)) {
                    bookThemes = new JSONObject(bookThemesString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (bookThemes != null && bookThemes.optJSONObject(name) != null) {
            JSONObject themeJsonObject = bookThemes.optJSONObject(name);
            return new CALBackgroundTheme(themeJsonObject);
        }

        return null;
    }

    public static CALBackgroundTheme getThemeById(String id) {
        if (bookThemes == null) {
            try {
                String bookThemesString = getFromSP(kSPBookThemes);
                if (!TextUtils.isEmpty(bookThemesString)) {
                    bookThemes = new JSONObject(bookThemesString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bookThemes != null && bookThemes.optJSONObject(id) != null) {
            JSONObject themeJsonObject = bookThemes.optJSONObject(id);
            return new CALBackgroundTheme(themeJsonObject);
        }

        return null;
    }

    public static CALBackgroundBase[] getMenuList(boolean isSquare) {
        // Returns null when no menu list is in memory or in storage. Otherwise it returns an
        // array, which may be empty.
        if (menuList == null) {
            try {
                String menuListString = getFromSP(kSPMenuList);
                if (!TextUtils.isEmpty(menuListString)) {
                    menuList = new JSONObject(menuListString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (menuList == null) {
            return null;
        }

        JSONArray colorsMenuListJsonArray;
        // Colors come first, then patterns, then themes, and the result keeps this order. Square
        // books use the _square section when it exists.
        if (isSquare && menuList.has(kColorsSquare)) {
            colorsMenuListJsonArray = menuList.optJSONArray(kColorsSquare);
        } else {
            colorsMenuListJsonArray = menuList.optJSONArray(kColors);
        }

        List<CALBackgroundBase> list = new ArrayList<CALBackgroundBase>();

        if (colorsMenuListJsonArray != null && colorsMenuListJsonArray.length() > 0) {
            for (int i = 0; i < colorsMenuListJsonArray.length(); i++) {
                String colorName = colorsMenuListJsonArray.optString(i);
                if (!TextUtils.isEmpty(colorName)) {
                    CALBackgroundColor color = getColorByName(colorName);
                    if (color != null) {
                        list.add(color);
                    }
                }
            }
        }
        JSONArray patternsMenuListJsonArray;
        if (isSquare && menuList.has(kPatternsSquare)) {
            patternsMenuListJsonArray = menuList.optJSONArray(kPatternsSquare);
        } else {
            patternsMenuListJsonArray = menuList.optJSONArray(kPatterns);
        }

        if (patternsMenuListJsonArray != null && patternsMenuListJsonArray.length() > 0) {
            for (int i = 0; i < patternsMenuListJsonArray.length(); i++) {
                String patternName = patternsMenuListJsonArray.optString(i);
                if (!TextUtils.isEmpty(patternName)) {
                    CALBackgroundPattern pattern = getPatternByName(patternName);
                    if (pattern != null) {
                        list.add(pattern);
                    }
                }
            }
        }

        // Theme entries are resolved with getThemeById. Names that resolve to nothing in any
        // section are skipped.
        JSONArray themesMenuListJsonArray;
        if (isSquare && menuList.has(kThemesSquare)) {
            themesMenuListJsonArray = menuList.optJSONArray(kThemesSquare);
        } else {
            themesMenuListJsonArray = menuList.optJSONArray(kThemes);
        }
        if (themesMenuListJsonArray != null && themesMenuListJsonArray.length() > 0) {
            for (int i = 0; i < themesMenuListJsonArray.length(); i++) {
                String themeName = themesMenuListJsonArray.optString(i);
                if (!TextUtils.isEmpty(themeName)) {
                    CALBackgroundTheme theme = getThemeById(themeName);
                    if (theme != null) {
                        list.add(theme);
                    }
                }
            }
        }
        CALBackgroundBase[] backgrounds = new CALBackgroundBase[list.size()];
        list.toArray(backgrounds);
        return backgrounds;
    }
    //endregion

    //region Local Save and Get
    private static void saveToSP(String key, String value) {
        // Writes asynchronously with apply to the same file that getFromSP reads.
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static String getFromSP(String key) {
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return preferences.getString(key, null);
    }
    //endregion

    //region for no png
    public static int[] getCaptionColorsForNoPngCover() {
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        // Parses the stored hex strings. A missing value or any parse failure returns
        // getDefaultCaptionColors instead.
        String coverTextColors = preferences.getString(kBookCoverColorsPref, null);
        if (!TextUtils.isEmpty(coverTextColors)) {
            try {
                JSONArray captionJsonArray = new JSONArray(coverTextColors);
                int[] colors = new int[captionJsonArray.length()];
                for (int i = 0; i < captionJsonArray.length(); i++) {
                    colors[i] = CommonUtils.colorWithHexString(captionJsonArray.getString(i));
                }
                return colors;
            } catch (Exception e) {

            }
        }
        return getDefaultCaptionColors();
    }

    public static int[] getDefaultCaptionColors() {
        // Uses the first row of defaultCapColors.
        String[] defaultCaptionColorStrings = defaultCapColors[0];
        int[] colors = new int[defaultCaptionColorStrings.length];
        for (int i = 0; i < defaultCaptionColorStrings.length; i++) {
            colors[i] = CommonUtils.colorWithHexString(defaultCaptionColorStrings[i]);
        }
        return colors;
    }

    /**
     * just save json array
     */
    private static void setCaptionColorsForNoPngCover(JSONArray coverTextColorsJSONArray) {
        if (null == coverTextColorsJSONArray) {
            return;
        }
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(kBookCoverColorsPref, coverTextColorsJSONArray.toString());
        // Uses commit, so the write finishes before the method returns, unlike saveToSP, which
        // uses apply.
        editor.commit();
    }

    private static void setBackCoverPreference(JSONObject backcoverPreferenceJsonObject) {
        if (null == backcoverPreferenceJsonObject) {
            return;
        }
        // The in-memory copy is updated as well as the stored one, so getBackCoverPreference sees
        // the new value at once.
        lastBackCoverJsonObject = backcoverPreferenceJsonObject;
        saveToSP(kBookBackCoverPref, backcoverPreferenceJsonObject.toString());
    }

    public static CALBackCoverConfig getBackCoverPreference() {
        try {
            // Reads the in-memory copy first and the stored string otherwise. Gson returns null
            // for a null string, and any parse error also returns null.
            if (lastBackCoverJsonObject == null) {
                String backCoverJsonObjectString = getFromSP(kBookBackCoverPref);
                return GsonUtil.getGsonInstance().fromJson(backCoverJsonObjectString, CALBackCoverConfig.class);
            } else {
                return GsonUtil.getGsonInstance().fromJson(lastBackCoverJsonObject.toString(), CALBackCoverConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int[] getCatptionColors(String colorName) {
        // Both caption lookups return null when the color or pattern name is unknown.
        CALBackgroundColor color = getColorByName(colorName);
        if (color != null) {
            return color.getCaptionColors();
        }
        return null;
    }

    private static void setCatptionColors(String colorName, String labelList) {
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        // Stored under the formatted color string, which is used as the key.
        colorName = CommonUtils.formatColorString(colorName);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(colorName, labelList);
        editor.commit();
    }

    public static int[] getPatternCatptionColors(String name) {
        CALBackgroundPattern pattern = getPatternByName(name);
        if (pattern != null) {
            return pattern.getCaptionColors();
        }
        return null;
    }

    public static String getRasterColorForBgColor(String bgColor) {
        CALBackgroundColor color = getColorByName(bgColor);
        if (color != null) {
            return color.getRasterColor();
        }
        return null;
    }

    public static String getRasterColorForBgPattern(String bgPattern) {
        CALBackgroundPattern pattern = getPatternByName(bgPattern);

        if (pattern != null) {
            return pattern.getRasterColor();
        }
        return null;
    }

    private static void setPatternCaptionColors(String name, String capColors) {
        SharedPreferences preferences = AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key has the form "<name>_caption_color".
        String key = String.format("%s_%s", name, "caption_color");
        editor.putString(key, capColors);

        editor.apply();
    }

    public static float narmailPhotoPPI() {
        // The stored integer PPI, which defaults to 200, is returned as a float.
        return CALPersistData.instance().getInt(kBookPPILocal, 200);
    }

    public static float onlinePhotoPPI() {
        return CALPersistData.instance().getInt(kBookPPIOnline, 200);
    }

    //endregion

    // preloads the foil burst image once
    private static void preLoadBurst(final String burst) {
        // Skips empty URLs and any call after the first preload has been queued.
        if (TextUtils.isEmpty(burst) || sIsFoilBurstPreloaded) {
            return;
        }
        sIsFoilBurstPreloaded = true;
        // Loading runs in the background. The listener callbacks only call their super versions,
        // so the result is not kept here.
        AppInfo.getApplication().postInBackground(new Runnable() {
            @Override
            public void run() {
                FPImageLoader.getInstance().loadImage(burst, ImageUtil.getThumbnailDisplayOptions(false),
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

    // Enum
    public enum FBYAddressFieldType {
        FieldAddr1, FieldAddr2, FieldAddr3, FieldAddr4, FieldCity, FieldZip,
    }

    /**
     * Each pair reads one "min-max" estimate string through getShippingDay. ElvExtraDay reads a
     * single number.
     */
    public enum FBYShippingDayType {
        FBYShippingDayStdMin,
        FBYShippingDayStdMax,
        FBYShippingDayExpMin,
        FBYShippingDayExpMax,
        FBYShippingDayElvStdMin,
        FBYShippingDayElvStdMax,
        FBYShippingDayElvExpMin,
        FBYShippingDayElvExpMax,
        FBYShippingDayElvExtraDay,
        FBYShippingDayOvnMin,
        FBYShippingDayOvnMax,
        FBYShippingDayElvOvnMin,
        FBYShippingDayElvOvnMax,
    }

}
