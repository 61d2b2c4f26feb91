/*
 * Sends the app's upsell checkout requests for several payment methods: card, bank account (ELV),
 * Braintree nonces, and a pre-checkout step. Each public method builds one BasePayTask subclass
 * and starts it. postRequestTask waits for Braintree device data, then checkout serializes the
 * cart for the product, takes the subclass's payment fields, and adds the shared fields and
 * cover-thumbnail attachments. It then posts everything through PhotoBookAPI and routes the result
 * to the IPayMethodObserver. A successful checkout stores the returned 3-D Secure nonce in
 * UpsellManager, and CreditCardPayTask reads that value on the next card payment;
 * postPreCheckoutTask skips the device-data wait and this nonce handling.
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
 * The factory keeps no state of its own; each call creates a fresh task, so two payments in a row
 * never share fields.
 */
class UpsellCheckoutFactory extends CheckoutFactory {

    // pay by credit card
    @Override
    public void payByCreditCard(IPayMethodObserver observer, String sPayMethod, String sCreditCardNumber,
                                String sExpDate, String sCvv2, boolean shouldRemember, boolean isZeroBalance,
                                String referenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT product, boolean isRecharge) {
        // The task constructor takes its arguments in a different order from this method (CVV
        // before the zero-balance flag, reference order before the card number), so keep the two
        // aligned when adding parameters.
        new CreditCardPayTask(observer, sPayMethod, sCvv2, isZeroBalance, referenceOrderId, sCreditCardNumber, sExpDate, shouldRemember, payAgain, product, isRecharge)
                .postRequestTask();
    }

    // pay by elv
    @Override
    public void payByELV(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName,
                         String sRecharegeid, String referenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT product) {
        new ELVPayTask(observer, saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId, sbankName, sRecharegeid, referenceOrderId, payAgain, product)
                .postRequestTask();
    }

    /**
     * The literal true passed as payAgain never reaches the request, because BraintreeTask hands
     * the base class UpsellManager's current pay-again flag instead.
     */
    @Override
    public void payByBrainTree(IPayMethodObserver observer, String serverNonce, String clientNonce, final String expiredNonce, String rechargeId, boolean payAgain, String referenceOrderId, PaymentMethodNonce paymentMethodNonce, ProductCheckoutManager.PRODUCT product, final PaymentMethod paymentmethod3, boolean shouldRememberCard,boolean is3DSecureBills) {

        new BraintreeTask(observer, serverNonce, clientNonce, expiredNonce, rechargeId, product, referenceOrderId, paymentMethodNonce, true, paymentmethod3, shouldRememberCard, is3DSecureBills).postRequestTask();
    }


    @Override
    public void prePayByBrainTree(final IPayMethodObserver observer, final ProductCheckoutManager.PRODUCT product, String nonce, PaymentMethod paymentMethod) {
        // The nonce is sent as paymentID, and the request goes out at once without waiting for
        // device data.
        new IDEALPreCheckout(observer, product, nonce, paymentMethod).postPreCheckoutTask();
    }

    // -----------Pay with ELV Task
    private class ELVPayTask extends BasePayTask {
        String saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId, sbankName, sRechareid, sReferenceOrderId;
        boolean payAgain;
        /**
         * Always sent as rdoPaymentOption, which marks the request as a bank-account payment.
         */
        String sPayMethod = "elv";

        public ELVPayTask(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean payAgain, ProductCheckoutManager.PRODUCT product) {
            // The base gets a null payment method, so a successful ELV checkout reports null to
            // processSucceededResult.
            super(observer, product, sReferenceOrderId, payAgain, null);
            this.saccountHolderName = saccountHolderName;
            this.sbankAccountNumber = sbankAccountNumber;
            this.sbankLocation = sbankLocation;
            this.sbankLocationId = sbankLocationId;
            this.sbankName = sbankName;
            this.sRechareid = sRechareid;
            this.sReferenceOrderId = sReferenceOrderId;

            // A null recharge id is stored as an empty string, so recharge_agreement_id is always
            // present in the ELV fields.
            if (sRechareid == null) {
                this.sRechareid = "";
            }
        }


        @Override
        public HashMap<String, String> setPayMethodFields(Object[] names) {
            HashMap<String, String> paymentMethodKeyValues = new HashMap<String, String>();
            try {
                paymentMethodKeyValues.put("rdoPaymentOption", sPayMethod);
                paymentMethodKeyValues.put("email", Account.getEmail());
                paymentMethodKeyValues.put("elv_accountHolderName", saccountHolderName);
                paymentMethodKeyValues.put("cc_num", sbankAccountNumber);
                paymentMethodKeyValues.put("elv_bankLocation", sbankLocation);
                paymentMethodKeyValues.put("elv_bankLocationId", sbankLocationId);
                paymentMethodKeyValues.put("elv_bankName", sbankName);
                paymentMethodKeyValues.put("remembered_for_user", "1");
                paymentMethodKeyValues.put("recharge_agreement_id", sRechareid);
                paymentMethodKeyValues.put("pay_again", !payAgain ? "0" : "1");
                paymentMethodKeyValues.put("orig_order", _referenceOrderId);

            } catch (Exception e) {
                // Puts into a HashMap do not normally throw here; if something does, the map is
                // returned with whatever was added before the failure.
                MyLog.sendExceptionToGA(e);
            }
            return paymentMethodKeyValues;
        }

    }

    /**
     * Carries only the payment id for the pre-checkout request; all cart-wide fields are added by
     * postPreCheckoutTask.
     */
    private class IDEALPreCheckout extends BasePayTask {

        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, final ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentMethod) {
            // With no reference order and pay-again false, the pre-checkout request carries
            // orig_order as null and pay_again as "0".
            super(observer, product, null, false, paymentMethod);
            this.paymentID = paymentID;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] names) {

            HashMap<String, String> paymentMethodKeyValues = new HashMap<String, String>();
            try {
                paymentMethodKeyValues.put("paymentID", paymentID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return paymentMethodKeyValues;
        }

    }


    public class BraintreeTask extends BasePayTask {

        private String referenceOrderId;
        private PaymentMethodNonce nonce;
        private PaymentMethod paymentmethod;
        private boolean shouldRememberCard;
        String serverNonce;
        String clientNonce;
        String expiredNonce;
        String rechargeId;
        boolean is3DSecure;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, ProductCheckoutManager.PRODUCT product, String referenceOrderId, PaymentMethodNonce nonce, boolean payAgain, PaymentMethod paymentmethod, boolean shouldRememberCard,boolean is3DSecure) {
            // The pay-again flag comes from UpsellManager at construction time, not from the
            // constructor's payAgain argument.
            super(observer, product, referenceOrderId, UpsellManager.getInstance().isPayAgain(), paymentmethod);
            this.serverNonce = serverNonce;
            this.clientNonce = clientNonce;
            this.expiredNonce = expiredNonce;
            this.rechargeId = rechargeId;
            this.is3DSecure=is3DSecure;
            this.referenceOrderId = referenceOrderId;
            this.nonce = nonce;
            this.paymentmethod = paymentmethod;
            this.shouldRememberCard = shouldRememberCard;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] names) {
            HashMap<String, String> paymentMethodKeyValues = new HashMap<String, String>();
            paymentMethodKeyValues.put("rdoPaymentOption", "bt");
            if (nonce != null) {
                paymentMethodKeyValues.put("payment_nonce", nonce.getString());
                String nonceOption = null;

                if (nonce instanceof GooglePayCardNonce || (paymentmethod == PaymentMethod.GOOGLE_PAY && nonce instanceof CardNonce)) {
                    nonceOption = "GPAY";
                } else if (nonce instanceof PayPalAccountNonce) {
                    nonceOption = "OTCH";
                } else if (nonce instanceof LocalPaymentNonce) {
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
                    // Only the plain card branch adds the last four digits, the remember flag ("1"
                    // or "0") and, when present, the recharge agreement id.
                    nonceOption = "CC";
                    paymentMethodKeyValues.put("cc_num_last4", ((CardNonce) nonce).getLastFour());
                    if (shouldRememberCard) {
                        paymentMethodKeyValues.put("remembered_for_user", "1");
                    } else {
                        paymentMethodKeyValues.put("remembered_for_user", "0");
                    }
                    if (!TextUtils.isEmpty(rechargeId)) {
                        paymentMethodKeyValues.put("recharge_agreement_id", rechargeId);
                    }
                    // The server nonces are sent only for 3-D Secure bills, and each one only when
                    // non-empty. For example, is3DSecure true with serverNonce "" and a non-empty
                    // expiredNonce sends only expired_server_payment_nonce.
                    if(is3DSecure) {
                        if (!TextUtils.isEmpty(serverNonce)) {
                            paymentMethodKeyValues.put("server_payment_nonce", serverNonce);
                        }
                        if (!TextUtils.isEmpty(expiredNonce)) {
                            paymentMethodKeyValues.put("expired_server_payment_nonce", expiredNonce);
                        }
                    }
                }

                if (!TextUtils.isEmpty(nonceOption)) {
                    paymentMethodKeyValues.put("nonceOption", nonceOption);
                }
            } else {
                // Without a nonce the request is treated as a card payment with no payment_nonce
                // or cc_num_last4. The remember, recharge and 3-D Secure fields follow the same
                // rules as the card branch.
                paymentMethodKeyValues.put("nonceOption", "CC");
                if (shouldRememberCard) {
                    paymentMethodKeyValues.put("remembered_for_user", "1");
                } else {
                    paymentMethodKeyValues.put("remembered_for_user", "0");
                }
                if (!TextUtils.isEmpty(rechargeId)) {
                    paymentMethodKeyValues.put("recharge_agreement_id", rechargeId);
                }
                if(is3DSecure) {
                    if (!TextUtils.isEmpty(serverNonce)) {
                        paymentMethodKeyValues.put("server_payment_nonce", serverNonce);
                    }
                    if (!TextUtils.isEmpty(expiredNonce)) {
                        paymentMethodKeyValues.put("expired_server_payment_nonce", expiredNonce);
                    }
                }
            }
            return paymentMethodKeyValues;
        }


    }

    //-------- Credit Card Task
    private class CreditCardPayTask extends BasePayTask {

        private String sPayMethod, sCvv2, sCreditCardNumber, sExpDate;
        private boolean isZeroBalance;
        private boolean shouldRemember;
        private boolean isRecharge;

        public CreditCardPayTask(IPayMethodObserver observer, String sPayMethod, String sCvv2, boolean isZeroBalance, String referenceOrderId, String sCreditCardNumber, String sExpDate, boolean shouldRemember, boolean payAgain, ProductCheckoutManager.PRODUCT product, boolean isRecharge) {
            // A null payment method is passed here too, so processSucceededResult receives null
            // for card payments.
            super(observer, product, referenceOrderId, payAgain, null);
            this.sPayMethod = sPayMethod;
            this.sCvv2 = sCvv2;
            this.isZeroBalance = isZeroBalance;
            this.sCreditCardNumber = sCreditCardNumber;
            this.sExpDate = sExpDate;
            this.shouldRemember = shouldRemember;
            this.isRecharge = isRecharge;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] names) {

            // The shared card fields come from the inherited helper. The server nonce left by the
            // last successful checkout (see save3DSecureInfo) is added only when it is not empty.
            HashMap<String, String> paymentMethodKeyValues = getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
            if (!TextUtils.isEmpty(UpsellManager.getInstance().getServerNonce())) {
                paymentMethodKeyValues.put("server_payment_nonce", UpsellManager.getInstance().getServerNonce());
            }
            return paymentMethodKeyValues;
        }

    }

    /**
     * Template for one payment request: subclasses supply method-specific fields through
     * setPayMethodFields, and this class adds the cart, shared fields and attachments, sends the
     * request and reports to the observer.
     */
    public abstract class BasePayTask {
        protected IPayMethodObserver _observer = null;
        protected ProductCheckoutManager.PRODUCT _product;
        protected String _referenceOrderId;
        protected PaymentMethod _paymentmethod;
        private boolean _payAgain;

        /**
         * The boolean named paymethod is the pay-again flag and becomes the pay_again field ("1"
         * or "0").
         */
        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String referenceOrderId, boolean paymethod, PaymentMethod paymentmethod) {
            this._observer = observer;
            this._product = product;
            this._referenceOrderId = referenceOrderId;
            this._payAgain = paymethod;
            this._paymentmethod = paymentmethod;

        }

        /**
         * The checkout is deferred until the device data is ready, so device_data can be read
         * inside checkout. Any names passed here go unchanged to setPayMethodFields; every shown
         * caller passes none, so it receives an empty array.
         */
        public void postRequestTask(Object... names) {
            BrainTreeDeviceDataUtil.waitDeviceData(new BrainTreeDeviceDataUtil.DeviceDataCallBack() {
                @Override
                public void onComplete() {

                    checkout(names);
                }
            });
        }

        private void checkout(Object... names) {
            try {
                if (null != this._observer) {
                    // The observer is told before any work starts, so it hears processPreExecute
                    // even when a later step throws and the call ends in processNullResult.
                    this._observer.processPreExecute();

                }
                byte[] reqByte = CartManager.getInstance().toJSONFilePath(_product);

                HashMap<String, String> paymentMethodKeyValues = setPayMethodFields(names);

                // A subclass may return null; an empty map is used so the shared fields can still
                // be added.
                if (paymentMethodKeyValues == null) {
                    paymentMethodKeyValues = new HashMap<String, String>();
                }

                String cartID = PBCart.getInstance().getGuid();
                // The shared fields are put after the subclass fields, so they replace any
                // subclass values under the same keys, such as orig_order and pay_again.
                paymentMethodKeyValues.put("cartID", cartID);
                paymentMethodKeyValues.put("orig_order", _referenceOrderId);
                paymentMethodKeyValues.put("pay_again", _payAgain ? "1" : "0");
                // The order is finalized unless deals are enabled and more than one exists. For
                // example, two deals give "0", while one deal or deals disabled give "1".
                if (UpsellManager.getInstance().isMyDealsEnable() && UpsellManager.getInstance().getMyDeals().size() > 1) {
                    paymentMethodKeyValues.put("real_finalize_order", "0");
                } else {
                    paymentMethodKeyValues.put("real_finalize_order", "1");
                }
                // The attached cart JSON is named after the cart guid, so guid "abc" gives
                // "abc.json".
                paymentMethodKeyValues.put("fileName", cartID + ".json");
                paymentMethodKeyValues.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());

                HashMap<String, File> attachments = new HashMap<String, File>();

                // For the hardcover upgrade products, the checkout-clicked flag is set and each
                // cart book's cover thumbnail is attached under "cover_<book UUID>". Books with no
                // thumbnail file are skipped.
                if (_product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                    PBCart.setCheckoutClicked(true);
                    List<String> itemIds = PBCart.getInstance().getBookIds();
                    for (int i = 0; i < itemIds.size(); i++) {
                        WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(itemIds.get(i));
                        if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null) {
                            attachments.put(String.format("cover_%s", photoBook.getUUID()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                        }
                    }
                } else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {//available books to upsell is upSellBookItems, and bookids is the combined list of the original books
                    List<PBCart.BookItem> upSellBookItems = UpsellManager.getInstance().getBookItemList();
                    List<String> loadedItemIds = PBCart.getInstance().getBookIds();
                    if (upSellBookItems != null && upSellBookItems.size() > 0) {
                        if (loadedItemIds != null && loadedItemIds.size() > 0) {
                            for (int i = 0; i < upSellBookItems.size(); i++) {
                                WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(loadedItemIds.get(0));//all of the new added upsell photobook is copied from the first one
                                if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null) {
                                    attachments.put(String.format("cover_%s", upSellBookItems.get(i).getBookId()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                                }
                            }
                        }
                    }
                }


                // On failure, a null result becomes processNullResult and any other result becomes
                // processFailedResult. On success, the 3-D Secure state is saved first, so the
                // observer already sees the new server nonce when it is called.
                PhotoBookAPI.getsInstance().checkoutUpsell(paymentMethodKeyValues, reqByte, attachments, new PhotoBookAPI.APICallBack() {

                    @Override
                    public void onFailed(JSONObject result) {
                        if (_observer != null) {
                            if (result == null) {
                                _observer.processNullResult();
                            } else {
                                _observer.processFailedResult(result);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        save3DSecureInfo(result);
                        if (_observer != null) {
                            _observer.processSucceededResult(result, _paymentmethod);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception here is logged and reported to the observer as a null result.
                MyLog.error(e.toString());
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }

        /**
         * A null result leaves UpsellManager unchanged. Otherwise the expired-nonce tracking is
         * reset and the server nonce is replaced by "3ds_nonce", or by "" when that key is missing
         * or empty; a response without the key therefore clears the nonce for the next card
         * payment.
         */
        private void save3DSecureInfo(JSONObject result) {
            if (result == null) {
                return;
            }
            UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
            UpsellManager.getInstance().clearServerNonceExpiryMap();
            String nonce = result.optString("3ds_nonce");
            if (TextUtils.isEmpty(nonce)) {
                UpsellManager.getInstance().setServerNonce("");
            } else {
                UpsellManager.getInstance().setServerNonce(nonce);
            }
        }

        /**
         * Builds the same cart fields and attachments as checkout, but adds no device_data, does
         * not call processPreExecute and does not wait for device data. The request goes to
         * preCheckout, and its success does not touch the 3-D Secure state.
         */
        public void postPreCheckoutTask(Object... names) {
            try {
                byte[] reqByte = CartManager.getInstance().toJSONFilePath(_product);

                HashMap<String, String> paymentMethodKeyValues = setPayMethodFields(names);

                if (paymentMethodKeyValues == null) {
                    paymentMethodKeyValues = new HashMap<String, String>();
                }


                String cartID = PBCart.getInstance().getGuid();
                paymentMethodKeyValues.put("cartID", cartID);
                paymentMethodKeyValues.put("orig_order", _referenceOrderId);
                paymentMethodKeyValues.put("pay_again", _payAgain ? "1" : "0");
                if (UpsellManager.getInstance().isMyDealsEnable() && UpsellManager.getInstance().getMyDeals().size() > 1) {
                    paymentMethodKeyValues.put("real_finalize_order", "0");
                } else {
                    paymentMethodKeyValues.put("real_finalize_order", "1");
                }
                paymentMethodKeyValues.put("fileName", cartID + ".json");

                HashMap<String, File> attachments = new HashMap<String, File>();
                if (_product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                    PBCart.setCheckoutClicked(true);
                    List<String> itemIds = PBCart.getInstance().getBookIds();
                    for (int i = 0; i < itemIds.size(); i++) {
                        WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(itemIds.get(i));
                        if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null) {
                            attachments.put(String.format("cover_%s", photoBook.getUUID()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                        }
                    }
                } else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                    List<PBCart.BookItem> upSellBookItems = UpsellManager.getInstance().getBookItemList();
                    List<String> loadedItemIds = PBCart.getInstance().getBookIds();
                    if (upSellBookItems != null && upSellBookItems.size() > 0) {
                        if (loadedItemIds != null && loadedItemIds.size() > 0) {
                            for (int i = 0; i < upSellBookItems.size(); i++) {
                                WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(loadedItemIds.get(0));//all of the new added upsell photobook is copied from the first one
                                if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null) {
                                    attachments.put(String.format("cover_%s", upSellBookItems.get(i).getBookId()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                                }
                            }
                        }
                    }
                }
                // The observer is told only after the request data is built, so an exception while
                // building it produces processNullResult without processIDealPreCheckout.
                if (null != _observer) {
                    _observer.processIDealPreCheckout();
                }
                PhotoBookAPI.getsInstance().preCheckout(paymentMethodKeyValues, reqByte, attachments, new PhotoBookAPI.APICallBack() {

                    @Override
                    public void onFailed(JSONObject result) {
                        if (_observer != null) {
                            if (result == null) {
                                _observer.processNullResult();
                            } else {
                                _observer.processFailedResult(result);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        if (_observer != null) {
                            _observer.processSucceededResult(result, _paymentmethod);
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
         * A subclass returns its method-specific request fields or null. Keys that the caller also
         * sets (cartID, orig_order, pay_again, real_finalize_order, fileName, and device_data
         * during checkout) are overwritten after this returns.
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] names);
    }


}
