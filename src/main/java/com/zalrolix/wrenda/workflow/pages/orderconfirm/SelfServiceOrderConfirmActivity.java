/*
 * Shows the confirmation screen after a self-service order change (edit, cancel or address
 * change), built from a serialized CartSummary and an optional JSON order response carried in the
 * launching Intent. onCreate reads those extras, picks the headline and shipping text from the
 * "from" extra, and adds the book list. When the JSON is present, it pushes customer data into
 * Account and schedules an overlay dialog on a shared Handler, which onDestroy clears. onResume
 * then fills the price and shipping fields through update(). Done clears the cart and returns to
 * the start screen, back navigation works only past the first page, and the send-copy path copies
 * the order into the cart before moving on to sign-in or the address flow.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfServiceOrderConfirmActivity extends FBYActivity {

    /**
     * Extra key for this page's position in CartManager's order-info list. A missing extra reads
     * as 0, the first page, where back navigation is swallowed.
     */
    public static final String INTENT_PAGE_INDEX = "INTENT_PAGE_INDEX";
    /**
     * Extra key naming the page this screen came from; the three constants below are the values
     * onCreate and update() compare against.
     */
    public static final String fromKey = "from";
    public static final String fromEDIT = "edit";
    public static final String fromCANCEL = "cancel";
    public static final String fromCHANGEADDRESS = "changeAddress";
    private OverlayDialog overlayDialog;
    /**
     * Set by doUpdates. It is read when the delayed overlay is built, through getUrl(), and again
     * when the overlay is refreshed after a configuration change.
     */
    private String overlayUrl;
    
    protected ProgressDialog mProgressDialog;
    /**
     * Defaults to "edit" when the from extra is absent, so update() still writes the standard
     * shipping message in that case.
     */
    private String fromWhere = "edit";
    private String m_paymethod = null;
    private int index = 0;
    /**
     * Holds the cart GUID read just after the last copyOrder. A later Yes copies again only when
     * the current GUID differs from it, ignoring case.
     */
    private String cartIDBeforeCopy = "";
    private CartSummary m_orderinfo;
    private LinearLayout lblTaxLinearLayout;

    private TextView m_shippingtitle;
    private TextView m_shippingInfo;
    private AddressCellView mAddressCellView;
    private TextView tvUpdatedShippingAddress;
    /**
     * Created during field initialization on the UI thread, so its posts run on the main looper;
     * onDestroy drops anything still pending.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfservice_orderconfirm);
        
        // Sets the toolbar's start inset to 16 dp converted to pixels and its end inset to 0.
        getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 16 ), 0);
        // Starts an async fetch of four data types; nothing in this class reads the result.
        List<String> typesList = new ArrayList<>();
        typesList.add("ab");
        typesList.add("register");
        typesList.add("preferences");
        typesList.add("customer");
        MultiAPIRepository.getInstance().getMultiDataAsync(true, false, typesList, null);

        // Clears upsell deals and more-size books each time the screen is created, before the
        // Intent check below.
        UpsellManager.getInstance().cleanMyDeals();
        UpsellManager.getInstance().clearMoreSizeBooks();
        
        Intent intent = getIntent();
        // The fetch and upsell clearing above have already run by the time a null Intent ends the
        // screen here.
        if (intent == null) {
            finish();
            return;
        }
        index = intent.getIntExtra(INTENT_PAGE_INDEX, 0);
        
        setTitle(FPLocalize.getString(R.string.title_activity_orderconfirm));
        TextView pNotificationBtn = (TextView) findViewById(R.id.order_confirme_title_sendcopy);
        
        m_shippingtitle = (TextView) findViewById(R.id.orderconfirm_shipping_title);
        m_shippingInfo = (TextView) findViewById(R.id.order_summary_shippinginfo);

        TextView shippingTip = (TextView) findViewById(R.id.order_summary_shippinginfo_tip);
        if (null != shippingTip) {
            shippingTip.setVisibility(View.GONE);
        }

        LinearLayout notificationGroup = (LinearLayout) findViewById(R.id.order_confirme_sendcopy_group);

        // One Roboto Medium face from assets is applied to the order id, the thank-you headline
        // and the grand total labels. Only the thank-you view is used without a null check.
        Typeface roboto_medium = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");
        TextView lblOrderID = (TextView) findViewById(R.id.lblOrderID);
        if (lblOrderID != null) {
            lblOrderID.setTypeface(roboto_medium);
        }
        TextView textView = (TextView) findViewById(R.id.order_confirme_thankyou);
        textView.setTypeface(roboto_medium);
        
        TextView grandtotalTitle = (TextView) findViewById(R.id.orderconfirm_grandtotal_title);
        if (grandtotalTitle != null) {
            grandtotalTitle.setTypeface(roboto_medium);
        }
        
        TextView grandtotalAmount = (TextView) findViewById(R.id.orderconfirm_lblGrandtotal);
        if (grandtotalAmount != null) {
            grandtotalAmount.setTypeface(roboto_medium);
        }

        lblTaxLinearLayout = (LinearLayout) findViewById(R.id.lblTaxLinearLayout);
        if(!FPLocalize.isUS()){
        	// tax is only shown in the US
        	lblTaxLinearLayout.setVisibility(View.GONE);
        }
        
        // set scroll view content width
        CommonUtils.setContentWidth(this.findViewById(R.id.order_confirm_scrollview), this);

        Bundle bundle = intent.getExtras();
        // Uses this class's class loader so the Serializable CartSummary can be rebuilt from the
        // extras.
        bundle.setClassLoader(getClass().getClassLoader());
        m_orderinfo = (CartSummary) bundle.getSerializable("OrderSummary");
        String orderInfo = getIntent().getStringExtra("orderInfo");
        JSONObject rst = null;
        try {
            // The next-page action sends no orderInfo; rst then stays null.
            if (orderInfo != null) {
                rst = new JSONObject(orderInfo);
            }
        } // if JSONException then rst will be null
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("orderConfirm", "onCreate: orderInfo " + orderInfo);
        m_paymethod = getIntent().getStringExtra("PayMethod");

        // Each origin changes the screen differently. Edit sets the updated headline. Cancel
        // relabels the discount row as a refund and uses the JSON "msg_cancel_refund_issue" text,
        // falling back to canned text when it is absent or empty. Change-address shows the chosen
        // address and hides the item layout. Any other value leaves the layout defaults.
        if (getIntent().getStringExtra(fromKey) != null) {
            // the page this screen was opened from
            fromWhere = getIntent().getStringExtra(fromKey);

            if (fromEDIT.equals(fromWhere)) {
                textView.setText(R.string.TXT_SELF_SERVICE_ORDER_UPDATEED);
            } else if (fromCANCEL.equals(fromWhere)) {
                TextView tv_refund = (TextView) findViewById(R.id.orderconfirm_Discounttotal_title);
                tv_refund.setText(R.string.TXT_REFUND);
                if (rst != null && !TextUtils.isEmpty(rst.optString("msg_cancel_refund_issue"))) {
                    m_shippingInfo.setText(rst.optString("msg_cancel_refund_issue"));
                } else {
                    m_shippingInfo.setText(R.string.TXT_CANCLED_MSG);
                }
                textView.setText(R.string.TXT_SELF_SERVICE_ORDER_CANCELLED);
            } else if (fromCHANGEADDRESS.equals(fromWhere)) {
                m_shippingInfo.setVisibility(View.VISIBLE);
                tvUpdatedShippingAddress = (TextView) findViewById(R.id.tv_updated_address);
                tvUpdatedShippingAddress.setVisibility(View.VISIBLE);
                String addressId = getIntent().getStringExtra("addressId");
                mAddressCellView = (AddressCellView)findViewById(R.id.address_cell);
                refreshSelectedAddress(addressId);
                textView.setText(R.string.TXT_SELF_SERVICE_ORDER_CHANEG_ADDRESS);
                findViewById(R.id.order_confirm_item_layout).setVisibility(View.GONE);
            }
        }
        
        // This check runs after the origin branch above, so those view changes may be applied even
        // when the screen then finishes here.
        if (m_orderinfo == null) {
            finish();
            return;
        }

        LinearLayout detaillist = (LinearLayout) findViewById(R.id.orderconfirm_datail_list);
        if (m_orderinfo.listCartSummaryBooks != null) {
            detaillist.addView(CartSummary.convertResponseToLinearLayout(this, m_orderinfo.listCartSummaryBooks));

            if (notificationGroup != null) {
                notificationGroup.setVisibility(View.GONE);
            }
            Button pNotificationBtnObj = (Button) findViewById(R.id.order_confirme_command_sendcopy);
            if (pNotificationBtnObj != null) {
                // The Button is hidden in both branches. With exactly one book, the TextView label
                // is shown instead, one pixel smaller than its current size; for example, 42 px
                // becomes 41 px.
                if (m_orderinfo.listCartSummaryBooks.size() == 1) {
                    pNotificationBtnObj.setVisibility(View.GONE);
                    pNotificationBtn.setVisibility(View.VISIBLE);
                    pNotificationBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, pNotificationBtn.getTextSize() - 1f);
                } else {
                    pNotificationBtnObj.setVisibility(View.GONE);
                    pNotificationBtn.setVisibility(View.GONE);
                }
                pNotificationBtnObj.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onSendCopyOrder();
                    }
                });
            }
        }

        // doUpdates runs before the order id is set. Each method catches its own exception, so a
        // failure in one does not stop the other.
        if (rst != null){
            doUpdates(rst);
            setupOrderInfoViaResponse(rst);
        }
        
        // Runs whether or not the JSON response was present.
        PBCart.getInstance().restoreShippingMethodAndPromoCode();
    }

    /**
     * Looks the id up in the account's address book. If the cell view or the address is missing,
     * nothing changes; any exception is printed and the screen continues.
     */
    private void refreshSelectedAddress(String addressID){
        try {
            ShippingAddress sa = Account.getAddressBook().findAddressByID(addressID);
            if (mAddressCellView != null && sa != null) {
                mAddressCellView.setCellMode(AddressCellView.CELLMODE.CELL_NOTOUCH);
                if (!mAddressCellView.setAddress(sa)) {
                    // hide it when the address can't be shown
                    mAddressCellView.setVisibility(View.GONE);
                } else {
                    mAddressCellView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs customerInfo with both its nested keys. A missing key throws before the overlay check,
     * which skips the overlay scheduling entirely.
     */
    private void doUpdates(JSONObject jsonRst) {
        try {
            JSONObject customerInfo = jsonRst.getJSONObject("customerInfo");
            Account.updateShippingAddress(customerInfo.getJSONObject(Account.kResponseDefValues));
            Account.updateFreeCount(customerInfo.getInt(Account.kAccountFreeRemains));
            if (jsonRst.optJSONObject("order_confirmation_po") != null) {
                String url = jsonRst.optJSONObject("order_confirmation_po").optString("url");
                if (url != null) {
                    overlayUrl = url;
                    // The Handler binds to the looper of the thread that made this screen, so the
                    // dialog opens on the UI thread 1500 ms later, unless the screen is gone.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showOverlyDialog();
                        }
                    }, 1500);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on every call while the screen is not finishing, and it returns
     * whatever overlayUrl holds at that time.
     */
    private void showOverlyDialog() {
    	
    	// Skips the dialog when the screen is finishing. Otherwise a new cancelable OverlayDialog
    	// replaces any earlier reference in overlayDialog.
    	if (overlayUrl != null && !isFinishing()) {
    		overlayDialog = new OverlayDialog(SelfServiceOrderConfirmActivity.this) {
    			
    			@Override
    			protected String getUrl() {
    				return overlayUrl;
    			}

    		};
    	
        overlayDialog.setCancelable(true);
        overlayDialog.show();
    	}
    }
    
    
    /**
     * Only acts after a dialog has been created. The field takes the dialog returned by
     * OverlayDialog.refresh, so later refreshes work on the new one.
     */
    private void refreshOverlyDialog(){
       
        	if (overlayUrl != null && overlayDialog != null) {
        		overlayDialog = (OverlayDialog)OverlayDialog.refresh(overlayDialog, overlayUrl, this);
        	}
       
    }

    /**
     * A missing orderInfo or orderID, or a missing label view, is caught and reported through
     * MyLog.sendExceptionToGA instead of being thrown.
     */
    private void setupOrderInfoViaResponse(JSONObject jsonRst)
    {
        try {
            JSONObject orderInfo = jsonRst.getJSONObject("orderInfo");
            String orderId = orderInfo.getString("orderID");
            ((TextView) findViewById(R.id.lblOrderID)).setText(String.format(FPLocalize.getString(R.string.strOrderSummaryFmt), orderId));
        }
        catch (Exception exception) {
        	MyLog.sendExceptionToGA(exception);
        }
    }


    /**
     * Fills the totals and shipping text from m_orderinfo on every resume. One try block wraps
     * every step, so an exception, such as a null shoppingCartShipping, leaves all later fields
     * unset.
     */
    private void update() {

        try {
            ((TextView) findViewById(R.id.orderconfirm_lblSubtotal)).setText(FPLocalize.getRegionPrice(m_orderinfo.subtotalOrg));

            ((TextView) findViewById(R.id.orderconfirm_lblShipping)).setText(FPLocalize.getRegionPrice(m_orderinfo.shippingOrg));

            String arrive_days = String.format(getResources().getString(R.string.arrive_days),
                    m_orderinfo.shoppingCartShipping.minDate, m_orderinfo.shoppingCartShipping.maxDate);
            TextView textView = (TextView) findViewById(R.id.orderconfirm_txtUpgrade);
            // A non-empty server arriveDays wins over the min/max date text formatted above.
            textView.setText(!TextUtils.isEmpty(m_orderinfo.arriveDays) ? m_orderinfo.arriveDays : arrive_days);
            // Scales the text to 10/12 of the shipping info size; for example, 24 px becomes 20
            // px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_shippingInfo.getTextSize() * 10f / 12);
            if (null != tvUpdatedShippingAddress) {
                tvUpdatedShippingAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_shippingInfo.getTextSize() * 10f/12);
            }
            // Cancelled orders keep the refund message set in onCreate; every other origin shows
            // orderCompleteMessage or the formatted standard-shipping text.
            if (!fromWhere.equals(fromCANCEL)) {
                String string = !TextUtils.isEmpty(m_orderinfo.orderCompleteMessage) ? m_orderinfo.orderCompleteMessage : String.format(getResources().getString(R.string.order_summary_stand_ship_info), m_orderinfo.shoppingCartShipping.minDate, m_orderinfo.shoppingCartShipping.maxDate);
                m_shippingInfo.setText(!TextUtils.isEmpty(m_orderinfo.orderCompleteMessage) ? m_orderinfo.orderCompleteMessage : string);
            }
            // Sets the shipping title from the cart's shipping method name, for every origin.
            m_shippingtitle.setText(m_orderinfo.shoppingCartShipping.shippingName);

            ((TextView) findViewById(R.id.orderconfirm_lblTax)).setText(FPLocalize.getRegionPrice(m_orderinfo.tax));

            // The discount row hides when the original and final totals differ by under 0.0001.
            // Otherwise it shows the absolute difference with a minus prefix; for example, 30.00
            // and 25.50 show 4.50.
            if(Math.abs(m_orderinfo.grandtotolOrg - m_orderinfo.grandtotal) < 0.0001f) {
                findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.orderconfirm_lblDiscounttotal)).setText(String.format("-\b%s", FPLocalize.getRegionPrice(Math.abs(m_orderinfo.grandtotolOrg - m_orderinfo.grandtotal))));
            }

            ((TextView) findViewById(R.id.orderconfirm_lblGrandtotal)).setText(FPLocalize.getRegionPrice(m_orderinfo.grandtotal));
            TextView promocodeInfo = (TextView) findViewById(R.id.orderconfirm_promocode_info);
            // With a non-empty promo code the label shows the formatted promo text; otherwise the
            // label is hidden, if it exists.
            if(null != m_orderinfo.promo && !m_orderinfo.promo.isEmpty() && promocodeInfo != null) {
                promocodeInfo.setText(String.format(getResources().getString(R.string.payment_promocode_info), m_orderinfo.promo));
            } else if(promocodeInfo != null) {
                promocodeInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the TextView by id and sets its text, the same steps as setText below.
     */
    private void setAutoResizeText(int resId, String text) {
        TextView textView = (TextView) findViewById(resId);
        textView.setText(text);
    }

    private void setText(int resId, String text) {
        TextView textView = (TextView) findViewById(resId);
        textView.setText(text);
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onDestroy() {
        // Drops the pending overlay post, so the dialog cannot be built after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the content width for the new configuration and refreshes any open overlay.
        // Errors are logged instead of thrown.
        try {
            super.onConfigurationChanged(newConfig);

            // set scroll view content width
            CommonUtils.setContentWidth(this.findViewById(R.id.order_confirm_scrollview), this);

            refreshOverlyDialog();
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }


    @Override
    protected void onResume() {
        // Fields are filled before super.onResume, so they are set each time the screen comes back
        // to the front.
        update();

        super.onResume();
    }

    // create options menu basic with title "Done"
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches
        // against.
        menu.add(Menu.NONE, R.string.orderconfirm_done, 0, R.string.orderconfirm_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    // handles "Done", "next" and the home button
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done clears the cart with the self-service type, then opens the working start activity
        // with CLEAR_TOP, which closes the screens stacked above it in the task.
        if (item.getItemId() == R.string.orderconfirm_done) {
            PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.SelfService_OrderConfirm_Done);
            finish();
            Intent intent = new Intent(this, BaseStartActivity.getWorkingStartActivity());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            return true;
        } else if (item.getItemId() == R.string.navigate_next) {
            // Opens the next page only when one exists. For example, at index 1 with 3 entries, 2
            // < 3 opens page 2; at index 2, 3 < 3 fails and nothing opens. The new page gets only
            // the index extra.
            if (index + 1 < CartManager.getInstance().getOrderInfoList().size()) {
                Intent intent = new Intent(this, SelfServiceOrderConfirmActivity.class);
                intent.putExtra(INTENT_PAGE_INDEX, index + 1);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                this.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed, so on the first page it does nothing.
            onBackPressed();
        }
        // Only Done returns early; next, home and other items also reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On the first page back is ignored, leaving Done as the way out.
        if (index > 0) {
            super.onBackPressed();
        }
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {

            // The hardware back key is always consumed by returning true; it only navigates back
            // past the first page.
            case KeyEvent.KEYCODE_BACK: {
                if (index > 0) {
                    super.onBackPressed();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation first; No closes the dialog without any action.
     */
    private void onSendCopyOrder() {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setTitle(R.string.SEND_COPY_ALERT_TITLE);
        alertdialogbuilder.setMessage(R.string.SEND_COPY_ALERT_BODY);
        alertdialogbuilder.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alertdialogbuilder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Copies m_orderinfo into the cart only when the current cart GUID differs from
                // the one saved after the previous copy, then saves the new GUID.
                String cartID = CartManager.getInstance().getGuid();
                if (cartIDBeforeCopy.compareToIgnoreCase(cartID) != 0) {
                    CartManager.getInstance().copyOrder(m_orderinfo);
                    cartIDBeforeCopy = CartManager.getInstance().getGuid();
                }

                // A logged-in user goes through the address book into the shopping cart. Others go
                // to sign-in, with ShippingAddress as the page to forward to afterwards.
                if (Account.hasLogin()) {
                    Account.getAddressBook().getAddressAndGoToShoppingCart(SelfServiceOrderConfirmActivity.this);
                } else {
                    Intent i = new Intent(SelfServiceOrderConfirmActivity.this, SigninActivity.class);
                    i.putExtra("ForwardPage", "ShippingAddress");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    SelfServiceOrderConfirmActivity.this.startActivity(i);
                    SelfServiceOrderConfirmActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            }
        });

        AlertDialog alertdialog = alertdialogbuilder.create();
        alertdialog.show();
    }

}
