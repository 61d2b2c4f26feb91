/*
 * Keeps a server-supplied promo overlay as JSON in a process-wide singleton, persisted under
 * "promo_overlay_info", and decides when to show it as a full-screen web dialog or as a banner.
 * updateData takes a server response and passes it to savePromoOverlay, which stores or clears the
 * promo and resets the shown and applied flags when the code or reset code changes. A local
 * broadcast, possibly delayed by an A/B test, then leads screens to call onPromoOverlayReceive and
 * the display gating. That gating combines the promo's date window, persisted shown/applied flags,
 * a static per-launch applied flag, and deep-link or notification promo state. The promo and
 * deep-link overlays share one static dialog reference, so opening either one dismisses the other.
 */
package com.zalrolix.calendar.utilities.networking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALAorBTestHelper;
import com.zalrolix.calendar.helper.CALFPABTestFromPO;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.home.CALPromoOverlayDialog;
import com.zalrolix.calendar.workflow.pages.home.CALStartActivity;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALShoppingBasketActivity;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;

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

public class CALPromoOverlayController {

    /**
     * Millisecond reference point that this class never assigns; postDisplayed reports (display
     * time minus this) divided by 1000 as time_from_request.
     */
    public static long request_time_stamp = 0;

    /**
     * Static, so it outlives any one activity; the private showPromoOverlayDialog sets it only
     * after every blocking check passes, and each dialog callback null-checks it before
     * forwarding.
     */
    private static IPromoOverlayListener m_IPromoOverlayListener = null;

    /**
     * Plain holder for the strings under "select_book_bk", in three key groups (57, 68, 811), each
     * with v, h, color and burst values. It is a non-static inner class, so instances are created
     * through a controller instance, as in this.new SelectBookBK().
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
     * Callbacks that both anonymous dialog subclasses forward to m_IPromoOverlayListener.
     */
    public interface IPromoOverlayListener {
        void onDeepLink(String url);
        void onShowInstagramLogin();
        void onCloseClicked();
    }

    private static CALPromoOverlayController sInstance = null;
    /**
     * In-memory copy of the persisted promo; null when nothing is stored, when the stored text
     * fails to parse, or after the promo is cleared.
     */
    private JSONObject mPromoOverlayJson = null;
    private boolean isFirstLaunch = false;

    /**
     * Wall-clock milliseconds of the last promo dialog shown by showPromoOverlay.
     */
    private static long po_display_time = 0;
    /**
     * Both values are set only while they are still 0, so they keep the first delay scheduled in
     * this process; postDisplayed reports them only when dst_delay_time is positive.
     */
    private static long delay_time_stamp = 0;
    private static long dst_delay_time = 0;

    /**
     * Not persisted, so it resets to false whenever the process starts, unlike the persisted
     * applied flag.
     */
    private static boolean hasAppliedPromoOverlayOnCurrentLaunch = false;
    private int requestTimes = 0;
    /**
     * Single shared reference for both overlay kinds; showing either kind first dismisses whatever
     * it points to.
     */
    private static CALPromoOverlayDialog dialog;
    /**
     * Application context, used for local broadcasts and tracking so no activity is held.
     */
    private Context mContext = AppInfo.getApplication();
    private static final String SUPPORT_SIZES = "support_sizes";
    private static final String SWITCH_SQUARE_BOOK = "switch_square_book";
    /**
     * Prefix joined to the promo's "to_deeplink" value before it is registered with the deep-link
     * controller.
     */
    public static final String TO_DEEPLINK = "to_deeplink_";

    /**
     * Created lazily under the class lock; the constructor loads the persisted promo, so the first
     * call reads storage.
     */
    public static synchronized CALPromoOverlayController getInstance() {
        if (sInstance == null) {
            sInstance = new CALPromoOverlayController();
        }
        return sInstance;
    }

    /**
     * When nothing is stored, getString returns the null default and the JSONObject constructor
     * throws; the catch absorbs it and leaves mPromoOverlayJson null, which every getter below
     * treats as no promo.
     */
    private CALPromoOverlayController() {
        try {
            mPromoOverlayJson = new JSONObject(CALPersistData.instance().getString("promo_overlay_info", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getPromoRawInfo() {
        return mPromoOverlayJson;
    }

    /**
     * Counts both a missing promo and an empty JSON object as empty.
     */
    public boolean isEmpty() {
        return mPromoOverlayJson == null || mPromoOverlayJson.length() == 0;
    }

    /**
     * Only the integer 1 counts; a missing key or any other value gives false.
     */
    public boolean isFirstLaunch() {
        return (mPromoOverlayJson != null && mPromoOverlayJson.optInt("first_launch", 0) == 1);
    }

    /**
     * Hours the promo stays usable past its end date and past its display; 0 when missing.
     */
    public int getValidWindowInHours() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optInt("valid_window", 0) : 0;
    }

    public boolean isNewCustomer() {
        return (mPromoOverlayJson != null && mPromoOverlayJson.optInt("new_customer", 0) == 1);
    }

    public String getPromoCode() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("promo", null) : null;
    }

    /**
     * Returns null both when the key is absent and when it holds JSON null.
     */
    public String getResetCode() {
        String code = null;
        if (mPromoOverlayJson != null) {
            // isNull is checked first because optString turns an explicit JSON null into the text
            // "null" rather than the fallback.
            if (!mPromoOverlayJson.isNull("reset_code")) {
                code = mPromoOverlayJson.optString("reset_code", null);
            }
        }
        return code;

    }

    /**
     * Read from storage, not from the promo JSON; savePromoOverlay writes it from the top level of
     * the response.
     */
    public boolean isSquareBookOn() {
        return CALPersistData.instance().getBoolean(SWITCH_SQUARE_BOOK, false);
    }

    public void saveSwitchSquareBook(boolean isOn) {
        CALPersistData.instance().putBoolean(SWITCH_SQUARE_BOOK, isOn);
    }

    /**
     * Returns null when the promo or the key is missing. The list is built before reading, so if
     * "support_sizes" holds something other than an array, getJSONArray throws and an empty list
     * comes back instead of null.
     */
    public List<String> getSupportSizes() {
        List<String> supportSizes = null;
        if (mPromoOverlayJson != null && mPromoOverlayJson.has(SUPPORT_SIZES)) {
            try {
                supportSizes = new ArrayList<String>();
                JSONArray jsonArray = mPromoOverlayJson.getJSONArray(SUPPORT_SIZES);
                for (int i = 0; i < jsonArray.length(); i++) {
                    supportSizes.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return supportSizes;
    }

    public String getPromoUrl() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("url", null) : null;
    }

    public String getUpgate() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("upgrade_to", null) : null;
    }

    public String getPriceTableKey() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("price_table_key", null) : null;
    }

    public String getExtraPriceTableKey() {
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("price_table_extra_key", null) : null;
    }

    /**
     * Parsed with dateFromString; a missing or unparsable "start" gives null, and
     * isActiveWithExtentedHours then treats the promo as inactive.
     */
    public Date getStarDate() {
        String starDate = mPromoOverlayJson != null ? mPromoOverlayJson.optString("start", null) : null;
        return starDate != null ? dateFromString(starDate) : null;
    }

    public Date getEndDate() {
        String endDate = mPromoOverlayJson != null ? mPromoOverlayJson.optString("end", null) : null;
        return endDate != null ? dateFromString(endDate) : null;
    }

    /**
     * Server "ts" value saved by savePromoOverlay; -1 when it has never been saved.
     */
    public long getRequestTimeStamp() {
        return CALPersistData.instance().getLong("request_time_stamp", -1l);
    }

    private String getDeeplinkPromo(){
        return mPromoOverlayJson != null ? mPromoOverlayJson.optString("to_deeplink", null) : null;
    }

    /**
     * A "%@" placeholder in the URL is replaced with a device-dependent suffix. For example,
     * "banner%@.png" becomes "banner_ipad.png" on a PAD_3x4 device, "banner_aspect_ratio_2.png" on
     * PHONE_1x2, and "banner.png" on any other type. replace substitutes every occurrence.
     */
    public String getPromoBannnerUrl() {
        String URL = mPromoOverlayJson != null ? mPromoOverlayJson.optString("banner_image_url", null) : null;
        if (!TextUtils.isEmpty(URL)) {
            if (URL.contains("%@")) {
                String param = "";
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        param = "_ipad";
                        break;
                    case PHONE_1x2:
                        param = "_aspect_ratio_2";
                        break;
                    default:
                        break;

                }
                URL = URL.replace("%@", param);
            }
        }
        return URL;
    }

    /**
     * Shifts the local popup time onto the server's clock by adding the offset saved with the last
     * request. For example, server stamp 1000, local stamp 990 and popup 1500 give 1000 - 990 +
     * 1500 = 1510. Without both request stamps it returns the raw popup time, and -1 if the
     * overlay has never been shown.
     */
    private long getDisplayTimeStampServerTimeZone() {
        long resp_timestamp = getRequestTimeStamp();
        long resp_local_timestamp = CALPersistData.instance().getLong("request_time_stamp_local", -1);
        long po_timestamp = getTimestampOfPromoOverlayPopup();
        if (resp_timestamp > 0 && resp_local_timestamp > 0 && po_timestamp > 0) {
            return resp_timestamp - resp_local_timestamp + po_timestamp;
        } else if (po_timestamp > 0) {
            return po_timestamp;
        } else {
            return -1;
        }
    }

    /**
     * Builds a new formatter on each call because SimpleDateFormat keeps mutable state. Parsing
     * uses the device's default time zone, and a parse failure returns null.
     */
    private Date dateFromString(String dateString) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A user with a stored last order number is excluded from first-launch and new-customer
     * promos; everyone else is judged only on the date window, with no extension.
     */
    public boolean isActiveForDisplay() {
        if (CALAccount.getLastOrderNo() != null && !CALAccount.getLastOrderNo().isEmpty() &&
                (isFirstLaunch() || isNewCustomer())) {
            return false;
        }

        return isActiveWithExtentedHours(0);
    }

    /**
     * Requires a non-empty code and both dates. Both bounds are strict, so the exact start instant
     * is not yet active. With hours = 24, an end of 10:00 accepts times up to but not including
     * 10:00 the next day.
     */
    private boolean isActiveWithExtentedHours(long hours) {
        String code = getPromoCode();
        if (code != null && !code.isEmpty()) {
            Date currentDate = new Date();
            Date startDate = getStarDate();
            Date endDate = getEndDate();

            if (startDate != null && endDate != null) {
                // The multiplication runs in long because hours is long, so large windows do not
                // overflow int.
                Date extendedEndDate = new Date(endDate.getTime() + hours * 60 * 60 * 1000);
                if (currentDate.after(startDate) && currentDate.before(extendedEndDate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also true when there is no code or no dates, because the helper returns false in those
     * cases.
     */
    public boolean isValidWindowExpired() {
        return !isActiveWithExtentedHours(getValidWindowInHours());
    }


    public boolean isDisplayedExpired() {
        long po_timestamp = getTimestampOfPromoOverlayPopup();
        // -1 means the overlay was never shown, and that is reported as not expired.
        if (po_timestamp == -1) {
            return false;
        }
        // expired once the hours since display exceed the valid window
        return (((System.currentTimeMillis() / 1000) - po_timestamp) / 3600.0f) > getValidWindowInHours();
    }

    /**
     * The response must hold a "promo_overlay_info" object, or getJSONObject throws and nothing
     * changes, not even the square-book switch. The switch and the image prefetch run before any
     * early return, so they take effect even when the incoming promo is not stored.
     */
    private void savePromoOverlay(JSONObject json) {
        try {
            JSONObject promoOverlayJson = json.getJSONObject("promo_overlay_info");
            saveSwitchSquareBook(JSONUtil.optBoolean(json, SWITCH_SQUARE_BOOK, false));
            parseSelectBookBK(promoOverlayJson);
            // optString without a fallback gives "" for a missing key, which the empty check below
            // treats like no code.
            String code = promoOverlayJson != null ? promoOverlayJson.optString("promo") : null;
            // isFirstLaunch and hasAppliedCurrentPromoOverlay still read the stored promo here,
            // while new_customer comes from the incoming one; when all conditions hold, the
            // incoming promo is dropped and the stored one kept.
            if (promoOverlayJson != null && isFirstLaunch() && this.isActiveForApply() && !hasAppliedCurrentPromoOverlay() &&
                    promoOverlayJson.optInt("new_customer", 0) == 1) {
                return;
            }
            // An empty code clears the stored promo, but it leaves the shown and applied flags and
            // the popup timestamp as they were.
            if (code == null || code.isEmpty()) {
                CALPersistData.instance().remove("promo_overlay_info");
                mPromoOverlayJson = null;
            } else {
                // Captured before the overwrite so the incoming promo can be compared with the
                // previous one.
                String oldCode = getPromoCode();
                String oldResetCode = getResetCode();
                String newResetCode = null;
                if (promoOverlayJson != null && !promoOverlayJson.isNull("reset_code")) {
                    newResetCode = promoOverlayJson.optString("reset_code", null);
                }

                mPromoOverlayJson = promoOverlayJson;
                CALPersistData.instance().putString("promo_overlay_info", promoOverlayJson.toString());

                // Re-sending the same code with no new reset code keeps the old request stamps and
                // shown/applied flags, so the promo is not shown again. For example, an old "A"
                // with reset "r1" and a new "A" with reset "r2" falls through, and the flag reset
                // lets it show once more.
                if (oldCode != null && oldCode.equals(code)) {
                    if (TextUtils.isEmpty(newResetCode) || newResetCode.equals(oldResetCode)) {
                        //DO NOT TO UPDATE REQUESTTIMESTAMP
                        return;
                    }
                }

                /*app deeplink*/
                if (!TextUtils.isEmpty(getDeeplinkPromo())) {
                    String deeplink_URL = TO_DEEPLINK + getDeeplinkPromo();
                    CALDeepLinkController.sharedController().addPluginDeeplinkPromo(deeplink_URL);
                }

                // Saves the server stamp, or -1 if "ts" is absent, together with local seconds;
                // getDisplayTimeStampServerTimeZone uses the pair as a clock offset.
                CALPersistData.instance().putLong("request_time_stamp", json.optLong("ts", -1));
                CALPersistData.instance().putLong("request_time_stamp_local", System.currentTimeMillis() / 1000);
                // Passing false here also removes the popup timestamp, so isDisplayedExpired goes
                // back to its never-shown answer.
                setHasShownCurrentPromoOverlay(false);
                setHasAppliedCurrentPromoOverlay(false);

                CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE type = getPromoOverlyType();

                CALAorBTestHelper.sharedInstance().setUserAttributes();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides parsing, this starts a download-and-cache for every non-empty image field (all but
     * the color fields), so each call, including every getSelectBookBK, triggers those requests
     * again. Missing keys read as "" and are skipped. It returns null when "select_book_bk" is
     * absent, and the argument must not be null.
     */
    private SelectBookBK parseSelectBookBK(JSONObject promoOverlayJson) {
        JSONObject selectBookBKJson = promoOverlayJson.optJSONObject("select_book_bk");
        SelectBookBK bk = this.new SelectBookBK();
        if (selectBookBKJson != null) {
            bk.bk_57_v = selectBookBKJson.optString("bk_57_v");
            bk.bk_57_h = selectBookBKJson.optString("bk_57_h");
            bk.bk_68_v = selectBookBKJson.optString("bk_68_v");
            bk.bk_68_h = selectBookBKJson.optString("bk_68_h");
            bk.bk_811_v = selectBookBKJson.optString("bk_811_v");
            bk.bk_811_h = selectBookBKJson.optString("bk_811_h");
            bk.bk_57_color = selectBookBKJson.optString("bk_57_color");
            bk.bk_68_color = selectBookBKJson.optString("bk_68_color");
            bk.bk_811_color = selectBookBKJson.optString("bk_811_color");
            bk.bk_57_burst = selectBookBKJson.optString("bk_57_burst");
            bk.bk_68_burst = selectBookBKJson.optString("bk_68_burst");
            bk.bk_811_burst = selectBookBKJson.optString("bk_811_burst");

            if (!TextUtils.isEmpty(bk.bk_57_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_57_v);
            }
            if (!TextUtils.isEmpty(bk.bk_57_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_57_h);
            }
            if (!TextUtils.isEmpty(bk.bk_68_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_68_v);
            }
            if (!TextUtils.isEmpty(bk.bk_68_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_68_h);
            }
            if (!TextUtils.isEmpty(bk.bk_811_v)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_811_v);
            }
            if (!TextUtils.isEmpty(bk.bk_811_h)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_811_h);
            }
            if (!TextUtils.isEmpty(bk.bk_57_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_57_burst);
            }
            if (!TextUtils.isEmpty(bk.bk_68_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_68_burst);
            }
            if (!TextUtils.isEmpty(bk.bk_811_burst)) {
                MDResourceHelper.getInstance().downloadAndCacheImage(bk.bk_811_burst);
            }
        } else {
            bk = null;
        }

        return bk;
    }

    public SelectBookBK getSelectBookBK() {
        return mPromoOverlayJson != null ? parseSelectBookBK(mPromoOverlayJson) : null;
    }

    /**
     * first_launch wins over new_customer, so a promo with both set to 1 is FIRST_LAUNCH; a promo
     * with neither is RETURN_CUSTOMER.
     */
    public CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE getPromoOverlyType() {
        CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
        if (isFirstLaunch()) {
            type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
        } else if (isNewCustomer()) {
            type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.NEW_CUSTOMER;
        } else {
            type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
        }

        return type;
    }

    /**
     * Blocks further display and banner use by marking the promo applied both persistently and for
     * this launch, while keeping the stored JSON.
     */
    public void revokePromoOverlay() {
        setHasAppliedCurrentPromoOverlay(true);
        setHasAppliedPromoOverlayOnCurrentLaunch(true);
    }

    /**
     * Resets both applied flags but leaves the shown flag and popup timestamp untouched.
     */
    public void clearPromoOverlay() {
        CALPersistData.instance().remove("promo_overlay_info");
        mPromoOverlayJson = null;
        setHasAppliedCurrentPromoOverlay(false);
        setHasAppliedPromoOverlayOnCurrentLaunch(false);
    }

    public boolean hasAppliedCurrentPromoOverlay() {
        // The persisted key must stay exactly as written, because values already stored are read
        // back through it.
        return CALPersistData.instance().getBoolean("hasApplicaedPromoOverlay", false);
    }

    public void setHasAppliedCurrentPromoOverlay(boolean hasApplicaedPromoOverlay) {
        CALPersistData.instance().putBoolean("hasApplicaedPromoOverlay", hasApplicaedPromoOverlay);
    }

    public boolean hasShownCurrentPromoOverlay() {
        return CALPersistData.instance().getBoolean("hasShowPromoOverlay", false);
    }

    /**
     * true stamps the current time as the popup time, and false deletes the stamp, so the flag and
     * the timestamp change together.
     */
    public void setHasShownCurrentPromoOverlay(boolean hasShowPromoOverlay) {
        CALPersistData.instance().putBoolean("hasShowPromoOverlay", hasShowPromoOverlay);
        setTimestampOfPromoOverlayPopup(hasShowPromoOverlay ? new Date() : null);
    }

    public boolean hasAppliedPromoOverlayOnCurrentLaunch() {
        return hasAppliedPromoOverlayOnCurrentLaunch;
    }

    public void setHasAppliedPromoOverlayOnCurrentLaunch(boolean hasAppliedPromoOverlayOnCurrentLaunch) {
        CALPromoOverlayController.hasAppliedPromoOverlayOnCurrentLaunch = hasAppliedPromoOverlayOnCurrentLaunch;
    }

    //in seconds
    public long getTimestampOfPromoOverlayPopup() {
        // Stored in milliseconds and returned in whole seconds by truncating division, for example
        // 5,500 ms gives 5; -1 means never shown.
        long timestamp = CALPersistData.instance().getLong("timestampOfPromoOverlayPopup", -1l);
        if (timestamp == -1) {
            return -1l;
        } else {
            return timestamp / 1000;
        }
    }

    public void setTimestampOfPromoOverlayPopup(Date date) {
        if (date != null) {
            CALPersistData.instance().putLong("timestampOfPromoOverlayPopup", date.getTime());
        } else {
            CALPersistData.instance().remove("timestampOfPromoOverlayPopup");
        }
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }

    /**
     * True only when the shared dialog belongs to this exact activity instance and is still on
     * screen.
     */
    public boolean isPODialogShowingOn(Activity activity) {
        if (dialog != null) {
            if (activity == dialog.getOwnerActivity()) {
                return dialog.isShowing();
            }
        }

        return false;
    }

    /**
     * Does not check isShowing; any live dialog reference owned by a CALStartActivity counts,
     * provided the promo is first-launch or new-customer.
     */
    public boolean isPODialogShowingOnHome() {
        return (dialog != null && (CALPromoOverlayController.getInstance().isFirstLaunch() || CALPromoOverlayController.getInstance().isNewCustomer()) &&
                dialog.getOwnerActivity() != null && dialog.getOwnerActivity() instanceof CALStartActivity);
    }

    private CALPromoOverlayDialog showPromoOverlay(final Activity activity) {
        // A promo without a URL is still reported as displayed, with an empty URL, but no dialog
        // opens; the caller marks it shown anyway, so it is not retried until savePromoOverlay
        // resets the flag.
        if (TextUtils.isEmpty(getInstance().getPromoUrl())) {
            postDisplayed(getInstance().getPromoCode(), "");
            return null;
        }

        // Exceptions from dismissing a previous dialog are ignored, so a stale window cannot block
        // the new one.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }

        // getUrl is evaluated by the dialog, so it picks up the current promo URL and session key
        // when it loads.
        dialog = new CALPromoOverlayDialog(activity, R.style.WebViewDialog) {
            @Override
            protected String getUrl() {
                return getUrlWithUserInfo(getInstance().getPromoUrl());
            }

            @Override
            protected void onDeepLink(String url) {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onDeepLink(url);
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
                CALPromoOverlayDialog.trackOverLayInfo("close", null);
                // Drops the shared reference on close so later checks see no dialog.
                dialog = null;
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the reference only if it still points to this dialog, so a dialog
                // replaced at a later moment does not wipe out its successor.
                if (dialog == dialogInterface) {
                    dialog = null;
                }
            }
        });
        // Not cancelable, so Back does not close it; only the close callback or a programmatic
        // dismiss does.
        dialog.setCancelable(false);
        // The owner is what isPODialogShowingOn and isPODialogShowingOnHome compare against.
        dialog.setOwnerActivity(activity);
        dialog.show();

        po_display_time = System.currentTimeMillis();
        postDisplayed(getInstance().getPromoCode(), getInstance().getPromoUrl());

        CALPromoOverlayDialog.trackOverLayInfo("display", null);
        return dialog;
    }

    /**
     * Appends the user-agent parameters and install ID using "&" if the URL already has a query
     * and "?" otherwise, adding the session key only when one exists. For example, "page" becomes
     * "page?<agent>&po_device=<id>", and "page?a=1" becomes "page?a=1&<agent>&po_device=<id>". A
     * null URL is returned unchanged.
     */
    private static String getUrlWithUserInfo(String url) {
        String userinfo_url = url;
        if (userinfo_url == null) {
            return userinfo_url;
        }
        if (userinfo_url.contains("?")) {
            userinfo_url = userinfo_url + "&" + CALPreference.userAgent() + "&po_device=" + CALPreference.getInstallID();
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                userinfo_url = userinfo_url + "&po_session_key=" + AppInfo.getSessionKey();
            }
        } else {
            userinfo_url = userinfo_url + "?" + CALPreference.userAgent() + "&po_device=" + CALPreference.getInstallID();
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                userinfo_url = userinfo_url + "&po_session_key=" + AppInfo.getSessionKey();
            }
        }
        return userinfo_url;
    }

    /**
     * Shows the deep-link controller's overlay URL in the same shared slot. It sets no owner
     * activity and no dismiss listener, so the reference is cleared only by its close button or by
     * a replacement. The display is reported with the full tracking URL.
     */
    private static CALPromoOverlayDialog showDeeplinkOverlay(final Context context) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }

        dialog = new CALPromoOverlayDialog(context, R.style.WebViewDialog) {
            @Override
            protected String getUrl() {
                return getUrlWithUserInfo(CALDeepLinkController.sharedController().getPromoOverlayUrl());
            }

            @Override
            protected void onDeepLink(String url) {
                if (m_IPromoOverlayListener != null) {
                    m_IPromoOverlayListener.onDeepLink(url);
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

        CALPhotoBookAPI.getsInstance().trackDeeplinkUrlDisplayed(CALDeepLinkController.sharedController().getFullUrlForTracking(),
                CALDeepLinkController.sharedController().getPromoOverlayUrl(), new CALPhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        Log.d("trackDeeplinkUrlDisplayed", response == null ? "" : response.toString());
                    }

                    @Override
                    public void onFailed(final JSONObject response) {
                        Log.d("trackDeeplinkUrlDisplayed", response == null ? "" : response.toString());
                    }
                });

        return dialog;
    }

    /**
     * Reports the display to the server, then logs a custom event with timings. time_from_home and
     * time_from_request are in seconds as floats, for example home at 10,000 ms and display at
     * 13,500 ms gives 3.5, while time_from_delay stays in milliseconds.
     */
    private static void postDisplayed(final String code, final String url) {
        CALPhotoBookAPI.getsInstance().promoOverlayDisplayed(code, url, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(final JSONObject response) {
                Log.d("postDisplayed", "SUCCESS");
            }

            @Override
            public void onFailed(final JSONObject response) {
                Log.d("postDisplayed", "FAILED");
            }
        });
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(code)) {
            parameters.put("po_code", code);
        }
        if (!TextUtils.isEmpty(url)) {
            parameters.put("po_url", url);
        }
        long display_time = System.currentTimeMillis();
        parameters.put("first_launch", AppInfo.getApplication().isFirstLaunch);
        parameters.put("time_from_home", (display_time - CALBaseStartActivity.home_display_time) / 1000f);
        parameters.put("time_from_request", (display_time - request_time_stamp) / 1000f);
        // The delay fields are sent only when updateData scheduled an A/B delay during this
        // process.
        if (dst_delay_time > 0) {
            parameters.put("time_from_delay", (display_time - delay_time_stamp));
            parameters.put("dst_delay_time", dst_delay_time);
        }
        CALPhotoBookAPI.getsInstance().trackEventWithCustomTypes("normal_po_displayed", parameters, null);
    }

    private void showPromoOverlayDialog(final android.app.Activity activity, IPromoOverlayListener listener) {

        // Returning early here sets no flags, so a later call, such as after the home screen
        // resumes, can still show the promo.
        boolean isRequestingAfInfo = !CALStartActivity.isAppsflyerReady;
        if (isRequestingAfInfo || (activity instanceof CALBaseStartActivity && CALBaseStartActivity.isPaused)) {
            return;
        }
        // With a deep-link override, the deep-link overlay is shown once per URL; the saved URL
        // stops it from being shown again for the same link.
        if (CALDeepLinkController.sharedController().isOverrideNewUser()) {

            boolean launchedOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
            boolean urlExisted = CALDeepLinkController.sharedController().isLaunchedOverlayExisted(CALDeepLinkController.sharedController().getPromoOverlayUrl());
            if (launchedOverlay && !urlExisted) {
                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Lunchmeat", "Android-Deeplink display!",
                            "url=" + CALDeepLinkController.sharedController().getPromoOverlayUrl() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showDeeplinkOverlay(activity);

                CALDeepLinkController.sharedController().saveLaunchedOverlayUrl(CALDeepLinkController.sharedController().getPromoOverlayUrl());
            }

            // While a launched deep-link overlay URL has not expired, the regular promo is
            // suppressed and the suppression is reported.
            if (!CALDeepLinkController.sharedController().isOverlayUrlExpired() && launchedOverlay) {
                trackBlockedByDeeplink();
                return;
            }
        }

        // An active promo code from a deep link or a notification blocks the overlay, unless it
        // came from a push promo overlay.
        boolean activeDeepLinkPromoCode = CALDeepLinkController.sharedController().hasActivePromoCode() || CALNotificationPromoManager.sharedController().hasActivePromoCode();
        if (activeDeepLinkPromoCode && !CALDeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            trackBlockedByDeeplink();
            return;
        }

        // Set only after the blocking checks, just before the dialog may be created.
        m_IPromoOverlayListener = listener;

        Log.d("PromoOverlay", "isActiveForDisplay: " + (isActiveForDisplay() ? "true" : "false") + " hasShownCurrentPromoOverlay: " +
                (hasShownCurrentPromoOverlay() ? "true" : "false") + " hasAppliedCurrentPromoOverlay: " +
                (hasAppliedCurrentPromoOverlay() ? "true" : "false") + " hasAppliedPromoOverlayOnCurrentLaunch: " +
                (hasAppliedPromoOverlayOnCurrentLaunch() ? "true" : "false"));

        // All four gates must pass: inside the date window, not yet shown, not applied in storage,
        // and not applied this launch.
        if (isActiveForDisplay() && !hasShownCurrentPromoOverlay() &&
                !hasAppliedCurrentPromoOverlay() && !hasAppliedPromoOverlayOnCurrentLaunch()) {
            try {
                dialog = showPromoOverlay(activity);

                // Marked shown even when showPromoOverlay returned null for a missing URL, and
                // this also records the popup time.
                setHasShownCurrentPromoOverlay(true);

                CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
                if (getInstance().isFirstLaunch()) {
                    type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH;
                } else if (getInstance().isNewCustomer()) {
                    type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.NEW_CUSTOMER;
                } else {
                    type = CALPromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
                }
                CALPromoOverlayLoggingInfo.SHOWN_PLACE place = CALPromoOverlayLoggingInfo.SHOWN_PLACE.HOME;
                if (activity instanceof CALBaseStartActivity) {
                    place = CALPromoOverlayLoggingInfo.SHOWN_PLACE.HOME;
                } else if (activity instanceof SelectPhotoActivity) {
                    place = CALPromoOverlayLoggingInfo.SHOWN_PLACE.SELECT_PHOTO;
                } else if (activity instanceof ShippingAddressActivity) {
                    place = CALPromoOverlayLoggingInfo.SHOWN_PLACE.EDIT_ADDRESS;
                } else if (activity instanceof CALShoppingBasketActivity) {
                    place = CALPromoOverlayLoggingInfo.SHOWN_PLACE.SHOPPING_BASKET;
                }
            } catch (Exception e) {
                Log.e("PromoOverlay", "showPromoOverlayDialog: " + e.getMessage());
                e.printStackTrace();
                CALMyLog.sendExceptionToGA(e);
            }
        }
    }

    private void trackBlockedByDeeplink() {
        // Uses the same four gates as the display path, so a block is reported only when the promo
        // would otherwise have appeared.
        if (isActiveForDisplay() && !hasShownCurrentPromoOverlay() &&
                !hasAppliedCurrentPromoOverlay() && !hasAppliedPromoOverlayOnCurrentLaunch()) {
            String fullUrl = CALDeepLinkController.sharedController().getFullUrlForTracking();
            String promoUrl = this.getPromoUrl();
            CALPhotoBookAPI.getsInstance().trackPoBlockedByDeeplink(fullUrl, promoUrl, new CALPhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(final JSONObject response) {
                    Log.d("POBlockedByDeeplink", response == null ? "" : response.toString());
                }

                @Override
                public void onFailed(final JSONObject response) {
                    Log.d("POBlockedByDeeplink", response == null ? "" : response.toString());
                }

            });
        }
    }

    /**
     * Only the notification manager's promo code is checked here, not the deep-link controller's,
     * and any deep-link override hides the banner outright. Otherwise a non-empty banner URL plus
     * the apply gates decide.
     */
    public boolean shouldShowPOBanner() {
        boolean activeDeepLinkPromoCode = CALNotificationPromoManager.sharedController().hasActivePromoCode();
        if (activeDeepLinkPromoCode && !CALDeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            return false;
        }

        if (CALDeepLinkController.sharedController().isOverrideNewUser()) {
            return false;
        }

        Log.d("PromoOverlay", "isActiveForApply: " + (isActiveForApply() ? "true" : "false") + " hasShownCurrentPromoOverlay: " +
                (hasShownCurrentPromoOverlay() ? "true" : "false") + " hasAppliedCurrentPromoOverlay: " +
                (hasAppliedCurrentPromoOverlay() ? "true" : "false") + " hasAppliedPromoOverlayOnCurrentLaunch: " +
                (hasAppliedPromoOverlayOnCurrentLaunch() ? "true" : "false"));

        if (!TextUtils.isEmpty(getPromoBannnerUrl())) {
            if (isActiveForApply() && !hasAppliedCurrentPromoOverlay() &&
                    !hasAppliedPromoOverlayOnCurrentLaunch()) {
                return true;
            }
        }

        return false;
    }

    public void showPOBanner(final Activity activity, final ImageView imageViewPOBanner, boolean isPlusNavigationDialogShowing) {
        // The view is hidden rather than left empty, so the layout closes the gap.
        if (!shouldShowPOBanner() || isPlusNavigationDialogShowing) {
            imageViewPOBanner.setVisibility(View.GONE);
            return;
        }
        imageViewPOBanner.setVisibility(View.VISIBLE);

        MDResourceHelper.getInstance().loadImage(getPromoBannnerUrl(), imageViewPOBanner, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String url, View bgview, Bitmap bitmap) {

                ViewGroup.LayoutParams para = imageViewPOBanner.getLayoutParams();
                if (bitmap != null) {
                    try {
                        DisplayMetrics dm = new DisplayMetrics();
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        display.getMetrics(dm);

                        para.width = dm.widthPixels;
                        // Fits the banner to the screen width and keeps its aspect ratio,
                        // multiplying before dividing so integer math keeps precision. For
                        // example, a 750x300 bitmap on a 1080-px screen gives height 1080 * 300 /
                        // 750 = 432.
                        para.height = dm.widthPixels * bitmap.getHeight() / bitmap.getWidth();

                        imageViewPOBanner.setLayoutParams(para);
                        imageViewPOBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The show event is sent only after sizing succeeds; any throwable while
                        // sizing is swallowed.
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "POBanner", "Show", CALPreference.getInstallID(), Long.valueOf(1));
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }


    /**
     * Builds a fresh listener bound to this activity on each call, so deep links from the dialog
     * act on the screen that showed it.
     */
    public void showPromoOverlayDialog(final android.app.Activity activity) {
        if (m_IPromoOverlayListener != null) {
            m_IPromoOverlayListener = null;
        }

        showPromoOverlayDialogOnMainThread(activity, createPromoOverlayListener(activity));
    }

    /**
     * Calls straight through with no thread switch, so callers must already be on the main thread,
     * as showing a dialog requires.
     */
    private void showPromoOverlayDialogOnMainThread(final android.app.Activity activity, final IPromoOverlayListener listener) {
        showPromoOverlayDialog(activity, listener);
    }

    private IPromoOverlayListener createPromoOverlayListener(final Activity activity) {
        return new IPromoOverlayListener() {
            @Override
            public void onDeepLink(String deeplink) {
                // The link is handed to the deep-link controller first; the follow-up runs only if
                // that link became the active one.
                CALDeepLinkController controller = CALDeepLinkController.sharedController();
                controller.handleOpenIntentString(deeplink, CALDeepLinkController.DEEPLINK_FROM.OTHERS);
                if (controller.isActiveDeepLinkEqualTo(deeplink)) {
                    processDeeplinkWithJumpping(activity, controller);
                }
            }

            @Override
            public void onShowInstagramLogin() {

            }

            @Override
            public void onCloseClicked() {

            }
        };
    }

    /**
     * Returns true whenever "result" is true, even if a later step throws. A missing or
     * non-boolean "result" makes getBoolean throw, and the method returns false.
     */
    public boolean updateData(JSONObject response) {
        boolean success = false;
        if (response != null) {
            try {
                try {
                    boolean result = response.getBoolean("result");
                    if (result) {
                        success = true;
                        savePromoOverlay(response);

                        Object last_push = response.opt("last_push");
                        if (last_push != null) {
                            response.optJSONObject("last_push");
                        }

                        // Without "ab_test" the show broadcast goes out at once. With it, a
                        // baseline variation also broadcasts at once; otherwise the delay is 5000
                        // ms, or the model's delay in seconds times 1000. If no model is found,
                        // nothing is broadcast.
                        Object ab_test = response.opt("ab_test");
                        if (ab_test != null) {
                            try {
                                CALFPABTestFromPO.setABTestJsonObject(response.getJSONObject("ab_test"));
                                boolean disable = CALFPABTestFromPO.isVariationBaseline("first_launch_po_time_exp_and");
                                if (!disable) {
                                    long delay_time = 5000;
                                    CALFPABTestFromPO.ABTestModel abTestModel = CALFPABTestFromPO.getABTestModel("first_launch_po_time_exp_and");
                                    if (abTestModel != null) {
                                        if (abTestModel.getDelay_time() > 0) {
                                            delay_time = abTestModel.getDelay_time() * 1000;
                                        }
                                        long display_time = System.currentTimeMillis();
                                        long used_time = display_time - CALBaseStartActivity.home_display_time;
                                        // The delay counts from when the home screen appeared. For
                                        // example, a 5 s delay with home shown 2,000 ms ago posts
                                        // the broadcast 3,000 ms later and records 3000 as
                                        // dst_delay_time.
                                        if (used_time < delay_time) {
                                            if (delay_time_stamp == 0) {
                                                delay_time_stamp = System.currentTimeMillis();
                                            }
                                            if (dst_delay_time == 0) {
                                                dst_delay_time = delay_time - used_time;
                                            }
                                            final long time = delay_time - used_time;
                                            try {
                                                if (time > 0) {
                                                    AppInfo.getApplication().postInMainQueryDelay(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            sendShowPOBroadcast();
                                                        }
                                                    }, time);
                                                } else {
                                                    sendShowPOBroadcast();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            sendShowPOBroadcast();
                                        }
                                    }
                                } else {
                                    sendShowPOBroadcast();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendShowPOBroadcast();
                        }
                    } else {
                        int repError = response.optInt("error");
                        // Error 3 triggers a session-expired broadcast carrying the email when the
                        // response has one; every failed result is also logged as a tracking
                        // event.
                        if (repError == 3) {
                            Intent session_expired = new Intent(CALHttpHelper.kActionSessionKeyExpired);
                            if (!response.isNull("email")) {
                                session_expired.putExtra("email", response.optString("email"));
                            }
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(session_expired);
                        }
                        CALTrackerHelper.sendEvent(mContext, "Promo Overlay Logging",
                                "request promo overlay failed!", response.toString(), Long.valueOf(1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }

        }
        return success;
    }

    /**
     * Screens listening for this action respond by calling onPromoOverlayReceive; the broadcast is
     * local, so it stays within the app.
     */
    public void sendShowPOBroadcast() {
        Intent showPromoOverlay = new Intent();
        showPromoOverlay.setAction("action.get.promooverlay.success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(showPromoOverlay);
    }

    public void requestPromoOverlayAsync() {
    }

    /**
     * Entry point after the broadcast: the rate-me check runs first, then the promo dialog goes
     * through its gating.
     */
    public void onPromoOverlayReceive(Activity activity) {
        showRateMeDialog(activity);
        getInstance().showPromoOverlayDialog(activity);
    }

    public static void showRateMeDialog(final Activity activity) {

        if (!(activity instanceof CALBaseStartActivity)) {
            return;
        }
        if (!CALStartActivity.isAppsflyerReady) {
            return;
        }
        // Unlike the promo path, a launched deep-link overlay that has not yet been shown also
        // ends this check early.
        if (CALDeepLinkController.sharedController().isOverrideNewUser()) {
            boolean launchedOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
            boolean urlExisted = CALDeepLinkController.sharedController().isLaunchedOverlayExisted(CALDeepLinkController.sharedController().getPromoOverlayUrl());
            if (launchedOverlay && !CALDeepLinkController.sharedController().isLaunchedOverlayShown() && !urlExisted) {
                return;
            }
            if (!CALDeepLinkController.sharedController().isOverlayUrlExpired() && launchedOverlay) {
                return;
            }
        }

        boolean activeDeepLinkPromoCode = CALDeepLinkController.sharedController().hasActivePromoCode() || CALNotificationPromoManager.sharedController().hasActivePromoCode();
        if (activeDeepLinkPromoCode && !CALDeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            return;
        }
        boolean showPO = getInstance().isActiveForDisplay() && !getInstance().hasShownCurrentPromoOverlay() &&
                !getInstance().hasAppliedCurrentPromoOverlay() && getInstance().hasAppliedPromoOverlayOnCurrentLaunch();
    }

    private static void _showRateMeAfterPO(final Activity activity) {
        if (!(activity instanceof CALStartActivity)) {
            return;
        }
        if (CALStartActivity.isAppsflyerReady) {
            boolean displayingWelcome = CALStartActivity.sIsWelcomeScreenDisplaying;
            if (displayingWelcome) {
                return;
            }
        }
    }


    /**
     * Acts only when the singleton exists and the shared dialog is on screen; resize failures are
     * logged and reported instead of thrown.
     */
    public static void adjustResizeDialog(final Activity activity) {
        if (sInstance != null && dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.adjustLayoutSize();
                } catch (Exception e) {
                    Log.e("PromoOverlay", "adjustResizeDialog: " + e.getMessage());
                    e.printStackTrace();
                    CALMyLog.sendExceptionToGA(e);
                }
            }
        }
    }

    private void processDeeplinkWithJumpping(Activity activity, CALDeepLinkController controller) {
        controller.getActiveDeepLinkType();
    }

    /**
     * Applies the same deep-link and promo-code blocks as the display path, then the apply gates;
     * unlike display, it does not look at the shown flag.
     */
    public boolean willbeApplied() {
        if (CALDeepLinkController.sharedController().isOverrideNewUser()) {
            boolean launchedOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
            if (!CALDeepLinkController.sharedController().isOverlayUrlExpired() && launchedOverlay) {
                return false;
            }
        }

        boolean activeDeepLinkPromoCode = CALDeepLinkController.sharedController().hasActivePromoCode() || CALNotificationPromoManager.sharedController().hasActivePromoCode();
        if (activeDeepLinkPromoCode && !CALDeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            return false;
        }

        return isActiveForApply() && !hasAppliedCurrentPromoOverlay() && !hasAppliedPromoOverlayOnCurrentLaunch();
    }

    /**
     * Same two blocking conditions as showPromoOverlayDialog, evaluated without showing the
     * deep-link overlay or reporting the block.
     */
    public boolean isDeeplinkBlockPO() {
        if (CALDeepLinkController.sharedController().isOverrideNewUser()) {
            boolean launchedOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
            if (!CALDeepLinkController.sharedController().isOverlayUrlExpired() && launchedOverlay) {
                return true;
            }
        }

        boolean activeDeepLinkPromoCode = CALDeepLinkController.sharedController().hasActivePromoCode() || CALNotificationPromoManager.sharedController().hasActivePromoCode();
        if (activeDeepLinkPromoCode && !CALDeepLinkController.sharedController().isPromoCodeFromPushPO()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false in every case; shouldShowPOBanner, willbeApplied and the keep-stored-promo
     * check in savePromoOverlay all need it to be true.
     */
    public boolean isActiveForApply() {
        return false;
    }
}
