/*
 * Builds the static list of shipping countries a user can pick. The list comes either from a
 * server JSON object keyed by country code or, when none is given, from fixed entries chosen by
 * the current locale through Localize. setCountryList clears and refills the one shared list, and
 * getCountryEntryList hands out that same list, so callers see later reloads. getCountryName maps
 * the locale to a native country name and also supplies the single fallback entry.
 */
package com.jallator.shippingaddress.data;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryData {

	private static final List<CountryEntry> countryEntryList = new ArrayList<>();

	public static void setCountryList(JSONObject setCountryList){
		// Clearing first means each call replaces the previous contents, even when the argument is
		// null.
		countryEntryList.clear();

		if(setCountryList != null){

			Iterator<String> countryIterator = setCountryList.keys();
			while (countryIterator.hasNext()) {
				String key = countryIterator.next();
				// Entries with an empty key, or whose value is not a JSON object, are skipped; a
				// missing displayName becomes "" through optString.
				if (!TextUtils.isEmpty(key)) {
					JSONObject countryObj = setCountryList.optJSONObject(key);
					if (countryObj != null) {
						String displayName = countryObj.optString("displayName");
						ArrayList<String> blockZipList = new ArrayList<>();
						// For example {"fr":{"displayName":"France","blockZips":["20000"]}} yields
						// one entry with code "fr", name "France" and block list ["20000"]; absent
						// blockZips gives an empty list, not null.
						JSONArray blockZips = countryObj.optJSONArray("blockZips");
						if (blockZips != null) {
							for (int j = 0; j < blockZips.length(); j++) {
								blockZipList.add(blockZips.optString(j));
							}
						}
						CountryEntry countryEntry = new CountryEntry(key, displayName, blockZipList);
						countryEntryList.add(countryEntry);
					}
				}
			}

		}else{

			if (Localize.isUS()) {

			} else if (Localize.isUK()) {

			} else if (Localize.isBE()) {
				// Belgian locales list Belgium first, spelled in French or Dutch depending on the
				// language.
				if (Localize.isLaunguageFR()) {
					countryEntryList.add(new CountryEntry("be", "Belgique", null));
					countryEntryList.add(new CountryEntry("nl", "Pays-Bas", null));
				} else {
					countryEntryList.add(new CountryEntry("be", "België", null));
					countryEntryList.add(new CountryEntry("nl", "Nederland", null));
				}
			} else if (Localize.isNL()) {
				countryEntryList.add(new CountryEntry("nl", "Nederland", null));
				countryEntryList.add(new CountryEntry("be", "België", null));
			} else {
				// Other locales get a single entry with an empty code and the name from
				// getCountryName.
				countryEntryList.add(new CountryEntry("", getCountryName(), null));
			}
		}

	}

	public static List<CountryEntry> getCountryEntryList() {
		return countryEntryList;
	}

	public static String getCountryName() {
		// Checks run in order and the first matching locale wins; anything unmatched falls through
		// to "United States".
		String countryName = "";
		if (Localize.isFR()) {
			countryName = "France";
		} else if (Localize.isUK()) {
			countryName = "United Kingdom";
		} else if (Localize.isDE()) {
			countryName = "Deutschland";
		} else if (Localize.isIT()) {
			countryName = "Italia";
		} else if (Localize.isES()) {
			countryName = "España";
		} else if (Localize.isIE()) {
			countryName = "Ireland";
		} else if (Localize.isNL()) {
			countryName = "Nederland";
		} else if (Localize.isBE()) {
			if (Localize.isLaunguageFR()) {
				countryName = "Belgique";
			} else {
				countryName = "België";
			}
		} else if (Localize.isPL()) {
			countryName = "Polska";
		} else if (Localize.isSE()) {
			countryName = "Sverige";
		} else if (Localize.isAT()) {
			countryName = "Österreich";
		} else {
			countryName = "United States";

		}
		return countryName;
	}

}
