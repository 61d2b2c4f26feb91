/*
 * Sends My Deals analytics events to Amplitude through one lazily created singleton. Each public
 * method names one event and attaches its properties. Most use the common set of Source, SkuCode
 * and ProductName, read at call time from MDUpsellManager, McUtils and MyDealsSDKManager. Events
 * are sent only while MyDealsSDKManager reports that the My Deals workflow has been entered;
 * otherwise they are silently dropped.
 */
package com.zalrolix.utils;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
*  mydeals amplitude event helper
*/
public class MDAmplitudeEventHelper {


    /**
     * Tag for the log line written before each event is sent.
     */
    public static final String TAG = "MDAmplitudeEventHelper";

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * makes that creation thread-safe.
     */
    public static MDAmplitudeEventHelper getInstance(){
        return SingletonLoader.INSTANCE;
    }

    /** my deals screen displayed */
    public void myDealsScreenDisplayed(){
        String eventName = "MyDeals.Screen.Displayed";

        Map<String,Object> properties = new HashMap();

        // Source is this event's only property, computed by getUpsellSource at send time.
        properties.put("Source",getUpsellSource());

        sendAmplitudeEvent(eventName,new JSONObject(properties));
    }
    /** my deals screen item tapped */
    public void myDealsScreenItemTapped(String skuCode,String productName){
        String eventName = "MyDeals.Screen.Item.Tapped";
        Map<String,Object> properties = new HashMap();

        properties.put("Source",getUpsellSource());
        // Here the SKU code and product name come from the arguments, not from the current upsell
        // product.
        properties.put("SkuCode",skuCode);
        properties.put("ProductName",productName);

        sendAmplitudeEvent(eventName,new JSONObject(properties));
    }
    /** my deals designer add photo tapped */
    public void myDealsDesignerAddPhotoTapped(){
        String eventName = "MyDeals.Designer.AddPhoto.Tapped";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals designer add photo - photo selected */
    public void myDealsDesignerAddPhotoPhotoSelected(){
        String eventName = "MyDeals.Designer.AddPhoto.PhotoSelected";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals designer edit photo displayed */
    public void myDealsDesignerEditPhotoDisplayed(){
        String eventName = "MyDeals.Designer.EditPhoto.Displayed";
        sendAmplitudeEvent(eventName,getCommonProperties());

    }
    /** my deals designer edit photo closed */
    public void myDealsDesignerEditPhotoClosed(){
        String eventName = "MyDeals.Designer.EditPhoto.Closed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }
    /** my deals designer choose bg displayed */
    public void myDealsDesignerChooseBackgroundDisplayed(){
        String eventName = "MyDeals.Designer.ChooseBackground.Displayed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }
    /** my deals designer choose bg closed */
    public void myDealsDesignerChooseBackgroundClosed(){
        String eventName = "MyDeals.Designer.ChooseBackground.Closed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }
    /** my deals designer addToMyOrder tapped */
    public void myDealsDesignerAddToMyOrderTapped(){
        String eventName = "MyDeals.Designer.AddToMyOrder.Tapped";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals address selection displayed */
    public void myDealsAddressSelectionDisplayed(){
        String eventName = "MyDeals.AddressSelection.Displayed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals address selection next button */
    public void myDealsAddressSelectionNextButton(){
        String eventName = "MyDeals.AddressSelection.NextButton";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals order summary displayed */
    public void myDealsOrderSummaryDisplayed(){
        String eventName = "MyDeals.OrderSummary.Displayed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals order summary closed */
    public void myDealsOrderSummaryClosed(){
        String eventName = "MyDeals.OrderSummary.Closed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals checkout displayed */
    public void myDealsCheckoutDisplayed(){
        String eventName = "MyDeals.Checkout.Displayed";
        sendAmplitudeEvent(eventName,getCommonProperties());
    }

    /** my deals checkout submitted */
    public void myDealsCheckoutSubmitted(String helloPaymentMethod){
        // The payment method is mapped in two steps, e.g. "PAYPAL" gives index 1 and then
        // "PayPal". Any other value leaves the index at -1 and sends an empty paymentMethod. A
        // null argument throws NullPointerException from the string switch, which reaches the
        // caller.
        int paymentMethodIndex = -1;
        String paymentMethod = "";
        JSONObject commonProperties = getCommonProperties();
        try {
            switch (helloPaymentMethod) {
                case "CREDIT_CARD":
                    paymentMethodIndex = 0; break;
                case "PAYPAL":
                    paymentMethodIndex = 1; break;
                case "GOOGLE_PAY":
                    paymentMethodIndex = 2; break;
                case "SAMSUNG_PAY":
                    paymentMethodIndex = 3; break;
            }

            switch (paymentMethodIndex){
                case 0:
                    paymentMethod = "CreditCard"; break;
                case 1:
                    paymentMethod = "PayPal"; break;
                case 2:
                    paymentMethod = "GooglePay"; break;
                case 3:
                    paymentMethod = "SamsungPay"; break;
            }
            commonProperties.put("paymentMethod",paymentMethod);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String eventName = "MyDeals.Checkout.Submitted";
        sendAmplitudeEvent(eventName,commonProperties);
    }

    /**
     * A new object is built on each call, so a caller such as myDealsCheckoutSubmitted can add
     * keys without affecting other events.
     */
    private JSONObject getCommonProperties() {

        Map<String,Object> properties = new HashMap();

        properties.put("Source",getUpsellSource());
        properties.put("SkuCode",getSkuCode());
        properties.put("ProductName",getProductName());

        return new JSONObject(properties);
    }

    /**
     * The workflow check is the single gate for every event in this class.
     */
    private static void sendAmplitudeEvent(String eventName, JSONObject pairs){
        if ( MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow() ){
            Log.i(TAG,"event= "+eventName+ "  properties="+pairs );
            AmplitudeEventHelper.sendAmplitudeEvent(eventName, pairs);
        }

    }

    /**
     * Uses the first SKU's configuration, falling back to the product type's value when the
     * configuration is empty. A missing product or SKU yields "".
     */
    private String getProductName(){
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if ( productInfo == null )
            return "";

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getFirstSku();
        if ( skuInfo == null ){
            return "";
        }

        String productName = "";
        if ( !TextUtils.isEmpty(skuInfo.getConfiguration()) ){
            productName = skuInfo.getConfiguration();
        }else {
            productName = MDUpsellManager.getInstance().getProductInfo().getType().getValue();
        }

        return productName;
    }

    /**
     * The first SKU's key, or "" when there is no product or SKU.
     */
    private String getSkuCode(){
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if ( productInfo == null )
            return "";

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getFirstSku();
        if ( skuInfo == null ){
            return "";
        }
        return skuInfo.getKey();
    }

    /**
     * Resolution order: if McUtils says the current upsell origin and active deep link form a menu
     * workflow, and its activity model has a non-empty source, that source is returned. Otherwise
     * the upsell origin from MyDealsSDKManager is mapped as the chain below shows.
     */
    private static String getUpsellSource(){

        boolean b = McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(),
                McUtils.getInstance().getActiveDeepLink());
        String fromMcKey = null;
        if (b) {
            McActivityModel mcActivityModel = McUtils.getInstance().getMcActivityModel(null);
            if (mcActivityModel != null) {
                fromMcKey = mcActivityModel.getSource();
            }
        }
        if ( !TextUtils.isEmpty(fromMcKey) ){
            return fromMcKey;
        }

        MDUpsellFrom upsellFrom = MyDealsSDKManager.getInstance().getUpsellFrom();
        // Starts as null or empty and is returned unchanged when no origin below matches.
        String source = fromMcKey;
        if ( MDUpsellFrom.isFromDrawer(upsellFrom)){
            source = "drawer";
        }else if ( MDUpsellFrom.isFromDeeplink(upsellFrom) ) {
            source = "pcu_deeplink";
        }else if ( MDUpsellFrom.isNormal(upsellFrom)){
            // These three origins give "mydeals_bc". Any other normal origin gives "mydeals_ac".
            if ( MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == upsellFrom
                    || MDUpsellFrom.DEALS_BEFORE_CHECKOUT == upsellFrom
                    || MDUpsellFrom.DEALS_AFTER_CART == upsellFrom ){
                source = "mydeals_bc";
            }else {
                source = "mydeals_ac";
            }
        }
        return source;
    }


    /**
     * Loaded only when getInstance first reads INSTANCE.
     */
    private static class SingletonLoader{
        private static final MDAmplitudeEventHelper INSTANCE = new MDAmplitudeEventHelper();
    }
}
