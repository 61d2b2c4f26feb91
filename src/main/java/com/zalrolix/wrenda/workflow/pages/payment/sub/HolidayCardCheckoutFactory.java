/*
 * Implements checkout for a holiday card order and a cart pre-checkout. Its own BasePayTask,
 * separate from the one in CheckoutFactory, keeps an observer, a product and a payment method.
 * Subclasses supply only the form fields, and postRequestTask or postPreCheckoutTask merge those
 * with cart data, attach preview images and post the request. Each pay method builds one task and
 * posts it right away, so the observer first hears processPreExecute or processIDealPreCheckout
 * and later a success, null or failure callback. Card fields come from
 * CheckoutFactory.getBaseCCParamters, ELV fields are built here, and Braintree fields depend on
 * the nonce type and the selected payment method.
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
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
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

class HolidayCardCheckoutFactory extends CheckoutFactory
{
    /**
     * Shadows CheckoutFactory's private BasePayTask and adds the product, which
     * postPreCheckoutTask uses to build the cart bytes and to choose the preview images.
     */
    public abstract class BasePayTask
    {
        protected IPayMethodObserver _observer = null;
        protected ProductCheckoutManager.PRODUCT _product;
        protected PaymentMethod _paymentmethod;

        public BasePayTask(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentMethod)
        {
            _observer = observer;
            _product = product;
            _paymentmethod = paymentMethod;
        }

        abstract public HashMap<String, String> setPayMethodFields(Object[] objects);

        /**
         * Posts a holiday card checkout. The observer first gets processPreExecute; then the
         * holiday card cart becomes params, the payment fields and original order id are added,
         * and the preview bitmap is written to a file and uploaded as Filedata. objects is passed
         * unchanged to setPayMethodFields. Any exception before the request is sent is logged and
         * reported as processNullResult.
         */
        public void postRequestTask(Object... objects) {
            try {
                if (_observer != null) {
                    _observer.processPreExecute();
                }
                HashMap<String, String> args = MDHolidayCardCart.getInstance().toPostParams();
                // Payment fields are added after the cart params, so a shared key takes the
                // payment value. setPayMethodFields must not return null here, because putAll
                // would throw and the observer would only get a null result.
                args.putAll(setPayMethodFields(objects));
                // Put last, so it replaces any original_order_id coming from the cart or the
                // payment fields.
                args.put("original_order_id", UpsellManager.getInstance().getOriginalOrderId());
                String fullPath = MDHolidayCardCart.getInstance().convertPreviewBitmapToFile();
                File fCart = new File(fullPath);

                HashMap<String, File> previewFileMap = new HashMap<String, File>();
                previewFileMap.put("Filedata", fCart);

                // Only the parameter names are logged, the values hold card data
                Log.d("Holiday-Checkout", args.keySet().toString());
                MDJallaTorHolidayAPI.getInstance().checkout(args, previewFileMap, new MDJallaTorHolidayAPI.MDAPICallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The uploaded preview file is removed once the checkout succeeds.
                        fCart.delete();
                        if (_observer != null) {
                            // The payment method is reported as null here, whatever this task
                            // holds.
                            _observer.processSucceededResult(result, null);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject errorString) {
                        // A failure fires both observer callbacks in order: processNullResult
                        // first, then processFailedResult with the reply.
                        if (_observer != null) {
                            _observer.processNullResult();
                            _observer.processFailedResult(errorString);
                        }
                    }
                });

            } catch (Exception ex) {
                MyLog.error(ex.toString());
                if (_observer != null) {
                    _observer.processNullResult();
                }
            }
        }

        private void save3DSecureInfo(JSONObject result) {
            if (null == result)
                return;
            UpsellManager.getInstance().setFirstExpiredNonceSinceLastSuccessPayment("");
            UpsellManager.getInstance().clearServerNonceExpiryMap();
            UpsellManager.getInstance().setServerNonce(result.optString("3ds_nonce"));
            UpsellManager.getInstance().setCardIsSecured((result.optBoolean("liability_shifted")));
            UpsellManager.getInstance().setTransformId((result.optString("last_agreement_id")));
        }

        /**
         * Uploads the local cart with cover thumbnails before payment, then passes the server
         * reply, named clientToken here, to the observer along with this task's payment method.
         * Unlike postRequestTask, a null from setPayMethodFields is tolerated and replaced with an
         * empty map. Exceptions raised while building the request are logged and reported as
         * processNullResult.
         */
        public void postPreCheckoutTask(Object... objects)
        {
            Log.d("payment log", "pre checkout before execute 1 " + _paymentmethod);
            byte[] localCart;
            try
            {
                // The bytes of the cart for _product, handed to preCheckout along with the params.
                localCart = CartManager.getInstance().toJSONFilePath(_product);
                HashMap<String, String> args = setPayMethodFields(objects);

                if(args == null){
                    args = new HashMap<String, String>();
                }

                // cartID and fileName share the cart GUID; for a GUID g, the file name is g.json.
                String cartID = PBCart.getInstance().getGuid();
                args.put("cartID", cartID);
                args.put("fileName", cartID + ".json");

                // Post upsell support: 4 for the normal cart and holiday gifting, else 0
                String shouldShowGiftUpsellStr = _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING
                        || _product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE
                        || _product == ProductCheckoutManager.PRODUCT.NORMAL_CART ? "4" : "0";
                args.put("support_post_upsell", shouldShowGiftUpsellStr);

                // Sent as 0 for every product.
                args.put("pretend_post_upsell", "0");

                HashMap<String, File> previewFileMap = new HashMap<String, File>();

                // The normal cart and the upgrade and gifting upsells upload a cover thumbnail for
                // each book in the cart, keyed cover_ followed by its UUID; for example, a book
                // with UUID u1 adds cover_u1. Books without a thumbnail file are skipped, and this
                // branch also marks checkout as clicked on PBCart. Other products send no preview
                // files.
                if (_product == ProductCheckoutManager.PRODUCT.NORMAL_CART
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING) {
                    PBCart.setCheckoutClicked(true);
                    List<String> bookIdList = PBCart.getInstance().getBookIds();


                    for (int i = 0; i < bookIdList.size(); i++) {
                        WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIdList.get(i));
                        if (book != null && book.getCoverThumbnailFile(book.getUUID()) != null) {
                            previewFileMap.put(String.format("cover_%s", book.getUUID()), book.getCoverThumbnailFile(book.getUUID()));
                        }
                    }
                } else if (_product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS
                        ||_product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS){
                    // For the more-books upsells, each upsell book item gets an entry keyed by its
                    // own book id, and every entry holds the cover thumbnail of the first book in
                    // the cart. Example: items b1 and b2 with cart book A give cover_b1 and
                    // cover_b2, both holding A's thumbnail. Nothing is added if either list is
                    // null or empty.
                    List<PBCart.BookItem> bookItems = UpsellManager.getInstance().getBookItemList();
                    List<String> bookIds = PBCart.getInstance().getBookIds();
                    if (bookItems != null && bookItems.size() > 0 && bookIds != null && bookIds.size() > 0){
                        for(int i=0; i<bookItems.size(); i++)
                        {
                            WDPhotoBook book = PBCart.getInstance().getPhotoBook(bookIds.get(0));
                            if(book != null && book.getCoverThumbnailFile(book.getUUID()) != null){
                                previewFileMap.put(String.format("cover_%s", bookItems.get(i).getBookId()), book.getCoverThumbnailFile(book.getUUID()));
                            }
                        }
                    }
                }


                if(_observer != null)
                {
                    // The observer hears of the pre-checkout before the request is sent, and does
                    // not hear of it at all if building the params threw.
                    _observer.processIDealPreCheckout();
                }
                Log.d("payment log", "pre checkout before execute 2 " + _paymentmethod);

                PhotoBookAPI.getsInstance().preCheckout(args, localCart, previewFileMap, new PhotoBookAPI.APICallBack()
                {
                    @Override
                    public void onSuccess(JSONObject clientToken)
                    {
                        Log.d("payment log", "pre checkout success " + clientToken);
                        if(_observer != null)
                        {
                            _observer.processSucceededResult(clientToken, _paymentmethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject errorString)
                    {
                        if(_observer != null)
                        {
                            // Unlike postRequestTask, a failure here reaches one callback only:
                            // processNullResult when there is no error body, otherwise
                            // processFailedResult.
                            if(errorString == null){
                                _observer.processNullResult();
                            }else
                            {
                                _observer.processFailedResult(errorString);
                            }

                        }
                    }
                });
            }
            catch (Exception ex) {
                MyLog.error(ex.toString());
                ex.printStackTrace();
                if(_observer != null)
                {
                    _observer.processNullResult();
                }
            }
        }
    }

    /**
     * Keeps the card details from the constructor and returns CheckoutFactory's shared card fields
     * for them, so the US, zero-balance and browser-info rules there apply unchanged.
     */
    private class CreditCardPayTask extends BasePayTask
    {
        private String sPayMethod;
        private String sCvv2;
        private boolean isZeroBalance;
        private String sCreditCardNumber;
        private String sExpDate;
        private boolean shouldRemember;
        private boolean isRecharge;

        public CreditCardPayTask(IPayMethodObserver observer, String sPayMethod, String sCvv2, boolean isZeroBalance, String sCreditCardNumber, String sExpDate, boolean shouldRemember, ProductCheckoutManager.PRODUCT product, boolean isRecharge)
        {
            super(observer, product, null);
            this.sPayMethod = sPayMethod;
            this.sCvv2 = sCvv2;
            this.isZeroBalance = isZeroBalance;
            this.sCreditCardNumber = sCreditCardNumber;
            this.sExpDate = sExpDate;
            this.shouldRemember = shouldRemember;
            this.isRecharge = isRecharge;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] objects)
        {
            return CheckoutFactory.getBaseCCParamters(sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, isRecharge);
        }
    }

    /**
     * ELV payment whose fields put the bank account number under cc_num and always set
     * remembered_for_user to 1.
     */
    private class ELVPayTask extends BasePayTask
    {
        String sPayMethod = "elv";
        String saccountHolderName;
        String sbankAccountNumber;
        String sbankLocation;
        String sbankLocationId;
        String sbankName;
        String sRechareid;
        String sReferenceOrderId;

        public ELVPayTask(IPayMethodObserver observer, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean recaptchaResponse, ProductCheckoutManager.PRODUCT product)
        {
            super(observer, product, null);
            this.saccountHolderName = saccountHolderName;
            this.sbankAccountNumber = sbankAccountNumber;
            this.sbankLocation = sbankLocation;
            this.sbankLocationId = sbankLocationId;
            this.sbankName = sbankName;
            this.sRechareid = sRechareid;
            this.sReferenceOrderId = sReferenceOrderId;

            // A null recharge id is stored as an empty string, so recharge_agreement_id is never
            // put as null.
            if (this.sRechareid == null)
            {
                this.sRechareid = "";
            }
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] objects)
        {
            HashMap<String, String> args = new HashMap<String, String>();

            // Any exception is sent to analytics, and the fields collected so far are returned.
            try
            {
                args.put("rdoPaymentOption", sPayMethod);
                args.put("email", Account.getEmail());
                args.put("elv_accountHolderName", saccountHolderName);
                args.put("cc_num", sbankAccountNumber);
                args.put("elv_bankLocation", sbankLocation);
                args.put("elv_bankLocationId", sbankLocationId);
                args.put("elv_bankName", sbankName);
                args.put("remembered_for_user", "1");
                args.put("recharge_agreement_id", sRechareid);
            }
            catch (Exception ex)
            {
                MyLog.sendExceptionToGA(ex);
            }

            return args;
        }
    }

    /**
     * Pre-checkout task whose only own field is the payment ID; postPreCheckoutTask adds the cart
     * id, file name and upsell flags around it.
     */
    private class IDEALPreCheckout extends BasePayTask
    {
        private String paymentID;

        public IDEALPreCheckout(IPayMethodObserver observer, ProductCheckoutManager.PRODUCT product, String id, PaymentMethod paymentMethod)
        {
            super(observer, product, paymentMethod);
            this.paymentID = id;
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] objects)
        {
            HashMap<String, String> args = new HashMap<String, String>();
            try
            {
                args.put("paymentID", paymentID);

            }catch(Exception e){
                e.printStackTrace();
            }
            return args;
        }
    }

    @Override
    public void payByCreditCard(IPayMethodObserver mObserver, String sPayMethod, String sCreditCardNumber, String sExpDate, String sCvv2, boolean shouldRemember, boolean isZeroBalance, String zeroBalanceRedemptionCode, boolean recaptchaResponse, ProductCheckoutManager.PRODUCT product, boolean isRecharge)
    {
        // Builds a card task for product and posts the holiday card checkout with it straight
        // away.
        CreditCardPayTask task = new CreditCardPayTask(mObserver, sPayMethod, sCvv2, isZeroBalance, sCreditCardNumber, sExpDate, shouldRemember, product, isRecharge);
        task.postRequestTask();
    }

    @Override
    public void payByELV(IPayMethodObserver mObserver, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String sReferenceOrderId, boolean recaptchaResponse, ProductCheckoutManager.PRODUCT product)
    {
        // Builds an ELV task for product and posts the holiday card checkout with it straight
        // away.
        ELVPayTask task = new ELVPayTask(mObserver, saccountHolderName, sbankAccountNumber, sbankLocation, sbankLocationId,sbankName, sRechareid, sReferenceOrderId, recaptchaResponse, product);
        task.postRequestTask();
    }

    @Override
    public void payByBrainTree(IPayMethodObserver observer, String paymentStage, String clientToken,
                               String dropInUIPayment, String rechargeAgreementID, boolean shouldRemember, String ORISource,
                               PaymentMethodNonce paymentMethodNonce, ProductCheckoutManager.PRODUCT product, PaymentMethod paymentMethod, boolean _3DSecureMode, boolean is3DSecure) {

        // Posts a holiday card checkout whose payment fields come from the Braintree nonce;
        // arguments are matched to BraintreeTask's constructor by position, not by name.
        BraintreeTask braintreeTask = new BraintreeTask(observer, paymentStage, clientToken, dropInUIPayment, rechargeAgreementID,
                product, ORISource, paymentMethodNonce, paymentMethod, _3DSecureMode, is3DSecure);
        braintreeTask.postRequestTask();
    }
    @Override
    public void prePayByBrainTree(IPayMethodObserver _observer, ProductCheckoutManager.PRODUCT product, String paymentID,PaymentMethod _paymentmethod){
        // Posts the pre-checkout with paymentID as the only payment field; the observer later gets
        // the server reply together with _paymentmethod.
        IDEALPreCheckout preCheckout = new IDEALPreCheckout(_observer, product, paymentID, _paymentmethod);
        preCheckout.postPreCheckoutTask();
    }

    /**
     * Braintree payment whose fields are built from the nonce the client obtained. Of its fields,
     * setPayMethodFields reads only nonce, paymentmethod, shouldRememberCard and rechargeId, and
     * paymentmethod holds the same value as the base _paymentmethod.
     */
    public class BraintreeTask extends BasePayTask
    {
        String serverNonce;
        PaymentMethod paymentmethod;
        String clientNonce;
        String expiredNonce;
        String rechargeId;
        boolean shouldRememberCard;
        boolean is3DSecure;
        private String referenceOrderId;
        private PaymentMethodNonce nonce;

        public BraintreeTask(IPayMethodObserver observer, String serverNonce, String clientNonce, String expiredNonce, String rechargeId, ProductCheckoutManager.PRODUCT product, String referenceOrderId, PaymentMethodNonce nonce, PaymentMethod paymentmethod, boolean shouldRememberCard, boolean is3DSecure)
        {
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
        public HashMap<String, String> setPayMethodFields(Object[] objects)
        {
            // rdoPaymentOption is always bt, and without a nonce it is the only field. Example: a
            // CardNonce with last four 1111 and remembering off gives payment_nonce, nonceOption
            // CC, cc_num_last4 1111 and remembered_for_user 0, plus recharge_agreement_id when
            // rechargeId is not empty.
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("rdoPaymentOption", "bt");

            if (nonce != null)
            {
                args.put("payment_nonce", nonce.getString());

                String nonceOption = null;

                // Google Pay
                if (nonce instanceof GooglePayCardNonce || ((paymentmethod == PaymentMethod.GOOGLE_PAY) && (nonce instanceof CardNonce)))
                {
                    nonceOption = "GPAY";
                }
                else if (nonce instanceof PayPalAccountNonce)
                {
                    nonceOption = "OTCH";
                }
                else if (nonce instanceof LocalPaymentNonce)
                {
                    // A local payment nonce is labelled by the selected method; any other method
                    // leaves nonceOption null.
                    if (paymentmethod == PaymentMethod.IDEAL) nonceOption = "IDEL";
                    else if (paymentmethod == PaymentMethod.BANCONTACT) nonceOption = "BNCT";
                    else if (paymentmethod == PaymentMethod.P24) nonceOption = "P24";
                    else if (paymentmethod == PaymentMethod.SOFORT_BRAIN_TREE) nonceOption = "KPNS";
                }
                else if (nonce instanceof CardNonce)
                {
                    CardNonce cardNonce = (CardNonce) nonce;
                    nonceOption = "CC";
                    args.put("cc_num_last4", cardNonce.getLastFour());

                    if (shouldRememberCard)
                    {
                        args.put("remembered_for_user", "1");
                    }
                    else
                    {
                        args.put("remembered_for_user", "0");
                    }

                    if (!TextUtils.isEmpty(rechargeId))
                    {
                        args.put("recharge_agreement_id", rechargeId);
                    }
                }

                // The key is left out when no label was chosen, for example for a nonce type not
                // listed above.
                if (!TextUtils.isEmpty(nonceOption))
                {
                    args.put("nonceOption", nonceOption);
                }
            }

            return args;
        }
    }
}
