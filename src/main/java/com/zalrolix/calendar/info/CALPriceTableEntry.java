/*
 * Parses one named price table from a JSON object into per-size maps of captions, extra page
 * prices, advertise data and quantity price tiers. Only size keys from
 * CALPhotoBook.kBookPrintSizeArray that are present are read, so other keys are ignored. A missing
 * table name, or a missing required field anywhere, makes the whole result null.
 */
package com.zalrolix.calendar.info;

import com.zalrolix.calendar.mode.CALPhotoBook;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALPriceTableEntry {

    /**
     * JSON keys: items holds the tier list, lowNum, highNum and price are read from each tier, and
     * freeNum is read from the size object.
     */
    public static String kItems = "items";
    public static String kEntryMin = "lowNum";
    public static String kEntryMax = "highNum";
    public static String kEntryFree  = "freeNum";
    public static String kEntryPrice  = "price";
    public HashMap<String, Float> extraPagePrice; // extra page prices for each print type
    public HashMap<String, String> captionMap; // book captions for each print type
    /**
     * Per-size advertise flag, icon and URL; absent fields become false or an empty string through
     * the opt getters.
     */
    public HashMap<String, Boolean> advertiseTable;
    public HashMap<String,String> advertiseIconTable;
    public HashMap<String,String> advertiseUrlTable ;
    public HashMap<String, ArrayList<CALPrintPriceEntry>> priceTable; // book price table for each print type

    /**
     * Returns null for a null input. Through the catch, it also returns null whenever
     * getJSONObject, getDouble, getString, getJSONArray or getInt throws on missing or wrong-typed
     * data, so callers get all sizes or nothing.
     */
    public static CALPriceTableEntry getPriceTable(String pirceTableName, JSONObject allPriceTable) {
        if (allPriceTable != null) {
            try {
                HashMap<String, Float> extraPagePriceMap = new HashMap<>();
                HashMap<String, String> captionMap = new HashMap<>();
                HashMap<String, ArrayList<CALPrintPriceEntry>> priceTable = new HashMap<>();
                HashMap<String, Boolean> advertiseTable = new HashMap<>();
                HashMap<String,String> advertiseIconTable = new HashMap<>();
                HashMap<String,String> advertiseUrlTable = new HashMap<>();

                JSONObject tbl = allPriceTable.getJSONObject(pirceTableName);
                // Sizes are visited in the array's order, and a size absent from the table gets no
                // map entries, so lookups for it return null.
                for (String sizeKey : CALPhotoBook.kBookPrintSizeArray) {
                    if (tbl.has(sizeKey)) {
                        JSONObject sizeArray = tbl.getJSONObject(sizeKey);
                        // parse extra page price
                        extraPagePriceMap.put(sizeKey, (float) sizeArray.getDouble("extraPagePrice"));

                        captionMap.put(sizeKey, sizeArray.getString("caption"));

                        advertiseTable.put(sizeKey,sizeArray.optBoolean("advertise"));

                        advertiseIconTable.put(sizeKey,sizeArray.optString("advertise_icon"));

                        advertiseUrlTable.put(sizeKey,sizeArray.optString("advertise_url"));

                        // parse price table
                        ArrayList<CALPrintPriceEntry> priceArray = new ArrayList<>();
                        JSONArray items = sizeArray.getJSONArray(kItems);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject price = items.getJSONObject(i);
                            CALPrintPriceEntry printPriceEntry = new CALPrintPriceEntry();
                            printPriceEntry.min = price.getInt(kEntryMin);
                            printPriceEntry.max = price.getInt(kEntryMax);
                            // freeNum comes from the size object, not from the tier, so every tier
                            // of a size shares the same free count.
                            printPriceEntry.free = sizeArray.getInt(kEntryFree);
                            printPriceEntry.price = (float) price.getDouble(kEntryPrice);
                            priceArray.add(printPriceEntry);
                        }
                        priceTable.put(sizeKey, priceArray);
                    }
                }
                CALPriceTableEntry tableEntry = new CALPriceTableEntry();
                tableEntry.extraPagePrice = extraPagePriceMap;
                tableEntry.captionMap = captionMap;
                tableEntry.priceTable = priceTable;
                tableEntry.advertiseTable = advertiseTable;
                tableEntry.advertiseIconTable = advertiseIconTable;
                tableEntry.advertiseUrlTable = advertiseUrlTable;
                return tableEntry;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
