/*
 * Loads one order from the server and renders its summary: items, subtotal, shipping, tax,
 * discount, grand total, payment lines and shipment-tracking buttons. onCreate reads the order id
 * and flags from the intent, shows a progress dialog and calls onGetOrderDetail. Its success
 * callback stores the raw JSON in m_object, parses it into fields and the shared CartSummary
 * orderInfo, then calls update(). update() also runs from onResume, so it reads m_object only
 * after a null check and rebuilds its item and payment containers on every call. When opened with
 * an orderIndex, the options menu steps through CartManager's cached order list, one new activity
 * per order, and clears that cache plus the last cart items when the user leaves the first page or
 * finishes the last.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummaryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity shows summary of an order.
 */
public class OrderSummaryActivity extends FBYActivity {

    /**
     * Payment type codes are matched with equalsIgnoreCase in createPaymentMethodLine, so "cc" and
     * "CC" both produce the credit-card label with the last four digits.
     */
    public static final String kResponseCC = "cc";
    public static final String kResponseCCBrainTree = "CC";

    /**
     * Both this and kResponsePayPalOneTouch render the same PayPal label.
     */
    public static final String kResponsePaypal = "paypal";
    /**
     * Payments under the keys "gw" and "voucher" are skipped in update() and never get a payment
     * line.
     */
    public static final String kResponseGW = "gw";
    /**
     * Sign convention read by createPaymentMethodLine: a positive amount is shown with a leading
     * "-", a negative one is shown unsigned, in red, as a refund.
     */
    public static final String kResponseItemAmount = "amount";
    public static final String kClickAndBuyInfo = "cab";
    public static final String kResponseAndroidPay = "androidPay";
    public static final String kResponseGooglePay = "GPAY";
    public static final String kResponseKlarna = "KlarnaAuth";
    public static final String kResponseIDEAL = "IDEL";
    public static final String kResponseP24 = "P24";
    public static final String kResponseBANCONTACT = "BNCT";
    public static final String kResponsePayPalOneTouch = "OTCH";
    /**
     * There is no branch for this code in createPaymentMethodLine, so it falls through to the raw
     * type followed by a colon.
     */
    public static final String kResponseSofortBrainTree = "KPNS";

    /**
     * A single "deliveryNo" takes precedence; the "deliveryNos" array is read only when that key
     * is null or absent.
     */
    private static final String kResponseDeliverNos = "deliveryNos";
    private static final String kResponseDeliverNo = "deliveryNo";

    public static final String kELFInfo = "elv";
    public static final String kVoucherOnSummaryResult = "voucher";

    /**
     * When true, the single track button is GONE and update() skips all tracking buttons, even for
     * shipped orders.
     */
    public static final String INTENT_KEY_HIDE_TRACK_BTN = "HIDE_TRACK_BTN";

    /**
     * Set in onCreate before onGetOrderDetail, which builds the progress dialog from it; also the
     * context for tracking intents.
     */
    private Context m_context;
    /**
     * Raw order response; stays null until the request succeeds, and update() reads "payments" and
     * "album_id" from it.
     */
    private JSONObject m_object;
    /**
     * Starts as the intent's "orderId" and is overwritten with the response's "orderID" once
     * parsing reaches that step.
     */
    private String orderID;
    /**
     * Besides the payment rows, update() uses this as the activity title, replacing the title set
     * in onCreate.
     */
    private String strOrderDate;
    /**
     * Nulled after dismissal, so each onGetOrderDetail call gets a fresh dialog.
     */
    private ProgressDialog dlgProgress;
    private Button btnReorder;
    private String strOrderStatus;
    /**
     * Set only from a single "deliveryNo" or a one-element "deliveryNos"; the main track button
     * builds its URL from it.
     */
    private String strDeliverNo;
    private ViewGroup layoutDiscount;
    private TextView tvDiscount;
    private LinearLayout lblTaxLinearLayout;
    private TextView tvOrderIdValue;
    private TextView tvTotalLbl;
    private Button trackBtn;
    private TextView tvOrderDate;
    /**
     * Filled in place by CartSummary.convertResponseToOrderInfo; update() reads totals, items and
     * shipping name from it.
     */
    private CartSummary orderInfo = new CartSummary();
    /**
     * Tracking numbers from the "deliveryNos" array; more than one produces a separate button per
     * package.
     */
    private List<String> listDevliverNos = new ArrayList<String>();
    private boolean isHideTrackBtn = false;
    /**
     * Buttons already added to the delivery container; update() creates buttons only for indexes
     * past this size, so repeated calls do not add duplicates.
     */
    private List<Button> listButton = new ArrayList<Button>();

    private ViewGroup rootLayout;
    /**
     * True when the state contains "Shipped" and at least one tracking number exists; gates all
     * tracking UI.
     */
    private boolean m_bShipped = false;
    /**
     * Position in CartManager's order list, or -1 when opened outside that flow; drives the title,
     * menu item and cache clearing.
     */
    private int orderIndex = -1;
    /**
     * Shows the cancelled state text and stops zero subtotal or shipping from being shown as FREE.
     */
    private boolean isCancelledOrder = false;
    private TextView tvOrderState;
    /**
     * Captured from the order id label so price labels recoloured for FREE can be reset to the
     * normal colour.
     */
    private ColorStateList defaultTextColor = null;
    private TextView tvTotalTitle;
    /**
     * Set from the response's order_type; FP orders without book entries list their items from
     * items_map.
     */
    private boolean mIsFPOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any exception here is logged and reported, and the activity stays up with whatever views
        // were set so far.
        try {
            setContentView(R.layout.activity_ordersummary);

            rootLayout = (ViewGroup) findViewById(R.id.root_layout);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.TXT_TITLE_ORDER_SUMMARY);
            }
            Intent intent = getIntent();
            orderID = intent.getStringExtra("orderId");
            isCancelledOrder = intent.getBooleanExtra("isCancelledOrder", false);

            // Runs before the title and data request so a pending notification dialog appears over
            // the order page.
            processNotification(intent);

            // With three cached orders and orderIndex 1 the title reads "<confirm title> 2 of 3";
            // a one-order list gets the plain confirm title; no index gets the summary title.
            orderIndex = getIntent().getIntExtra("orderIndex", -1);
            if (orderIndex >= 0 && CartManager.getInstance().getOrderInfoList() != null && CartManager.getInstance().getOrderInfoList().size() > 1) {
                setTitle(String.format(Locale.getDefault(), "%s %d of %d",
                        FPLocalize.getString(R.string.title_activity_orderconfirm),
                        orderIndex + 1, CartManager.getInstance().getOrderInfoList().size()));
            } else if (orderIndex >= 0 && CartManager.getInstance().getOrderInfoList() != null && CartManager.getInstance().getOrderInfoList().size() == 1) {
                setTitle(FPLocalize.getString(R.string.title_activity_orderconfirm));
            } else {
                setTitle(R.string.TXT_TITLE_ORDER_SUMMARY);
            }

            // Must precede onGetOrderDetail, which creates the ProgressDialog with this context.
            m_context = this;

            onGetOrderDetail(orderID);

            tvDiscount = (TextView) findViewById(R.id.tv_discount);
            tvOrderState = (TextView) findViewById(R.id.tv_order_state);
            layoutDiscount = (ViewGroup) findViewById(R.id.layout_discount);
            // A cancelled order replaces the state text; the view is optional in the layout, hence
            // the null check.
            if (isCancelledOrder && tvOrderState != null) {
                // calcel order view
                tvOrderState.setText(R.string.TXT_SELF_SERVICE_ORDER_CANCELLED);
            }
            tvOrderIdValue = (TextView) findViewById(R.id.order_id);
            tvTotalLbl = (TextView) findViewById(R.id.lblGrandtotal);
            tvTotalTitle = (TextView) findViewById(R.id.title_grand_title);

            // Taken before any label is recoloured, so it holds the layout's default colours.
            defaultTextColor = tvOrderIdValue.getTextColors();

            ViewGroup totalContainer = (ViewGroup) findViewById(R.id.total_container);
            if (totalContainer != null) {
                totalContainer.setPadding(0, 0, 0, 0);
            }

            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            if (tvOrderState != null) {
                tvOrderState.setTypeface(typeface);
                tvOrderState.setTextColor(getResources().getColor(R.color.clr_text_discount));
            }

            tvOrderIdValue.setTypeface(typeface);
            tvTotalLbl.setTypeface(typeface);
            if (tvTotalTitle != null) {
                tvTotalTitle.setTypeface(typeface);
                tvTotalTitle.setText(R.string.strTotal);
            }

            btnReorder = findViewById(R.id.btn_reorder);

            trackBtn = findViewById(R.id.track_shipment_btn);
            if (trackBtn != null) {
                // Reads strDeliverNo at click time, so the URL reflects the latest parsed
                // response.
                trackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String deliverUrl = Preference.getTrackShipmentUrl(strDeliverNo, orderID);
                        Intent intent = new Intent(m_context, WebViewActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Bundle bundle = new Bundle();
                        bundle.putString("WebData", deliverUrl);
                        bundle.putString("Title", FPLocalize.getString(R.string.TXT_TRACK_SHIPMENT));
                        bundle.putBoolean("DoneActionBar", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                });
                // INVISIBLE rather than GONE keeps its space until update() decides whether the
                // order is shipped.
                trackBtn.setVisibility(View.INVISIBLE);
            }
            // The hide flag wins over the shipped state: update() checks isHideTrackBtn before
            // showing anything.
            if (getIntent() != null && getIntent().getBooleanExtra(INTENT_KEY_HIDE_TRACK_BTN, false)) {
                if (trackBtn != null) {
                    trackBtn.setVisibility(View.GONE);
                }
                isHideTrackBtn = true;
            }

            lblTaxLinearLayout = (LinearLayout) findViewById(R.id.lblTaxLinearLayout);

            // Hidden by default; only update() for US regions with a non-zero tax makes it
            // visible.
            lblTaxLinearLayout.setVisibility(View.GONE);

            // Reapplied in onConfigurationChanged, since the content width depends on the current
            // screen.
            CommonUtils.setContentWidth(findViewById(R.id.order_summary_container), this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Recomputes the content width after rotation or other configuration changes without
            // recreating the activity.
            CommonUtils.setContentWidth(findViewById(R.id.order_summary_container), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Renders whatever orderInfo holds now, possibly still empty, and then hides the four
            // loading spinners.
            update();
            hold(false);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only in the multi-order flow: "Next" while later orders exist, "Done" on the last. With
        // three cached orders, index 1 gets Next and index 2 gets Done.
        if (orderIndex >= 0) {
            if (CartManager.getInstance().restoreOrderListFromCache() != null && orderIndex < CartManager.getInstance().restoreOrderListFromCache().size() - 1) {
                CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
            } else {
                CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
            }
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up from the first order page ends the flow, so the cached order list and the last
            // normal and holiday-gifting cart items are cleared.
            if (orderIndex == 0) {
                // leaving the first order page, clear the last shopping cart.
                CartManager.getInstance().clearCachedOrderInfo();
                PBCart.getInstance().removeLastBookItemsForNormalOrder();
                PBCart.getInstance().removeLastBookItemsForHolidayGifting();
            }
            onBackPressed();
        } else if (item.getItemId() == R.id.navigate_next) {
            // Opens the next cached order as a new activity on top of this one, passing its id and
            // incremented index.
            if (orderIndex < CartManager.getInstance().getOrderInfoList().size() - 1) {
                LinkedList<CartManager.LastNormalCartOrderInfo> orderInfoList = CartManager.getInstance().getOrderInfoList();
                Intent myIntent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
                myIntent.putExtra("orderId", orderInfoList.get(orderIndex + 1).getOrderinfo().orderId);
                myIntent.putExtra("orderIndex", orderIndex + 1);
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            } else {
                // On the last order, clears the same cached data and returns to the start
                // activity; FLAG_ACTIVITY_CLEAR_TOP finishes activities above it if it is already
                // in the task.
                CartManager.getInstance().clearCachedOrderInfo();
                PBCart.getInstance().removeLastBookItemsForNormalOrder();
                PBCart.getInstance().removeLastBookItemsForHolidayGifting();
                Intent intent = new Intent(this, BaseStartActivity.getWorkingStartActivity());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the existing progress dialog if there is one, shows it, then requests the order;
     * results are handled in the callback's onSuccess or onFailed.
     */
    private void onGetOrderDetail(String orderId) {
        if (dlgProgress == null) {
            dlgProgress = new ProgressDialog(m_context);
        }

        dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
        dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        dlgProgress.show();

        PhotoBookAPI.getsInstance().orderInfo(orderId, "", new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Compared exactly with "FP"; any other or missing order_type clears the flag.
                if (TextUtils.equals("FP", response.optString("order_type"))) {
                    mIsFPOrder = true;
                } else {
                    mIsFPOrder = false;
                }

                // The order matters: m_object must be set before update(), which reads payments
                // from it, and the response must be parsed into orderInfo before rendering.
                updateDialogDismiss();
                m_object = response;
                setupOrderSummaryViaResponse(m_object);
                update();
            }

            @Override
            public void onFailed(JSONObject response) {
                // On failure the dialog closes and the server message is toasted; orderInfo and
                // m_object keep their previous content.
                updateDialogDismiss();
                SafeToast.makeText(OrderSummaryActivity.this, response.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns early while the activity is finishing, leaving the dialog reference untouched.
     */
    private void updateDialogDismiss() {
        if (isFinishing()) {
            return;
        }
        if (dlgProgress != null) {
            dlgProgress.dismiss();
            // Clearing the reference lets the next request create a new dialog.
            dlgProgress = null;
        }
    }


    /**
     * getString throws if "orderState" or "orderID" is missing; that aborts the rest of the
     * parsing, so delivery data or orderInfo may stay unfilled.
     */
    private void setupOrderSummaryViaResponse(JSONObject jsonObject) {
        try {
            strOrderStatus = jsonObject.getString("orderState");

            strOrderDate = jsonObject.optString("date_ordered");
            if (!TextUtils.isEmpty(strOrderDate)) {
                // For UK and Ireland a US "month-name day, year" date is rewritten as "two-digit
                // day, month name, year"; if parsing fails the original string is kept.
                if (FPLocalize.isUK() || FPLocalize.isIE()) {
                    SimpleDateFormat inputDate = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                    SimpleDateFormat outputDate = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
                    try {
                        strOrderDate = outputDate.format(inputDate.parse(strOrderDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stays true when there is no single number and the array is absent or empty, meaning
            // no tracking number exists.
            boolean needClearDelivernos = true;
            // isNull is true both for a missing key and for JSON null, so either case falls
            // through to the array.
            if (!jsonObject.isNull(kResponseDeliverNo)) {
                needClearDelivernos = false;
                strDeliverNo = jsonObject.getString(kResponseDeliverNo);
            } else if (!jsonObject.isNull(kResponseDeliverNos)) {
                JSONArray jsonDelByArray = jsonObject.getJSONArray(kResponseDeliverNos);
                for (int i = 0; i < jsonDelByArray.length(); i++) {
                    String deliverNo = jsonDelByArray.getString(i);
                    listDevliverNos.add(deliverNo);
                }
                // A one-element array also fills strDeliverNo, so the single track button works as
                // for "deliveryNo".
                if (jsonDelByArray.length() == 1) {
                    strDeliverNo = jsonDelByArray.getString(0);
                }
                if (jsonDelByArray.length() > 0) {
                    needClearDelivernos = false;
                }
            }
            // Example: state "Shipped" with deliveryNos of two entries leaves strDeliverNo unset
            // but needClearDelivernos false, so the order counts as shipped.
            m_bShipped = this.strOrderStatus.contains("Shipped") &&
                    (((strDeliverNo != null && strDeliverNo.length() > 0)) || (!needClearDelivernos));

            orderID = jsonObject.getString("orderID");

            // Items, totals and shipping are copied from the response into the existing orderInfo
            // object.
            CartSummary.convertResponseToOrderInfo(jsonObject, orderInfo);

            try {
                // An order is all-cancelled only if every item is flagged cancelled; an empty
                // items_map therefore yields true.
                if (orderInfo != null && orderInfo.items_map != null) {
                    boolean b = true;
                    for (CartSummaryItem item : orderInfo.items_map.values()) {
                        if (!item.is_cancelled) {
                            b = false;
                            break;
                        }
                    }
                    orderInfo.is_all_cancelled = b;
                }
            } catch (Exception e) {
                e.printStackTrace();
                orderInfo.is_all_cancelled = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one unattached payment row; the caller sets its layout params and adds it. Amount
     * 12.5 shows as "-" plus the region price of 12.5; amount -3 shows the price of 3 with a
     * refund prefix, in red.
     */
    private LinearLayout createPaymentMethodLine(JSONObject payment) {
        // Passed through float, so the amount is formatted at float precision.
        double dAmountValue = (float) payment.optDouble(kResponseItemAmount);
        String strAmount = (Double.compare(dAmountValue, 0.0) > 0 ? "-" : "")
                + FPLocalize.getRegionPrice((float) Math.abs(dAmountValue));
        String strPayment = null;
        String ptype = payment.optString("ptype");
        if (ptype == null) {
            return null;
        }
        // The label is followed by "*-" and the card's last four digits from "cc_last4".
        if (ptype.equalsIgnoreCase(kResponseCC) ||
                ptype.equalsIgnoreCase(kResponseCCBrainTree)) {
            String strLabel = FPLocalize.getString(R.string.TXT_CREDIT_CARD);
            String lastFour = payment.optString("cc_last4");
            strPayment = strLabel + "*-" + lastFour;
        } else if (ptype.equalsIgnoreCase(kResponsePaypal)
                || ptype.equalsIgnoreCase(kResponsePayPalOneTouch)) {
            strPayment = FPLocalize.getString(R.string.TXT_PAYPAL);
        } else if (ptype.equalsIgnoreCase(kResponseKlarna)) {
            strPayment = FPLocalize.getString(R.string.TXT_KLARNA_TITLE) + ":";
        } else if (ptype.equalsIgnoreCase(kELFInfo)) {
            strPayment = FPLocalize.getString(R.string.title_activity_elv) + ":";
        } else if (ptype.equalsIgnoreCase(kClickAndBuyInfo)) {
            strPayment = FPLocalize.getString(R.string.TXT_CLICKANDBUY) + ":";
        } else if (ptype.equalsIgnoreCase("applePay")) {
            strPayment = FPLocalize.getString(R.string.TXT_APPLY_PAY) + ":";
        } else if (ptype.equalsIgnoreCase(kResponseAndroidPay)) {
            strPayment = FPLocalize.getString(R.string.Android_Pay) + ":";
        } else if (ptype.equalsIgnoreCase(kResponseGooglePay)) {
            strPayment = FPLocalize.getString(R.string.Google_Pay) + ":";
        } else if (ptype.equalsIgnoreCase(kResponseIDEAL)) {
            strPayment = FPLocalize.getString(R.string.TXT_IDEAL) + ":";
        } else if (ptype.equalsIgnoreCase(kResponseBANCONTACT)) {
            strPayment = FPLocalize.getString(R.string.TXT_BANCONTACT) +":";
        } else if (ptype.equalsIgnoreCase(kResponseP24)) {
            strPayment = FPLocalize.getString(R.string.TXT_P24) +":";
        } else {
            // Unrecognised types show the raw type code followed by a colon.
            strPayment = ptype + ":";
        }

        // Refunds read "<refund text> – <payment label>".
        if (Double.compare(dAmountValue, 0.0) < 0) {
            // prefix with refund
            strPayment = String.format("%s – %s", FPLocalize.getString(R.string.TXT_REFUND_ORIGINAL), strPayment);
        }

        // A fresh row is inflated on each call, so update() can rebuild the list without reusing
        // views.
        LinearLayout paymentLayout = (LinearLayout) View.inflate(this, R.layout.activity_ordersummary_payment_method, null);
        if (tvOrderDate != null) {
            tvOrderDate.setText(strOrderDate);
        }
        ((TextView) paymentLayout.findViewById(R.id.cc_number_last4)).setText(strPayment);
        ((TextView) paymentLayout.findViewById(R.id.cc_grand_total)).setText(strAmount);

        // Red color for REFUND item.
        if (Double.compare(dAmountValue, 0.0) < 0) {
            ((TextView) paymentLayout.findViewById(R.id.cc_number_last4)).setTextColor(getResources().getColor(R.color.clrRed));
            ((TextView) paymentLayout.findViewById(R.id.cc_grand_total)).setTextColor(getResources().getColor(R.color.clrRed));
        }
        return paymentLayout;
    }

    /**
     * Toggles the loading spinners beside shipping, tax, discount and grand total together;
     * onResume turns them off.
     */
    private void hold(boolean isOn) {
        findViewById(R.id.wheelShipping).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.wheelTax).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.wheelDiscounttotal).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.wheelGrandtotal).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Redraws every order field from orderInfo and m_object; safe to call repeatedly because item
     * and payment containers are cleared first.
     */
    private void update() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.cart_items_datail);
        // Clearing first prevents items from piling up across the onResume and post-response
        // calls.
        ll.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llProduct = null;
        // FP orders without book entries are listed from items_map; everything else uses
        // listCartSummaryBooks.
        if (mIsFPOrder && orderInfo.listCartSummaryBooks.isEmpty()) {
            // FP uses the items_map to populate the details
            llProduct = CartSummary.convertResponseToLinearLayout(this, orderInfo.items_map, true, false);
        } else {
            llProduct = CartSummary.convertResponseToLinearLayout(this, orderInfo.listCartSummaryBooks);
        }

        if (llProduct != null) {
            ll.addView(llProduct, params);
        }
        tvOrderIdValue.setText(String.format(FPLocalize.getString(R.string.strOrderSummaryFmt), orderID));
        // A subtotal within 0.0001 of zero shows FREE in the discount colour, unless the order is
        // cancelled, where the zero price is shown.
        if (Math.abs(orderInfo.subtotalOrg) <= 0.0001f && !isCancelledOrder) {
            setAutoResizeText(R.id.lblSubtotal, getResources().getString(R.string.strFREE));
            TextView textView = (TextView) findViewById(R.id.lblSubtotal);
            textView.setTextColor(getResources().getColor(R.color.clr_text_discount));
        } else {
            setAutoResizeText(R.id.lblSubtotal, FPLocalize.getRegionPrice(orderInfo.subtotalOrg));
            TextView textView = (TextView) findViewById(R.id.lblSubtotal);
            textView.setTextColor(defaultTextColor);
        }
        // Same zero rule as the subtotal, but FREE shipping is coloured red.
        if (Math.abs(orderInfo.shipping) <= 0.0001f && !isCancelledOrder) {
            setText(R.id.lblShipping, getResources().getString(R.string.strFREE));
            TextView textView = (TextView) findViewById(R.id.lblShipping);
            textView.setTextColor(getResources().getColor(R.color.clrRed));
        } else {
            setText(R.id.lblShipping, FPLocalize.getRegionPrice(orderInfo.shipping));
            TextView textView = (TextView) findViewById(R.id.lblShipping);
            textView.setTextColor(defaultTextColor);
        }
        // Tax is only touched for US regions; elsewhere the row stays hidden from onCreate.
        if (FPLocalize.isUS()) {
            if (Float.compare(orderInfo.tax, 0.0f) == 0) {
                lblTaxLinearLayout.setVisibility(View.GONE);
            } else {
                lblTaxLinearLayout.setVisibility(View.VISIBLE);
                setText(R.id.lblTax, FPLocalize.getRegionPrice(orderInfo.tax));
            }
        }
        // Discount excludes the shipping reduction. Example: original total 50, total 40, original
        // shipping 5, shipping 0 gives |50 - 40 - 5| = 5, shown with a leading minus. Orders with
        // cancelled items never show a discount.
        if (!orderInfo.hasCancelledItem) {
            if (Math.abs(orderInfo.grandtotolOrg - orderInfo.grandtotal) < 0.0001f) {
                findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                float discount = Math.abs(orderInfo.grandtotolOrg - orderInfo.grandtotal - (orderInfo.shippingOrg - orderInfo.shipping));
                if (Math.abs(discount) < 0.0001f) {
                    findViewById(R.id.layout_discount).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                    ((TextView) (findViewById(R.id.lblDiscounttotal))).setText("-\b" + FPLocalize.getRegionPrice(discount));
                }
            }
        } else {
            findViewById(R.id.layout_discount).setVisibility(View.GONE);
        }
        ((TextView) (findViewById(R.id.lblGrandtotal))).setText(FPLocalize.getRegionPrice(orderInfo.grandtotal));
        LinearLayout paymentlayout = (LinearLayout) findViewById(R.id.payment_method_layout);
        // Payment rows are rebuilt on each call for the same reason as the item list.
        paymentlayout.removeAllViews();
        // AddPayment Method here.
        if (m_object != null) {
            // "payments" may be an object keyed by payment type or an array of payment objects;
            // the object form is tried first.
            JSONObject paymentDic = m_object.optJSONObject("payments");
            if (paymentDic != null) {
                Iterator<String> iter = paymentDic.keys();
                while (iter.hasNext()) {
                    try {
                        String paymentKey = iter.next();
                        JSONObject payment = paymentDic.getJSONObject(paymentKey);

                        if (paymentKey != null) {
                            // Gateway and voucher entries are not shown as payment lines.
                            if (paymentKey.equalsIgnoreCase(kResponseGW) || paymentKey.equalsIgnoreCase(kVoucherOnSummaryResult)) {
                                continue;
                            }
                        }
                        // In the object form the key doubles as the type when the entry has no
                        // "ptype".
                        if (!payment.has("ptype")) {
                            payment.put("ptype", paymentKey);
                        }

                        payment.optDouble(kResponseItemAmount);
                        final LinearLayout newPaymentLine = createPaymentMethodLine(payment);
                        if (newPaymentLine != null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Rows are end-aligned with a 15-pixel top margin; these are raw
                            // pixels, not dp.
                            lp.gravity = Gravity.END;
                            lp.setMargins(0, 15, 0, 0);
                            newPaymentLine.setLayoutParams(lp);
                            paymentlayout.addView(newPaymentLine);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // In the array form each entry must carry its own "ptype".
                JSONArray paymentArr = m_object.optJSONArray("payments");
                if (paymentArr != null) {
                    for (int i = 0; i < paymentArr.length(); i++) {
                        try {
                            JSONObject payment = paymentArr.getJSONObject(i);

                            String paymentKey = payment.optString("ptype");
                            if (paymentKey != null) {
                                if (paymentKey.equalsIgnoreCase(kResponseGW) || paymentKey.equalsIgnoreCase(kVoucherOnSummaryResult)) {
                                    continue;
                                }
                            }

                            payment.optDouble(kResponseItemAmount);
                            final LinearLayout newPaymentLine = createPaymentMethodLine(payment);
                            if (newPaymentLine != null) {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.END;
                                lp.setMargins(0, 15, 0, 0);
                                newPaymentLine.setLayoutParams(lp);
                                paymentlayout.addView(newPaymentLine);
                            }
                        } catch (Exception e) {
                            // A malformed entry is skipped and the remaining payments are still
                            // shown.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        paymentlayout.setVisibility(View.VISIBLE);

        // Replaces the title from onCreate with the order date, which is empty until a response
        // with a date is parsed.
        setTitle(strOrderDate);
        setText(R.id.shipping_method_title, orderInfo.shoppingCartShipping.shippingName);
        // Tracking UI appears only for shipped orders when the track button exists and was not
        // hidden by the intent.
        if (m_bShipped && trackBtn != null && !isHideTrackBtn) {
            int deliverNosSize = listDevliverNos.size();
            LinearLayout deliver_bt_linearlayout = (LinearLayout) findViewById(R.id.deliver_bt_linearlayout);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            LinearLayout.LayoutParams deliverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are scaled by screen density: 10 dp becomes 20 px at density 2.
            deliverParams.leftMargin = (int) (10 * metrics.density);
            deliverParams.rightMargin = (int) (10 * metrics.density);
            deliverParams.topMargin = (int) (15 * metrics.density);
            deliverParams.gravity = Gravity.CENTER_HORIZONTAL;

            // With several tracking numbers the single button is hidden and one "Track Package n"
            // button is added per number.
            if (deliverNosSize > 1) {
                trackBtn.setVisibility(View.GONE);
                for (int i = 0; i < deliverNosSize; i++) {
                    int indexPlus = i + 1;
                    // Buttons are created only for indexes past those already in listButton; with
                    // two numbers and two existing buttons, nothing is added.
                    if (indexPlus > listButton.size()) {
                        if (deliver_bt_linearlayout != null) {
                            Button button = new Button(this);
                            button.setLayoutParams(deliverParams);
                            button.setTextColor(Color.WHITE);
                            button.setPadding((int) (10 * metrics.density), 0, (int) (10 * metrics.density), 0);
                            button.setText(String.format("Track Package %s", String.valueOf(indexPlus)));
                            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(this, R.color.btn_default_holo_light_color));
                            deliver_bt_linearlayout.addView(button);
                            // The tag carries this package's number, which the click handler reads
                            // back to build its URL.
                            button.setTag(listDevliverNos.get(i));
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String deliverUrl = Preference.getTrackShipmentUrl((String) view.getTag(), orderID);
                                    Intent intent = new Intent(m_context, WebViewActivity.class);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("WebData", deliverUrl);
                                    bundle.putString("Title", FPLocalize.getString(R.string.TXT_TRACK_SHIPMENT));
                                    bundle.putBoolean("DoneActionBar", false);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                                }
                            });
                            listButton.add(button);
                        }
                    }
                }
            } else {
                // With one tracking number or none in the array, the single button is shown and
                // uses strDeliverNo.
                trackBtn.setVisibility(View.VISIBLE);
            }
        }

        if (m_object != null && !m_object.optString("album_id").isEmpty()) {
            if (btnReorder != null) {
                btnReorder.setVisibility(View.GONE);
            }
        } else {
            if (btnReorder != null) {
                btnReorder.setVisibility(View.GONE);
            }
        }

        // Forces a new measure and redraw after views were added and removed above.
        rootLayout.requestLayout();
        rootLayout.invalidate();
    }

    /**
     * Finds the TextView by id and sets its text; the id must exist in the current layout.
     */
    private void setAutoResizeText(int id, String text) {
        TextView tempTextView = (TextView) findViewById(id);
        tempTextView.setText(text);
    }

    private void setText(int id, String text) {
        TextView tempTextView = (TextView) findViewById(id);
        tempTextView.setText(text);
    }

    /**
     * Shows a notification_info message in a dialog at most once: a persisted flag blocks later
     * dialogs, and the extra "needshowNotificationDialog" (default true) can suppress it.
     */
    private void processNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null
                && PersistData.instance().getBoolean("hasShownNotificationDialog", false) == false) {
            boolean shouldShow = bundle.getBoolean("needshowNotificationDialog", true);
            if (shouldShow == false) {
                return;
            }

            // Nothing is shown and the flag stays unset when no notification text is attached.
            if (bundle.containsKey("notification_info")) {
                String value = bundle.getString("notification_info");
                Log.i("OrderSummaryActivity", "processNotification: " + value);
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION);
                    alertDialogBuilder
                            .setMessage(value)
                            .setPositiveButton(R.string.TXT_OK, null);

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // Set only after show() succeeds, so a failure here lets a later intent try
                    // again.
                    PersistData.instance().putBoolean("hasShownNotificationDialog", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void release() {

    }
}
