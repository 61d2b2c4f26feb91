/*
 * Keeps the app's deep-link state in one shared controller. Links from an intent, or from another
 * source tagged by DEEPLINK_FROM, are split into query parameters and turned into a DeepLinkItem.
 * Each link is then filtered by ad-partner priority and click order and stored as a JSON list in
 * PersistData. Alongside the list it persists the campaign url, referral, invite code and expiry
 * timestamps for promo, overlay and campaign, which the getters compare with the current time. The
 * first item not yet marked applied is the active link that the getters and processDeepLinkJump
 * consult. The constructor runs load(), so state from earlier launches is present before a new
 * link is handled.
 */
package com.zalrolix.wrenda;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;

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

public class DeepLinkController {
    private static final String TAG = "DeepLinkController";
    /**
     * Holds the single instance created lazily by sharedController(); stays null until the first
     * call.
     */
    private static DeepLinkController singleController = null;

    /**
     * Last referral value seen in a link's referral parameter; save() persists it only when
     * non-empty, and load() reads it back.
     */
    public String deeplinkReferral = "";

    /**
     * Ranks ad partners by list index for isNewUTMAcceptable: a later entry outranks an earlier
     * one, and a name missing from the list gets index -1, below every listed entry.
     */
    private static final List<String> sADS_PARTNERS = Arrays.asList("empty", "Branch", "Branch_Facebook", "Appsflyer", "AppsFlyer_Facebook", "Facebook");

    // Deeplink type definitions
    public static int eDeepLink_Type_Normal = 1;
    /**
     * Each value is a possible promoCode_Type of a DeepLinkItem; getDeeplinkItem sets only
     * ProjectList, SocialBook and ContactUs from the jump parameter, and processDeepLinkJump acts
     * only on those three.
     */
    public static int eDeepLink_Type_ProjectList = 2;
    public static int eDeepLink_Type_SocialBook = 3;
    public static int eDeepLink_Type_ContactUs = 4;
    public static int eDeepLink_Type_SignUp = 5;
    public static int eDeepLink_Type_SignIn = 6;
    public static int eDeepLink_Type_ShoppingCart = 7;
    public static int eDeepLink_Type_InivteEarn = 8;
    public static int eDeepLink_Type_LunchMeat = 9;
    public static int eDeepLink_Type_MyDeals = 10;
    public static int eDeepLink_Type_EarnBonus = 11;
    public static int eDeepLink_Type_AccountSettings = 12;
    public static int eDeeplink_Type_SelectPhoto = 13;

    public String deeplinkPCU = "";

    public static String kDeepLink_PromoCode_Data = "kDeepLink_PromoCode_Data";
    public static String kDeepLink_Full_Url_String = "kDeepLink_Full_Url_String";
    public static String kDeepLink_PromoCode_Type = "kDeepLink_PromoCode_Type";
    public static String kDeepLink_PromoCode_Body = "kDeepLink_PromoCode_Body";
    public static String kDeelLink_PromoCode_Applied = "kDeelLink_PromoCode_Applied";
    public static String kDeepLink_Referral = "kDeepLink_Referral";
    public static String kDeelLink_Overlay_Url = "kDeelLink_Overlay_Url";
    public static String kDeelLink_OverrideNewUser = "kDeelLink_OverrideNewUser";
    public static String kDeelLink_User_Source = "kDeelLink_User_Source";
    public static String kDeepLink_PromoCode_Url = "kDeepLink_PromoCode_Url";
    public static String kDeepLink_invite_code = "kDeelLink_Invite_Code";
    public static String kDeepLink_URL = "kDeelLink_Invite_URL";
    /**
     * Promo body that setCurrentDeepLinkApplied matches against; while it is null no item matches,
     * since equals(null) is false.
     */
    public String promoCodeAppliedCurrentLaunch;

    public JSONObject upsellPCUObj;

    /**
     * Partner name from the last accepted DEEPLINK_FROM.BRANCH link, persisted as
     * last_branch_partner; when it is the Facebook partner name, later links from that source skip
     * the click timestamp check.
     */
    public String lastBranchPartner;

    /**
     * Source of an incoming link; handleDeeplinkUrl derives the partner name from it and sends its
     * lower-cased name with the detection tracking call.
     */
    public enum DEEPLINK_FROM {
        BRANCH,
        FACEBOOK,
        OTHERS,
        PUSH,
        APPSFLYER,
    }

    /**
     * Double-checked lock: the outer null test avoids locking once the instance exists, and the
     * inner one stops two threads that both saw null from each building an instance. The first
     * call also runs load() through the constructor.
     */
    public static DeepLinkController sharedController() {
        if (singleController == null) {
            synchronized (DeepLinkController.class) {
                if (singleController == null) {
                    singleController = new DeepLinkController();
                }
            }
        }

        return singleController;
    }

    /**
     * One parsed link. As a non-static inner class it can only be created through a
     * DeepLinkController instance. save() writes every field except extraString and
     * has_valid_node, so after load() those two are null and false.
     */
    public class DeepLinkItem {
        public String link_UrlString;
        public int promoCode_Type;
        public String promoCode_Body;
        public boolean promoCode_Applied;
        public String extraString;
        public String overlayUrl;
        public String user_source;
        public boolean override_newuser;
        /**
         * Set by getDeeplinkItem when at least one recognised parameter is present; it decides
         * whether the item is returned at all.
         */
        public boolean has_valid_node;

        /**
         * True only when all five text fields are null or empty; promoCode_Type, promoCode_Applied
         * and override_newuser are ignored. Because link_UrlString holds the incoming url, an item
         * from handleDeeplinkUrl is empty only when that url itself is empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(link_UrlString)
                    && TextUtils.isEmpty(promoCode_Body)
                    && TextUtils.isEmpty(extraString)
                    && TextUtils.isEmpty(overlayUrl)
                    && TextUtils.isEmpty(user_source);
        }
    }

    /**
     * Ordered list of known links; the first item whose promoCode_Applied is false is the active
     * link for every getter. handleDeeplinkUrl and addPluginDeeplinkPromo replace the whole list
     * rather than editing it in place.
     */
    protected List<DeepLinkItem> listDeepLinks;

    /**
     * Starts with an empty list so getFirstUnAppliedDeepLink never iterates over null; load() then
     * swaps in the saved list when one exists.
     */
    public DeepLinkController() {
        listDeepLinks = new ArrayList<>();
        load();
    }

    public String invite_code_deeplink = "";
    public String deeplink_url = "";

    /**
     * Highest click timestamp accepted from DEEPLINK_FROM.BRANCH links; a link with a smaller
     * value is rejected as an older click.
     */
    public Long lastBranchClickTimestamp = 0L;

    /**
     * Reads storage on every call and copies the result into invite_code_deeplink, so the field
     * follows PersistData rather than in-memory changes; returns an empty string when nothing is
     * stored.
     */
    public String getDeepLinkInviteCode() {
        if (PersistData.instance().contains(kDeepLink_invite_code)) {
            invite_code_deeplink = PersistData.instance().getString(kDeepLink_invite_code, "");
        } else {
            invite_code_deeplink = "";
        }

        return invite_code_deeplink;
    }

    /**
     * Null or empty codes are ignored, so a link without a friend value never clears a code that
     * is already stored.
     */
    public void setDeepLinkInviteCode(String invite_code) {
        if (TextUtils.isEmpty(invite_code)) {
            return;
        }
        invite_code_deeplink = invite_code;

        if (!TextUtils.isEmpty(invite_code_deeplink)) {
            PersistData.instance().putString(kDeepLink_invite_code, invite_code_deeplink);
        }
    }

    /**
     * Clears the invite code and the url it came with, in memory and in storage, since
     * getDeeplinkItem stores them as a pair.
     */
    public void removeDeepLinkInviteCode() {
        invite_code_deeplink = "";
        deeplink_url = "";

        PersistData.instance().remove(kDeepLink_invite_code);
        PersistData.instance().remove(kDeepLink_URL);
    }

    /**
     * Same pattern as getDeepLinkInviteCode: storage wins over the field, and a missing key gives
     * an empty string.
     */
    public String getDeepLinkUrl() {
        if (PersistData.instance().contains(kDeepLink_URL)) {
            deeplink_url = PersistData.instance().getString(kDeepLink_URL, "");
        } else {
            deeplink_url = "";
        }

        return deeplink_url;
    }

    public void setDeepLinkUrl(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }

        deeplink_url = deeplink;

        if (!TextUtils.isEmpty(deeplink_url)) {
            PersistData.instance().putString(kDeepLink_URL, deeplink_url);
        }
    }

    /**
     * Returns an empty string once the promo expiry time has passed, otherwise the promo body of
     * the first unapplied item, which can itself be null or empty. Expiry is one global timestamp,
     * not one per item.
     */
    public String getPromoCode() {
        if (isPromoCodeExpired()) {
            return "";
        }

        DeepLinkItem item = getFirstUnAppliedDeepLink();

        return (item != null ? item.promoCode_Body : "");
    }

    /**
     * Like the two getters below, reads the first unapplied item and falls back to a default (here
     * an empty string) when every item is applied or the list is empty.
     */
    public String getPromoOverlayUrl() {
        DeepLinkItem item = getFirstUnAppliedDeepLink();

        return (item != null ? item.overlayUrl : "");
    }

    /**
     * Gives the override_newuser flag of the active item, which getDeeplinkItem sets only for the
     * value 1.
     */
    public boolean getOverrideNewUser() {
        DeepLinkItem item = getFirstUnAppliedDeepLink();

        return (item != null ? item.override_newuser : false);
    }

    /**
     * Returns null when there is no active item; handleDeeplinkUrl calls
     * PurpleRainApp.deviceRegisterAndGetPromo when this is non-empty.
     */
    public String getUserSource() {
        DeepLinkItem item = getFirstUnAppliedDeepLink();

        return (item != null ? item.user_source : null);
    }

    /**
     * True when the current, unexpired promo code starts with the to_deeplink_ prefix; an expired
     * or missing code gives false.
     */
    public boolean isPromoCodeFromPushPO() {
        String pcucode = getPromoCode();
        if (!TextUtils.isEmpty(pcucode) && pcucode.startsWith("to_deeplink_")) {
            return true;
        }

        return false;
    }

    public String getDeepLinkReferral() {
        return deeplinkReferral;
    }

    /**
     * Same test as hasActivePromoCode: the active item must have a non-empty promo body and the
     * promo expiry must not have passed. A link carrying only a jump or an overlay does not count.
     */
    public boolean hasActiveDeepLink() {
        return isActiveWithExtentedHours(0);
    }

    /**
     * Compares with the active item's full url, ignoring case; false when either url is null or no
     * item is unapplied.
     */
    public boolean isActiveDeepLinkEqualTo(String deepLink) {

        DeepLinkItem item = getFirstUnAppliedDeepLink();
        if (item != null) {
            String deepLinkFromStored = item.link_UrlString;
            if (deepLink != null &&
                    deepLinkFromStored != null &&
                    deepLink.compareToIgnoreCase(deepLinkFromStored) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Defaults to eDeepLink_Type_Normal only when nothing is unapplied; an item built without a
     * matching jump keeps the int default 0, which equals none of the type constants.
     */
    public int getActiveDeepLinkType() {
        int nResult = eDeepLink_Type_Normal;

        DeepLinkItem item = getFirstUnAppliedDeepLink();

        if (item != null) {
            nResult = item.promoCode_Type;
        }

        return nResult;
    }

    /**
     * Marks every item whose promo body equals promoCodeAppliedCurrentLaunch, so duplicates are
     * all marked. The flag change stays in memory until save() is called.
     */
    public void setCurrentDeepLinkApplied() {

        String currentPromode = promoCodeAppliedCurrentLaunch;

        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem pItem = listDeepLinks.get(i);

            if (pItem.promoCode_Body != null && pItem.promoCode_Body.equals(currentPromode)) {
                pItem.promoCode_Applied = true;
            }
        }
    }

    /**
     * Only the field is set here; save() persists it later, and only when it is non-empty.
     */
    public void setDeepLinkReferral(String strReferral) {
        Log.d(TAG, "setDeepLinkReferral--->referral = " + strReferral);
        deeplinkReferral = strReferral;
    }

    /**
     * Afterwards getFirstUnAppliedDeepLink returns null, so the promo, overlay and type getters
     * fall back to their defaults. Like setCurrentDeepLinkApplied, it does not save.
     */
    public void setAllDeepLinkApplied() {
        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem pItem = listDeepLinks.get(i);
            pItem.promoCode_Applied = true;
        }
    }

    /**
     * Writes the whole list as one JSON array under kDeepLink_PromoCode_Data, replacing the
     * previous array. With org.json, putting a null value removes the key, so null fields are
     * simply absent and come back from load() as empty strings. Referral, invite code and url are
     * written only when non-empty, so an empty field never erases a stored value.
     */
    public void save() {
        try {

            JSONArray arrayObject = new JSONArray();

            for (int i = 0; i < listDeepLinks.size(); i++) {
                DeepLinkItem pItem = listDeepLinks.get(i);

                JSONObject jobj = new JSONObject();

                jobj.put(kDeepLink_Full_Url_String, pItem.link_UrlString);
                jobj.put(kDeepLink_PromoCode_Type, pItem.promoCode_Type);
                jobj.put(kDeepLink_PromoCode_Body, pItem.promoCode_Body);
                jobj.put(kDeelLink_PromoCode_Applied, pItem.promoCode_Applied);
                jobj.put(kDeelLink_Overlay_Url, pItem.overlayUrl);
                jobj.put(kDeelLink_OverrideNewUser, pItem.override_newuser);
                jobj.put(kDeelLink_User_Source, pItem.user_source);

                arrayObject.put(jobj);
            }

            String strJson = arrayObject.toString();

            PersistData.instance().putString(kDeepLink_PromoCode_Data, strJson);

            if (!TextUtils.isEmpty(deeplinkReferral)) {
                PersistData.instance().putString(kDeepLink_Referral, deeplinkReferral);
            }
            if (!TextUtils.isEmpty(invite_code_deeplink)) {
                PersistData.instance().putString(kDeepLink_invite_code, invite_code_deeplink);
            }
            if (!TextUtils.isEmpty(deeplink_url)) {
                PersistData.instance().putString(kDeepLink_URL, deeplink_url);
            }
        } catch (Exception e) {
            // Serialization failed
            e.printStackTrace();
        }
    }

    /**
     * Restores the branch timestamp, branch partner and referral every time. The list, invite code
     * and url are restored only when a saved array exists. The list is swapped in only after every
     * element has parsed, so a malformed entry sends control to the catch and leaves the current
     * list in place rather than a partial one.
     */
    protected void load() {
        try {
            lastBranchClickTimestamp = PersistData.instance().getLong("last_branch_click_timestamp", 0);
            lastBranchPartner = PersistData.instance().getString("last_branch_partner", "");

            deeplinkReferral = PersistData.instance().getString(kDeepLink_Referral, "");

            String strJson = PersistData.instance().getString(kDeepLink_PromoCode_Data, null);

            if (strJson != null && !strJson.isEmpty()) {

                List<DeepLinkItem> listDeepLink = new ArrayList<DeepLinkItem>();

                JSONArray jArray = new JSONArray(strJson);
                for (int i = 0; i < jArray.length(); i++) {
                    DeepLinkItem pItem = new DeepLinkItem();

                    JSONObject jobj = (JSONObject) jArray.get(i);
                    // optString returns an empty string for a missing key, so absent fields load
                    // as empty rather than null; a missing type becomes eDeepLink_Type_Normal and
                    // missing flags become false.
                    pItem.link_UrlString = jobj.optString(kDeepLink_Full_Url_String);
                    pItem.promoCode_Type = jobj.optInt(kDeepLink_PromoCode_Type, eDeepLink_Type_Normal);

                    pItem.promoCode_Body = jobj.optString(kDeepLink_PromoCode_Body);
                    pItem.promoCode_Applied = jobj.optBoolean(kDeelLink_PromoCode_Applied);

                    pItem.overlayUrl = jobj.optString(kDeelLink_Overlay_Url);
                    pItem.override_newuser = jobj.optBoolean(kDeelLink_OverrideNewUser);
                    pItem.user_source = jobj.optString(kDeelLink_User_Source);

                    listDeepLink.add(pItem);
                }

                invite_code_deeplink = PersistData.instance().getString(kDeepLink_invite_code, "");
                deeplink_url = PersistData.instance().getString(kDeepLink_URL, "");

                listDeepLinks = listDeepLink;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the links, the stored referral and the overlay history. The in-memory referral field,
     * invite code, url and all expiry and campaign keys are left as they are.
     */
    public void remove() {
        if (listDeepLinks != null) {
            listDeepLinks.clear();
        }

        PersistData.instance().remove(kDeepLink_PromoCode_Data);
        PersistData.instance().remove(kDeepLink_Referral);
        PersistData.instance().remove("lauchedoverlayurl_history");
    }

    /**
     * Adds a promo code as the new active item unless an unexpired promo is already active.
     * Existing items with the same body are dropped, then the new one goes first: adding B to [A
     * applied, B] gives [B new, A applied]. The new item has no url and type 0, and it is saved at
     * once. Returns false only when refused.
     */
    public boolean addPluginDeeplinkPromo(String plugindeeplink) {
        if (hasActivePromoCode()) {
            return false;
        }

        DeepLinkItem pItem = new DeepLinkItem();

        pItem.promoCode_Body = plugindeeplink;
        pItem.promoCode_Applied = false;

        List<DeepLinkItem> listDeepLink = new ArrayList<DeepLinkItem>();

        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem pInnerItem = listDeepLinks.get(i);
            if (TextUtils.equals(pInnerItem.promoCode_Body, plugindeeplink)) {
                continue;
            }

            listDeepLink.add(pInnerItem);
        }

        listDeepLink.add(0, pItem);
        listDeepLinks = listDeepLink;

        save();

        return true;
    }

    /**
     * Merges the extra JSON values into the url as query parameters, parses the combined url and
     * hands it to handleDeeplinkUrl. The combined url is returned whether or not the link was
     * accepted.
     */
    public String handleOpenIntentString(String deeplinkUrl, JSONObject utmjsonObj, DEEPLINK_FROM deeplinkFrom) {
        String utmUrl = getCombineUrl(deeplinkUrl, utmjsonObj);
        HashMap<String, String> map = urlGetParameters(utmUrl);
        handleDeeplinkUrl(utmUrl, map, deeplinkFrom);

        return utmUrl;
    }

    public static String getCombineUrl(String deeplinkUrl, JSONObject utmjsonObj) {
        StringBuffer url = new StringBuffer();
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            url.append(deeplinkUrl);
        }
        // Append every non-empty json value as a url-encoded query parameter
        if (utmjsonObj != null && utmjsonObj.length() > 0) {
            Iterator it = utmjsonObj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = utmjsonObj.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    String encodeValue = "";
                    try {
                        encodeValue = URLEncoder.encode(value, "UTF-8");
                    } catch (Exception e) {
                        encodeValue = value;
                        e.printStackTrace();
                    }
                    // These two keys are never appended, whatever their value.
                    if (key.equals("kDeepLinkUrl") || key.equals("af_dp")) {
                        continue;
                    }
                    // it has ?
                    if (url.indexOf("?") >= 0) {
                        url.append(String.format("&%1$s=%2$s", key, encodeValue));
                    } else {
                        url.append(String.format("?%1$s=%2$s", key, encodeValue));
                    }
                    try {
                        URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return url.toString();
    }

    /**
     * Null or empty links return false before parsing; otherwise the result is whether
     * handleDeeplinkUrl accepted the link.
     */
    public boolean handleOpenIntentString(String deeplink, DEEPLINK_FROM deeplinkFrom) {
        if (deeplink == null || deeplink.isEmpty()) {
            return false;
        }

        HashMap<String, String> map = urlGetParameters(deeplink);
        return handleDeeplinkUrl(deeplink, map, deeplinkFrom);
    }

    /**
     * Accepts or rejects one parsed link and, if it is accepted, makes it the only stored item. In
     * order it builds the item, derives a partner name, applies partner priority, checks branch
     * click order and validates the overlay domain. It then replaces the list, tracks, saves and
     * records promo expiry and campaign. Returns true only when the link was stored.
     */
    protected boolean handleDeeplinkUrl(final String deeplinkUrl, HashMap<String, String> map, DEEPLINK_FROM deeplinkFrom) {
        if ((map == null) || (map.size() == 0)) {
            return false;
        }

        // Read here because getDeeplinkItem uses this key only to mark the item valid.
        final String partner_name = map.get("~advertising_partner_name");

        List<DeepLinkItem> listDeepLink = new ArrayList<DeepLinkItem>();
        DeepLinkItem item = getDeeplinkItem(deeplinkUrl, map);
        if (item == null) {
            return false;
        }

        // Partner name used for priority and for campaign recording; OTHERS and PUSH keep the name
        // empty, index 0 of sADS_PARTNERS.
        String newUtmPartnerName = "empty";

        if (DEEPLINK_FROM.FACEBOOK == deeplinkFrom) {
            newUtmPartnerName = "Facebook";
        } else if (DEEPLINK_FROM.BRANCH == deeplinkFrom) {
            if (!TextUtils.isEmpty(partner_name) && partner_name.equalsIgnoreCase("Facebook")) {
                newUtmPartnerName = "Branch_Facebook";
            } else {
                newUtmPartnerName = "Branch";
            }
        }else if(DEEPLINK_FROM.APPSFLYER == deeplinkFrom){
            // The Facebook name is matched ignoring case anywhere inside campaign or media_source.
            final String strCampaign = map.get("campaign");
            final String strMediaSource = map.get("media_source");
            if((!TextUtils.isEmpty(strCampaign) && strCampaign.toLowerCase().contains("facebook"))
                    || (!TextUtils.isEmpty(strMediaSource) && strMediaSource.toLowerCase().contains("facebook"))){
                newUtmPartnerName = "AppsFlyer_Facebook";
            }else{
                newUtmPartnerName = "Appsflyer";
            }
        }

        // The new partner ranks below the stored last_ad_partner. Branch links are then rejected
        // outright; other links are kept without overlay and promo. Example: stored partner at
        // index 3 and new partner at index 1, so 1 < 3 and the link is downgraded.
        if (!isNewUTMAcceptable(newUtmPartnerName)) {
            if (DEEPLINK_FROM.BRANCH == deeplinkFrom) {
                return false;
            }
            // keep the link but drop its overlay and promo code
            item.overlayUrl = null;
            item.promoCode_Body = null;
        }

        if (DEEPLINK_FROM.BRANCH == deeplinkFrom) {
            // Facebook launches via branch skip the click timestamp check.
            if ((!TextUtils.isEmpty(partner_name) && partner_name.equalsIgnoreCase("Facebook")) ||
                    (!TextUtils.isEmpty(lastBranchPartner) && lastBranchPartner.equalsIgnoreCase("Facebook"))) {
                // Nothing to check.
            } else if (map.containsKey("+click_timestamp")) {
                // A non-numeric timestamp leaves ts at 0, which is rejected unless the stored
                // value is still 0. Example: with 1000 stored, an incoming 900 is rejected, while
                // 1200 is accepted and stored.
                long ts = 0;
                try {
                    ts = Long.parseLong(map.get("+click_timestamp"));
                } catch (NumberFormatException e) {
                }
                if (ts < lastBranchClickTimestamp) {
                    return false;
                }
                lastBranchClickTimestamp = ts;
                PersistData.instance().putLong("last_branch_click_timestamp", ts);
            }

            // Stored even when the timestamp key is absent or the check was skipped, so the next
            // branch link is compared against this partner.
            lastBranchPartner = partner_name;
            PersistData.instance().putString("last_branch_partner", lastBranchPartner);
        }

        // An overlay whose domain FPLocalize rejects fails the whole link; an accepted overlay
        // records its own expiry before the link is stored.
        if (!TextUtils.isEmpty(item.overlayUrl)) {
            if (!TextUtils.isEmpty(item.overlayUrl)) {
                if (!FPLocalize.isOverlayUrlValidDomain(item.overlayUrl)) return false;
            }

            // overlay_expiry
            recordOverlayUrlExpiryValue(map);
        }

        if (item.isEmpty()) {
            return false;
        }

        // The new list holds only this item, so all earlier links, applied or not, are dropped.
        listDeepLink.add(0, item);

        listDeepLinks = listDeepLink;

        // Tracking runs through callbacks that only log, so its outcome never affects whether the
        // link is accepted.
        PhotoBookAPI.getsInstance().trackDeeplinkDetected(deeplinkUrl, deeplinkFrom.name().toLowerCase(), new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("trackDeeplinkDetected", result == null ? "" : result.toString());
            }

            @Override
            public void onFailed(JSONObject result) {
                Log.d("trackDeeplinkDetected", result == null ? "" : result.toString());
            }
        });


        if (!TextUtils.isEmpty(deeplinkUrl)) {
            final String strURL = !deeplinkUrl.contains("promo=") && !TextUtils.isEmpty(item.promoCode_Body) ?
                    (deeplinkUrl.contains("?") ? (deeplinkUrl + "&promo=" + item.promoCode_Body) : (deeplinkUrl + "?promo=" + item.promoCode_Body))
                    : deeplinkUrl;
            if (Account.hasLogin()) {
                PhotoBookAPI.getsInstance().trackingDeeplinkOpentime(strURL, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d("trackingDeeplinkOpentime-onSuccess", result != null ? result.toString() : "");
                    }

                    @Override
                    public void onFailed(JSONObject result) {
                        Log.d("trackingDeeplinkOpentime-onFailed", result != null ? result.toString() : "");
                    }
                });
            }
        }

        // Saved before the expiry and campaign values are written, so the list is persisted even
        // if those steps fail.
        save();

        // Promo expiry is reset for every accepted link, using 48 hours when promo_expiry is
        // absent.
        try {
            //promo_expiry
            recordPromoCodeExpiryValue(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // campaign
        recordCampainValue(deeplinkUrl, newUtmPartnerName);

        // Checked after the list is replaced, so this reads the new item's user_source.
        if (!TextUtils.isEmpty(getUserSource())) {
            PurpleRainApp.deviceRegisterAndGetPromo();
        }

        return true;
    }

    /**
     * Builds an item from the parameters, matching keys without regard to case; utm is matched as
     * a substring. Returns null when no recognised key is found, e.g. a url whose only parameter
     * is foo=1. A referral or friend value is stored at once, even if handleDeeplinkUrl later
     * rejects the link.
     */
    protected DeepLinkItem getDeeplinkItem(String deeplinkUrl, HashMap<String, String> map) {
        DeepLinkItem item = new DeepLinkItem();

        // Always record its full link string
        item.link_UrlString = deeplinkUrl;
        item.has_valid_node = false;

        for (String key : map.keySet()) {
            if (key.compareToIgnoreCase("promo") == 0) {
                item.promoCode_Body = map.get(key);
                item.promoCode_Applied = false;

                item.has_valid_node = true;

                continue;
            }

            if (key.compareToIgnoreCase("referral") == 0) {
                setDeepLinkReferral(map.get(key));

                item.has_valid_node = true;

                continue;
            }

            if (key.compareToIgnoreCase("overlay_url") == 0) {
                item.overlayUrl = map.get(key);

                item.has_valid_node = true;

                continue;
            }

            if (key.compareToIgnoreCase("override_newuser") == 0) {
                // Only the exact value 1 sets the flag; any other value leaves it false.
                item.override_newuser = map.get(key).equals("1");

                item.has_valid_node = true;

                continue;
            }

            if (key.compareToIgnoreCase("user_source") == 0) {
                item.user_source = map.get(key);

                item.has_valid_node = true;

                continue;
            }

            // A jump value is tested for my_books, then social_book, then contact_us, so a value
            // containing two of these takes the first. A jump with none of them does not mark the
            // item valid.
            if ((key.compareToIgnoreCase("jump") == 0) && map.get(key).contains("my_books")) {
                item.promoCode_Type = eDeepLink_Type_ProjectList;
                // The part after the first '|' is kept as the sub jump.
                String[] arrayData = map.get(key).split("\\|");
                if (arrayData.length > 1) {
                    // For my_books|orders|[12] this is orders; processDeepLinkJump later reads the
                    // third part from the stored url.
                    item.extraString = arrayData[1];
                }

                item.has_valid_node = true;

                continue;
            } else if ((key.compareToIgnoreCase("jump") == 0) && map.get(key).contains("social_book")) {
                item.promoCode_Type = eDeepLink_Type_SocialBook;
                // The part after the first '|' is the photo source.
                String[] arrayData = map.get(key).split("\\|");
                if (arrayData.length > 1) {
                    item.extraString = arrayData[1];
                }

                item.has_valid_node = true;

                continue;
            } else if ((key.compareToIgnoreCase("jump") == 0) && map.get(key).contains("contact_us")) {
                item.promoCode_Type = eDeepLink_Type_ContactUs;
                String[] arrayData = map.get(key).split("\\|");
                if (arrayData.length > 1) {
                    item.extraString = arrayData[1];
                }

                item.has_valid_node = true;

                continue;
            } else if (key.equalsIgnoreCase("friend")) {
                String invitation = map.get(key);
                if (!TextUtils.isEmpty(invitation)) {
                    // Stores the invite code and the whole url together; an empty friend value
                    // stores nothing but still marks the item valid.
                    setDeepLinkInviteCode(invitation);
                    setDeepLinkUrl(deeplinkUrl);
                }

                item.has_valid_node = true;

                continue;
            } else if (key.equalsIgnoreCase("~advertising_partner_name") || key.contains("utm")) {
                item.has_valid_node = true;

                continue;
            }
        }

        if (item == null || item.has_valid_node == false) {
            return null;
        }

        return item;
    }

    /**
     * Uses the intent's data string, which may be null; handleOpenIntentString then returns false.
     */
    public boolean handleOpenIntent(Intent intent) {
        String strOpenAppWithQuery = intent.getDataString();

        boolean nResult = handleOpenIntentString(strOpenAppWithQuery, DEEPLINK_FROM.OTHERS);

        return nResult;
    }

    /**
     * Linear scan from the front; returns null for an empty list or when every item is applied.
     */
    public DeepLinkItem getFirstUnAppliedDeepLink() {
        DeepLinkItem pResultItem = null;

        for (int i = 0; i < listDeepLinks.size(); i++) {
            DeepLinkItem pItem = listDeepLinks.get(i);

            if (pItem.promoCode_Applied == false) {
                pResultItem = pItem;
                break;
            }
        }

        return pResultItem;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device's default locale and returns null when parsing
     * fails.
     */
    private Date dateFromString(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dtResult = null;

        try {
            dtResult = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dtResult;
    }

    /**
     * The result depends only on getPromoCode, which already returns an empty string after expiry.
     */
    private boolean isActiveWithExtentedHours(int nExtendedHours) {
        // getPromoCode already checks the expiry date
        boolean nResult = !TextUtils.isEmpty(getPromoCode());

        return nResult;
    }

    public static HashMap<String, String> urlGetParameters(String strURL) {
        HashMap<String, String> mapResults = new HashMap<String, String>();

        if (TextUtils.isEmpty(strURL)) {
            return mapResults;
        }

        String[] urlParts = strURL.split("\\?");
        String[] params = urlParts[urlParts.length - 1].split("&");

        for (int i = 0; i < params.length; i++) {
            String[] paramsub = params[i].split("=");
            if( paramsub.length == 2){
                String key = paramsub[0];
                String value = "";
                try {
                    value = URLDecoder.decode(paramsub[1], "UTF-8");
                } catch (Exception e) {
                    value = paramsub[1];
                    e.printStackTrace();
                }
                mapResults.put(key, value);
            }
        }

        return mapResults;
    }

    /**
     * Clears the current campaign and the branch tracking state, both stored and in memory, but
     * keeps initiate_utm, the first campaign url recorded.
     */
    public void removeCompainValue() {
        PersistData.instance().remove("utm");
        PersistData.instance().remove("utm_expiry");
        PersistData.instance().remove("last_branch_click_timestamp");
        PersistData.instance().remove("last_branch_partner");
        PersistData.instance().remove("last_ad_partner");

        lastBranchClickTimestamp = 0L;
        lastBranchPartner = null;
    }

    /**
     * Stores now plus promo_expiry hours (48 when absent) as epoch milliseconds, so
     * promo_expiry=24 at noon gives noon the next day. A non-numeric value throws inside the try,
     * so no new expiry is written and the previous one remains.
     */
    public void recordPromoCodeExpiryValue(HashMap<String,String> map) {
        Calendar c = Calendar.getInstance();

        try {
            c.add(Calendar.HOUR, map.containsKey("promo_expiry") ? Integer.parseInt(map.get("promo_expiry")) : 48);
            Date date = c.getTime();

            PersistData.instance().putLong("promo_expiry", date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No stored expiry means a promo never expires; otherwise it is expired only once the current
     * time is strictly after the stored instant.
     */
    public boolean isPromoCodeExpired() {
        // Return true if Exprity on
        long ts = PersistData.instance().getLong("promo_expiry", -1);
        if (ts == -1) {
            return false;
        }

        Calendar c = Calendar.getInstance();
        Date dtNow = c.getTime();

        c.setTimeInMillis(ts);
        Date dtNext = c.getTime();

        if (dtNow.after(dtNext)) {
            return true;
        }

        // Still good
        return false;
    }
    /**
     * Records the url only when the partner is not outranked and the url contains utm and yields
     * parameters. Expiry is utm_expiry hours when given (3 days if it does not parse), else 7 days
     * for the Facebook partner name, else 3 days for any other non-empty name, else 2 days.
     * Updating last_ad_partner sets the rank that later links are compared with.
     */
    public void recordCampainValue(String strUTM, String utmPartnerName) {
        Log.i("campaign", "Receive: " + strUTM);

        if (!isNewUTMAcceptable(utmPartnerName)) {
            return;
        }

        // Only urls carrying utm parameters are recorded.
        if (!TextUtils.isEmpty(strUTM) && strUTM.contains("utm")) {
            HashMap<String, String> map = urlGetParameters(strUTM);
            if (map == null || map.isEmpty()) {
                return;
            }

            Calendar c = Calendar.getInstance();

            try {
                if (map.containsKey("utm_expiry")) {
                    try {
                        c.add(Calendar.HOUR, Integer.parseInt(map.get("utm_expiry")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        c.add(Calendar.DATE, 3);
                    }
                } else if (!TextUtils.isEmpty(utmPartnerName)) {
                    if (utmPartnerName.equalsIgnoreCase("Facebook")) {
                        c.add(Calendar.DATE, 7);
                    } else {
                        c.add(Calendar.DATE, 3);
                    }
                } else {
                    c.add(Calendar.DATE, 2);
                }

                Date date = c.getTime();

                PersistData.instance().putLong("utm_expiry", date.getTime());
                PersistData.instance().putString("utm", strUTM);
                if (!TextUtils.isEmpty(utmPartnerName)) {
                    PersistData.instance().putString("last_ad_partner", utmPartnerName);
                }
                // Written only once, so initiate_utm keeps the first campaign url;
                // removeCompainValue does not clear it.
                if (!PersistData.instance().contains("initiate_utm")) {
                    PersistData.instance().putString("initiate_utm", strUTM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty stored partner accepts anything. Otherwise the new partner is accepted when its
     * index is not lower, so equal ranks replace each other. Names not in the list get -1: an
     * unknown new name loses to any listed partner, while two unknown names tie and are accepted.
     */
    private boolean isNewUTMAcceptable(String newPartnerName) {
        String prevUTMPartnerName = PersistData.instance().getString("last_ad_partner", "");
        boolean bResult = true;

        // Partners later in sADS_PARTNERS take priority over earlier ones.

        // if there's no previous UTM then use this one instead
        if (TextUtils.isEmpty(prevUTMPartnerName)) {
            return true;
        }

        int nPrevPartnerName = sADS_PARTNERS.indexOf(prevUTMPartnerName);
        int nNewPartnerName = sADS_PARTNERS.indexOf(newPartnerName);

        if (nNewPartnerName < nPrevPartnerName) {
            // discard this utm and keep the old one
            bResult = false;
        }

        return bResult;
    }

    /**
     * Returns the stored campaign url until its expiry instant passes, then null; the stored
     * values are not removed here.
     */
    public String getCampainValue() {
        long ts = PersistData.instance().getLong("utm_expiry", -1);
        String strUTM = PersistData.instance().getString("utm", null);
        if (ts == -1 || TextUtils.isEmpty(strUTM)) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        Date dtNow = c.getTime();

        c.setTimeInMillis(ts);
        Date dtNext = c.getTime();

        if (dtNow.after(dtNext)) {
            return null;
        }

        return strUTM;
    }

    public String getInitiateCampainValue() {
        return PersistData.instance().getString("initiate_utm", null);
    }

    /**
     * Uses the same isActiveWithExtentedHours test as hasActiveDeepLink; addPluginDeeplinkPromo
     * relies on it to refuse a second promo.
     */
    public boolean hasActivePromoCode() {
        return isActiveWithExtentedHours(0);
    }

    /**
     * Same scheme as the promo expiry but in overlay_expiry hours, with a 2-day fallback both when
     * the key is absent and when its value does not parse.
     */
    public void recordOverlayUrlExpiryValue(HashMap<String,String> map) {
        Calendar c = Calendar.getInstance();

        try {
            if (map.containsKey("overlay_expiry")) {
                try {
                    c.add(Calendar.HOUR, Integer.parseInt(map.get("overlay_expiry")));
                } catch (Exception e) {
                    e.printStackTrace();
                    c.add(Calendar.DATE, 2);
                }
            } else {
                c.add(Calendar.DATE, 2);
            }
            Date date = c.getTime();

            PersistData.instance().putLong("overlay_expiry", date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike isPromoCodeExpired, a missing expiry counts as expired, so an overlay stays live only
     * while a recorded expiry lies in the future.
     */
    public boolean isOverlayUrlExpired() {
        // Return true if Exprity on
        long ts = PersistData.instance().getLong("overlay_expiry", -1);
        if (ts == -1) {
            // avoid never expired overlay.
            return true;
        }

        Calendar c = Calendar.getInstance();
        Date dtNow = c.getTime();

        c.setTimeInMillis(ts);
        Date dtNext = c.getTime();

        if (dtNow.after(dtNext)) {
            return true;
        }

        // Still good
        return false;
    }

    /**
     * True when the active item has an overlay that is still in date. An expired overlay triggers
     * cleanup: the expiry key is dropped and remove() clears all links and the overlay history, so
     * later calls return false as well.
     */
    public boolean hasLaunchedOverlay() {
        boolean bIsExpired = isOverlayUrlExpired();
        String overlay = getPromoOverlayUrl();
        if (bIsExpired && !TextUtils.isEmpty(overlay)) {
            // The overlay is expired and it is signal to remove the overlay.
            PersistData.instance().remove("overlay_expiry");
            remove();
            return false;
        }

        return (!TextUtils.isEmpty(overlay));
    }

    /**
     * Needs an active promo or a live overlay first, and the hasLaunchedOverlay call may clear
     * expired overlay state along the way. Returns true when the active item's override flag is
     * off. When the flag is on, it returns true only if PromoOverlayController reports both a
     * first launch and a new customer.
     */
    public boolean isOverrideNewUser() {
        if (!hasActivePromoCode() && !hasLaunchedOverlay()) {
            return false;
        }

        boolean isNewUserB = getOverrideNewUser();
        // check if new user from server = 0, don't launch no matter if first launch
        // check if new user from server = 1 and first launch & new user from client
        if (!isNewUserB
                || (PromoOverlayController.getInstance().isFirstLaunch()
                && PromoOverlayController.getInstance().isNewCustomer())) {
            return true;
        }

        return false;
    }

    /**
     * Static and not persisted, so the flag is shared by all instances and starts false again in a
     * new process.
     */
    private static boolean isLaunchedOverlayShown = false;

    public boolean isLaunchedOverlayShown() {
        return isLaunchedOverlayShown;
    }

    public void setIsLaunchedOverlayShown(boolean value) {
        isLaunchedOverlayShown = value;
    }

    /**
     * Appends the url to the stored history array without checking for duplicates, so each call
     * adds one entry; stored history that cannot be parsed throws, and nothing is saved.
     */
    public void saveLaunchedOverlayUrl(String urlPrmo) {
        if (TextUtils.isEmpty(urlPrmo)) {
            Log.e(TAG, "saveLaunchedOverlayUrl--->url==null!");
            return;
        }

        try {
            String history = PersistData.instance().getString("lauchedoverlayurl_history", null);
            JSONArray jArray = null;
            if (history == null || history.isEmpty()) {
                // No history;
                jArray = new JSONArray();
            } else {
                jArray = new JSONArray(history);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", urlPrmo);

            jArray.put(jsonObject);
            PersistData.instance().putString("lauchedoverlayurl_history", jArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks whether the url is in the saved launched overlay history.
    public boolean isLaunchedOverlayExisted(String urlPrmo) {
        // Matches each entry's url field ignoring case; empty input, no history or history that
        // cannot be parsed all give false.
        if (TextUtils.isEmpty(urlPrmo)) {
            Log.e(TAG, "isLaunchedOverlayExisted--->url==null!");
            return false;
        }

        try {
            String history = PersistData.instance().getString("lauchedoverlayurl_history", null);
            JSONArray jArray = null;
            if (history == null || history.isEmpty()) {
                // No history;
                return false;
            }

            jArray = new JSONArray(history);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jArray.opt(i);
                if (jsonObject != null) {
                    String url = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(urlPrmo)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens the screen for the active link's type after a delay of 500, but does nothing while a
     * promo overlay is still due to be shown. Each runnable reads the active item again when it
     * runs and continues only if the last activity is a BaseStartActivity. Any other type does
     * nothing.
     */
    public void processDeepLinkJump(final Activity activity, String strUrl) {
        if (PromoOverlayController.getInstance().isActiveForDisplay()
                && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
            // A promo overlay is still pending, so don't jump yet.
            return;
        }

        if (getActiveDeepLinkType() == eDeepLink_Type_ProjectList) {
            PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    Activity lastAct = FBYActivity.getLastPossibleActivity();
                    if (lastAct == null || !(lastAct instanceof BaseStartActivity)) {
                        return;
                    }
                    // Signed-out users with a sub jump go to sign-in with WDMyProjectsActivity as
                    // the forward page; without one they open the projects screen directly.
                    if (!Account.hasLogin()) {
                        Intent i = null;
                        DeepLinkItem deepLinkItem = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                        if (deepLinkItem != null && !TextUtils.isEmpty(deepLinkItem.extraString)) {
                            i = new Intent(CommonOperationManager.getCurrentContext(), SigninActivity.class);
                            i.putExtra("ForwardPage", "WDMyProjectsActivity");
                        } else {
                            i = new Intent(CommonOperationManager.getCurrentContext(), WDMyProjectsActivity.class);
                            i.putExtra("show_premadebook_tab", PremadeBooksHelper.getInstance().hasPremadeBooks());
                        }

                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        lastAct.startActivity(i);
                        lastAct.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                        return;
                    } else {
                        Intent i = new Intent(CommonOperationManager.getCurrentContext(), WDMyProjectsActivity.class);
                        DeepLinkItem deepLinkItem = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                        String orderItem = "";
                        if (deepLinkItem != null) {
                            // The stored url is parsed again because the item keeps only the
                            // second part of the jump value.
                            HashMap<String, String> map = DeepLinkController.urlGetParameters(deepLinkItem.link_UrlString);
                            if (map.containsKey("jump")) {
                                String strJump = map.get("jump");
                                if (!TextUtils.isEmpty(strJump)) {
                                    // The third '|' separated part, without brackets, is the order item.
                                    String[] arrayData = strJump.split("\\|");
                                    // Example: jump my_books|orders|[12] gives subjump orders and
                                    // order_item 12; order_item is added only together with
                                    // subjump.
                                    if (arrayData.length >= 3) {
                                        orderItem = arrayData[2].replace("[", "");
                                        orderItem = orderItem.replace("]", "");
                                    }
                                }
                            }
                        }
                        if (deepLinkItem != null && deepLinkItem.extraString != null && !deepLinkItem.extraString.isEmpty()) {
                            i.putExtra("subjump", deepLinkItem.extraString);
                            if (!TextUtils.isEmpty(orderItem)) {
                                i.putExtra("order_item", orderItem);
                            }
                        }
                        i.putExtra("show_premadebook_tab", PremadeBooksHelper.getInstance().hasPremadeBooks());
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        lastAct.startActivity(i);
                        lastAct.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                        return;
                    }

                }
            }, 500);
        } else if (getActiveDeepLinkType() == eDeepLink_Type_SocialBook) {
            PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    BaseActivity curAct = FBYActivity.getLastPossibleActivity();
                    if (curAct == null || !(curAct instanceof BaseStartActivity)) {
                        return;
                    }
                    DeepLinkItem deepLinkItem = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                    if (deepLinkItem != null && !TextUtils.isEmpty(deepLinkItem.extraString)) {
                        // Only instagram, in any letter case, selects Source.Instagram; any other
                        // or missing value uses Source.Facebook.
                        if (deepLinkItem.extraString.equalsIgnoreCase("instagram")) {
                            HomeFragment.startSelectPhotoForSocialBook(FBYActivity.getLastPossibleActivity(), Source.Instagram);
                        } else { // default
                            HomeFragment.startSelectPhotoForSocialBook(FBYActivity.getLastPossibleActivity(), Source.Facebook);
                        }
                    } else {
                        HomeFragment.startSelectPhotoForSocialBook(FBYActivity.getLastPossibleActivity(), Source.Facebook);
                    }


                }
            }, 500);
        } else if (getActiveDeepLinkType() == eDeepLink_Type_ContactUs) {

            PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    BaseActivity curAct = FBYActivity.getLastPossibleActivity();
                    if (curAct == null || !(curAct instanceof BaseStartActivity)) {
                        return;
                    }
                    ((BaseStartActivity) FBYActivity.getLastPossibleActivity()).showFeedBackFragment();
                }
            }, 500);
        }
    }

    public void processAppDeepLinkJump(final BaseActivity activity, String strUrl) {
    }

    /**
     * Empty string when no item is unapplied.
     */
    public String getFullUrlForTracking() {
        return getFirstUnAppliedDeepLink() != null ? getFirstUnAppliedDeepLink().link_UrlString : "";
    }
}
