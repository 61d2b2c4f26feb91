/*
 * Moves the user between the app's own cart and order screens and the MyDeals SDK flow, and copies
 * data between the two. It is a lazily created singleton. Most methods first check
 * MyDealsSDKManager.isEnterMyDealsWorkflow and return early when it is false. Before MyDeals or an
 * upsell opens, the original order id and the cart's photo items are pushed to the SDK, and a
 * status listener is registered; its callbacks lead to the shopping cart or to order confirmation.
 * Other methods merge SDK cart data into the outgoing order JSON and turn purchase responses into
 * CartSummary records in CartManager's order list, whose first entry the confirm and summary jumps
 * read.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.mydeals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateEntry;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.BasePaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummaryItem;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampShoppingCartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * MyDeals helper class for jump and other method.
 */
public class MyDealsHelper {
    private static final String TAG = "MyDealsHelper";
    /**
     * Created on the first getInstance call and then reused by every later call through the static
     * field.
     */
    private static MyDealsHelper mInstance;

    private MyDealsHelper() {
    }

    public static MyDealsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MyDealsHelper();
        }
        return mInstance;
    }

    /**
     * Any selected address is handed to MDUpsellManager, but only for a logged-in user. If the
     * SDK's product list and MyDeals data are both ready, the list opens at once and the listener
     * is registered here; otherwise the loading page gets the listener as an argument.
     */
    public final void gotoDrawerMyDeals(final Activity activity, MyDealStatusManager.MyDealsStatusListener listener) {
        if (Account.hasLogin()) {
            ShippingAddress address = Account.getAddressBook().getSelectedAddress();
            if (address != null) {
                MDUpsellManager.getInstance().setDefaultShippingAddress(address);
            }
        }
        // Clears any shipping address CartManager holds before the user leaves for MyDeals.
        if (CartManager.getInstance().getAddressObj() != null) {
            CartManager.getInstance().putShippingAddress(null);
        }

        if (MyDealsSDKManager.getInstance().isProductListReady() && MyDealsSDKManager.getInstance().hasMyDealsData()) {
            MyDealsSDKManager.getInstance().gotoDrawerMyDealsList(activity);
            MyDealStatusManager.setMyDealsStatusListener(listener);
        } else {
            MyDealsSDKManager.getInstance().jumpToLoadingPage(activity, listener, null);
        }
    }

    /**
     * The original order id and the cart photo items are pushed to the SDK before the list opens.
     * When the cart has no photo items, the items value passed is null.
     */
    public final void gotoMyDeals(final Activity activity, MyDealStatusManager.MyDealsStatusListener listener) {
        String orderid = UpsellManager.getInstance().getOriginalOrderId();
        MyDealsSDKManager.getInstance().setLastOrderId(orderid);
        MyDealsSDKManager.getInstance().putNormalOrderItems(getAllPhotoItem());

        MyDealsSDKManager.getInstance().gotoMyDealsList(activity);
        MyDealStatusManager.setMyDealsStatusListener(listener);
    }

    /**
     * Starts a new upsell order in PBCart and resets the 3-D Secure payment info, then opens
     * MyDeals with a default listener. Only goNext and noThanks act: goNext validates the selected
     * address before the shopping cart opens, and noThanks jumps to order confirmation.
     */
    public final void gotoMyDeals(final Activity activity) {
        PBCart.getInstance().newUpsellOrder();

        BasePaymentActivity.reset3DSecureInfo();

        getInstance().gotoMyDeals(activity, new MyDealStatusManager.MyDealsStatusListener() {
            @Override
            public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean hasMyDeals, COME_FROM comeFrom) {
            }

            @Override
            public void goNext(FragmentActivity fragment, boolean accessory) {
                Account.getAddressBook().validateBeforeShoppingCart(activity, Account.getAddressBook().getSelectedAddress());
            }

            @Override
            public void goBack(MyDealStatusManager.GoBackUpSellType backUpSellType, MyDealStatusManager.GoBackActionType actionType) {
            }

            @Override
            public void noThanks(FragmentActivity fragment) {
                MyDealsHelper.getInstance().gotoOrderConfirm(activity);
            }
        });
    }

    /**
     * Judgment whether is enter MyDeals workflow
     */
    public final void jumpToMyDeals(Activity activity) {
        // Outside the MyDeals workflow this does nothing. Inside it, the cart id is refreshed
        // before the MyDeals page opens.
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return;
        }
        MyDealsSDKManager.getInstance().refreshCartId();
        MyDealsSDKManager.getInstance().jumpToMyDealsPage(activity);
    }

    /**
     * Picks the cart screen by the SDK's upsell type. A holiday card needs a logged-in user and
     * uses the holiday-card address if one is set. A stamp opens the stamp cart with a fade. Every
     * other type copies the selected address into CartManager and opens the standard cart.
     */
    public final void goHolidayShoppingCartPage(Activity activity) {
        if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            if (Account.hasLogin()) {
                // When no holiday-card address has been chosen, the saved selected address is
                // fetched first.
                if (MDHolidayCardCart.getInstance().getShippingAddress() == null) {
                    // If address is null. That will be default, so get saved selected address first.
                    Account.getAddressBook().getAddressAndGoToShoppingCart(activity);
                } else {
                    Account.getAddressBook().goToShoppingCart(activity);
                }
            } else {    // Lead user to Register or Login.
                Bundle data = new Bundle();
                // SigninActivity gets SelectPage=1 and a ForwardPage extra. ForwardPage holds the
                // holiday-card cart class name with the "com.alnoro.jallator." prefix removed.
                data.putInt("SelectPage", 1);
                Intent intent = new Intent(activity, SigninActivity.class);
                intent.putExtras(data);
                intent.putExtra("ForwardPage", PBHolidayCardShoppingCartActivity.class.getName().replace("com.alnoro.jallator.", ""));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
            }
        } else if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.STAMP) {
            Intent intent = new Intent();
            intent.setClass(activity, PBSelfInkStampShoppingCartActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        } else {
            // The selected address-book entry is stored in CartManager before the standard cart
            // activity starts.
            CartManager.getInstance().putShippingAddress(Account.getAddressBook().getSelectedAddress());
            Intent intent = new Intent(activity, ShoppingCartActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    /**
     * Unlike goHolidayShoppingCartPage, this always goes through getAddressAndGoToShoppingCart and
     * ignores any holiday-card address already set. Non-holiday types take that route without a
     * login check.
     */
    public final void gotoShippingAddressPage(Activity activity) {
        if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            if (Account.hasLogin()) {
                Account.getAddressBook().getAddressAndGoToShoppingCart(activity);
            } else {    // Lead user to Register or Login.
                Bundle data = new Bundle();
                data.putInt("SelectPage", 1);
                Intent intent = new Intent(activity, SigninActivity.class);
                intent.putExtras(data);
                intent.putExtra("ForwardPage", PBHolidayCardShoppingCartActivity.class.getName().replace("com.alnoro.jallator.", ""));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
            }
        } else {
            Account.getAddressBook().getAddressAndGoToShoppingCart(activity);
        }
    }

    /**
     * Maps each PBCart photo item, in order, to a NormalItemInfo holding its id, preview URL and
     * image size. For example, three photo items give a list of three. A null or empty cart gives
     * null, not an empty list.
     */
    public ArrayList<MyDealsSDKManager.NormalItemInfo> getAllPhotoItem() {
        List<WDPhotoItem> pbCartItemList = PBCart.getInstance().getAllPhotoItems();
        if (pbCartItemList == null || pbCartItemList.isEmpty()) {
            return null;
        }
        ArrayList<MyDealsSDKManager.NormalItemInfo> list = new ArrayList<>();
        for (WDPhotoItem pbCartItem : pbCartItemList) {
            MyDealsSDKManager.NormalItemInfo info = new MyDealsSDKManager.NormalItemInfo();
            info.itemId = pbCartItem.getItemID();
            info.url = pbCartItem.getPreview();
            info.imageWidth = pbCartItem.getImageWidth();
            info.imageHeight = pbCartItem.getImageHeight();
            list.add(info);
        }
        return list;
    }

    /**
     * MyDeals jump to UpsellOrConfirm Page
     */
    public final void gotoOrderConfirm(final Activity activity) {
        // The caller is finished and the SDK exited before the order list is checked, so both
        // happen even when there is no order to confirm.
        activity.finish();
        MyDealsSDKManager.getInstance().exit();

        if (CartManager.getInstance().getOrderInfoList() == null || CartManager.getInstance().getOrderInfoList().isEmpty()) {
            return;
        }

        // Only the first entry of the order list is used; the checks below return if it is
        // missing.
        LinkedList<CartManager.LastNormalCartOrderInfo> list = CartManager.getInstance().getOrderInfoList();

        CartManager.LastNormalCartOrderInfo info = null;
        if (list != null && list.size() > 0) {
            info = list.get(0);
        }

        if (info == null) {
            return;
        }

        // Holiday-card and self-inking-stamp orders get their own confirm screens; every other
        // order falls through to OrderConfirmActivity.
        if (gotoSpecialOrderConfirm(activity, info)) {
            return;
        }

        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        // The raw result string goes under "orderInfo" and the summary object under
        // "OrderSummary". FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
        // OrderConfirmActivity in the task.
        intent.putExtra("orderInfo", info.getResult());
        intent.putExtra("OrderSummary", info.getOrderinfo());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    /**
     * Returns true when it started a special confirm screen. The holiday-card check runs first, so
     * an order flagged as both opens the holiday-card screen. The holiday screen gets the whole
     * info object; the stamp screen gets only the result string.
     */
    private boolean gotoSpecialOrderConfirm(final Activity activity, CartManager.LastNormalCartOrderInfo info) {
        if (info != null && info.isHolidayCard()) {
            PBHolidayCardOrderConfirmActivity.actionStart(activity, info);
            activity.finish();
            return true;
        }
        if (info != null && info.isSelfInkingStamp()) {
            PBSelfInkStampOrderConfirmActivity.actionStart(activity, info.getResult());
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * MyDeals jump to OrderSummary
     */
    public final void gotoOrderSummray(final Activity activity) {
        // Reads the order list from the cache, not the in-memory list. It needs a first entry with
        // a non-null summary, and opens OrderSummaryActivity with that entry's orderId at index 0.
        // The intent is built from the current context in CommonOperationManager but started from
        // the given activity.
        LinkedList<CartManager.LastNormalCartOrderInfo> list = CartManager.getInstance().restoreOrderListFromCache();
        if (list == null || list.size() <= 0 || list.getFirst() == null || list.getFirst().getOrderinfo() == null) {
            return;
        }
        Intent intent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
        intent.putExtra("orderId", list.getFirst().getOrderinfo().orderId);
        intent.putExtra("orderIndex", 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    /**
     * Returns false as soon as any cached order's summary has a non-empty listCartSummaryBooks.
     * Entries with no summary are skipped. For example, two orders where only the second has one
     * book give false; a list with no books at all gives true.
     */
    public boolean isAllMyDealsOrder() {
        LinkedList<CartManager.LastNormalCartOrderInfo> list = CartManager.getInstance().restoreOrderListFromCache();
        for (CartManager.LastNormalCartOrderInfo info : list) {
            if (info.getOrderinfo() != null) {
                if (!info.getOrderinfo().listCartSummaryBooks.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Works in two stages. The upsellType merge runs whether or not the workflow is active. The
     * cart merge runs only inside the workflow and only when the SDK cart data has "items".
     */
    public void putDataToCartFile(JSONObject orderJson) {
        org.json.JSONObject upsellObject = MyDealsSDKManager.getInstance().getUpsellTypeData();
        if (upsellObject != null) {
            // The order JSON must already hold an "upsellType" object. Each SDK key is copied into
            // it through optString, so numbers are stored as strings.
            JSONObject dataObj = (JSONObject) orderJson.get("upsellType");
            Iterator iterator = upsellObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                dataObj.put(key, upsellObject.optString(key));
            }
            orderJson.put("upsellType", dataObj);
        }
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return;
        }
        org.json.JSONObject jsonObject = MyDealsSDKManager.getInstance().getCartItemData();
        if (jsonObject == null || !jsonObject.has("items") || jsonObject.optString("items") == null) {
            return;
        }

        // Converts the org.json arrays to text and parses them again with JSONParser. This gives
        // json-simple types that orderJson, a json-simple object, can hold.
        String cartItemsStr = jsonObject.optJSONArray("items").toString();

        org.json.JSONArray submittedPcuArray = MyDealsSDKManager.getInstance().getSubmittedPCUData();

        String pcuStr = submittedPcuArray.toString();

        JSONParser jsonParser = new JSONParser();
        JSONArray jsonArr = null;
        JSONArray jsonArrayPCU = null;

        try {
            jsonArr = (JSONArray) jsonParser.parse(cartItemsStr);
            jsonArrayPCU = (JSONArray) jsonParser.parse(pcuStr);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (jsonArr != null) {
            orderJson.put("cartVersion", MyDealsSDKManager.getInstance().getCartVersion());
            orderJson.put("cartID", MyDealsSDKManager.getInstance().getCartId());
            orderJson.put("items", jsonArr);
            orderJson.put("source", MyDealsSDKManager.getInstance().getMyDealsType());
            // Replaces any promotion logging, photobooks and photobook IDs already in the order
            // with empty values.
            orderJson.put("pcu_order", jsonArrayPCU);

            // Clear promoOverlayLoggingInfo, photobooks and photobookIDs
            orderJson.put("promoOverlayLoggingInfo", new JSONObject());
            orderJson.put("photobooks", new JSONObject());
            orderJson.put("photobookIDs", new JSONArray());
        }
    }

    /**
     * Add myDeals order info when the order is purchased.
     */
    public void addMyDealsOrderInfo(org.json.JSONObject jsonObject) {
        // Turns a purchase response into a CartSummary and wraps it with the raw response text and
        // pay method "cc". The record is added to CartManager's order list, which gotoOrderConfirm
        // reads.
        CartSummary cartSummary = new CartSummary();
        CartSummary.convertResponseToOrderInfo(jsonObject, cartSummary);

        CartManager.LastNormalCartOrderInfo orderinfo = new CartManager.LastNormalCartOrderInfo();
        orderinfo.setResult(jsonObject.toString());
        orderinfo.setPaymethod("cc");
        orderinfo.setOrderinfo(cartSummary);

        CartManager.getInstance().addOrderInfo(orderinfo);
    }

    public void removeSelectedItem() {
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return;
        }
        // The SDK's selected items are cleared only while inside the MyDeals workflow.
        MyDealsSDKManager.getInstance().cleanSelectedItem();
    }

    /**
     * Sets the MyDeals type as the request's "source" parameter, replacing any earlier value. It
     * does nothing outside the workflow or when the map is null.
     */
    public void putSourceToAPI(HashMap<String, String> parasmap) {
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return;
        }
        if (parasmap == null) {
            return;
        }
        String source = MyDealsSDKManager.getInstance().getMyDealsType();
        parasmap.put("source", source);
    }

    /**
     * True only inside the workflow and when the SDK cart data has an "items" array with at least
     * one entry.
     */
    public boolean hasMyDealsItemCount() {
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return false;
        }
        return MyDealsSDKManager.getInstance().getCartItemData().has("items")
                && MyDealsSDKManager.getInstance().getCartItemData().optJSONArray("items").length() > 0;
    }

    public void refreshMyDealsCartId() {
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            return;
        }
        // Same guarded cart-id refresh as in jumpToMyDeals, but with no navigation.
        MyDealsSDKManager.getInstance().refreshCartId();
    }

    /**
     * Rebuilds order.items_map from the response's "items". The map is cleared first, so it ends
     * up holding only this response's items, and an entry whose "abbr" repeats replaces the
     * earlier one.
     */
    public void convertItemsToOrderInfo(org.json.JSONObject jsonObject, CartSummary order) {
        order.items_map.clear();
        if (jsonObject.has("items")) {
            try {
                org.json.JSONArray arr = jsonObject.optJSONArray("items");
                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        org.json.JSONObject obj = arr.optJSONObject(i);
                        String key = obj.optString("abbr");

                        CartSummaryItem item = new CartSummaryItem();
                        // Example: {abbr:"A", qty:2, price:1.5, amount:3, voucher:0} becomes map
                        // key "A" with count 2, both prices 1.5 and both amounts 3.0. Price and
                        // amount default to 0 when absent.
                        item.item_count = obj.optInt("qty");
                        // Every item built here is marked as a free type.
                        item.item_free_type = true;
                        item.item_size_mainkey = key;
                        item.item_caption = obj.optString("caption");
                        item.item_price_org = (float) obj.optDouble("price", 0);
                        item.item_price = (float) obj.optDouble("price", 0);
                        item.item_amout_org = (float) obj.optDouble("amount", 0);
                        item.item_amount = (float) obj.optDouble("amount", 0);
                        // getDouble throws when "voucher" is missing or not a number. The catch
                        // below then ends the loop, and the items already added stay in the map.
                        item.item_voucher = (float) obj.getDouble("voucher");
                        item.item_upsold = obj.optBoolean("upsold");

                        item.is_cancelled = CommonUtils.optBoolean(obj, "is_cancelled", false);

                        order.items_map.put(key, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not the input, when the SDK gives no excluded states. Otherwise it returns a
     * copy with the first entry whose shortName matches each excluded name removed; the input list
     * is left unchanged. For example, [CA, NY, TX] with NY excluded gives [CA, TX].
     */
    public ArrayList<StateEntry> getFilterStates(ArrayList<StateEntry> stateEntries) {
        ArrayList<String> states = MyDealsSDKManager.getInstance().getExcludeStates();
        if (states == null || states.isEmpty()) {
            return null;
        }
        ArrayList<StateEntry> stateDatas = new ArrayList<>(stateEntries);
        for (String item : states) {
            for (int n = 0; n < stateDatas.size(); n++) {
                if (TextUtils.equals(stateDatas.get(n).shortName, item)) {
                    stateDatas.remove(n);
                    // Only one entry per excluded name is removed.
                    break;
                }
            }
        }
        return stateDatas;
    }

    /**
     * Pushes the same order context as gotoMyDeals, but registers the listener before the SDK
     * opens the upsell.
     */
    public final void gotoUpsell(final Activity activity, org.json.JSONObject upsellObj, MyDealStatusManager.MyDealsStatusListener listener) {
        String orderid = UpsellManager.getInstance().getOriginalOrderId();
        MyDealsSDKManager.getInstance().setLastOrderId(orderid);
        MyDealsSDKManager.getInstance().putNormalOrderItems(getAllPhotoItem());

        MyDealStatusManager.setMyDealsStatusListener(listener);

        MyDealsSDKManager.getInstance().gotoUpsell(activity, upsellObj);
    }

    /**
     * In the default listener, goBack and noThanks both leave upsell mode with server
     * notification. They then return to MyDeals through gotoMyDeals, which starts a new upsell
     * order, if the SDK has MyDeals data, and otherwise go to order confirmation.
     */
    public final void gotoUpsell(final Activity activity, org.json.JSONObject upsellObj) {
        gotoUpsell(activity, upsellObj, new MyDealStatusManager.MyDealsStatusListener() {
            @Override
            public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean hasMyDeals, COME_FROM comeFrom) {
            }

            @Override
            public void goNext(FragmentActivity fragment, boolean accessory) {
                Account.getAddressBook().validateBeforeShoppingCart(activity, Account.getAddressBook().getSelectedAddress());
            }

            @Override
            public void goBack(MyDealStatusManager.GoBackUpSellType backUpSellType, MyDealStatusManager.GoBackActionType actionType) {
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
                if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                    gotoMyDeals(activity);
                } else {
                    gotoOrderConfirm(activity);
                }
            }

            @Override
            public void noThanks(FragmentActivity fragment) {
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
                if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                    gotoMyDeals(activity);
                } else {
                    // Here the listener's fragment activity, not the original activity, is the one
                    // passed to gotoOrderConfirm and finished.
                    MyDealsHelper.getInstance().gotoOrderConfirm(fragment);
                }
            }
        });
    }
}
