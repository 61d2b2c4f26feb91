/*
 * Base fragment that asks the server to price the current holiday card cart. askForServerCalc
 * sends the cart's post parameters to getPrice. On success it replaces holidayCardOrderInfo and
 * calls onQueryOrderInfoCompleted and then afterQueryOrderInfo. On failure it maps server error
 * codes to recovery steps before reporting through afterQueryOrderInfo. Subclasses react through
 * the empty hook methods, and the static upsellingsArray, a list of UpSellingCell options, is
 * shared by every instance and cleared on each onCreate.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCUploadController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MDHolidayCardWalletFragment extends MDBaseFragment {
    /**
     * Static, so every instance and caller sees the same list; each new fragment clears it in
     * onCreate.
     */
    public static ArrayList<UpSellingCell> upsellingsArray = new ArrayList<>();

    public static class UpSellingCell {
        public String key;
        public String link;
        public String title;
        public float price;
        public String discount;
        public boolean selectable;
        public boolean selected;
        public HashMap<String, Integer> meta;
        public int order;

        public UpSellingCell(String inKey) {
            key = inKey;
        }

        /**
         * A null argument leaves the existing map untouched. Otherwise the map is created or
         * cleared, and each boolean is stored inverted: true becomes 0 and false becomes 1. A key
         * whose value is not a boolean throws JSONException, which is logged, and that key is
         * skipped.
         */
        public void setMeta(JSONObject givenMeta) {
            if (givenMeta == null) {
                return;
            }

            if (this.meta == null) {
                this.meta = new HashMap<>();
            } else {
                this.meta.clear();
            }

            JSONArray names = givenMeta.names();
            // names() is null for an empty JSON object, which leaves the map empty.
            if (names == null) {
                return;
            }

            try {
                for (int i = 0; i < names.length(); i += 1) {
                    try {
                        String metaKey = names.getString(i);
                        Integer b = (Boolean) givenMeta.getBoolean(metaKey) ? 0 : 1;
                        this.meta.put(metaKey, b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set to true only when the failure callback gets a null error object.
     */
    protected boolean m_bLostConnection = false;

    protected static final String kResponseResult = "result";

    protected MDHolidayCardOrderInfo holidayCardOrderInfo = new MDHolidayCardOrderInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained fragment keeps holidayCardOrderInfo and the other fields across
        // configuration changes.
        setRetainInstance(true);
        if (upsellingsArray != null) {
            upsellingsArray.clear();
        }
    }

    public void askForServerCalc() {
        // Calls the full overload with both flags false.
        askForServerCalc(false, false);
    }

    public void askForServerCalc(boolean clearCache, final boolean displayLoading) {
        try {
            // The parameters come from the cart singleton, so the request prices whatever the cart
            // holds at call time.
            HashMap<String, String> params = MDHolidayCardCart.getInstance().toPostParams();
            Log.d("MockCheckout", params.toString());

            MDJallaTorHolidayAPI.getInstance().getPrice(params, new MDJallaTorHolidayAPI.MDAPICallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    boolean converted = false;
                    try {
                        // The order info is replaced before the hooks run. If conversion throws,
                        // onQueryOrderInfoCompleted is skipped and afterQueryOrderInfo reports
                        // failure.
                        holidayCardOrderInfo = MDHolidayCardOrderInfo.convertResponseToOrderInfo(response);
                        setupOrderInfoViaResponse(response);
                        converted = true;
                        onQueryOrderInfoCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Success sends an empty message; a failed conversion sends the localized
                        // price error text.
                        afterQueryOrderInfo(converted, converted ? "" : FPLocalize.getString(R.string.strGetPriceErrorBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(JSONObject error) {
                    String errorMessage = "";

                    try {
                        // A null error is treated as a lost connection. Only this path calls
                        // onQueryOrderInfoFailed, and it does so after afterQueryOrderInfo;
                        // responses that carry error codes never reach it.
                        if (error == null) {
                            m_bLostConnection = true;
                            afterQueryOrderInfo(false, FPLocalize.getString(R.string.strGetPriceErrorBody));
                            onQueryOrderInfoFailed();
                            return;
                        }

                        // A missing "error" key gives 0, and a missing "message" leaves
                        // errorMessage empty. Code 11 restarts
                        // uploads, 10 refreshes prices and closes, and 15 recreates the cart GUID
                        // and closes. afterQueryOrderInfo still runs after a finish.
                        int statusCode = error.optInt("error");
                        errorMessage = error.optString("message");

                        if (11 == statusCode) {
                            clearCartiItemUploadStatus();
                        } else if (10 == statusCode) {
                            MDHolidayCardPriceTable.update();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else if (15 == statusCode) {
                            MDHolidayCardCart.resetAndRecreateCartGUID(null);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        afterQueryOrderInfo(false, errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupOrderInfoViaResponse(JSONObject response) {
        MDHolidayCardOrderInfo.convertResponseToOrderInfo(response);


    }

    /**
     * Clears upload state on the cart and the upload controller, then reopens the upload activity
     * with the selected card's template ID. It needs the fragment to be attached, because it calls
     * getActivity.
     */
    private void clearCartiItemUploadStatus() {
        MDHolidayCardCart.clearCartiItemUploadStatus();
        MDHCUploadController.sharedController().RestFBYUploadController();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MDHolidayCardUploadActivity.class);
        intent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }


    protected void preQueryOrderInfo() {
    }

    /**
     * Called exactly once per server response, whether it succeeds or fails.
     */
    protected void afterQueryOrderInfo(boolean succeed, String errorMessage) {
    }

    protected void onQueryOrderInfoCompleted() {
    }

    protected void onQueryOrderInfoFailed() {
    }
}
