/*
 * Builds and sends upsell checkout requests for card, ELV bank-account and Braintree payments,
 * plus a pre-checkout call keyed by a payment ID. Each public entry point creates a BasePayTask
 * subclass and calls postRequestTask, or postPreCheckoutTask for pre-checkout. The base task turns
 * the cart for the chosen product into JSON bytes and asks the subclass for its payment-specific
 * fields. It then adds the shared cart fields and posts everything through PhotoBookAPI. The
 * result goes back to the IPayMethodObserver as success with the payment method, failure with the
 * server JSON, or a null result.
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
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.IPayMethodObserver;

import java.util.HashMap;

import org.json.JSONObject;

class UpsellAskPriceFactory extends CheckoutFactory {

    /**
     * Posts at once: the card task carries a null PaymentMethod, so the observer's success
     * callback receives null for it.
     */
    @Override
    public void payByCreditCard(IPayMethodObserver observer, String sPayMethod, String sCreditCardNumber, String sExpDate,
                                String sCvv2, boolean shouldRemember, boolean isZeroBalance, String referenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT _product, boolean isRecharge) {
        CreditCardPayTask task = new CreditCardPayTask(observer, sPayMethod, sCvv2, isZeroBalance,
                referenceOrderId, sCreditCardNumber, sExpDate, shouldRemember, payAgain, _product,
                isRecharge);
        task.postRequestTask();
    }

    /**
     * Builds the ELV task, which always marks the bank account as remembered, and posts it
     * straight away.
     */
    @Override
    public void payByELV(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation,
                         String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT _product) {
        ELVPayTask task = new ELVPayTask(observer, saccountHolderName, sbankAccountNumber,
                sbankLocation, sbankLocationId, sbankName, sRechareid, sReferenceOrderId, payAgain, _product);
        task.postRequestTask();
    }

    /**
     * The task gets true for its pay-again flag here instead of the payAgain argument, so the
     * shared field pay_again is always sent as "1" on this path.
     */
    @Override
    public void payByBrainTree(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce,
                               String rechargeId, boolean payAgain, String referenceOrderId, PaymentMethodNonce nonce,
                               ProductCheckoutManager.PRODUCT _product, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure) {

        BrainTreeTask task = new BrainTreeTask(observer, serverNonce, clientNonce, expiredNonce,
                rechargeId, _product, referenceOrderId, nonce, true, paymentmethod, shouldRememberCard, is3DSecure);
        task.postRequestTask();
    }

    /**
     * The merchant transaction ID is sent to the server as the field paymentID, and the request
     * goes to the pre-checkout endpoint rather than the upsell checkout.
     */
    @Override
    public void prePayByBrainTree(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String merchantTransactionID, PaymentMethod paymentMethod) {
        IDEALPreCheckout task = new IDEALPreCheckout(observer, product, merchantTransactionID, paymentMethod);
        task.postPreCheckoutTask();
    }

    /**
     * Holds what every upsell request shares: the observer, the product whose cart is serialized,
     * the reference order, the pay-again flag and the method reported on success. Subclasses only
     * supply their own fields through setPayMethodFields.
     */
    public abstract class BasePayTask {
        /**
         * As a payment flow to process the result.
         */
        protected IPayMethodObserver _observer = null;
        /**
         * Sent as the string "1" when true and "0" when false under the key pay_again.
         */
        private boolean _payAgain;
        protected ProductCheckoutManager.PRODUCT _product;
        protected String _referenceOrderId;
        protected PaymentMethod _paymentmethod;

        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT _product,
                           String referenceOrderId, boolean payAgain, PaymentMethod paymentmethod) {
            _observer = observer;
            this._product = _product;
            this._referenceOrderId = referenceOrderId;
            this._payAgain = payAgain;
            this._paymentmethod = paymentmethod;
        }

        /**
         * Override the method to return the parameter information used when the payment interface is requested.
         * @return the parameter information
         * @param params extra arguments passed to the posting task
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] params);

        /**
         * Any exception thrown while building or posting is logged, and the observer then gets
         * processNullResult. The observer may be null; every callback checks for that.
         */
        public void postRequestTask(Object... params) {
            // The try covers both cart serialization and the call to PhotoBookAPI. A failure in
            // either reaches the catch, and the observer then gets processNullResult, the same
            // callback as a failure with an empty response.
            try {
                if (_observer != null) {
                    // processPreExecute runs before the cart is serialized or any fields are
                    // built. So even a request that fails right away with an exception is reported
                    // as pre-execute and then as a null result.
                    _observer.processPreExecute();
                }

                // Get cart as json
                byte[] jsonBytes = CartManager.getInstance().toJSONFilePath(this._product);

                // Set parameters for each payment.
                HashMap<String, String> args = setPayMethodFields(params);
                // A subclass may return null, and the shared fields below still need a map to go
                // into.
                if (args == null) {
                    args = new HashMap<String, String>();
                }

                // param start--------------------------------------------
                String guid = PBCart.getInstance().getGuid();
                // These puts run after the subclass fields and replace any values it set under the
                // same keys. For example, the orig_order and pay_again that ELVPayTask writes are
                // overwritten by this task's reference order and flag.
                args.put("cartID", guid);
                args.put("orig_order", this._referenceOrderId);
                args.put("pay_again", this._payAgain ? "1" : "0");
                // Both posting paths always send this flag as "1".
                args.put("pretend_post_upsell", "1");
                // param end--------------------------------------------

                // files start------------------------------------
                HashMap<String, byte[]> files = new HashMap<String, byte[]>();
                // add cart json
                args.put("fileName", guid + ".json");
                // files end------------------------------------

                // Post the request.
                PhotoBookAPI.getsInstance().checkoutUpsell(args, jsonBytes, null,
                        new PhotoBookAPI.APICallBack() {
                            // The callback reports _paymentmethod, the value the constructor
                            // received. That is null for the card and ELV tasks.
                            @Override
                            public void onSuccess(JSONObject reponseJSONObject) {
                                if (_observer != null) {
                                    _observer.processSucceededResult(reponseJSONObject, _paymentmethod); // Success
                                }
                            }

                            @Override
                            public void onFailed(JSONObject reponseJSONObject) {
                                if (_observer != null) {
                                    // A failure without a JSON body is reported the same way as an
                                    // exception, so the observer has one path for results with no
                                    // content.
                                    if (reponseJSONObject == null) {
                                        _observer.processNullResult(); // Failed with empty context.
                                    } else {
                                        _observer.processFailedResult(reponseJSONObject); // Failed with context
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                MyLog.error(e.toString()); // Failed with exception.
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }

        /**
         * Builds the same fields as postRequestTask but sends them to preCheckout. It does not
         * call processPreExecute; it calls processIDealPreCheckout only after the fields are
         * built. An exception before that point skips that callback and goes straight to
         * processNullResult.
         */
        public void postPreCheckoutTask(Object... params) {
            try {
                // Get cart as json
                byte[] jsonBytes = CartManager.getInstance().toJSONFilePath(this._product);

                // Set parameters for each payment.
                HashMap<String, String> args = setPayMethodFields(params);
                if (args == null) {
                    args = new HashMap<String, String>();
                }

                // param start--------------------------------------------
                String guid = PBCart.getInstance().getGuid();
                args.put("cartID", guid);
                args.put("orig_order", this._referenceOrderId);
                args.put("pay_again", this._payAgain ? "1" : "0");
                args.put("pretend_post_upsell", "1");
                // param end--------------------------------------------

                // add cart json
                args.put("fileName", guid + ".json");
                // This comes after cart serialization and field building, so the observer hears of
                // the pre-checkout only once the request is about to be posted.
                if (_observer != null) {
                    _observer.processIDealPreCheckout();
                }
                // Post the request.
                PhotoBookAPI.getsInstance().preCheckout(args, jsonBytes, null,
                        new PhotoBookAPI.APICallBack() {
                            @Override
                            public void onSuccess(JSONObject reponseJSONObject) {
                                if (_observer != null) {
                                    _observer.processSucceededResult(reponseJSONObject, _paymentmethod); // Success
                                }
                            }

                            @Override
                            public void onFailed(JSONObject reponseJSONObject) {
                                if (_observer != null) {
                                    if (reponseJSONObject == null) {
                                        _observer.processNullResult(); // Failed with empty context.
                                    } else {
                                        _observer.processFailedResult(reponseJSONObject); // Failed with context
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                MyLog.error(e.toString()); // Failed with exception.
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }
    }

    /**
     * Turns a Braintree nonce into request fields. The nonce's class, and for some classes the
     * chosen PaymentMethod, decide the nonceOption code and the extra fields.
     */
    public class BrainTreeTask extends BasePayTask {
        String serverNonce;
        String expiredNonce;
        String rechargeId;
        boolean is3DSecure;
        String clientNonce;
        private PaymentMethodNonce nonce;
        private PaymentMethod paymentmethod;
        private String referenceOrderId;
        private boolean shouldRememberCard;

        public BrainTreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, ProductCheckoutManager.PRODUCT _product, String referenceOrderId, PaymentMethodNonce nonce, boolean payAgain, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure) {
            super(observer, _product, referenceOrderId, payAgain, paymentmethod);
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
            // rdoPaymentOption is always "bt". With a null nonce it is the only field this method
            // returns.
            HashMap<String, String> args = new HashMap<>();
            args.put("rdoPaymentOption", "bt");

            String nonceOption = null;
            if (nonce != null) {

                // For 3-D Secure payments the raw nonce string is left out. The separate server,
                // client and expired nonces added in the card branch are sent instead.
                if (!is3DSecure) {
                    args.put("payment_nonce", nonce.getString());
                }

                // The Google Pay check comes first, so a plain CardNonce taken while GOOGLE_PAY is
                // selected is sent as GPAY. It gets no card fields such as last four digits or
                // remembered_for_user.
                if (nonce instanceof GooglePayCardNonce || ((paymentmethod == PaymentMethod.GOOGLE_PAY) && nonce instanceof CardNonce)) {
                    nonceOption = "GPAY";
                } else if (nonce instanceof PayPalAccountNonce) {
                    nonceOption = "OTCH";
                } else if (nonce instanceof LocalPaymentNonce) {
                    // A LocalPaymentNonce whose method matches none of these four leaves
                    // nonceOption null, and the nonceOption key is then left out.
                    if (paymentmethod == PaymentMethod.IDEAL) {
                        nonceOption = "IDEL"; // iDEAL
                    } else if (paymentmethod == PaymentMethod.BANCONTACT) {
                        nonceOption = "BNCT"; // BANCONTACT
                    } else if (paymentmethod == PaymentMethod.P24) {
                        nonceOption = "P24"; // P24
                    } else if (paymentmethod == PaymentMethod.SOFORT_BRAIN_TREE) {
                        nonceOption = "KPNS"; //SOFORT
                    }
                } else if (nonce instanceof CardNonce) {
                    // Example: a CardNonce with shouldRememberCard false, a rechargeId and
                    // is3DSecure true sends cc_num_last4, remembered_for_user "0",
                    // recharge_agreement_id and every non-empty 3-D Secure nonce. nonceOption is
                    // "CC".
                    args.put("cc_num_last4", ((CardNonce) nonce).getLastFour());

                    if (shouldRememberCard) {
                        args.put("remembered_for_user", "1");
                    } else {
                        args.put("remembered_for_user", "0");
                    }

                    // Empty and null recharge IDs are both skipped, so the key appears only when
                    // there is an agreement to reference.
                    if (!TextUtils.isEmpty(rechargeId)) {
                        args.put("recharge_agreement_id", rechargeId);
                    }

                    if (is3DSecure) {
                        // Each 3-D Secure nonce is added only if it is non-empty. Some of them may
                        // be absent, and then their keys are simply not sent.
                        if (!TextUtils.isEmpty(serverNonce)) {
                            args.put("server_payment_nonce", serverNonce);
                        }
                        if (!TextUtils.isEmpty(clientNonce)) {
                            args.put("client_payment_nonce", clientNonce);
                        }
                        if (!TextUtils.isEmpty(expiredNonce)) {
                            args.put("expired_server_payment_nonce", expiredNonce);
                        }
                    }

                    nonceOption = "CC";

                }
            }

            // TextUtils.isEmpty also covers null, which is the value left when no branch chose a
            // code.
            if (!TextUtils.isEmpty(nonceOption)) {
                args.put("nonceOption", nonceOption);
            }

            return args;
        }
    }

    /**
     * Sends German direct-debit bank details. The account number goes out under the key cc_num,
     * and the account email comes from Account at the time the fields are built.
     */
    private class ELVPayTask extends BasePayTask {

        public ELVPayTask(IPayMethodObserver _observer, String saccountHolderName, String sbankAccountNumber,
                          String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT _product) {
            // The PaymentMethod is null, so a successful ELV payment reaches the observer with a
            // null method.
            super(_observer, _product, sReferenceOrderId, payAgain, null);

            this.saccountHolderName = saccountHolderName;
            this.sbankAccountNumber = sbankAccountNumber;
            this.sbankLocation = sbankLocation;
            this.sbankLocationId = sbankLocationId;
            this.sbankName = sbankName;
            this.sRechareid = sRechareid;
            this.sReferenceOrderId = sReferenceOrderId;
            this.originalOrderId = originalOrderId;

            // A null recharge ID becomes the empty string, so recharge_agreement_id is always
            // present in the request, even if empty.
            if (sRechareid == null) {
                this.sRechareid = "";
            }
        }

        /**
         * This value is sent as rdoPaymentOption for every ELV request.
         */
        String sPayMethod = "elv";

        String saccountHolderName;
        String sbankAccountNumber;
        String sbankLocation;
        String sbankLocationId;
        String sbankName;
        String sRechareid;
        String sReferenceOrderId;
        String originalOrderId;
        boolean payAgain;

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> args = new HashMap<String, String>();
            // Any exception while filling the map is sent to MyLog.sendExceptionToGA. The fields
            // added up to that point are still returned and posted.
            try {
                args.put("rdoPaymentOption", sPayMethod);
                args.put("email", Account.getEmail());
                args.put("elv_accountHolderName", saccountHolderName);
                args.put("cc_num", sbankAccountNumber);
                args.put("elv_bankLocation", sbankLocation);
                args.put("elv_bankLocationId", sbankLocationId);
                args.put("elv_bankName", sbankName);
                // remembered_for_user is always "1" for ELV, unlike the Braintree card path, which
                // follows the user's choice.
                args.put("remembered_for_user", "1");
                args.put("recharge_agreement_id", sRechareid);
                args.put("pay_again", payAgain ? "1" : "0");
                args.put("orig_order", this.originalOrderId);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
            return args;
        }
    }

    /**
     * Holds the raw card entry. Its fields are built by getBaseCCParamters from CheckoutFactory,
     * not in this class.
     */
    private class CreditCardPayTask extends BasePayTask {

        public CreditCardPayTask(IPayMethodObserver _observer, String sPayMethod, String sCvv2, boolean isZeroBalance,
                                 String sReferenceOrderId, String sCreditCardNumber, String sExpDate, boolean shouldRemember, boolean payAgain, ProductCheckoutManager.PRODUCT _product,
                                 boolean isRecharge) {
            super(_observer, _product, sReferenceOrderId, payAgain, null);

            this.sPayMethod = sPayMethod;
            this.sCvv2 = sCvv2;
            this.isZeroBalance = isZeroBalance;
            this.sCreditCardNumber = sCreditCardNumber;
            this.sExpDate = sExpDate;
            this.shouldRemember = shouldRemember;
            this.isRecharge = isRecharge;
        }

        private String sPayMethod;
        private String sCvv2;
        private boolean isZeroBalance;
        private String sCreditCardNumber;
        private String sExpDate;
        private boolean shouldRemember;
        private boolean isRecharge;

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            // Each call passes the values stored at construction, so the fields depend only on
            // what the card entry provided.
            return getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
        }

    }

    /**
     * Sends only a paymentID to the pre-checkout endpoint. Its reference order is null and its
     * pay-again flag is false, so the shared fields send a null orig_order and pay_again "0".
     */
    private class IDEALPreCheckout extends BasePayTask {
        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentMethod) {
            // The PaymentMethod given here is the one the observer receives when the pre-checkout
            // succeeds.
            super(observer, product, null, false, paymentMethod);
            this.paymentID = paymentID;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> args = new HashMap<String, String>();
            // If the put fails, the exception is printed and the map built so far is returned. The
            // shared cart fields are still added afterwards.
            try {
                args.put("paymentID", paymentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return args;
        }

    }
}
