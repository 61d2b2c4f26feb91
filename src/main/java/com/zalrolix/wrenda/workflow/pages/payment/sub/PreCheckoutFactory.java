/*
 * Sends checkout requests for the pre-checkout flow. Each public pay method wraps its arguments in
 * a task object and posts it at once. Every task extends BasePayTask, and its subclasses supply
 * only payment-specific form fields through setPayMethodFields. BasePayTask then adds the cart id,
 * file name and upsell flags, serializes the current cart from CartManager, and hands the map and
 * bytes to PhotoBookAPI. The server reply is routed back to the IPayMethodObserver given to the
 * task. Card, "elv" and Braintree payments post through checkout, while prePayByBrainTree posts
 * through preCheckout.
 */
package com.zalrolix.wrenda.workflow.pages.payment.sub;

import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.alnoro.jallator.CartManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.IPayMethodObserver;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager.PRODUCT;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Instances come from ProductCheckoutManager.getCheckoutFactory(PRECHECK), which keeps one per
 * type, so this class holds no per-payment state; every payment's data lives in the short-lived
 * task object built for it.
 */
class PreCheckoutFactory extends CheckoutFactory {

    @Override
    public void payByCreditCard(IPayMethodObserver observer, String payMethod, String cc_num, String exp_date, String cvv2, boolean remember,
                                boolean isRemoveAuthorization, String email, boolean isSavePayment, PRODUCT _product, boolean isRecharge) {
        // The task stores isRemoveAuthorization as isZeroBalance, and the card fields are built
        // later by the inherited getBaseCCParamters when the task posts.
        new CreditCardPayTask(observer, payMethod, cvv2, isRemoveAuthorization, cc_num, exp_date, remember, _product, isRecharge).postRequestTask();
    }

    @Override
    public void payByELV(final IPayMethodObserver observer, String accountHolderName, String bankAccountNumber, String bankLocation, String bankLocationId, String bankName, String rechargeId, String referenceOrderId, boolean isRemember, PRODUCT _product) {
        // The recharge id may be null here; ELVPayTask turns it into an empty string before
        // anything is sent.
        new ELVPayTask(observer, accountHolderName, bankAccountNumber, bankLocation, bankLocationId, bankName, rechargeId, referenceOrderId, isRemember, _product).postRequestTask();
    }

    @Override
    public void payByBrainTree(final IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, boolean isRemember, String referenceOrderId, PaymentMethodNonce paymentMethodNonce, PRODUCT product, PaymentMethod paymentMethod, boolean shouldRemember, boolean is3DSecure) {
        // shouldRemember, not isRemember, is what reaches the task, and it sets
        // remembered_for_user for card nonces.
        new BraintreeTask(observer, serverNonce, clientNonce, expiredNonce, rechargeId, product, referenceOrderId, paymentMethodNonce, paymentMethod, shouldRemember, is3DSecure).postRequestTask();
    }

    @Override
    public void prePayByBrainTree(IPayMethodObserver observer, PRODUCT product, String id, PaymentMethod paymentMethod) {
        // Unlike the other pay methods, this posts through postPreCheckoutTask. The observer
        // therefore hears processIDealPreCheckout instead of processPreExecute, and the request
        // goes to preCheckout.
        new IDEALPreCheckout(observer, product, id, paymentMethod).postPreCheckoutTask();
    }

    /**
     * Holds raw card details until the post. It passes null as the payment method, so
     * processSucceededResult receives null for that argument.
     */
    private class CreditCardPayTask extends BasePayTask {
        private String sPayMethod = null;
        private String sCvv2 = null;
        private boolean isZeroBalance;
        private String sCreditCardNumber = null;
        private String sExpDate = null;
        private boolean shouldRemember;
        private boolean isRecharge = false;

        public CreditCardPayTask(IPayMethodObserver observer, String sPayMethod, String cvv2, boolean isRemoveAuthorization, String cc_num, String exp_date, boolean remember, PRODUCT _product, boolean isRecharge) {
            super(observer, _product, null);
            this.sPayMethod = sPayMethod;
            this.sCvv2 = cvv2;
            this.isZeroBalance = isRemoveAuthorization;
            this.sCreditCardNumber = cc_num;
            this.sExpDate = exp_date;
            this.shouldRemember = remember;
            this.isRecharge = isRecharge;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            return getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
        }
    }

    /**
     * The option name is fixed to "elv" in sPayMethod, and the payment method passed to the base
     * is null.
     */
    private class ELVPayTask extends BasePayTask {

        String saccountHolderName = null;
        String sbankAccountNumber = null;
        String sbankLocation = null;
        String sbankLocationId = null;
        String sbankName = null;
        String sRechareid = null;
        String sReferenceOrderId = null;
        String sPayMethod = "elv";

        public ELVPayTask(IPayMethodObserver observer, String accountHolderName, String bankAccountNumber, String bankLocation, String bankLocationId, String bankName, String rechareid,
                          String referenceOrderId, boolean isRemember, PRODUCT product) {
            super(observer, product, null);

            this.saccountHolderName = accountHolderName;
            this.sbankAccountNumber = bankAccountNumber;
            this.sbankLocation = bankLocation;
            this.sbankLocationId = bankLocationId;
            this.sbankName = bankName;
            this.sRechareid = rechareid;
            this.sReferenceOrderId = referenceOrderId;

            // Keeps recharge_agreement_id as an empty string rather than null in the map, so a
            // null id is sent as "".
            if (this.sRechareid == null) {
                this.sRechareid = "";
            }
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Any exception while filling is logged through sendExceptionToGA. The fields put so
            // far are still returned, so the post goes ahead with a partial map.
            try {
                map.put("rdoPaymentOption", sPayMethod);
                // The email comes from Account at the moment the task posts, not from a parameter.
                map.put("email", Account.getEmail());
                map.put("elv_accountHolderName", saccountHolderName);
                // The bank account number is sent under the cc_num key.
                map.put("cc_num", sbankAccountNumber);
                map.put("elv_bankLocation", sbankLocation);
                map.put("elv_bankLocationId", sbankLocationId);
                map.put("elv_bankName", sbankName);
                // remembered_for_user is sent as "1" on every "elv" request.
                map.put("remembered_for_user", "1");
                map.put("recharge_agreement_id", sRechareid);

            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
            return map;
        }
    }

    /**
     * Used only by prePayByBrainTree. It sends the payment id as its single field, and BasePayTask
     * adds the cart fields on top.
     */
    private class IDEALPreCheckout extends BasePayTask {

        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, PRODUCT product, String id, PaymentMethod paymentMethod) {
            super(observer, product, paymentMethod);
            this.paymentID = id;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                map.put("paymentID", paymentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

    }

    /**
     * Translates the kind of Braintree nonce, together with paymentmethod, into the nonceOption
     * code sent to the server.
     */
    public class BraintreeTask extends BasePayTask {
        String serverNonce;
        String clientNonce;
        String expiredNonce;
        String rechargeId;
        private String referenceOrderId;
        private PaymentMethodNonce nonce;
        boolean is3DSecure;
        private PaymentMethod paymentmethod;
        private boolean shouldRememberCard;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, PRODUCT product, String referenceOrderId,
                             PaymentMethodNonce nonce, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure) {
            super(observer, product, paymentmethod);
            this.serverNonce = serverNonce;
            this.clientNonce = clientNonce;
            this.expiredNonce = expiredNonce;
            this.rechargeId = rechargeId;
            this.is3DSecure = is3DSecure;
            this.referenceOrderId = referenceOrderId;
            this.nonce = nonce;
            this.paymentmethod = paymentmethod;
            this.shouldRememberCard = shouldRememberCard;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // rdoPaymentOption is "bt" for every Braintree request. When nonce is null it is the
            // only field returned.
            map.put("rdoPaymentOption", "bt");

            if (nonce != null) {
                map.put("payment_nonce", nonce.getString());

                String nonceOption = null;
                // Google Pay is checked first, so a plain CardNonce made for
                // PaymentMethod.GOOGLE_PAY is sent as GPAY. For example, CardNonce with GOOGLE_PAY
                // gives GPAY with no cc_num_last4 and no remembered flag, while CardNonce with any
                // other method reaches the CC branch.
                if (nonce instanceof GooglePayCardNonce || (paymentmethod == PaymentMethod.GOOGLE_PAY
                        && nonce instanceof CardNonce)) {
                    nonceOption = "GPAY";
                } else if (nonce instanceof PayPalAccountNonce) {
                    nonceOption = "OTCH";
                } else if (nonce instanceof LocalPaymentNonce) {
                    // A LocalPaymentNonce whose paymentmethod is none of these four leaves
                    // nonceOption null, so no nonceOption key is sent.
                    if (paymentmethod == PaymentMethod.IDEAL) {
                        nonceOption = "IDEL";
                    } else if (paymentmethod == PaymentMethod.BANCONTACT) {
                        nonceOption = "BNCT";
                    } else if (paymentmethod == PaymentMethod.P24) {
                        nonceOption = "P24";
                    } else if (paymentmethod == PaymentMethod.SOFORT_BRAIN_TREE) {
                        nonceOption = "KPNS";
                    }
                } else if (nonce instanceof CardNonce) {
                    CardNonce cardNonce = (CardNonce) nonce;
                    map.put("cc_num_last4", cardNonce.getLastFour());

                    if (shouldRememberCard) {
                        map.put("remembered_for_user", "1");
                    }else{
                        map.put("remembered_for_user", "0");
                    }

                    // TextUtils.isEmpty treats null and "" alike, so the key is left out in both
                    // cases.
                    if (!android.text.TextUtils.isEmpty(rechargeId)) {
                        map.put("recharge_agreement_id", rechargeId);
                    }

                    nonceOption = "CC";
                }
                if (!android.text.TextUtils.isEmpty(nonceOption)) {
                    map.put("nonceOption", nonceOption);
                }
            }
            return map;
        }
    }

    /**
     * Subclasses fill setPayMethodFields, and callers choose postRequestTask or
     * postPreCheckoutTask. The paymentMethod given to the constructor is what
     * processSucceededResult hands back to the observer.
     */
    public abstract class BasePayTask {
        protected IPayMethodObserver _observer = null;
        protected PRODUCT _product = null;
        protected PaymentMethod _paymentmethod = null;

        public BasePayTask(IPayMethodObserver observer, PRODUCT product, PaymentMethod paymentMethod) {
            this._observer = observer;
            this._product = product;
            this._paymentmethod = paymentMethod;
        }

        /**
         * The observer hears processPreExecute before the cart is serialized. If an exception is
         * thrown before the request is sent, it is logged and the observer gets processNullResult.
         */
        public void postRequestTask(Object... params) {
            try {
                if (_observer != null)
                    _observer.processPreExecute();

                // The cart is serialized before the fields are built, so a serialization failure
                // skips setPayMethodFields and goes straight to processNullResult.
                byte[] data = CartManager.getInstance().toJSONFilePath();
                HashMap<String, String> map = setPayMethodFields(params);
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                // Cart fields are put after the subclass map, so they overwrite any key of the
                // same name that it set. For a guid "abc", fileName becomes "abc.json".
                String cartID = PBCart.getInstance().getGuid();
                map.put("cartID", cartID);
                map.put("fileName", (cartID + ".json"));
                // The value is "4" only for NORMAL_CART while the experiment has not timed out.
                // For example, UPSELL_GIFT always gives "0".
                map.put("support_post_upsell", (_product == PRODUCT.NORMAL_CART && checkUpsellNeeded() ? "4" : "0"));
                map.put("pretend_post_upsell", "1");
                PhotoBookAPI.getsInstance().checkout(map, data, null, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (_observer != null) {
                            _observer.processSucceededResult(object, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject object) {
                        if (_observer != null) {
                            // A failure with no JSON body is reported the same way as a local
                            // exception, through processNullResult.
                            if (object == null) {
                                _observer.processNullResult();
                            } else {
                                _observer.processFailedResult(object);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                MyLog.error(e.toString());
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }

        /**
         * Unlike postRequestTask, this builds the map first, then calls processIDealPreCheckout,
         * and posts to preCheckout. An exception before the post is reported as processNullResult.
         */
        public void postPreCheckoutTask(Object... params) {
            try {
                byte[] data = CartManager.getInstance().toJSONFilePath();
                HashMap<String, String> map = setPayMethodFields(params);
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                String cartID = PBCart.getInstance().getGuid();
                map.put("cartID", cartID);
                map.put("fileName", (cartID + ".json"));
                map.put("support_post_upsell", (_product == PRODUCT.NORMAL_CART && checkUpsellNeeded() ? "4" : "0"));
                map.put("pretend_post_upsell", "1");
                // The observer is told only after the map is complete, so a failure while building
                // it yields processNullResult with no earlier notification.
                if (_observer != null)
                    _observer.processIDealPreCheckout();

                PhotoBookAPI.getsInstance().preCheckout(map, data, null, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (_observer != null) {
                            _observer.processSucceededResult(object, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject object) {
                        if (_observer != null) {
                            if (object == null) {
                                _observer.processNullResult();
                            } else {
                                _observer.processFailedResult(object);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                MyLog.error(e.toString());
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }

        /**
         * May return null; both post methods replace null with an empty map. params are the
         * varargs that were passed to the post method.
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] params);
    }

    /**
     * True unless AorBTestHelper.isExperimentTimeout is set.
     */
    private static boolean checkUpsellNeeded() {
        if (AorBTestHelper.isExperimentTimeout)
            return false;
        return true;
    }

}
