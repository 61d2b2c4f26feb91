/*
 * Keeps one lazily created helper for a deals flow in the calendar workflow. It reads cached cart
 * orders from CALCartManager to decide whether any of them contain books. It rebuilds a
 * CALCartSummary's item map from an order's JSON "items" array. It also stores a persisted flag
 * recording whether the drawer's deals entry has been seen.
 */
package com.zalrolix.calendar.workflow.pages.upsell.mydeals;

import android.app.Activity;
import android.widget.ImageView;

import com.jallator.shippingaddress.entity.StateEntry;
import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummary;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummaryItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALMyDealsHelper {
    /**
     * Shared instance, created by the first getInstance call and returned by every later call.
     */
    private static CALMyDealsHelper mInstance = null;
    private static final String TAG = "CALMyDealsHelper";

    private CALMyDealsHelper() {
        super();
    }

    public static CALMyDealsHelper getInstance() {
        if( mInstance == null ) {
            mInstance = new CALMyDealsHelper();
        }
        return mInstance;
    }

    /**
     * Always reports true, whatever the cart holds.
     */
    public boolean hasMyDealsItemCount() {
        return true;
    }


    /**
     * Returns false as soon as any cached order with non-null order info has a non-empty
     * listCartSummaryBooks. Entries with null info are skipped, so an empty cache or one with only
     * null infos gives true.
     */
    public boolean isAllMyDealsOrder() {

        CALCartManager manager = CALCartManager.getInstance();
        for (CALCartManager.LastNormalCartOrderInfo info : manager.restoreOrderListFromCache()) {
            if (info.getOrderinfo() == null) {
                continue;
            }
            if (!info.getOrderinfo().listCartSummaryBooks.isEmpty()) {
                return false;
            }
        }
        return true;
    }



    public void convertItemsToOrderInfo( final JSONObject orderInfo , CALCartSummary cartModelToParser ){
        // Clearing first means the map holds only this order's items, and ends up empty when
        // orderInfo has no "items" key.
        cartModelToParser.items_map.clear();

        if( orderInfo.has("items") ){
            try {
                JSONArray item_array = orderInfo.optJSONArray("items");
                if (item_array.length() > 0) {
                    for (int i = 0; i < item_array.length(); i++) {
                        JSONObject item_object = item_array.optJSONObject(i);
                        String item_size_mainkey = item_object.optString("abbr") ;

                        CALCartSummaryItem item_model = new CALCartSummaryItem( );
                        // optInt yields 0 when "qty" is missing or not a number.
                        item_model.item_count = item_object.optInt("qty");

                        // Voucher item.
                        item_model.item_free_type = true;

                        item_model.item_size_mainkey = item_size_mainkey;
                        item_model.item_caption = item_object.optString("caption");
                        // Original and current price both come from the same "price" field,
                        // defaulting to 0 when it is absent or not numeric.
                        item_model.item_price_org = (float) item_object.optDouble("price", 0.0f);
                        item_model.item_price = (float) item_object.optDouble("price", 0.0f);
                        // Original and current amount are likewise both read from "amount".
                        item_model.item_amout_org = (float) item_object.optDouble("amount", 0.0f);

                        item_model.item_amount = (float) item_object.optDouble("amount", 0.0f);
                        // Unlike the opt reads, getDouble throws when "voucher" is missing or not
                        // numeric. The catch below then ends the loop, and items already put stay
                        // in the map.
                        item_model.item_voucher = (float) item_object.getDouble("voucher");

                        item_model.item_upsold = item_object.optBoolean("upsold");
                        item_model.is_cancelled = CommonUtils.optBoolean( item_object, "is_cancelled", false);
                        // Items are keyed by their "abbr" value, so a later item with the same
                        // abbr replaces an earlier one.
                        cartModelToParser.items_map.put(item_size_mainkey, item_model);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showDrawerMyDealsIcon(ImageView imageMyDealsCart) {
        // The key defaults to true until hasSeenDrawerMyDeals stores false under it.
        final boolean isFirstPreMyDeals = PersistData.instance().getBoolean("is_first_see_drawer_mydeals", true);
    }

    /**
     * Writes false under the key read by showDrawerMyDealsIcon, so later reads report the drawer
     * entry as already seen.
     */
    public void hasSeenDrawerMyDeals() {
        PersistData.instance().putBoolean("is_first_see_drawer_mydeals", false);
    }

    public void refreshMyDealsCartId(){
    }

    public void removeSelectedItem(){

    }

    public void putDataToCartFile( final org.json.simple.JSONObject cartFileJSON ){

    }

    public void putSourceToAPI( final HashMap<String,String> orderSubmitParams ) {
    }

    public final void jumpToMyDeals( Activity activity) {

    }

    /**
     * Always returns false.
     */
    private boolean gotoSpecialOrderConfirm( final Activity activity, CALCartManager.LastNormalCartOrderInfo lastnormalCartOrderInfo) {
        return false;
    }

    public final void gotoShoppingCartPage( Activity activity) {

    }

    public final void gotoMyDeals( Activity activity) {
    }

    public final void gotoShippingAddressPage( Activity activity) {
    }

    public final void gotoOrderSummray( Activity activity) {
    }

    public final void gotoOrderConfirm( Activity activity) {
    }

    public ArrayList<StateEntry> getFilterStates( ArrayList<StateEntry> statesWithLocations){
        // Always returns null, whatever list is passed in, so callers receive no filtered list.
        return null;
    }
}
