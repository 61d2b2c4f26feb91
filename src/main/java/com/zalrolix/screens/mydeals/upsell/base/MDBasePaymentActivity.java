/*
 * Abstract base for upsell payment screens that holds checkout state and offers exits to the My
 * Deals list. Both gotoMyDealsPage variants dismiss any progress dialog and open the list with the
 * current product, clearing activities above it. Only the no-argument variant also clears the
 * upsell manager's state and sets the origin to NORMAL_DEALS. clearCartiItemUploadStatus resets
 * the cart photos and the upload controller, then opens the upload progress screen.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductCheckoutManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;

import java.util.List;

import org.json.JSONObject;

public abstract class MDBasePaymentActivity extends MDActivity {
    protected ProgressDialog dlgProgress = null;
    /**
     * Intent extra keys; INTENT_PARAM_PRODUCT carries the upsell type to the My Deals list.
     */
    public static final String INTENT_PARAM_PRODUCT = "INTENT_PARAM_PRODUCT";
    public static final String INTENT_PARAM_PAYMENT_METHOD = "INTENT_PARAM_PAYMENT_METHOD";
    public static final String INTENT_PARAM_CHECKOUT_WAY = "INTENT_PARAM_CHECKOUT_WAY";
    public static final String INTENT_PARAM_ORDER_ID = "INTENT_PARAM_ORDER_ID";  //表示orderID
    public static final String INTENT_PARAM_DEEPLINK_PRODUCTS = "INTENT_PARAM_DEEPLINK_PRODUCTS";

    protected boolean _isFromMyDeals = false;
    protected MD_UPSELL_TYPE product = MD_UPSELL_TYPE.NORMAL_PRINT;
    /**
     * The payment method defaults to credit card.
     */
    protected MDProductCheckoutManager.MD_PAYMENTMETHOD _paymentMethod = MDProductCheckoutManager.MD_PAYMENTMETHOD.CREDIT_CARD;
    protected JSONObject _orderJson;
    protected static String kResponseResult = "result";
    protected boolean isUpsellProceededAsNewOrder = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Always shows the banner, resets upsell state and marks the origin as NORMAL_DEALS before
     * navigating.
     */
    public final void gotoMyDealsPage() {
        MDUpsellManager.getInstance().setShowMyDealsBanner(true);
        MDUpsellManager.getInstance().cleanInstanceState();
        MyDealsSDKManager.getInstance().setMdUpsellFrom(MDUpsellFrom.NORMAL_DEALS);
        prograssDlgDismiss();
        Intent intent = new Intent(this, MyDealsListActivity.class);
        intent.putExtra(INTENT_PARAM_PRODUCT, product);
        // CLEAR_TOP brings an existing list activity forward and finishes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
    }

    /**
     * Unlike the no-argument form, this leaves upsell state and origin untouched and lets the
     * caller choose banner visibility.
     */
    public final void gotoMyDealsPage(boolean showMyDeals) {
        MDUpsellManager.getInstance().setShowMyDealsBanner(showMyDeals);
        prograssDlgDismiss();
        Intent intent = new Intent(this, MyDealsListActivity.class);
        intent.putExtra(INTENT_PARAM_PRODUCT, product);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
    }

    //----------------------------------------------------------------------------------------------
    protected void prograssDlgDismiss() {
        // Only a dialog that is showing is dismissed, and only then is the field cleared. A dialog
        // that exists but is hidden stays referenced. Any throwable is printed and ignored.
        try {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
                dlgProgress = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    protected void clearCartiItemUploadStatus() {
        // Resets every cart item's selected photo status and the upload controller, then opens the
        // upload progress screen with a fade-in.
        List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getItems();
        for (MDCart.MDCartItem cartItem : cartItems) {
            cartItem.getSelectedPhoto().ResetStatus();
        }
        MDUploadController.sharedController().RestFBYUploadController();
        Intent uploadProressIntent = new Intent();
        uploadProressIntent.setClass(this, MDUploadingProgressActivity.class);
        startActivity(uploadProressIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }
}
