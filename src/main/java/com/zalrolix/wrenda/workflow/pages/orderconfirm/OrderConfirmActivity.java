/*
 * Shows the order confirmation page after checkout, as one page per order when a checkout produced
 * several orders. onCreate takes the order summary and the JSON response either from intent extras
 * (single order) or from CartManager's order list at INTENT_PAGE_INDEX, then builds the item list,
 * the reorder button and, if enabled, the app discovery zone. It also reads account updates and an
 * overlay URL from the response. onResume fills the price fields and shows the overlay 1.5 s
 * later. The menu moves to the next page or, with Done, clears the cart and goes home. Static
 * state (currentProduct, the shown-overlay map, the handler) is shared by the chained pages.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.ActivitySwitchUtil;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends FBYActivity implements View.OnClickListener {

    /**
     * Zero-based position of this page in CartManager's order list. onCreate reads it, and the
     * Next menu item passes index + 1 to the page it starts.
     */
    public static final String INTENT_PAGE_INDEX = "INTENT_PAGE_INDEX";
    /**
     * Shared by every instance of this page. Each page posts with itself as the token, so
     * onDestroy drops only the pending runnables posted by that page.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Summary being shown. onCreate finishes the page when it stays null, so every later method
     * can rely on it being set.
     */
    private CartSummary m_orderinfo;
    private TextView m_shippingInfo;
    private TextView m_shippingtitle;
    private LinearLayout lblTaxLinearLayout;
    private String m_paymethod = null;
    /**
     * Zero-based page position. Back navigation, the up arrow and the reorder reload in
     * onSendCopyOrder all branch on whether this is 0.
     */
    private int index = 0;
    /**
     * Cart GUID recorded right after the last copyOrder call. It starts empty so the first
     * confirmed reorder always copies.
     */
    private String cartIDBeforeCopy = "";
    /**
     * Orders from the last checkout, taken from CartManager. Null or a single entry means the
     * single-order intent path is used.
     */
    private LinkedList<CartManager.LastNormalCartOrderInfo> orderInfos;
    /**
     * Set only by updatePaymentList, from the "orderInfo" intent extra.
     */
    private JSONObject jsonObjectOrderInfo;

    /**
     * Overlay page URL from the response's "order_confirmation_po" object. It stays null when that
     * object or "customerInfo" is missing, and then no overlay is shown.
     */
    private String overlayUrl;
    private OverlayDialog overlayDialog;
    /**
     * Static so the product chosen on the first page survives into the pages started for later
     * orders. It is reset to null only on the first page without an upsell product, or when Done
     * is tapped.
     */
    private static ProductCheckoutManager.PRODUCT currentProduct;

    protected ProgressDialog mProgressDialog = null;

    /**
     * Overlay URLs already shown. It is static, so each URL is shown at most once while the class
     * stays loaded, even across several pages and recreations.
     */
    private static Map<String, Boolean> poShow = new HashMap<>();

    /**
     * Holds the per-app deep links read from the response and decides which discovery icons are
     * visible and where a tap leads.
     */
    private AppZoneDataHelper appZoneDataHelper = new AppZoneDataHelper();
    private AppCompatImageView mImageViewFCIcon, mImageViewFPIcon, mImageViewPTIcon, mImageViewInkIcon, mImageViewGiftIcon;
    private View mViewHolder;
    /**
     * Set in onPause and cleared in onResume, so the delayed overlay runnable can skip showing the
     * dialog while the page is in the background.
     */
    private boolean isOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirm);
        
        // Uses a 16 dp start inset for the toolbar content, converted to pixels for the current
        // display.
        getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 16), 0);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Index defaults to 0 when the extra is absent, so a plain launch is treated as the first
        // page.
        index = intent.getIntExtra(INTENT_PAGE_INDEX, 0);
        orderInfos = CartManager.getInstance().getOrderInfoList();
        // Only on the first page of a holiday-gifting upsell checkout: remember the product and
        // save the last book items. onSendCopyOrder reloads them later when the user reorders.
        if ((ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == UpsellManager.getInstance().getProduct() || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == UpsellManager.getInstance().getProduct()) && index == 0) {
            currentProduct = UpsellManager.getInstance().getProduct();
            UpsellManager.getInstance().saveLastBookItemsForHolidayGifting();
        }

        // On the first page of a checkout with no upsell product, the saved normal and
        // holiday-gifting book items are dropped so a later reorder cannot pick up stale items.
        if (null == UpsellManager.getInstance().getProduct() && index==0) {
            currentProduct = null;
            PBCart.getInstance().removeLastBookItemsForNormalOrder();
            PBCart.getInstance().removeLastBookItemsForHolidayGifting();
        }
        // Clears the remaining upsell state once checkout is over, whichever product was bought.
        UpsellManager.getInstance().cleanMyDeals();
        UpsellManager.getInstance().clearMoreSizeBooks();
        UpsellManager.isDuringPCU = false;

        // Asks MultiAPIRepository to refresh these four data groups in the background. Nothing on
        // this page reads the result.
        List<String> array = new ArrayList<>();
        array.add("ab");
        array.add("register");
        array.add("customer");
        array.add("preferences");
        MultiAPIRepository.getInstance().getMultiDataAsync(true, false, array, null);

        if (orderInfos == null || orderInfos.size() <= 1)
            setTitle(FPLocalize.getString(R.string.title_activity_orderconfirm));
        else {
            // If have more than one order
            String format = FPLocalize.getString(R.string.TXT_HC_CONFIRM_TITLE);
            // The localized title gets a one-based page number and the order count, e.g. index 1
            // of 3 orders passes 2 and 3.
            setTitle(String.format(format, index + 1, orderInfos.size()));
        }

        JSONObject jsonObjOrderInfo = null;
        TextView sendCopyTitle = (TextView) findViewById(R.id.order_confirme_title_sendcopy);
        m_shippingtitle = (TextView) findViewById(R.id.orderconfirm_shipping_title);
        m_shippingInfo = (TextView) findViewById(R.id.order_summary_shippinginfo);
        TextView tipInfo = (TextView) findViewById(R.id.order_summary_shippinginfo_tip);
        if (tipInfo != null)
            tipInfo.setVisibility(View.GONE);
        LinearLayout sendcopyGroup = (LinearLayout)findViewById(R.id.order_confirme_sendcopy_group);
        // The same medium font is applied below to the order ID, grand total title, thank-you text
        // and grand total.
        final Typeface boldFont = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        TextView tvOrderID = (TextView) findViewById(R.id.lblOrderID);
        if (tvOrderID != null) {
            // Makes the order ID selectable so the user can copy it.
            tvOrderID.setTextIsSelectable(true);
            tvOrderID.setTypeface(boldFont);
        }

        TextView tvCommonThanks = (TextView) findViewById(R.id.order_confirme_thankyou);
        TextView gTotalTitle = (TextView) findViewById(R.id.orderconfirm_grandtotal_title);
        if (gTotalTitle != null)
            gTotalTitle.setTypeface(boldFont);
        TextView tvSelfServiceThanks= findViewById(R.id.order_confirme_self_service);
        // Self-service orders swap the usual thank-you line for their own and show the paid and
        // additional payment rows that update() fills.
        if (SelfServiceCart.INSTANCE.isSelfService()) {
            tvCommonThanks.setVisibility(View.GONE);
            tvSelfServiceThanks.setVisibility(View.VISIBLE);
            tvSelfServiceThanks.setTypeface(boldFont);
        } else {
            tvCommonThanks.setVisibility(View.VISIBLE);
            tvCommonThanks.setTypeface(boldFont);
            tvSelfServiceThanks.setVisibility(View.GONE);
        }

        TextView tvTotal = (TextView) findViewById(R.id.orderconfirm_lblGrandtotal);
        if (tvTotal != null)
            tvTotal.setTypeface(boldFont);

        if (SelfServiceCart.INSTANCE.isSelfService()) {
            findViewById(R.id.llPaidAmount).setVisibility(View.VISIBLE);
            findViewById(R.id.llAdditionalPayment).setVisibility(View.VISIBLE);
        }

        // Hidden by default. update() shows the tax row only for the US locale.
        lblTaxLinearLayout = findViewById(R.id.lblTaxLinearLayout);
        lblTaxLinearLayout.setVisibility(View.GONE);

        CommonUtils.setContentWidth(findViewById(R.id.order_confirm_scrollview), this);

        // Single order: the summary, the raw response JSON and the pay method come from the
        // intent. The extras need this class's loader to deserialize CartSummary. A malformed JSON
        // string leaves jsonObjOrderInfo null, which skips the response-driven steps below.
        if (orderInfos == null || orderInfos.size() <= 1) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.setClassLoader(this.getClass().getClassLoader());
                m_orderinfo = (CartSummary) extras.getSerializable("OrderSummary");
            }

            String orderInfo = getIntent().getStringExtra("orderInfo");
            Log.d("orderConfirm", "onCreate: orderInfo " + orderInfo);

            m_paymethod = getIntent().getStringExtra("PayMethod");

            try {
                jsonObjOrderInfo = new JSONObject(orderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A stale or bad index beyond the order list closes the page instead of failing on
            // get().
            if (index >= orderInfos.size()) {
                finish();
                return;
            }
            // If have more than one order.
            CartManager.LastNormalCartOrderInfo lastNormalCartOrderInfo = orderInfos.get(index);
            m_orderinfo = lastNormalCartOrderInfo.getOrderinfo();
            // The up arrow is shown only where onBackPressed will actually go back, i.e. after the
            // first page.
            if (index > 0)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            String orderInfo = lastNormalCartOrderInfo.getResult();
            m_paymethod = lastNormalCartOrderInfo.getResult();
            try {
                jsonObjOrderInfo = new JSONObject(orderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (m_orderinfo == null) {
            finish();
            return;
        }

        // Self-service orders never get deep links or the discovery zone. initAppDeepLink must run
        // first because the visibility checks in initAppDiscoveryZoneView read the links it
        // stores.
        if (!SelfServiceCart.INSTANCE.isSelfService()) {
            initAppDeepLink(jsonObjOrderInfo);
            initAppDiscoveryZoneView(jsonObjOrderInfo);
        }

        // Display order details
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.orderconfirm_datail_list);
        // An FP order with no books lists its items from items_map. Any other order with books
        // lists the books and offers the send-a-copy section.
        if (TextUtils.equals(m_orderinfo.order_type, "FP") && (m_orderinfo.listCartSummaryBooks == null || m_orderinfo.listCartSummaryBooks.isEmpty())) {
            linearLayout.addView(CartSummary.convertResponseToLinearLayout(this, m_orderinfo.items_map, true, false));
        } else if (m_orderinfo.listCartSummaryBooks != null) {
            linearLayout.addView(CartSummary.convertResponseToLinearLayout(this, m_orderinfo.listCartSummaryBooks));

            if (sendcopyGroup != null)
                sendcopyGroup.setVisibility(View.VISIBLE);
            Button btn = (Button) findViewById(R.id.order_confirme_command_sendcopy);
            View frame_Layout_copy_order = findViewById(R.id.frame_Layout_copy_order);

            if (btn != null) {
                final HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("ref_order_id", m_orderinfo.orderId);
                map.put("order_from", WDPhotoBook.ReOrderFrom.OrderSummary.value);

                // The reorder button and title are shown, and a reorder view event is tracked,
                // only when the order has exactly one book and is not self-service. Shrinking the
                // title by 1 px is based on its current size.
                if (m_orderinfo.listCartSummaryBooks.size() == 1 && !SelfServiceCart.INSTANCE.isSelfService()) {
                    frame_Layout_copy_order.setVisibility(View.VISIBLE);
                    PhotoBookAPI.getsInstance().trackEventWithCustomTypes("reorder_view", map, null);
                    sendCopyTitle.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    sendCopyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sendCopyTitle.getTextSize() - 1);
                } else {
                    frame_Layout_copy_order.setVisibility(View.GONE);
                    sendCopyTitle.setVisibility(View.GONE);
                }

                // The click is tracked with the same ref_order_id/order_from map as the view
                // event, then the confirmation dialog opens.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoBookAPI.getsInstance().trackEventWithCustomTypes("reorder_click", map, null);
                        onSendCopyOrder();
                    }
                });
            }
        }

        // Both steps need the response. doUpdates also sets overlayUrl, which onResume's delayed
        // runnable reads.
        if (jsonObjOrderInfo != null) {
            doUpdates(jsonObjOrderInfo);
            setupOrderInfoViaResponse(jsonObjOrderInfo);
        }

        PBCart.getInstance().restoreShippingMethodAndPromoCode();
        // Marks the cached order summary as shown. onSendCopyOrder sets it back to false when a
        // reorder starts.
        PersistData.instance().putBoolean("hasCachedOrderSummaryShown", true);

        MyDealsSDKManager.getInstance().exit();
    }

    /**
     * Clears the previous links and stores one per app type. A missing key stores an empty string.
     */
    private void initAppDeepLink(JSONObject jsonObjOrderInfo) {
        if (jsonObjOrderInfo != null) {
            appZoneDataHelper.resetLink();
            appZoneDataHelper.setLink(AppZoneDataHelper.EAppZoneType.FC, jsonObjOrderInfo.optString("fclink", ""));
            appZoneDataHelper.setLink(AppZoneDataHelper.EAppZoneType.PT, jsonObjOrderInfo.optString("ptlink", ""));
            appZoneDataHelper.setLink(AppZoneDataHelper.EAppZoneType.FP, jsonObjOrderInfo.optString("fplink", ""));
            appZoneDataHelper.setLink(AppZoneDataHelper.EAppZoneType.INK, jsonObjOrderInfo.optString("inklink", ""));
            appZoneDataHelper.setLink(AppZoneDataHelper.EAppZoneType.GIFT, jsonObjOrderInfo.optString("giftlink", ""));
        }
    }

    /**
     * Returns early when the helper reports no visible zone, so the stub stays uninflated and the
     * icon fields stay null. onConfigurationChanged relies on that null check.
     */
    private void initAppDiscoveryZoneView(JSONObject jsonObjOrderInfo) {
        if (!appZoneDataHelper.isAppZoneVisible()) {
            return;
        }
        // API call to track impression event
        {
            // The impression event is sent only when the response has an "orderInfo" object, using
            // its orderID.
            JSONObject json = jsonObjOrderInfo.optJSONObject("orderInfo");

            if (json != null) {
                JallaTorAPI.getsInstance().trackOrderSummaryAppDiscoveryEvent("enter_screen", "pb_order_summary_discovery_zone", json.optString("orderID"), null);
            }
        }
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        // The stub can be inflated once. This method runs only from onCreate, so one inflation per
        // page.
        stub.inflate();

        mImageViewFCIcon = (AppCompatImageView) findViewById(R.id.AppCompatImageView_fc);
        mImageViewFPIcon = (AppCompatImageView) findViewById(R.id.AppCompatImageView_fp);
        mImageViewPTIcon = (AppCompatImageView) findViewById(R.id.AppCompatImageView_pt);
        mImageViewInkIcon = (AppCompatImageView) findViewById(R.id.AppCompatImageView_ink);
        mImageViewGiftIcon = (AppCompatImageView) findViewById(R.id.AppCompatImageView_gift);
        mViewHolder = findViewById(R.id.View_holder);

        mImageViewFCIcon.setOnClickListener(this);
        mImageViewFPIcon.setOnClickListener(this);
        mImageViewPTIcon.setOnClickListener(this);
        mImageViewInkIcon.setOnClickListener(this);
        mImageViewGiftIcon.setOnClickListener(this);

        updateOtherAppLayoutParams();

        mImageViewFCIcon.setVisibility(appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.FC) ? View.VISIBLE : View.GONE);
        mImageViewFPIcon.setVisibility(appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.FP) ? View.VISIBLE : View.GONE);
        mImageViewPTIcon.setVisibility(appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.PT) ? View.VISIBLE : View.GONE);
        mImageViewInkIcon.setVisibility(appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.INK) ? View.VISIBLE : View.GONE);
        mImageViewGiftIcon.setVisibility(appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.GIFT) ? View.VISIBLE : View.GONE);

        // The placeholder cell is shown when the INK or FC icon is visible, and is sized like the
        // icons.
        boolean isShowHolder = appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.INK) ||
                appZoneDataHelper.isAppVisible(AppZoneDataHelper.EAppZoneType.FC);


        mViewHolder.setVisibility(isShowHolder ? View.VISIBLE : View.GONE);

        if (FPLocalize.isPL()) {
            // Pl title need WRAP_CONTENT
            View mImageViewTitle = findViewById(R.id.ImageView_title_order_summary);
            mImageViewTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Sizes every discovery icon and the placeholder as a square a quarter of the screen's
     * shorter-side dimension, capped at 600 dp. Example: portrait width 1080 px where 600 dp is
     * 1800 px gives min(1080, 1800) / 4 = 270 px per side.
     */
    private void updateOtherAppLayoutParams() {
        int widthOrHeight;
        if(CommonUtils.isScreenLandScape(this)){
            widthOrHeight = CommonUtils.getScreenHeight(this);
        }else{
            widthOrHeight = CommonUtils.getScreenWidth(this);
        }

        widthOrHeight = widthOrHeight > CommonUtils.dipToPixels(this, 600) ? CommonUtils.dipToPixels(this, 600) : widthOrHeight;

        int nWidthOfApp =  (int) (widthOrHeight / 4f);

        ViewGroup.LayoutParams layoutParams = mImageViewFCIcon.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;

        layoutParams = mImageViewFPIcon.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;

        layoutParams = mImageViewPTIcon.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;

        layoutParams = mImageViewInkIcon.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;

        layoutParams = mImageViewGiftIcon.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;

        layoutParams = mViewHolder.getLayoutParams();
        layoutParams.width = nWidthOfApp;
        layoutParams.height = nWidthOfApp;
    }

    /**
     * Reads the steps in order inside one try. A missing "customerInfo", address object or
     * free-count key throws before the overlay URL is read, so no overlay is shown for that
     * response.
     */
    private void doUpdates(JSONObject jso) {
        try {
            JSONObject jsCusInfo = jso.getJSONObject("customerInfo");
            Account.updateShippingAddress(jsCusInfo.getJSONObject(Account.kResponseDefValues));
            Account.updateFreeCount(jsCusInfo.getInt(Account.kAccountFreeRemains));

            JSONObject jso_order_confirmation_po = jso.optJSONObject("order_confirmation_po");

            if (jso_order_confirmation_po != null) {
                overlayUrl = jso_order_confirmation_po.optString("url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay only if the URL has not been shown yet. The URL is recorded as shown just
     * before show(), and only when the page is not finishing, so a page being closed does not use
     * up the one showing.
     */
    private void showOverlyDialog() {
        if (overlayUrl != null) {
            Boolean poShown = poShow.get(overlayUrl);
            if (poShown != null && poShown)
                return;
            overlayDialog = new OverlayDialog(this) {
                @Override
                protected String getUrl() {
                    return overlayUrl;
                }
            };

            overlayDialog.setCancelable(true);
            if (!isFinishing()) {
                poShow.put(overlayUrl, true);
                overlayDialog.show();
            }
        }
    }

    /**
     * Rebuilds the open overlay after a configuration change through OverlayDialog.refresh. It
     * does nothing when the overlay was never created.
     */
    private void refreshOverlyDialog() {
        if (overlayUrl != null && overlayDialog != null)
            overlayDialog = (OverlayDialog) OverlayDialog.refresh(overlayDialog, overlayUrl, this);
    }

    /**
     * Any failure, such as a missing "orderInfo" or "orderID", leaves the order ID label unchanged
     * and is reported through MyLog.
     */
    private void setupOrderInfoViaResponse(JSONObject jso) {
        try {
            JSONObject orderInfo = jso.getJSONObject("orderInfo");
            String orderID = orderInfo.getString("orderID");
            TextView tvOrderID = (TextView) findViewById(R.id.lblOrderID);
            tvOrderID.setText(String.format(FPLocalize.getString(R.string.strOrderSummaryFmt), orderID));
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Fills the price and shipping fields from m_orderinfo. It runs on every onResume. Everything
     * shares one try, so an exception, e.g. a missing view, stops the remaining fields from being
     * set.
     */
    private void update() {
        try {
            // Amounts within 0.0001 of zero count as zero, so 0.00005 shows the FREE text in the
            // discount colour.
            if (Math.abs(m_orderinfo.subtotalOrg) <= 0.0001f) {
                setAutoResizeText(R.id.orderconfirm_lblSubtotal, getResources().getString(R.string.strFREE));
                ((TextView) findViewById(R.id.orderconfirm_lblSubtotal)).setTextColor(getResources().getColor(R.color.clr_text_discount));
            } else {
                setAutoResizeText(R.id.orderconfirm_lblSubtotal, FPLocalize.getRegionPrice(m_orderinfo.subtotalOrg));
                ((TextView) findViewById(R.id.orderconfirm_lblSubtotal)).setTextColor(((TextView) findViewById(R.id.key_subtotal)).getTextColors());
            }
            if (Math.abs(m_orderinfo.shipping) <= 0.0001f) {
                setText(R.id.orderconfirm_lblShipping, getResources().getString(R.string.strFREE));
                ((TextView) findViewById(R.id.orderconfirm_lblShipping)).setTextColor(getResources().getColor(R.color.clrRed));
            } else
                setText(R.id.orderconfirm_lblShipping, FPLocalize.getRegionPrice(m_orderinfo.shipping));
            // The server's arriveDays text wins. Otherwise the min and max shipping dates are
            // formatted into the arrive-days string.
            String arriveDay = String.format(getResources().getString(R.string.arrive_days), m_orderinfo.shoppingCartShipping.minDate, m_orderinfo.shoppingCartShipping.maxDate);
            String strTxtUpgrade = !TextUtils.isEmpty(m_orderinfo.arriveDays) ? m_orderinfo.arriveDays : arriveDay;
            TextView tv = (TextView) findViewById(R.id.orderconfirm_txtUpgrade);
            tv.setText(strTxtUpgrade);

            // The upgrade line is set to 10/12 of the shipping info text size, e.g. 24 px becomes
            // 20 px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_shippingInfo.getTextSize() * 10 / 12);
            String stdDay = String.format(getResources().getString(R.string.order_summary_stand_ship_info), m_orderinfo.shoppingCartShipping.minDate, m_orderinfo.shoppingCartShipping.maxDate);
            // The server's order-complete message wins over the standard shipping text built from
            // the min and max dates.
            String finalStr = !TextUtils.isEmpty(m_orderinfo.orderCompleteMessage) ? m_orderinfo.orderCompleteMessage : stdDay;
            m_shippingInfo.setText(!TextUtils.isEmpty(m_orderinfo.orderCompleteMessage) ? m_orderinfo.orderCompleteMessage : finalStr);

            m_shippingtitle.setText(m_orderinfo.shoppingCartShipping.shippingName);

            if (FPLocalize.isUS())
                lblTaxLinearLayout.setVisibility(View.VISIBLE);

            String taxStr = FPLocalize.getRegionPrice(m_orderinfo.tax);
            setText(R.id.orderconfirm_lblTax, taxStr);

            // The discount row is hidden when the original and final totals match within 0.0001,
            // and always for self-service.
            if (Math.abs(m_orderinfo.grandtotolOrg - m_orderinfo.grandtotal) < 0.0001f) {
                findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                if (SelfServiceCart.INSTANCE.isSelfService()) {
                    findViewById(R.id.layout_discount).setVisibility(View.GONE);
                } else {
                    // Shipping savings are removed from the total difference so only the other
                    // discounts appear. Example: original total 50, final 40, shipping 5 down to 0
                    // gives |50 − 40 − 5| = 5.
                    float discount = Math.abs(m_orderinfo.grandtotolOrg - m_orderinfo.grandtotal - (m_orderinfo.shippingOrg - m_orderinfo.shipping));
                    if (Math.abs(discount) < 0.001f) {
                        findViewById(R.id.layout_discount).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.orderconfirm_lblDiscounttotal)).setText(String.format("-\b%s", FPLocalize.getRegionPrice(discount)));
                    }
                }
            }
            if (SelfServiceCart.INSTANCE.isSelfService()) {
                // 直购模式 显示为new_total
                ((TextView) findViewById(R.id.orderconfirm_lblGrandtotal)).setText(FPLocalize.getRegionPrice(m_orderinfo.new_total));
                ((TextView) findViewById(R.id.tvPaidAmount)).setText(FPLocalize.getRegionPrice(m_orderinfo.pss_customer_paid));
                ((TextView) findViewById(R.id.tvAdditionalPayment)).setText(FPLocalize.getRegionPrice(m_orderinfo.grandtotal));
                // A non-negative grandtotal is labelled as an additional payment. A negative one
                // is labelled as a refund.
                if (m_orderinfo.grandtotal >= 0) {
                    ((TextView) findViewById(R.id.tvAdditionalPaymentTitle)).setText(FPLocalize.getString(R.string.strAdditionalPayment));
                } else {
                    ((TextView) findViewById(R.id.tvAdditionalPaymentTitle)).setText(FPLocalize.getString(R.string.strRefundAmount));
                }
            } else {
                ((TextView) findViewById(R.id.orderconfirm_lblGrandtotal)).setText(FPLocalize.getRegionPrice(m_orderinfo.grandtotal));
            }

            TextView mPromoCodeInfoTxv = (TextView)findViewById(R.id.orderconfirm_promocode_info);
            // The promo line is filled when a promo code exists and hidden otherwise.
            if (m_orderinfo.promo != null && !m_orderinfo.promo.isEmpty() && mPromoCodeInfoTxv != null)
                mPromoCodeInfoTxv.setText(String.format(getResources().getString(R.string.payment_promocode_info), m_orderinfo.promo));
            else if (mPromoCodeInfoTxv != null)
                mPromoCodeInfoTxv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAutoResizeText(int stringId, String text) {
        TextView tv = (TextView) findViewById(stringId);
        tv.setText(text);
    }

    private void setText(int stringId, String text) {
        TextView tv = (TextView) findViewById(stringId);
        tv.setText(text);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the content width, resizes the discovery icons only if the zone was inflated,
        // and refreshes the overlay for the new configuration.
        try {
            super.onConfigurationChanged(newConfig);
            CommonUtils.setContentWidth(findViewById(R.id.order_confirm_scrollview), this);
            if (mImageViewFCIcon != null)
                updateOtherAppLayoutParams();
            refreshOverlyDialog();
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onResume() {
        // The flag is cleared and update() runs before the overlay is scheduled, so the runnable
        // sees the resumed state.
        isOnPause = false;
        trackEnterScreen("order_summary_view");
        update();
        super.onResume();

        // Posts with this page as the token and an uptime 1.5 s ahead. onDestroy removes it by
        // that token, and isOnPause stops it if the page was paused in the meantime.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause){
                    showOverlyDialog();
                }
            }
        }, this, SystemClock.uptimeMillis() + 1500);

    }

    @Override
    protected void onStart() {
        super.onStart();
        AmplitudeValueHelper.orderSummaryScreenDisplayed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.orderSummaryScreenHidden();
        AmplitudeValueHelper.updateUserProperty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops only this page's pending overlay runnable. The handler itself is shared by all
        // pages.
        handler.removeCallbacksAndMessages(this);
    }

    @Override
    protected void release() {
        // donot do it.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item IDs reuse the string resource IDs. Next is offered while more orders remain after
        // this page, Done on the last page or when there is no list.
        if (orderInfos != null && index + 1 < orderInfos.size()) {
            MenuItem menuItem = menu.add(0, R.string.navigate_next, 0, R.string.navigate_next);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem menuItem = menu.add(0, R.string.orderconfirm_done, 0, R.string.orderconfirm_done);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done resets the static product, records analytics, clears the cart as an order-confirm
        // done, closes this page and switches to the home activity.
        if (item.getItemId() == R.string.orderconfirm_done) {
            currentProduct = null;
            AmplitudeValueHelper.updateUserProperty();
            AmplitudeValueHelper.orderSummaryScreenDoneButtonTapped();
            PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.OrderConfirm_Done);
            finish();
            ActivitySwitchUtil.switchToHomeActivity(this);
            return true;
        } else if (item.getItemId() == R.string.navigate_next) {
            // A holiday card order gets its own confirmation page with its raw result passed in.
            // Other orders reopen this activity with only the next index, and that page reads its
            // data from CartManager's list.
            if (index + 1 < orderInfos.size()) {
                CartManager.LastNormalCartOrderInfo lastNormalCartOrderInfo = CartManager.getInstance().getOrderInfoList().get(index + 1);
                if (lastNormalCartOrderInfo.isHolidayCard()) {
                    Intent intent = new Intent(this, PBHolidayCardOrderConfirmActivity.class);
                    intent.putExtra("orderInfo", lastNormalCartOrderInfo.getResult());
                    intent.putExtra(INTENT_PAGE_INDEX, index + 1);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                } else {
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra(INTENT_PAGE_INDEX, index + 1);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first page ignores back, so the user leaves only through Done. Later pages return to
        // the previous order.
        if (index > 0) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It goes back only after the first page, as in
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (index > 0) {
                super.onBackPressed();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the user to confirm the reorder. On yes, it reloads saved book items for holiday
     * gifting, copies the order into the cart once per cart GUID, then goes to address selection,
     * or to sign-in first when logged out.
     */
    private void onSendCopyOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.SEND_COPY_ALERT_TITLE);
        builder.setMessage(R.string.SEND_COPY_ALERT_BODY).setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // For holiday gifting checkouts, the second page reloads the saved holiday-gifting
                // items and every other page reloads the normal order items.
                if (ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == currentProduct || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == currentProduct) {
                    if (index == 1)
                        PBCart.getInstance().loadLastBookItemsForHolidayGifting();
                    else
                        PBCart.getInstance().loadLastBookItemsForNormalOrder();
                }
                String guid = CartManager.getInstance().getGuid();
                // Copies only when the current cart is not the one the last copy produced, so
                // tapping yes twice without a new cart does not copy twice.
                if (cartIDBeforeCopy.compareToIgnoreCase(guid) != 0) {
                    CartManager.getInstance().copyOrder(m_orderinfo);
                    cartIDBeforeCopy = CartManager.getInstance().getGuid();
                }

                PersistData.instance().putBoolean("hasCachedOrderSummaryShown", false);
                if (Account.hasLogin()) {
                    Account.getAddressBook().selectAddressAndGoToShoppingCart(OrderConfirmActivity.this);
                } else {
                    // Logged-out users sign in first. The ForwardPage extra names the page to
                    // continue to.
                    Intent i = new Intent(OrderConfirmActivity.this, SigninActivity.class);
                    i.putExtra("ForwardPage", "ShippingAddress");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Rebuilds the payment lines from the "orderInfo" extra. "payments" may be an object keyed by
     * payment type or an array of entries with "ptype", and both forms skip "gw" and "voucher".
     * Each entry is caught on its own, so one bad entry does not stop the others.
     */
    public void updatePaymentList() {

        try {
            String orderInfo = getIntent().getStringExtra("orderInfo");
            jsonObjectOrderInfo = new JSONObject(orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout payment_method_layout = (LinearLayout) findViewById(R.id.payment_method_layout);
        payment_method_layout.removeAllViews();

        if (null != jsonObjectOrderInfo) {
            JSONObject orderinfo = jsonObjectOrderInfo.optJSONObject("orderInfo");
            if (null == orderinfo) {
                return;
            }
            JSONObject payments;

            if (null != (payments = orderinfo.optJSONObject("payments"))) {

                Iterator<String> it = payments.keys();
                while (it.hasNext()) {
                    try {
                        String key = it.next();
                        JSONObject jsonObject = payments.getJSONObject(key);

                        // For the keyed form, the key doubles as the type when the entry has no
                        // "ptype". Example: {"cc":{"amount":20}} becomes a cc line.
                        if (null == key || !key.equalsIgnoreCase("gw") && !key.equalsIgnoreCase("voucher")) {

                            if (!jsonObject.has("ptype")) {
                                jsonObject.put("ptype", key);
                            }
                            double amount = jsonObject.optDouble("amount");

                            LinearLayout paymentMethodLinearLayout = createPaymentMethodLine(jsonObject);
                            if (null != paymentMethodLinearLayout) {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.END;
                                // Each line is right-aligned with a 15 px top margin.
                                lp.setMargins(0, 15, 0, 0);
                                paymentMethodLinearLayout.setLayoutParams(lp);
                                payment_method_layout.addView(paymentMethodLinearLayout);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                payment_method_layout.setVisibility(View.VISIBLE);


            } else {
                JSONArray paymentsArray = orderinfo.optJSONArray("payments");

                if (null != paymentsArray) {
                    for (int i = 0; i < paymentsArray.length(); i++) {
                        try {
                            JSONObject jsonObject = paymentsArray.getJSONObject(i);

                            String ptype = jsonObject.optString("ptype");
                            if (null == ptype || !ptype.equalsIgnoreCase("gw") && !ptype.equalsIgnoreCase("voucher")) {
                                double amount = jsonObject.optDouble("amount");

                                LinearLayout paymentMethodLinearLayout = createPaymentMethodLine(jsonObject);
                                if (null != paymentMethodLinearLayout) {
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.gravity = Gravity.END;
                                    lp.setMargins(0, 15, 0, 0);
                                    paymentMethodLinearLayout.setLayoutParams(lp);
                                    payment_method_layout.addView(paymentMethodLinearLayout);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    payment_method_layout.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    /**
     * Builds one payment row: a title from the payment type and the amount with its sign flipped.
     * A positive charge shows "-" plus the price. A negative amount shows its absolute price in
     * red, with the refund prefix on the title.
     */
    private LinearLayout createPaymentMethodLine(JSONObject jsonObject) {

        // optDouble yields NaN when "amount" is missing, and Double.compare ranks NaN above zero,
        // so such an entry gets the minus sign.
        double amount = (float) jsonObject.optDouble("amount");
        String amountStrWithSymbol = (Double.compare(amount, 0) > 0 ? "-" : "") + FPLocalize.getRegionPrice((float) Math.abs(amount));
        String lineTitle;

        String ptype = jsonObject.optString("ptype");
        if (null == ptype) {
            return null;
        }

        if (ptype.equalsIgnoreCase("cc") || ptype.equalsIgnoreCase("CC")) {
            String last4 = jsonObject.optString("cc_last4");
            // Card lines show the card title followed by "*-" and the last four digits from
            // "cc_last4".
            lineTitle = FPLocalize.getString(R.string.TXT_CREDIT_CARD) + "*-" + last4;
        } else if (ptype.equalsIgnoreCase("paypal") || ptype.equalsIgnoreCase("OTCH")) {
            lineTitle = FPLocalize.getString(R.string.TXT_PAYPAL);
        } else if (ptype.equalsIgnoreCase("KlarnaAuth")) {
            lineTitle = FPLocalize.getString(R.string.TXT_KLARNA_TITLE) + ":";
        } else if (ptype.equalsIgnoreCase("elv")) {
            lineTitle = FPLocalize.getString(R.string.title_activity_elv) + ":";
        } else if (ptype.equalsIgnoreCase("cab")) {
            lineTitle = FPLocalize.getString(R.string.TXT_CLICKANDBUY) + ":";
        } else if (ptype.equalsIgnoreCase("applePay")) {
            lineTitle = FPLocalize.getString(R.string.TXT_APPLY_PAY) + ":";
        } else if (ptype.equalsIgnoreCase("androidPay")) {
            lineTitle = FPLocalize.getString(R.string.Android_Pay) + ":";
        } else if (ptype.equalsIgnoreCase("GPAY")) {
            lineTitle = FPLocalize.getString(R.string.Google_Pay) + ":";
        } else if (ptype.equalsIgnoreCase("IDEL")) {
            lineTitle = FPLocalize.getString(R.string.TXT_IDEAL) + ":";
        } else if (ptype.equalsIgnoreCase("BNCT")) {
            lineTitle = FPLocalize.getString(R.string.TXT_BANCONTACT) + ":";
        } else if (ptype.equalsIgnoreCase("P24")) {
            lineTitle = FPLocalize.getString(R.string.TXT_P24) + ":";
        } else {
            // Unknown types use the raw type string as the title.
            lineTitle = ptype + ":";
        }

        if (Double.compare(amount, 0) < 0)
            lineTitle = String.format("%s – %s", FPLocalize.getString(R.string.TXT_REFUND_ORIGINAL), lineTitle);

        LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.activity_ordersummary_payment_method, null);
        ((TextView) linearLayout.findViewById(R.id.cc_number_last4)).setText(lineTitle);

        ((TextView) linearLayout.findViewById(R.id.cc_grand_total)).setText(amountStrWithSymbol);
        if (Double.compare(amount, 0) < 0) {
            ((TextView) linearLayout.findViewById(R.id.cc_number_last4)).setTextColor(getResources().getColor(R.color.clrRed));
            ((TextView) linearLayout.findViewById(R.id.cc_grand_total)).setTextColor(getResources().getColor(R.color.clrRed));
        }
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Each discovery icon opens its app through the stored deep link and logs the tap with
        // that app's analytics label.
        switch (v.getId()) {
            case R.id.AppCompatImageView_fc:
                appZoneDataHelper.jumpToApp(this, AppZoneDataHelper.EAppZoneType.FC);
                AmplitudeValueHelper.orderSummaryScreenAppButtonTapped("FP Cards");
                break;
            case R.id.AppCompatImageView_fp:
                appZoneDataHelper.jumpToApp(this, AppZoneDataHelper.EAppZoneType.FP);
                AmplitudeValueHelper.orderSummaryScreenAppButtonTapped("JallaTor");
                break;
            case R.id.AppCompatImageView_pt:
                appZoneDataHelper.jumpToApp(this, AppZoneDataHelper.EAppZoneType.PT);
                AmplitudeValueHelper.orderSummaryScreenAppButtonTapped("PhotoTiles");
                break;
            case R.id.AppCompatImageView_ink:
                appZoneDataHelper.jumpToApp(this, AppZoneDataHelper.EAppZoneType.INK);
                AmplitudeValueHelper.orderSummaryScreenAppButtonTapped("InkCards");
                break;
            case R.id.AppCompatImageView_gift:
                appZoneDataHelper.jumpToApp(this, AppZoneDataHelper.EAppZoneType.GIFT);
                AmplitudeValueHelper.orderSummaryScreenAppButtonTapped("FP Gifts");
                break;

        }
    }
}
