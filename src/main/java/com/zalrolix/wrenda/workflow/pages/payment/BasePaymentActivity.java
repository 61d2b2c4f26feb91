/*
 * Turns a payment server's JSON reply into cart cleanup, order records, tracking and the next
 * screen for every checkout screen that extends it. The product, checkout and _paymentMethod
 * fields, set by subclasses or through the setter, steer the branches of processSucceededResult.
 * It branches first on checkout mode, then on the reply's type field for external authorisation,
 * and otherwise records the order in CartManager and routes to order confirmation, an upsell
 * screen or MyDeals. processFailedResult shows error dialogs and acts on numeric error codes, and
 * the abstract hooks leave replay and navigation to subclasses. One progress dialog in dlgProgress
 * is shared by the pre-execute callbacks and prograssDlgDismiss, and onResume and onPause pair the
 * upsell timer receiver's registration.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.jallator.BaseCart;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.trustly.TrustlyPayActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummary;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.gcm.GCMSourceManager;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.helper.TrackerHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.NetConnectionChangedReceiver;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.utilities.networking.PromoCodeStrategy;
import com.zalrolix.wrenda.workflow.pages.account.ErrorDialogFragment;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.ProductFactory;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellTimerHelper;
import com.zalrolix.wrenda.workflow.pages.upsell.WDHolidayGiftingPCUActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.WDLargeHardUpsellActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.WDPhotoBookPCUActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.WDSmallHardUpsellActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampOrderConfirmActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer.update is forwarded to the abstract connectionStatusUpdate, so each subclass decides
 * how to react to connectivity changes. forceUpdatePrice, datePickerUpdate and both 3-D Secure
 * cancel callbacks are empty here and do nothing unless a subclass overrides them.
 */
public abstract class BasePaymentActivity extends FBYActivity implements IForceUpdatePrice, ISpinnerDatePickerUpdate, ErrorDialogFragment.ErrorDialogListener, Observer, IPayMethodObserver {
    private static final String TAG = BasePaymentActivity.class.getSimpleName();
    public static final String KEY_TRANSFORM_ID = "last_agreement_id";
    public static final String KEY_THREE_D_AVAILABLE = "liability_shifted";
    public static final String KEY_THREE_D_NONCE = "3ds_nonce";

    /**
     * The vType and k values below are protected static but not final, so assigning one from any
     * subclass changes it for every payment screen in the process.
     */
    protected static String vTypeCancel = "cancel";

    protected static String k3DSecureHTML = "html";

    protected static String kResponseResult = "result";
    protected static String vTypeMerchantError = "merchantError";
    protected static String vTypeSepaAuth = "SEPAAuth";
    protected static String vTypeSofortAuth = "SofortAuth";
    public static final String INTENT_PARAM_THREED_NONCE = "THREED_NONCE";

    public static final String INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER = "INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER";
    public static final String INTENT_PARAM_PAYMENT_METHOD = "INTENT_PARAM_PAYMENT_METHOD";
    public static final String INTENT_PARAM_FROM_UPSELL_SHOPPINGBASKET = "INTENT_PARAM_FROM_UPSELL_SHOPPINGBASKET";
    public static final String INTENT_PARAM_PRODUCT = "INTENT_PARAM_PRODUCT";
    public static final String INTENT_PARAM_HOLIDAY_CARD_PRICE = "INTENT_PARAM_HOLIDAY_CARD_PRICE";
    public static final String INTENT_PARAM_SELF_INK_STAMP_PRICE = "INTENT_PARAM_SELF_INK_STAMP_PRICE";
    public static final String INTENT_PARAM_PAYAGAIN = "INTENT_PARAM_PAYAGAIN";
    public static final String INTENT_PARAM_ORDER_ID = "INTENT_PARAM_ORDER_ID";
    public static final String INTENT_PARAM_CHECKOUT_WAY = "INTENT_PARAM_CHECKOUT_WAY";

    protected static String vURL = "url";
    protected static String kPayAttempt = "pay_attempt";
    /**
     * kType names the reply field whose value is matched against the vType constants in
     * processSucceededResult; the PayPal and 3-D Secure values are matched case-sensitively with
     * compareTo, the Klarna, Sofort, SEPA, ELV and CCAvenue values ignoring case, and the Trustly
     * value with equals.
     */
    protected static String kType = "type";
    protected static String vTypeELV = "ELVAuth";
    protected static String vTypePaypalAuth = "PaypalAuth";
    protected static String vTypeTrustlyAuth = "TrustlyAuth";
    protected static String vType3DSecureAuth = "3DSecure";
    protected static String vTypeMissingPhoto = "missingPhotosError";
    protected static String vTypePrice = "priceError";
    protected static String vTypeVersion = "Client version incorrect";
    protected static String vTypeKlarnaAuth = "KlarnaAuth";
    protected static String vTypeCCAvenueAuth = "CCAvenueAuth";
    protected TextView mPromoCodeEdt;                       //promo code widget
    protected String originalId;


    /**
     * Filled from the pay reply by setupOrderInfoViaPayResponse and sent as the "OrderSummary"
     * extra to the confirmation, upsell and promo code screens; its grandtotal also drives
     * getZeroBalanceMode and the UK/IE pay-again override in jumpAfterSuccessPaid.
     */
    protected CartSummary _orderinfo = new CartSummary();

    /**
     * Created lazily by the pre-execute callbacks and set back to null by prograssDlgDismiss after
     * dismissing, so the next payment call builds a new dialog instead of reusing a dismissed one.
     */
    protected ProgressDialog dlgProgress = null;

    /**
     * Set from TrackerHelper.isTestCard on each successful reply and passed on to the e-commerce
     * tracking call.
     */
    protected boolean _isTestCard = false;
    /**
     * True while an external authorisation step (PayPal, 3-D Secure, Klarna, Sofort, SEPA, ELV,
     * CCAvenue) is in progress; processFailedResult calls onBackPressed when it is set, so a
     * failure leaves that step.
     */
    protected boolean _isPaypalPage = false;

    /**
     * Read only when the order status is empty and the upsell branch does not apply: while false,
     * the order confirmation screen opens; while true, processSucceededResult opens no screen.
     */
    protected boolean _isKlarnaSucceeded = false;
    protected JSONObject _KlarnaResult = null;

    protected NetConnectionChangedReceiver _connectReceiver = new NetConnectionChangedReceiver();

    /**
     * Defaults to a plain cart order; most of the routing treats NORMAL_CART differently from the
     * upsell, holiday card and stamp products.
     */
    protected ProductCheckoutManager.PRODUCT product = ProductCheckoutManager.PRODUCT.NORMAL_CART;
    /**
     * Selects the first branch of processSucceededResult; NORMAL falls through to the type and
     * product checks, while PRECHECK, UPSELL_ASK_PRICE and UPDATE_CART each return early.
     */
    protected ProductCheckoutManager.CHECKOUT checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
    protected PaymentMethod _paymentMethod = PaymentMethod.CREDIT_CARD;
    protected boolean payAgain = true;
    /**
     * Cleared whenever the server reports can_upsell; while false with a non-normal product and an
     * empty order status, the success path ends in processUpsellReplay or the hardcover
     * confirmation instead of the plain confirmation.
     */
    protected boolean isUpsellProceededAsNewOrder = false;

    /**
     * Shows a non-cancellable "submitting" dialog before a payment request; any exception from
     * building or showing it is printed and not rethrown.
     */
    @Override
    public void processPreExecute() {
        try {
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(this);
            }
            // An already visible dialog keeps its current title and message, so a second call
            // while a request is running changes nothing on screen.
            if (dlgProgress.isShowing() == false) {
                dlgProgress.setTitle(R.string.TXT_PAYPAL_SUBMITTING);
                dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                dlgProgress.setCancelable(false);
                dlgProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same dialog as processPreExecute, but the title names the redirect provider; this one
     * catches Throwable rather than Exception.
     */
    @Override
    public void processIDealPreCheckout() {
        try {
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(this);
            }
            if (dlgProgress.isShowing() == false) {
                // Only IDEAL, BANCONTACT, P24 and SOFORT_BRAIN_TREE set a title; for any other
                // method a freshly created dialog shows just the message.
                if (_paymentMethod == PaymentMethod.IDEAL) {
                    dlgProgress.setTitle(R.string.TXT_IDEAL_CONNECTING);
                } else if (_paymentMethod == PaymentMethod.BANCONTACT) {
                    dlgProgress.setTitle(R.string.TXT_BANCONTACT_CONNECTING);
                } else if (_paymentMethod == PaymentMethod.P24) {
                    dlgProgress.setTitle(R.string.TXT_P24_CONNECTING);
                } else if (_paymentMethod == PaymentMethod.SOFORT_BRAIN_TREE) {
                    dlgProgress.setTitle(R.string.TXT_SOFT_CONNECTING);
                }
                dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                dlgProgress.setCancelable(false);
                dlgProgress.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the cart's book IDs that also appear as keys of orderInfo.items in the reply, in
     * cart order. Example: cart [A, B, C] and item keys {B, X} give [B]. A missing orderInfo or
     * items object yields an empty list, and the cast requires getBookIds to return an ArrayList.
     */
    private ArrayList<String> getDuplicateBookIds(JSONObject result) throws JSONException {
        ArrayList<String> duplicateIds = new ArrayList<String>();

        JSONObject orderInfo = result.optJSONObject("orderInfo");
        if (orderInfo != null) {
            JSONObject itemsObj = orderInfo.optJSONObject("items");
            if (itemsObj != null) {
                JSONArray items = itemsObj.names();
                ArrayList<String> bookIds = (ArrayList<String>) PBCart.getInstance().getBookIds();
                for (String bookId : bookIds) {
                    // The inner loop stops at the first match, so each cart entry is added at most
                    // once; a null names() array simply skips the loop.
                    for (int i = 0; items != null && i < items.length(); i++) {
                        if (items.get(i).equals(bookId)) {
                            duplicateIds.add(bookId);
                            break;
                        }
                    }
                }
            }
        }

        return duplicateIds;
    }


    /**
     * Turns the toolbar's up arrow on and removes the title's left padding, the inverse of
     * hideBackButton; invalidateOptionsMenu rebuilds the menu to match.
     */
    protected void showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        TextView title = (TextView) getmToolbar().findViewById(TOOLBAR_TITLE);
        if (title != null)
            title.setPadding(0, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());

        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the hardware back button.
            case android.R.id.home:

                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Used when SEPA or Sofort authorisation starts: the up arrow is removed, and the title gets
     * 10 dp of left padding so it does not sit on the edge without the arrow.
     */
    protected void hideBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The home area stays visible even though up navigation is disabled.
            actionBar.setDisplayShowHomeEnabled(true);
        }

        TextView title = (TextView) getmToolbar().findViewById(TOOLBAR_TITLE);
        if (title != null)
            title.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());

        invalidateOptionsMenu();
    }

    /**
     * Clears every piece of 3-D Secure state kept in UpsellManager (first expired nonce, nonce
     * expiry map, transform id, server nonce, secured flag), so the next payment starts without a
     * stored verified card.
     */
    public static void reset3DSecureInfo() {
        UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
        UpsellManager.getInstance().clearServerNonceExpiryMap();
        UpsellManager.getInstance().setTransformId("");
        UpsellManager.getInstance().setServerNonce("");
        UpsellManager.getInstance().setCardIsSecured(false);
    }

    @Override
    public void processSucceededResult(JSONObject result, PaymentMethod paymentMethod) {
        try {
            // Read before Account.updateDirectly applies the new customer info below, so it
            // reflects whether an order number existed before this payment; it is later passed to
            // e-commerce tracking.
            boolean isFirstOrder = TextUtils.isEmpty(Account.getLastOrderNo());

            // For users who are not returning users, the cached edited address is dropped and the
            // address list is fetched again for the account email.
            if (!Account.isReturningUser()) {
                ShippingAddressManager.getInstance().setLastEditAddressCache(null);
                ShippingAddressManager.getInstance().getAddressListFromServiceAndSave(Account.getEmail());
            }
            PersistData.instance().putBoolean("has_new_order_last_launch", true);

            // Update customerinfo
            JSONObject customerObj = result.optJSONObject("customerInfo");
            // Applied before any branch so every path, including the early returns, sees the
            // updated account.
            Account.updateDirectly(customerObj);
            _isTestCard = TrackerHelper.isTestCard(result);

            MyDealsSDKManager.getInstance().setMyDealsPOUrl(result.optString("order_confirm_my_deals_drawer_po"));
            // In the MyDeals workflow a normal checkout ends here: promo codes and 3-D Secure
            // state are reset, the order is handed to MyDealsHelper and the user jumps to MyDeals,
            // skipping the cart clearing further down.
            if (checkout == ProductCheckoutManager.CHECKOUT.NORMAL && MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                PBCart.setCheckoutClicked(false);
                PBCart.getInstance().clearAllPromoCode();
                reset3DSecureInfo();
                JSONObject oi = result.optJSONObject("orderInfo");
                // isNull is also true for a missing key, so the last order id is stored only when
                // orderID is present and not JSON null.
                if (oi != null && !oi.isNull("orderID"))
                    MyDealsSDKManager.getInstance().setLastOrderId(oi.optString("orderID"));
                MyDealsHelper.getInstance().addMyDealsOrderInfo(result);
                MyDealsHelper.getInstance().jumpToMyDeals(this);
                return;
            }

            // A pre-check reply only decides whether to replay the normal payment; see
            // checkPreCheckoutResponse.
            if (checkout == ProductCheckoutManager.CHECKOUT.PRECHECK) {
                checkPreCheckoutResponse(result);
                return;
            }

            if (checkout == ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE) {
                // optBoolean gives false when can_upsell is absent, so a reply without the flag is
                // treated as "no upsell" and the order is recorded and replayed.
                boolean canUpsell = result.optBoolean("can_upsell");
                if (canUpsell) {
                    isUpsellProceededAsNewOrder = false;
                    UpsellManager.getInstance().setNewOrder(false);
                    setupShoppingCartItems(result);
                } else {
                    CartSummary cartSummary = new CartSummary();
                    // Here the order is recorded only when the conversion reports success; the
                    // UPDATE_CART and UPSELL branches below record it whatever the conversion
                    // returns.
                    if (CartSummary.convertResponseToOrderInfo(result, cartSummary)) {
                        CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                        info.setResult(result.toString());
                        info.setPaymethod("cc");
                        info.setOrderinfo(cartSummary);
                        CartManager.getInstance().addOrderInfo(info);
                    }
                    processUpsellReplay();
                }
                return;
            }

            if (checkout == ProductCheckoutManager.CHECKOUT.UPDATE_CART) {
                boolean canUpsell = result.optBoolean("can_upsell");
                if (canUpsell) {
                    isUpsellProceededAsNewOrder = false;
                    UpsellManager.getInstance().setNewOrder(false);
                    // When the server still allows the upsell after a cart update, the current
                    // MyDeals product is removed from UpsellManager and nothing else happens on
                    // this screen.
                    UpsellManager.getInstance().removeMyDealsItem(UpsellManager.getInstance().getProductInfo());
                } else {
                    CartSummary cartSummary = new CartSummary();
                    CartSummary.convertResponseToOrderInfo(result, cartSummary);
                    CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                    info.setResult(result.toString());
                    info.setPaymethod("cc");
                    info.setOrderinfo(cartSummary);
                    CartManager.getInstance().addOrderInfo(info);
                    processUpsellReplay();
                }
                return;
            }

            if (checkout == ProductCheckoutManager.CHECKOUT.UPSELL) {
                // Unlike the two branches above, a missing can_upsell defaults to true here, and a
                // true value falls through to the general handling below instead of returning.
                boolean canUpsell = Utils.optBoolean(result, "can_upsell", true);
                if (!canUpsell) {
                    CartSummary cartSummary = new CartSummary();
                    CartSummary.convertResponseToOrderInfo(result, cartSummary);
                    CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                    info.setResult(result.toString());
                    info.setPaymethod("cc");
                    info.setOrderinfo(cartSummary);
                    CartManager.getInstance().addOrderInfo(info);
                    processUpsellReplay();
                    return;
                }
            }

            // Ideal认证完成后的回调
            if (!TextUtils.isEmpty(result.optString("payment_log_id"))) {
                // The dialog is dismissed before the subclass handles the redirect result, and no
                // cart clearing or tracking runs on this path.
                prograssDlgDismiss();
                processIDEALPreCheckSucceedResult(result, paymentMethod);
                return;
            }

            //confirm Paypal/ideal
            if (result.has(kType) == true && (vTypePaypalAuth.compareTo(result.getString(kType)) == 0 ||
                    vType3DSecureAuth.compareTo(result.getString(kType)) == 0 ||
                    vTypeKlarnaAuth.compareToIgnoreCase(result.getString(kType)) == 0 ||
                    vTypeSofortAuth.compareToIgnoreCase(result.optString(kType)) == 0 ||
                    vTypeSepaAuth.compareToIgnoreCase(result.optString(kType)) == 0 ||
                    vTypeELV.compareToIgnoreCase(result.optString(kType)) == 0 ||
                    vTypeCCAvenueAuth.compareToIgnoreCase(result.optString(kType)) == 0)) {
                // Flagging the external step means a later failure will back out of it in
                // processFailedResult.
                _isPaypalPage = true;

                // SEPA and Sofort hide the up arrow during authorisation; processFailedResult
                // shows it again.
                if (vTypeSepaAuth.compareToIgnoreCase(result.optString(kType)) == 0 || vTypeSofortAuth.compareToIgnoreCase(result.optString(kType)) == 0)
                    hideBackButton();

                palpaySucceededResultProcess(result);
            } else if (vTypeTrustlyAuth.equals(result.optString(kType))) {
                // The Trustly reply carries the page to open in its "url" field; nothing else is
                // cleared or tracked on this path.
                TrustlyPayActivity.show(this, result.optString("url"));
            } else {
                // Holiday card orders bypass the normal cart cleanup: the card cache is cleared,
                // the order is recorded as a holiday card entry so _startOrderConfirmActivity
                // later picks the holiday card confirmation, and the flow ends here.
                if (checkout == ProductCheckoutManager.CHECKOUT.HOLIDAY_CARD) {
                    MDCardCacheManager.clearCardItems();
                    MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3);
                    PersistData.instance().putBoolean("holidaycard_notice", false);
                    // getJSONObject throws when orderInfo is missing; the outer catch then logs it
                    // and no screen opens.
                    JSONObject oi = result.getJSONObject("orderInfo");
                    if (!oi.isNull("orderID")) {
                        oi.getString("orderID");
                        // Switching product here makes later routing treat this checkout as a
                        // holiday card upsell.
                        product = ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_CARD;
                        MDHolidayCardSummary cs = new MDHolidayCardSummary();
                        MDHolidayCardSummary.convertPayResponseToOrderInfo(result, cs);
                        CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                        info.setResult(result.toString());
                        info.setPaymethod("cc");
                        info.setHolidayCard(true);
                        info.setHolidayCardSummary(cs);
                        CartManager.getInstance().addOrderInfo(info);
                    }

                    MyDealsSDKManager.getInstance().removeMyDealsItem(MyDealsSDKManager.getInstance().getProductInfo());
                    MyDealsSDKManager.getInstance().setMyDealsPOUrl(result.optString("order_confirm_my_deals_drawer_po"));
                    // MyDeals is shown only when it is enabled and the server asked for it after a
                    // declined post-purchase upsell; otherwise the subclass confirmation opens.
                    if (MyDealsSDKManager.getInstance().isMyDealsEnable() && UpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                        MDUpsellManager.getInstance().setShowMyDealsOverlay(false);
                        gotoMyDealsPage();
                    } else {
                        startOrderConfirmActivity(result, "CC");
                    }

                    _isPaypalPage = false;
                    prograssDlgDismiss();
                    return;
                } else if (checkout == ProductCheckoutManager.CHECKOUT.SELF_INK_STAMP) {
                    MDSelfInkCacheManager.clearCardItems();
                    MDSelfInkCacheManager.getInstance().setLastClicked(MDSelfInkTemplateManager.getHolidayId(), 3);
                    JSONObject oi = result.getJSONObject("orderInfo");
                    if (!oi.isNull("orderID")) {
                        oi.getString("orderID");
                        product = ProductCheckoutManager.PRODUCT.UPSELL_STAMP;
                        MDSelfInkStampActivity.getComeFrom();
                        MDSelfInkStampSummary cs = new MDSelfInkStampSummary();
                        MDSelfInkStampSummary.convertPayResponseToOrderInfo(result, cs);
                        CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                        info.setResult(result.toString());
                        info.setPaymethod("cc");
                        info.setSelfInkingStamp(true);
                        info.setInkStampSummary(cs);
                        CartManager.getInstance().addOrderInfo(info);
                    }

                    MyDealsSDKManager.getInstance().removeMyDealsItem(MyDealsSDKManager.getInstance().getProductInfo());
                    MyDealsSDKManager.getInstance().setMyDealsPOUrl(result.optString("order_confirm_my_deals_drawer_po"));
                    if (MyDealsSDKManager.getInstance().isMyDealsEnable() && UpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                        gotoMyDealsPage();
                    } else {
                        startOrderConfirmActivity(result, "CC");
                    }

                    _isPaypalPage = false;
                    prograssDlgDismiss();

                    return;
                }

                String orderIds = "";
                // The cart change is tracked as a purchase against the current cart GUID before
                // clearCart may refresh that GUID.
                MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED);

                // clearCart returns true only for a normal-cart duplicate order with no matching
                // books, after it has already dismissed the dialog and started a replay, so
                // nothing else may run.
                if (clearCart(result)) {
                    return;
                }

                ShoppingCartActivity.clearCardInfo(true);
                PBCart.getInstance().clearUTM();

                _orderinfo.promo = PBCart.getInstance().getPromoCode().getCode();

                JSONObject customer = result.optJSONObject("customerInfo");
                Account.updateDirectly(customer);
                // The pay reply overwrites _orderinfo here, before tracking and the confirmation
                // intents read it.
                setupOrderInfoViaPayResponse(result);

                JSONObject orderInfo = result.optJSONObject("orderInfo");
                if (orderInfo != null && !orderInfo.isNull("orderID")) {
                    orderIds = orderInfo.getString("orderID");

                    // For upsell products, the upsell's MyDeals item is removed once the order has
                    // an id.
                    if (product != ProductCheckoutManager.PRODUCT.NORMAL_CART) {
                        UpsellManager.getInstance().removeMyDealsItem(UpsellManager.getInstance().getProductInfo());
                    }

                    CartSummary cartSummary = new CartSummary();
                    CartSummary.convertResponseToOrderInfo(result, cartSummary);
                    CartManager.LastNormalCartOrderInfo info = new CartManager.LastNormalCartOrderInfo();
                    info.setResult(result.toString());
                    info.setPaymethod("cc");
                    info.setOrderinfo(cartSummary);
                    CartManager.getInstance().addOrderInfo(info);

                    // Checkout is marked as no longer clicked only when the reply carried an order
                    // id, together with the tracking call.
                    PBCart.setCheckoutClicked(false);
                    TrackerHelper.sendoutEcommerceTracking(BasePaymentActivity.this, _orderinfo, orderIds, product, _isTestCard, isFirstOrder, paymentMethod);
                }

                GCMSourceManager.getInstance().removeGCMSourceInfo();
                PromoCodeStrategy.RemovePromoAfterPayment();

                // Routing: any non-empty status (UPSOLD, NOT_COMPLETE_UPSELL or other) opens the
                // confirmation. With an empty status, a non-normal product not proceeded as a new
                // order goes to the confirmation for hardcover upgrades and to processUpsellReplay
                // for the rest; otherwise the confirmation opens unless Klarna succeeded. Example:
                // status "", product UPSELL_MORE_BOOKS, flag false gives processUpsellReplay and
                // an early return. A reply without orderInfo opens nothing here.
                if (orderInfo != null) {
                    String status = orderInfo.optString("status");
                    if (status != null && status.equalsIgnoreCase("UPSOLD"))
                        gotoDesiredPageAfterPaid(result, "CC");
                    else if (status != null && status.equalsIgnoreCase("NOT_COMPLETE_UPSELL"))
                        gotoDesiredPageAfterPaid(result, "CC");
                    else if (status != null && status.length() != 0) {
                        gotoDesiredPageAfterPaid(result, "CC");
                    } else if ((isUpsellProceededAsNewOrder == false) && product != ProductCheckoutManager.PRODUCT.NORMAL_CART) {
                        _isPaypalPage = false;
                        if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
                                product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
                                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
                                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                            gotoDesiredPageAfterPaid(result, "CC");
                        } else {
                            processUpsellReplay();
                            // Returning here skips the cleanup below, including the timer cancel
                            // and the dialog dismissal, leaving both to the replay path.
                            return;
                        }
                    } else if (_isKlarnaSucceeded == false) {
                        gotoDesiredPageAfterPaid(result, "CC");
                    }
                }

                _isPaypalPage = false;

                // Post-payment refreshes: device registration and promo fetch, the premade book
                // list, and cancelling the upsell timer.
                PurpleRainApp.deviceRegisterAndGetPromo();

                PremadeBooksHelper.getInstance().queryPremadeBooksList(null, true);
                UpsellTimerHelper.getInstance().cancelTimer();

                try {
                    // Sends the foil text purchase event once for any cart book with a foil text
                    // cover; failures here are logged and do not stop the rest of the cleanup.
                    ArrayList<String> bookIds = (ArrayList<String>) PBCart.getInstance().getBookIds();
                    for (String bookId : bookIds) {
                        WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(bookId);
                        if (photoBook != null && photoBook.isFoilTextCover()) {
                            AmplitudeValueHelper.sendEventOnce("Template.FoilText.Purchased");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.sendExceptionToGA(e);
                }

                // Marks the app as being in the post-purchase upsell phase for code that reads
                // this static flag.
                UpsellManager.isDuringPCU = true;
                prograssDlgDismiss();
                if (SelfServiceCart.INSTANCE.isSelfService()) {
                    SelfServiceCart.INSTANCE.deleteCurrentOrderBook();
                }

            }
        } catch (Exception e) {
            // Any exception, for example from a missing required JSON field, is logged with the
            // client id and ends the handling; no screen opens and the dialog may stay visible.
            e.printStackTrace();
            MyLog.sendExceptionToGA(e, Preference.getClientID() + " processSucceededResult");
        }
    }

    /**
     * Does work only for NORMAL_CART: cached order info and last book items are cleared, ordered
     * books are hidden, and persistent cart items, the cart GUID and the promo code are wiped.
     * Returns true only when the server flagged a duplicate order for a non-self-service cart and
     * none of the cart's books matched the reply, in which case the cart gets a new GUID and the
     * normal payment is replayed.
     */
    private boolean clearCart(JSONObject result) {
        if (product == ProductCheckoutManager.PRODUCT.NORMAL_CART) {
            try {
                CartManager.getInstance().clearCachedOrderInfo();
                PBCart.getInstance().removeLastBookItemsForNormalOrder();
                PBCart.getInstance().removeLastBookItemsForHolidayGifting();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing duplicateOrder flag counts as not duplicate.
            boolean isDuplicate = result.optBoolean("duplicateOrder", false);
            if (isDuplicate && !SelfServiceCart.INSTANCE.isSelfService()) {

                try {
                    ArrayList<String> duplicateBookIds = getDuplicateBookIds(result);
                    if (duplicateBookIds != null && duplicateBookIds.size() > 0) {
                        for (int i = 0; i < duplicateBookIds.size(); i++) {
                            // retry hiding each duplicated book a few times
                            int nRetryCount = 3;
                            boolean bHidePhotoBook = false;
                            while (true) {
                                try {
                                    bHidePhotoBook = WDPhotoBookManager.getInstance().hidePhotoBook(duplicateBookIds.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!bHidePhotoBook && nRetryCount > 0) {
                                    nRetryCount--;
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        // A duplicate with no overlapping books is tracked as a duplicate cart
                        // change, then the cart gets a new GUID so the replayed payment is sent as
                        // a different cart.
                        MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(),
                                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_DUPLICATED);
                        PBCart.getInstance().refreshCartGUID();
                        prograssDlgDismiss();
                        processNormalPayReplay();
                        return true;
                    }

                } catch (Exception e) {
                    // If reading the duplicate IDs fails, the exception is printed and the
                    // persistent cart state below is still cleared, with false returned.
                    e.printStackTrace();
                }
            } else {
                try {
                    // A normal, non-duplicate order hides every ordered book in one call rather
                    // than per book.
                    PBCart.getInstance().hideAllOrderedBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                PBCart.getInstance().clearPersistentBookItems();
                PBCart.getInstance().clearPersistCartGUID();
                PBCart.getInstance().getPromoCode().setCode("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both branches forward to startOrderConfirmActivity with the same arguments, so the product
     * value does not change the destination here.
     */
    private void gotoDesiredPageAfterPaid(JSONObject result, String paymethod) {
        if (product == ProductCheckoutManager.PRODUCT.NORMAL_CART) {
            startOrderConfirmActivity(result, paymethod);
        } else {
            startOrderConfirmActivity(result, paymethod);
        }
    }

    /**
     * 直接jumpToMydeals 或 显示drawer overlay
     */
    public final void gotoMyDealsPage() {
        if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow())
            MyDealsHelper.getInstance().jumpToMyDeals(this);
        else {
            MyDealsHelper.getInstance().gotoMyDeals(this);
        }
    }

    /**
     * Called when no reply arrived: the user sees the network error toast, the failure is tracked,
     * the subclass hook runs, and the dialog is dismissed last.
     */
    @Override
    public void processNullResult() {
        SafeToast.makeText(this, FPLocalize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT), Toast.LENGTH_LONG).show();
        AmplitudeValueHelper.checkOutPaymentFailure(AmplitudeValueHelper.getOrder(_orderinfo, null));
        processNullError();
        prograssDlgDismiss();
    }

    /**
     * Order matters: the up arrow is restored, an external authorisation page is left, and the
     * dialog is closed before any error dialog appears. Error 23 shows the chargeback dialog
     * instead of the generic one. The free count from customerInfo is applied, then error 11
     * resets uploads, 12 calls the merchant hook and 24 moves existing books back to the basket.
     * Example: error 24 makes showErrorDlg return at once, and processBookExistError then reopens
     * the basket.
     */
    @Override
    public void processFailedResult(JSONObject result) {
        try {
            showBackButton();
            if (_isPaypalPage) {
                onBackPressed();
            }

            AmplitudeValueHelper.checkOutPaymentFailure(AmplitudeValueHelper.getOrder(_orderinfo, null));
            prograssDlgDismiss();

            // optInt with -1 as default means a non-numeric or missing error never matches 23.
            if (result.has("error") && result.optInt("error", -1) == 23) {
                processPayPalChargebackError(result);
            } else {
                showErrorDlg(result);
            }
            processFailedError();

            if (result.has("customerInfo")) {
                // getJSONObject throws if customerInfo is not an object; the catch logs it and
                // skips the error-code handling below.
                JSONObject account = result.getJSONObject("customerInfo");
                if (account != null && account.has(Account.kAccountFreeRemains))
                    Account.updateFreeCount(account.getInt(Account.kAccountFreeRemains));
            }

            if (result.has("error")) {
                // getInt throws on a non-numeric error value, so in that case none of the
                // code-specific handlers runs.
                if (11 == result.getInt("error"))
                    doClearCartItemUpdateStatus();
                else if (12 == result.getInt("error")) {
                    processMerchantError();
                } else if (24 == result.getInt("error")) {
                    processBookExistError(result);
                }
            }
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }

    }

    /**
     * Builds the chargeback dialog entirely from the reply's title, message and a buttons array
     * whose first entry labels the dismiss button and whose second labels the contact button; an
     * empty or missing entry leaves that label null.
     */
    protected void processPayPalChargebackError(JSONObject result) {
        String title = result.optString("title");
        String message = result.optString("message");
        JSONArray buttons = result.optJSONArray("buttons");

        String btnLeft = null;
        String btnRight = null;
        if (buttons != null) {
            if (!TextUtils.isEmpty(buttons.optString(0)))
                btnLeft = buttons.optString(0);

            if (!TextUtils.isEmpty(buttons.optString(1)))
                btnRight = buttons.optString(1);
        }


        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(btnLeft, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(btnRight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(BasePaymentActivity.this, FeedbackQuestionActivity.class);

                if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
                    intent.setClass(BasePaymentActivity.this, FeedbackInitScreenActivity.class);
                }
                intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
                intent.putExtra("priority", "High");
                intent.putExtra("subject", "Problem with the order");
                intent.putExtra("type", "inquiry");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);

                // The transition matches the chosen screen: slide down for live chat, fade
                // otherwise.
                if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
                    overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
                } else {
                    overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }
        }).create().show();
    }

    @Override
    public void update(Observable o, Object arg) {
        connectionStatusUpdate(o, arg);
    }


    @Override
    public void forceUpdatePrice(boolean isForce) {

    }

    @Override
    public void datePickerUpdate(int year, int month) {

    }

    public abstract void connectionStatusUpdate(Observable o, Object arg);

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * True only for a normal cart whose total is exactly zero; the float comparison means 0.0
     * gives true while 0.001 gives false.
     */
    @Override
    public boolean getZeroBalanceMode() {
        if (product == ProductCheckoutManager.PRODUCT.NORMAL_CART && _orderinfo.grandtotal == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRememberPayInformation() {
        return false;
    }


    /**
     * Called by gotoDesiredPageAfterPaid and the holiday card and stamp branches; distinct from
     * _startOrderConfirmActivity, which jumpAfterSuccessPaid uses.
     */
    public abstract void startOrderConfirmActivity(JSONObject result, String paymethod);

    /**
     * Called from pre-check handling, which always ends in a replay, and from clearCart when a
     * duplicate order matches no cart books.
     */
    public abstract void processNormalPayReplay();

    /**
     * Called when the server refuses an upsell checkout, and for non-upgrade upsell products whose
     * order came back with an empty status.
     */
    public abstract void processUpsellReplay();

    /**
     * Receives replies carrying a payment_log_id after the progress dialog has been dismissed.
     */
    public abstract void processIDEALPreCheckSucceedResult(JSONObject result, PaymentMethod paymentMethod);

    public abstract void processNullError();

    /**
     * Receives every reply whose type asks for an external authorisation step other than Trustly.
     */
    public abstract void palpaySucceededResultProcess(JSONObject result);

    public abstract void klarnaSucceededResultProcess(JSONObject result);

    /**
     * Runs after the error dialog has been requested and before the free count and error codes are
     * processed.
     */
    public abstract void processFailedError();

    /**
     * Runs for error code 12.
     */
    public abstract void processMerchantError();

    @Override
    public void processCancelPay3DSecureSucceededResult(JSONObject result) {

    }

    @Override
    public void processCancelPay3DSecureFailedResult(JSONObject result) {

    }

    /**
     * Masks all but the last four characters behind twelve fixed mask characters; %S upper-cases
     * the appended part. Example: "4111111111111111" becomes the mask plus "1111", and "ab"
     * becomes the mask plus "AB". An empty string comes back unchanged, and a null argument
     * throws.
     */
    protected String formatCCNumber(String cardNumber) {
        String ccNumber = cardNumber;
        if (!ccNumber.isEmpty()) {
            if (ccNumber.length() >= 4) {
                ccNumber = String.format("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022%S", ccNumber.substring(ccNumber.length() - 4, ccNumber.length()));
            } else
                ccNumber = String.format("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022%S", cardNumber);
        }
        return ccNumber;
    }

    /**
     * Decides the screen after a completed payment. Only a non-null reply for a normal cart is
     * checked for a post-upsell offer; every other case goes to MyDeals when MyDeals data exists
     * and to _startOrderConfirmActivity otherwise. With an offer, upsell mode is entered for the
     * order, the first product id is checked for support, and the user goes to a photo book upsell
     * screen, a MyDeals upsell or the confirmation.
     */
    protected final void jumpAfterSuccessPaid(JSONObject result, String paymethod, PaymentMethod paymentMethod) {
        if (result != null && (product == ProductCheckoutManager.PRODUCT.NORMAL_CART)) {
            UpsellManager.getInstance().setMydealsShowAfterPcuNoThanks(result);
            JSONObject postUpsell = result.optJSONObject("post_upsell");
            // An offer counts only when post_upsell has a non-null products entry; an empty array
            // still counts here and is caught by the length check below.
            boolean hasPostupsell = (postUpsell != null && postUpsell.has("products") && !postUpsell.isNull("products"));
            MyDealsSDKManager.getInstance().initMyDealsData(result);
            MyDealsSDKManager.getInstance().setOrderCompleteMsg(result.optString("order_complete_title"), result.optString("order_complete_message"));
            if (hasPostupsell) {
                JSONObject oiObj = result.optJSONObject("orderInfo");
                if (oiObj != null && !oiObj.isNull("orderID")) {
                    String orderID = oiObj.optString("orderID");
                    UpsellManager.getInstance().enterUpsellMode(orderID);
                }
                UpsellManager.getInstance().setPayAgain(postUpsell.optBoolean("pay_again"));
                // For UK and Irish users who remember card details and pay by credit card, any
                // total of at least 0.001 disables pay-again whatever the server sent. Example:
                // grandtotal 12.5 sets it to false; 0.0 keeps the server value.
                if ((FPLocalize.isUK() || FPLocalize.isIE()) && Account.getRememberForUser() && paymentMethod == PaymentMethod.CREDIT_CARD && _orderinfo != null) {
                    if (_orderinfo.grandtotal >= 0.001f) {
                        UpsellManager.getInstance().setPayAgain(false);
                    }
                }
                JSONArray products = postUpsell.optJSONArray("products");
                if (products == null || products.length() <= 0) {
                    _startOrderConfirmActivity(result, paymethod);
                } else {
                    ProductFactory.ProductInfo productInfo = null;
                    try {
                        // A factory exception is swallowed and treated like a null product, which
                        // leads to the plain confirmation.
                        productInfo = ProductFactory.getInstance().CreateProduct(products);
                    } catch (Exception e) {

                    }
                    if (productInfo == null) {
                        _startOrderConfirmActivity(result, paymethod);
                    } else {
                        String postUpsellProductId = products.optString(0);
                        if (!UpsellManager.getInstance().isSupportedUpsells(postUpsellProductId)) {
                            // For an unsupported first product, the server is told the upsell is
                            // skipped; the progress dialog is shown during that request and the
                            // confirmation opens once its response arrives.
                            UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(new UpsellManager.INoUpsellRequestListener() {
                                @Override
                                public void preExecute() {
                                    processPreExecute();
                                }

                                @Override
                                public void afterExecute(JSONObject response) {
                                    prograssDlgDismiss();
                                    _startOrderConfirmActivity(result, paymethod);
                                }
                            });
                        } else {
                            String backgroundUrl = null;
                            String bannerUrl = postUpsell.optString("banner");
                            // Picks image variants by device shape, replacing the "%@" placeholder
                            // in the banner URL with a suffix. Example: banner "top%@.png" on a
                            // PAD_3x4 device becomes "top_ipad.png" and background_ipad is used.
                            // Large hardcover upgrades also have a PHONE_1x2 variant; other
                            // upsells use the plain background and drop the placeholder.
                            if (UpsellManager.getInstance().isSupportedPBUpsells(postUpsellProductId)) {
                                if (productInfo.getType() == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                                        || productInfo.getType() == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                                    if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                                        backgroundUrl = postUpsell.optString("background_ipad");
                                        if (bannerUrl.contains("%@"))
                                            bannerUrl = bannerUrl.replace("%@", "_ipad");
                                    } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                                        backgroundUrl = postUpsell.optString("background_aspect_ratio_2");
                                        if (bannerUrl.contains("%@"))
                                            bannerUrl = bannerUrl.replace("%@", "_aspect_ratio_2");
                                    } else {
                                        backgroundUrl = postUpsell.optString("background");
                                        if (bannerUrl.contains("%@"))
                                            bannerUrl = bannerUrl.replace("%@", "");
                                    }
                                } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                                    backgroundUrl = postUpsell.optString("background_ipad");
                                    if (bannerUrl.contains("%@"))
                                        bannerUrl = bannerUrl.replace("%@", "_ipad");
                                } else {
                                    backgroundUrl = postUpsell.optString("background");
                                    if (bannerUrl.contains("%@"))
                                        bannerUrl = bannerUrl.replace("%@", "");
                                }
                                productInfo.setBannerUrl(bannerUrl);
                                productInfo.setBackgroundUrl(backgroundUrl);
                                // The product is stored in UpsellManager before the upsell screen
                                // opens, so that screen can read it.
                                UpsellManager.getInstance().setProduct(productInfo.getType(), productInfo);
                                goPBPcu(result, paymentMethod, productInfo.getType());
                            } else {
                                MyDealsHelper.getInstance().gotoUpsell(this, result);
                            }
                        }
                    }
                }
            } else {
                if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                    gotoMyDealsPage();
                } else {
                    _startOrderConfirmActivity(result, paymethod);
                }
            }
        } else {
            if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                gotoMyDealsPage();
            } else {
                _startOrderConfirmActivity(result, paymethod);
            }
        }

    }

    /**
     * Opens the post-purchase upsell screen matching the product type, passing the raw reply,
     * order id, order summary, shipping method, payment method and product type. PayMethod is put
     * here as a PaymentMethod value, while the confirmation intents use a String. Other product
     * types set no target class; any exception, including one from startActivity, is only logged.
     */
    protected void goPBPcu(JSONObject result, PaymentMethod paymethod, ProductCheckoutManager.PRODUCT productType) {
        try {
            String orderId = null;
            JSONObject oiObj = result.optJSONObject("orderInfo");
            if (oiObj != null) {
                // The order id extra stays null when orderInfo is missing or its orderID is null.
                if (!oiObj.isNull("orderID")) {
                    orderId = oiObj.optString("orderID");
                }
            }
            String shippingMethod = CartManager.getInstance().getShippingMethod();
            Intent intent = new Intent();
            intent.putExtra("orderInfo", result.toString());
            intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
            intent.putExtra("OrderSummary", _orderinfo);
            intent.putExtra("ShippingMethod", shippingMethod);
            intent.putExtra("PayMethod", paymethod);
            intent.putExtra(INTENT_PARAM_PRODUCT, productType);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (productType == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS
                    || productType == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                intent.setClass(this, WDPhotoBookPCUActivity.class);
            } else if (productType == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
                    productType == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE) {
                intent.setClass(this, WDSmallHardUpsellActivity.class);
            } else if (productType == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                    || productType == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                intent.setClass(this, WDLargeHardUpsellActivity.class);
            } else if (productType == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING
                    || productType == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
                intent.setClass(this, WDHolidayGiftingPCUActivity.class);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } catch (Exception e) {
            com.zalrolix.wrenda.tools.MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Chooses the confirmation screen from the first entry of CartManager's order info list: a
     * holiday card entry opens the holiday card confirmation, a stamp entry opens the stamp
     * confirmation, and anything else, including an empty list, opens OrderConfirmActivity.
     */
    protected void _startOrderConfirmActivity(JSONObject result, String paymethod) {
        try {
            LinkedList<CartManager.LastNormalCartOrderInfo> orderInfoList = CartManager.getInstance().getOrderInfoList();
            CartManager.LastNormalCartOrderInfo info = null;
            if (orderInfoList != null && orderInfoList.size() > 0) {
                info = orderInfoList.get(0);
            }
            if (info != null && info.isHolidayCard()) {
                _startHolidayCardOrderConfirmActivity(result.toString());
                return;
            }
            if (info != null && info.isSelfInkingStamp()) {
                startSelfInkingOrderConfirmActivity(result.toString());
                return;
            }
            String shippingMethod = CartManager.getInstance().getShippingMethod();
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra("orderInfo", result.toString());
            intent.putExtra("OrderSummary", _orderinfo);
            intent.putExtra("ShippingMethod", shippingMethod);
            intent.putExtra("PayMethod", paymethod);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } catch (Exception e) {
            com.zalrolix.wrenda.tools.MyLog.sendExceptionToGA(e);
        }

    }

    protected void _startHolidayCardOrderConfirmActivity(String result) {
        try {
            Intent intent = new Intent(this, PBHolidayCardOrderConfirmActivity.class);
            intent.putExtra("orderInfo", result);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } catch (Exception e) {
            com.zalrolix.wrenda.tools.MyLog.sendExceptionToGA(e);
        }
    }

    protected void startSelfInkingOrderConfirmActivity(String result) {
        PBSelfInkStampOrderConfirmActivity.actionStart(this, result);
    }

    /**
     * Fills the shared _orderinfo in place from the pay reply.
     */
    protected void setupOrderInfoViaPayResponse(JSONObject result) {
        CartSummary.convertResponseToOrderInfo(result, _orderinfo);
    }

    /**
     * Handles error 11: upload state is cleared on each cart book, both upload controllers are
     * reset, then the upload progress screen opens so the books are uploaded again.
     */
    protected void doClearCartItemUpdateStatus() {
        clearCartItemUploadStatus();

        FBYUploadController.sharedController().RestFBYUploadController();
        FBYSelfServiceUploadController.sharedController().RestFBYUploadController();
        Intent intent = new Intent();
        intent.setClass(this, FBYUploadingProgressActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }

    /**
     * Clears item upload status on each cart book known to WDPhotoBookManager; a failure stops the
     * loop and is only logged.
     */
    protected void clearCartItemUploadStatus() {
        try {
            ArrayList<String> bookIds = (ArrayList<String>) PBCart.getInstance().getBookIds();
            for (String bookId : bookIds) {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookId);
                if (photoBook != null) {
                    photoBook.clearItemUploadStatus(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(e.toString());
        }
    }

    /**
     * The reference is cleared only after a visible dialog is dismissed; a dialog that is not
     * showing stays referenced and is reused by the next pre-execute call.
     */
    protected void prograssDlgDismiss() {
        try {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
                dlgProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error 24 is left to processBookExistError, so no dialog is shown for it. The title falls
     * back to the payment failed text, while the message is required: getString throws when it is
     * missing and the catch logs it without showing anything.
     */
    protected void showErrorDlg(final JSONObject result) {
        try {
            if (result.has("error") && 24 == result.getInt("error")) {
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            String title = result.optString("title");

            alertDialogBuilder.setTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.DLG_TITLE_PAYMENT_FAILED));
            alertDialogBuilder.setMessage(result.getString("message")).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Error 10 resets the developer preferences and closes the payment screen once
                    // the user confirms.
                    if (result.has("error") && 10 == result.optInt("error")) {
                        DeveloperPreferences.update(null);
                        finish();// force close the payment screen
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        } catch (Exception e) {
            com.zalrolix.wrenda.tools.MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Every path ends in processNormalPayReplay, including a null reply; the only other effect is
     * clearing the A/B experiment timeout when the offer has products and a non-null "ab" entry.
     */
    protected void checkPreCheckoutResponse(JSONObject result) {
        if (result == null) {
            processNormalPayReplay();
            return;
        }
        JSONObject postUpsell = result.optJSONObject("post_upsell");
        JSONArray products = null;
        if (postUpsell != null) {
            products = postUpsell.optJSONArray("products");
        }
        if (products == null || products.length() <= 0) {
            processNormalPayReplay();
        } else {
            if (postUpsell.has("ab") && !postUpsell.isNull("ab")) {
                AorBTestHelper.setIsExperimentTimeout(false);
                processNormalPayReplay();
            } else {
                processNormalPayReplay();
            }
        }
    }

    /**
     * Handles error 24: each listed book is copied into a new current book that keeps its print
     * type and quantity, and the original is hidden and removed from the cart. The basket then
     * opens on top of the back stack. A missing book item throws inside the loop, and the catch
     * skips both the navigation and finish.
     */
    protected void processBookExistError(JSONObject result) {
        try {
            JSONArray exist_books = result.optJSONArray("exist_books");
            if (exist_books != null) {
                for (int i = 0; i < exist_books.length(); i++) {
                    String bookUUID = exist_books.optString(i);
                    if (bookUUID != null && !TextUtils.isEmpty(bookUUID)) {
                        WDPhotoBook currentPhotoBook = WDPhotoBookManager.getInstance().copyPhotoBook(bookUUID);
                        WDPhotoBookManager.getInstance().setCurrentPhotoBook(currentPhotoBook);
                        PBCart.BookItem bookItem = PBCart.getInstance().getBookItem(bookUUID);
                        PBCart.getInstance().setPhotoBookSizeAndCount(currentPhotoBook.getUUID(), bookItem.getPrintType(), bookItem.getQuantity());
                        WDPhotoBookManager.getInstance().hidePhotoBook(bookUUID);
                        PBCart.getInstance().deletePhotoBook(bookUUID);
                    }
                }
                // The basket opens only when exist_books is present; finish runs either way.
                Intent nextIntent = new Intent(this, WDShoppingBasketActivity.class);
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nextIntent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Called when an upsell price check says the upsell may go ahead; empty here.
     */
    protected void setupShoppingCartItems(JSONObject response) {

    }

    /**
     * Reacts to the upsell timer broadcast by cancelling the order, but only for hardcover upgrade
     * products; the receiver is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mTimerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
                    product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
                    product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
                    product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                cancelOrder();
            }
        }
    };

    /**
     * Called when the upsell timer has run out for a hardcover upgrade; empty here.
     */
    protected void cancelOrder() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE) {
            // The receiver is not registered while paused, so a timer that ran out in the meantime
            // is caught by this check on return.
            if (UpsellTimerHelper.getInstance().isTimeIsArrived()) {
                cancelOrder();
            }
        }
        UpsellTimerHelper.registerTimerReceiver(this, mTimerReceiver);
        // The promo code long-press is armed only when the MyDeals upsell came from a deep link or
        // the drawer.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) ||
                MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())){
            setupPromoCodeField();
        }
    }

    /**
     * True only when the developer promo code toggle is on and the upsell came from a deep link or
     * the drawer.
     */
    protected boolean getShallShowPromoCode() {
        return DeveloperPreferences.getPCUTogglePromoCode() &&
                (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())
                || MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()));
    }

    /**
     * setupPromoCodeField does nothing while this is null.
     */
    protected ViewGroup mContainerPromoCode = null;

    /**
     * Arms a five-second long-press on the toolbar subtitle; it needs a BaseActivity, a non-null
     * promo container, the toolbar and the subtitle view.
     */
    public void setupPromoCodeField() {
        if (!(this instanceof BaseActivity)) {
            return;
        }
        if (mContainerPromoCode != null) {
            Toolbar toolbar = getmToolbar();
            if (toolbar != null) {
                TextView homeSubtitle = (TextView) toolbar.findViewById(R.id.home_subtitle);
                if (homeSubtitle != null) {
                    setLongClick(handler, homeSubtitle, 5 * 1000, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The dialog opens only when the developer toggle is off and the
                            // upsell came from the drawer, the opposite toggle state from
                            // getShallShowPromoCode.
                            if (!DeveloperPreferences.getPCUTogglePromoCode() &&
                                    MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())
                            ) {
                                showPromoCodeDialog();
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Created together with the activity, so its delayed runnables run on the thread that
     * constructed it.
     */
    private final Handler handler = new Handler();

    /**
     * Passes the order summary, this activity as the price update callback, and whether
     * CartManager holds a promo code that is non-blank after trimming. Example: a code of "  "
     * trims to empty and gives false.
     */
    public void showPromoCodeDialog() {

        PromoCodeDialog newFragment = new PromoCodeDialog();
        newFragment.m_iforceUpdate = this;
        Bundle args = new Bundle();
        args.putSerializable("OrderSummary", _orderinfo);
        BaseCart.PromoCode currentPromo = CartManager.getInstance().getPromoCode();
        boolean hasPromoCode = false;
        if (currentPromo != null) {
            String promo = currentPromo.getCode();
            promo = promo.trim();
            if (!promo.isEmpty()) {
                hasPromoCode = true;
            }
        }
        args.putBoolean("hasPromoCode", hasPromoCode);
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "PromoCodeDialog");
    }

    /**
     * Replaces the view's touch handling with a long press of any length: a touch down posts the
     * callback after millis, and lifting the finger cancels it. Returning true consumes every
     * event, so the view's own click handling does not run.
     */
    private void setLongClick(Handler handler, View v, long millis, View.OnLongClickListener listener) {
        v.setOnTouchListener(new View.OnTouchListener() {
            private int mLastMotionX;
            private int mLastMotionY;
            int TOUCH_MAX = 50;
            private Runnable r = () -> {
                if (listener != null) {
                    listener.onLongClick(v);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(r);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(r);
                        mLastMotionX = curX;
                        mLastMotionY = curY;
                        handler.postDelayed(r, millis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving more than 50 pixels on either axis cancels the pending press.
                        // Example: down at (10, 10), move to (70, 10): dx is 60, so the callback
                        // is removed.
                        if (Math.abs(mLastMotionX - curX) > TOUCH_MAX || Math.abs(mLastMotionY - curY) > TOUCH_MAX) {
                            handler.removeCallbacks(r);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume; broadcasts sent while paused
        // are not delivered.
        UpsellTimerHelper.unregisterTimerReceiver(this, mTimerReceiver);
    }

    public PaymentMethod getPaymentMethod() {
        return _paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod method) {
        _paymentMethod = method;
    }
}
