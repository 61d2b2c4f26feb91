/*
 * Reads the signed-in account from a JSON string in the "AccountInfo" preferences and caches it in
 * the static json field, which every getter then reads. Only hasLogin fills that cache, so the
 * getters and the A/B checks return null, false or the baseline until hasLogin has run once and
 * found stored data. The same cached account feeds the shipping-address library's user info and
 * the last-order print type check. Separate helpers write the install id, country and language to
 * the "pref_autologin" preferences, writing only when a value changes.
 */
package com.zalrolix.calendar.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALAccount {

	public static String kAccountEmail = "email";
	public static String kAccountFreeRemains = "freeNum";
	public static String kLastOrderNo = "last_order_no";
	public static String kLastCartIDs = "last_cart_ids";
	public static final String KAccountPhone = "phone";
	public static final String KAccountFirstName = "first_name";
	public static final String KAccountLastName = "last_name";
	public static String SELECT_BOOK_PO_URL;
	public static String SELECT_BOOK_PO_URL_DISPLAYED;
	public static final String kABTest = "ab_test";
	public static final String kABTestSelectBookFreeRed = "free_text_experiment";
	public static final String kABTestSelectBookFreeRedV2 = "free_text_experiment_v2";
	public static final String KABTestInviteEarn = "invite_earn";
	public static boolean isDoingUpdate;

	private static CALAddressBookHelper mAddressBookHelper;
	private static JSONObject json;
	/**
	 * Private mode is used on all API levels.
	 */
	private static final int SP_READ_MODE = Context.MODE_PRIVATE;
	/**
	 * Captured once when the class loads; if the application is not yet available then, it stays
	 * null and loadAccountInfo returns null on every call.
	 */
	private static Context context = AppInfo.getApplication();

	public static JSONObject loadAccountInfo()
	{
		if(context == null){
			return null;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		JSONObject jsonInfo = null;
		try
		{
			// A missing "json" entry yields "", which the JSONObject constructor rejects with a
			// JSONException, so an account that was never stored is reported and comes back as
			// null.
			jsonInfo = new JSONObject(sharedPreferences.getString("json", ""));
		} catch (Exception e)
		{
			// unexpected
			CALMyLog.sendExceptionToGA(e);
		}
		return jsonInfo;
	}

	public static String getBaseId(){
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// returns null.
		if (json != null && !json.isNull("customer_base_id")){
			try {
				return json.getString("customer_base_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean hasLogin()
	{
		if (json == null)
		{
			// Loads only while the cache is empty; once an account is found, later calls reuse the
			// cached object without rereading preferences.
			json = loadAccountInfo();
		}

		return (json != null);
	}

	/**
	 * Despite the name, this compares the print type of the last ordered product with the given
	 * ptype, for example true for ptype SmallSoft when products is ["8x8", "5x7soft"].
	 */
	public static boolean isLastOrderSmallHard(CALPhotoBook.PrintType ptype){
		boolean hard = false;
		if (json != null){
			try {
				// getJSONObject and getJSONArray throw when the key is missing, which lands in the
				// catch and leaves the result false.
				JSONObject jsonObj = json.getJSONObject("last_order_info");
				if(jsonObj != null){
					JSONArray jsonArray = jsonObj.getJSONArray("products");
					if(jsonArray != null){
						int count = jsonArray.length();
						if(count > 0){
							// Only the final entry of the products array is checked; an empty
							// array leaves the result false.
							hard = (getPrintSizeBySizeCode(jsonArray.getString(count-1)) == ptype);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hard;

	}
	private static CALPhotoBook.PrintType getPrintSizeBySizeCode(String sizecode){
		CALPhotoBook.PrintType psize;
		// "5x7soft" must be tested before "5x7" because every soft code also contains "5x7" and
		// would otherwise map to SmallHard.
		if (sizecode.contains("5x7soft")) {
			psize = CALPhotoBook.PrintType.SmallSoft;
		} else if (sizecode.contains("5x7")) {
			psize = CALPhotoBook.PrintType.SmallHard;
		} else if (sizecode.contains("8x11")) {
			psize = CALPhotoBook.PrintType.LargeHard;
		} else if (sizecode.contains("6x6")) {
			psize = CALPhotoBook.PrintType.SquareSmallSoft;
		} else if (sizecode.contains("8x8")) {
			psize = CALPhotoBook.PrintType.SquareSmallHard;
		} else if (sizecode.contains("12x12")) {
			psize = CALPhotoBook.PrintType.SquareLargeHard;
		} else {
			// Any code matching none of the sizes falls back to SmallSoft.
			psize = CALPhotoBook.PrintType.SmallSoft;
		}
		return psize;
	}

	public static String getEmail()
	{
		if(json != null  &&  !json.isNull(kAccountEmail))
		{
			try
			{
				return json.getString(kAccountEmail);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getLastOrderNo()
	{
		if(json != null  &&  !json.isNull(kLastOrderNo))
		{
			try
			{
				return json.getString(kLastOrderNo);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean isReturningUser() {
		// A user counts as returning when a last order number is stored and non-empty.
		return !TextUtils.isEmpty(getLastOrderNo());
	}

	public static int getFreeCount() {
		return 0;
	}

	public static boolean isMyDealsFromDrawerEnabled() {
		return false;
	}

	public static String getAccountLastName(){
		String lastName = null;
		try{
			if(json != null && !json.isNull(KAccountLastName)){
				lastName = json.getString(KAccountLastName);
			}
		}catch(Exception e){
			//unexpected
			CALMyLog.sendExceptionToGA(e);
		}
		return lastName;
	}

	public static String getAccountFirstName(){
		String firstName = null;
		try{
			if(json != null && !json.isNull(KAccountFirstName)){
				firstName = json.getString(KAccountFirstName);
			}
		}catch(Exception e){
			//unexpected
			CALMyLog.sendExceptionToGA(e);
		}
		return firstName;
	}

	public static void setAddressUserInfo() {
		// Because && binds tighter than ||, the configuration is rebuilt when none exists yet, or
		// when a known email differs from the one the library holds; a null email with an existing
		// configuration leaves it unchanged.
		if (ShippingAddressManager.getInstance().getConfiguration() == null
				|| getEmail() != null && !getEmail().equals(ShippingAddressConfiguration.getUserEmail())) {
			ShippingAddressConfiguration.Builder builder = new ShippingAddressConfiguration.Builder();
			builder.setUserInfo(getAccountFirstName(), getAccountLastName(), getEmail());
			builder.supportHorizontal(true);

			ShippingAddressConfiguration config = builder.build();
			ShippingAddressManager.getInstance().setConfiguration(config);
		}
	}

	public static CALAddressBookHelper getAddressBook() {
		// Created on the first call and the same helper is returned afterwards.
		if (mAddressBookHelper == null) {
			mAddressBookHelper = new CALAddressBookHelper();
		}

		return mAddressBookHelper;
	}

	public static boolean isVariationBaseline(String abKey) {
		if (json != null) {
			JSONObject jsonObject = json.optJSONObject(kABTest);
			if (jsonObject != null) {
				// A key absent from ab_test defaults to "A"; for example
				// {"ab_test":{"invite_earn":"B"}} makes isVariationBaseline("invite_earn") false,
				// while any other key stays true.
				String value = jsonObject.optString(abKey, "A");
				return value.equals("A") ? true : false;
			}
		}
		return true;
	}

	public static boolean isActiveVariationBaseline(String abKey) {
		if (json != null) {
			JSONObject jsonObject = json.optJSONObject(kABTest);
			if (jsonObject != null) {
				JSONObject subJsonObject = jsonObject.optJSONObject(abKey);
				if (subJsonObject != null) {
					String result = subJsonObject.optString("ab_result");
					// Only an ab_result of "B" (any case) with is_active true gives false;
					// {"ab_result":"b","is_active":false} still counts as baseline.
					if ("B".equalsIgnoreCase(result) && CALUtils.optBoolean(subJsonObject, "is_active", false)) return false;
				}
			}
		}
		return true;
	}

	public static void setAutoLoginInstallId(String cid) {
		SharedPreferences prefs = AppInfo.getApplication().getSharedPreferences("pref_autologin", SP_READ_MODE);
		String oldCid = prefs.getString("client_id", "");
		if (!cid.equals(oldCid)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("client_id", cid);
			// commit writes synchronously; the write is skipped when the stored id already equals
			// cid.
			editor.commit();
		}
	}

	public static void setAutoLoginCountry(String country, String lan) {
		SharedPreferences prefs = AppInfo.getApplication().getSharedPreferences("pref_autologin", SP_READ_MODE);
		String oldCountry = prefs.getString("country", "");
		if (!country.equals(oldCountry)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("country", country);
			editor.commit();
		}
		// An empty language is skipped, so it never overwrites a language saved earlier, while the
		// country is always compared and written when different.
		if (!TextUtils.isEmpty(lan)) {
			String oldLan = prefs.getString("launguage", "");
			if (!lan.equals(oldLan)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("launguage", lan);
				editor.commit();
			}
		}
	}

	/**
	 * Both callbacks receive a JSONObject, so the failure path carries a JSON body just like the
	 * success path.
	 */
	public interface AccountAPICallback {
		public void onSuccess(JSONObject jsonObject);
		public void onFailed(JSONObject jsonObject);
	}

}
