/*
 * Runs the payment step of an upsell purchase: it asks the server for a price, pays by card or
 * Braintree, and can optionally route the payment through 3D Secure verification before updating
 * the cart. onCreate reads the product, order id and payment method from the intent and builds the
 * Braintree helper. processCheckout or handleDiffLocaleUpdateCart then records the starting
 * checkout in selectedCheckout. Each either pays directly or calls process3DSecure, which may
 * fetch a fresh nonce and hands verification to the helper. The helper reports back through
 * onPaymentMethodNonceCreated, onError or onCancel. Server replies arrive through afterExecute and
 * processFailedResult, which lead to order confirmation, MyDeals, an error dialog or the full
 * payment page.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PaymentMethodNonce;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.braintreepayments.BraintreeClientCallback;
import com.zalrolix.pay.braintreepayments.BraintreePayHelper;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.BasePaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.math.BigDecimal;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Besides the Braintree callbacks, the class implements the checkout factory's result hooks, so
 * every payByCreditCard or payByBrainTree call started here reports back to this same instance.
 */
public abstract class BaseUpsellPaymentActivity extends BasePaymentActivity implements UpsellManager.INoUpsellRequestListener, BraintreePayListener {
    /**
     * A boolean intent extra that onCreate copies into _isFromMyDeals; it defaults to false when
     * absent.
     */
    public static final String INTENT_PARAM_FROM_MYDEALS = "INTENT_PARAM_FROM_MYDEALS";

    /**
     * Set only by requestOrderInfo, so it shows whether the last price request was a pay-again
     * check.
     */
    protected boolean               isPayAgainCheck    = false;
    protected boolean               _isFromMyDeals     = false;

    /**
     * Snapshot of checkout taken when a payment flow starts. updateCart_3DS, updateCart_Old and
     * updateCartWithNonce overwrite checkout with UPDATE_CART, so the Braintree callbacks read
     * this field to know which flow began the payment.
     */
    protected ProductCheckoutManager.CHECKOUT selectedCheckout;
    private BraintreePayHelper braintreePayHelper;
    /**
     * True only between the 3D Secure lookup completing and the next nonce or error callback;
     * onError uses it to decide whether to fall back to a cart update.
     */
    protected boolean isIn3DSecureProcess = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The price-request checkout is the default; a value saved in the instance state replaces
        // it further down.
        checkout = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE;
        product = UpsellManager.getInstance().getProduct();
        try {
            Intent intent = getIntent();
            _isFromMyDeals = intent.getBooleanExtra(INTENT_PARAM_FROM_MYDEALS, false);
            // This local variable shadows the field, and it replaces the product from
            // UpsellManager only when the intent actually carries one.
            ProductCheckoutManager.PRODUCT product = (ProductCheckoutManager.PRODUCT) getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (product != null) {
                this.product = product;
            }
            originalId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            _paymentMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // when the activity is re-created automatically after destroy by system
        if (icicle != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if(icicle.containsKey("INTENT_PARAM_CHECKOUT_WAY")){
                // Restores the checkout written by onSaveInstanceState under the same key, so a
                // re-created activity resumes the same step, for example UPDATE_CART rather than
                // the default UPSELL_ASK_PRICE.
                checkout = (ProductCheckoutManager.CHECKOUT) icicle.getSerializable("INTENT_PARAM_CHECKOUT_WAY");
            }
        }

        // Must run in onCreate, because onResume and onActivityResult call the helper without a
        // null check.
        initBraintreePayHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Browser-switch results and device data both need a ready BraintreeClient, so both steps
        // wait for the helper's asynchronous callback.
        braintreePayHelper.getBraintreeClient(new BraintreeClientCallback() {
            @Override
            public void onResult(BraintreeClient braintreeClient) {

                braintreePayHelper.handleBrowserSwitchResultMethod();

                BrainTreeDeviceDataUtil.getDeviceDataCustom(braintreeClient);

            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super so the helper sees every result, including the request code 1001
        // returned by the shopping basket page.
        braintreePayHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void initBraintreePayHelper(){
        //-0 初始化BrainTreePayHelper
        braintreePayHelper = new BraintreePayHelper(this, this);
    }

    //--------------------------------BraintreePayListener start-------------------------------------------------------------
    //-0 得到nonce后触发服务器支付

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce nonce) {
        // Cleared first so that a later onError is not taken as a failure inside 3D Secure.
        isIn3DSecureProcess = false;
        // A null selectedCheckout means no payment flow started here, so the callback only hides
        // the progress dialog.
        if(null == selectedCheckout){
            prograssDlgDismiss();
            return;
        }
        if (selectedCheckout == ProductCheckoutManager.CHECKOUT.UPDATE_CART) {
            updateCartWithNonce(UpsellManager.getInstance().getServerNonce(), nonce.getString(), UpsellManager.getInstance().getFirstExpiredNonceSinceLastSuccessPayment(), nonce);
        } else if (selectedCheckout == ProductCheckoutManager.CHECKOUT.UPSELL) {
            formatCCNumber(Account.getCCNumber());
            // TextUtils.isEmpty also treats null as empty. So with a null server nonce the call
            // passes "" and pays only with the client nonce.
            boolean isUsingClientNonce = TextUtils.isEmpty(UpsellManager.getInstance().getServerNonce());
            ProductCheckoutManager.getCheckoutFactory(selectedCheckout).payByBrainTree(this,
                    isUsingClientNonce ? "" : UpsellManager.getInstance().getServerNonce(), nonce.getString(),
                    UpsellManager.getInstance().getFirstExpiredNonceSinceLastSuccessPayment(), Account.getRechargeAgreementId(),
                    false, originalId, nonce, product, _paymentMethod, isRememberPayInformation(), true);
        }
    }

    @Override
    public void onError(Exception error) {
        prograssDlgDismiss();
        // In the US locale, the flag is reset and nothing else happens: no cart update follows the
        // error.
        if (FPLocalize.isUS()) {
            isIn3DSecureProcess = false;
            return;
        }
        //-0 3D Secure 过程中出错，不带客户端nonce更新购物车
        if (isIn3DSecureProcess) {
            isIn3DSecureProcess = false;

            updateCartWithNonce(UpsellManager.getInstance().getServerNonce(), "", "", null);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        prograssDlgDismiss();
    }
    //--------------------------------BraintreePayListener end-------------------------------------------------------------

    public final void handleDiffLocaleUpdateCart() {
        // Recorded before branching so that the nonce callback sends the result down the
        // cart-update path.
        selectedCheckout = checkout;
        boolean _is3Dsecure = UpsellManager.getInstance().isCardIsSecured();
        // The check passes when the grand total is 0.001 or more. For example, a total of 0 gives
        // 0 < 0.001, which is true, and the negation turns it false, so the code calls
        // updateCart_Old(true) with no 3D Secure.
        if (DeveloperPreferences.is3DSEnabled() && _is3Dsecure && !(_orderinfo.grandtotal < 0.001F)) { //-1 订单总价为0元，则不走3D Secure流程
            process3DSecure(UpsellManager.getInstance().getServerNonce());
        } else {
            updateCart_Old(true);
        }
    }

    protected void processCheckout() {
        selectedCheckout = checkout;
        // For example, a grand total of 0.0005 fails is3DSSupport, so the card path runs with the
        // masked card number, or "" when formatCCNumber returns null.
        if (!is3DSSupport()) {
            String maskedCreditCard = formatCCNumber(Account.getCCNumber());
            ProductCheckoutManager.getCheckoutFactory(checkout).payByCreditCard(this,
                    "cc",
                    null==maskedCreditCard ? "" : maskedCreditCard, "", "", Account.getRememberForUser(),
                    false, originalId, false, product, false);
        } else {
            //-5 3DS Secure流程
            process3DSecure(UpsellManager.getInstance().getServerNonce());
        }
    }

    //-1 满足3D Secure条件
    protected boolean is3DSSupport() {
        // All three conditions must hold: the developer switch, a secured card, and a total
        // strictly above 0.001.
        return DeveloperPreferences.is3DSEnabled() && UpsellManager.getInstance().isCardIsSecured() && _orderinfo.grandtotal > 0.001F;
    }

    public void getNonceFromServer() {
        // A transform id is needed to ask for a new 3D Secure nonce. Without one, the code pays at
        // once with the stored server nonce and an empty client nonce, using the flow recorded in
        // selectedCheckout.
        if (!TextUtils.isEmpty(UpsellManager.getInstance().getTransformId())) {
            PhotoBookAPI.getsInstance().getNonceFromServer(Account.getRechargeAgreementId(), new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    // processCommonCreditError treats a null result as the generic network payment
                    // error.
                    if (null == result) {
                        processCommonCreditError(result);
                        return;
                    }

                    String nonce = result.optString("3ds_nonce", "");
                    boolean nonceIsAvailable = result.optBoolean("3ds_nonce_available", false);
                    // When the server marks the nonce as unavailable, the code skips 3D Secure and
                    // does a plain cart update. A missing flag counts as unavailable, because
                    // optBoolean defaults to false.
                    if (nonceIsAvailable) {
                        // The new nonce is stored so that later expiry checks and payments use it,
                        // not the expired one.
                        UpsellManager.getInstance().setServerNonce(nonce);
                        doProcess3DSecure(nonce);
                    } else {
                        prograssDlgDismiss();
                        updateCart_3DS();

                        PhotoBookAPI.getsInstance().track3DSecureEvent("3D Secure nonce is not available");
                    }
                }

                @Override
                public void onFailed(JSONObject result) {
                    processCommonCreditError(result);
                }
            });

        } else {
            ProductCheckoutManager.getCheckoutFactory(selectedCheckout).payByBrainTree(this,
                    UpsellManager.getInstance().getServerNonce(), "",
                    UpsellManager.getInstance().getFirstExpiredNonceSinceLastSuccessPayment(),
                    Account.getRechargeAgreementId(), false, originalId, null, product, _paymentMethod, isRememberPayInformation(), true);
        }
    }

    //-0 无可用Nonce，走更新流程
    public final void updateCart_3DS() {
        // Changes checkout to UPDATE_CART, so the factory's result hooks and onSaveInstanceState
        // see the update step from here on.
        checkout = ProductCheckoutManager.CHECKOUT.UPDATE_CART;
        ProductCheckoutManager.getCheckoutFactory(checkout).payByBrainTree(this,
                UpsellManager.getInstance().getServerNonce(), "",
                UpsellManager.getInstance().getFirstExpiredNonceSinceLastSuccessPayment(),
                Account.getRechargeAgreementId(), false, originalId, null, product, _paymentMethod, isRememberPayInformation(), true);
    }

    /**
     * The card-based cart update. reportUseOldVersion is passed through as the last factory
     * argument; handleDiffLocaleUpdateCart passes true.
     */
    public final void updateCart_Old(boolean reportUseOldVersion) {
        checkout = ProductCheckoutManager.CHECKOUT.UPDATE_CART;
        String maskedCreditCard = formatCCNumber(Account.getCCNumber());
        ProductCheckoutManager.getCheckoutFactory(checkout).payByCreditCard(this,
                "cc",
                null==maskedCreditCard ? "" : maskedCreditCard,
                "", "", Account.getRememberForUser(),
                false, originalId, false, product, reportUseOldVersion);
    }

    /**
     * The caller chooses the nonces. The success path passes the server nonce, the new client
     * nonce and the first expired nonce, while the error path passes empty strings and a null
     * nonce object.
     */
    public final void updateCartWithNonce(String serverNonce, String clientNonce, String expiredNonce, PaymentMethodNonce nonce) {
        checkout = ProductCheckoutManager.CHECKOUT.UPDATE_CART;
        ProductCheckoutManager.getCheckoutFactory(checkout).payByBrainTree(this,
                serverNonce, clientNonce,
                expiredNonce, Account.getRechargeAgreementId(),
                false, originalId, nonce, product, _paymentMethod, isRememberPayInformation(), true);
    }

    public void process3DSecure(String nonce) {
        // The progress dialog is shown before any network request or verification. Every later
        // exit path has to dismiss it through prograssDlgDismiss.
        processPreExecute();
        boolean expired = UpsellManager.getInstance().isServerNonceExpired(nonce);
        if (expired) {
            //-1 Nonce已过期，向服务器请求新的Nonce
            getNonceFromServer();
        } else {
            // An unexpired nonce goes straight to client-side verification, with no server round
            // trip.
            doProcess3DSecure(nonce);
        }
    }

    //-1 根据Nonce走客户端3D secure
    private void doProcess3DSecure(String nonce) {
        //-2 3D参数对象
        ThreeDSecureParams params = getThreeDSecureParams(nonce);
        //-3 开始3DS流程
        braintreePayHelper.performThreeDSecureVerification(params, new ThreeDSecureCallback() {
            @Override
            public void threeDSecureLookUpComplete() {
                // Set only once the lookup is done, so onError can tell a failed challenge apart
                // from an earlier failure.
                isIn3DSecureProcess = true;
            }
        });
    }

    private ThreeDSecureParams getThreeDSecureParams(String nonce) {
        ThreeDSecureParams params = new ThreeDSecureParams();
        params.setNonce(nonce);
        params.setEmail(Account.getEmail());
        // Going through String.valueOf keeps the float's short decimal form. For example, 12.1f
        // becomes "12.1" and then BigDecimal 12.1, rather than the long binary expansion of the
        // double value.
        params.setPrice(new BigDecimal(String.valueOf(_orderinfo.grandtotal)));
        return params;
    }

    //-1 有服务器返回的message时显示该错误，否则显示通用错误提示
    private void processCommonCreditError(JSONObject result) {
        prograssDlgDismiss();
        if (null != result) {
            // optString returns "" for a missing key, so a reply without a message falls back to
            // the generic dialog.
            if (!TextUtils.isEmpty(result.optString("message"))) {
                showErrorDlg(result);
            } else {
                showCommonErrorDialog();
            }
        } else {
            showCommonErrorDialog();
        }
    }

    public void showCommonErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(FPLocalize.getString(R.string.DLG_TITLE_PAYMENT_FAILED));
            builder.setMessage(FPLocalize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT))
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so only the OK button closes the dialog.
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the key that onCreate reads back when icicle is not null.
        bundle.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkout);
    }

    public final void gotoPaymentPage() {
        // The pay-again flag is set before the full payment page opens, so that page runs in
        // pay-again mode.
        UpsellManager.getInstance().setPayAgain(true);
        Intent intent = new Intent(this, PaymentActivity.class);
        // This is the only navigation here that also passes the order summary;
        // processMerchantError opens the same page without it.
        intent.putExtra("OrderSummary", _orderinfo);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
        startActivity(intent);
    }

    public final void gotoUpsellShoppingCartPage() {
        Intent intent = new Intent(this, UpsellShoppingCartActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
        intent.putExtra("PayMethod", _paymentMethod);
        startActivity(intent);
    }

    public final void gotoUpsellShoppingBasketPage() {
        Intent intent = new Intent(this, WDShoppingBasketActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
        intent.putExtra("PayMethod", _paymentMethod);
        // Started for a result with code 1001; the result passes through onActivityResult and so
        // also reaches the Braintree helper.
        startActivityForResult(intent, 1001);
    }

    public final void requestOrderInfo(boolean isPayAgainCheck) {
        this.isPayAgainCheck = isPayAgainCheck;
        String maskedCreditCard = formatCCNumber(Account.getCCNumber());
        // The checkout is reset to the price request, so afterExecute and processFailedResult
        // handle the reply as a price response.
        checkout = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE;
        ProductCheckoutManager.getCheckoutFactory(ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE).payByCreditCard(this,
                "cc",
                null==maskedCreditCard ? "" : maskedCreditCard,
                "", "", Account.getRememberForUser(),
                false, originalId, false, product, false);
    }

    private void jumpToOrderConfirm(JSONObject result) {
        try {
            // A null reply shows only a toast; no dialog or navigation follows.
            if (result == null) {
                SafeToast.makeText(this, FPLocalize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT), Toast.LENGTH_LONG).show();
            } else {
                // getBoolean throws when "result" is missing, and that exception ends in the catch
                // below, which sends it to analytics.
                if (result.getBoolean("result")) {
                    // When MyDeals data exists, the code returns before Account.updateDirectly and
                    // order setup, so neither runs.
                    if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                        MyDealsHelper.getInstance().gotoMyDeals(this);
                        return;
                    }

                    Account.updateDirectly(result.optJSONObject("customerInfo"));
                    setupOrderInfoViaPayResponse(result);
                    startOrderConfirmActivity(result, "");
                } else if (!result.getBoolean("result")) {
                    showErrorDlg(result);
                }
            }
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    public final void processFailedError() {
    }

    @Override
    public final void processFailedResult(JSONObject result) {
        try {
            // The progress dialog is dismissed before branching, so each error path starts with it
            // hidden.
            prograssDlgDismiss();

            // Error code 23 is handled before any other step, so a reply with this code skips both
            // the free-count update and the error dialog.
            if (result.has("error") && 23 == result.optInt("error", -1)) {
                processPayPalChargebackError(result);
                return;
            }

            processFailedError();

            // The free-remains count is updated from customerInfo even for a failed payment,
            // before the error code is examined.
            if (result.has("customerInfo")) {
                JSONObject customerJson = result.getJSONObject("customerInfo");
                if (customerJson != null && customerJson.has(Account.kAccountFreeRemains)) {
                    Account.updateFreeCount(customerJson.getInt(Account.kAccountFreeRemains));
                }
            }

            if (result.has("error")) {
                int errorCode = result.getInt("error");
                // Error code 12 opens the full payment page instead of showing an error dialog.
                if (12 == errorCode) {
                    processMerchantError();
                    return;
                }
            }
            showErrorDlg(result);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    public final void processMerchantError() {
        // Works like gotoPaymentPage but without the OrderSummary extra.
        UpsellManager.getInstance().setPayAgain(true);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
        startActivity(intent);
    }

    /**
     * This and the PayPal success hook are empty and final, so upsell subclasses cannot add
     * handling for those methods.
     */
    @Override
    public final void klarnaSucceededResultProcess(JSONObject result) {

    }

    @Override
    public final void palpaySucceededResultProcess(JSONObject result) {

    }

    @Override
    public final void preExecute() {
        processPreExecute();
    }

    @Override
    public final void afterExecute(JSONObject result) {
        // Every factory call that completes lands here. The progress dialog closes before the
        // reply is routed by jumpToOrderConfirm.
        Log.d("UpsellActivity", "afterExecute");
        prograssDlgDismiss();

        jumpToOrderConfirm(result);
    }

    @Override
    public void processIDEALPreCheckSucceedResult(JSONObject result, PaymentMethod paymentMethod) {

    }

    @Override
    public void startOrderConfirmActivity(JSONObject result, String reference) {
        // The same MyDeals short-cut as in jumpToOrderConfirm, so confirmation from any caller
        // prefers MyDeals when data exists.
        if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
            MyDealsHelper.getInstance().gotoMyDeals(this);
            return;
        }

        _startOrderConfirmActivity(result, reference);
    }

    @Override
    public void processUpsellReplay() {
        reset3DSecureInfo();
        // The current checkout is captured before it is switched to NORMAL, so the hook below
        // still receives the flow that was replayed.
        ProductCheckoutManager.CHECKOUT checkout = this.checkout;
        this.checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
        isUpsellProceededAsNewOrder = true;
        UpsellManager.getInstance().setPayAgain(true);
        MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_UPSELL_SPLITORDER);
        // create new order
        PBCart.getInstance().newUpsellOrder();
        UpsellManager.getInstance().setNewOrder(true);

        processAfterUpsellReplay(checkout);
    }

    /**
     * The base version does not use the checkout parameter, but subclasses can override this
     * method and use the captured value.
     */
    protected void processAfterUpsellReplay(ProductCheckoutManager.CHECKOUT checkout) {
        // For the four hardcover upgrade products, the code leaves upsell mode and notifies the
        // server, unless MyDeals is enabled, in which case it does nothing. Every other product
        // goes to the full payment page.
        if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
                product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
            if (!UpsellManager.getInstance().isMyDealsEnable()) {
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(this);
            }
        } else {
            gotoPaymentPage();
        }

        // Dismissed after routing, since processUpsellReplay does not hide the progress dialog
        // itself.
        prograssDlgDismiss();
    }

    @Override
    public final void processNullError() {

    }

    @Override
    public final void processNormalPayReplay() {
        // Changes only the checkout; unlike processUpsellReplay, it starts no navigation and
        // creates no new order.
        checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
    }

    @Override
    public final void connectionStatusUpdate(Observable observable, Object data) {

    }
}
