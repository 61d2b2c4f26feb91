/*
 * Asks the server to price the current cart and reports each stage to one registered
 * IAskPriceListener. The public askForServerCalc stores the photo-check flag. The protected
 * overload then notifies the listener, serializes the cart for the chosen product and calls
 * PhotoBookAPI.getPrice. A failed call is handled in onFailed, and a successful one in
 * onPostExecute, which on a true "result" fills mOrderInfo. Both paths pass promo errors to the
 * listener's PromoCodeStrategy and may re-query with isForwardToNextPage false.
 */
package com.zalrolix.wrenda.helper;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoCodeStrategy;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager.PRODUCT;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import org.json.JSONObject;

public class AskPriceHelper {
	public final static String kResponseResult = "result";
	public interface IAskPriceListener{
		PromoCodeStrategy getPromoCodeStrategy();
		void preQueryOrderInfo();
		void afterQueryOrderInfo(boolean result, int errrno, String url, String message, final boolean isForwardToNextPage);
		void onQueryOrderInfoCompleted();
		void onQueryOrderInfoFailed(int error_code);
		void onConnectionChanged(boolean occurred);
		void onPromoCodeError();
		void freeUpgradeExpShippingResult(int free_upgrade_exp_shipping);
	}
	
	private static final String TAG = AskPriceHelper.class.getSimpleName();
	
	/**
	 * The field is never reassigned, so getOrderInfo always returns the object that each
	 * successful response is converted into.
	 */
	protected CartSummary mOrderInfo = new CartSummary();
	
	/**
	 * Only the public askForServerCalc sets this flag, and retries pass the stored value back in,
	 * so a re-query keeps the caller's choice.
	 */
	private boolean is_ignore_photo_check = false;
	
	private IAskPriceListener m_IAskPriceListener = null;
	public void setAskPriceListener(IAskPriceListener l){
		m_IAskPriceListener = l;
	}
	
	protected void askForServerCalc(final PhotoBookAPI.FROM_WHERE fromWhere, final boolean isForwardToNextPage){
		if(m_IAskPriceListener != null){
			// The listener and strategy hooks run before the cart is serialized and sent.
			m_IAskPriceListener.preQueryOrderInfo();
			if(m_IAskPriceListener.getPromoCodeStrategy()!=null){
				m_IAskPriceListener.getPromoCodeStrategy().preSetPromoCode();
			}
		}
		
		// Only the four upsell products listed replace NORMAL_CART; with UPSELL_MORE_BOOKS active
		// the cart is serialized for that product, and any other upsell product still uses
		// NORMAL_CART.
		PRODUCT product = PRODUCT.NORMAL_CART;
		if(PRODUCT.UPSELL_HOLIDAY_GIFTING == UpsellManager.getInstance().getProduct() ||
				PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == UpsellManager.getInstance().getProduct() ||
				PRODUCT.UPSELL_MORE_BOOKS== UpsellManager.getInstance().getProduct() ||
				PRODUCT.UPSELL_SQUARE_MORE_BOOKS == UpsellManager.getInstance().getProduct()){
			product = UpsellManager.getInstance().getProduct();
		}
		byte[] cart = CartManager.getInstance().toJSONFilePath(product);
		Log.i(TAG, "getPrice  start");
		PhotoBookAPI.getsInstance().getPrice(Account.getEmail(), is_ignore_photo_check, fromWhere, cart, new PhotoBookAPI.APICallBack(){

			@Override
			public void onFailed(JSONObject response) {
				Log.i(TAG, "getPrice  onFailed :" + response);
				Log.d(AskPriceHelper.this.getClass().getSimpleName(), HttpHelper.kResponseMessage);
				
				String title = response.optString("title");
				int error_code = response.optInt("error");
				// afterQueryOrderInfo reports failure before any promo handling, so a retry below
				// starts only after this notice.
				if(m_IAskPriceListener!=null){
					m_IAskPriceListener.onConnectionChanged(true);
					m_IAskPriceListener.afterQueryOrderInfo(false, error_code, title, response.optString(HttpHelper.kResponseMessage), isForwardToNextPage);
				}
				
				// Error 11 ends here with one failure notice and no promo handling or retry.
				if(11 == error_code){
					if(m_IAskPriceListener != null){
						m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
					}
					return;
				}
				
				
				String promoType = response.optString("promoType");
				
				//如果是用户输入的promocode无效，直接返回错误信息即可。
				if(promoType.equalsIgnoreCase("user")){
					// optString gives an empty string when promoType is missing, so only an
					// explicit "user" value takes this branch; the retry is issued before the
					// failure and promo-error callbacks.
					if(m_IAskPriceListener!=null && m_IAskPriceListener.getPromoCodeStrategy()!=null){
						m_IAskPriceListener.getPromoCodeStrategy().processUserPromoCodeFailed();
					}
					//重新去算不带promoCode的价格.
					askForServerCalc(is_ignore_photo_check, fromWhere, false);
					
					if(m_IAskPriceListener!=null){
						m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
						m_IAskPriceListener.onPromoCodeError();
					}
					
				}else{

					if(m_IAskPriceListener!=null && m_IAskPriceListener.getPromoCodeStrategy()!=null){
						int action = m_IAskPriceListener.getPromoCodeStrategy().processPromoCodeFailed(error_code, promoType);
						// The strategy's action picks the follow-up: 0 re-queries, 1 reports a
						// connection change, 3 reports failure only for error 5, and any other
						// value does nothing here.
						switch(action){
							case 0:
								// query the price again
								askForServerCalc(is_ignore_photo_check, fromWhere, false);
								break;
							case 1:
								m_IAskPriceListener.onConnectionChanged(true);
								break;
							case 3:
								if(m_IAskPriceListener != null && 5 == error_code){
									m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
								}
								break;
						}
					}

					// Together with case 3 this gives at most one failure notice: error 5 with
					// action 3 is reported above, error 5 with any other action gets none, and
					// every other code is reported here.
					if(5 != error_code){
						if(m_IAskPriceListener != null){
							m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
						}
					}
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				Log.i(TAG, "getPrice  onSuccess");
				onPostExecute(response, fromWhere, isForwardToNextPage);
			}});
		
	}
	
	/**
	 * The flag goes into the field first because the protected overload and its retries read the
	 * field, not a parameter.
	 */
	public void askForServerCalc(final boolean is_ignore_photo_check, final PhotoBookAPI.FROM_WHERE fromWhere, final boolean isForwardToNextPage){
		this.is_ignore_photo_check = is_ignore_photo_check;
		askForServerCalc(fromWhere, isForwardToNextPage);
	}
	
	
	/**
	 * Three separately caught blocks mean a parsing exception still reaches afterQueryOrderInfo,
	 * except after the early returns for a null response or error 11.
	 */
	protected void onPostExecute(JSONObject response, PhotoBookAPI.FROM_WHERE fromWhere, final boolean isForwardToNextPage) {
		boolean result = false;
		int error_code=-1;
		String message = "";
		try {
			if(response == null){
				if(m_IAskPriceListener!=null){
					m_IAskPriceListener.onConnectionChanged(true);
					m_IAskPriceListener.afterQueryOrderInfo(false, -1, null, 
							PurpleRainApp.getLastInstance().getResources().getString(R.string.strGetPriceErrorBody), isForwardToNextPage);
				}
				return;
			}
			error_code = response.optInt("error", -1);
			// getBoolean throws if "result" is absent or not boolean; the catch then leaves result
			// false, and afterQueryOrderInfo reports failure with the error code already read.
			result = response.getBoolean("result");
			if(result){
				message = response.optString("message");
				try {
					// A missing key resets the flag to false, so a value from an earlier response
					// does not carry over.
					if(response.has("elv_chargeback")){
						Account.setIsELVChargeback(response.getBoolean("elv_chargeback"));
					}else {
						Account.setIsELVChargeback(false);
					}
				} catch (Exception e){
					e.printStackTrace();
				}

				// Order info is filled before onQueryOrderInfoCompleted, so the listener can read
				// getOrderInfo inside that callback.
				setupOrderInfoViaResponse(response);
				if(m_IAskPriceListener!=null)m_IAskPriceListener.onQueryOrderInfoCompleted();
			}else{
				String promoType = response.optString("promoType");
				message = response.getString("message");
				
				if(11 == error_code){
					if(m_IAskPriceListener != null){
						m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
					}
					return;
				}
				
				//如果是用户输入的promocode无效，直接返回错误信息即可。
				if(promoType.equalsIgnoreCase("user")){
					if(m_IAskPriceListener!=null){
						if( m_IAskPriceListener.getPromoCodeStrategy()!=null){
							m_IAskPriceListener.getPromoCodeStrategy().processUserPromoCodeFailed();
						}
					}
					//重新去算不带promoCode的价格.
					askForServerCalc(is_ignore_photo_check, fromWhere, false);
					
					if(m_IAskPriceListener!=null)m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
				}else{
					if(m_IAskPriceListener!=null && m_IAskPriceListener.getPromoCodeStrategy()!=null){
						int action = m_IAskPriceListener.getPromoCodeStrategy().processPromoCodeFailed(error_code, promoType);
						switch(action){
						case 0:
							// query the price again
							askForServerCalc(is_ignore_photo_check, fromWhere, false);
							break;
						case 1:
							m_IAskPriceListener.onConnectionChanged(true);
							break;
						// Unlike onFailed, action 3 reports nothing here, so error 5 with action 3
						// gets no failure notice on this path.
						case 3:
							break;
						}
					}
					
					if(5 != error_code){
						if(m_IAskPriceListener!=null)m_IAskPriceListener.onQueryOrderInfoFailed(error_code);
					}
					
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			if(m_IAskPriceListener!=null){
				m_IAskPriceListener.afterQueryOrderInfo(result, error_code, null, message, isForwardToNextPage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only a successful response can report free shipping upgrades; optInt turns a
			// non-numeric value into 0.
			if (result && response.has("free_upgrade_exp_shipping")){
				int free_upgrade_exp_shipping = response.optInt("free_upgrade_exp_shipping");
				if(m_IAskPriceListener!=null)m_IAskPriceListener.freeUpgradeExpShippingResult(free_upgrade_exp_shipping);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setupOrderInfoViaResponse(JSONObject response){
		CartSummary.convertResponseToOrderInfo(response, mOrderInfo);
	}
	
	public CartSummary getOrderInfo(){
		return mOrderInfo;
	}

}
