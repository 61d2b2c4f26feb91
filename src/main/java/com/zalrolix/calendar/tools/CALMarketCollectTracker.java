/*
 * Reports shopping funnel progress and cart identity changes to the photo book API. trackScreen
 * records a screen only when it lies further along the screen enum than the one already stored on
 * the shared cart, and it stores the screen there before sending. Cart changes are reported in two
 * steps. First the save methods persist the old cart id and a reason string. A later
 * trackCartIDChangedReason call then compares them with the cart's current id and reports the
 * pair. Both network calls only log their results.
 */
package com.zalrolix.calendar.tools;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import org.json.JSONObject;

public class CALMarketCollectTracker {
	private static final String TAG = "CALMarketCollectTracker";
	/**
	 * When a cart change is reported, this old cart id value is sent as an empty string instead of
	 * itself.
	 */
	public static final String INITIAL_CARTID = "Null";

	public enum MARKETCOLLECT_SCREEN_INDEX {
		INDEX_INVALID("invalid"),
		INDEX_SHOPPINGCART("shoppingcart"),
		INDEX_CHECKOUT("checkout"),
		INDEX_PAYMENT("payment");

		private String value;

		private MARKETCOLLECT_SCREEN_INDEX(String val) {
			this.value = val;
		}

		public String getValue() {
			return value;
		}
		
		/**
		 * Matches the stored value, not the constant name, ignoring case, so "CHECKOUT" gives
		 * INDEX_CHECKOUT. Null or unmatched text returns null.
		 */
		public static MARKETCOLLECT_SCREEN_INDEX fromString(String text) {
		    if (text != null) {
		      for (MARKETCOLLECT_SCREEN_INDEX tempEnum : MARKETCOLLECT_SCREEN_INDEX.values()) {
		        if (text.equalsIgnoreCase(tempEnum.value)) {
		          return tempEnum;
		        }
		      }
		    }
		    return null;
		  }
	}
	
	public enum LIVECHAT_SCREEN_INDEX {
		Index_Invalid("invalid"),
		Index_SignUp("SignUp"),
		Index_LogIn("LogIn"),
		Index_SelectPhoto("SelectPhoto"),
		Index_ReplacePhoto("ReplacePhoto"),
		Index_DesignBook("DesignBook"),
		Index_SelectCover("SelectCover"),
		Index_EditPage("EditPage"),
		Index_ChangeLayout("ChangeLayout"),
		Index_ChooseBook("ChooseBook"),
		Index_ShoppingBasket("ShoppingBasket"),
		Index_ShoppingCart("ShoppingCart"),
		Index_Payment("Payment");;

		private String value;

		private LIVECHAT_SCREEN_INDEX(String val) {
			this.value = val;
		}

		public String getValue() {
			return value;
		}
		
		public static LIVECHAT_SCREEN_INDEX fromString(String text) {
		    if (text != null) {
		      for (LIVECHAT_SCREEN_INDEX tempEnum : LIVECHAT_SCREEN_INDEX.values()) {
		        if (text.equalsIgnoreCase(tempEnum.value)) {
		          return tempEnum;
		        }
		      }
		    }
		    return null;
		  }
	}
	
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

		private MARKETCOLLECT_CARTCAHNGE_REASON(String val) {
			this.value = val;
		}

		public String getValue() {
			return value;
		}
		
		/**
		 * Reverses getValue ignoring case, so a persisted reason such as "Order Purchased" maps
		 * back to REASON_PURCHASED. Unknown text yields null.
		 */
		public static MARKETCOLLECT_CARTCAHNGE_REASON fromString(String text) {
		    if (text != null) {
		      for (MARKETCOLLECT_CARTCAHNGE_REASON tempEnum : MARKETCOLLECT_CARTCAHNGE_REASON.values()) {
		        if (text.equalsIgnoreCase(tempEnum.value)) {
		          return tempEnum;
		        }
		      }
		    }
		    return null;
		  }
	}

	private static CALMarketCollectTracker m_instance;

	/**
	 * Created lazily on the first call and reused after that.
	 */
	public static CALMarketCollectTracker getInstance() {
		if (m_instance == null) {
			m_instance = new CALMarketCollectTracker();
		}
		return m_instance;
	}

	private CALMarketCollectTracker() {
	}
	
	public void trackScreen(final MARKETCOLLECT_SCREEN_INDEX index) {
		// Screens are ranked by enum declaration order, so progress only moves forward. With
		// CHECKOUT (2) stored, SHOPPINGCART (1) or CHECKOUT again is skipped, while PAYMENT (3) is
		// recorded. index must not be null.
		int savedIndex = CALPBCart.getInstance().getMarketCollectScreen().ordinal();
		int currentIndex = index.ordinal();
		if (savedIndex >= currentIndex) {
			Log.d("Market Collect Tracker", "trackScreen--->screen has already been recorded! savedIndex = " + CALPBCart.getInstance().getMarketCollectScreen() + ", currentIndex = " + index);
			return;
		}
		
		Log.d("Market Collect Tracker", "trackScreen--->Index = " + index);
		// The screen is stored before the request is sent, so a repeat call is skipped even if the
		// request later fails.
		CALPBCart.getInstance().setMarketCollectScreen(index);
		
		String cartID = CALPBCart.getInstance().getGuid();
		CALPhotoBookAPI.getsInstance().trackMarketCollectScreen(cartID, index, new CALPhotoBookAPI.APICallBack() {
			@Override
			public void onSuccess(JSONObject resultObj) {
				Log.i( "trackMarketCollectScreen-onSuccess", resultObj == null ? "" : resultObj.toString());
			}

			@Override
			public void onFailed(JSONObject resultObj) {
				Log.i( "trackMarketCollectScreen-onFailed", resultObj == null ? "" : resultObj.toString());
			}
		});
	}
	
	public void trackCartIDChangedReason() {
		String cartID = CALPBCart.getInstance().getGuid();
		// Nothing is reported until the cart has a current id.
		if (TextUtils.isEmpty(cartID)) {
			Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is null!");
			return;
		}
		
		String cartID_old = CALPersistData.instance().getString("old_cartid", null);
		String reason = CALPersistData.instance().getString("change_cart_reason", null);
		// Both values come from the save methods below; if either was never saved, there is no
		// change to report.
		if (TextUtils.isEmpty(cartID_old) || TextUtils.isEmpty(reason)) {
			Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID_old || reason is null!");
			return;
		}
		
		// An id that matches ignoring case is not treated as a change.
		if (cartID_old.equalsIgnoreCase(cartID)) {
			Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is same!");
			return;
		}
		
		if (cartID_old.equalsIgnoreCase(INITIAL_CARTID)) {
			cartID_old = "";
		}
		
		// A stored string that matches no reason value gives a null enum, which is passed on
		// unchanged.
		MARKETCOLLECT_CARTCAHNGE_REASON reasonEnum = MARKETCOLLECT_CARTCAHNGE_REASON.fromString(reason);
		Log.d("Market Collect Tracker", "trackCartIDChangedReason--->Reason = " + reasonEnum + ", cartID = (" + cartID_old + ", " + cartID + ")");
		CALPhotoBookAPI.getsInstance().trackMarketCollectScreen(cartID_old, cartID, reasonEnum, new CALPhotoBookAPI.APICallBack() {
			@Override
			public void onSuccess(JSONObject resultObj) {
				Log.i( "trackCartIDChangedReason-onSuccess", resultObj == null ? "" : resultObj.toString());
			}

			@Override
			public void onFailed(JSONObject resultObj) {
				Log.i( "trackCartIDChangedReason-onFailed", resultObj == null ? "" : resultObj.toString());
			}
		});
		
		clearCartChangedParams();
	}
	
	public void saveCartChangedParams(String cartIDOld, MARKETCOLLECT_CARTCAHNGE_REASON reason) {
	}
	public void saveCartChanged_OldCartID(String cartIDOld) {
		// Persisted under the key that trackCartIDChangedReason reads back.
		CALPersistData.instance().putString("old_cartid", cartIDOld);
	}
	public void saveCartChanged_Reason(MARKETCOLLECT_CARTCAHNGE_REASON reason) {
		// Stores the display value, not the enum name, so fromString can map it back. reason must
		// not be null.
		CALPersistData.instance().putString("change_cart_reason", reason.getValue());
	}
	
	private void clearCartChangedParams() {
	}
}
