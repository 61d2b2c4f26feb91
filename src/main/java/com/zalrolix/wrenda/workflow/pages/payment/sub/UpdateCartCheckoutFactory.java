/*
 * Builds and sends checkout requests for four payment routes: card details, ELV bank debit,
 * Braintree payment nonces, and a pre-checkout keyed by a payment ID. Each public entry point
 * wraps its arguments in a BasePayTask subclass and starts it. The subclass supplies only the
 * method-specific form fields. BasePayTask adds the cart ID, upsell flags, device data and cover
 * thumbnails, uploads the serialized cart through PhotoBookAPI, and reports the outcome to the
 * IPayMethodObserver. UpsellManager's server nonce is shared state: the card task reads it, and
 * each successful checkout replaces it.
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
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.IPayMethodObserver;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each override only builds a task and starts it, so it returns before any network work, and
 * results come back only through the observer.
 */
class UpdateCartCheckoutFactory extends CheckoutFactory {
    /**
     * The task waits for Braintree device data before posting, so the observer's callbacks follow
     * later. reArgments and isReBooking are not passed into the task.
     */
    @Override
    public void payByCreditCard(final IPayMethodObserver observer, String sPayMethod, String sCreditCardNumber, String sExpDate, String sCvv2, boolean shouldRemember,
                                boolean isZeroBalance, String reArgments, boolean isReBooking, ProductCheckoutManager.PRODUCT product, boolean isRecharge) {

        CreditCardPayTask cTask = new CreditCardPayTask(observer, sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember,product,isRecharge);
        cTask.postRequestTask();
    }

    /**
     * The account data goes into ELVPayTask unchanged, and the request goes through the same
     * deferred checkout path as card payments.
     */
    @Override
    public void payByELV(final IPayMethodObserver observer, String accountHolderName, String bankAccountNumber, String bankLocation, String bankLocationId, String bankName,
                         String rechareid, String referenceOrderId, boolean shouldRemember, ProductCheckoutManager.PRODUCT product) {

        ELVPayTask eTask = new ELVPayTask(observer, accountHolderName, bankAccountNumber, bankLocation, bankLocationId, bankName,
                rechareid, referenceOrderId, shouldRemember,product);
        eTask.postRequestTask();
    }

    /**
     * Every nonce variant and the 3-D Secure flag are stored on the task, and
     * BraintreeTask.setPayMethodFields decides later which of them are sent.
     */
    @Override
    public void payByBrainTree(final IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechareId, boolean isRecharge,
                               String referenceOrderId, PaymentMethodNonce nonce, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod,boolean shouldRemember,boolean is3DSecure) {
        BraintreeTask braintreeTask=new BraintreeTask(observer, serverNonce, clientNonce, expiredNonce, rechareId,product,referenceOrderId,nonce, paymentmethod, shouldRemember,is3DSecure);
        braintreeTask.postRequestTask();
    }

    /**
     * postPreCheckoutTask runs on the caller's thread without waiting for device data, so this
     * request carries no device_data field and calls preCheckout instead of checkout.
     */
    @Override
    public void prePayByBrainTree(final IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentId, PaymentMethod paymentMethod) {
        IDEALPreCheckout preCheckout = new IDEALPreCheckout(observer,product,paymentId,paymentMethod);
        preCheckout.postPreCheckoutTask();
    }

    /**
     * The base gets a null payment method here, so processSucceededResult receives null as its
     * method argument.
     */
    private class CreditCardPayTask extends BasePayTask {
        private String sPayMethod;
        private String sCvv2;
        private boolean isZeroBalance;
        private String sCreditCardNumber;
        private String sExpDate;
        private boolean shouldRemember;
        private boolean isRecharge;


        public CreditCardPayTask(IPayMethodObserver observer,
                                 String sPayMethod,
                                 String sCvv2,
                                 boolean isZeroBalance,
                                 String sCreditCardNumber,
                                 String sExpDate,
                                 boolean shouldRemember,
                                 ProductCheckoutManager.PRODUCT product,
                                 boolean isRecharge
        ) {
            super(observer,product,null);

            this.sPayMethod = sPayMethod;
            this.sCvv2 = sCvv2;
            this.isZeroBalance = isZeroBalance;
            this.sCreditCardNumber = sCreditCardNumber;
            this.sExpDate = sExpDate;
            this.shouldRemember = shouldRemember;
            this.isRecharge = isRecharge;
        }

        /**
         * Starts from the shared card parameter map and adds the server nonce that
         * save3DSecureInfo stored after an earlier successful checkout, but only when that nonce
         * is non-empty.
         */
        @Override
        public HashMap<String, String> setPayMethodFields(Object[] input) {

            HashMap<String,String> fields= CheckoutFactory.getBaseCCParamters(sPayMethod,sCvv2,isZeroBalance,sCreditCardNumber,sExpDate,shouldRemember,isRecharge);
            String serverNonce= UpsellManager.getInstance().getServerNonce();
            if(!TextUtils.isEmpty(serverNonce))
            {
                fields.put("server_payment_nonce",serverNonce);
            }
            return fields;
        }
    }

    /**
     * Sends debit details under the ELV option. The payment option value is fixed to "elv" by the
     * field initializer.
     */
    private class ELVPayTask extends BasePayTask {
        String saccountHolderName;
        String sbankAccountNumber;
        String sbankLocation;
        String sbankLocationId;
        String sbankName;
        String sRechareid;
        String sReferenceOrderId;
        String sPayMethod = "elv";
        public ELVPayTask(IPayMethodObserver observer, String accountHolderName,
                          String bankAccountNumber,
                          String bankLocation,
                          String bankLocationId,
                          String bankName,
                          String rechareid,
                          String referenceOrderId,
                          boolean shouldRemember,
                          ProductCheckoutManager.PRODUCT product) {
            super(observer,product,null);

            this.saccountHolderName = accountHolderName;
            this.sbankAccountNumber = bankAccountNumber;
            this.sbankLocation = bankLocation;
            this.sbankLocationId = bankLocationId;
            this.sbankName = bankName;
            this.sRechareid = rechareid;
            this.sReferenceOrderId = referenceOrderId;

            // Maps a null recharge ID to an empty string, so recharge_agreement_id is always put
            // as a string value.
            if (rechareid == null) {
                sRechareid = "";
            }
        }

        /**
         * The bank account number is sent under the cc_num key, and remembered_for_user is the
         * fixed value "1" whatever the caller passed.
         */
        @Override
        public HashMap<String, String> setPayMethodFields(Object[] input) {
            HashMap<String, String> fields = new HashMap<>();
            // If Account.getEmail or a put throws, the exception goes to the analytics log and the
            // partly filled map is still returned.
            try {
                fields.put("rdoPaymentOption", this.sPayMethod);
                fields.put("email", Account.getEmail());
                fields.put("elv_accountHolderName", this.saccountHolderName);
                fields.put("cc_num", this.sbankAccountNumber);
                fields.put("elv_bankLocation", this.sbankLocation);
                fields.put("elv_bankLocationId", this.sbankLocationId);
                fields.put("elv_bankName", this.sbankName);
                fields.put("remembered_for_user", "1");
                fields.put("recharge_agreement_id", this.sRechareid);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
            return fields;
        }

    }

    /**
     * Carries only the payment ID. It is started through postPreCheckoutTask, so its success
     * result skips save3DSecureInfo.
     */
    private class IDEALPreCheckout extends BasePayTask {
        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer,ProductCheckoutManager.PRODUCT productType,String paymentID,PaymentMethod method) {
            super(observer,productType, method);
            this.paymentID=paymentID;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] input) {
            HashMap<String, String> fields = new HashMap<>();
            try {
                fields.put("paymentID",this.paymentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fields;
        }
    }

    /**
     * Maps a Braintree nonce, or its absence, to the nonceOption code and the extra fields the
     * server expects for that nonce type.
     */
    public class BraintreeTask extends BasePayTask {
        String serverNonce;
        String clientNonce;
        String expiredNonce;
        String rechargeId;
        private String referenceOrderId;
        private PaymentMethodNonce nonce;
        private PaymentMethod paymentmethod;
        private boolean shouldRememberCard;
        boolean is3DSecure;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId,
                             ProductCheckoutManager.PRODUCT product, String referenceOrderId, PaymentMethodNonce nonce,
                             PaymentMethod paymentmethod, boolean shouldRememberCard,boolean is3DSecure) {
            super(observer, product, paymentmethod);
            this.serverNonce = serverNonce;
            this.clientNonce = clientNonce;
            this.expiredNonce = expiredNonce;
            this.is3DSecure = is3DSecure;
            this.rechargeId = rechargeId;
            this.referenceOrderId = referenceOrderId;
            this.nonce = nonce;
            this.paymentmethod = paymentmethod;
            this.shouldRememberCard = shouldRememberCard;
        }

        /**
         * Example: a CardNonce with paymentmethod GOOGLE_PAY becomes nonceOption GPAY with
         * payment_nonce set. The same nonce under any other method becomes CC, with its last four
         * digits and the remember flag.
         */
        @Override
        public HashMap<String, String> setPayMethodFields(Object[] input) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("rdoPaymentOption", "bt");
            String nonceOption = null;
            if (this.nonce != null) {
                // In a 3-D Secure flow the raw nonce is left out. Only the card branch below then
                // adds the server, client and expired nonces.
                if (!is3DSecure) {
                    fields.put("payment_nonce", nonce.getString());
                }
                // The Google Pay test runs before the CardNonce branch, so a card nonce created
                // under GOOGLE_PAY is tagged GPAY and not CC.
                if (this.nonce instanceof GooglePayCardNonce
                        || (paymentmethod == PaymentMethod.GOOGLE_PAY && nonce instanceof CardNonce)) {
                    nonceOption = "GPAY";
                } else if (this.nonce instanceof PayPalAccountNonce) {
                    nonceOption = "OTCH";
                } else if (this.nonce instanceof LocalPaymentNonce) {
                    if (paymentmethod == PaymentMethod.IDEAL) {
                        nonceOption = "IDEL";
                    } else if (paymentmethod == PaymentMethod.BANCONTACT) {
                        nonceOption = "BNCT";
                    }else if(paymentmethod == PaymentMethod.P24){
                        nonceOption = "P24";
                    }else if(paymentmethod == PaymentMethod.SOFORT_BRAIN_TREE){
                        nonceOption = "KPNS";
                    }
                } else if (this.nonce instanceof CardNonce) {
                    nonceOption = "CC";
                    fields.put("cc_num_last4", ((CardNonce) this.nonce).getLastFour());
                    if (shouldRememberCard) {
                        fields.put("remembered_for_user", "1");
                    }else{
                        fields.put("remembered_for_user", "0");
                    }
                    // The recharge agreement ID is added only when it is non-empty, so
                    // TextUtils.isEmpty treats null and "" alike.
                    if(!TextUtils.isEmpty(rechargeId)){
                        fields.put("recharge_agreement_id",rechargeId);
                    }
                    // Each 3-D Secure nonce is put only if it is non-empty. A missing one is
                    // omitted, never sent blank.
                    if (is3DSecure) {
                        if (!TextUtils.isEmpty(serverNonce)) {
                            fields.put("server_payment_nonce", serverNonce);
                        }
                        if (!TextUtils.isEmpty(clientNonce)) {
                            fields.put("client_payment_nonce", clientNonce);
                        }
                        if (!TextUtils.isEmpty(expiredNonce)) {
                            fields.put("expired_server_payment_nonce", expiredNonce);
                        }
                    }
                }
                // The guard keeps nonceOption out of the map for nonce types that matched no
                // branch.
                if (!TextUtils.isEmpty(nonceOption)) {
                    fields.put("nonceOption", nonceOption);
                }
            }else{
                fields.put("nonceOption", "CC");
                if(!TextUtils.isEmpty(rechargeId)){
                    fields.put("recharge_agreement_id",rechargeId);
                }
                if (shouldRememberCard) {
                    fields.put("remembered_for_user", "1");
                }else{
                    fields.put("remembered_for_user", "0");
                }
                if (is3DSecure) {
                    if (!TextUtils.isEmpty(serverNonce)) {
                        fields.put("server_payment_nonce", serverNonce);
                    }
                    if (!TextUtils.isEmpty(clientNonce)) {
                        fields.put("client_payment_nonce", clientNonce);
                    }
                    if (!TextUtils.isEmpty(expiredNonce)) {
                        fields.put("expired_server_payment_nonce", expiredNonce);
                    }
                }
            }
            return fields;
        }
    }

    /**
     * Holds the observer, product and payment method shared by both request paths. Subclasses
     * provide only setPayMethodFields.
     */
    public abstract class BasePayTask {
        /**
         * Every observer call is null-checked, so a task built with a null observer still sends
         * its request but reports nothing.
         */
        protected IPayMethodObserver _observer = null;
        protected PaymentMethod _paymentmethod;
        protected ProductCheckoutManager.PRODUCT _product;

        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod) {
            _observer = observer;
            this._product = product;
            this._paymentmethod = paymentmethod;
        }

        /**
         * checkout runs inside the device-data callback, so device_data is read only after
         * BrainTreeDeviceDataUtil reports completion. The varargs input is passed through to
         * setPayMethodFields unchanged.
         */
        public void postRequestTask(final Object... input) {
            BrainTreeDeviceDataUtil.waitDeviceData(new BrainTreeDeviceDataUtil.DeviceDataCallBack() {
                @Override
                public void onComplete() {
                    checkout(input);
                }
            });
        }

        /**
         * Steps run in order: notify processPreExecute, serialize the cart, take the subclass
         * fields, then add the shared fields. Shared keys are put last, so they replace any
         * subclass entry with the same name. Any exception is logged, and the observer then
         * gets processNullResult.
         */
        private void checkout(Object... input) {
            try {
                if (_observer != null) {
                    _observer.processPreExecute();
                }
                // The cart is serialized before the fields are gathered, so a serialization
                // failure lands in the catch block, which calls processNullResult.
                byte[] b = CartManager.getInstance().toJSONFilePath();

                HashMap<String, String> fields = setPayMethodFields(input);
                if (fields == null) {
                    fields = new HashMap<>();
                }

                String cartID = PBCart.getInstance().getGuid();
                fields.put("cartID", cartID);
                fields.put("fileName", cartID + ".json");
                // support_post_upsell is "4" only for NORMAL_CART and "0" for every other product.
                fields.put("support_post_upsell", (_product != ProductCheckoutManager.PRODUCT.NORMAL_CART ? "0" : "4"));

                fields.put("pretend_post_upsell", "0");
                String deviceData = BrainTreeDeviceDataUtil.getBrainTreeCorrelationId();
                fields.put("device_data", deviceData);

                HashMap<String, File> files = new HashMap<>();
                List<PBCart.BookItem> bookItemList = UpsellManager.getInstance().getBookItemList();
                List<String> ids = PBCart.getInstance().getBookIds();
                // A cover file is added only when both the upsell book list and the cart's book
                // IDs are non-empty and the thumbnail exists. Each entry's key is "cover_" plus
                // that item's book ID.
                if (bookItemList != null && bookItemList.size() > 0) {
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0; i < bookItemList.size(); i++) {
                            WDPhotoBook pb = PBCart.getInstance().getPhotoBook(ids.get(0));
                            if (pb != null && pb.getCoverThumbnailFile(pb.getUUID()) != null) {
                                files.put(String.format("cover_%s", bookItemList.get(i).getBookId()), pb.getCoverThumbnailFile(pb.getUUID()));
                            }
                        }
                    }
                }
                // The serialized cart bytes, the form fields and the cover files go out in one
                // call, and the callback routes the reply to the observer.
                PhotoBookAPI.getsInstance().checkout(fields, b,files, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The 3-D Secure nonce is stored before the observer is told, so any
                        // follow-up payment started from processSucceededResult already sees the
                        // new server nonce.
                        save3DSecureInfo(jsonObject);
                        if (_observer != null) {
                            _observer.processSucceededResult(jsonObject, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        // A failure with no JSON body is reported as a null result. A failure that
                        // carries a body goes to processFailedResult.
                        if (_observer != null) {
                            if (jsonObject == null) {
                                _observer.processNullResult();
                            }else{
                                _observer.processFailedResult(jsonObject);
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
         * Runs after each successful checkout with a non-null response. It resets the
         * expired-nonce record and the expiry map, then replaces the stored server nonce with the
         * response's 3ds_nonce, or an empty string when the key is absent.
         */
        private void save3DSecureInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
            UpsellManager.getInstance().clearServerNonceExpiryMap();
            String boosterServerNonce = jsonObject.optString("3ds_nonce");
            if (TextUtils.isEmpty(boosterServerNonce)) {
                UpsellManager.getInstance().setServerNonce("");
            } else {
                UpsellManager.getInstance().setServerNonce(boosterServerNonce);
            }
        }

        /**
         * Assembles the same fields as checkout except device_data. It does not call
         * processPreExecute and does not save 3-D Secure info on success. processIDealPreCheckout
         * fires after the fields are built and just before the request is sent.
         */
        public void postPreCheckoutTask(final Object... input) {
            try {
                byte[] b = CartManager.getInstance().toJSONFilePath();
                HashMap<String, String> fields = setPayMethodFields(input);
                if (fields == null) {
                    fields = new HashMap<>();
                }
                String cartID = PBCart.getInstance().getGuid();
                fields.put("cartID", cartID);
                fields.put("fileName", cartID + ".json");
                fields.put("support_post_upsell", (_product != ProductCheckoutManager.PRODUCT.NORMAL_CART ? "0" : "4"));
                fields.put("pretend_post_upsell", "0");

                HashMap<String, File> files = new HashMap<>();
                List<PBCart.BookItem> bookItemList = UpsellManager.getInstance().getBookItemList();
                List<String> ids = PBCart.getInstance().getBookIds();
                if (bookItemList != null && bookItemList.size() > 0) {
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0; i < bookItemList.size(); i++) {
                            WDPhotoBook pb = PBCart.getInstance().getPhotoBook(ids.get(0));
                            if (pb != null && pb.getCoverThumbnailFile(pb.getUUID()) != null) {
                                files.put(String.format("cover_%s", bookItemList.get(i).getBookId()), pb.getCoverThumbnailFile(pb.getUUID()));
                            }
                        }
                    }
                }

                // If field assembly threw above, the observer gets only processNullResult and
                // never processIDealPreCheckout.
                if(_observer!=null){
                    _observer.processIDealPreCheckout();
                }

                PhotoBookAPI.getsInstance().preCheckout(fields, b, files, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (_observer != null) {
                            _observer.processSucceededResult(jsonObject, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        if (_observer != null) {
                            if (jsonObject == null) {
                                _observer.processNullResult();
                            }else{
                                _observer.processFailedResult(jsonObject);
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
         * May return null, in which case both callers use an empty map. Shared keys are put
         * afterwards, so they overwrite any subclass entry with the same name.
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] params);
    }
}
