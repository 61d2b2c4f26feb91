/*
 * Central static source of server hosts, static-page URLs and API method names for the app. The
 * base host comes from the server kind held by AppInfo and the current country from FPLocalize.
 * Page, tracking and payment URLs are built on that host by adding device, client, locale and
 * session query parameters. Most methods return fixed dotted method names such as
 * "prints.get_price"; urlMethod and urlMethodForNewUpload turn a parameter map into a full request
 * URL. The only mutable state is the stored version name, version code and footprint, and
 * getClientID reads the version name, so setVersionName should run first.
 */
package com.zalrolix.wrenda.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class Preference {
    public static final int RETRY_TIME = 3;
    private static String versionCode;
    private static String version_name;
    public static String S3_FOLDER_URL = "https://s3.amazonaws.com/client.company.example/debug";
    public static String sessionKey = "_sessionKey";

    public static String getVersionCode() {
        return versionCode;
    }

    /**
     * Only stores the value that getVersionCode hands back; nothing in this class derives or reads
     * it otherwise.
     */
    public static void setVersionCode(String versionCode) {
        Preference.versionCode = versionCode;
    }

    public static SERVER_KIND serverKind() {
        return AppInfo.getServerKind();
    }


    public static String getServerURL() {
        return AppInfo.getServerUrl();
    }

    /**
     * getClientID reads this field; until it is set, string concatenation puts the text "null" in
     * its place.
     */
    public static void setVersionName(String version_name) {
        Preference.version_name = version_name;
    }

    private static String clientID;

    public static String getInstallID() {
        return InstallIDHelper.getInstalledId();
    }

    public static String getClientID() {
        // Rebuilt on every call so a country change takes effect at once; the clientID field is
        // simply overwritten. For example, country "de" and version name "5.2" give
        // "Android-PBDE-5.2".
        clientID = "Android-PB" + FPLocalize.getCountry().toUpperCase() + "-" + version_name;
        return clientID;
    }

    private static String footPrint;

    //compute the footprint upon the first call
    public static String getFootPrint() {
        if (footPrint == null) {
            // The first call needs a live application instance, because its content resolver feeds
            // the pseudo ID; later calls return the cached value without touching it.
            footPrint = CommonUtils.getUniquePsuedoID(PurpleRainApp.getLastInstance().getContentResolver());
        }
        return footPrint;
    }

    /**
     * Builds the url of the debug data on the CDN.
     * The url ends with the current UTC year and month (yyyyMM), an underscore
     * and the first 16 characters of the SHA-256 of the salt concatenated
     * with the current UTC year and month in the format "yyyy-MM".
     */
    public static String getDebugPWUrl() {
        // Get the current date and time in UTC
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Both formats read the same Date, so the yyyyMM prefix and the hashed yyyy-MM text always
        // name the same month, even at a month boundary; UTC is forced so the device time zone
        // can't shift the month.
        String result1 = "https://cdn.company.example/client/dbg_" + simpleDateFormat.format(date.getTime()) + "_";

        simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = String.valueOf(simpleDateFormat.format(date.getTime()));
        String result2 = "";
        try {
            // Any failure here, including a hash shorter than 16 characters making substring
            // throw, is caught and leaves result2 empty, so the URL then ends with the bare
            // underscore.
            String sha256 = CryptoTools.getSHA256("YOUR_DEBUG_SALT" + dateString);
            result2 = sha256.substring(0, 16);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result1 + result2;
    }

    public static String urlCheckout() {
        // Inside the MyDeals workflow the products namespace is used; otherwise the prints one.
        if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return "products.checkout";
        }
        return "prints.checkout";
    }

    /**
     * Shares the price method name, so a change to urlGetPrice also changes this call.
     */
    public static String urlGetShippingAndTax() {
        return urlGetPrice();
    }

    /**
     * @return url for FAQ
     */
    public static String urlFAQ() {
        return urlForStaticPage("FAQs.php");
    }

    public static String urlImprint() {
        return urlForStaticPage("impressum.php");
    }

    /**
     * @return base server url
     */
    public static String urlServer() {
        if (serverKind() == SERVER_KIND.CUSTOM && !TextUtils.isEmpty(getServerURL())) {
            return getServerURL();
        }
        return "https://" + serverName();
    }

    public static String serverName() {
        // Branch order: STAGE picks a US or EU stage host, LIVE picks by country, CUSTOM takes the
        // host of the configured URL, and any other kind falls through to the last line, which
        // picks a US or EU pre-production host.
        if (serverKind() == SERVER_KIND.STAGE) {
            return FPLocalize.isUS() ? "api.stage-us.company.example" : "api.stage-eu.company.example";
        } else if (serverKind() == SERVER_KIND.LIVE) {
            // In the LIVE cascade the US and any country not listed get the US host; each listed
            // European country gets the same other host.
            if (FPLocalize.isUS()) {
                return "pb.company-us.example";
            } else if (FPLocalize.isFR()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isUK()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isDE()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isIT()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isES()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isIE()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isNL()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isPL()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isSE()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isBE()) {
                return "pb.company-uk.example";
            } else if (FPLocalize.isAT()) {
                return "pb.company-uk.example";
            } else {
                return "pb.company-us.example";
            }
        } else if (serverKind() == SERVER_KIND.CUSTOM) {
            URL url = null;
            try {
                // A malformed or null custom URL is logged and gives an empty host instead of an
                // exception.
                url = new URL(getServerURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null) {
                return url.getHost();
            } else {
                return "";
            }
        }
        return FPLocalize.isUS() ? "pre-us.company.example" : "pre-eu.company.example";
    }

    /**
     * Ignores country: only STAGE differs, and every other kind, CUSTOM included, gets the same
     * fixed host.
     */
    public static String sepaServerName() {
        if (serverKind() == SERVER_KIND.STAGE) {
            return "api.stage-us.company.example";
        } else {
            return "company-uk.example";
        }
    }


    // Web page that shows shipment status for a particular order
    public static String getTrackShipmentUrl(String deliveryNo, String orderID) {
        // urlForStaticPage already ends with a "?_device=..." query, so the extra fields join with
        // "&". urlByInsertingLocalId then finds ".php?" and puts locale first, e.g.
        // "tracking_order.php?locale=L&_device=...&deliveryNo=D&orderID=O". Both values are
        // inserted as given.
        String url = urlForStaticPage("tracking_order.php");
        url = String.format("%s&deliveryNo=%s&orderID=%s", url, deliveryNo, orderID);
        url = urlByInsertingLocalId(url);
        return url;
    }

    public static String urlfullBellyPAIntroUrl() {
        return FPLocalize.getString(R.string.LINK_TITLE_BAR_LOGO);
    }

    //Add locale and version name
    static public String urlByWebPayInsertingStaff(String url, JSONObject jsonObject) {
        // Builds the query as locale, android_version, the non-empty JSON entries and then the
        // common parameters, each followed by "&", so the query always ends with "&". A URL
        // without "?" gets the query appended after a new "?". Otherwise it goes right after the
        // first "?", ahead of the existing parameters: "p.php?a=1" becomes
        // "p.php?locale=L&android_version=V&...&a=1".
        String localId = FPLocalize.LocalIdentifier();
        String versionName = null;
        PackageManager pm = PurpleRainApp.getLastInstance().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(PurpleRainApp.getLastInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }
        // If package info can't be read, a fixed fallback version string is sent instead.
        if (pi != null && pi.versionName != null) {
            versionName = pi.versionName;
        } else {
            versionName = "1.6.4.0";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("locale=").append(localId);
        sb.append("&");
        sb.append("android_version=").append(versionName);
        sb.append("&");
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString gives "" for a missing key and text for non-string values; empty
                // values are left out rather than sent as "key=".
                if (!TextUtils.isEmpty(jsonObject.optString(key))) {
                    sb.append(key).append("=").append(jsonObject.optString(key)).append("&");
                }
            }
        }
        sb = addCommonQueryParam(sb);
        if (url.indexOf("?") == -1) {
            return String.format("%s?%s", url, sb.toString());
        } else {
            // quoteReplacement is needed because replaceFirst reads "$" and "\" in the replacement
            // as group references, and the query may carry such characters from JSON values.
            return url.replaceFirst("\\?", Matcher.quoteReplacement("?" + sb.toString()));
        }
    }

    private static StringBuilder addCommonQueryParam(StringBuilder sb) {
        // The session key is added to the shared query map before copying. Entries with empty
        // values are skipped, and order follows HashMap iteration, so it isn't fixed. The same
        // builder is changed and returned.
        HashMap<String, String> commParam = PhotoBookAPI.getQueryMap();
        PhotoBookAPI.addSessionKeyIfHave(commParam);

        if (commParam != null && commParam.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = commParam.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!TextUtils.isEmpty(entry.getValue())) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
        }
        return sb;
    }

    /**
     * Add localize identifier into the urls.
     */
    public static String urlByInsertingLocalId(String url) {
        // Three cases. A URL with ".php?" gets locale as its first parameter followed by "&". A
        // URL with ".php" but no "?" gets "?locale=L" after ".php", so "faq.php" becomes
        // "faq.php?locale=L". Without ".php" it is returned unchanged. replace acts on every
        // occurrence, not just the first.
        String localId = FPLocalize.LocalIdentifier();
        // Insert localId parameter
        if (url.indexOf(".php?") == -1) {
            if (url.indexOf(".php") != -1)
                url = url.replace(".php", ".php?locale=" + localId);
        } else
            url = url.replace(".php?", ".php?locale=" + localId + "&");

        return url;
    }

    public static String urlGetBrowerInfo() {
        // Built from serverName rather than urlServer, so for a CUSTOM server only the host is
        // kept and the scheme is always https.
        String url = "https://" + serverName() + "/services/webview_info.php";
        return url;
    }

    public static String urlGetPaymentCancel() {
        String url = "https://" + serverName() + "/services/payment_cancelled.php";
        return url;
    }


    /**
     * Device, client ID and language are always appended, so the result always carries a "?" query
     * that later helpers extend with "&".
     */
    public static String urlForStaticPage(String pagePath) {
        String url = urlServer();

        url += "/services/inapp/" + pagePath;
        url += "?_device=" + getInstallID();
        url += "&_app=" + getClientID();
        url += "&_language=" + FPLocalize.getLocaleString();

        Log.s("", pagePath);
        return url;
    }

    /**
     * Maps a case-insensitive text value to a constant. fromString returns null for null or any
     * unknown text, so callers must handle null.
     */
    public enum PremadeTrackType {
        Overlay("overlay"),
        Banner("banner");
        private String value;

        private PremadeTrackType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static PremadeTrackType fromString(String fromValue) {
            if (fromValue != null) {
                for (PremadeTrackType trackType : PremadeTrackType.values()) {
                    if (fromValue.equalsIgnoreCase(trackType.value)) {
                        return trackType;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The base is urlServer plus "/api/". The first parameter gets "?" because the buffer holds
     * none yet, and each later one gets "&". An empty map returns the bare endpoint;
     * {"a":"1","b":"2"} gives ".../api/?a=1&b=2", in HashMap order. Values are appended raw, and a
     * null value appears as "null".
     */
    static public String urlMethod(HashMap<String, String> paramList) {
        StringBuffer url = new StringBuffer(urlEndPoint());
        Iterator<String> iter = paramList.keySet().iterator();
        String key;
        while (iter.hasNext()) {
            if (url.indexOf("?") < 0) //the first time
                url.append("?");
            else
                url.append("&");

            key = iter.next();
            url.append(key);
            url.append("=");
            url.append(paramList.get(key));
        }

        Log.s("", url.toString());
        return url.toString();
    }

    /**
     * Same joining as urlMethod, but on AppInfo.urlUpload(). If that base already contains "?",
     * the first parameter is joined with "&" instead.
     */
    static public String urlMethodForNewUpload(HashMap<String, String> paramList) {
        StringBuffer url = new StringBuffer(AppInfo.urlUpload());
        Iterator<String> iter = paramList.keySet().iterator();
        String key;
        while (iter.hasNext()) {
            if (url.indexOf("?") < 0) //the first time
                url.append("?");
            else
                url.append("&");

            key = iter.next();
            url.append(key);
            url.append("=");
            url.append(paramList.get(key));
        }

        Log.s("", url.toString());
        return url.toString();
    }

    static private String urlEndPoint() {
        String url = urlServer();
        url += "/api/";
        return url;
    }

    static public String apiVer() {
        return "v1.7";
    }

    public static boolean useSSL() {
        return false;
    }

    public static String userAgent() {
        return "user-agent=PhotoClient";
    }

    /**************************
     * customer APIs
     /
     */

    static public String urlAccountVerify() {
        // Each getter in these groups returns a fixed method name in namespace.action form, which
        // callers pass to the API layer. It is not a full URL; changing one changes the request
        // each caller sends.
        return "account.login";
    }

    static public String urlAccountCreate() {
        return "account.create";
    }

    static public String urlLogout() {
        return "customer.logout";
    }

    static public String urlGetAccountInfo() {
        return "customer.get_info";
    }

    static public String urlChangeInfo() {
        return "customer.change_info";
    }

    static public String urlForgetPasword() {
        return "account.forgot_password";
    }

    static public String saveAddressUrl() {
        return "customer.update_address";
    }

    static public String deleteAddressUrl() {
        return "customer.delete_address";
    }

    static public String getAddressUrl() {
        return "customer.get_all_addresses";
    }

    static public String promoOverlayDisplayedUrl() {
        return "site.promo_overlay_displayed";
    }

    static public String urlGetCraftClicks() {
        return "customer.get_crafty_clicks";
    }

    static public String urlOrder() {
        return "customer.get_order";
    }

    static public String urlOrderHistory() {
        return "customer.get_orders";
    }

    static public String uploadFacebookEmailUrl() {
        return "site.upload_facebook_email";
    }

    static public String uploadGoogleEmailUrl() {
        return "site.upload_google_email";
    }

    static public String urlBonusHistory() {
        return "customer.earn_history";
    }

    static public String urlOrderPreview() {
        return "customer.get_order_preview";
    }

    static public String urlResendEmailVerification() {
        return "customer.resend_email_verification";
    }

    static public String urlCancelOrder() {
        return "selfservice.cancel_order";
    }

    static public String urlGetGoogleAccessToken() {
        return "service.get_google_access_token";
    }

    static public String urlSmartStreetValidate() {
        return "customer.smartystreets_addr_validate";
    }

    static public String urlGetDeveloperPreference() {
        return "site.get_preferences";
    }

    static public String urlTrackingInvalidCard() {
        return "customer.tracking_invalid_card";
    }

    static public String urlTrackingDeeplinkOpentime() {
        return "customer.tracking_deeplink_opentime";
    }

    static public String urlTrackingPCUChoice() {
        return "customer.tracking_pcu_event";
    }

    static public String urlUpdatePBPCUChoice() {
        return "customer.update_pb_pcu_choice";
    }

    static public String urlUpdatePTPCUChoice() {
        return "customer.update_pt_pcu_choice";
    }

    static public String urlUpdateINKPCUChoice() {
        return "customer.update_ink_pcu_choice";
    }

    static public String urlTrackingGiftPCAChoice() {
        return "customer.update_gift_pcu_choice";
    }

    static public String urlWriteSmartystreetsLog() {
        return "customer.write_smartystreets_log";
    }

    static public String urlInviteAndEarn() {
        return "customer.shared";
    }

    static public String urlCustomerTypeInviteAndEarn() {
        return "perks.customer_tapped_invite_button";
    }

    static public String urlLivechatGetGroupDetail() {
        return "livechat.get_group_detail";
    }

    static public String urlLivechatOpenChat() {
        return "livechat.open_chat";
    }

    static public String urlLivechatTrack() {
        return "livechat.track_screen";
    }


    /************************
     * photobook APIs
     /
     */
    static public String urlBooksRename() {
        return "books.rename";
    }

    static public String urlCollectCartId() {
        return "customer.track_cart_abandon";
    }

    static public String urlLocalUpload()
    {
        // The local and remote upload names differ only in their last segment, so callers choose
        // between them by which getter they call.
        return "prints.upload.local";
    }

    // Upload
    static public String urlServerUpload() {
        return "prints.upload.remote";
    }// remote upload

    static public String urlPreMadeBoooks() {
        return "customer.get_premade_books";
    }

    static public String urlPreMadeBook() {
        return "customer.get_premade_book";
    }

    static public String urlPreCheckout() {
        return "prints.pre_checkout";
    }

    static public String urlPreMadeUpdateState() {
        return "customer.update_premade_book_state";
    }


    static public String urlReorder() {
        return "customer.reorder";
    }

    static public String urlBookFetchTemplate() {
        return "books.fetch_template";
    }

    /**
     * Also returned by urlGetShippingAndTax, so both requests use this one method name.
     */
    static public String urlGetPrice() {
        return "prints.get_price";
    }

    static public String urlGetThreeDNonce() {
        return "prints.get_bt_3ds_nonce";
    }


    // Update cart on web
    static public String urlUpdateCart() {
        return "prints.update_cart";
    }

    static public String urlCheckoutUpsell() {
        return "prints.checkout_upsell";
    }

    static public String urlNoUpsell() {
        return "prints.no_upsell";
    }

    // Check web order status
    static public String urlCheckOrder() {
        return "site.query_order";
    }

    // Track order status
    static public String urlTrackStatus() {
        return "books.track_status";
    }

    // Create Feedbck
    static public String urlCreateFeedback() {
        return "site.create_feedback";
    }

    // Track Mrketing
    static public String urlMarketCollect() {
        return "site.track_events";
    }

    // Register Facebook
    static public String urlRegisterFacebookId() {
        return "site.register_facebook";
    }

    // Register Snapfish
    static public String urlRegisterSnapfish() {
        return "site.register_snapfish";
    }

    // Register social token
    static public String urlRegisterSocialToken() {
        return "site.register_social_token";
    }

    // Reorder PB product
    static public String urlBookReOrder() {
        return "books.reorder";
    }

    static public String urlSelectBookGetPrice() {
        return "prints.select_book";
    }

    // Running experiment
    static public String urlRunExperiment() {
        return "site.run_experiment";
    }

    static public String urlTrackOnBoarding() {
        return "site.track_onboarding";
    }

    // Get TestCase
    static public String urlGetAB() {
        return "site.get_ab";
    }

    static public String urlVaultCreditCard() {
        return "prints.vault_credit_card";
    }


    /************************
     * CLIENT USE APIs
     /
     */
    // Register Device
    static public String urlRegisterDevice() {
        return "site.register";
    }

    // Generate Session Key
    static public String urlGenerateSessionKey() {
        return "site.generate_session_key";
    }

    static public String urlGPSBounds() {
        return "service.gps_bounds";
    }

    static public String urlRegisterPushToken() {
        return "site.register_push";
    }

    static public String urlGetLayoutTemplate() {
        return "books.query_template_update_new";
    }

    // Track Layout Workflow
    static public String urlTrackChangeLayoutWorkflow() {
        return "books.edit_layout";
    }

    // PayloadProtect Feedback
    static public String urlPayloadProtectionFeedback() {
        return "site.push_notification_echo";
    }

    // Recover deviceId
    static public String urlRestoreDeviceId() {
        return "site.restore_device_id";
    }

    // Get Country From Server
    static public String urlGetCountryFromServer() {
        return "site.get_region";
    }

    // Get Multi Data In Launch
    static public String urlGetMultiData() {
        return "app.launch";
    }

    // Album APIs
    static public String urlGetAlbumInfo() {
        return "albums.album";
    }

    static public String urlGetAlbumList() {
        return "albums.list";
    }

    // Self Service
    static public String urlSelfServiceAddGiftMessage() {
        return "selfservice.add_gift_message";
    }

    static public String urlSelfServiceChangeOrderAddress() {
        return "selfservice.change_order_address";
    }

    static public String urlSelfServiceStartEdit() {
        return "selfservice.start_edit_book";
    }

    static public String urlSelfServiceCancelEdit() {
        return "selfservice.cancel_edit_book";
    }

    static public String urlSelfServiceHeartBeat() {
        return "site.heartbeat";
    }

    static public String urlSelfServiceSubmit() {
        return "selfservice.submit_pb_change";
    }

    static public String urlSelfServiceDonwloadBook() {
        return "books.get_book";
    }

    //My Deals
    static public String urlGetMyDealsPrice() {
        // Uses the products namespace, which matches the checkout name urlCheckout picks inside
        // the MyDeals workflow.
        return "products.get_price";
    }

    static public String urlGetBtToken() {
        return "prints.get_bt_token";
    }

    //premade tracking
    static public String urlPremadeTrack() {
        return "customer.get_premade_instagram_page_views";
    }

}
