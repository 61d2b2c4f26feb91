/*
 * Parses one named price table from a JSON object into maps keyed by print size value, which Price
 * reads using PrintType values. Only sizes in WDPhotoBook.kBookPrintSizeArray present under the
 * key are read; absent sizes get no map entries. A missing key or required field makes the whole
 * parse return null.
 */
package com.zalrolix.wrenda.info;

import com.zalrolix.wrenda.mode.WDPhotoBook;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceTableEntry {
    public static String kItems         = "items";
    public static String kEntryFree     = "freeNum";
    public static String kEntryMin      = "lowNum";
    public static String kEntryMax      = "highNum";
    public static String kEntryPrice    = "price";

    public HashMap<String, Float> extraPagePrice;
    /**
     * Holds quantity tiers per size; each tier gives a min..max range, a price and a free factor.
     */
    public HashMap<String, ArrayList<PrintPriceEntry>> priceTable;
    public HashMap<String, String> captionMap;
    public HashMap<String, Boolean> advertiseTable;
    public HashMap<String, String> advertiseIconTable;
    public HashMap<String, String> advertiseUrlTable;

    public  static PriceTableEntry getPriceTable(String key, JSONObject jsonObject) {
        if ((jsonObject != null)) {
            try {
                HashMap<String, Float> extraPagePrice = new HashMap<String, Float>();
                HashMap<String, String> captionMap = new HashMap<String, String>();
                HashMap<String, ArrayList<PrintPriceEntry>> priceTable = new HashMap<String, ArrayList<PrintPriceEntry>>();
                HashMap<String, Boolean> advertiseTable = new HashMap<String, Boolean>();
                HashMap<String, String> advertiserIconTable = new HashMap<String, String>();
                HashMap<String, String> advertiseUrlTable = new HashMap<String, String>();

                // getJSONObject throws when the key is missing, so the catch below returns null.
                JSONObject priceTableItem = jsonObject.getJSONObject(key);

                String[] bookprintsizeArray = WDPhotoBook.kBookPrintSizeArray;

                for (int i=0; i<bookprintsizeArray.length; i++) {
                    String size = bookprintsizeArray[i] ;
                    if (priceTableItem.has(size)) {
                        JSONObject tableItem = priceTableItem.getJSONObject(size);
                        // extraPagePrice, caption and items are required, since getDouble,
                        // getString and getJSONArray throw when they are absent. The advertise
                        // fields use opt reads, so a missing one becomes false or "".
                        extraPagePrice.put(size, (float) tableItem.getDouble("extraPagePrice"));
                        captionMap.put(size, tableItem.getString("caption"));
                        advertiseTable.put(size, tableItem.optBoolean("advertise"));
                        advertiserIconTable.put(size, tableItem.optString("advertise_icon"));
                        advertiseUrlTable.put(size, tableItem.optString("advertise_url"));

                        ArrayList<PrintPriceEntry> priceTableItems = new ArrayList<PrintPriceEntry>();
                        JSONArray priceTableObject = tableItem.getJSONArray(kItems);
                        for (int j=0; j<priceTableObject.length(); j++) {
                            JSONObject tableDict = priceTableObject.getJSONObject(j);
                            PrintPriceEntry entry = new PrintPriceEntry();
                            entry.min = tableDict.getInt(kEntryMin);
                            entry.max = tableDict.getInt(kEntryMax);
                            // freeNum is read from the size object, not from the tier, so all
                            // tiers of one size share the same value.
                            entry.free = tableItem.getInt(kEntryFree);
                            entry.price = (float)tableDict.getDouble(kEntryPrice);
                            priceTableItems.add(entry);
                        }
                        priceTable.put(size, priceTableItems);
                    }
                }
                PriceTableEntry localEntry = new PriceTableEntry();
                localEntry.extraPagePrice = extraPagePrice;
                localEntry.captionMap = captionMap;
                localEntry.priceTable = priceTable;
                localEntry.advertiseTable = advertiseTable;
                localEntry.advertiseIconTable = advertiserIconTable;
                localEntry.advertiseUrlTable = advertiseUrlTable;
                return localEntry;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned both for a null input and after any parse failure; callers get no partial
        // table.
        return null;
    }
}
