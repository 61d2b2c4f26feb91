/*
 * Reports a cart's progress through the checkout screens and its cart-ID changes to the server
 * through PhotoBookAPI, and maps screen names to live-chat screen indexes. The furthest checkout
 * step reached is stored on the PBCart singleton, so only forward moves are reported. A cart-ID
 * change is reported in two phases: before the cart's GUID changes, saveCartChangedParams stores
 * the old ID and the reason in PersistData; afterwards, trackCartIDChangedReason reads them back,
 * reports the old/new pair and clears them. Live-chat tracking reads a track parameter and a
 * last-finish time from PersistData, and server responses are only logged.
 */
package com.zalrolix.wrenda.tools;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONObject;

public class MarketCollectTracker {
	private static MarketCollectTracker m_instance = null;
	private static final String TAG = "MarketCollectTracker";
	/**
	 * Placeholder cart ID; when the saved old ID equals it (ignoring case),
	 * trackCartIDChangedReason sends an empty old ID instead.
	 */
	public final static String INITIAL_CARTID = "Null";

	/// create instance
	private MarketCollectTracker () {
		
	}
	
	/**
	 * Lazy singleton: the instance is created on the first call and returned on every later call.
	 */
	static public MarketCollectTracker getInstance () {
		if (null == m_instance) {
			m_instance = new MarketCollectTracker();
		}
		
		return m_instance;
	}

	/**
	 * push market collect save step to server
	 * when reach the cart or check out screen, need push guid and step
	 */
	public void trackScreen (MARKETCOLLECT_SCREEN_INDEX screenIndex) {
		MARKETCOLLECT_SCREEN_INDEX savedIndex = PBCart.getInstance().getMarketCollectScreen();
		// Ordinals follow declaration order: INVALID 0, SHOPPINGCART 1, CHECKOUT 2, PAYMENT 3. For
		// example, with CHECKOUT saved, a SHOPPINGCART or CHECKOUT call is skipped and only
		// PAYMENT is sent.
		if ((savedIndex.ordinal()) >= (screenIndex.ordinal())) {
			Log.d("Market Collect Tracker", "trackScreen--->screen has already been recorded! savedIndex = " + savedIndex + ", currentIndex = " + screenIndex);
			return;
		}
		
		Log.d("Market Collect Tracker", "trackScreen--->Index = " + screenIndex);
		// The step is stored before the request goes out, and the callbacks do not undo it, so a
		// step whose request fails is not sent again.
		PBCart.getInstance().setMarketCollectScreen(screenIndex);
		
		String cartGUID = PBCart.getInstance().getGuid();
		PhotoBookAPI.getsInstance().trackMarketCollectScreen(cartGUID, screenIndex, new PhotoBookAPI.APICallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("trackMarketCollectScreen-onSuccess", (null == response)? "" : response.toString());
			}
			
			@Override
			public void onFailed(JSONObject error) {
				Log.i("trackMarketCollectScreen-onFailed", (null == error)? "" : error.toString());
			}
		});
	}

	/**
	 * push market collect changed cartID
	 * when guid changed, need save all guid and push it to sever
	 */
	public void trackCartIDChangedReason () {
		// Call this after the cart's GUID has changed, so it compares the new GUID with the old ID
		// stored by saveCartChangedParams.
		String strCartID_new = PBCart.getInstance().getGuid();
		if (TextUtils.isEmpty(strCartID_new)) {
			Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is null!");
			return;
		}
		
		String strCartID_old = PersistData.instance().getString("old_cartid", null);
		String strReason = PersistData.instance().getString("change_cart_reason", null);
		// Both the old ID and the reason must be stored; if either is missing, the method returns
		// before clearCartChangedParams and leaves whatever was stored.
		if (!TextUtils.isEmpty(strCartID_old) && !TextUtils.isEmpty(strReason)) {
			String strNewCartID = strCartID_new;
			String strOldCartID = strCartID_old;
			// The IDs are compared ignoring case. An unchanged ID also returns without clearing,
			// so the saved pair waits for a later call after the GUID really changes.
			if (strOldCartID.equalsIgnoreCase(strNewCartID)) {
				Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is same!");
				return;
			}
			
			// old cartid cannot be sent as "Null"
			if (strOldCartID.equalsIgnoreCase(MarketCollectTracker.INITIAL_CARTID)) {
				strOldCartID = "";
			}
			
			// The stored string was written with getValue, so it maps back to its constant;
			// fromString returns null for text that matches no value.
			MARKETCOLLECT_CARTCAHNGE_REASON index = MARKETCOLLECT_CARTCAHNGE_REASON.fromString(strReason);
			Log.d("Market Collect Tracker", "trackCartIDChangedReason--->Reason = " + index + ", cartID = " + "(" +	strOldCartID + ", " + strNewCartID + ")");
			PhotoBookAPI.getsInstance().trackMarketCollectScreen(strOldCartID, strNewCartID, index, new PhotoBookAPI.APICallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					Log.i("trackCartIDChangedReason-onSuccess", (null == response)? "" : response.toString());
				}
				
				@Override
				public void onFailed(JSONObject error) {
					Log.i("trackCartIDChangedReason-onFailed", (null == error)? "" : error.toString());
				}
			});
		} else {
			Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID_old || reason is null!");
			return;
		}
		
		// Cleared right after the request is issued, whatever its outcome, so each saved change is
		// reported at most once.
		clearCartChangedParams();
	}
	
	public void saveCartChanged_OldCartID (String cartID) {
		PersistData.instance().putString("old_cartid", cartID);
	}
	
	public void saveCartChanged_Reason (MARKETCOLLECT_CARTCAHNGE_REASON reason) {
		PersistData.instance().putString("change_cart_reason", reason.getValue());
	}
	
	/**
	 * Stores both keys that trackCartIDChangedReason reads; call it before the cart gets its new
	 * GUID.
	 */
	public void saveCartChangedParams (String cartID, MARKETCOLLECT_CARTCAHNGE_REASON reason) {
		saveCartChanged_OldCartID(cartID);
		saveCartChanged_Reason(reason);
	}
	
	private void clearCartChangedParams () {
		PersistData.instance().remove("old_cartid");
		PersistData.instance().remove("change_cart_reason");
	} 

	// live chat screen
	public LIVECHAT_SCREEN_INDEX getLiveChatScreenIndex (String strScreenName) {
		LIVECHAT_SCREEN_INDEX screenIndex = LIVECHAT_SCREEN_INDEX.Index_Invalid;
		
		String strTrackParams = PersistData.instance().getString("livechat_track_param", null);
		
		Log.d("trackLiveChatScreen", "getLiveChatScreenIndex--->in = " + strScreenName + ", " + strTrackParams);
		
		if (strScreenName.equalsIgnoreCase("SigninActivity")) {
			if (!TextUtils.isEmpty(strTrackParams)) {
				if (strTrackParams.equalsIgnoreCase("CreateAccountFragment")) {
					screenIndex = LIVECHAT_SCREEN_INDEX.Index_SignUp;
				}
				else if (strTrackParams.equalsIgnoreCase("LoginFragment")) {
					screenIndex = LIVECHAT_SCREEN_INDEX.Index_LogIn;
				}
			}
		}
		//select photos
		else if (strScreenName.equalsIgnoreCase(SelectPhotoMainFragment.class.getSimpleName())) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_SelectPhoto;
			if (!TextUtils.isEmpty(strTrackParams)) {
				if (strTrackParams.equalsIgnoreCase("WDChangeLayoutActivity")) {
					screenIndex = LIVECHAT_SCREEN_INDEX.Index_ChangeLayout;
				} else if (strTrackParams.equalsIgnoreCase("WDReplacePhotoActivity")) {
					screenIndex = LIVECHAT_SCREEN_INDEX.Index_ReplacePhoto;
				}
			}
		}
		// design photobook screen
		else if (strScreenName.equalsIgnoreCase("WDArrangePageFragment") ||
			strScreenName.equalsIgnoreCase("WDPhotoBookFragment")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_DesignBook;
			if (!TextUtils.isEmpty(strTrackParams)) {
				if (strTrackParams.equalsIgnoreCase("WDEditPageFragment")) {
					screenIndex = LIVECHAT_SCREEN_INDEX.Index_EditPage;
				}
			}
		}
		else if (strScreenName.equalsIgnoreCase("WDSelectCoverActivity")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_SelectCover;
		}
		else if (strScreenName.equalsIgnoreCase("WDEditPageFragment")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_EditPage;
		}
		else if (strScreenName.equalsIgnoreCase("WDChooseYourPhotoBookAcitivity")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_ChooseBook;
		}
		else if (strScreenName.equalsIgnoreCase("WDShoppingBasketActivity")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_ShoppingBasket;
		}
		else if (strScreenName.equalsIgnoreCase("ShoppingCartFragment")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_ShoppingCart;
		}
		else if (strScreenName.contains("PaymentActivity")) {
			screenIndex = LIVECHAT_SCREEN_INDEX.Index_Payment;
		}
		
		Log.d("trackLiveChatScreen", "getLiveChatScreenIndex--->name = " + screenIndex);
		
		return screenIndex;
	}

	public void trackLiveChatScreen (LIVECHAT_SCREEN_INDEX index) {
		long lastFinishTime = PersistData.instance().getLong("livechat_last_finish_time", 0);
		// The timeout is multiplied by 1000 to compare it with milliseconds. For example, with a
		// timeout of 300 and a finish 120 s ago, 120000 < 300000, so nothing is sent. A stored
		// time of 0 means no finish is recorded, so the screen is always sent.
		if ((lastFinishTime > 0) && 
			((System.currentTimeMillis() - lastFinishTime) < (DeveloperPreferences.live_chat_session_timeout * 1000))) {
			Log.d("trackLiveChatScreen", "trackLiveChatScreen--->return, timediff = " + ((System.currentTimeMillis() - lastFinishTime) / 1000));
			
			// The skip path sets the "canset" flag to false; a sent report sets it to true.
			PersistData.instance().putBoolean("livechat_last_finish_time_canset", false);
			return;
		}
				
		Log.d("trackLiveChatScreen", "trackLiveChatScreen--->Index = " + index);
		
		PhotoBookAPI.getsInstance().trackLiveChatScreen(index, new PhotoBookAPI.APICallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("trackLiveChatScreen-onSuccess", (null == response)? "" : response.toString());
			}
			
			@Override
			public void onFailed(JSONObject error) {
				Log.i("trackLiveChatScreen-onFailed", (null == error)? "" : error.toString());
			}
		});
		
		// The track parameter is dropped after a report, so the next getLiveChatScreenIndex call
		// is not refined by a stale parameter.
		PersistData.instance().remove("livechat_track_param");
		PersistData.instance().putBoolean("livechat_last_finish_time_canset", true);
	}
	
	/**
	 * Declaration order is the progress order that trackScreen compares, so inserting or
	 * reordering constants changes which steps get reported.
	 */
	public enum MARKETCOLLECT_SCREEN_INDEX {
		INDEX_INVALID("invalid"),
		INDEX_SHOPPINGCART("shoppingcart"),
		INDEX_CHECKOUT("checkout"),
		INDEX_PAYMENT("payment");

	    private String value;

	    private MARKETCOLLECT_SCREEN_INDEX(String v){
	        value = v;
	    }

	    public String getValue() {
	        return value;
	    }
	        
		/**
		 * Matching ignores case; a null string or one that matches no value gives null.
		 */
		public static MARKETCOLLECT_SCREEN_INDEX fromString(String target) {
			if (target != null) {
				for (MARKETCOLLECT_SCREEN_INDEX b : MARKETCOLLECT_SCREEN_INDEX.values()) {
					if (target.equalsIgnoreCase(b.value)) {
						return b;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * The value strings are saved to PersistData and read back with fromString, so editing one
	 * stops an already saved reason from matching.
	 */
	public enum MARKETCOLLECT_CARTCAHNGE_REASON {
		REASON_NEW_CART("New FPCart"),
		REASON_PURCHASED("Order Purchased"),
		REASON_SESSIONEXPIRED("Session Key expired"),
		REASON_DUPLICATED("Duplicated Order"),
		REASON_UPSELL_SPLITORDER("Upsell Split Order"),
		REASON_UPSELL_HOLIDAYGIFTING("Upsell Holiday Gifting"),
		REASON_DEEPLINK_JUMPFROM_ORDERSUMMARY("Deeplink Jump From Order Summary"),
		REASON_REORDER("Reorder"),
		REASON_COPYORDER("Copyorder"),
		REASON_FP_STARTOVER("FP Start Over"),
		REASON_FP_LOGOUT("FP Logout"),
		REASON_FP_UPSELL_CLEAR_UNFINISHED_ORDER("FP Upsell Clear Unfinished Order"),
		REASON_FP_MUG_PURCHASED("FP Mug Purchased"),
		REASON_FP_MYDEAL_PURCHASED("FP My Deals Purchased"),
		REASON_FP_MYDEAL_NOTHANKS("FP My Deals NoThanks"),
		REASON_FP_ENABLE_FACEDETECTION("FP Enable Face Detection"),
		REASON_FP_SELFSERVICE_FORCE_TO_HOME("FP SelfService Force to Home"),
		REASON_FP_SELFSERVICE_DONE("FP SelfService Done"),
		REASON_FP_SELFSERVICE_REPRINT("FP SelfService Reprint"),
		REASON_FP_INVITEEARN_BACK_TO_HOME("FP InviteEarn Back to Home"),
		REASON_FP_LOGOUT_LOCALE("FP Logout by Locale Changed");

	    private String value;

	    private MARKETCOLLECT_CARTCAHNGE_REASON(String v){
	        value = v;
	    }

	    public String getValue() {
	        return value;
	    }
	        
		public static MARKETCOLLECT_CARTCAHNGE_REASON fromString(String target) {
			if (target != null) {
				for (MARKETCOLLECT_CARTCAHNGE_REASON b : MARKETCOLLECT_CARTCAHNGE_REASON.values()) {
					if (target.equalsIgnoreCase(b.value)) {
						return b;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * The value strings are the readable screen names; fromString maps them back ignoring case.
	 */
	public enum LIVECHAT_SCREEN_INDEX {
		Index_Invalid("invalid"),
		// signup & login screen
		Index_SignUp("SignUp"),
		Index_LogIn("LogIn"),
		// select photo screen & replace photo screen
		Index_SelectPhoto("SelectPhoto"),
		Index_ReplacePhoto("ReplacePhoto"),
		// design photobook screen(main arrange screen),  edit  screen(edit photo\edit page)
		Index_DesignBook("DesignBook"),
		Index_SelectCover("SelectCover"),
		Index_EditPage("EditPage"),
		Index_ChangeLayout("ChangeLayout"),
		// select photobooks screen / choose book
		Index_ChooseBook("ChooseBook"),
		// cart
		Index_ShoppingBasket("ShoppingBasket"),
		Index_ShoppingCart("ShoppingCart"),
		Index_Payment("Payment");

	    private String value;

	    private LIVECHAT_SCREEN_INDEX(String v){
	        value = v;
	    }

	    public String getValue() {
	        return value;
	    }
	        
		public static LIVECHAT_SCREEN_INDEX fromString(String target) {
			if (target != null) {
				for (LIVECHAT_SCREEN_INDEX b : LIVECHAT_SCREEN_INDEX.values()) {
					if (target.equalsIgnoreCase(b.value)) {
						return b;
					}
				}
			}
			return null;
		}
	}
}
