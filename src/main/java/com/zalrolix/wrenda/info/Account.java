/*
 * Keeps the logged-in customer record as one static JSONObject, `json`, mirrors it in the
 * "AccountInfo" SharedPreferences file under the key "json", and answers all account questions
 * from it. The login, create and update callbacks assign `json`, persist it through
 * saveAccountInfo, then refresh shipping addresses, the auto-login preferences and A/B test
 * attributes before relaying the result to the caller's AccountAPICallback. Most getters read
 * `json` as it stands, while hasLogin, the isNewTo…/isUserBuyOn… checks and a few others first
 * reload it from preferences when it is null. logout does the reverse: it tells the server, nulls
 * and unsaves the record, and wipes related saved data. A separate "pref_autologin" file holds the
 * session key, install id, country, language and an encrypted email.
 */
package com.zalrolix.wrenda.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.google.api.client.util.Base64;
import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.FPAccount;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.SizeTypesHelper;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.PhotoProviderHelper;
import com.zalrolix.wrenda.tools.RSAUtils;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.account.LoginByGoogle;

import java.io.InputStream;
import java.security.PublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the logged-in account info and the account requests.
 */
public class Account {
    /**
     * Private file mode used for every access to the "pref_autologin" preferences file.
     */
    private final static int SP_READ_MODE = Context.MODE_PRIVATE;
    /**
     * Set by saveAccountInfo from the "ospo" field only when that field is non-empty, so a later
     * record without it keeps the old value; reset to null on logout.
     */
    public static String SELECT_BOOK_PO_URL;
    public static String SELECT_BOOK_PO_TYPE;
    /**
     * In this class this is only ever reset to null, during saveAccountInfo(null).
     */
    public static String SELECT_BOOK_PO_URL_DISPLAYED;
    /**
     * Key of the session key inside the account JSON. Several update paths copy the current key
     * into a new response that lacks one, so that getSessionKey keeps returning a value.
     */
    private static final String kKEY_SESSION_KEY = "sessionKey";
    /**
     * Captured once, when the class is first loaded. saveAccountInfo and loadAccountInfo do
     * nothing when it is null.
     */
    private static Context context = PurpleRainApp.getLastInstance();

    /**
     * In-memory account record. Null means logged out or not yet loaded, and hasLogin and several
     * checks lazily fill it from preferences. Each successful login or update replaces the whole
     * object.
     */
    private static JSONObject json = null;
    /**
     * Makes checkDuplicatedCartID run at most once per process.
     */
    private static boolean isDuplicatedCartIDChecked = false;
    /**
     * Boolean success flag that updateAccountInfo reads from update responses.
     */
    private static String kResponseResult = "result";
    private static String kResponseMessage = "message";

    /**
     * Nested object that holds defaultReferId and defaultPhone; updateShippingAddress replaces it
     * in memory.
     */
    public static String kResponseDefValues = "defaultValues";
    public static String kAccountEmail = "email";
    /**
     * Remaining free count, read by getFreeCount and overwritten in memory by updateFreeCount.
     */
    public static String kAccountFreeRemains = "freeNum";
    public static String kAccountBonusFreeCount = "bonusFreeNum";
    public static String kAccountDefPhone = "defaultPhone";
    public static String kAccountRef = "defaultReferId";

    /**
     * Set true by requestUpdate and reset to false by broadcastResultOfUpdateAccountInfo.
     */
    public static boolean isDoingUpdate = false;
    /**
     * A non-empty value under this key makes isReturningUser true, which saveAccountInfo checks.
     */
    public static String kLastOrderNo = "last_order_no";
    /**
     * JSON array of cart guids that isDuplicatedCartID compares against the current cart.
     */
    public static String kLastCartIDs = "last_cart_ids";

    //the first name, last name of the account
    public static final String KAccountFirstName = "first_name";
    public static final String KAccountLastName = "last_name";

    /**
     * Object of per-key free counts, read through getAppFreeCount.
     */
    public static final String kAccountFreeNumMulty = "free_num_multy";

    //ab test
    public static final String kABTest = "ab_test";

    public static final String kFBYAccountInviteCode = "invite_code";
    /**
     * Integer read by getEarnedFreedCount, which falls back to 0.
     */
    public static final String kFBYAccountEarnedBonus = "share_earn_num";

    public static final String KAccountPhone = "phone";
    /**
     * String status that getEmailStatus turns into 0, 1 or 2.
     */
    public static final String kEmailVerifyStatus = "email_verify_status";

    // ab_test_invite_earn
    public static final String KABTestInviteEarn = "invite_earn";

    // others
    public static final String kelvBankName = "bankName";
    public static final String kelvBankLocation = "bankLocation";
    public static final String kelvrechargeagreement_id = "recharge_agreement_id";
    public static final String kelvaccountHolderName = "accountHolderName";
    public static final String kelvaccountNumber = "accountNumber";
    public static final String kelvbankLocationId = "bankLocationId";
    /**
     * Object whose fields getELVInforamtions flattens into a string map.
     */
    public static final String kELVinformaiton = "elv";
    /**
     * isNewToFP and isNewToPT read their flags as ints, where 0 or absent means new; the FC, ink
     * and gift flags are read as booleans.
     */
    public static final String kHasFPAccount = "is_customer_fp";
    public static final String kHasPTAccount = "is_customer_pt";
    public static final String kHasFCAccount = "is_customer_fc";
    public static final String kHasInkAccount = "is_customer_ink";
    public static final String kHasRealInkAccount = "is_real_customer_ink";
    public static final String kHasGiftAccount = "is_customer_fg";
    /**
     * Purchase counts; each isUserBuyOn… check is true only for a count above 0.
     */
    public static final String kBuyOnPB = "pb_purchase_count";
    public static final String kBuyOnFP = "fp_purchase_count";
    public static final String kBuyOnPT = "pt_purchase_count";
    public static final String kBuyOnFC = "fc_purchase_count";
    public static final String kBuyOnINK = "ink_purchase_count";
    public static final String kBuyOnGift = "gift_purchase_count";

    public static final String kMydealsDrawerEnable = "mydeals_drawer_enable";

    /**
     * RSA public key, loaded lazily by encryptEmail. If loading fails it stays null and the load
     * is tried again on the next call.
     */
    private static PublicKey publicKey;

    /**
     * Read as an int by shouldShowHolidayCard, where only the value 1 means show.
     */
    public static final String kShouldShowHolidayCard = "holiday_card_enable";
    public static final String kIsHolidayCardOrderedThisYear = "is_holiday_card_ordered_this_year";

    /**
     * Callback for callers of the try… methods. Account has already updated or restored its own
     * state by the time either method runs.
     */
    public interface AccountAPICallback {
        void onSuccess(JSONObject json);

        void onFailed(JSONObject json);
    }

    /**
     * Creates an account. Note that the username is passed as the email argument in the third
     * position of accountCreate. On success the new record becomes the logged-in account and the
     * auto-login session key is stored. On failure the state is restored from preferences.
     */
    public static void tryCreateAccount(String username, String password, String userFirstName, String userLastName, String prefferedPhone, String referralOther, String referral, final AccountAPICallback accountAPICallback) {
        PhotoBookAPI.getsInstance().accountCreate(userFirstName, userLastName, username, password, prefferedPhone, referralOther, referral, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                // Must come before loadAddressesByEmail and getSessionKey, which both read the
                // static record and not the response.
                json = response;
                // Writes -1 to forget any remembered payment method for the new account;
                // clearLocalInstanceInfo writes the same value on logout.
                PersistData.instance().putInt("payment_remeber_pay_method", -1);
                loadAddressesByEmail();
                saveAccountInfo(response);
                AorBTestHelper.sharedInstance().setUserAttributes();
                // Reads the session key back from the record assigned above.
                setAutoLoginSessionKey(getSessionKey());

                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(JSONObject object) {
                updateFailMessage(object);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(object);
                }
            }
        });
    }

    /**
     * Ignores its argument and reloads `json` from preferences. After a failed call, memory
     * therefore matches what is saved: the previous account if one was stored, or null.
     */
    private static void updateFailMessage(JSONObject object) {
        json = loadAccountInfo();
    }

    /**
     * Email/password login. Unlike account creation, it saves before loading addresses, reloads
     * cached premade books and queries the list again. It also calls the caller's onSuccess before
     * setting A/B user attributes.
     */
    public static void tryLogin(String username, String password, final AccountAPICallback accountAPICallback) {
        PhotoBookAPI.getsInstance().accountVerify(username, password, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                json = object;
                saveAccountInfo(object);
                loadAddressesByEmail();
                setAutoLoginSessionKey(getSessionKey());
                PremadeBooksHelper.getInstance().loadCachedPremadeBooks();
                PremadeBooksHelper.getInstance().queryPremadeBooksList(null, true);
                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(object);
                }

                AorBTestHelper.sharedInstance().setUserAttributes();
            }

            @Override
            public void onFailed(JSONObject object) {
                updateFailMessage(object);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(object);
                }
            }
        });
    }

    /**
     * Creates a session through generateSessionKey. It neither stores the auto-login session key
     * nor reloads premade books; otherwise it updates state like tryLogin.
     */
    public static void tryAutoLogin(String username, String password, final AccountAPICallback accountAPICallback) {
        PhotoBookAPI.getsInstance().generateSessionKey(username, password, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                json = object;
                saveAccountInfo(object);
                loadAddressesByEmail();

                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(object);
                }

                AorBTestHelper.sharedInstance().setUserAttributes();
            }

            @Override
            public void onFailed(JSONObject object) {
                updateFailMessage(object);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(object);
                }
            }
        });
    }

    /**
     * Same flow as tryAutoLogin but through JallaTorAPI, whose response is stored as the account
     * record in the same way.
     */
    public static void tryAutoLoginWithFcInfo(String username, String password, final AccountAPICallback accountAPICallback) {
        JallaTorAPI.getsInstance().generateSessionKey(username, password, new JallaTorAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                json = object;
                saveAccountInfo(object);
                loadAddressesByEmail();

                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(object);
                }

                AorBTestHelper.sharedInstance().setUserAttributes();
            }

            @Override
            public void onFailed(JSONObject object) {
                updateFailMessage(object);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(object);
                }
            }
        });
    }

    //Login using google token
    public static void tryLoginUsingGoogleSignToken(String serverAccessToken, String email, String firstName, String lastName, String prefferedPhone, String referralOther, String accessToken,
                                                    final AccountAPICallback accountAPICallback) {
        // The arguments reach loginUsingGoogleToken in a different order than this method declares
        // them (email, firstName, serverAccessToken, …). Keep that mapping when changing either
        // signature.
        PhotoBookAPI.getsInstance().loginUsingGoogleToken(email, firstName, serverAccessToken, lastName, prefferedPhone, referralOther, accessToken, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                json = response;
                saveAccountInfo(response);
                loadAddressesByEmail();
                setAutoLoginSessionKey(getSessionKey());
                PremadeBooksHelper.getInstance().loadCachedPremadeBooks();
                PremadeBooksHelper.getInstance().queryPremadeBooksList(null, true);
                AorBTestHelper.sharedInstance().setUserAttributes();
                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(JSONObject response) {
                updateFailMessage(response);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(response);
                }
            }
        });
    }

    //Login using Facebook token
    public static void tryLoginUsingFacebookToken(String userFirstName, String userLastName, String email, String serverAccessToken, String prefferedPhone, String referralOther, String accessToken,
                                                  final AccountAPICallback accountAPICallback) {
        // The email comes first and the last name before the first name in the
        // loginUsingFacebookToken call; the success path matches the Google token login.
        PhotoBookAPI.getsInstance().loginUsingFacebookToken(email, serverAccessToken, userLastName, userFirstName, prefferedPhone, referralOther, accessToken, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                json = response;
                saveAccountInfo(response);
                loadAddressesByEmail();
                setAutoLoginSessionKey(getSessionKey());
                PremadeBooksHelper.getInstance().loadCachedPremadeBooks();
                PremadeBooksHelper.getInstance().queryPremadeBooksList(null, true);
                AorBTestHelper.sharedInstance().setUserAttributes();
                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(JSONObject response) {
                updateFailMessage(response);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(response);
                }
            }
        });
    }

    /**
     * An invite response replaces the whole account record. It does not reload addresses or store
     * the auto-login key.
     */
    public static void inviteAndEarnWithEmail(String emailOrPhone, String channel, final AccountAPICallback accountAPICallback) {
        PhotoBookAPI.getsInstance().inviteAndEarn(emailOrPhone, channel, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // When the response carries no session key but one is held now, the current
                    // key is copied in so the session survives the replacement.
                    String sessionKey = response != null ? response.optString(kKEY_SESSION_KEY) : null;
                    if (TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(getSessionKey())) {
                        response.put(kKEY_SESSION_KEY, getSessionKey());
                    }
                    json = response;
                    saveAccountInfo(response);
                    if (accountAPICallback != null) {
                        accountAPICallback.onSuccess(response);
                    }
                } catch (JSONException e) {
                    // A JSONException from put skips both the state update and the caller's
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject response) {
                updateFailMessage(response);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(response);
                }
            }
        });
    }

    /**
     * Clear local logged in account info when session expired
     */
    public static void logoutBySessionExpired() {
        // Keeps the session key under "expired_sessionkey" before logout erases it from the
        // record.
        if (!TextUtils.isEmpty(getSessionKey())) {
            PersistData.instance().putString("expired_sessionkey", getSessionKey());
        }

        // Records the cart-change reason with the current PBCart guid before logout clears the
        // cart's address and screen data.
        MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_SESSIONEXPIRED);
        logout();
    }

    /**
     * Clear local logged in account info when user click log out button.
     */
    public static void logoutByUser() {
        // Same step as the expired-session logout, so the last key survives a user logout as well.
        if (!TextUtils.isEmpty(getSessionKey())) {
            PersistData.instance().putString("expired_sessionkey", getSessionKey());
        }

        MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT);
        logout();
    }

    /**
     * Clear local logged in account info by Locale.
     */
    public static void logoutByUserByLocale() {
        // The reason is recorded even when nobody is logged in, but logout only runs when hasLogin
        // is true; hasLogin may load the record from preferences first.
        MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT_LOCALE);
        if (Account.hasLogin()) {
            Account.logout();
        }
    }

    /**
     * The order matters: sendLogoutToServer needs the session key that is still in `json`.
     * Clearing `json` and calling saveAccountInfo(null) then removes the stored record, clears the
     * PO fields and marks FPAccount as logged out before the rest of the cleanup.
     */
    private static void logout() {
        sendLogoutToServer();
        json = null;
        saveAccountInfo(null);
        clearLocalInstanceInfo();
        // Removes only the auto-login session key and customer id. The install id, country,
        // language and encrypted email stay in "pref_autologin".
        removeAutoLoginSessionKey();
        // Passing null gives the sweepstakes drawer no account data, and the GIF sweepstakes flag
        // is switched back on.
        SweepstakesDrawerHelper.INSTANCE.updateJson(null);
        SweepstakesDrawerHelper.INSTANCE.setShowGifSweepstakes(true);
        BrainTreeDeviceDataUtil.clearBrainTreeCorrelationId();

        // Calls LoginByGoogle.logoutByUser only when GoogleAPIProvider.getSignStatus() returns
        // false.
        if (!GoogleAPIProvider.getSignStatus()) {
            LoginByGoogle.logoutByUser(FBYActivity.getLastPossibleActivity());
        }
        // Guarded so that a failing photo source cannot stop the cleanup steps below.
        try {
            PhotoProviderHelper.getInstance().signOutAllSource();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PremadeBooksHelper.getInstance().clearAllDatas();

        PBCart.getInstance().removeShippingAddress();
        PBCart.getInstance().clearMarketCollectScreen();

        // Local broadcast so that listeners for "action.refresh_8x11_sale" refresh after the
        // account is gone.
        Intent localUpdateIntent = new Intent("action.refresh_8x11_sale");
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(localUpdateIntent);
    }

    /**
     * Overwrites the saved shipping and payment fields with empty strings, or -1 for ints, instead
     * of removing them. It is public, so it can also run without a full logout.
     */
    public static void clearLocalInstanceInfo() {
        // clear the saved shipping address
        PersistData.instance().putString("shippingaddress_first_name", "");
        PersistData.instance().putString("shippingaddress_last_name", "");
        PersistData.instance().putString("shippingaddress_address_line1", "");
        PersistData.instance().putString("shippingaddress_address_via", "");
        PersistData.instance().putString("shippingaddress_address_numerocivico", "");
        PersistData.instance().putString("shippingaddress_address_line2", "");
        PersistData.instance().putString("shippingaddress_address_line3", "");
        PersistData.instance().putString("shippingaddress_address_line4", "");
        PersistData.instance().putString("shippingaddress_city", "");
        PersistData.instance().putString("shippingaddress_county", "");
        PersistData.instance().putString("shippingaddress_state", "");
        // -1 is the int used for "no reference" here, as it is for the payment method below.
        PersistData.instance().putInt("shippingaddress_reference", -1);
        PersistData.instance().putString("shippingaddress_zipcode", "");
        PersistData.instance().putString("shippingaddress_phone", "");

        PersistData.instance().putInt("payment_remeber_pay_method", -1);
        PersistData.instance().putString("payment_credit_number", "");
        PersistData.instance().putString("payment_credit_expiration_date", "");

        PersistData.instance().putString("referralOther", "");

        // The saved language id is dropped only for the IE and AT locales.
        if (FPLocalize.isIE() || FPLocalize.isAT()) {
            PersistData.instance().remove("shippingaddress_language_id");
        }

        //clear crafty selected data
        PersistData.instance().remove(getEmail() + "crafty_original_select_data");
        // Banner entries for the order and contact pages are removed whoever was logged in.
        PersistData.instance().remove("banners_on_order_page");
        PersistData.instance().remove("banners_on_contact_page");
    }

    /**
     * Central persistence step: a non-null object is saved as the logged-in record, and null
     * erases it. Derived values such as the Amplitude user id, AppInfo's session key and the
     * MyDeals user are read from the static `json`, not from the argument, so each caller in this
     * class assigns `json` first. When context is null nothing at all happens, including the
     * FPAccount flag.
     */
    public static void saveAccountInfo(JSONObject object) {
        if (context == null) {
            return;
        }

        // The login flag follows the argument, so saveAccountInfo(null) marks the user as logged
        // out.
        FPAccount.setHasLogin(object != null);

        // record select book PO, selectBookPo
        if (object != null && !TextUtils.isEmpty(object.optString("ospo"))) {
            SELECT_BOOK_PO_URL = object.optString("ospo");
            SELECT_BOOK_PO_TYPE = object.optString("ospo_type");
        }

        // Same file and key that loadAccountInfo reads back.
        SharedPreferences accountInfo = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = accountInfo.edit();

        if (object == null) {
            editor.remove("json");
            Account.SELECT_BOOK_PO_URL_DISPLAYED = null;
            Account.SELECT_BOOK_PO_URL = null;
            Account.SELECT_BOOK_PO_TYPE = null;
        } else {
            editor.putString("json", object.toString());
        }

        // commit writes synchronously, so a hasLogin or loadAccountInfo straight afterwards sees
        // the new value.
        editor.commit();

        // The user id is only set, never cleared, so after logout the last id remains.
        if (getBaseId() != null) {
            AmplitudeEventHelper.setUserId(getBaseId());
        }

        AppInfo.setSessionKey(getSessionKey());

        // These three PersistData entries are dropped on every save, whether for a login, an
        // update or a logout.
        PersistData.instance().remove("Sign_page_name");
        PersistData.instance().remove("Sign_page_password");
        PersistData.instance().remove("pament_upgrade_shipping");

        // returning users
        if (isReturningUser()) {
            PersistData.instance().putBoolean("select_photo_first_launch", false);
        }

        // The encrypted email is written only when the file has no "email" entry yet;
        // setAutoLoginSessionKey overwrites it later. The commit runs even when nothing was put.
        SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(
                "pref_autologin", SP_READ_MODE);
        if (!sharedPref.contains("email")) {
            SharedPreferences.Editor autoLoginSharedPrefEditor = sharedPref.edit();
            if (!TextUtils.isEmpty(getEmail())) {
                String base64Str = encryptEmail(getEmail());
                if (!TextUtils.isEmpty(base64Str)) {
                    autoLoginSharedPrefEditor.putString("email", base64Str);
                }
            }
            autoLoginSharedPrefEditor.commit();
        }

        //initialize the mydeals sdk
        MyDealsSDKManager.getInstance().setUserInfo(getSessionKey(), null, getAccountFirstName(), getEmail(), getAccountLastName());

        if (object != null) {
            // request the device data 5 seconds later
            PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    BrainTreeDeviceDataUtil.requestDeviceDataAtLaunch(null);
                }
            }, 5 * 1000);

            // Each ab_test entry becomes the user property "ABTest.<key>". A string is used as is,
            // an object contributes its ab_result, and other types are skipped. For example,
            // {"a":"B","b":{"ab_result":"A"}} gives ABTest.a=B and ABTest.b=A.
            JSONObject abTestObject = object.optJSONObject(kABTest);
            if (abTestObject != null) {
                Iterator<String> keys = abTestObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = abTestObject.opt(key);
                    if (value instanceof String) {
                        AmplitudeValueHelper.setUserProperty("ABTest." + key, (String) value);
                    } else if (value instanceof JSONObject) {
                        AmplitudeValueHelper.setUserProperty("ABTest." + key, ((JSONObject) value).optString("ab_result"));
                    }
                }
            }
        }

        // Called on every save, including logout, when getEmail returns null.
        AmplitudeEventHelper.setUserType(getEmail());
    }

    /**
     * Parses the saved record. When nothing is stored, or the text is not a JSON object, the parse
     * throws, the exception is reported through MyLog, and null comes back, which hasLogin treats
     * as logged out.
     */
    public static JSONObject loadAccountInfo() {
        if(context == null)
            return null;
        SharedPreferences accountInfo = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

        try {
            JSONObject info = new JSONObject(accountInfo.getString("json", ""));
            return info;
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }

        return null;
    }

    /**
     * Returns null when there is no record or customer_base_id is null or absent; it never falls
     * back to the stored preferences.
     */
    public static String getBaseId() {
        if (json != null && !json.isNull("customer_base_id")) {
            try {
                return json.getString("customer_base_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * optString is safe here because isNull already excludes an absent key.
     */
    public static String getExtBaseId() {
        if (json != null && !json.isNull("ext_base_id")) {
            return json.optString("ext_base_id");
        }
        return null;
    }

    /**
     * Replaces defaultValues only in memory. The change is lost unless a later saveAccountInfo
     * persists the whole record. hasLogin may load `json` first, so `json` is non-null inside the
     * branch.
     */
    public static void updateShippingAddress(JSONObject newShippingAddress) {
        if (Account.hasLogin()) {
            try {
                json.put(kResponseDefValues, newShippingAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Memory-only change, like updateBonusFreeCount; nothing is written to preferences.
     */
    public static void updateFreeCount(int newCount) {
        if (json == null) {
            return;
        }

        try {
            json.put(kAccountFreeRemains, newCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateBonusFreeCount(int newCount) {
        if (json == null) {
            return;
        }

        try {
            json.put(kAccountBonusFreeCount, newCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Has a side effect: a null `json` is filled from preferences. It reports whether a parsed
     * record now exists.
     */
    public static boolean hasLogin() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        return (json != null);
    }

    /**
     * Starts from SizeTypesHelper's default count. That default is kept when no record exists, or
     * when freeNum is absent or not an int, because getInt throws and the exception is only
     * printed.
     */
    public static int getFreeCount() {
        int count = SizeTypesHelper.sharedController().getDefaultFreeNum();
        if (json != null) {
            try {
                count = json.getInt(kAccountFreeRemains);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static boolean isMyDealsFromDrawerEnabled() {
        if (json != null) {
            return Utils.optBoolean(json, kMydealsDrawerEnable, false);
        }
        return false;
    }

    /**
     * Follows social_usage → the source title in lower case → userId, whose keys are year-month
     * strings. Each parsed key becomes the epoch millis of local midnight on the month's first day
     * and maps to that key's string value. Any missing level gives an empty map, and keys that do
     * not parse are skipped.
     */
    public static Map<Long, String> getPrintedMonthsData(Source source, String userId) {
        Map<Long, String> map = new HashMap<>();
        if (json == null)
            return map;

        JSONObject socialUsage = json.optJSONObject("social_usage");
        if (socialUsage == null) {
            return map;
        }

        // English locale and a "yyyy-MM" pattern, so the month is read as digits whatever the
        // device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        JSONObject social = socialUsage.optJSONObject(source.getTitle().toLowerCase());

        if (social != null) {
            JSONObject usage = social.optJSONObject(userId);
            if (usage != null) {
                Iterator<String> iterator = usage.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = usage.optString(key);

                    try {
                        Date date = formatter.parse(key);
                        // Uses the default time zone of the device, so the same key yields
                        // different millis on devices in different zones.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        date = calendar.getTime();
                        map.put(date.getTime(), value);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return map;
    }


    /**
     * Returns 0 when there is no record or share_earn_num is missing or not an int.
     */
    public static int getEarnedFreedCount() {
        if (json != null) {
            try {
                return json.getInt(kFBYAccountEarnedBonus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Compares currPrintType with the size of the last entry in last_order_info.products, mapped
     * through getPrintSizeBySizeCode. A missing object or array makes getJSONObject or
     * getJSONArray throw, and the result stays false.
     */
    public static boolean isLastOrderSmallHard(WDPhotoBook.PrintType currPrintType) {
        boolean isCurrSizeLastType = false;
        if (json != null) {
            try {
                JSONObject orderObject = json.getJSONObject("last_order_info");
                if (orderObject != null) {
                    JSONArray products = orderObject.getJSONArray("products");
                    if (products != null) {
                        if (products.length() > 0) {
                            String lastSize = products.getString(products.length() - 1);
                            WDPhotoBook.PrintType lastOrderSize = getPrintSizeBySizeCode(lastSize);
                            isCurrSizeLastType = (currPrintType == lastOrderSize);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isCurrSizeLastType;
    }

    /**
     * Substring checks run in order, so "5x7soft" must be tested before "5x7". For example,
     * "5x7soft" maps to SmallSoft and "5x7hard" to SmallHard. Any code matching none of the
     * patterns also maps to SmallSoft.
     */
    private static WDPhotoBook.PrintType getPrintSizeBySizeCode(String sizeStr) {
        WDPhotoBook.PrintType type;
        if (sizeStr.contains("5x7soft")) {
            type = WDPhotoBook.PrintType.SmallSoft;
        } else if (sizeStr.contains("5x7")) {
            type = WDPhotoBook.PrintType.SmallHard;
        } else if (sizeStr.contains("8x11")) {
            type = WDPhotoBook.PrintType.LargeHard;
        } else if (sizeStr.contains("6x6")) {
            type = WDPhotoBook.PrintType.SquareSmallSoft;
        } else if (sizeStr.contains("8x8")) {
            type = WDPhotoBook.PrintType.SquareSmallHard;
        } else if (sizeStr.contains("12x12")) {
            type = WDPhotoBook.PrintType.SquareLargeHard;
        } else {
            type = WDPhotoBook.PrintType.SmallSoft;
        }
        return type;
    }

    /**
     * Null when logged out or when email is absent or null; getString only fails for a missing
     * key, which isNull has already excluded.
     */
    public static String getEmail() {
        if (json != null && !json.isNull(kAccountEmail)) {
            try {
                return json.getString(kAccountEmail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Blanks last_order_no in memory, but only when the key is present and non-null.
     * isReturningUser then turns false until the next saved record.
     */
    public static void setLastOrderNo() {
        if (json != null && !json.isNull(kLastOrderNo)) {
            try {
                json.put(kLastOrderNo, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the number as a string, or null when the record or the key is missing.
     */
    public static String getLastOrderNo() {
        if (json != null && !json.isNull(kLastOrderNo)) {
            try {
                return json.getString(kLastOrderNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // get last cart guid array
    public static ArrayList<String> getLastCartIDs() {
        // Never returns null. The list is empty when there is no record or no last_cart_ids array,
        // and reading stops at the first element that getString rejects.
        ArrayList<String> list = new ArrayList<String>();
        if (json != null && !json.isNull(kLastCartIDs)) {
            try {
                JSONArray array = json.optJSONArray(kLastCartIDs);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * True when the current CartManager guid equals any stored last cart id, ignoring case. An
     * empty list returns false before the guid is read.
     */
    public static boolean isDuplicatedCartID() {
        ArrayList<String> list = getLastCartIDs();
        if (list == null || list.size() <= 0) {
            return false;
        }

        String guid = CartManager.getInstance().getGuid();
        for (String id : list) {
            if (guid.equalsIgnoreCase(id)) {
                return true;
            }
        }

        return false;
    }

    // check if duplicated cart id,  if find duplicated clear old cart, create new
    public static void checkDuplicatedCartID() {
        // The flag is set before the login test, so a call made while logged out also uses up the
        // single check for this process.
        if (isDuplicatedCartIDChecked) {
            return;
        }

        isDuplicatedCartIDChecked = true;
        if (!Account.hasLogin()) {
            return;
        }

        if (!isDuplicatedCartID()) {
            return;
        }

        try {
            // the duplicated CartID, create a new
            MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_DUPLICATED);
            PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.Default);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on every path through the try, including the early return after an exception,
            // so the checkout-clicked flag is always reset once the cart was touched.
            PBCart.setCheckoutClicked(false);
        }
    }

    public static boolean isReturningUser() {
        return !TextUtils.isEmpty(getLastOrderNo());
    }

    /**
     * Absent or null is_customer_fp counts as new. A value that is not an int is reported and also
     * counts as new, because hasFPAccount stays 0.
     */
    public static boolean isNewToFP() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int hasFPAccount = 0;
        if (json != null && !json.isNull(kHasFPAccount)) {
            try {
                hasFPAccount = json.getInt(kHasFPAccount);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (hasFPAccount == 0);
    }

    /**
     * Same rules as isNewToFP, applied to is_customer_pt.
     */
    public static boolean isNewToPT() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int hasPTAccount = 0;
        if (json != null && !json.isNull(kHasPTAccount)) {
            try {
                hasPTAccount = json.getInt(kHasPTAccount);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (hasPTAccount == 0);
    }

    public static boolean isNewToFC() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        // A missing flag defaults to false, so an account without it counts as new.
        return !Utils.optBoolean(json, kHasFCAccount, false);
    }

    public static boolean isNewToInk() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        // Reads is_customer_ink; isNewToInkMyOrders below reads is_real_customer_ink instead.
        return !Utils.optBoolean(json, kHasInkAccount, false);
    }

    public static boolean isNewToInkMyOrders() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        return !Utils.optBoolean(json, kHasRealInkAccount, false);
    }

    public static boolean isNewToGift() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        return !Utils.optBoolean(json, kHasGiftAccount, false);
    }

    /**
     * Each isUserBuyOn… check lazily loads the record and is true only for a count above 0.
     * Absent, null or non-int counts give false.
     */
    public static boolean isUserBuyOnPT() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int userBuyOnPT = 0;
        if (json != null && !json.isNull(kBuyOnPT)) {
            try {
                userBuyOnPT = json.getInt(kBuyOnPT);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnPT > 0);
    }

    public static boolean isUserBuyOnPB() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int userBuyOnPB = 0;
        if (json != null && !json.isNull(kBuyOnPB)) {
            try {
                userBuyOnPB = json.getInt(kBuyOnPB);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnPB > 0);
    }

    public static boolean isUserBuyOnFP() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int userBuyOnFP = 0;
        if (json != null && !json.isNull(kBuyOnFP)) {
            try {
                userBuyOnFP = json.getInt(kBuyOnFP);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnFP > 0);
    }

    public static boolean isUserBuyOnInk() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int userBuyOnInk = 0;
        if (json != null && !json.isNull(kBuyOnINK)) {
            try {
                userBuyOnInk = json.getInt(kBuyOnINK);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnInk > 0);
    }

    /**
     * Reads fc_purchase_count even though the local variable is named after ink.
     */
    public static boolean isUserBuyOnFcuk() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int userBuyOnINK = 0;
        if (json != null && !json.isNull(kBuyOnFC)) {
            try {
                userBuyOnINK = json.getInt(kBuyOnFC);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnINK > 0);
    }

    public static boolean isUserBuyOnGift() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }

        int userBuyOnGift = 0;
        if (json != null && !json.isNull(kBuyOnGift)) {
            try {
                userBuyOnGift = json.getInt(kBuyOnGift);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (userBuyOnGift > 0);
    }

    /**
     * Without an isNull check, a missing cc_num throws inside getString; that is caught, and null
     * is returned.
     */
    public static String getCCNumber() {
        if (json != null) {
            try {
                return json.getString("cc_num");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when both recharge_agreement_id and cc_num are present and non-empty. A missing
     * key throws, the exception is reported, and the result is false.
     */
    public static boolean getRememberForUser() {
        if (json != null) {
            try {
                String recharge_agreement_id = json.getString("recharge_agreement_id");
                String cc_num = json.getString("cc_num");
                return !recharge_agreement_id.isEmpty() && !cc_num.isEmpty();
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }
        return false;
    }

    public static boolean getRememberSwitchValue() {
        if (json != null) {
            return Utils.optBoolean(json, "remembered_for_user", false);
        }
        return false;
    }

    /**
     * Returns an empty string instead of null when there is no agreement id, so callers can test
     * it with isEmpty directly.
     */
    public static String getRechargeAgreementId() {
        if (json != null && !json.isNull(kelvrechargeagreement_id)) {
            try {
                return json.getString(kelvrechargeagreement_id);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return "";
    }

    /**
     * Reads defaultValues.defaultReferId. loadAddressesByEmail passes it to the address manager as
     * the account referral.
     */
    public static String getShippingAccountRef() {
        if (json != null && !json.isNull(kResponseDefValues)) {
            try {
                return json.getJSONObject(kResponseDefValues).getString(kAccountRef);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return null;
    }


    public static String getAccountLastName() {
        if (json != null && !json.isNull(KAccountLastName)) {
            try {
                return json.getString(KAccountLastName);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return null;
    }

    public static String getAccountFirstName() {
        if (json != null && !json.isNull(KAccountFirstName)) {
            try {
                return json.getString(KAccountFirstName);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return null;
    }

    /**
     * The phone comes from defaultValues.defaultPhone, not from the top-level "phone" field.
     */
    public static String getAccountPhoneNumber() {
        if (json != null && !json.isNull(kResponseDefValues)) {
            try {
                return json.getJSONObject(kResponseDefValues).getString(kAccountDefPhone);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return null;
    }

    /**
     * gets the invite code
     */
    public static String getInviteCode() {
        if (json != null) {
            try {
                return json.getString(kFBYAccountInviteCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps "email_verify_needed" to 1 and "email_verify_sent" to 2. Any other value, or a missing
     * one, gives 0.
     */
    public static int getEmailStatus() {
        int status = 0;
        if (json != null && !json.isNull(kEmailVerifyStatus)) {
            String vs = json.optString(kEmailVerifyStatus);
            if (!TextUtils.isEmpty(vs)) {
                if ("email_verify_needed".equals(vs)) {
                    status = 1;
                } else if ("email_verify_sent".equals(vs)) {
                    status = 2;
                }
            }
        }

        return status;
    }

    public static void requestUpdate() {
        requestUpdate(null);
    }

    /**
     * Without a record the callback's onFailed(null) runs at once and isDoingUpdate is left
     * unchanged. Otherwise it flags an update in progress and asks MultiAPIRepository for the
     * "customer" scope, passing the callback through.
     */
    public static void requestUpdate(final PhotoBookAPI.APICallBack callBack) {
        if (json == null) {
            if (callBack != null) {
                callBack.onFailed(null);
            }

            return;
        }

        try {
            Log.d("remaincount", "Account.update()");
            isDoingUpdate = true;
            List<String> scopes = new ArrayList<>(1);
            scopes.add("customer");

            MultiAPIRepository.getInstance().getMultiDataAsync(false, false, scopes, callBack);
        } catch (Exception e) {
            // A synchronous failure broadcasts false, which also clears isDoingUpdate, before
            // notifying the callback.
            broadcastResultOfUpdateAccountInfo(false);
            e.printStackTrace();
            MyLog.error(e.toString());
            if (callBack != null) {
                callBack.onFailed(null);
            }
        }
    }

    /**
     * Delegates to updateAccountInfo, which checks the result flag before adopting the data.
     */
    public static void onUpdateSuccess(JSONObject jsonObject) {
        updateAccountInfo(jsonObject);
    }

    public static void onUpdateFailed(JSONObject object) {
        // Shows the server message for any error code except 3. The object must not be null, since
        // optInt is called on it directly.
        if (object.optInt("error") != 3) {
            SafeToast.makeText(context, object.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adopts the object only when its email matches the current one, ignoring case. Unlike
     * updateAccountInfo it neither checks a result flag, reloads addresses nor broadcasts. A
     * missing email on either side throws, which is logged, and the record is left unchanged.
     */
    public static void updateDirectly(JSONObject object) {
        if (json == null || object == null) {
            return;
        }

        try {
            if (Account.getEmail().equalsIgnoreCase(object.getString(kAccountEmail))) {
                String sessionKey = object.optString(kKEY_SESSION_KEY);
                if (TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(getSessionKey())) {
                    object.put(kKEY_SESSION_KEY, getSessionKey());
                }
                json = object;
                saveAccountInfo(json);
                Log.e("Account", "account info updated");

                AorBTestHelper.sharedInstance().setUserAttributes();
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    /**
     * A successful reset leaves the account record untouched; only a failure reloads it from
     * preferences.
     */
    public static void tryResetPassword(String email, final AccountAPICallback accountAPICallback) {
        PhotoBookAPI.getsInstance().forgetPasword(email, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (accountAPICallback != null) {
                    accountAPICallback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(JSONObject object) {
                updateFailMessage(object);

                if (accountAPICallback != null) {
                    accountAPICallback.onFailed(object);
                }
            }
        });
    }

    /**
     * Reads the email and referral from `json`, so the record must be assigned first. The address
     * manager is reconfigured if needed, given the account and deep-link referrals, then asked to
     * fetch and save the address list for the email.
     */
    private static void loadAddressesByEmail() {
        setAddressUserInfo();
        String deepLinkReferral = DeepLinkController.sharedController().getDeepLinkReferral();
        String accountReferral = getShippingAccountRef();

        ShippingAddressManager manager = ShippingAddressManager.getInstance();
        manager.updateAccountReferral(accountReferral, deepLinkReferral).getAddressListFromServiceAndSave(Account.getEmail());
    }


    public static void setAddressUserInfo() {

        ShippingAddressConfiguration configuration = ShippingAddressManager.getInstance().getConfiguration();
        // A new configuration is built only when none exists or the email has changed. After
        // logout getEmail is null, so the old configuration stays.
        if (configuration == null || (getEmail() != null && !getEmail().equals(ShippingAddressConfiguration.getUserEmail()))) {

            ShippingAddressConfiguration.Builder configurationBuilder = new ShippingAddressConfiguration.Builder();
            configurationBuilder.setUserInfo(getAccountFirstName(), getAccountLastName(), getEmail());

            configurationBuilder.supportHorizontal(true);

            ShippingAddressManager.getInstance().setConfiguration(configurationBuilder.build());
        }
    }

    /**
     * Created lazily by getAddressBook and reused afterwards; logout does not reset it.
     */
    private static AddressBookHelper mAddressBookHelper;

    public static AddressBookHelper getAddressBook() {
        if (mAddressBookHelper == null) {
            mAddressBookHelper = new AddressBookHelper();
        }
        return mAddressBookHelper;
    }

    public static boolean hasAddress() {
        return ShippingAddressManager.getInstance().hasAnyAddress(Account.getEmail());
    }

    /**
     * Flattens the elv object into a string map. It returns null when there is no such object or
     * when any step throws, including when no record is loaded.
     */
    public static HashMap<String, String> getELVInforamtions() {
        try {
            if (json.has(kELVinformaiton)) {
                JSONObject elvInforamtion = json.getJSONObject(kELVinformaiton);
                HashMap<String, String> map = new HashMap<String, String>();
                JSONArray names = elvInforamtion.names();
                for (int i = 0; i < names.length(); i++) {
                    String key = (String) names.get(i);
                    String value = elvInforamtion.getString(key);
                    map.put(key, value);
                }
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Memory-only flag: it is not persisted and logout does not reset it.
     */
    private static boolean isELVChargeBack = false;

    public static boolean getIsELVChargeback() {
        return isELVChargeBack;
    }

    public static void setIsELVChargeback(boolean value) {
        isELVChargeBack = value;
    }

    /**
     * Null when there is no record or no sessionKey entry. Login and logout order depends on this
     * value, for example sendLogoutToServer.
     */
    public static String getSessionKey() {
        try {
            if (json != null && json.has(kKEY_SESSION_KEY)) {
                return json.getString(kKEY_SESSION_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing without a session key, so it must run before `json` is cleared. A server
     * failure only shows the returned message as a toast.
     */
    public static void sendLogoutToServer() {
        if (TextUtils.isEmpty(getSessionKey())) {
            return;
        }

        try {
            PhotoBookAPI.getsInstance().logout(new PhotoBookAPI.APICallBack() {

                @Override
                public void onSuccess(JSONObject object) {
                    Log.d("Logout", object.toString());
                }

                @Override
                public void onFailed(JSONObject object) {
                    SafeToast.makeText(context, object.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(e.toString());
        }
    }

    /**
     * With result true the response becomes the record, keeping the current session key if it
     * lacks one, and is saved; addresses are reloaded and true is broadcast. With result false and
     * error 3 only the message is shown and nothing is broadcast. Any other error, a null response
     * or a missing result key ends in the catch, which broadcasts false.
     */
    public static void updateAccountInfo(JSONObject resultInfo) {
        try {
            if (resultInfo != null && resultInfo.getBoolean(kResponseResult)) {

                String sessionKey = resultInfo.optString(kKEY_SESSION_KEY);
                if (TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(getSessionKey())) {
                    resultInfo.put(kKEY_SESSION_KEY, getSessionKey());
                }
                json = resultInfo;
                SweepstakesDrawerHelper.INSTANCE.updateJson(json);
                saveAccountInfo(json);
                loadAddressesByEmail();

                Log.e("Account", "account info updated");
                broadcastResultOfUpdateAccountInfo(true);

                AorBTestHelper.sharedInstance().setUserAttributes();
            } else if (resultInfo != null && !resultInfo.getBoolean(kResponseResult)) {
                // error code 3: show the server message, any other error counts as a failed update
                if (resultInfo.optInt("error") == 3) {
                    if (resultInfo.optString(kResponseMessage) != null) {
                        SafeToast.makeText(context, resultInfo.optString(kResponseMessage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    throw new Exception("Exception-getAccountInfo");
                }
            } else {
                throw new Exception("Exception-getAccountInfo");
            }
        } catch (Exception e) {
            broadcastResultOfUpdateAccountInfo(false);
            e.printStackTrace();
            MyLog.error(e.toString());
        }
    }

    /**
     * Clears isDoingUpdate and sends the local broadcast "refresh_remain_count" with the success
     * flag as an extra.
     */
    public static void broadcastResultOfUpdateAccountInfo(boolean isGetAccountInfoSuccessfully) {
        isDoingUpdate = false;
        Intent removeAllIntent = new Intent();
        removeAllIntent.setAction("refresh_remain_count");
        removeAllIntent.putExtra("isGetAccountInfoSuccessfully", isGetAccountInfoSuccessfully);
        LocalBroadcastManager.getInstance(context).sendBroadcast(removeAllIntent);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  A/B Test
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean isVariationBaseline(String testName) {
        // A missing record, a missing ab_test object or a missing entry for the test all count as
        // baseline; the entry's default is "A".
        if (null != json) {
            JSONObject jsonAB = json.optJSONObject(kABTest);
            if (null != jsonAB) {
                String testResult = jsonAB.optString(testName, "A");
                return testResult.equals("A");
            }
        }
        return true;
    }

    /**
     * Returns false only when the test's entry is an object whose ab_result is "B", compared
     * ignoring case, and whose is_active is true. Everything else counts as baseline.
     */
    public static boolean isActiveVariationBaseline(String testName) {
        if (null != json) {
            JSONObject jsonAB = json.optJSONObject(kABTest);
            if (null != jsonAB) {
                JSONObject childJSON = jsonAB.optJSONObject(testName);
                if (null != childJSON) {
                    String testResult = childJSON.optString("ab_result");
                    if ("B".equalsIgnoreCase(testResult) && Utils.optBoolean(childJSON, "is_active", false)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Puts the selected address of the address book into the cart.
     */
    public static void setPreSelectedAddress() {
        // Copies the address book's selected address into CartManager; any failure is reported,
        // and the cart is left as it was.
        try {
            AddressBookHelper helper = Account.getAddressBook();
            ShippingAddress addr = helper.getSelectedAddress();
            CartManager.getInstance().putShippingAddress(addr);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    public static void setAutoLoginInstallId(String clientId) {
        SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(
                "pref_autologin", SP_READ_MODE);
        // client_id is rewritten only when it differs from the stored value, which saves a commit
        // on repeated calls.
        String existClientId = sharedPref.getString("client_id", "");
        if (!clientId.equals(existClientId)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("client_id", clientId);
            editor.commit();
        }
    }

    /**
     * Add autologin session key, client key and country to share preference
     * for payment auto login;
     * Remove autoLoginSessionKey when signout;
     */
    public static void setAutoLoginSessionKey(String sessionKey) {
        // An empty key writes nothing. Otherwise the session key, install id, country, current
        // language and encrypted email are stored together, and AppInfo receives the ext_base_id.
        if (!TextUtils.isEmpty(sessionKey)) {
            SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(
                    "pref_autologin", SP_READ_MODE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("autologin_sessionkey", sessionKey);
            editor.putString("client_id", Preference.getInstallID());
            editor.putString("country", FPLocalize.getCountry());
            if (!TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName())) {
                // Same "launguage" key that setAutoLoginCountry reads and writes; both must keep
                // matching spellings.
                editor.putString("launguage", PBLocaleManager.sharedManager().getCurrentLanguageName());
            }
            if (!TextUtils.isEmpty(getEmail())) {
                String base64Str = encryptEmail(getEmail());
                if (!TextUtils.isEmpty(base64Str)) {
                    editor.putString("email", base64Str);
                }
            }
            editor.commit();
            AppInfo.setAutoLoginCustomerId(getExtBaseId());
        }
    }

    /**
     * RSA-encrypts the email bytes with the public key from the raw resource sec_key and returns
     * the cipher bytes as Base64. It returns null when the key cannot be loaded or encryption
     * fails, and callers then skip the email entry.
     */
    private static String encryptEmail(String email) {
        if (publicKey == null) {
            InputStream inPublic = PurpleRainApp.getLastInstance().getResources().openRawResource(R.raw.sec_key);
            try {
                publicKey = RSAUtils.loadPublicKey(inPublic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] encodedData = null;
        if (publicKey != null) {
            try {
                encodedData = RSAUtils.encryptData(email.getBytes(), publicKey);
                return Base64.encodeBase64String(encodedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The country is written only when it differs from the stored one. The language is written
     * only when it is non-empty and differs, so an empty payLaunguage keeps the old value.
     */
    public static void setAutoLoginCountry(String payCountry, String payLaunguage) {
        SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(
                "pref_autologin", SP_READ_MODE);
        String existCountry = sharedPref.getString("country", "");
        if (!payCountry.equals(existCountry)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("country", payCountry);
            editor.commit();
        }
        if (!TextUtils.isEmpty(payLaunguage)) {
            String existLocale = sharedPref.getString("launguage", "");
            if (!payLaunguage.equals(existLocale)) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("launguage", payLaunguage);
                editor.commit();
            }
        }
    }

    public static void removeAutoLoginSessionKey() {
        SharedPreferences sharedPref = PurpleRainApp.getLastInstance().getSharedPreferences(
                "pref_autologin", SP_READ_MODE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("autologin_sessionkey");
        editor.commit();
        AppInfo.removeAutoLoginCustomerId();
    }

    /**
     * Returns the int stored under key in free_num_multy. When that object is missing,
     * optJSONObject gives null, the resulting exception is printed and 0 is returned; an unknown
     * key also gives 0.
     */
    public static int getAppFreeCount(String key) {
        int count = 0;
        if (json != null) {
            try {
                count = json.optJSONObject(kAccountFreeNumMulty).optInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static boolean isTestCC() {
        if (json != null && !json.isNull("test_cc_num")) {
            try {
                return json.getBoolean("test_cc_num");
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }
        return false;
    }

    public static void loadSweepstakesDrawerInfo() {
        // Lazily loads the record so that the drawer can be filled before any login call has run
        // in this process.
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        SweepstakesDrawerHelper.INSTANCE.updateJson(json);
    }

    /**
     * Loads the record if needed. holiday_card_enable must equal 1 exactly; absent, null or other
     * values give false.
     */
    public static boolean shouldShowHolidayCard() {
        if (json == null) {
            json = Account.loadAccountInfo();
        }
        int shouldShowHolidayCard = 0;
        if (json != null && !json.isNull(kShouldShowHolidayCard)) {
            try {
                shouldShowHolidayCard = json.getInt(kShouldShowHolidayCard);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
        }

        return (shouldShowHolidayCard == 1);
    }

    public static boolean hasPlacedHolidayCardOrderThisYear() {
        // False when there is no record or the flag is null or absent.
        if (json != null && !json.isNull(kIsHolidayCardOrderedThisYear)) {
            return Utils.optBoolean(json, kIsHolidayCardOrderedThisYear, false);
        }
        return false;
    }
}
