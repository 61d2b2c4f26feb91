/*
 * Holds the state of street-address verification. This covers switches for business-address
 * handling, street autocomplete and verification itself, the original and corrected addresses,
 * notice and error option sets, and two rule tables parsed from JSON. The address setters and
 * several cart setters also write values to PersistData under the CART_ keys.
 * getSmartStreetAddressLog reads those values back into one JSON object for logging, and
 * removeAddressLogs deletes them all. SmartStreetListener is the callback shape for reporting a
 * verification result or failure.
 */
package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.DpvProcess;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.PersistData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartStreetData {
	/**
	 * Persistent keys for the cart verification log; getSmartStreetAddressLog reads each one and
	 * removeAddressLogs deletes each one.
	 */
	public static final String CART_ORIGNAL_ADDRESS = "cart_orignal_address";
	public static final String CART_CORRECTED_ADDRESS = "cart_corrected_address";
	public static final String CART_ERROR_FIELDS = "cart_error_fields";
	public static final String CART_ADDITIONAL_LOGS = "additional_logs";
	public static final String CART_IS_CORRECTED_ACCEPTED = "cart_is_corrected_accepted";
	public static final String CART_FOOTNOTES = "cart_footnotes";
	public static final String CART_DPVFOOTNOTES = "cart_dpvfootnotes";
	public static final String CART_DEV_MATCH_MODE = "cart_dev_match_mode";
	public static final String CART_CORRECTIONS_MODE = "cart_corrections_mode";

	private static ShippingAddress originAddress, smartAddress;
	/**
	 * Returned by reference from the getters below; nothing in this class adds to these sets, so
	 * callers fill and clear them directly.
	 */
	private final static HashSet<AddressProcess.AddressOptionEnum> noticeOptionEnums = new HashSet<>();
	private final static HashSet<AddressProcess.AddressOptionEnum> errorOptionEnums = new HashSet<>();

	private static boolean isToggleSsBusinessAddress = false;
	private static boolean isStreetAutoComplete = true;
	private static boolean isSmartStreetEnable = true;
	/**
	 * Rule tables keyed by the keys of the configuration JSON, filled by the two
	 * setAddressValidation methods and read through their getters.
	 */
	private static final HashMap<String, AddressProcess> addressValidationMap = new HashMap<>();
	private static final HashMap<String, DpvProcess> addressValidationDpvMap = new HashMap<>();

	public static void setIsToggleSsBusinessAddress(boolean ssBusinessAddress){
		isToggleSsBusinessAddress = ssBusinessAddress;
	}

	public static boolean isIsToggleSsBusinessAddress() {
		return isToggleSsBusinessAddress;
	}

	public static boolean isIsStreetAutoComplete() {
		return isStreetAutoComplete;
	}

	public static void setIsStreetAutoComplete(boolean autoComplete){
		isStreetAutoComplete = autoComplete;
	}

	public static boolean isIsSmartStreetEnable() {
		return isSmartStreetEnable;
	}

	public static void setIsSmartStreetEnable(boolean enable) {
		isSmartStreetEnable = enable;
	}

	public static ShippingAddress getOriginAddress() {
		return originAddress;
	}

	public static void setOriginAddress(ShippingAddress address) {
		// The persisted copy is the address's toString text, which getSmartStreetAddressLog later
		// parses as a JSON object; setting null deletes it, so the log then omits
		// "original_address".
		originAddress = address;
		if (originAddress != null) {
			PersistData.instance().putString(CART_ORIGNAL_ADDRESS, originAddress.toString());
		} else {
			PersistData.instance().remove(CART_ORIGNAL_ADDRESS);
		}
	}

	public static ShippingAddress getSmartAddress() {
		return smartAddress;
	}

	public static void setSmartAddress(ShippingAddress address) {
		// Mirrors setOriginAddress for the corrected address under CART_CORRECTED_ADDRESS.
		smartAddress = address;
		if (smartAddress != null) {
			PersistData.instance().putString(CART_CORRECTED_ADDRESS, smartAddress.toString());
		} else {
			PersistData.instance().remove(CART_CORRECTED_ADDRESS);
		}
	}


	public static HashSet<AddressProcess.AddressOptionEnum> getErrorOptionEnums() {
		return errorOptionEnums;
	}

	public static HashSet<AddressProcess.AddressOptionEnum> getNoticeOptionEnums() {
		return noticeOptionEnums;
	}


	public static HashMap<String, AddressProcess> getAddressValidationMap() {
		return addressValidationMap;
	}

	public static HashMap<String, DpvProcess> getAddressValidationDpvMap() {
		return addressValidationDpvMap;
	}

	public static void setAddressValidationMap( JSONObject jDat){
		// Cleared before the null check, so a null argument leaves the table empty rather than
		// unchanged.
		addressValidationMap.clear();
		if(jDat == null){
			return;
		}
		try {

			Iterator<String> addressValidationIterator = jDat.keys();
			while (addressValidationIterator.hasNext()) {
				String key = addressValidationIterator.next();

				JSONObject value = jDat.optJSONObject(key);
				if(value != null){
					// A missing "action" reads as 0 through optInt before getAction maps it to an
					// enum.
					int action = value.optInt("action");
					AddressProcess.AddressCorrectionActionEnum addressCorrectionActionEnum = AddressProcess.AddressCorrectionActionEnum.getAction(action);
					// Example: {"K":{"action":1,"opt_idx":[0,2]}} stores under "K" an
					// AddressProcess built from getAction(1) and the options getOption(0) and
					// getOption(2), in array order.
					JSONArray options = value.optJSONArray("opt_idx");
					ArrayList<AddressProcess.AddressOptionEnum> addressOptionEnums = new ArrayList<>();
					// Any exception while reading an entry ends the whole loop in the catch below,
					// and entries already put stay in the table.
					for (int i = 0; i < options.length(); i++) {
						AddressProcess.AddressOptionEnum option = AddressProcess.AddressOptionEnum.getOption(options.optInt(i));
						addressOptionEnums.add(option);
					}
					AddressProcess addressProcess = new AddressProcess(addressCorrectionActionEnum, addressOptionEnums);
					addressValidationMap.put(key, addressProcess);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAddressValidationDpvMap(JSONObject jDat){
		// Same clearing rule as setAddressValidationMap: a null argument leaves this table empty.
		addressValidationDpvMap.clear();
		if(jDat == null){
			return;
		}
		try {

			Iterator<String> addressValidationIterator = jDat.keys();
			while (addressValidationIterator.hasNext()) {
				String matchCode = addressValidationIterator.next();

				JSONObject value = jDat.optJSONObject(matchCode);
				if(value != null){
					int action = value.optInt("action");
					DpvProcess.DpvMatchCodeActionEnum dpvMatchCodeActionEnum = DpvProcess.DpvMatchCodeActionEnum.getAction(action);
					// Each opt_idx element here is an object with its own "action" and a "field"
					// string array, turned into one DpvField; the outer "action" applies to the
					// whole match code.
					JSONArray options = value.optJSONArray("opt_idx");
					ArrayList<DpvProcess.DpvField> dpvFields = new ArrayList<>();
					for (int i = 0; i < options.length(); i++) {
						JSONObject option = options.optJSONObject(i);

						int actionField = option.optInt("action");
						DpvProcess.DpvMatchCodeActionEnum dpvMatchCodeActionEnumField = DpvProcess.DpvMatchCodeActionEnum.getAction(actionField);
						ArrayList<String> fields = new ArrayList<>();
						JSONArray fieldArray = option.optJSONArray("field");
						for (int j = 0; j < fieldArray.length(); j++) {
							String field = fieldArray.optString(j);
							fields.add(field);
						}
						dpvFields.add(new DpvProcess.DpvField(fields, dpvMatchCodeActionEnumField));
					}
					DpvProcess dpvProcess = new DpvProcess(dpvMatchCodeActionEnum, dpvFields);
					addressValidationDpvMap.put(matchCode, dpvProcess);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setErrorFields(HashSet<AddressProcess.AddressOptionEnum> option) {
		// Example: {OPTION_INDEX_ADDRESS2, OPTION_INDEX_CITY} writes ["address2","city"] in
		// HashSet iteration order; the three address2 options all write "address2", so it can
		// repeat, and options not listed write nothing.
		JSONArray errorFields = new JSONArray();
		for (AddressProcess.AddressOptionEnum aoe : option) {
			switch (aoe) {
				case OPTION_INDEX_ADDRESS1:
					errorFields.put("address1");
					break;
				case OPTION_INDEX_ADDRESS2:
				case OPTION_INDEX_ADDRESS2_EXISTING:
				case OPTION_INDEX_ADDRESS2_REQUIRED:
					errorFields.put("address2");
					break;
				case OPTION_INDEX_CITY:
					errorFields.put("city");
					break;
				case OPTION_INDEX_STATE:
					errorFields.put("state");
					break;
				case OPTION_INDEX_ZIPCODE:
					errorFields.put("zipCode");
					break;
				case OPTION_INDEX_INUMTE:
					errorFields.put("is_prison");
					break;
			}
		}
		// An empty result deletes the key, so the log then has no "error_fields".
		if (errorFields.length() > 0) {
			PersistData.instance().putString(CART_ERROR_FIELDS, errorFields.toString());
		} else {
			PersistData.instance().remove(CART_ERROR_FIELDS);
		}
	}

	public static void setCorrectedAccepted(boolean accepted) {
		PersistData.instance().putBoolean(CART_IS_CORRECTED_ACCEPTED, accepted);
	}

	public static void setFootNotes(String strFootNotes) {
		PersistData.instance().putString(CART_FOOTNOTES, strFootNotes);
	}


	public static void setDpvFootNotes(String strFootNotes){
		PersistData.instance().putString(CART_DPVFOOTNOTES, strFootNotes);
	}

	public static void setDevMatchMode(String strDevMatchMode) {
		PersistData.instance().putString(CART_DEV_MATCH_MODE, strDevMatchMode);
	}

	/**
	 * Builds the log from persisted values only, not from the static fields; a JSONException from
	 * parsing stored text stops the filling and returns what was put so far.
	 */
	public static JSONObject getSmartStreetAddressLog() {
		JSONObject xtraInfo = new JSONObject();
		try {
			String origin = PersistData.instance().getString(CART_ORIGNAL_ADDRESS, null);
			if (origin != null) {
				xtraInfo.put("original_address", new JSONObject(origin));
			}
			String smart = PersistData.instance().getString(CART_CORRECTED_ADDRESS, null);
			if (smart != null) {
				xtraInfo.put("corrected_address", new JSONObject(smart));
			}
			String errorFields = PersistData.instance().getString(CART_ERROR_FIELDS, null);
			if (errorFields != null) {
				xtraInfo.put("error_fields", new JSONArray(errorFields));
			}
			String additionalFields = PersistData.instance().getString(CART_ADDITIONAL_LOGS, null);
			if (additionalFields != null) {
				xtraInfo.put("additional_logs", new JSONArray(additionalFields));
			}
			String footNotes = PersistData.instance().getString(CART_FOOTNOTES, null);
			// org.json drops a name whose put value is null, so footnotes, dpvfootnotes and
			// dpv_match_code appear only when a value was stored.
			xtraInfo.put("footnotes", footNotes);

			String dpvFootnotes = PersistData.instance().getString(CART_DPVFOOTNOTES, null);
			xtraInfo.put("dpvfootnotes", dpvFootnotes);

			// corrections_mode is -1 when no value is stored.
			int mode = PersistData.instance().getInt(CART_CORRECTIONS_MODE, -1);
			xtraInfo.put("corrections_mode", mode);

			String dev_match_code = PersistData.instance().getString(CART_DEV_MATCH_MODE, null);
			xtraInfo.put("dpv_match_code", dev_match_code);

			boolean corrections_accepted = PersistData.instance().getBoolean(CART_IS_CORRECTED_ACCEPTED, false);
			// The stored boolean is sent as 1 or 0, and is 0 when nothing is stored.
			xtraInfo.put("corrections_accepted", corrections_accepted? 1:0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return xtraInfo;
	}

	public static void removeAddressLogs() {
		// Deletes every CART_ key, including CART_CORRECTIONS_MODE and CART_ADDITIONAL_LOGS, so
		// the next log starts empty.
		PersistData.instance().remove(CART_ORIGNAL_ADDRESS);
		PersistData.instance().remove(CART_CORRECTED_ADDRESS);
		PersistData.instance().remove(CART_ERROR_FIELDS);
		PersistData.instance().remove(CART_IS_CORRECTED_ACCEPTED);
		PersistData.instance().remove(CART_FOOTNOTES);
		PersistData.instance().remove(CART_DPVFOOTNOTES);
		PersistData.instance().remove(CART_DEV_MATCH_MODE);
		PersistData.instance().remove(CART_CORRECTIONS_MODE);
		PersistData.instance().remove(CART_ADDITIONAL_LOGS);
	}

	public static void reset() {

	}

	/**
	 * onVerifySuccess passes the address to use with flags for correction, notices, errors and
	 * deliverability; onVerifyFailure passes only a message.
	 */
	public interface SmartStreetListener {
		void onVerifySuccess(ShippingAddress targetAddress, boolean isCorrected, boolean hasNotice, boolean hasError, boolean isDeliverable);

		void onVerifyFailure(String message);
	}


}
