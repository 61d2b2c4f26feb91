/*
 * Keeps static address-entry limits received as JSON: a flag read by isCraftyClickEnable, a list
 * of blocked zip codes and maximum lengths per address field. getAddressFieldLimit maps a field
 * type to its JSON key and returns -1 when no limit applies.
 */
package com.jallator.shippingaddress.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitData {

	private static boolean CraftyClickEnable = true;
	private static final ArrayList<String> blockZips = new ArrayList<>();
	private static final HashMap<String, Integer> addressFieldLimits = new HashMap<>();


	public static void setCraftyClickEnable(boolean prepayEnabled){
		CraftyClickEnable = prepayEnabled;
	}

	public static boolean isCraftyClickEnable() {
		return CraftyClickEnable;
	}

	public static void setBlockZips(JSONArray setBlockZips) {

		// A null array leaves the previous block list in place; only a non-null array replaces it.
		if (setBlockZips != null) {
			blockZips.clear();
			for (int i = 0; i < setBlockZips.length(); i++) {
				String zips = setBlockZips.optString(i);
				blockZips.add(zips);
			}
		}
	}

	public static void setAddressFieldLimits(JSONObject limitsObject){
		if (limitsObject != null) {
			addressFieldLimits.clear();
			Iterator<String> limitsIterator = limitsObject.keys();
			while (limitsIterator.hasNext()) {
				String key = limitsIterator.next();
				// Integer.decode also reads hex and octal forms, so "0x20" and "040" both give 32;
				// a value it cannot parse throws NumberFormatException to the caller, with earlier
				// keys already stored.
				Integer limitValue = Integer.decode(limitsObject.optString(key));
				addressFieldLimits.put(key, limitValue);
			}
		}
	}

	public static ArrayList<String> getBlockZips() {
		return blockZips;
	}

	public static HashMap<String, Integer> getAddressFieldLimits() {
		return addressFieldLimits;
	}

	public static int getAddressFieldLimit(AddressFieldType addressFieldType) {
		// With limits {"addr1":"35"}, FieldAddr1 gives 35 and FieldCity gives -1, as does every
		// field when no limits are loaded.
		boolean hasLimit = addressFieldLimits.size() > 0;
		if (hasLimit) {
			switch (addressFieldType) {
				case FieldAddr1:{
					return getFieldValue("addr1");
				}
				case FieldAddr2:{
					return getFieldValue("addr2");
				}
				case FieldAddr3:{
					return getFieldValue("addr3");
				}
				case FieldCity:{
					return getFieldValue("city");
				}
				case FieldZip:{
					return getFieldValue("zip");
				}
				default:
					break;
			}
		}
		return -1;
	}

	private static int getFieldValue(String key){
		Integer limit = addressFieldLimits.get(key);
		if (limit != null){
			return limit;
		}
		return -1;
	}

	public enum AddressFieldType {
		FieldAddr1,
		FieldAddr2,
		FieldAddr3,
		FieldCity,
		FieldZip,
	}
}
