/*
 * Parses and keeps the "how did you find us" referral options, and stores per-user referral
 * answers and a first shipping address in PersistData. setKnownFromListByJson fills two static
 * lists: knownFromListALL holds every parsed option, and knownFromList holds only selectable ones
 * plus a leading hint entry. Persisted keys join a prefix with the current country and the user
 * email, so answers are kept apart per country and account. showKnowFromUs weighs the selectable
 * list against the saved answers to decide whether to ask again.
 */
package com.jallator.shippingaddress.data;

import android.text.TextUtils;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.entity.KnownFrom;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowFromData {


	/**
	 * Key of the placeholder entry put at the top of knownFromList; a saved referral equal to it
	 * counts as unanswered.
	 */
	public static final String HINT_KEY = "999";

	private static List<KnownFrom> knownFromList = new ArrayList<>();
	private static List<KnownFrom> knownFromListALL = new ArrayList<>();

	public static List<KnownFrom> getKnownFromList() {
		return knownFromList;
	}

	public static List<KnownFrom> getKnownFromListALL() {
		return knownFromListALL;
	}

	public static void setKnownFromList(List<KnownFrom> setknownFromList) {
		// Replaces the list reference, so a later setKnownFromListByJson clears and refills the
		// list object passed here.
		knownFromList = setknownFromList;
	}

	public static void setKnownFromListByJson(JSONArray referralList) {
		knownFromList.clear();
		knownFromListALL.clear();

		if (referralList != null) {
			for (int i = 0; i < referralList.length(); i++) {
				// Entries are "value=>name" or "value=>name=>flag". "3=>Friend" goes to both
				// lists, "5=>TV=>0" goes to both, "5=>TV=>1" goes only to the full list, and text
				// without "=>" is skipped. With more than two markers the name spans from the
				// first to the last, so "a=>b=>c=>0" gives the name "b=>c".
				String entry = referralList.optString(i);

				int firstIndex = entry.indexOf("=>");
				int lastIndex = entry.lastIndexOf("=>");
				if (firstIndex == -1) {
					continue;
				} else if (firstIndex == lastIndex) {
					String displayName = entry.substring(firstIndex + 2);
					String value = entry.substring(0, firstIndex);
					knownFromList.add(new KnownFrom(value, displayName));
					knownFromListALL.add(new KnownFrom(value, displayName));
					continue;
				}

				String displayName = entry.substring(firstIndex + 2, lastIndex);
				String value = entry.substring(0, firstIndex);

				knownFromListALL.add(new KnownFrom(value, displayName));
				boolean add = entry.substring(lastIndex + 2).equalsIgnoreCase("0");
				if (add) {
					knownFromList.add(new KnownFrom(value, displayName));
				}
			}
		}

		String hinit = Localize.getString(R.string.shippingaddress_how_find_us);
		// The hint goes only into the selectable list, at index 0 and after parsing, so it is
		// present even when the array is null or empty.
		knownFromList.add(0, new KnownFrom(HINT_KEY, hinit));
	}


	public static void saveReferral(String referral) {
		String key = "shippingAddress_reference_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		PersistData.instance().putString(key, referral);
	}

	public static String getReferral() {
		String key = "shippingAddress_reference_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		return PersistData.instance().getString(key, null);
	}

	public static void saveReferralOther(String referralOther) {
		String key = "shippingAddress_referralOther_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		PersistData.instance().putString(key, referralOther);
	}

	public static String getReferralOther() {
		String key = "shippingAddress_referralOther_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		return PersistData.instance().getString(key, null);
	}

	public static void saveUserFirstAddress(ShippingAddress address) {
		String key = "shippingAddress_firstAddress_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		PersistData.instance().putString(key, address.jsonExport().toString());
	}

	public static ShippingAddress getSavedFirstAddress() {
		String key = "shippingAddress_firstAddress_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail();
		String address = PersistData.instance().getString(key, null);
		if (address != null) {
			try {
				// Malformed stored JSON is logged and the method returns null, the same as when
				// nothing was saved.
				return ShippingAddress.obtain(ShippingAddressConfiguration.getUserEmail(), new JSONObject(address));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean showKnowFromUs(){
		boolean show = false;
		// A size above 1 means at least one real option besides the hint.
		if (KnowFromData.knownFromList != null && KnowFromData.knownFromList.size() > 1) {
			String s = getReferral();
			show = TextUtils.isEmpty(s)
					|| s.equals("-1")
					|| s.equals("0")
					|| s.equals(HINT_KEY);
			// A saved "8" also counts as unanswered while the separate referral-other text is
			// empty.
			if ("8".equals(s) && TextUtils.isEmpty(getReferralOther())) {
				show = true;
			}
		}
		return show;
	}

}
