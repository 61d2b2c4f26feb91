/*
 * Runs the price and upsell request for the ink-stamp checkout screens and turns the server's
 * reply into state that subclasses react to. askForServerCalc sends the cart's post parameters to
 * getPrice. On success it replaces mOrderInfo and rebuilds the static upsellingsArray from the
 * "upsellings" object. On failure it handles the error codes. Either way the result goes to
 * overridable hooks, which do nothing here and are filled in by subclasses. The upsell list is
 * static, so every instance of this fragment shares one list: onCreate empties it and each
 * successful response rebuilds it.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MDSelfInkWalletFragment extends MDBaseFragment {


    /**
     * Set to true when a failure callback arrives with no error payload, which is treated as a
     * lost connection; no code in this class sets it back to false.
     */
    protected boolean m_bLostConnection = false;

    /**
     * Starts as an empty order info and is swapped for a freshly converted one on each successful
     * price response, so subclasses must read it again after a response rather than keep an old
     * reference.
     */
    protected MDSelfInkStampOrderInfo mOrderInfo = new MDSelfInkStampOrderInfo();

    /*
         Upsell Cell
    */
    protected static final String kResponseUpsellings = "upsellings";
    protected static  final String kResponseUpsellingCellTitle = "title";
    protected static final String kResponseUpsellingCellDiscount = "discount";
    protected static final String kResponseUpsellingCellAmount = "amount";
    protected static final String kResponseUpsellingCellSelected = "selected";
    protected static final String kResponseUpsellingCellSelectable = "selectable";
    protected static final String kResponseUpsellingCellOrder = "order"; // to define the order
    protected static final String kResponseUpsellingCellLink = "link";
    protected static final String kResponseUpsellingCellMeta = "meta";

    /*
        Extend the UpSellingCell Item Model Here
     */
    public static class UpSellingCell {

        /**
         * Name of this cell's entry inside the "upsellings" object; only the constructor sets it.
         */
        public String key;
        public String title;
        public String discount;
        /**
         * The response's "amount" is read as a double and narrowed to float.
         */
        public float price;
        public boolean selected;
        public boolean selectable;
        /**
         * Target index of this cell in upsellingsArray; cells with no "order" key get 0.
         */
        public int order;
        public String link;


        // Object Meta here

        public HashMap<String, Integer> meta;



        public UpSellingCell(String key) {
            this.key = key;
        }


        /**
         * A null argument leaves the current meta map as it is. Otherwise the existing map is
         * cleared and reused, or created on first use, and then refilled from every key of the
         * JSON object.
         */
        public void setMeta(JSONObject metaJSON) {
            if (metaJSON == null) {
                return;
            }

            if(meta == null){
                meta = new HashMap<String,Integer>();
            }else{
                meta.clear();
            }

            JSONArray keys = metaJSON.names();
            if(keys != null){
                try{
                    for(int i = 0; i<keys.length();i++){
                        try
                        {
                            String runTimeKey = keys.getString(i);
                            // True is stored as 0 and false as 1, so {"a":true,"b":false} gives
                            // {a=0, b=1}.
                            Integer value = metaJSON.getBoolean(runTimeKey)?0:1;
                            meta.put(runTimeKey,value);
                        }
                        catch (JSONException e){
                            // A value that is not a boolean makes getBoolean throw; only that key
                            // is skipped and the loop goes on with the rest.
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * One list shared by all instances; any screen holding a reference sees it cleared and
     * refilled in place on each successful response.
     */
    public static ArrayList<UpSellingCell> upsellingsArray = new ArrayList<>();

    protected static final String kResponseResult = "result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps this fragment instance, and so mOrderInfo and the connection flag, across
        // configuration changes instead of recreating it.
        setRetainInstance(true);

        // Empties the shared list so a newly created screen does not show upsells from an earlier
        // response.
        if (upsellingsArray != null) {
            upsellingsArray.clear();
        }

    }

    /***************************************************************************************************************
     *                                              Price / Upsell Request
     ***************************************************************************************************************/

    protected void preQueryOrderInfo(){}
    /**
     * Hooks for subclasses. onQueryOrderInfoCompleted runs after a successful parse.
     * onQueryOrderInfoFailed runs only when a failure carries no error data. afterQueryOrderInfo
     * runs after every callback with a success flag and a message.
     */
    protected void onQueryOrderInfoCompleted(){}
    protected void onQueryOrderInfoFailed(){}
    protected void afterQueryOrderInfo(boolean success, String msg) {}


    public void askForServerCalc(boolean bAfterCreditCard, boolean bFromUpselling) {
        try {
            // If building the parameters or starting the request throws, the outer catch only logs
            // it, and none of the hooks are called.
            HashMap<String, String> postParams = MDSelfInkStampCart.getInstance().toPostParams();

            Log.d("MockCheckout", postParams.toString());

            MDJallaTorHolidayAPI.getInstance().getPrice(postParams, new MDJallaTorHolidayAPI.MDAPICallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    boolean converted = false;
                    try {
                        // mOrderInfo is replaced before onQueryOrderInfoCompleted runs, so the
                        // hook sees the new values. If anything here throws, that hook is skipped
                        // and afterQueryOrderInfo below reports failure.
                        mOrderInfo = MDSelfInkStampOrderInfo.convertResponseToOrderInfo(data);

                        setupOrderInfoViaResponse(data);
                        converted = true;

                        onQueryOrderInfoCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The message is empty on success and a localized price-error text
                        // otherwise; a hook that throws is logged and does not end the callback.
                        afterQueryOrderInfo(converted, converted ? "" : Localize.getString(R.string.strGetPriceErrorBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(JSONObject errorData) {

                    String alertMsg = "";
                    try {
                        if (errorData == null) {
                            m_bLostConnection = true;
                            afterQueryOrderInfo(false, Localize.getString(R.string.strGetPriceErrorBody));
                            // Here afterQueryOrderInfo runs before onQueryOrderInfoFailed, so
                            // subclasses that implement both see them in that order.
                            onQueryOrderInfoFailed();
                            return;
                        }

                        // Code 10 finishes the activity, and code 15 resets the cart GUID before
                        // finishing it. If "message" is missing, afterQueryOrderInfo receives an
                        // empty string.
                        int errorCode = errorData.optInt("error");
                        alertMsg = errorData.optString("message");

                        /* handle with the guid errors */
                        if (10 == errorCode){
                            if(getActivity() != null){
                                getActivity().finish();
                            }
                        }else if(15 == errorCode){
                            MDSelfInkStampCart.resetAndRecreateCartGUID(null);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Called for every failure that has an error payload, including codes 10
                        // and 15 after the activity has already been asked to finish.
                        afterQueryOrderInfo(false,alertMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /* simply use default parameters to get price/upsell items */
    public void askForServerCalc()
    {
        // Sends the request with both flags false.
        askForServerCalc(false,false);
    }

    protected void setupUpsellingData(JSONObject upsellingData) {
        // Parses the "upsellings" object into upsellingsArray, placing each cell at its order where possible
        try {
            // The list can be null only if outside code assigned null to the public field; it is
            // created again in that case.
            if (upsellingsArray != null) {
                upsellingsArray.clear();
            }else{
                upsellingsArray = new ArrayList<UpSellingCell>();
            }

            // read out the upsellings
            if (upsellingData.has(kResponseUpsellings)) {
                Log.i("Asking Price Receive", upsellingData.toString());

                JSONObject upsellings = upsellingData.getJSONObject(kResponseUpsellings);
                if (upsellings != null && upsellings.length() > 0) {
                    JSONArray keyArray = upsellings.names();

                    for (int i = 0; i < keyArray.length(); i++) {
                        String key = keyArray.getString(i);


                        UpSellingCell cell = new UpSellingCell(key);
                        JSONObject upsellingDictionary = upsellings.getJSONObject(key);

                        // Title, discount, amount, selected, selectable and meta are required: a
                        // missing one throws JSONException, which ends the whole loop and keeps
                        // only the cells added so far.
                        cell.title = upsellingDictionary.getString(kResponseUpsellingCellTitle);
                        cell.discount = upsellingDictionary.getString(kResponseUpsellingCellDiscount);
                        // Link and order are optional and read as "" and 0 when absent.
                        cell.link = upsellingDictionary.optString(kResponseUpsellingCellLink);

                        // The price
                        cell.price = (float) upsellingDictionary.getDouble(kResponseUpsellingCellAmount);
                        cell.selected = upsellingDictionary.getBoolean(kResponseUpsellingCellSelected);
                        cell.selectable = upsellingDictionary.getBoolean(kResponseUpsellingCellSelectable);

                        // The order
                        cell.order = upsellingDictionary.optInt(kResponseUpsellingCellOrder);

                        // Parsing Meta values if necessary

                        cell.setMeta(upsellingDictionary.getJSONObject(kResponseUpsellingCellMeta));

                        // A cell goes to its order index only if that index is within the current
                        // size; otherwise it is appended. For example, from an empty list, a cell
                        // with order 2 is appended at index 0. A following cell with order 0 is
                        // then inserted ahead of it at index 0.
                        if (cell.order <= upsellingsArray.size()) {
                            upsellingsArray.add(cell.order, cell);
                        } else {
                            upsellingsArray.add(cell);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only the upsell list is built here; the order info itself comes from
     * convertResponseToOrderInfo in the success callback.
     */
    private void setupOrderInfoViaResponse(JSONObject resultInfo){
        setupUpsellingData(resultInfo);
    }

    /**
     * Empty hook for subclasses that handle a payment response; nothing in this class calls it.
     */
    protected void setupOrderInfoViaPayResponse(JSONObject resultInfo){}

}
