/*
 * Turns each pay-method call into a task object and runs it at once, with each subclass supplying
 * only its method-specific form fields. For payment, the shared base task merges those fields over
 * the stamp cart's post parameters, adds the original order id and sends a checkout with an empty
 * file map. For pre-checkout, it starts from the method fields, adds cart id, file name and upsell
 * flags, attaches cover thumbnails and sends the cart bytes as body. Both paths report to an
 * optional observer: a start notice first, then a success, failure or null result.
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
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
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
 * Checkout for the self-inking stamp cart. Pay methods post the stamp cart's fields plus
 * method-specific fields through MDJallaTorHolidayAPI.checkout, while pre-checkout goes through
 * PhotoBookAPI.preCheckout with the cart JSON as body.
 */
class InkStampCheckoutFactory extends CheckoutFactory {

    /**
     * Wraps the card values in a CreditCardPayTask and posts it straight away through the shared
     * checkout path in BasePayTask.postRequestTask.
     */
    @Override
    public void payByCreditCard(IPayMethodObserver observer, String payMethod, String creditCardNumber, String expiryDate, String cvv2, boolean shouldRemember, boolean isZeroBalance, String creditNumberLast4, boolean isTempCvv2, ProductCheckoutManager.PRODUCT product, boolean isRecharge) {
        new CreditCardPayTask(observer, payMethod, cvv2, isZeroBalance, creditCardNumber, expiryDate, shouldRemember, product, isRecharge).postRequestTask();
    }

    /**
     * The payment option sent for this route is fixed to "elv" by ELVPayTask, whatever method the
     * caller is using.
     */
    @Override
    public void payByELV(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean remember, ProductCheckoutManager.PRODUCT product) {
        new ELVPayTask(observer, saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId, sbankName, sRechareid, sReferenceOrderId, remember, product).postRequestTask();
    }

    /**
     * The type of the supplied nonce, checked inside BraintreeTask, decides the nonceOption code
     * the server receives.
     */
    @Override
    public void payByBrainTree(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, boolean isGooglePay, String referenceOrderId, PaymentMethodNonce nonce, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure) {
        new BraintreeTask(observer, serverNonce, clientNonce, expiredNonce, rechargeId, product, referenceOrderId, nonce, paymentmethod, shouldRememberCard, is3DSecure).postRequestTask();
    }

    /**
     * Runs a pre-checkout rather than a payment: the payment id becomes the only method field, and
     * postPreCheckoutTask then adds the cart data and covers.
     */
    @Override
    public void prePayByBrainTree(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentMethod) {
        new IDEALPreCheckout(observer, product, paymentID, paymentMethod).postPreCheckoutTask();
    }

    private class CreditCardPayTask extends BasePayTask {
        private String sPayMethod;
        private String sCvv2;
        private boolean isZeroBalance;
        private String sCreditCardNumber;
        private String sExpDate;
        private boolean shouldRemember;
        private boolean isRecharge;

        public CreditCardPayTask(IPayMethodObserver observer, String payMethod, String cvv2, boolean isZeroBalance, String creditCardNumber, String expDate, boolean shouldRemember, ProductCheckoutManager.PRODUCT product, boolean isRecharge) {
            // The payment method is left null here; the base class uses it only in pre-checkout
            // logging and the pre-checkout success callback, so the payment path does not depend
            // on it.
            super(observer, product, null);
            sPayMethod = payMethod;
            sCvv2 = cvv2;
            this.isZeroBalance = isZeroBalance;
            sCreditCardNumber = creditCardNumber;
            sExpDate = expDate;
            this.shouldRemember = shouldRemember;
            this.isRecharge = isRecharge;
        }

        /**
         * args is ignored; the map comes from the parent factory's helper, and postRequestTask
         * lays it over the cart fields, so any shared key takes the card value.
         */
        public HashMap<String, String> setPayMethodFields(Object[] args) {
            return getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
        }
    }

    private class ELVPayTask extends BasePayTask {
        String sPayMethod = "elv";
        String saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId, sbankName, sRechareid, sReferenceOrderId;

        public ELVPayTask(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String Rechareid, String sReferenceOrderId, boolean remember, ProductCheckoutManager.PRODUCT product) {
            super(observer, product, null);
            this.saccountHolderName = saccountHolderName;
            this.sbankAccountNumber = sbankAccountNumber;
            this.sbankLocation = sbankLocation;
            this.sbankLocationId = sbankLocationId;
            this.sbankName = sbankName;
            this.sRechareid = Rechareid;
            this.sReferenceOrderId = sReferenceOrderId;
            // This checks the field just assigned, so a missing recharge agreement is sent as an
            // empty string rather than a null value.
            if (sRechareid == null) {
                sRechareid = "";
            }
        }

        public HashMap<String, String> setPayMethodFields(Object[] args) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            try {
                parameters.put("rdoPaymentOption", sPayMethod);
                // The email is read from Account when the request is built, not when the task is
                // constructed.
                parameters.put("email", Account.getEmail());
                parameters.put("elv_accountHolderName", saccountHolderName);
                // The bank account number travels under the same "cc_num" key that card requests
                // use.
                parameters.put("cc_num", sbankAccountNumber);
                parameters.put("elv_bankLocation", sbankLocation);
                parameters.put("elv_bankLocationId", sbankLocationId);
                parameters.put("elv_bankName", sbankName);

                parameters.put("remembered_for_user", "1");     // ELV always remember the account
                parameters.put("recharge_agreement_id", sRechareid);
            } catch (Exception e) {
                MyLog.sendExceptionToGA(e);
            }
            return parameters;
        }
    }

    public class BraintreeTask extends BasePayTask {
        String serverNonce;
        String clientNonce;
        String expiredNonce;
        String rechargeId;
        private PaymentMethodNonce nonce;
        private String referenceOrderId;
        PaymentMethod paymentMethod;
        boolean shouldRememberCard;
        boolean is3DSecure;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, ProductCheckoutManager.PRODUCT product, String referenceOrderId, PaymentMethodNonce nonce, PaymentMethod paymentMethod, boolean shouldRememberCard, boolean is3DSecure) {
            // Unlike the card and ELV tasks, this one hands its payment method to the base class
            // as well as keeping its own copy.
            super(observer, product, paymentMethod);
            this.serverNonce = serverNonce;
            this.clientNonce = clientNonce;
            this.expiredNonce = expiredNonce;
            this.rechargeId = rechargeId;
            this.is3DSecure = is3DSecure;
            this.referenceOrderId = referenceOrderId;
            this.nonce = nonce;
            this.paymentMethod = paymentMethod;
            this.shouldRememberCard = shouldRememberCard;
        }

        /**
         * Example: a PayPalAccountNonce yields nonceOption "OTCH", while a CardNonce with
         * paymentMethod GOOGLE_PAY yields "GPAY", because the Google Pay test is checked before
         * the plain card branch.
         */
        public HashMap<String, String> setPayMethodFields(Object[] args) {
            HashMap<String, String> parameters = new HashMap<String, String>();

            parameters.put("rdoPaymentOption", "bt");
            String nonceOption = null;
            // With a null nonce the map holds only rdoPaymentOption, so no nonce, option or card
            // fields are sent.
            if (nonce != null) {
                parameters.put("payment_nonce", nonce.getString());
                // Because this branch comes first, a card nonce flagged as Google Pay never
                // reaches the card branch and so sends no last four digits, remembered flag or
                // recharge id.
                if (nonce instanceof GooglePayCardNonce || (paymentMethod == PaymentMethod.GOOGLE_PAY && nonce instanceof CardNonce)) {
                    nonceOption = "GPAY";
                } else if (nonce instanceof PayPalAccountNonce) {
                    nonceOption = "OTCH";
                } else if (nonce instanceof LocalPaymentNonce) {
                    if (paymentMethod == PaymentMethod.IDEAL) {
                        nonceOption = "IDEL";
                    } else if (paymentMethod == PaymentMethod.BANCONTACT) {
                        nonceOption = "BNCT";
                    } else if (paymentMethod == PaymentMethod.P24) {
                        nonceOption = "P24";
                    } else if (paymentMethod == PaymentMethod.SOFORT_BRAIN_TREE) {
                        nonceOption = "KPNS";
                    }
                } else if (nonce instanceof CardNonce) {
                    nonceOption = "CC";
                    CardNonce cardNonce = (CardNonce) nonce;
                    parameters.put("cc_num_last4", cardNonce.getLastFour());
                    // The remember choice is always sent for card nonces, as "1" or "0".
                    if (shouldRememberCard) {
                        parameters.put("remembered_for_user", "1");
                    } else {
                        parameters.put("remembered_for_user", "0");
                    }
                    // The recharge agreement is added only when non-empty, so a null or "" id
                    // leaves the key out entirely.
                    if (!TextUtils.isEmpty(rechargeId)) {
                        parameters.put("recharge_agreement_id", rechargeId);
                    }
                }
                // TextUtils.isEmpty treats null as empty, which covers every branch that set no
                // option.
                if (!TextUtils.isEmpty(nonceOption)) {
                    parameters.put("nonceOption", nonceOption);
                }
            }
            return parameters;
        }
    }

    /**
     * Used only through postPreCheckoutTask; its method fields are just the payment id, and the
     * base class adds the cart details.
     */
    private class IDEALPreCheckout extends BasePayTask {
        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod paymentmethod) {
            super(observer, product, paymentmethod);
            this.paymentID = paymentID;
        }

        public HashMap<String, String> setPayMethodFields(Object[] args) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            try {
                parameters.put("paymentID", paymentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parameters;
        }
    }

    /**
     * Holds the observer, product and payment method shared by both request paths; a subclass only
     * implements setPayMethodFields, and the two post methods differ in what they add around it.
     */
    public abstract class BasePayTask {
        protected IPayMethodObserver _observer = null;
        protected ProductCheckoutManager.PRODUCT _product;
        protected PaymentMethod _paymentmethod;

        /**
         * The observer may be null; every callback below is guarded, so a task can run without
         * anyone listening.
         */
        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentmethod) {
            _observer = observer;
            _product = product;
            _paymentmethod = paymentmethod;
        }

        public void postRequestTask(Object... args) {
            // An exception thrown while building or sending is logged and reported to the
            // observer as processNullResult.
            try {
                // The start notice fires before parameters are built, so if building throws, the
                // observer sees processPreExecute followed by processNullResult from the catch
                // block.
                if (_observer != null)
                    _observer.processPreExecute();

                // Order matters: cart fields first, method fields override any clashing keys, and
                // original_order_id is put last so it always wins.
                HashMap<String, String> parameters = MDSelfInkStampCart.getInstance().toPostParams();
                parameters.putAll(setPayMethodFields(args));
                parameters.put("original_order_id", UpsellManager.getInstance().getOriginalOrderId());
                // Payment checkout sends no files; the empty map is passed only because the API
                // takes one.
                HashMap<String, File> files = new HashMap<String, File>();
                // Only the parameter keys are logged, not their values.
                Log.d("Holiday-Checkout", parameters.keySet().toString());

                MDJallaTorHolidayAPI.getInstance().checkout(parameters, files, new MDJallaTorHolidayAPI.MDAPICallBack() {
                    public void onSuccess(JSONObject json) {
                        if (_observer != null)
                            _observer.processSucceededResult(json, null);
                    }

                    // A failure reaches the observer as two calls in order, processNullResult and
                    // then processFailedResult with the same JSON.
                    public void onFailed(JSONObject json) {
                        if (_observer != null) {
                            _observer.processNullResult();
                            _observer.processFailedResult(json);
                        }
                    }
                });
            } catch (Exception e) {
                MyLog.error(e.toString());
                if (_observer != null)
                    _observer.processNullResult();
            }
        }

        /**
         * Called once per post with that call's args; the returned map is merged or extended by
         * the caller, so a fresh map should be returned each time.
         */
        public abstract HashMap<String, String> setPayMethodFields(Object[] args);

        private void save3DSecureInfo(JSONObject resultCode) {
            if (resultCode == null) return;
            UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
            UpsellManager.getInstance().clearServerNonceExpiryMap();
            UpsellManager.getInstance().setServerNonce(resultCode.optString("3ds_nonce"));
            UpsellManager.getInstance().setCardIsSecured(resultCode.optBoolean("liability_shifted"));
            UpsellManager.getInstance().setTransformId(resultCode.optString("last_agreement_id"));
        }

        /**
         * Builds the pre-checkout request from the general cart rather than the stamp cart, and
         * sends the serialized cart as the request body.
         */
        public void postPreCheckoutTask(Object... args) {
            Log.d("payment log", "pre checkout before execute 1 " + _paymentmethod);
            try {
                // The body comes from CartManager for this task's product; a failure here skips
                // the observer's start notice and goes straight to processNullResult.
                byte[] body = CartManager.getInstance().toJSONFilePath(_product);
                HashMap<String, String> parameters = setPayMethodFields(args);
                // Guards against a subclass returning null so the cart fields below can still be
                // added.
                if (parameters == null)
                    parameters = new HashMap<String, String>();

                // The same guid names the cart and its file; for a guid "abc" this gives cartID
                // "abc" and fileName "abc.json".
                String cartID = PBCart.getInstance().getGuid();
                parameters.put("cartID", cartID);
                parameters.put("fileName", cartID + ".json");
                // Only the normal cart and the two holiday gifting products send
                // support_post_upsell "4"; every other product sends "0".
                if (_product == ProductCheckoutManager.PRODUCT.NORMAL_CART || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
                    parameters.put("support_post_upsell", "4");
                } else
                    parameters.put("support_post_upsell", "0");
                parameters.put("pretend_post_upsell", "0");

                HashMap<String, File> files = new HashMap<String, File>();

                // For the normal cart and the upgrade and gifting products, checkout is marked as
                // clicked and each cart book's cover thumbnail is attached under "cover_<uuid>".
                if (_product == ProductCheckoutManager.PRODUCT.NORMAL_CART
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING) {
                    PBCart.setCheckoutClicked(true);
                    List<String> bookIds = PBCart.getInstance().getBookIds();
                    for (int i = 0; i < bookIds.size(); i++) {
                        WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(bookIds.get(i));
                        // Books that cannot be found or have no cover thumbnail are skipped, so
                        // the file map may hold fewer entries than the cart has books.
                        if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null)
                            files.put(String.format("cover_%s", photoBook.getUUID()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                    }

                } else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS || _product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                    // For more-books upsells, every upsell item gets the first cart book's cover,
                    // keyed by the item's own id; two items "b1" and "b2" give "cover_b1" and
                    // "cover_b2" pointing at one file.
                    List<PBCart.BookItem> bookList = UpsellManager.getInstance().getBookItemList();
                    List<String> bookIds = PBCart.getInstance().getBookIds();
                    // Both lists must be non-null and non-empty, otherwise no covers are attached
                    // and the request still goes out.
                    if (bookList != null && bookList.size() > 0 && bookIds != null && bookIds.size() > 0) {
                        for (int i = 0; i < bookList.size(); i++) {
                            WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(bookIds.get(0));
                            if (photoBook != null && photoBook.getCoverThumbnailFile(photoBook.getUUID()) != null)
                                files.put(String.format("cover_%s", bookList.get(i).getBookId()), photoBook.getCoverThumbnailFile(photoBook.getUUID()));
                        }
                    }
                }

                // This start notice is sent for every product, after parameters and files are
                // built and before the network call.
                if (_observer != null)
                    _observer.processIDealPreCheckout();

                Log.d("payment log", "pre checkout before execute 2 " + _paymentmethod);

                PhotoBookAPI.getsInstance().preCheckout(parameters, body, files, new PhotoBookAPI.APICallBack() {
                    public void onSuccess(JSONObject json) {
                        Log.d("payment log", "pre checkout success " + json);
                        if (_observer != null)
                            _observer.processSucceededResult(json, _paymentmethod);
                    }

                    // A failure with no JSON is reported as a null result, while one with JSON
                    // goes to processFailedResult alone, unlike the payment path, which sends
                    // both.
                    public void onFailed(JSONObject json) {
                        if (_observer != null) {
                            if (json == null)
                                _observer.processNullResult();
                            else {
                                _observer.processFailedResult(json);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building or sending is logged, its stack trace printed, and
                // the observer told through processNullResult.
                MyLog.error(e.toString());
                e.printStackTrace();
                if (_observer != null)
                    _observer.processNullResult();
            }
        }

    }

}
