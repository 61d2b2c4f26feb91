/*
 * Keeps the stamp price table and its display settings from the server in static fields, and turns
 * them into per-quantity price lists for the upsell screens. update() requests the table, and
 * update(JSONObject) copies each key that is present into the fields. Registered listeners are
 * then told to re-read the table, after a failure as well as after a success. Two price sets, A
 * and B, are kept, and getPriceList picks one by the "stamp_price" A/B test. Because every field
 * is static, the state is shared by all callers, and each getter returns what the last parsed
 * response left there, or null if nothing has been parsed yet.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.api;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDSelfInkStampPriceTable {
    /**
     * Raw "die_cuts" array from the last successful response; it is set to null when the server
     * reports result false.
     */
    private static JSONArray priceDieCut;
    /**
     * Maps each die-cut code to an array of price points, each with "min_qty", "retail_price" and
     * "sale_price"; A is the baseline set and B the variation set.
     */
    private static JSONObject pricePointsA;
    private static JSONObject pricePointsB;
    private static String bannerAUrl;
    private static String bannerBUrl;
    private static String pcu_infoImageUrl;
    private static String promoOverlayUrl;
    private static String pcu_nothanksImageUrl;

    private static String pcu_welcome_btn_color;
    private static String pcu_welcome_btn_text_color;
    private static String pcu_welcome_no_thanks_color;
    /**
     * These are true only when the matching response key holds the integer 1; any other value sets
     * them false, and a missing key leaves the previous value.
     */
    private static boolean PriceARoundItemTotalDown = false;
    private static boolean PriceBRoundItemTotalDown = false;
    /**
     * The table counts as ready only when both price sets are loaded, even though getPriceList
     * reads just one of them.
     */
    public static boolean isReady() {
        return pricePointsA != null && pricePointsB != null;
    }

    //--region Event Listener
    public interface IHolidayCardPriceListener {
        /**
         * Called once the table has been fetched, and also when the fetch failed, so
         * implementations must check isReady() before trusting the prices.
         */
        void priceReadyNow();
    }
    /**
     * Created lazily on the first registration; the set ignores duplicates, and its iteration
     * order, which is the order of notification, is unspecified.
     */
    private static HashSet<IHolidayCardPriceListener> listeners;

    /**
     * If the table is already loaded, the listener is notified at once, before it is added, so a
     * late subscriber does not wait for the next update().
     */
    public static void regListener(IHolidayCardPriceListener listener) {
        if (listeners == null) {
            listeners = new HashSet<IHolidayCardPriceListener>();
        }
        if (isReady()) {
            listener.priceReadyNow();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Does nothing if nothing was ever registered or if this listener is not in the set.
     */
    public static void unregListener(IHolidayCardPriceListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }
    //--endregion

    public static void update() {
        // Requests the price table with product=stamp; the response is parsed first, and only then
        // are listeners notified, so they read the new values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product", "stamp");
        ApiClient.request(ApiClient.getService(FPApiStores.class).getStampPriceTable(params), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                update(object);
                if (listeners != null) {
                    for (IHolidayCardPriceListener listener : listeners) {
                        listener.priceReadyNow();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Nothing is parsed on failure; listeners still get priceReadyNow and find the
                // previous values, or isReady() false.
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
    /**
     * Fields are overwritten only for keys present in the response, so a key the server leaves out
     * keeps its value from an earlier response.
     */
    public static void update(JSONObject responseObject) {
        if (responseObject != null) {
            Log.i("PriceTable", responseObject.toString());
            try {
                // A missing "result" key makes getBoolean throw, and the method returns with all
                // fields unchanged; result false clears the three price fields, so isReady() turns
                // false.
                boolean result = responseObject.getBoolean("result");
                if (!result) {
                    priceDieCut = null;
                    pricePointsA = null;
                    pricePointsB = null;
                    return;
                }
            } catch (JSONException e) {
                return;
            }

            // The first key whose value has the wrong type (for example, "points" not being an
            // object) ends parsing; fields set before it stay updated and later ones keep their
            // old values.
            try {
                if (responseObject.has("die_cuts")) {
                    priceDieCut = responseObject.getJSONArray("die_cuts");
                }
                if (responseObject.has("points")) {
                    pricePointsA = responseObject.getJSONObject("points");
                }
                if (responseObject.has("pointsB")) {
                    pricePointsB = responseObject.getJSONObject("pointsB");
                }
                if (responseObject.has("bannerA")) {
                    bannerAUrl = responseObject.getString("bannerA");
                }
                if (responseObject.has("bannerB")) {
                    bannerBUrl = responseObject.getString("bannerB");
                }
                if (responseObject.has("pcu_info"))
                    pcu_infoImageUrl = responseObject.optString("pcu_info");
                // A device-specific image replaces the generic "pcu_info" URL; if the
                // device-specific key is missing, getString throws, the exception is ignored, and
                // the generic URL set above stays.
                try {
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            pcu_infoImageUrl = responseObject.getString("pcu_info_ipad");
                            break;
                        case PHONE_1x2:
                            pcu_infoImageUrl = responseObject.getString("pcu_info_aspect_ratio_2");
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                }

                if (responseObject.has("pcu_nothanks"))
                    pcu_nothanksImageUrl = responseObject.optString("pcu_nothanks");
                if (responseObject.has("webview_promo_overlay"))
                    promoOverlayUrl = responseObject.optString("webview_promo_overlay");
                if (responseObject.has("price_a_round_item_total_down"))
                    PriceARoundItemTotalDown = responseObject.optInt("price_a_round_item_total_down") == 1;
                if (responseObject.has("price_b_round_item_total_down"))
                    PriceBRoundItemTotalDown = responseObject.optInt("price_b_round_item_total_down") == 1;
                if (responseObject.has("pcu_welcome_btn_color"))
                    pcu_welcome_btn_color = responseObject.optString("pcu_welcome_btn_color");
                if (responseObject.has("pcu_welcome_btn_text_color"))
                    pcu_welcome_btn_text_color = responseObject.optString("pcu_welcome_btn_text_color");
                if (responseObject.has("pcu_welcome_no_thanks_color"))
                    pcu_welcome_no_thanks_color = responseObject.optString("pcu_welcome_no_thanks_color");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the "%@" marker for a device suffix; for example, "banner%@.png" becomes
     * "banner_ipad.png" on a 3x4 pad, "banner_aspect_ratio_2.png" on a 1x2 phone, and "banner.png"
     * on any other device.
     */
    private static String getBannerUrlByDevice(String url) {
        if (url.contains("%@")) {
            String productSpecifier = "";
            switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    productSpecifier = "_ipad";
                    break;
                case PHONE_1x2:
                    productSpecifier = "_aspect_ratio_2";
                    break;
                default:
                    break;
            }
            url = url.replace("%@", productSpecifier);
        }
        return url;
    }

    /**
     * Returns the unit sale price of the A-set entry with the largest "min_qty"; for example,
     * entries 1→"2.00", 5→"1.50", 10→"1.20" give 1.2. It always reads set A, whatever the test
     * group.
     */
    public static double getCheapestPerPrice(String die_cut_code) {
        JSONArray jsonArray = pricePointsA.optJSONArray(die_cut_code);
        if (jsonArray != null && jsonArray.length() > 0) {
            // 找出qty最大的对象
            JSONObject objectPrice = null;
            try {
                objectPrice = jsonArray.getJSONObject(0);
                // If several entries share the largest min_qty, the first one wins, because only a
                // strictly greater value replaces it; entries that fail to parse are skipped.
                int maxQty = objectPrice.getInt("min_qty");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getInt("min_qty") > maxQty) {
                            maxQty = object.getInt("min_qty");
                            objectPrice = object;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // If the code is unknown, the array is empty, the first entry is malformed or the
                // price string does not parse, the result is 0.0.
                return Double.parseDouble(objectPrice.getString("sale_price"));
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0;
            }
        }

        return 0.0;
    }
    /**
     * Same selection as getCheapestPerPrice, but it returns the "retail_price" of the entry with
     * the largest min_qty.
     */
    public static double getOriginalCheapestPerPrice(String die_cut_code) {
        JSONArray jsonArray = pricePointsA.optJSONArray(die_cut_code);
        if (jsonArray != null && jsonArray.length() > 0) {
            // 找出qty最大的对象
            JSONObject objectPrice = null;
            try {
                objectPrice = jsonArray.getJSONObject(0);
                int maxQty = objectPrice.getInt("min_qty");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getInt("min_qty") > maxQty) {
                            maxQty = object.getInt("min_qty");
                            objectPrice = object;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                return Double.parseDouble(objectPrice.getString("retail_price"));
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0;
            }
        }

        return 0.0;
    }

    /**
     * Returns null when the chosen price set is not loaded or has no array to use; entries that
     * fail to parse are dropped, so the array can be shorter than the JSON or empty.
     */
    public static PriceEntry[] getPriceList(String die_cut_code, String test) {
        PriceEntry[] prices = null;
        // Any variation other than the baseline of the "stamp_price" test counts as group B and
        // reads pricePointsB.
        boolean groupB = !FPABTestRepository.isVariationBaseline("stamp_price");

        JSONArray pricePoints = null;
        if (groupB) {
            if (pricePointsB != null) {
                pricePoints = pricePointsB.optJSONArray(die_cut_code);
                // An unknown die-cut code falls back to the array under the first key the iterator
                // yields, so callers may get prices for a different die cut.
                if (pricePoints == null) {
                    Iterator<String> keys = pricePointsB.keys();
                    if (keys.hasNext()) {
                        String key = keys.next();
                        pricePoints = pricePointsB.optJSONArray(key);
                    }
                }
            }
        }
        else {
            if (pricePointsA != null) {
                pricePoints = pricePointsA.optJSONArray(die_cut_code);
                if (pricePoints == null) {
                    Iterator<String> keys = pricePointsA.keys();
                    if (keys.hasNext()) {
                        String key = keys.next();
                        pricePoints = pricePointsA.optJSONArray(key);
                    }
                }
            }
        }

        if (pricePoints != null) {
            List<PriceEntry> entryList = new ArrayList<PriceEntry>();
            for (int i = 0; i < pricePoints.length(); i++) {
                try {
                    JSONObject object = pricePoints.getJSONObject(i);
                    PriceEntry priceEntry = new PriceEntry();
                    priceEntry.qty = object.optInt("min_qty");
                    // Unit prices are rounded to four decimals, then to two, and then multiplied
                    // by min_qty; for example, qty 10 with sale "1.2345" gives 1.2345, then 1.23,
                    // then a total of 12.3.
                    double retail_price = FormatTo4DecimalDouble(Double.parseDouble(object.getString("retail_price")));
                    double sale_price = FormatTo4DecimalDouble(Double.parseDouble(object.getString("sale_price")));
                    priceEntry.retailPrice = priceEntry.qty * FormatTo2DecimalDouble(0.0 + retail_price);
                    priceEntry.sale_price = priceEntry.qty * FormatTo2DecimalDouble(0.0 + sale_price);

                    // The total is rounded again to two decimals to remove floating-point noise
                    // from the multiplication, such as 12.299999999999999.
                    priceEntry.retailPrice = FormatTo2DecimalDouble(priceEntry.retailPrice);
                    priceEntry.sale_price = FormatTo2DecimalDouble(priceEntry.sale_price);

                    entryList.add(priceEntry);
                }
                catch (Exception ex) {

                }
            }
            prices = entryList.toArray(new PriceEntry[]{});
        }
        return prices;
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

    public static void setPcu_welcome_btn_color(String pcu_welcome_btn_color) {
        MDSelfInkStampPriceTable.pcu_welcome_btn_color = pcu_welcome_btn_color;
    }

    public static String getPcu_welcome_btn_text_color() {
        return pcu_welcome_btn_text_color;
    }

    public static void setPcu_welcome_btn_text_color(String pcu_welcome_btn_text_color) {
        MDSelfInkStampPriceTable.pcu_welcome_btn_text_color = pcu_welcome_btn_text_color;
    }

    public static String getPcu_welcome_no_thanks_color() {
        return pcu_welcome_no_thanks_color;
    }

    /**
     * Reads the persisted "fp_pcu_enabled" flag, which is false when it was never stored; it does
     * not depend on the fetched table.
     */
    public static boolean isHolidayCardEnabled() {
        return PersistData.instance().getBoolean("fp_pcu_enabled", false);
    }

    /**
     * Adds no members; qty, retailPrice and sale_price are fields inherited from the base entry
     * type.
     */
    public static class PriceEntry extends MDBaseHolidayPriceEntry {
    }

    /**
     * Rounds by printing with DecimalFormat (half-even by default) and parsing the text back; for
     * example, 1.23456 becomes "1.2346" and then 1.2346.
     */
    public static double FormatTo4DecimalDouble(double source) {
        DecimalFormatSymbols symbols = null;
        try {
            Locale defaultLocale = Locale.getDefault();
            symbols = new DecimalFormatSymbols(defaultLocale);
            // The decimal separator is forced to '.' so that Double.valueOf can parse the text
            // even in locales that use a comma; if parsing still fails, the unrounded input is
            // returned.
            symbols.setDecimalSeparator('.');
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat df = null;
        if (null != symbols) {
            // With no required integer digit, 0.5 formats as ".5", which Double.valueOf still
            // parses as 0.5.
            df = new DecimalFormat(".####", symbols); //format to 4 decimals
        } else {
            df = new DecimalFormat(".####");   // default use system symbol                    
        }

        String format = df.format(source);
        try {
            return Double.valueOf(format);
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Works like FormatTo4DecimalDouble but keeps two decimals; for example, 1.999 becomes "2" and
     * then 2.0, and 1.2345 becomes 1.23.
     */
    public static double FormatTo2DecimalDouble(double source) {
        DecimalFormatSymbols symbols = null;
        try {
            Locale defaultLocale = Locale.getDefault();
            symbols = new DecimalFormatSymbols(defaultLocale);
            symbols.setDecimalSeparator('.');
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat df = null;
        if (null != symbols) {
            df = new DecimalFormat(".##", symbols); //format to 2 decimals
        } else {
            df = new DecimalFormat(".##");   // default use system symbol                    
        }

        String format = df.format(source);
        try {
            return Double.valueOf(format);
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Reports the rounding flag of the A price set only; PriceBRoundItemTotalDown is not read
     * here.
     */
    public static boolean isRoundTotalDown() {
        return PriceARoundItemTotalDown;
    }
}
