/*
 * Builds and sends checkout and pre-checkout requests for the cart, with one task class per
 * payment kind. Each public pay method creates a task. Checkout tasks first wait for Braintree
 * device data; the shared base code then merges the kind-specific form fields with cart fields,
 * collects cover thumbnail files by product type, and posts them with the cart JSON through
 * PhotoBookAPI. Results go back through the IPayMethodObserver as success, failure with a
 * response, or a null result for a missing response or a thrown exception. A successful checkout
 * also stores the returned 3D Secure nonce, liability flag and agreement id in UpsellManager for
 * later payments.
 */
package com.zalrolix.wrenda.workflow.pages.payment.sub;

import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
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
 * Every method here starts a request right away and returns without a result; the outcome arrives
 * later through the observer.
 */
class NormalCheckoutFactory extends CheckoutFactory {
    /**
     * Card data goes into a CreditCardPayTask, which builds its fields through getBaseCCParamters.
     * The task is created with a null payment method, so a success callback reports null as the
     * method.
     */
    @Override
    public void payByCreditCard(IPayMethodObserver observer, String ccTypeAbbrev, String ccNum, String ccexpdate, String cvv, boolean isRemembered, boolean is3DSNonce, String nonce, boolean isRecharge, ProductCheckoutManager.PRODUCT product, boolean is3DSecure) {
        new CreditCardPayTask(observer, ccTypeAbbrev, cvv, is3DSNonce, ccNum, ccexpdate, isRemembered, product, is3DSecure).postRequestTask();
    }

    /**
     * The paymentNonce argument is kept by the task as its reference order id.
     */
    @Override
    public void payByELV(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String rechargeId, String paymentNonce, boolean isRecharge, ProductCheckoutManager.PRODUCT product) {
        new ELVPayTask(observer, saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId, sbankName, rechargeId, paymentNonce, isRecharge, product).postRequestTask();
    }

    /**
     * The task's fields depend on the runtime class of the nonce and on the chosen payment method;
     * the remember and 3D Secure flags are passed on.
     */
    @Override
    public void payByBrainTree(IPayMethodObserver observer, String payment_nonce, String nonceOption, String client_nonce, String rechargeId, boolean isRecharge, String paymentID, PaymentMethodNonce nonce, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod, boolean isRemembered, boolean is3DSecure) {
        new BraintreeTask(observer, payment_nonce, nonceOption, client_nonce, rechargeId, product, paymentID, nonce, paymentmethod, isRemembered, is3DSecure).postRequestTask();
    }

    /**
     * Unlike the other three, this calls postPreCheckoutTask directly, so it does not wait for
     * device data, and it sends only the payment id besides the cart fields.
     */
    @Override
    public void prePayByBrainTree(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentmethod) {
        new IDEALPreCheckout(observer, product, paymentID, paymentmethod).postPreCheckoutTask();
    }

    /**
     * Holds the shared request logic; subclasses supply only setPayMethodFields. Their map is then
     * extended with cart fields, so any subclass key that collides with a cart field name is
     * overwritten.
     */
    public abstract class BasePayTask {
        /**
         * May be null; every callback below checks it first, so a null observer simply drops
         * results.
         */
        protected IPayMethodObserver _observer = null;
        protected ProductCheckoutManager.PRODUCT _product;
        /**
         * Passed back to the observer on success; null for card and ELV tasks.
         */
        protected PaymentMethod _paymentmethod;

        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod) {
            _observer = observer;
            _product = product;
            _paymentmethod = paymentmethod;
        }

        /**
         * Defers checkout until the device data wait completes, so device_data is read afterwards;
         * params are passed through to setPayMethodFields.
         */
        public void postRequestTask(final Object... params) {
            // wait for the Braintree device data before checking out
            BrainTreeDeviceDataUtil.waitDeviceData(new BrainTreeDeviceDataUtil.DeviceDataCallBack() {
                @Override
                public void onComplete() {
                    checkout(params);
                }
            });

        }

        /**
         * Order matters: processPreExecute is signalled first, then the cart bytes and field map
         * are built, and only then is the request posted. The observer's result methods are called
         * from the API callback.
         */
        public void checkout(final Object... params) {
            try {
                if(null != _observer) {
                    _observer.processPreExecute();
                }
                // The cart serialized for this product type; despite the variable name, it is a
                // byte array passed to the API alongside the fields.
                byte[] filePath = CartManager.getInstance().toJSONFilePath(this._product);
                HashMap<String, String> filedsMap = this.setPayMethodFields(params);
                // A subclass may return null; an empty map lets the cart fields below still be
                // added.
                if (filedsMap == null) {
                    filedsMap = new HashMap<>();
                }
                // The cart GUID names both the cartID field and the uploaded JSON file; for
                // example, guid abc gives fileName abc.json.
                String cartId = PBCart.getInstance().getGuid();
                filedsMap.put("cartID", cartId);
                filedsMap.put("fileName", cartId + ".json");
                // For example, NORMAL_CART or either holiday gifting product sends "4"; any
                // upgrade or more-books upsell sends "0".
                filedsMap.put("support_post_upsell", _product == ProductCheckoutManager.PRODUCT.NORMAL_CART || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE ? "4" : "0");
                filedsMap.put("pretend_post_upsell", "0");
                filedsMap.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());

                // File parts keyed cover_<id>; the map stays empty for product types outside both
                // branches below.
                HashMap<String, File> coverMap = new HashMap<String, File>();

                // The locally computed cart total is sent as a string under a logging key.
                filedsMap.put("android_client_price_total_for_log", ""+CartManager.getInstance().getTotal());

                // Normal cart, hardcover upgrades and holiday gifting upload one cover per cart
                // book, keyed by that book's UUID.
                if (_product == ProductCheckoutManager.PRODUCT.NORMAL_CART
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING) {

                    // Marks the cart as having entered checkout, only for these product types.
                    PBCart.setCheckoutClicked(true);
                    // collect the cover thumbnails of the books in the cart

                    List<String> bookIdList = PBCart.getInstance().getBookIds();

                    // Books that cannot be loaded or have no thumbnail are skipped, so the map may
                    // hold fewer entries than the cart has ids.
                    for (int idx = 0; idx < bookIdList.size(); ++idx) {
                        WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIdList.get(idx));
                        if (book != null) {
                            if (book.getCoverThumbnailFile(book.getUUID()) != null)
                                coverMap.put(String.format("cover_%s", book.getUUID()), book.getCoverThumbnailFile(book.getUUID()));
                        }
                    }
                }
                else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                    // For the more-books upsell, every upsell item reuses the first cart book's
                    // thumbnail, keyed by the item's own book id. For example, items a and b with
                    // cart ids [x] yield cover_a and cover_b, both pointing at x's thumbnail.
                    List<PBCart.BookItem> bookItemList = UpsellManager.getInstance().getBookItemList();
                    List<String> bookIdList = PBCart.getInstance().getBookIds();

                    // Both lists must be non-empty, since bookIdList.get(0) below would otherwise
                    // throw.
                    if (bookItemList != null && bookItemList.size() > 0 && bookIdList != null && bookIdList.size() > 0) {
                        for (int idx = 0; idx < bookItemList.size(); ++idx) {

                            WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIdList.get(0));
                            if (book != null) {
                                if (book.getCoverThumbnailFile(book.getUUID()) != null)
                                    coverMap.put(String.format("cover_%s", bookItemList.get(idx).getBookId()), book.getCoverThumbnailFile(book.getUUID()));
                            }
                        }
                    }
                }

                // On failure, a null response is reported as processNullResult and a non-null one
                // as processFailedResult.
                PhotoBookAPI.getsInstance().checkout(filedsMap, filePath, coverMap,new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Stored before the observer is notified, so observer code can already
                        // read the new server nonce from UpsellManager.
                        save3DSecureInfo(response);
                        if(null != _observer) {
                            _observer.processSucceededResult(response, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject response) {
                        if(null != _observer) {
                            if(null == response) {
                                _observer.processNullResult();
                            }
                            else {
                                _observer.processFailedResult(response);
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                // Any exception is logged and reported to the observer as a null result.
                MyLog.error(e.toString());
                e.printStackTrace();
                if(null != _observer) {
                    _observer.processNullResult();
                }
            }
        }

        /**
         * Resets expired-nonce tracking and records the 3D Secure nonce, liability-shift flag and
         * last agreement id. optString and optBoolean return an empty string and false for missing
         * keys, so an absent value replaces the previous one.
         */
        private void save3DSecureInfo(JSONObject response) {
            if (response == null) {return;}

            UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
            UpsellManager.getInstance().clearServerNonceExpiryMap();
            UpsellManager.getInstance().setServerNonce(response.optString("3ds_nonce"));
            UpsellManager.getInstance().setCardIsSecured(response.optBoolean("liability_shifted"));
            UpsellManager.getInstance().setTransformId(response.optString("last_agreement_id"));
        }

        /**
         * Returns the payment-specific form fields; params are whatever postRequestTask or
         * postPreCheckoutTask received, and no subclass here reads them.
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] params);

        /**
         * Same field and cover assembly as checkout, but without device_data, the client total or
         * processPreExecute. Instead, processIDealPreCheckout is signalled just before the
         * request, and success does not update the 3D Secure info.
         */
        public void postPreCheckoutTask(final Object... params) {
            Log.d("payment log", "pre checkout before execute 1 " + _paymentmethod);
            try {
                byte[] filePath = CartManager.getInstance().toJSONFilePath(this._product);
                HashMap<String, String> filedsMap = this.setPayMethodFields(params);
                if (filedsMap == null) {
                    filedsMap = new HashMap<>();
                }
                String cartId = PBCart.getInstance().getGuid();
                filedsMap.put("cartID", cartId);
                filedsMap.put("fileName", cartId + ".json");
                filedsMap.put("support_post_upsell", _product == ProductCheckoutManager.PRODUCT.NORMAL_CART || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE ? "4" : "0");
                filedsMap.put("pretend_post_upsell", "0");

                HashMap<String, File> coverMap = new HashMap<String, File>();

                // Same product grouping as in checkout, listed in a different order.
                if (_product == ProductCheckoutManager.PRODUCT.NORMAL_CART
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING) {

                    PBCart.setCheckoutClicked(true);
                    // collect the cover thumbnails of the books in the cart

                    List<String> bookIdList = PBCart.getInstance().getBookIds();

                    for (int idx = 0; idx < bookIdList.size(); ++idx) {
                        WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIdList.get(idx));
                        if (book != null) {
                            if (book.getCoverThumbnailFile(book.getUUID()) != null)
                                coverMap.put(String.format("cover_%s", book.getUUID()), book.getCoverThumbnailFile(book.getUUID()));
                        }
                    }

                }
                else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                    List<PBCart.BookItem> bookItemList = UpsellManager.getInstance().getBookItemList();
                    List<String> bookIdList = PBCart.getInstance().getBookIds();

                    // Guards bookIdList.get(0) against an empty cart.
                    if (bookItemList != null && bookItemList.size() > 0 && bookIdList != null && bookIdList.size() > 0) {
                        for (int idx = 0; idx < bookItemList.size(); ++idx) {

                            WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIdList.get(0));
                            if (book != null) {
                                if (book.getCoverThumbnailFile(book.getUUID()) != null)
                                    coverMap.put(String.format("cover_%s", bookItemList.get(idx).getBookId()), book.getCoverThumbnailFile(book.getUUID()));
                            }
                        }
                    }
                }
                // Signalled only after fields and covers were assembled; an exception before this
                // point skips it and reports a null result instead.
                if(null != _observer) {
                    _observer.processIDealPreCheckout();
                }
                Log.d("payment log", "pre checkout before execute 2 " + _paymentmethod);
                PhotoBookAPI.getsInstance().preCheckout(filedsMap, filePath, coverMap, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d("payment log", "pre checkout success " + response);
                        if(null != _observer) {
                            _observer.processSucceededResult(response, _paymentmethod);
                        }
                    }
                    @Override
                    public void onFailed(JSONObject response) {
                        if(null != _observer) {
                            if(null == response) {
                                _observer.processNullResult();
                            }
                            else {
                                _observer.processFailedResult(response);
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                // Exceptions while building the request are logged and reported as a null result,
                // as in checkout.
                MyLog.error(e.toString());
                e.printStackTrace();
                if(null != _observer) {
                    _observer.processNullResult();
                }
            }
        }

    }

    /**
     * Pre-checkout task whose only payment field is paymentID; a null id is still put into the
     * map.
     */
    private class IDEALPreCheckout extends BasePayTask {
        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentmethod) {
            super(observer, product, paymentmethod);
            this.paymentID = paymentID;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> paramerters = new HashMap<>();
            try {
                paramerters.put("paymentID", paymentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramerters;
        }
    }

    /**
     * Holds the raw card input and turns it into fields only when the request is assembled.
     */
    private class CreditCardPayTask extends BasePayTask {
        private String sPayMethod;
        private String sCvv2;
        private boolean isZeroBalance;
        private String sCreditCardNumber;
        private String sExpDate;
        private boolean shouldRemember;
        private boolean isRecharge;

        public CreditCardPayTask(IPayMethodObserver observer, String payMethod, String cvv2, boolean isZeroBalance, String creditCardNumber, String expDate, boolean sShouldRemember, ProductCheckoutManager.PRODUCT product, boolean isReCharge) {
            super(observer, product, null);
            sPayMethod = payMethod;
            sCvv2 = cvv2;
            this.isZeroBalance = isZeroBalance;
            sCreditCardNumber = creditCardNumber;
            sExpDate = expDate;
            shouldRemember = sShouldRemember;
            isRecharge = isReCharge;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            return getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
        }
    }

    private class ELVPayTask extends BasePayTask {
        /**
         * Always sent as rdoPaymentOption.
         */
        String sPayMethod = "elv";
        String saccountHolderName;
        String sbankAccountNumber;
        String sbankLocation;
        String sbankLocationId;
        String sbankName;
        String sRechareid;
        String sReferenceOrderId;

        public ELVPayTask(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String rechareid, String referenceOrderId, boolean isReCharge, ProductCheckoutManager.PRODUCT product) {
            super(observer, product, null);
            this.saccountHolderName = saccountHolderName;
            this.sbankAccountNumber = sbankAccountNumber;
            this.sbankLocation = sbankLocation;
            this.sbankLocationId = sbankLocationId;
            this.sbankName = sbankName;
            sRechareid = rechareid;
            sReferenceOrderId = referenceOrderId;
            // A null recharge id becomes an empty string, so recharge_agreement_id always carries
            // a non-null value.
            if (rechareid == null) {
                sRechareid = "";
            }
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> paramters = new HashMap<>();
            try {
                paramters.put("rdoPaymentOption", sPayMethod);
                // The email is read from Account when fields are built, not at construction.
                paramters.put("email", Account.getEmail());
                paramters.put("elv_accountHolderName", saccountHolderName);
                // The bank account number travels under the cc_num key.
                paramters.put("cc_num", sbankAccountNumber);

                paramters.put("elv_bankLocation", sbankLocation);
                paramters.put("elv_bankLocationId", sbankLocationId);
                paramters.put("elv_bankName", sbankName);
                // Always sent as remembered, unlike the Braintree card path, which takes this from
                // shouldRememberCard.
                paramters.put("remembered_for_user", "1");
                paramters.put("recharge_agreement_id", sRechareid);

            } catch (Exception e) {
                // The map is returned even after a failure, so checkout continues with whatever
                // keys were already set.
                MyLog.sendExceptionToGA(e);
            }
            return paramters;
        }
    }

    /**
     * Sends rdoPaymentOption bt and, when a nonce is present, the nonce string plus a nonceOption
     * code derived from its class and the selected payment method.
     */
    public class BraintreeTask extends BasePayTask {
        String serverNonce;
        String clientNonce;
        String expiredNonce;
        boolean is3DSecure;
        String rechargeId;
        private String referenceOrderId;
        /**
         * When null, only rdoPaymentOption is sent.
         */
        private PaymentMethodNonce nonce;
        PaymentMethod paymentmethod;
        boolean shouldRememberCard;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethodNonce nonce, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure) {
            super(observer, product, paymentmethod);
            this.serverNonce = serverNonce;
            this.clientNonce = clientNonce;
            this.expiredNonce = expiredNonce;
            this.rechargeId = rechargeId;
            this.is3DSecure = is3DSecure;
            referenceOrderId = paymentID;

            this.nonce = nonce;
            this.paymentmethod = paymentmethod;
            this.shouldRememberCard = shouldRememberCard;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] params) {
            HashMap<String, String> paramerters = new HashMap<>();

            paramerters.put("rdoPaymentOption", "bt");

            if (nonce != null) {

                paramerters.put("payment_nonce", nonce.getString());

                // map the nonce kind to the server's nonceOption code
                String PaymentMethodNonceType = null;
                // Checked before the CardNonce branch because a Google Pay result can be a plain
                // CardNonce. With GOOGLE_PAY selected it is coded GPAY and gets no last-four or
                // remember fields.
                if (nonce instanceof GooglePayCardNonce || (paymentmethod == PaymentMethod.GOOGLE_PAY && nonce instanceof CardNonce)) {
                    PaymentMethodNonceType = "GPAY";
                }
                else if (nonce instanceof PayPalAccountNonce) {
                    PaymentMethodNonceType = "OTCH";
                }
                else if (nonce instanceof LocalPaymentNonce) {
                    // Local payment nonces are coded by the selected method; a method outside
                    // these four leaves the type null, so no nonceOption is sent.
                    if(paymentmethod == PaymentMethod.IDEAL) {
                        PaymentMethodNonceType = "IDEL";
                    }
                    else if(paymentmethod == PaymentMethod.BANCONTACT) {
                        PaymentMethodNonceType = "BNCT";
                    }
                    else if(paymentmethod == PaymentMethod.P24) {
                        PaymentMethodNonceType = "P24";
                    }
                    else if(paymentmethod == PaymentMethod.SOFORT_BRAIN_TREE) {
                        PaymentMethodNonceType = "KPNS";
                    }
                }
                else if (nonce instanceof CardNonce) {
                    // For example, last four 1111, shouldRememberCard false and an empty
                    // rechargeId give cc_num_last4=1111, remembered_for_user=0 and nonceOption=CC,
                    // with no recharge_agreement_id.
                    paramerters.put("cc_num_last4", ((CardNonce)nonce).getLastFour());
                    if (shouldRememberCard) {
                        paramerters.put("remembered_for_user", "1");
                    }
                    else
                        paramerters.put("remembered_for_user", "0");

                    if (!TextUtils.isEmpty(rechargeId)) {
                        paramerters.put("recharge_agreement_id", rechargeId);
                    }

                    PaymentMethodNonceType = "CC";
                }

                // Skips a null type, which happens for unmatched local payment methods or other
                // nonce classes.
                if (!TextUtils.isEmpty(PaymentMethodNonceType)) {
                    paramerters.put("nonceOption", PaymentMethodNonceType);
                }

            }

            return paramerters;
        }
    }
}
