/*
 * Keeps one server-supplied promo overlay (a JSON object) in memory and in PersistData under
 * "promo_overlay_info", decides whether it may be displayed or applied, and shows it as a
 * PromoOverlayDialog. updateData takes the server response and calls savePromoOverlay, which
 * stores the promo and resets the shown and applied flags when the promo or reset code changes. It
 * then sends the "action.get.promooverlay.success" local broadcast, either at once or after an
 * A/B-test delay. onPromoOverlayReceive then tries the rate-me prompt and showPromoOverlayDialog,
 * which yields to deep link and notification promos. State shared across calls includes the static
 * dialog and listener, a per-launch static flag, and persisted keys for the shown flag, the
 * applied flag and the popup timestamp. isActiveForApply only turns true once the overlay has been
 * shown and its popup timestamp recorded.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.obrilin.ratememaybe.RateMeMaybe;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.gcm.GCMIntentService;
import com.zalrolix.wrenda.gcm.GCMNotificationItem;
import com.zalrolix.wrenda.gcm.GCMNotificationManager;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.FPABTestFromPO;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayLoggingInfo.SHOWN_PLACE;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.PromoOverlayDialog;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.home.WDInstagramLoginActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazy singleton reached through getInstance, although several members are static and shared
 * whether or not the instance exists, so there is only ever one dialog and one listener slot for
 * the whole process.
 */
public class PromoOverlayController {
    /**
     * postDisplayed reads this as a millisecond clock value to report time_from_request. It is
     * separate from the persisted "request_time_stamp" preference that getRequestTimeStamp
     * returns.
     */
    public static long request_time_stamp;
    /**
     * Held only in memory, so it starts false on every process start. revokePromoOverlay sets it
     * and clearPromoOverlay clears it. While it is true, no display, banner or apply check passes
     * for the rest of this launch, even when the persisted applied flag is reset.
     */
    private static boolean hasAppliedPromoOverlayOnCurrentLaunch;

    /**
     * Returns the field itself rather than a copy, so a caller that edits the object edits the
     * controller's live promo data.
     */
    public JSONObject getPromoRawInfo() {
        return mPromoOverlayJson;
    }

    /**
     * Only setIsFirstLaunch writes this field. The isFirstLaunch() method answers from the stored
     * JSON instead.
     */
    private boolean isFirstLaunch = false;
    private JSONObject mPromoOverlayJson;
    /**
     * Counts updateData calls during this process. Each call first increments it and then uses the
     * new value as the slot for its requested flag and failure reason in PromoOverlayLoggingInfo.
     */
    private int requestTimes = 0;

    private static PromoOverlayController sInstance = null;
    /**
     * Prefix put in front of the promo's to_deeplink value before it is registered with
     * DeepLinkController; for example, a value "abc" is registered as "to_deeplink_abc".
     */
    public static final String TO_DEEPLINK = "to_deeplink_";

    /**
     * Wall-clock millisecond time at which updateData first chose to delay the overlay broadcast.
     * It is written only while still 0, so later responses do not move it.
     */
    private static long delay_time_stamp;
    /**
     * The delay in milliseconds that was first scheduled, also written only while 0. While it is
     * above 0, postDisplayed adds it and the elapsed time since delay_time_stamp to its tracking
     * event.
     */
    private static long dst_delay_time;

    /**
     * Static, so the anonymous dialog subclasses in both show methods forward to whichever
     * listener was installed last. Only the display branch of showPromoOverlayDialog(Activity,
     * IPromoOverlayListener) assigns it.
     */
    private static IPromoOverlayListener m_IPromoOverlayListener;
    /**
     * Static reference to the current overlay dialog. Both show methods dismiss any previous one
     * before creating a new one, and close and dismiss callbacks set it back to null.
     */
    private static PromoOverlayDialog dialog;
    /**
     * Field initialisers run before the constructor body, so the context is captured once, when
     * the singleton is first created.
     */
    private Context mContext = PurpleRainApp.getLastInstance();

    /**
     * The method is synchronized so that two threads calling it at the same time cannot each
     * create their own instance.
     */
    public static synchronized PromoOverlayController getInstance() {
        if (sInstance == null) {
            sInstance = new PromoOverlayController();
        }
        return sInstance;
    }

    /**
     * Restores the promo saved by an earlier launch. If nothing is stored or the text cannot be
     * parsed, the exception is caught and mPromoOverlayJson stays null, which the getters below
     * treat as having no promo.
     */
    private PromoOverlayController() {
        try {
            mPromoOverlayJson = new JSONObject(PersistData.instance().getString("promo_overlay_info", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null promo and an empty JSON object {} both count as empty.
     */
    public boolean isEmpty() {
        return mPromoOverlayJson == null || mPromoOverlayJson.length()==0;
    }

    /**
     * Answers from the stored JSON's first_launch value, not from the isFirstLaunch field set by
     * setIsFirstLaunch. Only the integer 1 counts as true; a missing key or any other value gives
     * false.
     */
    public boolean isFirstLaunch() {
        if (mPromoOverlayJson == null) {
            return false;
        }

        return mPromoOverlayJson.optInt("first_launch", 0) == 1;
    }

    /**
     * Number of hours after the promo's end, and after the overlay was shown, during which the
     * promo can still be applied. It is 0 when the key is missing, and 0 makes isActiveForApply
     * fall back to the display rules.
     */
    public int getValidWindowInHours() {
        if (mPromoOverlayJson == null) {
            return 0;
        }

        return mPromoOverlayJson.optInt("valid_window", 0);
    }

    /**
     * Only the integer 1 in new_customer counts as true, as with first_launch.
     */
    public boolean isNewCustomer() {
        if (mPromoOverlayJson == null) {
            return false;
        }

        return mPromoOverlayJson.optInt("new_customer", 0) == 1;
    }

    /**
     * The optString fallback is returned only when the key is missing. An empty string is returned
     * as it is, and isActiveWithExtentedHours treats it as no promo.
     */
    public String getPromoCode() {
        if (mPromoOverlayJson != null) {
            return mPromoOverlayJson.optString("promo", null);
        }
        return null;
    }

    /**
     * isNull is checked first because optString turns an explicit JSON null into the text "null".
     * Without the check, savePromoOverlay would compare against that text and could reset the
     * flags when it should not.
     */
    public String getResetCode() {
        if (mPromoOverlayJson != null && !mPromoOverlayJson.isNull("reset_code"))
            return mPromoOverlayJson.optString("reset_code", null);
        return null;
    }

    /**
     * The same string is the preference key here and the top-level response key that
     * savePromoOverlay reads.
     */
    private static final String SWITCH_SQUARE_BOOK = "switch_square_book";

    /**
     * Stored separately from the promo JSON, so clearPromoOverlay and an empty promo code leave
     * this switch as it is.
     */
    public boolean isSquareBookOn() {
        return PersistData.instance().getBoolean(SWITCH_SQUARE_BOOK, false);
    }

    public void saveSwitchSquareBook(boolean isOn) {
        PersistData.instance().putBoolean(SWITCH_SQUARE_BOOK, isOn);
    }

    private static final String SUPPORT_SIZES = "support_sizes";

    /**
     * Returns null when there is no promo or no support_sizes key. The list is created before
     * getJSONArray runs, so a support_sizes value that is not an array gives an empty list, and an
     * element that fails mid-loop gives the elements read up to that point.
     */
    public List<String> getSupportSizes() {
        List<String> supportSizes = null;
        if (mPromoOverlayJson != null && mPromoOverlayJson.has(SUPPORT_SIZES)) {
            try {
                supportSizes = new ArrayList<>();
                JSONArray ja = mPromoOverlayJson.getJSONArray(SUPPORT_SIZES);
                for (int i = 0; i < ja.length(); i++) {
                    supportSizes.add(ja.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return supportSizes;
    }

    /**
     * showPromoOverlay does not open a dialog when this is empty or missing; it only reports the
     * display.
     */
    public String getPromoUrl() {
        if (mPromoOverlayJson != null) {
            return mPromoOverlayJson.optString("url", null);
        }
        return null;
    }

    public String getUpgate() {
        if (mPromoOverlayJson != null) {
            return mPromoOverlayJson.optString("upgrade_to", null);
        }
        return null;
    }

    /**
     * Both price-table getters return null when there is no promo or no key, so callers have to
     * handle null.
     */
    public String getPriceTableKey() {
        if (mPromoOverlayJson != null) {
            return mPromoOverlayJson.optString("price_table_key", null);
        }
        return null;
    }

    public String getExtraPriceTableKey() {
        if (mPromoOverlayJson != null) {
            return mPromoOverlayJson.optString("price_table_extra_key", null);
        }
        return null;
    }

    /**
     * Returns null when there is no promo, the "start" key is missing or the text does not parse.
     * isActiveWithExtentedHours then treats the promo as inactive.
     */
    public Date getStarDate() {
        String dateString = null;
        if (mPromoOverlayJson != null) {
            dateString = mPromoOverlayJson.optString("start", null);
        }
        if (dateString != null) {
            return dateFromString(dateString);
        }
        return null;
    }

    /**
     * Parsed in the same way as the start date. A null result also makes the promo inactive.
     */
    public Date getEndDate() {
        String dateString = null;
        if (mPromoOverlayJson != null) {
            dateString = mPromoOverlayJson.optString("end", null);
        }
        if (dateString != null) {
            return dateFromString(dateString);
        }
        return null;
    }

    /**
     * The server "ts" saved when a new promo arrives, or -1 if none has been saved.
     * getDisplayTimeStampServerTimeZone combines it with values in seconds.
     */
    public long getRequestTimeStamp() {
        return PersistData.instance().getLong("request_time_stamp", -1);
    }

    private String getDeeplinkPromo(){
        if(mPromoOverlayJson != null){
            return mPromoOverlayJson.optString("to_deeplink",null);
        }

        return null;
    }

    /**
     * Replaces every "%@" in the banner URL with a suffix for the device type: "_ipad" for
     * PAD_3x4, "_aspect_ratio_2" for PHONE_1x2, and nothing for other types. For example, on
     * another device type "banner%@.png" becomes "banner.png".
     */
    public String getPromoBannnerUrl() {
        String url = null;
        if (mPromoOverlayJson != null) {
            url = mPromoOverlayJson.optString("banner_image_url", null);
        }
        if (!TextUtils.isEmpty(url) && url.contains("%@")) {
            String replacement = "";
            switch (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
                case PAD_3x4:
                    replacement = "_ipad";
                    break;
                case PHONE_1x2:
                    replacement = "_aspect_ratio_2";
                    break;
                default:
                    break;
            }
            url = url.replace("%@", replacement);
        }

        return url;
    }

    /**
     * Moves the local popup time, in seconds, onto the server clock by adding the
     * server-minus-local offset recorded with the request. For example, server ts 1000, local 990
     * and popup 1500 give 1510. It returns the local popup time when either reference is missing,
     * and -1 when the overlay has not been shown.
     */
    private long getDisplayTimeStampServerTimeZone() {
        long requestTimeStamp = getRequestTimeStamp();
        long localTS = PersistData.instance().getLong("request_time_stamp_local", -1);

        long timestamp = getTimestampOfPromoOverlayPopup();
        if (requestTimeStamp > 0 && localTS > 0 && timestamp > 0) {
            return requestTimeStamp - localTS + timestamp;
        } else if (timestamp > 0) {
            return timestamp;
        }

        return -1;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat instances are not
     * thread-safe. The text is read in the device's default time zone, and a parse failure returns
     * null.
     */
    private Date dateFromString(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A customer who already has a last order number is shut out of first-launch and new-customer
     * promos. Every other case depends only on the promo's start and end window.
     */
    public boolean isActiveForDisplay() {
        if (!(Account.getLastOrderNo() == null || Account.getLastOrderNo().isEmpty()) && (isFirstLaunch() || isNewCustomer())) {
            return false;
        }
        return isActiveWithExtentedHours(0);
    }

    /**
     * Adds the extra hours to the end date before comparing, and both bounds are exclusive. For
     * example, an end of 12:00 with hours 24 moves the cut-off to 12:00 the next day. The
     * multiplication runs in long because hours is long, so it cannot overflow int.
     */
    private boolean isActiveWithExtentedHours(long hours) {
        String code = getPromoCode();
        if (code == null || code.isEmpty()) {
            return false;
        }

        Date now = new Date();
        Date startDate = getStarDate();
        Date endDate = getEndDate();
        if (startDate == null || endDate == null) {
            return false;
        }

        endDate = new Date(endDate.getTime() + hours * 3600 * 1000);
        if (now.after(startDate) && now.before(endDate)) {
            return true;
        }

        return false;
    }

    /**
     * With a valid window of 0 this gives the same answer as isActiveForDisplay. Otherwise the
     * current time must fall within end date plus window, the overlay must have been shown, and no
     * more than window hours may have passed since it popped up.
     */
    public boolean isActiveForApply() {
        if (!(Account.getLastOrderNo() == null || Account.getLastOrderNo().isEmpty()) && (isFirstLaunch() || isNewCustomer())) {
            return false;
        }
        if (getValidWindowInHours() == 0) {
            return isActiveForDisplay();
        }

        if (!isActiveWithExtentedHours(getValidWindowInHours())) {
            return false;
        }

        // The popup timestamp is removed whenever the shown flag is reset, so a promo that has not
        // been shown yet cannot be applied while the window is above 0.
        long ts = getTimestampOfPromoOverlayPopup();
        if (ts == -1) return false;

        // The difference is taken in whole seconds and then converted to hours. For example, 5400
        // s gives 1.5 h, which passes a 2-hour window, and 9000 s gives 2.5 h, which fails it.
        float dist = ((float) (System.currentTimeMillis() / 1000 - ts)) / 3600;
        if (dist <= getValidWindowInHours()) {
            return true;
        }

        return false;
    }

    /**
     * True when the current time lies outside start to end-plus-window, and also when the promo
     * code or either date is missing.
     */
    public boolean isValidWindowExpired() {
        return !isActiveWithExtentedHours(getValidWindowInHours());
    }

    /**
     * Returns false when the overlay was never shown. Otherwise it is true once the hours since
     * the popup exceed the window; with a window of 0 that happens as soon as one second has
     * passed.
     */
    public boolean isDisplayedExpired() {
        long ts = getTimestampOfPromoOverlayPopup();
        if (ts == -1) return false;

        float dist = ((float) (System.currentTimeMillis() / 1000 - ts)) / 3600;
        return dist <= getValidWindowInHours() ? false:true;
    }

    /**
     * If the response has no "promo_overlay_info" object, getJSONObject throws and the catch skips
     * everything below, including the square-book switch.
     */
    private void savePromoOverlay(JSONObject jsonResult) {
        try {
            JSONObject promoJo = jsonResult.getJSONObject("promo_overlay_info");
            saveSwitchSquareBook(JSONUtil.optBoolean(jsonResult, "switch_square_book", false));

            // Called only so the images get downloaded; the parsed result is thrown away.
            // getJSONObject throws instead of returning null, so promoJo is not null from here on.
            parseSelectBookBK(promoJo);
            String promoCode = null;

            if (promoJo != null) {
                // optString without a fallback returns "" for a missing key, so a response with no
                // promo code takes the clearing branch below.
                promoCode = promoJo.optString("promo");
            }

            // Keeps the stored promo untouched when that stored promo is a first-launch offer that
            // is still applicable and not yet applied, and the incoming one is for new customers.
            // isFirstLaunch and isActiveForApply read the stored promo here, not promoJo.
            if ((promoJo != null) && isFirstLaunch() && isActiveForApply() && !hasAppliedCurrentPromoOverlay() && promoJo.optInt("new_customer", 0) == 1) {
                return;
            }

            // Clears the promo but, unlike clearPromoOverlay, leaves the shown and applied flags
            // as they are.
            if (promoCode == null || promoCode.isEmpty()) {
                PersistData.instance().remove("promo_overlay_info");
                mPromoOverlayJson = null;
            } else {
                // The old codes are read before the field is replaced, because afterwards both
                // getters would return the new values.
                String currentPromoCode = getPromoCode();
                String currentResetCode = getResetCode();
                String newResetCode = (promoJo != null && !promoJo.isNull("reset_code"))?promoJo.optString("reset_code", null):null;
                // The new promo always replaces the stored one, so changes to the URL, dates or
                // other fields take effect even when the code is the same and the flags are kept.
                mPromoOverlayJson = promoJo;
                PersistData.instance().putString("promo_overlay_info", mPromoOverlayJson.toString());

                //update persist data
                if (currentPromoCode == null || !currentPromoCode.equals(promoCode) || ((!TextUtils.isEmpty(newResetCode)) && (!newResetCode.equals(currentResetCode)))) {

                    //register the promo's deeplink
                    if(!TextUtils.isEmpty(getDeeplinkPromo())){
                        // Registers the promo's deep link only when the promo code is new, or when
                        // a non-empty reset code differs from the stored one. For example, code
                        // "SUMMER" with reset_code going from "1" to "2" also lands here, so an
                        // overlay already shown becomes eligible again.
                        DeepLinkController.sharedController().addPluginDeeplinkPromo(TO_DEEPLINK + getDeeplinkPromo());
                    }

                    // Saves the server ts (-1 if missing) together with the local time in seconds.
                    // getDisplayTimeStampServerTimeZone uses the pair to convert local popup times
                    // onto the server clock.
                    PersistData.instance().putLong("request_time_stamp", jsonResult.optLong("ts", -1));
                    PersistData.instance().putLong("request_time_stamp_local", System.currentTimeMillis() / 1000);
                    // Resetting the shown flag also removes the popup timestamp, and resetting the
                    // applied flag clears the persisted block, so the new promo starts unseen and
                    // unapplied. The per-launch flag is not touched here.
                    setHasShownCurrentPromoOverlay(false);
                    setHasAppliedCurrentPromoOverlay(false);
                    PROMO_OVERLAY_TYPE type = getPromoOverlyType();

                    AorBTestHelper.sharedInstance().setUserAttributes();

                    // The first argument false marks this as a record of receiving the promo, not
                    // of showing it. It captures the flag values right after the reset.
                    PromoOverlayLoggingInfo.getInstance().setLoggingInfo(
                            false,
                            getRequestTimeStamp(),
                            getDisplayTimeStampServerTimeZone(),
                            getValidWindowInHours(),
                            getPromoCode(),
                            type,
                            null,
                            mPromoOverlayJson,
                            isActiveForDisplay(),
                            hasShownCurrentPromoOverlay(),
                            hasAppliedCurrentPromoOverlay(),
                            hasAppliedPromoOverlayOnCurrentLaunch()
                    );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for the "select_book_bk" strings. A missing key becomes "", because the parser
     * uses optString without a fallback.
     */
    public class SelectBookBK {
        public String bk_57_v;
        public String bk_57_h;
        public String bk_68_v;
        public String bk_68_h;
        public String bk_811_v;
        public String bk_811_h;

        public String bk_57_color;
        public String bk_68_color;
        public String bk_811_color;

        public String bk_57_burst;
        public String bk_68_burst;
        public String bk_811_burst;
    }

    /**
     * Returns null when the object has no "select_book_bk". Otherwise it starts a
     * download-and-cache for each non-empty image value (the v, h and burst entries, nine in all);
     * the three color values are stored but not downloaded.
     */
    private SelectBookBK parseSelectBookBK(JSONObject jsonResult) {
        SelectBookBK book = null;
        JSONObject bkJPO = jsonResult.optJSONObject("select_book_bk");
        if (bkJPO != null) {
            book = new SelectBookBK();
            book.bk_57_v = bkJPO.optString("bk_57_v");
            book.bk_57_h = bkJPO.optString("bk_57_h");
            book.bk_68_v = bkJPO.optString("bk_68_v");
            book.bk_68_h = bkJPO.optString("bk_68_h");
            book.bk_811_v = bkJPO.optString("bk_811_v");
            book.bk_811_h = bkJPO.optString("bk_811_h");

            book.bk_57_color = bkJPO.optString("bk_57_color");
            book.bk_68_color = bkJPO.optString("bk_68_color");
            book.bk_811_color = bkJPO.optString("bk_811_color");

            book.bk_57_burst = bkJPO.optString("bk_57_burst");
            book.bk_68_burst = bkJPO.optString("bk_68_burst");
            book.bk_811_burst = bkJPO.optString("bk_811_burst");

            if (!TextUtils.isEmpty(book.bk_57_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_57_v);
            }
            if (!TextUtils.isEmpty(book.bk_57_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_57_h);
            }
            if (!TextUtils.isEmpty(book.bk_68_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_68_v);
            }
            if (!TextUtils.isEmpty(book.bk_68_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_68_h);
            }
            if (!TextUtils.isEmpty(book.bk_811_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_811_v);
            }
            if (!TextUtils.isEmpty(book.bk_811_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_811_h);
            }

            if (!TextUtils.isEmpty(book.bk_57_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_57_burst);
            }
            if (!TextUtils.isEmpty(book.bk_68_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_68_burst);
            }
            if (!TextUtils.isEmpty(book.bk_811_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(book.bk_811_burst);
            }
        }

        return book;
    }

    /**
     * Parses the stored promo again on every call, which also asks MDResourceHelper to download
     * and cache the same images again.
     */
    public SelectBookBK getSelectBookBK() {
        if (mPromoOverlayJson != null) {
            return parseSelectBookBK(mPromoOverlayJson);
        }
        return null;
    }

    /**
     * First launch takes priority over new customer, and anything else is a returning customer.
     * The initial FIRST_LAUNCH value is overwritten in every branch.
     */
    public PROMO_OVERLAY_TYPE getPromoOverlyType() {
        PROMO_OVERLAY_TYPE type = PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
        if (isFirstLaunch()) {
            type = PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
        } else if (isNewCustomer()) {
            type = PROMO_OVERLAY_TYPE.NEW_CUSTOMER;
        } else {
            type = PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
        }
        return type;
    }

    /**
     * Marks the promo as applied both on disk and for this launch. After this, the display, banner
     * and apply checks all fail until a new promo code or reset code arrives, or clearPromoOverlay
     * runs.
     */
    public void revokePromoOverlay() {
        setHasAppliedCurrentPromoOverlay(true);
        setHasAppliedPromoOverlayOnCurrentLaunch(true);
    }

    /**
     * Resets both applied flags but leaves the shown flag and the popup timestamp as they are.
     */
    public void clearPromoOverlay() {
        PersistData.instance().remove("promo_overlay_info");
        mPromoOverlayJson = null;
        setHasAppliedCurrentPromoOverlay(false);
        setHasAppliedPromoOverlayOnCurrentLaunch(false);
    }

    /**
     * The key string has to stay exactly as written, because values saved by earlier launches are
     * read under it.
     */
    public boolean hasAppliedCurrentPromoOverlay() {
        return PersistData.instance().getBoolean("hasApplicaedPromoOverlay", false);
    }

    public void setHasAppliedCurrentPromoOverlay(boolean hasApplied) {
        PersistData.instance().putBoolean("hasApplicaedPromoOverlay", hasApplied);
    }

    public boolean hasShownCurrentPromoOverlay() {
        return PersistData.instance().getBoolean("hasShowPromoOverlay", false);
    }

    /**
     * Writing true stamps the popup time as now, in milliseconds; writing false removes the stamp.
     * isActiveForApply and isDisplayedExpired depend on that stamp.
     */
    public void setHasShownCurrentPromoOverlay(boolean hasShown) {
        PersistData.instance().putBoolean("hasShowPromoOverlay", hasShown);
        setTimestampOfPromoOverlayPopup(hasShown ? (new Date()) : null);
    }

    public boolean hasAppliedPromoOverlayOnCurrentLaunch() {
        return hasAppliedPromoOverlayOnCurrentLaunch;
    }

    public void setHasAppliedPromoOverlayOnCurrentLaunch(boolean hasAppliedPromoOverlayOnCurrentLaunch) {
        PromoOverlayController.hasAppliedPromoOverlayOnCurrentLaunch = hasAppliedPromoOverlayOnCurrentLaunch;
    }

    /**
     * Stored in milliseconds and returned in seconds, for example 5000 becomes 5. The -1 "missing"
     * marker is passed through unchanged.
     */
    public long getTimestampOfPromoOverlayPopup() {
        long ts = PersistData.instance().getLong("timestampOfPromoOverlayPopup", -1);
        return ts == -1 ? -1 : ts / 1000;// convert from MS to S
    }

    public void setTimestampOfPromoOverlayPopup(Date date) {
        if (date != null) {
            PersistData.instance().putLong("timestampOfPromoOverlayPopup", date.getTime());
        } else {
            PersistData.instance().remove("timestampOfPromoOverlayPopup");
        }
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }

    /**
     * Compares by identity with the activity recorded as the dialog's owner. A dialog reference
     * that is shown under another activity gives false.
     */
    public boolean isPODialogShowingOn(Activity activity) {
        if (dialog != null && activity == dialog.getOwnerActivity()) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * Checks only that a dialog reference exists and is owned by a StartActivity while the promo
     * is first-launch or new-customer; it does not check whether the dialog is visible.
     */
    public boolean isPODialogShowingOnHome(){
        return dialog != null && (isFirstLaunch() || isNewCustomer()) && dialog.getOwnerActivity() != null && dialog.getOwnerActivity() instanceof StartActivity;
    }

    /**
     * Returns null without a dialog when the promo URL is empty, but still reports the display
     * with an empty URL. The caller then marks the overlay as shown, so it will not try again for
     * this promo.
     */
    private PromoOverlayDialog showPromoOverlay(final Activity activity) {
        if (TextUtils.isEmpty(PromoOverlayController.getInstance().getPromoUrl())) {
            postDisplayed(PromoOverlayController.getInstance().getPromoCode(), "");
            return null;
        }

        // Any earlier dialog is dismissed first so that only one overlay is referenced. Exceptions
        // from dismissing are ignored.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
        // The URL is read from the singleton when the dialog loads it, and the device and session
        // query parameters are added by getUrlWithUserInfo.
        dialog = new PromoOverlayDialog(activity, R.style.WebViewDialog) {

            @Override
            protected String getUrl() {
                return getUrlWithUserInfo(PromoOverlayController.getInstance().getPromoUrl());
            }

            @Override
            protected void onDeepLink(String deeplinkURL) {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onDeepLink(deeplinkURL);
                }
            }

            @Override
            protected void onShowInstagramLogin() {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onShowInstagramLogin();
                }
            }

            // Analytics picks the first-launch event only when the promo is both first launch and
            // new customer. A first-launch promo without new_customer is counted as a returning
            // user.
            @Override
            protected void onCloseClicked() {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onCloseClicked();
                }
                if (PromoOverlayController.this.isFirstLaunch() && PromoOverlayController.this.isNewCustomer()) {
                    AmplitudeValueHelper.firstLaunchOverlayXButtonTapped();
                } else if (PromoOverlayController.this.isNewCustomer()) {
                    AmplitudeValueHelper.newUserOverlayXButtonTapped();
                } else {
                    AmplitudeValueHelper.returningUserOverlayXButtonTapped();
                }

                PromoOverlayDialog.trackOverLayInfo("close", null);
                dialog = null;
            }
        };

        // On dismiss this restarts the home slider and tries the rate-me prompt when the owner is
        // a StartActivity with a home fragment. The static reference is cleared only if it still
        // points to this dialog, so a newer overlay created in the meantime is kept.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                try {
                    if (activity instanceof StartActivity) {
                        if (((StartActivity) activity).getHomeViewFragment() != null) {
                            ((StartActivity) activity).getHomeViewFragment().startSlideImages();
                            _showRateMeAfterPO((StartActivity) activity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (PromoOverlayController.this.isFirstLaunch() && PromoOverlayController.this.isNewCustomer()) {
                    AmplitudeValueHelper.firstLaunchOverlayHidden();
                } else if (PromoOverlayController.this.isNewCustomer()) {
                    AmplitudeValueHelper.newUserOverlayHidden();
                } else {
                    AmplitudeValueHelper.returningUserOverlayHidden();
                }
                if (dialog == dialogInterface) {
                    dialog = null;
                }
            }
        });
        // Not cancelable, so the back key does not close it; the user has to close it through the
        // dialog's own controls.
        dialog.setCancelable(false);
        // Records the owner so that isPODialogShowingOn and isPODialogShowingOnHome can match the
        // dialog against an activity.
        dialog.setOwnerActivity(activity);
        dialog.show();
        // Milliseconds since app start are logged only for diagnostics.
        po_display_time = System.currentTimeMillis();
        Log.d("===========", "======================po display:"+(po_display_time - PurpleRainApp.start_time));

        // Stops the home slider only when the home fragment is visible to the user. The dismiss
        // listener above restarts it only when the owner is a StartActivity.
        if (activity instanceof FBYDrawerBaseActivity) {
            FBYDrawerBaseActivity starActivity = (FBYDrawerBaseActivity) activity;
            if (starActivity.getHomeViewFragment() != null) {
                BaseHomeFragment homeFragment = starActivity.getHomeViewFragment();
                if (homeFragment.getUserVisibleHint()) {
                    homeFragment.stopSlideImages();
                }
            }
        }

        postDisplayed(PromoOverlayController.getInstance().getPromoCode(),PromoOverlayController.getInstance().getPromoUrl());

        PromoOverlayDialog.trackOverLayInfo("display", null);
        if (isFirstLaunch() && isNewCustomer()) {
            AmplitudeValueHelper.firstLaunchOverlayDisplayed();
        } else if (isNewCustomer()) {
            AmplitudeValueHelper.newUserOverlayDisplayed();
        } else {
            AmplitudeValueHelper.returningUserOverlayDisplayed();
        }
        return dialog;
    }

    /**
     * Adds Preference.userAgent(), po_device and, when a session key exists, po_session_key. It
     * uses "&" when the URL already has a query and "?" otherwise; for example, "/po" becomes
     * "/po?<agent>&po_device=<id>". A null URL is returned unchanged.
     */
    private static String getUrlWithUserInfo(String url) {
        if (url == null) {
            return url;
        }

        String poUrl;
        if (url.contains("?")) {
            poUrl = url + "&" + Preference.userAgent() + "&po_device=" + Preference.getInstallID();
            if (!TextUtils.isEmpty(Account.getSessionKey())) {
                poUrl += "&po_session_key=" + Account.getSessionKey();
            }
        } else {
            poUrl = url + "?" + Preference.userAgent() + "&po_device=" + Preference.getInstallID();
            if (!TextUtils.isEmpty(Account.getSessionKey())) {
                poUrl += "&po_session_key=" + Account.getSessionKey();
            }
        }
        return poUrl;
    }

    /**
     * Shows the overlay URL supplied by DeepLinkController. Unlike showPromoOverlay, it sets no
     * owner activity, no shown or applied flags and no close analytics.
     */
    private static PromoOverlayDialog showDeeplinkOverlay(final Context context) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
        dialog = new PromoOverlayDialog(context, R.style.WebViewDialog) {
            @Override
            protected String getUrl() {
                return getUrlWithUserInfo(DeepLinkController.sharedController().getPromoOverlayUrl());
            }

            @Override
            protected void onDeepLink(String deeplinkURL) {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onDeepLink(deeplinkURL);
                }
            }

            @Override
            protected void onShowInstagramLogin() {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onShowInstagramLogin();
                }
            }

            @Override
            protected void onCloseClicked() {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onCloseClicked();
                }
                dialog = null;
            }
        };
        dialog.setCancelable(false);
        dialog.show();
        if (context instanceof FBYDrawerBaseActivity) {
            FBYDrawerBaseActivity starActivity = (FBYDrawerBaseActivity) context;
            if (starActivity.getHomeViewFragment() != null) {
                final BaseHomeFragment homeFragment = starActivity.getHomeViewFragment();
                if (homeFragment.getUserVisibleHint()) {
                    homeFragment.stopSlideImages();
                    // The dismiss listener is attached only in this branch, so the slider restarts
                    // and the rate-me attempt happen only when the slider was stopped here.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (context instanceof StartActivity) {
                                if (((StartActivity) context).getHomeViewFragment() != null) {
                                    _showRateMeAfterPO((StartActivity) context);
                                }
                            }
                            homeFragment.startSlideImages();
                        }
                    });
                }
            }
        }

        // track deeplink url displayed
        PhotoBookAPI.getsInstance().trackDeeplinkUrlDisplayed(DeepLinkController.sharedController().getFullUrlForTracking(), DeepLinkController.sharedController().getPromoOverlayUrl(), new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("trackDeeplinkUrlDisplayed", result == null ? "" : result.toString());
            }

            @Override
            public void onFailed(JSONObject errorInfo) {
                Log.d("trackDeeplinkUrlDisplayed", errorInfo == null ? "" : errorInfo.toString());
            }
        });

        return dialog;
    }

    /**
     * Reports the display to the server, then logs "normal_po_displayed" with the times since
     * launch, home display and request in seconds. For example, showing 2500 ms after launch gives
     * time_from_launch 2.5. The delay fields are sent in raw milliseconds, and only when a delay
     * was scheduled.
     */
    private static void postDisplayed(String code, String url) {
        PhotoBookAPI.getsInstance().promoOverlayDisplayed(code, url, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("postDisplayed", "SUCCESS");
            }

            @Override
            public void onFailed(JSONObject errorInfo) {
                Log.d("postDisplayed", "FAILED");

            }
        });

        final HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            params.put("po_code", code);
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("po_url", url);
        }

        long timestamp =  System.currentTimeMillis();

        params.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch);
        params.put("time_from_launch", (timestamp - PurpleRainApp.start_time)/1000f);
        params.put("time_from_home", (timestamp - BaseStartActivity.home_display_time)/1000f);
        params.put("time_from_request", (timestamp - request_time_stamp)/1000f);

        if(dst_delay_time>0) {
            params.put("time_from_delay", timestamp-delay_time_stamp);
            params.put("dst_delay_time", dst_delay_time);
        }

        PhotoBookAPI.getsInstance().trackEventWithCustomTypes("normal_po_displayed", params, null);
    }

    /**
     * Does nothing until StartActivity.isAppsflyerReady is true, and skips a paused
     * BaseStartActivity. A later broadcast or call has to retry, because nothing here schedules
     * another attempt.
     */
    private void showPromoOverlayDialog(final Activity activity, IPromoOverlayListener listener) {

        if (!StartActivity.isAppsflyerReady || (activity instanceof BaseStartActivity && BaseStartActivity.isPaused)) {
            if(activity instanceof BaseStartActivity && BaseStartActivity.isPaused)
                Log.d("===========", "======================showPromoOverlayDialog returned: "+(System.currentTimeMillis() - PurpleRainApp.start_time));
            return;
        }

        boolean isOverrideNewUser = DeepLinkController.sharedController().isOverrideNewUser();
        PromoOverlayLoggingInfo.getInstance().addLog("shouldOverride", String.valueOf(isOverrideNewUser));
        // With a deep-link override, the deep-link overlay is shown once per URL, because its URL
        // is saved right after showing. While that overlay is unexpired, the normal overlay is
        // blocked and only the block is tracked.
        if (isOverrideNewUser) {
            boolean hasOverlay = DeepLinkController.sharedController().hasLaunchedOverlay();
            boolean isOverlayUrlExisted = DeepLinkController.sharedController().isLaunchedOverlayExisted(DeepLinkController.sharedController().getPromoOverlayUrl());
            if (hasOverlay && !isOverlayUrlExisted) {
                showDeeplinkOverlay(activity);
                DeepLinkController.sharedController().saveLaunchedOverlayUrl(DeepLinkController.sharedController().getPromoOverlayUrl());
            }

            PromoOverlayLoggingInfo.getInstance().addLog("isOverlayUrlExpired", String.valueOf(DeepLinkController.sharedController().isOverlayUrlExpired()));
            PromoOverlayLoggingInfo.getInstance().addLog("hasOverlayUrlFromDeeplink", String.valueOf(hasOverlay));

            if (!DeepLinkController.sharedController().isOverlayUrlExpired() && hasOverlay) {
                trackBlockedByDeeplink();
                return;
            }
        }

        PromoOverlayLoggingInfo.getInstance().addLog("hasActiveDeepLinkPromoCode", String.valueOf(DeepLinkController.sharedController().hasActivePromoCode()));
        PromoOverlayLoggingInfo.getInstance().addLog("hasActiveNotificationPromoCode", String.valueOf(NotificationPromoManager.sharedController().hasActivePromoCode()));
        PromoOverlayLoggingInfo.getInstance().addLog("isPromoCodeFromPushPO", String.valueOf(DeepLinkController.sharedController().isPromoCodeFromPushPO()));
        // && binds tighter than ||, so this reads (no deep-link promo and no notification promo)
        // or the code came from a push PO. isDeeplinkBlockPO returns exactly the opposite of this
        // test.
        if (!DeepLinkController.sharedController().hasActivePromoCode() && !NotificationPromoManager.sharedController().hasActivePromoCode() || DeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            // The listener is installed only in this branch, so the dialog callbacks forward to it
            // only when the normal overlay path is taken.
            m_IPromoOverlayListener = listener;
            Log.d("PromoOverlay", "isActiveForDisplay: " + (PromoOverlayController.getInstance().isActiveForDisplay() ? "true" : "false") + " hasShownCurrentPromoOverlay: " + (PromoOverlayController.getInstance().hasShownCurrentPromoOverlay() ? "true" : "false") + " hasAppliedCurrentPromoOverlay: " + (PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() ? "true" : "false") + " hasAppliedPromoOverlayOnCurrentLaunch: " + (PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch() ? "true" : "false"));
            if (PromoOverlayController.getInstance().isActiveForDisplay()
                    && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                    && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                    && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
                try {
                    // Can return null when the promo URL is empty. The shown flag is still set,
                    // which also stamps the popup time that isActiveForApply measures from.
                    dialog = showPromoOverlay(activity);
                    PromoOverlayController.getInstance().setHasShownCurrentPromoOverlay(true);

                    PROMO_OVERLAY_TYPE type = PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
                    if (PromoOverlayController.getInstance().isFirstLaunch()) {
                        type = PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
                    } else if (PromoOverlayController.getInstance().isNewCustomer()) {
                        type = PROMO_OVERLAY_TYPE.NEW_CUSTOMER;
                    } else {
                        type = PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
                    }

                    SHOWN_PLACE shownPlace = SHOWN_PLACE.HOME;
                    // Maps the activity class to a logging place. Any activity not in the chain is
                    // logged as HOME.
                    shownPlace = activity instanceof BaseStartActivity ? SHOWN_PLACE.HOME :
                            activity instanceof SelectPhotoActivity ? SHOWN_PLACE.SELECT_PHOTO :
                                    activity instanceof ShippingAddressActivity ? SHOWN_PLACE.EDIT_ADDRESS :
                                            activity instanceof ShoppingCartActivity ? SHOWN_PLACE.SHOPPING_CART :
                                                    activity instanceof WDShoppingBasketActivity ? SHOWN_PLACE.SHOPPING_BASKET :
                                                            shownPlace;
                    PromoOverlayLoggingInfo.getInstance().setLoggingInfo(
                            true,
                            PromoOverlayController.getInstance().getRequestTimeStamp(),
                            PromoOverlayController.getInstance().getDisplayTimeStampServerTimeZone(),
                            PromoOverlayController.getInstance().getValidWindowInHours(),
                            PromoOverlayController.getInstance().getPromoCode(),
                            type,
                            shownPlace,
                            mPromoOverlayJson,
                            null,
                            null,
                            null,
                            null);
                } catch (Exception e) {
                    // Any failure while showing is recorded by its message and not rethrown, so
                    // the caller continues.
                    PromoOverlayLoggingInfo.getInstance().addLog("exception_show_po", e.getMessage());
                }
            }
        } else {
            trackBlockedByDeeplink();
        }
    }

    /**
     * Reports a block only when the normal overlay would otherwise have been eligible to show, so
     * promos that are inactive, already shown or already applied produce no event.
     */
    private void trackBlockedByDeeplink() {
        if (PromoOverlayController.getInstance().isActiveForDisplay()
                && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
            PhotoBookAPI.getsInstance().trackPoBlockedByDeeplink(DeepLinkController.sharedController().getFullUrlForTracking(), PromoOverlayController.getInstance().getPromoUrl(), new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.d("POBlockedByDeeplink", result == null ? "" : result.toString());

                }

                @Override
                public void onFailed(JSONObject errorInfo) {
                    Log.d("POBlockedByDeeplink", errorInfo == null ? "" : errorInfo.toString());
                }
            });
        }
    }

    /**
     * The banner gives way to an active notification promo that did not come from a push PO, and
     * to any deep-link override whether or not it has expired. It then needs a banner URL, apply
     * eligibility and no applied flag. With a window above 0, that means the overlay was shown
     * within the window.
     */
    public boolean shouldShowPOBanner() {
        boolean hasActivePromoCode = NotificationPromoManager.sharedController().hasActivePromoCode() && !DeepLinkController.sharedController().isPromoCodeFromPushPO();
        if (hasActivePromoCode) {
            return false;
        }
        if (DeepLinkController.sharedController().isOverrideNewUser()) {
            return false;
        }
        Log.d("PromoOverlay", "isActiveForApply: " + (PromoOverlayController.getInstance().isActiveForApply() ? "true" : "false") + " hasShownCurrentPromoOverlay: " + (PromoOverlayController.getInstance().hasShownCurrentPromoOverlay() ? "true" : "false") + " hasAppliedCurrentPromoOverlay: " + (PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() ? "true" : "false") + " hasAppliedPromoOverlayOnCurrentLaunch: " + (PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch() ? "true" : "false"));
        return !TextUtils.isEmpty(PromoOverlayController.getInstance().getPromoBannnerUrl()) && PromoOverlayController.getInstance().isActiveForApply()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch();
    }

    /**
     * Hides the view when shouldHide is true or the banner is not eligible. Otherwise it makes the
     * view visible before loading, then on load sets the width to the screen width and scales the
     * height to match. For example, width 1080 with a 640x160 image gives height 270.
     */
    public void showPOBanner(final Activity activity, final ImageView imageViewPOBanner, boolean shouldHide) {
        if (PromoOverlayController.getInstance().shouldShowPOBanner() && !shouldHide) {
            imageViewPOBanner.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(PromoOverlayController.getInstance().getPromoBannnerUrl(), imageViewPOBanner, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    ViewGroup.LayoutParams params = imageViewPOBanner.getLayoutParams();
                    if (loadedImage != null) {
                        try {
                            DisplayMetrics metrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            params.width = metrics.widthPixels;
                            params.height = metrics.widthPixels * loadedImage.getHeight() / loadedImage.getWidth();
                            imageViewPOBanner.setLayoutParams(params);
                            imageViewPOBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        } else {
            imageViewPOBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the previous listener and builds a new one bound to this activity. The new one takes
     * effect only if the display branch is reached.
     */
    public void showPromoOverlayDialog(final Activity activity) {
        if(m_IPromoOverlayListener!=null) {
            m_IPromoOverlayListener = null;
        }
        showPromoOverlayDialogOnMainThread(activity, createPromoOverlayListener(activity));
    }

    /**
     * Runs on the caller's thread; it does not post to the main thread itself.
     */
    private void showPromoOverlayDialogOnMainThread(final Activity activity, final IPromoOverlayListener l) {
        Log.d("===========", "======================showPromoOverlayDialogOnMainThread: "+(System.currentTimeMillis() - PurpleRainApp.start_time));
        showPromoOverlayDialog(activity, l);
    }

    /**
     * Each callback works on the activity captured here, so navigation and price refreshes go to
     * the screen that opened the overlay.
     */
    private IPromoOverlayListener createPromoOverlayListener(final Activity activity) {
        IPromoOverlayListener l = new IPromoOverlayListener() {
            @Override
            public void onDeepLink(String deeplinkURL) {
                DeepLinkController dc = DeepLinkController.sharedController();
                dc.handleOpenIntentString(deeplinkURL, DeepLinkController.DEEPLINK_FROM.OTHERS);
                // Jumps only when handling the URL made it the active deep link. Other URLs are
                // handled by DeepLinkController without any navigation from here.
                if (dc.isActiveDeepLinkEqualTo(deeplinkURL)) {
                    processDeeplinkWithJumpping(activity, dc);
                }
            }

            @Override
            public void onShowInstagramLogin() {
                try {
                    Intent intent = new Intent(activity, WDInstagramLoginActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCloseClicked() {
                try {
                    // Closing the overlay refreshes the price on the cart or basket screen. Other
                    // activity types do nothing.
                    if (activity instanceof ShoppingCartActivity) {
                        ((ShoppingCartActivity) activity).forceUpdatePrice();
                    } else if (activity instanceof WDShoppingBasketActivity) {
                        ((WDShoppingBasketActivity) activity).forceUpdatePrice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        return l;
    }

    /**
     * Asks MultiAPIRepository for the "register" data. The callbacks here ignore both success and
     * failure.
     */
    public void requestPromoOverlayAsync() {
        ArrayList<String> reqs = new ArrayList<String>();
        reqs.add("register");
        MultiAPIRepository.getInstance().getMultiDataAsync(false, false, reqs, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(JSONObject errorInfo) {
            }
        });
    }

    /**
     * Returns true whenever the server sets "result" to true, even if the processing after that
     * throws. A missing "result" key throws JSONException and returns false without recording a
     * failure reason.
     */
    public boolean updateData(final JSONObject resultJson) {
        // The counter is incremented before anything else, so every call, including ones that
        // fail, uses a new logging slot.
        PromoOverlayLoggingInfo.getInstance().setRequestedFlag(++requestTimes);
        boolean isSuccess = false;
        try {
            // Sets the language from the stored context before any response processing.
            PBLocaleManager.sharedManager().initLanguage(mContext);
            if (resultJson != null) {
                Log.d("===========", "======================po response:"+(System.currentTimeMillis() - PurpleRainApp.start_time));
                if (resultJson.getBoolean("result")) {
                    // a successful server result counts as success even if processing it fails later
                    isSuccess= true;
                    try {
                        savePromoOverlay(resultJson);
                        PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "success");
                        PromoOverlayLoggingInfo.getInstance().setServerResponse(resultJson);

                        if (resultJson.opt("last_push") != null) {
                            JSONObject lastPush = resultJson.optJSONObject("last_push");
                            if (lastPush != null) {
                                // Cancels the notification with id 999 before any last_push item
                                // is processed.
                                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (mNotificationManager != null) {
                                    mNotificationManager.cancel(999);
                                }
                                GCMNotificationItem item = GCMNotificationItem.fromJsonString(lastPush.toString());
                                boolean isAtHome = FBYActivity.getLastPossibleActivity() != null && FBYActivity.getLastPossibleActivity() instanceof BaseStartActivity;
                                boolean handleUri = item != null && !TextUtils.isEmpty(item.push_uri);
                                // Processes the push when there is no push_uri, or when there is
                                // one and the user is on a BaseStartActivity. For example, an item
                                // with a push_uri that arrives while the cart is open is skipped.
                                boolean cond = item != null && ((handleUri && isAtHome) || !handleUri);
                                if (cond) {
                                    // Skips items that GCMNotificationManager already knows. It
                                    // falls back to the application context when no activity is
                                    // available.
                                    if (!GCMNotificationManager.sharedController().isItemExist(item)) {
                                        GCMIntentService.processLastPushinPO((FBYActivity.getLastPossibleActivity()!=null?FBYActivity.getLastPossibleActivity():PurpleRainApp.getLastInstance()), lastPush, item.message, item.title);
                                    }
                                }
                            }
                        }

                        // Without an ab_test object, or when the experiment variation is the
                        // baseline, the broadcast is sent at once.
                        if (resultJson.opt("ab_test") != null) {
                            try {
                                FPABTestFromPO.setABTestJsonObject(resultJson.getJSONObject("ab_test"));

                                if(!FPABTestFromPO.isVariationBaseline("first_launch_po_time_exp_and")) {
                                    FPABTestFromPO.ABTestModel abTestModel = FPABTestFromPO.getABTestModel("first_launch_po_time_exp_and");

                                    if(abTestModel!=null) {
                                        // The delay comes from delay_time in seconds, or 5000 ms
                                        // when that is 0 or below, and is measured from when home
                                        // was shown. For example, delay_time 8 with home shown
                                        // 3000 ms ago posts the broadcast 5000 ms later, and home
                                        // shown 9000 ms ago sends it now.
                                        long candyTime = abTestModel.getDelay_time() > 0 ? abTestModel.getDelay_time() * 1000 : 5000;

                                        long dst = System.currentTimeMillis() - BaseStartActivity.home_display_time;
                                        if(dst < candyTime) {
                                            if(delay_time_stamp==0){
                                                delay_time_stamp = System.currentTimeMillis();
                                            }
                                            if (dst_delay_time == 0)
                                                dst_delay_time = candyTime - dst;

                                            try {
                                                if (candyTime - dst > 0) {
                                                    PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            sendShowPOBroadcast();
                                                        }
                                                    }, candyTime - dst);
                                                } else {
                                                    sendShowPOBroadcast();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }else{
                                            sendShowPOBroadcast();
                                        }
                                    }
                                }else{
                                    sendShowPOBroadcast();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            sendShowPOBroadcast();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isSuccess = false;
                    // Error code 3 sends the session-expired local broadcast, adding the email
                    // when the response has a non-null one.
                    if(resultJson.optInt("error")== 3){
                        Intent intent = new Intent(HttpHelper.kActionSessionKeyExpired);
                        if (!resultJson.isNull("email"))
                            intent.putExtra("email", resultJson.optString("email"));

                        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
                    }

                    PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "server_return_false");
                }
            } else {
                // A null response is logged as no connection or unknown error depending on
                // connectivity. The "_1" reasons are used only when the first check itself throws.
                isSuccess = false;
                try {
                    if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
                        PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "no_connection_2");
                    } else {
                        PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "unknown_error_2");
                    }
                } catch (Exception e1) {
                    try {
                        if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
                            PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "no_connection_1");
                        } else {
                            PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "unknown_error_1");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                // Any non-JSON failure records "unknown_error_3" under this call's slot. Failures
                // while recording are only printed.
                PromoOverlayLoggingInfo.getInstance().setRequestedFailedReason(requestTimes, "unknown_error_3");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Millisecond time of the most recent normal overlay display, set in showPromoOverlay.
     */
    private static long po_display_time;

    /**
     * A local broadcast only, so it reaches receivers registered with LocalBroadcastManager in
     * this process.
     */
    public void sendShowPOBroadcast(){
        Intent actionShowPO = new Intent();
        actionShowPO.setAction("action.get.promooverlay.success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(actionShowPO);
    }

    /**
     * The rate-me check runs first, while the shown flag still has its value from before this
     * display. If it ran after showPromoOverlayDialog, it would see the flag set and could open
     * the rating prompt over the overlay.
     */
    public void onPromoOverlayReceive(final Activity activity) {
        PromoOverlayController.showRateMeDialog(activity);
        PromoOverlayController.getInstance().showPromoOverlayDialog(activity);

        // Refreshes the cart price after the overlay attempt, whether or not a dialog actually
        // opened.
        if (activity instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) activity).forceUpdatePrice();
        }
    }

    /**
     * Offers the rate-me prompt only on a fully launched BaseStartActivity, and only when neither
     * a deep-link overlay nor the normal promo overlay is about to take the screen.
     */
    public static void showRateMeDialog(final Activity activity){
        if (!(activity instanceof BaseStartActivity)) {
            return;
        }

        if (!PurpleRainApp.isFullLaunched) {
            return;
        }
        if (!StartActivity.isAppsflyerReady) {
            return;
        }

        if (DeepLinkController.sharedController().isOverrideNewUser()) {
            boolean hasOverlay = DeepLinkController.sharedController().hasLaunchedOverlay();
            boolean isOverlayUrlExisted = DeepLinkController.sharedController().isLaunchedOverlayExisted(DeepLinkController.sharedController().getPromoOverlayUrl());

            // A deep-link overlay that exists but has not been shown or recorded yet is about to
            // appear, so the prompt waits.
            if (hasOverlay && !DeepLinkController.sharedController().isLaunchedOverlayShown() && !isOverlayUrlExisted) {
                return;
            }

            if (!DeepLinkController.sharedController().isOverlayUrlExpired() && hasOverlay) {
                return;
            }
        }

        if (!DeepLinkController.sharedController().hasActivePromoCode() && !NotificationPromoManager.sharedController().hasActivePromoCode() || DeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            final boolean hasShowPromoOverlay = (DeepLinkController.sharedController().hasActivePromoCode() || NotificationPromoManager.sharedController().hasActivePromoCode()) && !DeepLinkController.sharedController().isPromoCodeFromPushPO();
            final boolean shouldShowPromoOverlay =
                    PromoOverlayController.getInstance().isActiveForDisplay()
                            && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                            && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                            && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch();
            // The prompt runs only when the normal overlay's display conditions fail, so it does
            // not compete with an overlay that showPromoOverlayDialog would open.
            final Boolean wellReady = !hasShowPromoOverlay && !shouldShowPromoOverlay;
            if (PurpleRainApp.isFullLaunched && wellReady) {
                new RateMeMaybe((BaseStartActivity)activity, false).run();
            }
        }
    }

    /**
     * Called when an overlay is dismissed. It skips the prompt while the welcome screen is
     * displayed or attribution is not ready, and records the readiness value for logging.
     */
    private static void _showRateMeAfterPO(final Activity activity){
        if(!(activity instanceof StartActivity)) {
            return;
        }
        if(!PurpleRainApp.isFullLaunched){
            return;
        }
        PromoOverlayLoggingInfo.getInstance().addLog("isAppsflyerReady", String.valueOf(StartActivity.isAppsflyerReady));
        if(StartActivity.isAppsflyerReady && !StartActivity.sIsWelcomeScreenDisplaying){
            new RateMeMaybe((StartActivity)activity, false).run();
        }

    }

    /**
     * Does nothing if the controller was never created or no dialog is showing. Resize errors are
     * logged and reported through MyLog.sendExceptionToGA rather than thrown.
     */
    public static void adjustResizeDialog(Activity activity) {
        if (PromoOverlayController.sInstance == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            try {

                dialog.adjustLayoutSize();
            } catch (Exception e) {
                Log.e("PromoOverlay", "adjustResizeDialog: " + e.getMessage());
                e.printStackTrace();
                MyLog.sendExceptionToGA(e);
            }
        }
    }

    /**
     * Uses the same deep-link and notification gate as the display path, but with the apply rules
     * and without the shown flag, so a promo already shown can still be applied within its window.
     */
    public boolean willbeApplied() {
        boolean shouldOverreData = false;
        if (DeepLinkController.sharedController().isOverrideNewUser()) {
            boolean hasOverlay = DeepLinkController.sharedController().hasLaunchedOverlay();
            if (!DeepLinkController.sharedController().isOverlayUrlExpired() && hasOverlay) {
                return false;
            }
        }

        if (!DeepLinkController.sharedController().hasActivePromoCode() && !NotificationPromoManager.sharedController().hasActivePromoCode() || DeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            shouldOverreData = PromoOverlayController.getInstance().isActiveForApply()
                    && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                    && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch();
        }

        return shouldOverreData;
    }

    /**
     * True while an unexpired deep-link overlay is active, or when a deep-link or notification
     * promo is active that did not come from a push PO.
     */
    public boolean isDeeplinkBlockPO() {
        if (DeepLinkController.sharedController().isOverrideNewUser()) {
            boolean hasOverlay = DeepLinkController.sharedController().hasLaunchedOverlay();
            if (!DeepLinkController.sharedController().isOverlayUrlExpired() && hasOverlay) {
                return true;
            }
        }

        return (DeepLinkController.sharedController().hasActivePromoCode() || NotificationPromoManager.sharedController().hasActivePromoCode()) && !DeepLinkController.sharedController().isPromoCodeFromPushPO();
    }

    /**
     * Callbacks from the overlay dialogs. createPromoOverlayListener supplies the implementation
     * tied to the current activity.
     */
    public interface IPromoOverlayListener {
        void onDeepLink(String deeplinkURL);

        void onShowInstagramLogin();

        void onCloseClicked();
    }

    /**
     * Handles only the project-list deep link type. It posts after 500 ms on a Handler bound to
     * the calling thread's looper, so it must be called from a thread that has one.
     */
    private void processDeeplinkWithJumpping(final Activity activity, DeepLinkController dc) {
        if (dc.getActiveDeepLinkType() == DeepLinkController.eDeepLink_Type_ProjectList) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent projectsIntent = null;
                    // Logged-in users go to their projects, with the first unapplied deep link's
                    // extra passed as "subjump" and the premade-books tab flag. Everyone else goes
                    // to sign-in with ForwardPage set so they continue to the projects page
                    // afterwards.
                    if (Account.hasLogin()) {
                        projectsIntent = new Intent(activity, WDMyProjectsActivity.class);
                        DeepLinkController.DeepLinkItem item = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                        if (item != null && item.extraString != null && !item.extraString.isEmpty()) {
                            projectsIntent.putExtra("subjump", item.extraString);
                        }
                        boolean hasPremadeBooks = PremadeBooksHelper.getInstance().hasPremadeBooks();
                        projectsIntent.putExtra("show_premadebook_tab", hasPremadeBooks);
                    } else {
                        projectsIntent = new Intent(activity, SigninActivity.class);
                        projectsIntent.putExtra("ForwardPage", "WDMyProjectsActivity");
                    }

                    projectsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(projectsIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            }, 500);
        }
    }
}
