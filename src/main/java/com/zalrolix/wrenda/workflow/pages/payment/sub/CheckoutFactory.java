/*
 * Builds the request fields for a card payment and runs a PayPal web payment, passing each reply
 * to an IPayMethodObserver. A pay task pairs an observer with a payment method: postRequestTask
 * sends the request, and the network callback then calls processSucceededResult, processNullResult
 * or processFailedResult on the observer. Subclasses supply the Braintree, credit card and ELV
 * flows and can reuse getBaseCCParamters for card fields, while payByPaypal is shared as it
 * stands.
 */
package com.zalrolix.wrenda.workflow.pages.payment.sub;

import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.IPayMethodObserver;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CheckoutFactory
{
    /**
     * Callback with a single no-argument method that starts a checkout.
     */
    public interface IProductOperator {
        public void checkout();
    }

    /**
     * Holds the observer that receives the reply and the payment method reported back on success;
     * the observer may be null, so the callbacks below check it before each use.
     */
    private abstract class BasePayTask
    {
        protected IPayMethodObserver _observer = null;
        protected PaymentMethod _paymentmethod;

        public BasePayTask(IPayMethodObserver observer, PaymentMethod paymentmethod)
        {
            _observer = observer;
            _paymentmethod = paymentmethod;
        }

        /**
         * Returns the form fields that describe the payment method for the request.
         */
        abstract public HashMap<String, String> setPayMethodFields(Object[] objects);

        abstract public void postRequestTask(Object... objects);
    }

    /**
     * Fetches a URL and reports the JSON reply to the observer. Its payment method is always null,
     * so a success is reported with a null method. It has no form fields, so setPayMethodFields
     * returns null and postRequestTask never calls it.
     */
    public class PayPalSimpleWebPayTask extends BasePayTask
    {
        public PayPalSimpleWebPayTask(IPayMethodObserver observer)
        {
            super(observer, null);
        }

        @Override
        public HashMap<String, String> setPayMethodFields(Object[] objects)
        {
            return null;
        }

        @Override
        public void postRequestTask(Object... objects)
        {
            // objects[0] must be the URL string; a call with no argument throws before any request
            // is made, and a non-String argument throws ClassCastException.
            PhotoBookAPI.getsInstance().getContentFromUrl((String) objects[0], new PhotoBookAPI.APICallBack()
            {
                @Override
                public void onSuccess(JSONObject result)
                {
                    // An exception thrown by the observer is sent to analytics rather than
                    // rethrown into the networking callback.
                    try
                    {
                        if (_observer != null)
                        {
                            _observer.processSucceededResult(result, _paymentmethod);
                        }
                    }
                    catch (Exception ex)
                    {
                        MyLog.sendExceptionToGA(ex);
                    }
                }

                @Override
                public void onFailed(JSONObject errorString)
                {
                    try
                    {
                        // A null reply goes to processNullResult instead of processFailedResult.
                        if (errorString == null && _observer != null)
                        {
                            _observer.processNullResult();
                        }
                        else
                        {
                            // A failure is forwarded unless "result" is true; a missing key
                            // counts as false, so every failed reply reaches the observer.
                            if (!errorString.optBoolean("result"))
                            {
                                if (_observer != null)
                                {
                                    _observer.processFailedResult(errorString);
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        MyLog.sendExceptionToGA(ex);
                    }
                }
            });
        }
    }

    /**
     * Collects the card fields shared by subclasses. Example: a US user with a zero balance and no
     * browser info gets only rdoPaymentOption and email, while a non-US user with a CVV who pays
     * by card also gets cc_cvv2, cc_num, cc_exp, remembered_for_user and recharge_agreement_id. An
     * exception part way through is sent to analytics, and the fields put so far are still
     * returned.
     */
    protected static HashMap<String, String> getBaseCCParamters(String sPayMethod, String sCvv2, boolean isZeroBalance, String sCreditCardNumber, String sExpDate, boolean shouldRemember, boolean isRecharge)
    {
        HashMap<String, String> args = new HashMap<String, String>();

        try
        {
            args.put("rdoPaymentOption", sPayMethod);
            args.put("email", Account.getEmail());

            // The CVV is sent only outside the US, and only when one was given.
            if (!FPLocalize.isUS())
            {
                if (sCvv2 != null)
                {
                    args.put("cc_cvv2", sCvv2);
                }
            }

            // A zero-balance order carries no card data, so the number, expiry, remember flag and
            // recharge agreement are all left out.
            if (!isZeroBalance)
            {
                args.put("cc_num", sCreditCardNumber);
                args.put("cc_exp", sExpDate);

                // Pass remember option to the server
                if (shouldRemember)
                {
                    args.put("remembered_for_user", "1");
                }
                else
                {
                    args.put("remembered_for_user", "0");
                }

                args.put("recharge_agreement_id", Account.getRechargeAgreementId());
            }

            // Browser info params
            if (Utils.getBrowserInfoAcceptHeader() != null && Utils.getBrowserInfoUserAgent() != null)
            {
                // The two browser values are sent together or not at all; both getters are called
                // again here rather than reusing the values from the check.
                args.put("barclay_browser_acceptHeader", Utils.getBrowserInfoAcceptHeader());
                args.put("barclay_browser_userAgent", Utils.getBrowserInfoUserAgent());
            }
        }
        catch (Exception ex)
        {
            MyLog.sendExceptionToGA(ex);
        }

        return args;
    }

    /**
     * Subclasses decide what runs before a Braintree payment; HolidayCardCheckoutFactory posts a
     * pre-checkout that carries the cart and paymentID.
     */
    abstract public void prePayByBrainTree(IPayMethodObserver _observer, ProductCheckoutManager.PRODUCT product, String paymentID, PaymentMethod _paymentmethod);

    /**
     * Each call builds a fresh task bound to observer and fetches url through it.
     */
    public void payByPaypal(IPayMethodObserver observer, String url) {
        PayPalSimpleWebPayTask task = new PayPalSimpleWebPayTask(observer);
        task.postRequestTask(url);
    }

    /**
     * HolidayCardCheckoutFactory implements each of these by building one task and posting it at
     * once, with the outcome reported through the given observer.
     */
    abstract public void payByBrainTree(IPayMethodObserver observer, String paymentStage, String clientToken,String dropInUIPayment, String rechargeAgreementID, boolean shouldRemember, String ORISource, PaymentMethodNonce paymentMethodNonce, ProductCheckoutManager.PRODUCT product, PaymentMethod _paymentmethod, boolean _3DSecureMode, boolean is3dsecure);
    abstract public void payByCreditCard(IPayMethodObserver mObserver, String sPayMethod, String sCreditCardNumber, String sExpDate, String sCvv2, boolean shouldRemember, boolean isZeroBalance, String zeroBalanceRedemptionCode, boolean recaptchaResponse, ProductCheckoutManager.PRODUCT product, boolean isRecharge);
    abstract public void payByELV(IPayMethodObserver mObserver, String saccountHolderName, String sbankAccountNumber, String sbankLocation, String sbankLocationId, String sbankName, String sRechareid, String device_data, boolean recaptchaResponse, ProductCheckoutManager.PRODUCT product);
}
