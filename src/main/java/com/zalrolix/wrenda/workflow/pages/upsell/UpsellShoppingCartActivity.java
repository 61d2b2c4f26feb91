/*
 * Shows the upsell shopping cart. It binds the buttons and promo-code entry, asks the base class
 * for order info, and renders each order response in setupShoppingCartItems. If a pay-again check
 * has been armed, that response leads to the payment page instead of the summary. The buttons and
 * the menu item go through submitOrder or GotoNext, which pick the checkout mode (NORMAL,
 * UPDATE_CART or UPSELL) from isUpsellProceededAsNewOrder and the UpsellManager pay-again flag.
 * Declining the upsell restores each book's pre-upgrade print type and quantity and leaves upsell
 * mode; for hardcover upgrades the upsell timer is canceled when order confirmation is reached.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoro.jallator.BaseCart;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.IForceUpdatePrice;
import com.zalrolix.wrenda.workflow.pages.payment.PromoCodeDialog;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpsellShoppingCartActivity extends BaseUpsellPaymentActivity implements IForceUpdatePrice {

	private static final String TimeOutTimeStamp = "TimeOutTimeStamp";

	// METHODS: Life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zalrolix.wrenda.R.layout.activity_upsell_shoppingcart);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.TITLE_UPSELL_SHOPPING_CART);

		// The four hardcover upgrade products are the ones tied to the upsell timer; m_needTimer
		// makes startOrderConfirmActivity cancel it.
		if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
			m_needTimer = true;
		}

		// Views are bound before requestOrderInfo, because the response path uses fields such as
		// lblTaxLinearLayout, mPromoCodeEdt and the buttons.
		initUI();
		CommonUtils.setContentWidth(findViewById(R.id.checkout_container), this);
		requestOrderInfo(false);

		// tvNewBanner is bound after requestOrderInfo; showBanner returns early while it is still
		// null, so a response handled before this line shows no banner.
		tvNewBanner = findViewById(R.id.shoppingCartTitleBanner);
	}

	private LiveText tvNewBanner;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void release() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// METHODS: Init UI
	private void initUI() {
		m_continueButton = (Button) findViewById(R.id.btnContinue);
		m_continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalizeOrder();
			}
		});

		m_submitOrder = (Button) findViewById(R.id.btnSubmitOrder);
		m_submitOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});

		// In pay-again mode both buttons show the continue label instead of their layout defaults.
		if( UpsellManager.getInstance().isPayAgain() ){
			m_submitOrder.setText(R.string.commmon_continue);
			m_continueButton.setText(R.string.commmon_continue);
		}

		m_shipingHandle = (TextView) findViewById(R.id.lblshippinghandle);
		cartlistLayout = (LinearLayout) findViewById(R.id.checkout_container);
		cartlistLayout.setVisibility(View.VISIBLE);
		lblTaxLinearLayout = (LinearLayout) findViewById(R.id.lblTaxLinearLayout);
		lblTaxLinearLayout.setVisibility(View.GONE);

		// The UK and Ireland use a separate shipping-and-handling label string.
		if (FPLocalize.isUK() || FPLocalize.isIE())
			setText(R.id.lblshippinghandle, getResources().getString(R.string.strUKShingping));
		else
			setText(R.id.lblshippinghandle, getResources().getString(R.string.strShipping));

		// Only one of the two buttons is shown: continue (finalizeOrder) when MyDeals is off,
		// submit (submitOrder) when it is on.
		if (!UpsellManager.getInstance().isMyDealsEnable()) {
			m_continueButton.setVisibility(View.VISIBLE);
			m_submitOrder.setVisibility(View.GONE);
		} else {
			m_continueButton.setVisibility(View.GONE);
			m_submitOrder.setVisibility(View.VISIBLE);
		}

		// For hardcover upgrades, continue is relabeled and an underlined no-thanks link is shown;
		// it undoes the upgrade on the local cart and then leaves upsell mode.
		if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
				product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
			m_continueButton.setText(R.string.TXT_UPGRADE_NOW);

			TextView nothanks = (TextView) findViewById(R.id.txt_nothanks);
			nothanks.setVisibility(View.VISIBLE);
			nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			nothanks.getPaint().setAntiAlias(true);
			nothanks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// restore book item if use did 'Cancel' the upsell.
					restoreBookItem();
					refuseUpsell();
				}
			});
		}

		initializePromoCode();
	}

	private MenuItem m_menuItem;
	/**
	 * Set in onCreate for hardcover upgrade products and read in startOrderConfirmActivity.
	 */
	private boolean m_needTimer = false;

	private void initializePromoCode() {
		mContainerPromoCode = (ViewGroup) findViewById(R.id.container_promo_code);
		mPromoCodeEdt = (TextView) findViewById(R.id.text_promo_code);
		mPromoCodeEdt.getPaint().setAntiAlias(true);
		if (mPromoCodeEdt != null) {
			mPromoCodeEdt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			mPromoCodeEdt.getPaint().setAntiAlias(true);
			mPromoCodeEdt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Pop up dialog for promo code input
						PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
						// The dialog reports price changes back through IForceUpdatePrice, with
						// this activity as the receiver.
						promoCodeDialog.m_iforceUpdate = UpsellShoppingCartActivity.this;

						Bundle bundle = new Bundle();
						bundle.putSerializable("OrderSummary", _orderinfo);
						final BaseCart.PromoCode promoCode = CartManager.getInstance().getPromoCode();
						String promoCodeString;
						// hasPromoCode is true only when the cart has a code that is non-blank
						// after trimming; for example, a code of "  " gives false.
						boolean hasPromoCode = false;
						if (promoCode != null) {
							promoCodeString = promoCode.getCode();
							promoCodeString = promoCodeString.trim();
							if (!promoCodeString.isEmpty()) {
								hasPromoCode = true;
							}
						}
						bundle.putBoolean("hasPromoCode", hasPromoCode);
						promoCodeDialog.setArguments(bundle);
						promoCodeDialog.show(getSupportFragmentManager(), "PromoCodeDialog");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (mContainerPromoCode != null) {
			// display for MyDeals popup sale
			if (!PurpleRainApp.showPromoCodeOnShoppingCart) {
				mContainerPromoCode.setVisibility(DeveloperPreferences.getTogglePromoCode() ? View.VISIBLE : View.GONE);
			} else {
				if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())
						|| MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())) {
					mContainerPromoCode.setVisibility(View.VISIBLE);
				}
			}

			// This check runs last, so these upsell products hide the promo entry whatever was
			// decided above.
			if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
					product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
					product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS ||
					product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS ||
					product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
					product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
				mContainerPromoCode.setVisibility(View.GONE);
			}
		}
	}

	private void submitOrder() {
		// The MyDeals branch needs more than one deal; with zero or one deal, or with MyDeals off,
		// this falls through to finalizeOrder.
		if (UpsellManager.getInstance().isMyDealsEnable() && UpsellManager.getInstance().getMyDeals().size() > 1) {
			// First submission: isPayAgainCheck is armed, so the next response handled by
			// setupShoppingCartItems goes to the payment page instead of the summary.
			if (!isUpsellProceededAsNewOrder && (!UpsellManager.getInstance().isPayAgain())) {
					isPayAgainCheck = true;
					checkout = ProductCheckoutManager.CHECKOUT.UPDATE_CART;
					handleDiffLocaleUpdateCart();
			} else if (isUpsellProceededAsNewOrder) {
				checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
				UpsellManager.getInstance().setPayAgain(true);
				gotoPaymentPage();
			} else if (UpsellManager.getInstance().isPayAgain()) {
				requestOrderInfo(true);
			}
		} else {
			finalizeOrder();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isPayAgain = UpsellManager.getInstance().isPayAgain();

		// The item id is the string resource id, which onOptionsItemSelected matches; the title
		// switches to next in pay-again mode.
		MenuItem mi = menu.add(Menu.NONE, R.string.SS_SELF_SERVICE_SUBMIT, Menu.NONE, isPayAgain ? R.string.TXT_NEXT : R.string.SS_SELF_SERVICE_SUBMIT);

		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		m_menuItem = mi;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.string.TXT_FINALIZEORDER) {
			finalizeOrder();
		} else if (item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
			submitOrder();
		}
		return true;
	}

	private void finalizeOrder() {
		GotoNext();
	}

	@Override
	protected void cancelOrder() {
		super.cancelOrder();
		// restore book item if use did 'Cancel' the upsell.
		restoreBookItem();
		refuseUpsell();
	}

	public void refuseUpsell() {
		UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(this);
	}

	/**
	 * Same branches as submitOrder, except the last one uses UPSELL checkout and calls
	 * processCheckout only for credit card. With any other payment method it just arms
	 * isPayAgainCheck.
	 */
	public void GotoNext() {
		if (isUpsellProceededAsNewOrder) {
			checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
			UpsellManager.getInstance().setPayAgain(true);
			gotoPaymentPage();
		} else if( UpsellManager.getInstance().isPayAgain() ) {
			requestOrderInfo(true);
		} else {
			isPayAgainCheck = true;
			checkout = ProductCheckoutManager.CHECKOUT.UPSELL;

			if (_paymentMethod == PaymentMethod.CREDIT_CARD) {
				processCheckout();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void setupShoppingCartItems(JSONObject objOrder) {
		// The response is merged into _orderinfo before branching, so both the payment path and
		// the summary path see current totals.
		CartSummary.convertResponseToOrderInfo(objOrder, _orderinfo);
		showBanner(objOrder);

		// isPayAgainCheck, set by submitOrder or GotoNext, turns this response into navigation to
		// payment: NORMAL for a new order, UPSELL otherwise.
		if (isPayAgainCheck) {
			if (isUpsellProceededAsNewOrder) {
				checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
			} else {
				checkout = ProductCheckoutManager.CHECKOUT.UPSELL;
			}
			gotoPaymentPage();
		} else {
			setupOrderInfoViaCart();
		}

		// askForServerCalc's onSuccess also dismisses the dialog, so that path calls this twice.
		prograssDlgDismiss();
	}

	private OverlayDialog overlayDialog;

	// Shows the shopping cart banner; links get the client id and language appended.
	private void showBanner(final JSONObject objOrder) {
		if (tvNewBanner == null) {
			return;
		}
		JSONObject banners = objOrder.optJSONObject("banners_on_shopping_cart");

		tvNewBanner.setData(banners, "emergency_banner_v2");
		// Query parameters are joined with "&" if the URL already has "?" and with "?" otherwise;
		// for example, "a?x=1" becomes "a?x=1&_app=...&_language=...". TYPE_PO opens in a
		// cancelable overlay, TYPE_WEB in an external view intent, and other types do nothing.
		tvNewBanner.setOnLinkClickListener((openUrl, type) -> {
			String tmpUrl = openUrl;
			if (openUrl.contains("?")){
				tmpUrl = openUrl + "&_app=" + Preference.getClientID() + "&_language=" + FPLocalize.getLocaleString();
			}else{
				tmpUrl = openUrl + "?_app=" + Preference.getClientID() + "&_language=" + FPLocalize.getLocaleString();
			}
			final String url = tmpUrl;
			if (type == LiveText.LinkType.TYPE_PO) {
				overlayDialog = new OverlayDialog(this) {
					@Override
					protected String getUrl() {
						return url;
					}
				};
				overlayDialog.setCancelable(true);
				overlayDialog.show();
			} else if (type == LiveText.LinkType.TYPE_WEB) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processAfterUpsellReplay(ProductCheckoutManager.CHECKOUT checkout) {
		// Prices are recomputed on the server, and the response is rendered through
		// setupShoppingCartItems.
		askForServerCalc();

		// The label changes go through runOnUiThread so they run on the main thread whichever
		// thread calls this; m_menuItem is assigned only in onCreateOptionsMenu.
		if ((isUpsellProceededAsNewOrder) && (UpsellManager.getInstance().isPayAgain())) {
			UpsellShoppingCartActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_submitOrder.setText(R.string.commmon_continue);
					m_continueButton.setText(R.string.commmon_continue);
					m_menuItem.setTitle(R.string.TXT_NEXT);
				}
			});
		}
	}

	@Override
	public void startOrderConfirmActivity(JSONObject result, String goPay) {
		// The timer is canceled before the MyDeals check, so for hardcover upgrades it stops even
		// when confirmation is not opened here.
		if (m_needTimer)
			UpsellTimerHelper.getInstance().cancelTimer();

		// With MyDeals enabled the confirmation screen is not started from here.
		if (!UpsellManager.getInstance().isMyDealsEnable()) {
			super.startOrderConfirmActivity(result, goPay);
		}
	}

	private void setupOrderInfoViaCart() {
		// Book rows are appended to this layout on each call, without clearing earlier ones.
		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.cart_items_datail);

		if (_orderinfo != null && _orderinfo.listCartSummaryBooks != null)
			linearlayout.addView(CartSummary.convertResponseToLinearLayout(this, _orderinfo.listCartSummaryBooks, true));

		// Set text of subtotal, tax, grand total, shipping.

		setAutoResizeText(R.id.lblSubtotal, FPLocalize.getRegionPrice(_orderinfo.subtotal));

		if (FPLocalize.isUS())
			lblTaxLinearLayout.setVisibility(View.VISIBLE);

		setText(R.id.lblTax, FPLocalize.getRegionPrice(_orderinfo.tax));
		((TextView) findViewById(R.id.lblGrandtotal)).setText(FPLocalize.getRegionPrice(_orderinfo.grandtotal));

		// Shipping within 0.0001 of zero counts as free: FREE is shown in red and the
		// shipping-handling row is hidden.
		if (Math.abs(_orderinfo.shipping) <= 0.0001f) {
			setText(R.id.lblShipping, getResources().getString(R.string.strFREE));
			((TextView) findViewById(R.id.lblShipping)).setTextColor(getResources().getColor(R.color.clrRed));

			findViewById(R.id.linear_shipping_handle).setVisibility(View.GONE);
		} else {
			setText(R.id.lblShipping, FPLocalize.getRegionPrice(_orderinfo.shipping));
			((TextView) findViewById(R.id.lblShipping)).setTextColor(getResources().getColor(R.color.clrBlack));

			findViewById(R.id.linear_shipping_handle).setVisibility(View.VISIBLE);
		}

		// The discount row shows only if the original grand total exceeds the grand total by at
		// least 0.001 and getDisocunt returns at least 0.001. For example, 25.00 against 20.00
		// passes the first test, and then the computed discount decides. The text is set in a
		// later message posted to the current thread's looper.
		if (_orderinfo.grandtotolOrg - _orderinfo.grandtotal < 0.001f) {
			findViewById(R.id.layout_discount).setVisibility(View.GONE);
		} else {
			final float fDiscounts = CartSummary.getDisocunt(_orderinfo);
			if (fDiscounts < 0.001f) {
				findViewById(R.id.layout_discount).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setAutoResizeText(R.id.lblDiscounttotal, "-" + FPLocalize.getRegionPrice(fDiscounts));
					}
				});
			}
		}

		String promoCodeString = null;

		final BaseCart.PromoCode promoCode = CartManager.getInstance().getPromoCode();
		if (promoCode != null) {
			promoCodeString = promoCode.getCode();
		}

		// The inner else-if is reached only when the code is non-empty but blank; for example, "
		// " trims to empty and falls back to getShallShowPromoCode.
		if (!TextUtils.isEmpty(promoCodeString)) {
			promoCodeString = promoCodeString.trim();

			if( mPromoCodeEdt != null && !TextUtils.isEmpty( promoCodeString ) ){
				mPromoCodeEdt.setText(promoCodeString);
				mContainerPromoCode.setVisibility(View.VISIBLE);
			}else if( mPromoCodeEdt != null ){
				if (getShallShowPromoCode()) {
					mContainerPromoCode.setVisibility(View.VISIBLE);
					// The invite-code prompt is used when the account has neither an invite code
					// nor a last order number.
					mPromoCodeEdt.setText(TextUtils.isEmpty(Account.getInviteCode()) && TextUtils.isEmpty(Account.getLastOrderNo()) ? R.string.str_shoppingcart_promo_invite_code : R.string.str_shoppingcart_promo_code);
				} else {
					mContainerPromoCode.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setAutoResizeText(int id, String title) {
		TextView t = (TextView) findViewById(id);
		t.setText(title);
	}

	private void setText(int id, String title) {
		TextView t = (TextView) findViewById(id);
		t.setText(title);
	}

	public void askForServerCalc() {
		String userID = Account.getEmail();

		// The cart for the current product is sent to getPrice as JSON bytes. Success renders
		// through setupShoppingCartItems, and failure toasts the response's "message" field.
		byte[] allBookJSON = CartManager.getInstance().toJSONFilePath(product);
		PhotoBookAPI.getsInstance().getPrice(userID, false, PhotoBookAPI.FROM_WHERE.OTHERS, allBookJSON, new PhotoBookAPI.APICallBack() {

			@Override
			public void onSuccess(JSONObject objOrder) {
				setupShoppingCartItems(objOrder);
				prograssDlgDismiss();
			}

			@Override
			public void onFailed(JSONObject data) {
				String errorCode = data.optString("message");
				SafeToast.makeText(UpsellShoppingCartActivity.this, errorCode, Toast.LENGTH_LONG).show();
				prograssDlgDismiss();
			}
		});
	}

	/**
	 * Each book whose print type or quantity differs from its pre-upgrade values gets both reset;
	 * unchanged books are skipped, and a null or empty list does nothing.
	 */
	private void restoreBookItem() {
		ArrayList<PBCart.BookItem> listBooks = (ArrayList<PBCart.BookItem>) PBCart.getInstance().getBookItemList();
		if (listBooks != null && listBooks.size() > 0) {
			for (PBCart.BookItem item : listBooks) {
				String id = item.getBookId();
				if (item.getPrintType() == item.getPrintType_beforeUpgrade() && item.getQuantity_beforeUpgrade() == item.getQuantity())
					continue;

				PBCart.getInstance().setPhotoBookSizeAndCount(id, item.getPrintType_beforeUpgrade(), item.getQuantity_beforeUpgrade());
			}
		}
	}

	protected LinearLayout cartlistLayout;
	protected TextView m_shipingHandle;
	protected Button m_continueButton;
	protected Button m_submitOrder;

	private LinearLayout lblTaxLinearLayout;

}
