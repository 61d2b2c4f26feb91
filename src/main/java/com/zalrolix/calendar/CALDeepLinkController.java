/*
 * Keeps one shared record of incoming deep links (promo code, overlay URL, jump target, referral,
 * invite code, campaign URL) and decides which of them stay active. Links arrive as URL strings,
 * optionally merged with custom key/value data. They are split into query parameters, turned into
 * a DeepLinkItem, ranked by their ad partner against the last partner stored, and then saved to
 * CALPersistData along with expiry timestamps. Getters read the first item not marked applied, so
 * what they return depends on list order and on the applied flags. Those flags change in memory
 * only and reach storage on the next save.
 */
package com.zalrolix.calendar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through sharedController(); the constructor loads persisted state at once, so every
 * instance starts from whatever was last saved.
 */
public class CALDeepLinkController {
    private static CALDeepLinkController singleController = null;       // instance pointer for the singleton
    private static final String TAG = "CALDeepLinkController";

    // List of partners in order of priority
    private static final List<String> sADS_PARTNERS = Arrays.asList("empty", "Branch", "Branch_Facebook", "Appsflyer", "AppsFlyer_Facebook", "Facebook");
    /**
     * Compared with each item's promo body by setCurrentDeepLinkApplied; when it is null, no item
     * matches.
     */
    public String promoCodeAppliedCurrentLaunch;
    public String deeplinkReferral = "";
    public String deeplinkPCU = "";
    public JSONObject upsellPCUObj;
    /**
     * Index 0 is the item getters treat as current. handleDeeplinkUrl replaces the whole list with
     * one item, and addPluginDeeplinkPromo puts its item at the front.
     */
    protected List<DeepLinkItem> listDeepLinks = new ArrayList<>();

    /**
     * Values stored in DeepLinkItem.promoCode_Type and persisted as plain ints, so renumbering one
     * changes the meaning of items already saved. getDeeplinkItem only assigns ProjectList,
     * SocialBook and ContactUs; an item built without a matching jump parameter keeps the int
     * default 0.
     */
    static public int eDeepLink_Type_Normal = 1;
    static public int eDeepLink_Type_ProjectList = 2;
    static public int eDeepLink_Type_SocialBook = 3;
    static public int eDeepLink_Type_ContactUs = 4;
    static public int eDeepLink_Type_SignUp = 5;
    static public int eDeepLink_Type_SignIn = 6;
    static public int eDeepLink_Type_ShoppingCart = 7;
    static public int eDeepLink_Type_InivteEarn = 8;
    static public int eDeepLink_Type_LunchMeat = 9;
    static public int eDeepLink_Type_MyDeals = 10;
    static public int eDeepLink_Type_EarnBonus = 11;
    static public int eDeepLink_Type_AccountSettings = 12;
    static public int eDeeplink_Type_SelectPhoto = 13;

    /**
     * Source of a link. handleDeeplinkUrl maps it to a partner label, and its lowercased name is
     * sent with the detection tracking call.
     */
    public enum DEEPLINK_FROM {
        BRANCH,
        FACEBOOK,
        OTHERS,
        PUSH,
        APPSFLYER
    }

    /**
     * Storage keys and JSON field names used by save() and load(); changing a value orphans data
     * already written on devices. The string values of kDeepLink_invite_code and kDeepLink_URL
     * differ from their field names, so search by value when tracing stored data.
     */
    static public String kDeepLink_PromoCode_Data = "kDeepLink_PromoCode_Data";
    static public String kDeepLink_Full_Url_String = "kDeepLink_Full_Url_String";
    static public String kDeepLink_PromoCode_Type = "kDeepLink_PromoCode_Type";
    static public String kDeepLink_PromoCode_Body = "kDeepLink_PromoCode_Body";
    static public String kDeelLink_PromoCode_Applied = "kDeelLink_PromoCode_Applied";
    static public String kDeepLink_Referral = "kDeepLink_Referral";
    static public String kDeelLink_Overlay_Url = "kDeelLink_Overlay_Url";
    static public String kDeelLink_OverrideNewUser = "kDeelLink_OverrideNewUser";
    static public String kDeelLink_User_Source = "kDeelLink_User_Source";
    static public String kDeepLink_PromoCode_Url = "kDeepLink_PromoCode_Url";
    static public String kDeepLink_invite_code = "kDeelLink_Invite_Code";
    static public String kDeepLink_URL = "kDeelLink_Invite_URL";
    /**
     * Static, so it is shared by all instances and never persisted; it starts false again on every
     * process start.
     */
    private static boolean isLaunchedOverlayShown = false;

    /**
     * Only link_UrlString, promoCode_Type, promoCode_Body, promoCode_Applied, overlayUrl,
     * override_newuser and user_source are written by save(). After a reload, extraString is null
     * and has_valid_node is false.
     */
    public class DeepLinkItem {
        public String link_UrlString;
        public int promoCode_Type;
        public String promoCode_Body;
        public boolean promoCode_Applied;
        public String extraString;
        public String overlayUrl;
        public boolean override_newuser;
        public String user_source;
        public boolean has_valid_node;

        /**
         * promoCode_Type and override_newuser are ignored, so a jump-only link still counts as
         * non-empty, but only because its link_UrlString holds the URL.
         */
        public boolean isEmpty() {
            if (TextUtils.isEmpty(this.link_UrlString)
                    && TextUtils.isEmpty(this.promoCode_Body)
                    && TextUtils.isEmpty(this.extraString)
                    && TextUtils.isEmpty(this.overlayUrl)
                    && TextUtils.isEmpty(this.user_source)) {
                return true;
            } else
                return false;
        }
    }

    public String invite_code_deeplink = "";
    public String deeplink_url = "";
    public String lastBranchPartner;
    /**
     * Click time in milliseconds of the last accepted BRANCH link, restored by load(). A later
     * BRANCH link with a smaller +click_timestamp is rejected.
     */
    public Long lastBranchClickTimestamp = 0L;

    /**
     * Uses double-checked locking on the class, so concurrent first calls create only one instance
     * inside the synchronized block.
     */
    public static CALDeepLinkController sharedController() {
        if (singleController == null) {
            synchronized (CALDeepLinkController.class) {
                if (singleController == null) {
                    singleController = new CALDeepLinkController();
                }
            }
        }
        return singleController;
    }

    public CALDeepLinkController() {
        this.load();
    }

    /**
     * Reads storage on every call instead of trusting the field, so a value written by another
     * path, or cleared by removeDeepLinkInviteCode, is picked up here.
     */
    public String getDeepLinkInviteCode() {
        if (CALPersistData.instance().contains(kDeepLink_invite_code))
            this.invite_code_deeplink = CALPersistData.instance().getString(kDeepLink_invite_code, "");
        else
            this.invite_code_deeplink = "";
        return this.invite_code_deeplink;
    }

    /**
     * Empty or null input is ignored, so this cannot clear a stored code; removeDeepLinkInviteCode
     * does that.
     */
    public void setDeepLinkInviteCode(String _inviteCode) {
        if (!TextUtils.isEmpty(_inviteCode)) {
            this.invite_code_deeplink = _inviteCode;
            if (!TextUtils.isEmpty(this.invite_code_deeplink)) {
                CALPersistData.instance().putString(kDeepLink_invite_code, this.invite_code_deeplink);
            }
        }
    }

    /**
     * Clears both the invite code and its URL in memory and in storage; getDeeplinkItem sets this
     * pair together, so they are dropped together.
     */
    public void removeDeepLinkInviteCode() {
        this.invite_code_deeplink = "";
        this.deeplink_url = "";
        CALPersistData.instance().remove(kDeepLink_invite_code);
        CALPersistData.instance().remove(kDeepLink_URL);
    }

    /**
     * Same storage-first read as getDeepLinkInviteCode; it returns "" when the key is absent.
     */
    public String getDeepLinkUrl() {
        if (CALPersistData.instance().contains(kDeepLink_URL))
            this.deeplink_url = CALPersistData.instance().getString(kDeepLink_URL, "");
        else
            this.deeplink_url = "";
        return this.deeplink_url;
    }

    /**
     * Like setDeepLinkInviteCode, empty input leaves the stored URL unchanged.
     */
    public void setDeepLinkUrl(String _deeplinkUrl) {
        if (!TextUtils.isEmpty(_deeplinkUrl)) {
            this.deeplink_url = _deeplinkUrl;
            if (!TextUtils.isEmpty(this.deeplink_url)) {
                CALPersistData.instance().putString(kDeepLink_URL, this.deeplink_url);
            }
        }
    }

    /**
     * The expiry check uses the single promo_expiry timestamp, so it applies to whichever item is
     * currently first. An expired code reads as "" even though the item stays in the list.
     */
    public String getPromoCode() {
        if(isPromoCodeExpired())
            return "";

        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        return item != null ? item.promoCode_Body : "";
    }

    /**
     * Unlike getPromoCode, this does not check expiry; overlay expiry is handled separately in
     * hasLaunchedOverlay.
     */
    public String getPromoOverlayUrl() {
        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        return item != null ? item.overlayUrl : "";
    }

    public boolean getOverrideNewUser() {
        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        return item != null ? item.override_newuser : false;
    }

    public String getUserSource() {
        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        // Returns null when nothing is pending, while the string getters above return "".
        return item != null ? item.user_source : null;
    }

    /**
     * For example, a promo body of "to_deeplink_X" returns true; since the value comes through
     * getPromoCode, an expired code returns false.
     */
    public boolean isPromoCodeFromPushPO() {
        String promoCode = getPromoCode();
        if (!TextUtils.isEmpty(promoCode) && promoCode.startsWith("to_deeplink_"))
            return true;
        else
            return false;
    }

    public String getDeepLinkReferral() {
        return deeplinkReferral;
    }

    /**
     * True exactly when getPromoCode is non-empty, meaning an unapplied item with a promo body
     * whose promo expiry has not passed.
     */
    public boolean hasActiveDeepLink() {
        return this.isActiveWithExtentedHours(0);
    }

    public boolean isActiveDeepLinkEqualTo(String _comparedUrl) {
        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        if (item != null) {
            String url = item.link_UrlString;
            return (_comparedUrl != null
                    && url != null
                    && _comparedUrl.compareToIgnoreCase(url) == 0);
        } else
            return false;
    }

    /**
     * Returns eDeepLink_Type_Normal only when no unapplied item exists; otherwise it returns the
     * item's stored type, which may be 0.
     */
    public int getActiveDeepLinkType() {
        int returnVal = CALDeepLinkController.eDeepLink_Type_Normal;
        DeepLinkItem item = this.getFirstUnAppliedDeepLink();
        returnVal = (item != null ? item.promoCode_Type : returnVal);
        return returnVal;
    }

    /**
     * Marks every item whose promo body equals promoCodeAppliedCurrentLaunch, including
     * duplicates. The change is in memory only until save() runs.
     */
    public void setCurrentDeepLinkApplied() {
        String pcToSmile_PromoCode = this.promoCodeAppliedCurrentLaunch;
        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem dItem = listDeepLinks.get(i);
            if (dItem.promoCode_Body != null && dItem.promoCode_Body.equals(pcToSmile_PromoCode)) {
                dItem.promoCode_Applied = true;
            }
        }
    }

    public void setDeepLinkReferral(String referral) {
        Log.d("DeepLinkController", "setDeepLinkReferral--->referral = " + referral);
        deeplinkReferral = referral;
    }

    /**
     * Also in memory only; after this, getFirstUnAppliedDeepLink returns null and every promo
     * getter reads empty until a new link arrives.
     */
    public void setAllDeepLinkApplied() {
        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem dItem = listDeepLinks.get(i);
            dItem.promoCode_Applied = true;
        }
    }

    /**
     * Rewrites the whole item list under one key. Referral, invite code and URL are written only
     * when non-empty, so emptying a field in memory leaves the older stored value in place. Any
     * JSON failure is caught, which can leave storage partly updated.
     */
    public void save() {
        try {
            JSONArray dataRoot = new JSONArray();
            for (int i = 0; i < listDeepLinks.size(); i++) {
                DeepLinkItem dItem = listDeepLinks.get(i);
                JSONObject item_data = new JSONObject();
                item_data.put(kDeepLink_Full_Url_String, dItem.link_UrlString);
                item_data.put(kDeepLink_PromoCode_Type, dItem.promoCode_Type);
                item_data.put(kDeepLink_PromoCode_Body, dItem.promoCode_Body);
                item_data.put(kDeelLink_PromoCode_Applied, dItem.promoCode_Applied);
                item_data.put(kDeelLink_Overlay_Url, dItem.overlayUrl);
                item_data.put(kDeelLink_OverrideNewUser, dItem.override_newuser);
                item_data.put(kDeelLink_User_Source, dItem.user_source);
                dataRoot.put(item_data);
            }

            String dataString = dataRoot.toString();
            CALPersistData.instance().putString(kDeepLink_PromoCode_Data, dataString);
            if (!TextUtils.isEmpty(deeplinkReferral)) {
                CALPersistData.instance().putString(kDeepLink_Referral, deeplinkReferral);
            }
            if (!TextUtils.isEmpty(this.invite_code_deeplink)) {
                CALPersistData.instance().putString(kDeepLink_invite_code, this.invite_code_deeplink);
            }
            if (!TextUtils.isEmpty(this.deeplink_url)) {
                CALPersistData.instance().putString(kDeepLink_URL, this.deeplink_url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores Branch state and the referral first, then returns early when no item list is
     * stored. In that case the invite code and URL fields stay "", and their getters read storage
     * directly anyway. A parse failure is caught, so the list stays as it was and the remaining
     * fields are not read.
     */
    protected void load() {
        try {
            this.lastBranchClickTimestamp = CALPersistData.instance().getLong("last_branch_click_timestamp", 0);
            this.lastBranchPartner = CALPersistData.instance().getString("last_branch_partner", "");

            deeplinkReferral = CALPersistData.instance().getString(kDeepLink_Referral, "");
            String dataString = CALPersistData.instance().getString(kDeepLink_PromoCode_Data, null);
            // Covers both a never-saved key and an empty string, which new JSONArray would reject.
            if (dataString == null || dataString.isEmpty()) {
                return;
            }

            List<DeepLinkItem> newList = new ArrayList<DeepLinkItem>();
            JSONArray dataRoot = new JSONArray(dataString);
            for (int i = 0; i < dataRoot.length(); i++) {
                DeepLinkItem dItem = new DeepLinkItem();
                JSONObject item_data = (JSONObject) dataRoot.get(i);
                // optString returns "" rather than null for a missing field, so reloaded items
                // hold "" where the live item may have held null.
                dItem.link_UrlString = item_data.optString(kDeepLink_Full_Url_String);
                dItem.promoCode_Type = item_data.optInt(kDeepLink_PromoCode_Type, CALDeepLinkController.eDeepLink_Type_Normal);
                dItem.promoCode_Body = item_data.optString(kDeepLink_PromoCode_Body);
                dItem.promoCode_Applied = item_data.optBoolean(kDeelLink_PromoCode_Applied);
                dItem.overlayUrl = item_data.optString(kDeelLink_Overlay_Url);
                dItem.override_newuser = item_data.optBoolean(kDeelLink_OverrideNewUser);
                dItem.user_source = item_data.optString(kDeelLink_User_Source);
                newList.add(dItem);
            }

            // load invite code
            this.invite_code_deeplink = CALPersistData.instance().getString(kDeepLink_invite_code, "");
            this.deeplink_url = CALPersistData.instance().getString(kDeepLink_URL, "");
            // Assigned only after every element parses, so a malformed array leaves the previous
            // list in place.
            listDeepLinks = newList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the list, the stored referral and the overlay URL history. The deeplinkReferral
     * field, invite code, promo expiry and campaign values are left as they are.
     */
    public void remove() {
        if (this.listDeepLinks != null)
            this.listDeepLinks.clear();
        CALPersistData.instance().remove(kDeepLink_PromoCode_Data);
        CALPersistData.instance().remove(kDeepLink_Referral);
        CALPersistData.instance().remove(KOVERLAY_URL_HISTORY);
    }

    /**
     * PushDeep Link
     */
    public boolean addPluginDeeplinkPromo(String pcuFromPlugin) {
        // While a promo is active, the push code is refused and only tracked, so an unexpired link
        // promo always wins over this one.
        if (this.hasActivePromoCode()) {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "PO_DEEPLINK", "Unapplied", CALPreference.getInstallID() + ": exist deeplink " + getPromoCode() + "; PO deeplink " + pcuFromPlugin, 1L);
            return false;
        }

        final DeepLinkItem item = new DeepLinkItem();
        item.promoCode_Body = pcuFromPlugin;
        item.promoCode_Applied = false;

        // Drops older items with the same body, so repeated push codes do not pile up; other items
        // remain behind the new one.
        List<DeepLinkItem> listItem = new ArrayList<>();
        // clean old existed data
        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem dItem = listDeepLinks.get(i);
            if (!TextUtils.equals(dItem.promoCode_Body, pcuFromPlugin))
                listItem.add(dItem);
        }

        // At index 0 with applied false, the new item becomes the current one for every getter.
        // Its type stays 0 and its URL stays null.
        listItem.add(0, item);
        listDeepLinks = listItem;
        this.save();

        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "PO_DEEPLINK", "Applied", CALPreference.getInstallID() + ": PO deeplink " + pcuFromPlugin, 1L);
        return true;
    }

    /**
     * Merges customData into the URL, parses the merged result, and returns it; the boolean result
     * of handling is discarded.
     */
    public String handleOpenIntentString(String url, JSONObject customData, DEEPLINK_FROM deeplinkFrom){
        url = getCombineUrl(url, customData);
        handleDeeplinkUrl(url, urlGetParameters(url), deeplinkFrom);
        return url;
    }

    public static String getCombineUrl(String url, JSONObject customData){
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(url)){
            stringBuffer.append(url);
        }
        if(null != customData && customData.length() > 0){
            Iterator<String> iterator = customData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = customData.optString(key);
                if(!TextUtils.isEmpty(value)){
                    String encodedValue;
                    try {
                        encodedValue = URLEncoder.encode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        encodedValue = value;
                    }
                    if (!(key.equals("kDeepLinkUrl") || key.equals("af_dp"))){
                        // Checks the buffer built so far, so the first appended pair gets "?"
                        // unless the incoming URL already had one, and later pairs get "&".
                        if (stringBuffer.indexOf("?") >= 0){
                            stringBuffer.append(String.format("&%1$s=%2$s", key, encodedValue));
                        } else{
                            stringBuffer.append(String.format("?%1$s=%2$s", key, encodedValue));
                        }
                    }
                    try {
                        URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns false for null or empty input before any parsing; otherwise the result is whatever
     * handleDeeplinkUrl decides.
     */
    public boolean handleOpenIntentString(String url, DEEPLINK_FROM deeplinkFrom) {

        if (url == null || url.isEmpty()) {
            return false;
        }

        return handleDeeplinkUrl(url, urlGetParameters(url), deeplinkFrom);
    }


    /**
     * Returns true only when the link was stored as the new current item. Branch checks and
     * overlay-domain checks can reject a link after getDeeplinkItem has already set the referral
     * or invite code as side effects.
     */
    protected boolean handleDeeplinkUrl(final String url, HashMap<String, String> param_dict, DEEPLINK_FROM deeplinkFrom) {
        if (null == param_dict || param_dict.size() == 0) {
            // invalid url
            return false;
        }

        // Check whether branch is launched by facebook or organic
        // If launched by facebook and next launch by branch from organic content(email or blog)
        // should be ignored to preserve facebook as the source
        String currentBranchPartner = param_dict.get("~advertising_partner_name");

        final List<DeepLinkItem> newList = new ArrayList<>();
        // Built before partner ranking so that a URL without any recognised parameter exits here
        // without touching the stored Branch state.
        DeepLinkItem urlItem = this.getDeeplinkItem(url, param_dict);
        if (urlItem == null) {
            return false;
        }

        String partner;

        // Maps the source to a label in sADS_PARTNERS. OTHERS and PUSH fall through to "empty",
        // which has the lowest rank at index 0.
        if (DEEPLINK_FROM.FACEBOOK == deeplinkFrom) {
            partner = "Facebook";
        }
        else if (DEEPLINK_FROM.BRANCH == deeplinkFrom) {
            // A BRANCH link is given the higher-ranked combined label only when its
            // ~advertising_partner_name matches the checked label, ignoring case.
            if (!TextUtils.isEmpty(currentBranchPartner) && currentBranchPartner.equalsIgnoreCase("Facebook")) {
                partner = "Branch_Facebook";
            } else {
                partner = "Branch";
            }
        }
        else if (DEEPLINK_FROM.APPSFLYER == deeplinkFrom) {
            // An APPSFLYER link is treated as coming from the combined label when either campaign
            // or media_source contains the checked word in any case.
            String campaign = param_dict.get("campaign");
            String mediaSource = param_dict.get("media_source");
            if ((!TextUtils.isEmpty(campaign) && campaign.toLowerCase().contains("facebook"))
                    || (!TextUtils.isEmpty(mediaSource) && mediaSource.toLowerCase().contains("facebook"))) {
                partner = "AppsFlyer_Facebook";
            }
            else {
                partner = "Appsflyer";
            }
        }
        else {
            partner = "empty";
        }

        // Unacceptable utm with lower flow partner
        if (!isNewUTMAcceptable(partner)) {
            // A lower-ranked BRANCH link is rejected outright. Other sources keep the item but
            // lose the promo and overlay, so jump, referral and user source still take effect.
            if (DEEPLINK_FROM.BRANCH == deeplinkFrom){
                return false;
            } else{
                urlItem.overlayUrl = null;
                urlItem.promoCode_Body = null;
            }
        }

        if (DEEPLINK_FROM.BRANCH == deeplinkFrom) {
            // Applies the timestamp rule only when neither the current nor the previous BRANCH
            // partner is the checked label. Example: stored 1000 and incoming 900 is rejected,
            // while incoming 1200 is accepted and 1200 is stored.
            if ((TextUtils.isEmpty(currentBranchPartner) || !currentBranchPartner.equalsIgnoreCase("Facebook"))
                    && !(!TextUtils.isEmpty(lastBranchPartner) && lastBranchPartner.equalsIgnoreCase("Facebook"))) {
                if (param_dict.containsKey("+click_timestamp")) {
                    long currentTs = 0;
                    String click_timestamp = param_dict.get("+click_timestamp");
                    try {
                        // An unparsable timestamp leaves 0. That is rejected when any earlier
                        // timestamp is above 0, and otherwise accepted with 0 stored.
                        currentTs = Long.parseLong(click_timestamp);
                    }catch (NumberFormatException e){

                    }
                    // Choose recent branch content, like email or blog
                    if (currentTs < lastBranchClickTimestamp) {
                        return false;
                    }
                    else {
                        lastBranchClickTimestamp = currentTs;
                        CALPersistData.instance().putLong("last_branch_click_timestamp", lastBranchClickTimestamp);
                    }
                }
            }
            // Recorded for every BRANCH link that gets this far, even one missing the timestamp,
            // so the next BRANCH link compares against this partner.
            lastBranchPartner = currentBranchPartner;
            CALPersistData.instance().putString("last_branch_partner", lastBranchPartner);
        }

        if (!TextUtils.isEmpty(urlItem.overlayUrl)) {
            // An overlay outside the allowed domains rejects the whole link, including any promo
            // it carried; nothing is saved.
            if (!CALFPLocalize.isOverlayUrlValidDomain(urlItem.overlayUrl)) {
                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Lunchmeat", "Android-Deeplink not support!",
                            "url="+urlItem.overlayUrl+", "+CALPreference.getInstallID(), 1L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            // The overlay expiry is written only for links that carry a valid overlay, and it
            // overwrites any earlier expiry.
            this.recordOverlayUrlExpiryValue(param_dict);
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Lunchmeat", "Android-Deeplink is coming!",
                        "url="+urlItem.overlayUrl+", "+CALPreference.getInstallID(), 1L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The item usually counts as non-empty here because link_UrlString holds the URL, so even
        // a link stripped of promo and overlay is stored.
        if (!urlItem.isEmpty()) {

            // The list is replaced rather than prepended to, so earlier items, applied or not, are
            // discarded.
            newList.add(0, urlItem);
            listDeepLinks = newList;
            CALPhotoBookAPI.getsInstance().trackDeeplinkDetected(url, deeplinkFrom.name().toLowerCase(), new CALPhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d("trackDeeplinkDetected", response==null ? "":response.toString());
                }

                @Override
                public void onFailed(JSONObject response) {
                    Log.d("trackDeeplinkDetected", response==null ? "":response.toString());
                }
            });

            if (!TextUtils.isEmpty(url)) {
                String finalTrackingUrl = url;
                if (!url.contains("promo=") && !TextUtils.isEmpty(urlItem.promoCode_Body)) {
                    if (url.contains("?")) {
                        finalTrackingUrl = url + "&" + "promo=" + urlItem.promoCode_Body;
                    } else {
                        finalTrackingUrl = url + "?" + "promo=" + urlItem.promoCode_Body;
                    }
                }
                if (CALAccount.hasLogin()) {
                    CALPhotoBookAPI.getsInstance().trackingDeeplinkOpentime(finalTrackingUrl,
                            new CALPhotoBookAPI.APICallBack() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    Log.d("trackingDeeplinkOpentime-onSuccess", response==null ? "":response.toString());
                                }

                                @Override
                                public void onFailed(JSONObject response) {
                                    Log.d("trackingDeeplinkOpentime-onFailed", response==null ? "":response.toString());
                                }
                            });
                }
            }
            // The item is saved before the expiry is recorded. A promo_expiry that fails to parse
            // leaves the previous expiry in place, while the new item is already persisted.
            this.save();
            try{
                this.recordPromoCodeExpiryValue(param_dict);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Passed the same partner label used for ranking, so campaign storage follows the same
            // priority rule.
            this.recordCampainValue(url, partner);
            return true;
        }

        return false;
    }

    /**
     * Scans the parameters in HashMap order. Keys are matched ignoring case; the utm test is
     * case-sensitive and matches any key containing "utm". Returns null when no recognised key is
     * present, and referral and invite code are stored as side effects while scanning.
     */
    protected DeepLinkItem getDeeplinkItem(String urlString, HashMap<String, String> param_dict) {
        DeepLinkItem deeplinkItem = new DeepLinkItem();
        deeplinkItem.link_UrlString = urlString;
        deeplinkItem.has_valid_node = false;

        for (String key : param_dict.keySet()) {
            if (key.compareToIgnoreCase("promo") == 0) {
                deeplinkItem.promoCode_Body = param_dict.get(key);
                deeplinkItem.promoCode_Applied = false;
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("referral") == 0) {
                this.setDeepLinkReferral(param_dict.get(key));
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("overlay_url") == 0) {
                deeplinkItem.overlayUrl = param_dict.get(key);
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("override_newuser") == 0) {
                // Only the exact value "1" turns the flag on; "true" or "01" leave it false.
                deeplinkItem.override_newuser = param_dict.get(key).equals("1");
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("user_source") == 0) {
                deeplinkItem.user_source = param_dict.get(key);
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("jump") == 0 && param_dict.get(key).contains("my_books")) {
                deeplinkItem.promoCode_Type = eDeepLink_Type_ProjectList;
                String[] arrString = param_dict.get(key).split("\\|");
                if (arrString.length > 1) {
                    deeplinkItem.extraString = arrString[1];
                }
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("jump") == 0 && param_dict.get(key).contains("social_book")) {
                deeplinkItem.promoCode_Type = eDeepLink_Type_SocialBook;
                String[] arrString = param_dict.get(key).split("\\|");
                if (arrString.length > 1) {
                    deeplinkItem.extraString = arrString[1];
                }
                deeplinkItem.has_valid_node = true;
            }
            else if (key.compareToIgnoreCase("jump") == 0 && param_dict.get(key).contains("contact_us")) {
                deeplinkItem.promoCode_Type = eDeepLink_Type_ContactUs;
                String[] arrString = param_dict.get(key).split("\\|");
                if (arrString.length > 1) {
                    deeplinkItem.extraString = arrString[1];
                }
                deeplinkItem.has_valid_node = true;
            }
            else if (key.equalsIgnoreCase("friend")) {
                // Retrieve invite code
                String invite_code = param_dict.get(key);
                // Invite code and link URL are stored together and only when the code is
                // non-empty; the key still marks the item valid either way.
                if (!TextUtils.isEmpty(invite_code)) {
                    this.setDeepLinkInviteCode(invite_code);
                    this.setDeepLinkUrl(urlString);
                }
                deeplinkItem.has_valid_node = true;
            }
            else if(key.equalsIgnoreCase("~advertising_partner_name") || key.contains("utm")) {
                deeplinkItem.has_valid_node = true;
            }
        }
        if (!deeplinkItem.has_valid_node) {
            return null;
        }

        return deeplinkItem;
    }

    /**
     * Uses the raw data string of the intent with source OTHERS; a null data string returns false.
     */
    public boolean handleOpenIntent(Intent intent) {
        String urlString = intent.getDataString();
        return handleOpenIntentString(urlString, DEEPLINK_FROM.OTHERS);
    }

    public void processDeepLinkJump(Activity _activity, String _jumpTarget) {
        // Returns early while a promo overlay is ready to display and has not yet been shown or
        // applied this launch, so the overlay is handled before the jump target.
        if (CALPromoOverlayController.getInstance().isActiveForDisplay()
                && !CALPromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                && !CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
            return;
        }

        if (this.getActiveDeepLinkType() == CALDeepLinkController.eDeepLink_Type_SocialBook) {
            // Delayed by 500 ms and re-reads the last activity inside run(), so the jump happens
            // only if a CALBaseStartActivity is in front at that time.
            AppInfo.getApplication().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    BaseActivity activity = CALActivity.getLastPossibleActivity();
                    if(activity != null && activity instanceof CALBaseStartActivity){
                        DeepLinkItem item = CALDeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                        // extraString is not persisted, so after a restart this branch cannot see
                        // it and falls back to the Facebook photo source; only "instagram", in any
                        // case, selects the Instagram source.
                        if(item != null && (!TextUtils.isEmpty(item.extraString))){
                            if(item.extraString.equalsIgnoreCase("instagram")){
                                CALHomeFragment.startSelectPhotoForSocialBook(CALActivity.getLastPossibleActivity(), Source.Instagram, null, null, null);
                            }else{
                                CALHomeFragment.startSelectPhotoForSocialBook(CALActivity.getLastPossibleActivity(), Source.Facebook, null, null, null);
                            }
                        }else{
                            CALHomeFragment.startSelectPhotoForSocialBook(CALActivity.getLastPossibleActivity(), Source.Facebook, null, null, null);
                        }

                    }
                }
            },500);
        } else if (this.getActiveDeepLinkType() == CALDeepLinkController.eDeepLink_Type_ContactUs) {
            AppInfo.getApplication().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    BaseActivity activity = CALActivity.getLastPossibleActivity();
                    // The type is checked when the task is posted, not when it runs, so the
                    // feedback screen opens even if the link was marked applied in between.
                    if(activity != null && activity instanceof CALBaseStartActivity){
                        ((CALBaseStartActivity)CALActivity.getLastPossibleActivity()).showFeedBackFragment();
                    }
                }
            },500);
        }
    }

    public void processAppDeepLinkJump(BaseActivity _activity, String _jumpTarget) {
    }


    /**
     * Order matters: the first item with applied false wins, and index 0 is the most recently
     * added item.
     */
    public DeepLinkItem getFirstUnAppliedDeepLink() {
        DeepLinkItem item = null;
        for (int i = 0; i < listDeepLinks.size(); i++) {
            item = listDeepLinks.get(i);
            if (!item.promoCode_Applied)
                return item;
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default locale and time zone; unparsable input
     * returns null instead of throwing.
     */
    private Date dateFromString(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date result = null;
        try {
            result = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * The result depends only on getPromoCode; the hours argument is not read in the body.
     */
    private boolean isActiveWithExtentedHours(int hours) {
        String code = getPromoCode();

        if (!TextUtils.isEmpty(code)) {
            return true;
        }
        return false;
    }

    public static HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> params = new HashMap<String, String>();

        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String[] urlParts = url.split("\\?");
        String query = urlParts[urlParts.length - 1];

        String[] nameValueParis = query.split("&");
        for (int i = 0; i < nameValueParis.length; i++) {
            String[] eachPair = nameValueParis[i].split("=");
            if (eachPair.length != 2) {
                continue;
            }
            String name = eachPair[0];
            String value = eachPair[1];
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put(name, value);

        }
        return params;
    }


    /**
     * Resets campaign and Branch attribution in storage and memory; initiate_utm survives, so the
     * first campaign ever recorded is kept.
     */
    public void removeCompainValue(){
        CALPersistData.instance().remove("utm");
        CALPersistData.instance().remove("utm_expiry");
        CALPersistData.instance().remove("last_branch_click_timestamp");
        CALPersistData.instance().remove("last_branch_partner");
        CALPersistData.instance().remove("last_ad_partner");

        lastBranchClickTimestamp = 0L;
        lastBranchPartner = null;
    }

    /**
     * Overwrite expiry date (default is 2days)
     */
    public void recordPromoCodeExpiryValue(HashMap<String, String> param_dict) {
        Calendar cal = Calendar.getInstance();

        try {
            int deepLinkPromoCodeExpiredHours = 48;
            if (param_dict.containsKey("promo_expiry")) {
                deepLinkPromoCodeExpiredHours = Integer.parseInt(param_dict.get("promo_expiry"));
            }
            cal.add(Calendar.HOUR, deepLinkPromoCodeExpiredHours);
            Date expired = cal.getTime();

            CALPersistData.instance().putLong("promo_expiry", expired.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing expiry counts as not expired, so a promo saved without one stays active
     * indefinitely.
     */
    public boolean isPromoCodeExpired() {
        long existTime = CALPersistData.instance().getLong("promo_expiry", -1);
        if (existTime == -1)
            return false;

        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.setTimeInMillis(existTime);
        Date expiredDate = c.getTime();

        if (today.after(expiredDate))
            return true;
        else
            return false;
    }

    /**
     * Stores the full URL as the campaign value only if its partner ranks at least as high as the
     * last one and the URL contains "utm" anywhere.
     */
    public void recordCampainValue(String urlString, String partner) {
        Log.i("campaign", "Receive: "+urlString);
        if (!isNewUTMAcceptable(partner)) {
            return ;
        }
        if (TextUtils.isEmpty(urlString) || !urlString.contains("utm")) {
            return;
        }

        HashMap<String, String> param_dict = urlGetParameters(urlString);
        if (null == param_dict || param_dict.isEmpty()) {
            return;
        }

        if ((partner != null && partner.equalsIgnoreCase("Facebook"))
                || (partner != null && partner.equalsIgnoreCase("empty"))) {
        }
        Calendar cal = Calendar.getInstance();

        try {
            // Example: utm_expiry=12 gives now plus 12 hours, and an unparsable value gives now
            // plus 3 days. Without the parameter, the label checked below gets 7 days, any other
            // non-empty label 3 days, and an empty label 2 days.
            if (param_dict.containsKey("utm_expiry")) {
                try {
                    int recordCampainValue = Integer.parseInt(param_dict.get("utm_expiry"));
                    cal.add(Calendar.HOUR, recordCampainValue);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    cal.add(Calendar.DATE, 3);
                }
            }
            else {
                if (!TextUtils.isEmpty(partner)) {
                    if (partner.equalsIgnoreCase("Facebook")) {
                        cal.add(Calendar.DATE, 7);
                    }
                    else {
                        cal.add(Calendar.DATE, 3);
                    }
                }
                else {
                    cal.add(Calendar.DATE, 2);
                }
            }

            Date expired = cal.getTime();
            CALPersistData.instance().putLong("utm_expiry", expired.getTime());
            CALPersistData.instance().putString("utm", urlString);
            // Recording the partner here raises the bar for later links, because
            // isNewUTMAcceptable compares against this stored label.
            if (!TextUtils.isEmpty(partner)) {
                CALPersistData.instance().putString("last_ad_partner", partner);
            }
            // Written once and never overwritten by this method, so it keeps the first accepted
            // campaign URL.
            if (!CALPersistData.instance().contains("initiate_utm")) {
                CALPersistData.instance().putString("initiate_utm", urlString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept the utm from equal or higher level partner
     */
    private boolean isNewUTMAcceptable(String partner) {
        String lastPartner = CALPersistData.instance().getString("last_ad_partner", "");
        if (TextUtils.isEmpty(lastPartner)) {
            return true;
        }

        int indexOldPartner = sADS_PARTNERS.indexOf(lastPartner);
        int indexNewPartner = sADS_PARTNERS.indexOf(partner);

        // Unacceptable utm with lower flow partner
        if (indexNewPartner < indexOldPartner) {
            return false;
        }
        return true;
    }

    /**
     * Returns null once utm_expiry has passed, but leaves the stored values in place;
     * removeCompainValue deletes them.
     */
    public String getCampainValue() {
        long existTime = CALPersistData.instance().getLong("utm_expiry", -1);
        String existUtm = CALPersistData.instance().getString("utm", null);
        if (existTime == -1 || TextUtils.isEmpty(existUtm)) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.setTimeInMillis(existTime);
        Date expiredDate = c.getTime();

        if (today.after(expiredDate)) {
            return null;
        }

        return existUtm;
    }

    public String getInitiateCampainValue() {
        return CALPersistData.instance().getString("initiate_utm", null);
    }

    /**
     * Same rule as hasActiveDeepLink; addPluginDeeplinkPromo uses it to refuse a push code while a
     * link promo is active.
     */
    public boolean hasActivePromoCode() {
        return isActiveWithExtentedHours(0);
    }

    /**
     * Overwrite expiry date (default is 2days)
     */
    public void recordOverlayUrlExpiryValue(HashMap<String, String> param_dict) {
        Calendar cal = Calendar.getInstance();

        try {
            if (param_dict.containsKey("overlay_expiry")) {
                try {
                    int expiryLength = Integer.parseInt(param_dict.get("overlay_expiry"));
                    cal.add(Calendar.HOUR, expiryLength);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    cal.add(Calendar.DATE, 2);
                }
            }
            else {
                cal.add(Calendar.DATE, 2);
            }

            Date expired = cal.getTime();
            CALPersistData.instance().putLong("overlay_expiry", expired.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the promo expiry, a missing timestamp counts as expired.
     */
    public boolean isOverlayUrlExpired() {
        long existTime = CALPersistData.instance().getLong("overlay_expiry", -1);
        if (existTime == -1)
            return true;

        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.setTimeInMillis(existTime);
        Date expiredDate = c.getTime();

        if (today.after(expiredDate))
            return true;
        else
            return false;
    }

    /**
     * Has a side effect: when the expiry has passed and an overlay is pending, it deletes the
     * overlay expiry and calls remove(), which also drops any promo and the referral. An expired
     * state with no pending overlay just returns false.
     */
    public boolean hasLaunchedOverlay() {
        boolean isOverlayUrlExpired = this.isOverlayUrlExpired();
        String url = this.getPromoOverlayUrl();
        if (isOverlayUrlExpired && !TextUtils.isEmpty(url)) {
            CALPersistData.instance().remove("overlay_expiry");
            this.remove();
            return false;
        }

        return !TextUtils.isEmpty(url);
    }

    /**
     * True when a promo or overlay is pending, and either the item does not ask for the new-user
     * override or this is the first launch of a new customer. Because of hasLaunchedOverlay,
     * calling it can clear expired data.
     */
    public boolean isOverrideNewUser() {
        return (this.hasActivePromoCode() || this.hasLaunchedOverlay()) && (!this.getOverrideNewUser() || (CALPromoOverlayController.getInstance().isFirstLaunch() && CALPromoOverlayController.getInstance().isNewCustomer()));
    }

    public boolean isLaunchedOverlayShown() {
        return isLaunchedOverlayShown;
    }

    public void setIsLaunchedOverlayShown(boolean isLaunchedOverlayShown) {
        CALDeepLinkController.isLaunchedOverlayShown = isLaunchedOverlayShown;
    }

    private final static String KOVERLAY_URL_HISTORY = "lauchedoverlayurl_history";
    /**
     * Appends a {"url": ...} entry each time without checking for duplicates, so the history
     * grows. Stored JSON that fails to parse is caught, and nothing is written.
     */
    public void saveLaunchedOverlayUrl(String overlayUrl) {
        if (TextUtils.isEmpty(overlayUrl)){
            Log.e(TAG, "saveLaunchedOverlayUrl--->url==null!");
            return;
        }

        try {
            JSONArray launchedOverlayUrlArray;
            String strLaunchedOverlayUrlArray = CALPersistData.instance().getString(KOVERLAY_URL_HISTORY, null);
            if (strLaunchedOverlayUrlArray == null || strLaunchedOverlayUrlArray.isEmpty()) {
                launchedOverlayUrlArray = new JSONArray();
            } else {
                launchedOverlayUrlArray = new JSONArray(strLaunchedOverlayUrlArray);
            }

            JSONObject urlEntry = new JSONObject();
            urlEntry.put("url", overlayUrl);
            launchedOverlayUrlArray.put(urlEntry);

            strLaunchedOverlayUrlArray = launchedOverlayUrlArray.toString();
            CALPersistData.instance().putString(KOVERLAY_URL_HISTORY, strLaunchedOverlayUrlArray);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches ignoring case against every stored entry and sends a tracking event on the first
     * match; malformed history reads as not found.
     */
    public boolean isLaunchedOverlayExisted(String overlayUrl) {
        if (TextUtils.isEmpty(overlayUrl)){
            Log.e(TAG, "isLaunchedOverlayExisted--->url==null!");
            return false;
        }

        try {
            String strLaunchedOverlayUrlArray = CALPersistData.instance().getString(KOVERLAY_URL_HISTORY, null);
            if (strLaunchedOverlayUrlArray == null || strLaunchedOverlayUrlArray.isEmpty()) {
                return false;
            }

            JSONArray launchedOverlayUrlArray = new JSONArray(strLaunchedOverlayUrlArray);
            for(int i = 0; i < launchedOverlayUrlArray.length(); i++){
                JSONObject object = (JSONObject) launchedOverlayUrlArray.opt(i);
                if (object != null){
                    String strUrl = object.optString("url");
                    if (!TextUtils.isEmpty(strUrl) && strUrl.equalsIgnoreCase(overlayUrl)){
                        try {
                            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Lunchmeat", "Android-Deeplink existed!",
                                    "url="+overlayUrl+", "+CALPreference.getInstallID(), 1L);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns "" when nothing is pending; an item added by addPluginDeeplinkPromo has a null URL,
     * so the result can also be null.
     */
    public String getFullUrlForTracking() {
        return getFirstUnAppliedDeepLink() != null ? getFirstUnAppliedDeepLink().link_UrlString : "";
    }
}
