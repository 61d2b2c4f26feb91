/*
 * Requests a price quote for the current cart from the server and passes the outcome to a
 * registered listener. The public askForServerCalc stores the photo-check flag and hands off to
 * the protected overload. That overload picks the product type, writes the cart to a JSON file and
 * calls getPrice with an asynchronous callback. A successful reply deletes that file and goes
 * through onPostExecute, which either fills the shared order summary or handles the error, while a
 * failed call is handled inside the callback itself. Both error paths may ask for the price again,
 * reusing the stored flag with forward set to false.
 */
package com.zalrolix.calendar.helper;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoCodeStrategy;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummary;
import com.zalrolix.calendar.workflow.pages.upsell.CALUpsellManager;

import java.io.File;

import org.json.JSONObject;

public class CALAskPriceHelper {
    private static final String TAG = "CALAskPriceHelper";
    public static final String kResponseResult = "result";
    /**
     * Reused across requests: each successful reply is written into this same object by
     * setupOrderInfoViaResponse, so getOrderInfo returns the latest priced summary.
     */
    protected CALCartSummary mOrderInfo = new CALCartSummary();
    /**
     * Kept as a field so the retries started from the error paths send the same photo-check
     * setting as the request that failed.
     */
    private boolean is_ignore_photo_check = false;
    

    /**
     * Callbacks for the stages of a price request; every call into it below is guarded by a null
     * check, so without a listener the request still runs but nobody is told the outcome.
     */
    public static interface IAskPriceListener{
        void preQueryOrderInfo();
        CALPromoCodeStrategy getPromoCodeStrategy();

        void onConnectionChanged(boolean show);
        void onQueryOrderInfoCompleted();
        void onQueryOrderInfoFailed(int error);
        void afterQueryOrderInfo(boolean result, int error, String title, String message, boolean forward);
        void onPromoCodeError();

        void freeUpgradeExpShippingResult(int result);
    }
    
    private IAskPriceListener m_IAskPriceListener = null;
    
    public void setAskPriceListener(IAskPriceListener listener){
        m_IAskPriceListener = listener;
    }
    
    /**
     * The listener and its promo-code strategy are notified before the cart is written, so
     * whatever they set up precedes the request.
     */
    protected void askForServerCalc(CALPhotoBookAPI.FROM_WHERE from, final boolean forward){
        if( m_IAskPriceListener != null ){
            m_IAskPriceListener.preQueryOrderInfo();
            if (m_IAskPriceListener.getPromoCodeStrategy() != null){
                m_IAskPriceListener.getPromoCodeStrategy().preSetPromoCode();
            }
            
        }
        
        // The cart is sent as NORMAL_CART unless the upsell manager reports one of the three
        // upsell products; for example UPSELL_MORE_BOOKS is passed through, while any other value
        // falls back to NORMAL_CART.
        CALProductCheckoutManager.PRODUCT cur = CALProductCheckoutManager.PRODUCT.NORMAL_CART;
        CALProductCheckoutManager.PRODUCT type = CALUpsellManager.getInstance().getProduct();
        if (CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == type ||
            CALProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS == type || CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS == type)
            cur = type;
        // The cart is serialized to a file and only its path is handed to getPrice; the success
        // callback deletes that file once the reply arrives.
        final String cart = CALCartManager.getInstance().toJSONFilePath(cur);
        Log.i(TAG, "getPrice  start");
        final CALPhotoBookAPI.FROM_WHERE fromWhere = from;
        CALPhotoBookAPI.getsInstance().getPrice(
                CALAccount.getEmail(),
                is_ignore_photo_check,
                fromWhere,
                cart,
                new CALPhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i(TAG, "getPrice  onSuccess");
                // A failure to delete is only printed, so the response is still processed.
                try {
                    File file = new File(cart);
                    if (file.exists())
                        file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                onPostExecute(jsonObject, fromWhere, forward);
            }

            @Override
            public void onFailed(JSONObject errorObject) {
                Log.i(TAG, "getPrice  onFailed :" + errorObject);
                Log.d(CALAskPriceHelper.this.getClass().getSimpleName(), CALHttpHelper.kResponseMessage);
                // Missing fields fall back to the opt defaults, an empty title and error 0.
                String title = errorObject.optString("title");
                int error = errorObject.optInt("error");
                String promoType = "";
                // The listener hears about the failure first, before the error-specific handling
                // below.
                if( m_IAskPriceListener != null ){
                    m_IAskPriceListener.onConnectionChanged(true);
                    m_IAskPriceListener.afterQueryOrderInfo(false, error, title, errorObject.optString(CALHttpHelper.kResponseMessage), forward);
                }

                // Error 11 only reports the failure and stops, with no promo-code handling or
                // retry.
                if( 11 == error ){
                    if( m_IAskPriceListener != null ){
                        m_IAskPriceListener.onQueryOrderInfoFailed(error);
                    }
                    return;
                }else{
                    promoType = errorObject.optString("promoType");
                    // A failed user-entered promo code lets the strategy react, then asks for the
                    // price again with forward false, and reports both a query failure and a
                    // promo-code error.
                    if( promoType.equalsIgnoreCase("user") ){
                        if( m_IAskPriceListener != null ){
                            if( m_IAskPriceListener.getPromoCodeStrategy() != null ){
                                m_IAskPriceListener.getPromoCodeStrategy().processUserPromoCodeFailed();
                            }
                        }

                        askForServerCalc(is_ignore_photo_check, fromWhere, false);
                        if( m_IAskPriceListener != null ){
                            m_IAskPriceListener.onQueryOrderInfoFailed(error);
                            m_IAskPriceListener.onPromoCodeError();
                        }
                        
                    }else{
                        if( m_IAskPriceListener != null ){
                            if( m_IAskPriceListener.getPromoCodeStrategy() != null ){
                                // The strategy's return value picks the follow-up: 0 retries the
                                // request, 1 signals a connection change, and 3 reports the
                                // failure only for error 5; other values do nothing here.
                                final int type = m_IAskPriceListener.getPromoCodeStrategy().processPromoCodeFailed(error, promoType);
                                switch( type ){
                                case 0:
                                    askForServerCalc(is_ignore_photo_check, fromWhere, false);
                                    break;
                                case 3:
                                    if( m_IAskPriceListener != null && 5 == error ){
                                        m_IAskPriceListener.onQueryOrderInfoFailed(error);
                                    }
                                    break;
                                case 1:
                                    m_IAskPriceListener.onConnectionChanged(true);
                                    break;
                                }
                            }
                        }
                        
                        // Error 5 is left out of this general report; for example error 5 with
                        // strategy result 3 is reported once by case 3, whereas error 7 with
                        // result 0 retries and is also reported here.
                        if( 5 == error ){
                            
                        }else{
                            if( m_IAskPriceListener != null ){
                                m_IAskPriceListener.onQueryOrderInfoFailed(error);
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * The flag is stored before the request so later retries reuse it.
     */
    public void askForServerCalc(boolean isIgnorePhotoCheck, CALPhotoBookAPI.FROM_WHERE from, boolean forward){
        is_ignore_photo_check = isIgnorePhotoCheck;
        askForServerCalc(from, forward);
    }
    
    protected void onPostExecute(JSONObject resultObject, CALPhotoBookAPI.FROM_WHERE from, final boolean forward) {
        boolean result = false;
        String title = null;
        String ex = "";

        // Stays -1 if parsing fails before the error field is read.
        int errorCode = -1;
        try {
            // A null reply is reported as a generic price error using the string resource, and the
            // method returns before the later steps.
            if (null == resultObject) {
                if (null != m_IAskPriceListener) {
                    m_IAskPriceListener.onConnectionChanged(true);
                    m_IAskPriceListener.afterQueryOrderInfo(false, -1, null, AppInfo.getApplication().getResources().getString(R.string.strGetPriceErrorBody), forward);
                }
                return;
            }
            errorCode = resultObject.optInt("error", -1);
            // getBoolean throws when "result" is missing or not a boolean; the catch then leaves
            // result false, so afterQueryOrderInfo below still reports a failure.
            result = resultObject.getBoolean(kResponseResult);

            if( result ){
                ex = resultObject.optString("message");
                // Fills mOrderInfo before the listener is told the query completed, so the
                // listener can read getOrderInfo.
                setupOrderInfoViaResponse(resultObject);

                if( m_IAskPriceListener != null ){
                    m_IAskPriceListener.onQueryOrderInfoCompleted();
                }
                
            }else{
                title = null;
                String promoType = resultObject.optString("promoType");
                // Unlike the success path, a missing message throws here and skips the remaining
                // error handling, leaving only the generic report after the catch.
                ex = resultObject.getString("message");
                // Error 11 returns from the whole method, so neither afterQueryOrderInfo nor the
                // free-upgrade check runs for it.
                if( 11 == errorCode ){
                    if( m_IAskPriceListener != null ){
                        m_IAskPriceListener.onQueryOrderInfoFailed(errorCode);
                    }
                    return;
                }
                
                // Same handling as the callback's user promo path, but without the
                // onPromoCodeError call.
                if( promoType.equalsIgnoreCase("user") ){
                    if( m_IAskPriceListener != null ){
                        if( m_IAskPriceListener.getPromoCodeStrategy() != null ){
                            m_IAskPriceListener.getPromoCodeStrategy().processUserPromoCodeFailed();
                        }
                    }
                    
                    askForServerCalc(is_ignore_photo_check, from, false);
                    if( m_IAskPriceListener != null ){
                        m_IAskPriceListener.onQueryOrderInfoFailed(errorCode);
                    }
                }else if( m_IAskPriceListener != null ){
                    if( m_IAskPriceListener.getPromoCodeStrategy() != null ){
                        final int type = m_IAskPriceListener.getPromoCodeStrategy().processPromoCodeFailed(errorCode, promoType);
                        // Only results 0 and 1 are handled here; there is no case 3 as in the
                        // callback.
                        switch( type ){
                        case 0:
                            askForServerCalc(is_ignore_photo_check, from, false);
                            break;
                        case 1:
                            m_IAskPriceListener.onConnectionChanged(true);
                        break;
                        }
                    }
                    
                    // As in the callback, error 5 is not reported as a failed query.
                    if( 5 == errorCode ){
                        
                    }else{
                        if( m_IAskPriceListener != null ){
                            m_IAskPriceListener.onQueryOrderInfoFailed(errorCode);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Runs on every path that did not return early, passing the final result, code, title
            // (always null here) and message.
            if( m_IAskPriceListener != null ){
                m_IAskPriceListener.afterQueryOrderInfo(result, errorCode, title, ex, forward);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //check free upgrade status
            if (result && resultObject.has("free_upgrade_exp_shipping")) {
                int status = resultObject.optInt("free_upgrade_exp_shipping");
                if (null != m_IAskPriceListener) {
                    m_IAskPriceListener.freeUpgradeExpShippingResult(status);
                }

            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    public void setupOrderInfoViaResponse(JSONObject jsonObject){
        // The existing mOrderInfo is passed in and filled, so the field itself is never replaced.
        CALCartSummary.convertResponseToOrderInfo(jsonObject, mOrderInfo);
    }

    public CALCartSummary getOrderInfo(){
        return mOrderInfo;
    }
}
