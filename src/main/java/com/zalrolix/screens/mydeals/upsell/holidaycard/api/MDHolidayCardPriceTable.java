/*
 * Keeps the holiday card price table and related display settings in static fields for the whole
 * app. update() fetches the table asynchronously, and update(JSONObject) copies each present key
 * into these fields. Registered listeners get priceReadyNow after every fetch, whether it succeeds
 * or fails, and once more on registration if the data is already ready. getPriceList combines
 * per-unit tier prices with an optional die-cut add-on and rounds with the decimal-format helpers.
 * The enable flag goes through PersistData and is announced by a local broadcast.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.api;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDHolidayCardPriceTable {
    /**
     * isReady needs all three price structures set. Only pricePointsA feeds the price lookups
     * shown here.
     */
    private static JSONObject pricePointsA = null;
    private static JSONObject pricePointsB = null;
    private static JSONArray priceDieCut = null;
    private static String bannerAUrl;
    private static String bannerBUrl;
    private static String pcu_infoImageUrl;
    private static String promoOverlayUrl;
    private static String pcu_nothanksImageUrl;
    private static String pcu_welcome_btn_color;
    private static String pcu_welcome_btn_text_color;
    private static String pcu_welcome_no_thanks_color;
    private static String raOverlayUrl;
    private static String stampOverlayUrl;
    private static String hcRABannerUrl;
    private static boolean PriceARoundItemTotalDown = false;
    private static boolean PriceBRoundItemTotalDown = false;
    /**
     * These two switches and the RA/stamp URLs below are set only through their setters, never by
     * update.
     */
    private static boolean hcRaEnableSwitch = false;
    private static boolean hcStampEnableSwitch = false;

    public static class PriceEntry extends MDBaseHolidayPriceEntry {
        
    }

    /**
     * Created lazily by regListener. It is a set, so registering the same listener twice keeps one
     * entry, and entries stay until unregListener removes them.
     */
    private static HashSet<IHolidayCardPriceListener> listeners = null;

    public interface IHolidayCardPriceListener {
        void priceReadyNow();
    }

    /**
     * Becomes true only after responses have supplied "die_cuts", "points" and "pointsB". A false
     * "result" or clearAllData makes it false again.
     */
    public static boolean isReady() {
        return pricePointsA != null && pricePointsB != null && priceDieCut != null;
    }

    public static void regListener(IHolidayCardPriceListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        // An already-ready listener is called at once and is still added, so it also hears about
        // later fetches.
        if (isReady()) {
            listener.priceReadyNow();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregListener(IHolidayCardPriceListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void update() {
        FPApiStores fpAPI = ApiClient.getService(FPApiStores.class);
        // The request runs asynchronously; static state changes only inside the callbacks.
        ApiClient.request(fpAPI.getHCPriceTable(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Fields are updated before listeners run, so they read the new values.
                MDHolidayCardPriceTable.update(result);
                if (listeners != null) {
                    for (IHolidayCardPriceListener listener : listeners) {
                        listener.priceReadyNow();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Failure notifies listeners too, so they stop waiting; they must check isReady
                // themselves, since the data may still be missing.
                if (listeners != null) {
                    for (IHolidayCardPriceListener listener : listeners) {
                        listener.priceReadyNow();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static void update(JSONObject result) {
        // A null result changes nothing.
        if (result != null) {
            Log.i("PriceTable", result.toString());
            try {
                // A missing "result" key throws here and leaves every field as it was. A false
                // value clears only the price structures, keeping banners, colours and the
                // persisted flag.
                if (!result.getBoolean("result")) {
                    priceDieCut = null;
                    pricePointsA = null;
                    pricePointsB = null;
                    return;
                }
            } catch (JSONException e) {
                return;
            }
            try {
                // Every key is optional, and absent keys keep their earlier values. An exception
                // part way through leaves fields set up to that point updated.
                if (result.has("die_cuts")) {
                    priceDieCut = result.getJSONArray("die_cuts");
                }
                if (result.has("points")) {
                    pricePointsA = result.getJSONObject("points");
                }
                if (result.has("pointsB")) {
                    pricePointsB = result.getJSONObject("pointsB");
                }
                if (result.has("bannerA")) {
                    bannerAUrl = getBannerUrlByDevice(result.getString("bannerA"));
                }
                if (result.has("bannerB")) {
                    bannerBUrl = getBannerUrlByDevice(result.getString("bannerB"));
                }

                if (result.has("fp_pcu_enabled")) {
                    // Only the value 1 counts as enabled. It is stored and broadcast only when the
                    // key is present.
                    PersistData.instance().putBoolean("fp_pcu_enabled", result.optInt("fp_pcu_enabled") == 1);
                    broadcastResultOfHolidayStatus();
                }

                if (result.has("pcu_info")) {
                    pcu_infoImageUrl = result.optString("pcu_info");
                }
                try {
                    // Runs even when "pcu_info" is absent. On the two listed device types the
                    // specific image replaces the generic one, and getString throws when that key
                    // is missing, keeping the generic value.
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            pcu_infoImageUrl = result.getString("pcu_info_ipad");
                            break;
                        case PHONE_1x2:
                            pcu_infoImageUrl = result.getString("pcu_info_aspect_ratio_2");
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Device-specific image is optional; keep the default one
                }

                if (result.has("pcu_nothanks")) {
                    pcu_nothanksImageUrl = result.optString("pcu_nothanks");
                }

                if (result.has("webview_promo_overlay")) {
                    promoOverlayUrl = result.optString("webview_promo_overlay");
                }

                if (result.has("price_a_round_item_total_down")) {
                    PriceARoundItemTotalDown = result.optInt("price_a_round_item_total_down") == 1;
                }
                if (result.has("price_b_round_item_total_down")) {
                    PriceBRoundItemTotalDown = result.optInt("price_b_round_item_total_down") == 1;
                }
                if (result.has("pcu_welcome_btn_color")) {
                    pcu_welcome_btn_color = result.optString("pcu_welcome_btn_color");
                }
                if (result.has("pcu_welcome_btn_text_color")) {
                    pcu_welcome_btn_text_color = result.optString("pcu_welcome_btn_text_color");
                }
                if (result.has("pcu_welcome_no_thanks_color")) {
                    pcu_welcome_no_thanks_color = result.optString("pcu_welcome_no_thanks_color");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces "%@" with a device suffix, e.g. "banner%@.png" becomes "banner_ipad.png" on
     * PAD_3x4, "banner_aspect_ratio_2.png" on PHONE_1x2 and "banner.png" otherwise. URLs without
     * "%@" pass through unchanged.
     */
    private static String getBannerUrlByDevice(String url) {
        String replacedSuffix = "";
        if (url.contains("%@")) {
            switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    replacedSuffix = "_ipad";
                    break;
                case PHONE_1x2:
                    replacedSuffix = "_aspect_ratio_2";
                    break;
                default:
                    replacedSuffix = "";
                    break;
            }
            url = url.replace("%@", replacedSuffix);
        }

        return url;
    }

    /**
     * Treats the tier with the largest min_qty as the cheapest per unit and returns its
     * sale_price; tiers (1, 2.99) and (10, 1.99) give 1.99. It returns 0.0 for an unknown product,
     * an empty array or a parse failure. pricePointsA must already be set.
     */
    public static double getCheapestPerPrice(String productKey) {
        double price = 0.0f;
        JSONArray pricePointInfo = pricePointsA.optJSONArray(productKey);
        if (pricePointInfo != null && pricePointInfo.length() > 0) {
            try {
                JSONObject cheapestObj = pricePointInfo.getJSONObject(0);
                int maxMinQty = cheapestObj.getInt("min_qty");
                // The loop rechecks index 0, which is harmless. The strict comparison keeps the
                // earlier tier on ties, and tiers without min_qty are skipped by the inner catch.
                for (int i = 0; i < pricePointInfo.length(); i++) {
                    try {
                        JSONObject obj = pricePointInfo.getJSONObject(i);
                        if (obj.getInt("min_qty") > maxMinQty) {
                            maxMinQty = obj.getInt("min_qty");
                            cheapestObj = obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                price = Double.parseDouble(cheapestObj.getString("sale_price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return price;
    }

    /**
     * Same tier choice as getCheapestPerPrice, but it reads retail_price.
     */
    public static double getOriginalCheapestPerPrice(String productKey) {
        double price = 0.0f;
        JSONArray pricePointInfo = pricePointsA.optJSONArray(productKey);
        if (pricePointInfo != null && pricePointInfo.length() > 0) {
            try {
                JSONObject cheapestObj = pricePointInfo.getJSONObject(0);
                int maxMinQty = cheapestObj.getInt("min_qty");
                for (int i = 0; i < pricePointInfo.length(); i++) {
                    try {
                        JSONObject obj = pricePointInfo.getJSONObject(i);
                        if (obj.getInt("min_qty") > maxMinQty) {
                            maxMinQty = obj.getInt("min_qty");
                            cheapestObj = obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                price = Double.parseDouble(cheapestObj.getString("retail_price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return price;
    }

    public static PriceEntry[] getPriceList(String productKey, String dieCutId) {
        double addon_sale_price = 0;
        double addon_retail_price = 0;
        // The add-ons stay 0 when no die cut is given, the table has no die cuts or no id matches.
        if (dieCutId != null && priceDieCut != null) {
            for (int i = 0; i < priceDieCut.length(); i++) {
                JSONObject dieCutInfo;
                try {
                    dieCutInfo = priceDieCut.getJSONObject(i);
                    // Ids are compared as strings. The first match wins, because of the break
                    // below, even if parsing its prices threw.
                    if (dieCutInfo.has("id") && dieCutInfo.getString("id").equals(dieCutId)) {
                        try {
                            String sale_price = dieCutInfo.optString("price");
                            // An empty or missing price leaves that add-on at 0.
                            if (!TextUtils.isEmpty(sale_price)) {
                                addon_sale_price = Double.parseDouble(sale_price);
                            }

                            String retail_price = dieCutInfo.optString("retail_price");
                            if (!TextUtils.isEmpty(retail_price)) {
                                addon_retail_price = Double.parseDouble(retail_price);
                            }
                            if (addon_sale_price != 0) {
                                addon_sale_price = FormatTo4DecimalDouble(addon_sale_price);
                            }

                            if (addon_retail_price != 0) {
                                addon_retail_price = FormatTo4DecimalDouble(addon_retail_price);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray pricePointInfo = null;
        if (pricePointsA != null) {
            pricePointInfo = pricePointsA.optJSONArray(productKey);
            // An unknown product falls back to whichever product key the iterator yields first, so
            // a price list is still returned.
            if (pricePointInfo == null) {
                Iterator<String> keys = pricePointsA.keys();
                if (keys.hasNext()) {
                    pricePointInfo = pricePointsA.optJSONArray(keys.next());
                }
            }
        }
        if (pricePointInfo != null) {
            ArrayList<PriceEntry> priceList = new ArrayList<>();
            for (int i = 0; i < pricePointInfo.length(); i++) {
                try {
                    JSONObject obj = pricePointInfo.getJSONObject(i);
                    PriceEntry entry = new PriceEntry();
                    // A missing min_qty gives 0, which makes both totals 0 for that entry.
                    entry.qty = obj.optInt("min_qty");
                    double retail_price = FormatTo4DecimalDouble(Double.parseDouble(obj.getString("retail_price")));
                    double sale_price = FormatTo4DecimalDouble(Double.parseDouble(obj.getString("sale_price")));
                    retail_price += addon_retail_price;
                    // The per-unit price is rounded to 2 places before multiplying, then the total
                    // is rounded again below to drop floating-point noise. For example, sale 1.49
                    // plus add-on 0.25 gives 1.74, and times 10 that is 17.400000000000002, which
                    // rounds to 17.4.
                    entry.retailPrice = entry.qty * FormatTo2DecimalDouble(retail_price);
                    sale_price += addon_sale_price;
                    entry.sale_price = entry.qty * FormatTo2DecimalDouble(sale_price);

                    entry.retailPrice = FormatTo2DecimalDouble(entry.retailPrice);
                    entry.sale_price = FormatTo2DecimalDouble(entry.sale_price);

                    priceList.add(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return priceList.toArray(new PriceEntry[0]);
        }
        // null only when pricePointsA is unset or empty; callers must handle it.
        return null;
    }

    public static String getBannerAUrl() {
        return bannerAUrl;
    }

    public static String getBannerBUrl() {
        return bannerBUrl;
    }

    public static String getPcu_infoImageUrl() {
        return pcu_infoImageUrl;
    }

    public static String getPromoOverlayUrl() {
        return promoOverlayUrl;
    }

    public static String getPcu_nothanksImageUrl() {
        return pcu_nothanksImageUrl;
    }

    public static String getPcu_welcome_btn_color() {
        return pcu_welcome_btn_color;
    }

    /**
     * A later update with "pcu_welcome_btn_color" present overwrites this value; the same applies
     * to the other colour setters.
     */
    public static void setPcu_welcome_btn_color(String pcu_welcome_btn_color) {
        MDHolidayCardPriceTable.pcu_welcome_btn_color = pcu_welcome_btn_color;
    }

    public static String getPcu_welcome_btn_text_color() {
        return pcu_welcome_btn_text_color;
    }

    public static void setPcu_welcome_btn_text_color(String pcu_welcome_btn_text_color) {
        MDHolidayCardPriceTable.pcu_welcome_btn_text_color = pcu_welcome_btn_text_color;
    }

    public static String getPcu_welcome_no_thanks_color() {
        return pcu_welcome_no_thanks_color;
    }

    public static boolean isHolidayCardEnabled() {
        // Reads the flag stored by update through PersistData, with false when nothing is stored.
        return PersistData.instance().getBoolean("fp_pcu_enabled", false);
    }

    public static String getRaOverlayUrl() {
        return raOverlayUrl;
    }

    public static void setRaOverlayUrl(String raOverlayUrl) {
        MDHolidayCardPriceTable.raOverlayUrl = raOverlayUrl;
    }

    public static String getStampOverlayUrl() {
        return stampOverlayUrl;
    }

    public static void setStampOverlayUrl(String stampOverlayUrl) {
        MDHolidayCardPriceTable.stampOverlayUrl = stampOverlayUrl;
    }

    public static String getHCRABannerUrl() {
        return hcRABannerUrl;
    }

    public static void setHCRAEnableSwitch(boolean enable) {
        hcRaEnableSwitch = enable;
    }

    public static void setHCStampEnableSwitch(boolean enable) {
        hcStampEnableSwitch = enable;
    }

    public static boolean isHCRAEnableSwitch() {
        return hcRaEnableSwitch;
    }

    public static boolean isHCStampEnableSwitch() {
        return hcStampEnableSwitch;
    }

    public static void setHCRABannerUrl(String url) {
        hcRABannerUrl = url;
    }

    /**
     * Rounds to at most 4 fraction digits through DecimalFormat, which uses its default half-even
     * rounding, e.g. 1.23456 becomes "1.2346" and then 1.2346. The pattern has no integer digit,
     * so 0.5 formats as ".5", which still parses back to 0.5. If parsing fails, the unrounded
     * input is returned.
     */
    public static double FormatTo4DecimalDouble(double num) {
        DecimalFormatSymbols decimalFormatSymbols = null;
        try {
            Locale locale = Locale.getDefault();
            decimalFormatSymbols = new DecimalFormatSymbols(locale);
            decimalFormatSymbols.setDecimalSeparator('.');
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Force '.' as decimal separator so the formatted text can be parsed back
        DecimalFormat formatter = (decimalFormatSymbols != null)
                ? new DecimalFormat(".####", decimalFormatSymbols)
                : new DecimalFormat(".####");

        String numStr = formatter.format(num);
        double result = num;
        try {
            result = Double.valueOf(numStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same round trip with 2 fraction digits, e.g. 17.400000000000002 becomes "17.4" and then
     * 17.4.
     */
    public static double FormatTo2DecimalDouble(double num) {
        DecimalFormatSymbols decimalFormatSymbols = null;
        try {
            Locale locale = Locale.getDefault();
            decimalFormatSymbols = new DecimalFormatSymbols(locale);
            decimalFormatSymbols.setDecimalSeparator('.');
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Force '.' as decimal separator so the formatted text can be parsed back
        DecimalFormat formatter = (decimalFormatSymbols != null)
                ? new DecimalFormat(".##", decimalFormatSymbols)
                : new DecimalFormat(".##");

        String numStr = formatter.format(num);
        double result = num;
        try {
            result = Double.valueOf(numStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isRoundTotalDown() {
        // Only the price A flag is exposed.
        return PriceARoundItemTotalDown;
    }

    // After this status is updated, broadcast the refresh action to all registered broadcast receivers.
    public static void broadcastResultOfHolidayStatus() {
        Intent intent = new Intent();
        // Receivers must filter on this exact action string. LocalBroadcastManager delivers it
        // only within this app's process.
        intent.setAction("refresh_holiday_card_status");

        LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
    }

    /**
     * Resets only the three price structures, so isReady turns false. Banners, colours, switches
     * and the persisted enable flag are kept.
     */
    public static void clearAllData() {
        pricePointsA = null;
        pricePointsB = null;
        priceDieCut = null;
    }
}
