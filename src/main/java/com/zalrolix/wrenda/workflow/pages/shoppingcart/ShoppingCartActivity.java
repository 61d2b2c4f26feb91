/*
 * Hosts the shopping-cart screen. It makes sure the cart has a shipping address before showing the
 * ShoppingCartFragment at R.id.frag, and it sends address edits through ShippingAddressManager.
 * Each address callback writes the chosen address into CartManager and the account's address book,
 * closes the address flow, refreshes the fragment's shipping info and forces a price update, so
 * these stores stay in step. A separate checkout path submits a credit-card payment through the
 * checkout factory, using state inherited from BasePaymentActivity, and a static flag holds
 * card-info state for other screens. Lifecycle hooks handle analytics, the promo overlay and the
 * app language.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PhotoBookPrisonVerifyCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.CartManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.MediaStoreImageUpdateManager;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.account.ErrorDialogFragment;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.payment.BasePaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.util.Observable;

import org.json.JSONObject;

public class ShoppingCartActivity extends BasePaymentActivity implements ErrorDialogFragment.ErrorDialogListener {
    /**
     * Shared by every instance because it is static. It starts true, is written only by
     * clearCardInfo and is read by isFillCardInfo.
     */
    private static boolean enableSkipPayment = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Everything up to setMode is guarded, so a missing or wrongly typed fragment is reported
		// through MyLog.sendExceptionToGA instead of crashing. The experiment check and screen
		// tracking below still run after such a failure.
		try {
			setContentView(R.layout.activity_shoppingcart);


			PBLocaleManager.sharedManager().RetainCurrentAppLanguage();

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);

			setTitle(R.string.shopping_cart);
            MyDealsSDKManager.cachePreLoadList();
			// force go address book when empty address
			if (checkEmptyShippingAddress()) {
				finish();
				return;
			}

            // The cast assumes R.id.frag in the layout holds a ShoppingCartFragment. A null result
            // would make setMode throw into the catch below.
            final ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
            shoppingCartFragment.setMode();
		} catch (Exception e) {
			MyLog.sendExceptionToGA(e);
		}
        AorBTestHelper.sharedInstance().checkRunningExperiments();
        MarketCollectTracker.getInstance().trackScreen(MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_CHECKOUT);
    }

    @Override
    protected void onResume() {
        // Tracking and the promo overlay run before super.onResume. The receiver registered here
        // is unregistered in onPause, so it is live only while the screen is in front.
        trackEnterScreen("shoppingcart");
        PromoOverlayController.getInstance().showPromoOverlayDialog(this);
        registerPromoOverlayReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with shoppingCartScreenHidden in onStop, so every start of visibility has a
        // matching end event.
        AmplitudeValueHelper.shoppingCartScreenDisplayed(AmplitudeValueHelper.getSource());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.shoppingCartScreenHidden();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is handled exactly like the back key. Returning false for any other item
        // leaves it to the framework or to fragments.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            return false;
        }
        return true;
	}

    @Override
    public void onBackPressed() {
        // Before leaving, local media is rescanned and the selected deals item is removed.
        // super.onBackPressed then closes the screen.
        MediaStoreImageUpdateManager.getInstance().scanUpdateLocalPhotoItems();
        MyDealsHelper.getInstance().removeSelectedItem();
        super.onBackPressed();
    }

	/**
	 * Asks the fragment to recompute prices with the argument false. A null fragment or any thrown
	 * exception is only reported, so callers get no signal that it failed.
	 */
	public void forceUpdatePrice() {
		try {
			ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frag);
			shoppingCartFragment.forceUpdatePrice(false);
		} catch (Exception e) {
			MyLog.sendExceptionToGA(e);
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the address flow for the cart. If the cart has an address, it is first marked selected
	 * in the address book. Users who are not returning get the new-address screen, prefilled from
	 * the cached cart address. Returning users get the selection screen on the selected address's
	 * id. Both paths use refreshShoppingCartCallback, and the start source is set to ShoppingCart
	 * afterwards.
	 */
	public void editAddress() {
		Account.setAddressUserInfo();
        ShippingAddress addressFromCart = CartManager.getInstance().getAddressObj();
        if (addressFromCart != null) {
            Account.getAddressBook().setSelectedAddress(addressFromCart.id);
        }
        if(!Account.isReturningUser()) {
            ShippingAddressManager.getInstance().setLastEditAddressCache(addressFromCart);
            ShippingAddressManager.getInstance().startAndNewAddress(this, true, refreshShoppingCartCallback());
        } else {
            ShippingAddressManager.getInstance().startAndSelectAddress(this, Account.getAddressBook().getSelectedAddress().id, true, refreshShoppingCartCallback());
        }
        ShippingAddressManager.getInstance().setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.ShoppingCart);
	}

    /**
     * Builds the callback that feeds the address flow's result back into the cart.
     * getPrisonVerifyCallback checks its cases in order: a US MyDeals workflow wins, then the
     * hard-cover block rule, and otherwise it returns null so the manager's default behaviour
     * applies.
     */
    private AddressCallback refreshShoppingCartCallback() {
        return new AddressCallback() {
            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow() && FPLocalize.isUS()) {
                    return new PrisonVerifyCallback() {
                        @Override
                        public void clickNewAddress(ShippingAddress shippingAddress) {
                            // Choosing a new address reopens the flow by calling editAddress
                            // again, which builds a fresh callback.
                            editAddress();
                        }

                        @Override
                        public void clickStartOver(ShippingAddress shippingAddress) {
                            // Start over returns the user to MyDeals when the upsell came from
                            // deals, and otherwise sends them home.
                            if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                                MyDealsHelper.getInstance().jumpToMyDeals(ShoppingCartActivity.this);
                            } else {
                                SelfServiceUtil.getInstance().forceToHome(ShoppingCartActivity.this);
                            }

                        }
                    };
                }

                // photo book prison check when hard covers are blocked and the order may contain one
                if(Account.getAddressBook().enableBlockHardCover() && ("self_mixed_order".equals(Account.getAddressBook().getSource()) || PBCart.getInstance().hasHardCoverBook())) {
                    // For a blocked hard cover, start over keeps the given address in the cart and
                    // the address book. It then opens book-size selection for the cart's
                    // hard-cover book before closing the address screens and refreshing the cart.
                    return new PhotoBookPrisonVerifyCallback() {
                        @Override
                        public void clickNewAddress(ShippingAddress shippingAddress) {
                            editAddress();
                        }

                        @Override
                        public void clickStartOver(ShippingAddress shippingAddress) {
                            CartManager.getInstance().putShippingAddress(shippingAddress);
                            Account.getAddressBook().setSelectedAddress(shippingAddress.id);
                            String bookId = PBCart.getInstance().getHardCoverBookId();
                            BaseSelectBookSizeActivity.show(ShoppingCartActivity.this, From.NORMAL, bookId, false, "shopping_cart");
                            ShippingAddressManager.getInstance().close(ShoppingCartActivity.this);
                            ShoppingCartFragment fragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
                            if (fragment != null) {
                                fragment.updateSelectedShippingToInfo();
                            }
                            forceUpdatePrice();
                        }

                    };
                } else// default prison behavior
                    return null;
            }

            @Override
            public void onAddressGot(ShippingAddress shippingAddress) {
                // The cart and the address book are updated first. Then the address screens close,
                // the fragment refreshes its shipping info if it is still attached, and prices are
                // recomputed.
                CartManager.getInstance().putShippingAddress(shippingAddress);
                Account.getAddressBook().setSelectedAddress(shippingAddress.id);
                ShippingAddressManager.getInstance().close(ShoppingCartActivity.this);
                ShoppingCartFragment fragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
                if (fragment != null) {
                    fragment.updateSelectedShippingToInfo();
                }
                forceUpdatePrice();
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress address) {
                // A cancel changes the cart only when it hands back an address with a non-empty
                // id. With a null address or an empty id, the cart, the address book and the open
                // address screens stay as they were.
                if (address != null && !TextUtils.isEmpty(address.id)) {
                    CartManager.getInstance().putShippingAddress(address);
                    Account.getAddressBook().setSelectedAddress(address.id);
                    ShippingAddressManager.getInstance().close(ShoppingCartActivity.this);
                    ShoppingCartFragment fragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
                    if (fragment != null) {
                        fragment.updateSelectedShippingToInfo();
                    }
                    forceUpdatePrice();
                }
            }
        };
    }

	/**
	 * Repairs a missing or invalid cart address. The address book's selected address is copied
	 * into the cart, or, if none is selected, the add-address flow is started with a return to the
	 * cart. Both of these paths and the valid case return false, so onCreate goes on to set up the
	 * fragment.
	 */
	private boolean checkEmptyShippingAddress() {

        ShippingAddress shoppingCartShippingAddress = CartManager.getInstance().getAddressObj();
        if (shoppingCartShippingAddress == null || !shoppingCartShippingAddress.isValid()) {
            if (Account.getAddressBook().getSelectedAddress() != null) {
                CartManager.getInstance().putShippingAddress(Account.getAddressBook().getSelectedAddress());
            } else {
                Account.getAddressBook().addAddressAndGoToShoppingCart(this);
            }
            return false;
		}
		return false;
	}

    public static void clearCardInfo(boolean cardInfoStatus) {
        enableSkipPayment = cardInfoStatus;
    }

    public static boolean isFillCardInfo() {
        return enableSkipPayment;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        dialog.dismiss();
    }

    @Override
    public void startOrderConfirmActivity(JSONObject orderinfo, String  libpayMethod) {
        // Forwards the order JSON and the library pay method, together with the inherited
        // _paymentMethod, to jumpAfterSuccessPaid.
        jumpAfterSuccessPaid(orderinfo, libpayMethod, _paymentMethod);
    }

    @Override
    protected void release() {

    }

    @Override
    public void processNormalPayReplay() {

    }

    @Override
    public void processFailedError() {

    }

    @Override
    public void processNullError() {

    }

    @Override
    public void processMerchantError() {

    }

    @Override
    public void processIDEALPreCheckSucceedResult(JSONObject result, PaymentMethod payment) {

    }

    @Override
    public void processUpsellReplay() {

    }

    /**
     * Submits a credit-card payment through the checkout factory, passing empty card fields and
     * the inherited checkout, originalId, payAgain and product values. The inherited progress
     * dialog is reused and made non-cancelable while the request runs. On an exception the error
     * is reported and the dialog is dismissed if it is showing; on success it is left showing
     * here.
     */
    public void zeroBlanceOperation() {
        try {
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(this);
            }
            dlgProgress.setTitle(R.string.TXT_PAYPAL_SUBMITTING);
            dlgProgress.setMessage(FPLocalize
                    .getString(R.string.TXT_GETTING_HISTORY_MSG));
            dlgProgress.setCancelable(false);
            dlgProgress.show();
            ProductCheckoutManager.getCheckoutFactory(checkout).payByCreditCard(this,
                    "cc",
                    "", "",
                    "", false, true,
                    originalId, payAgain, product, false);
            // The payment-requested analytics event uses the inherited _orderinfo and
            // _paymentMethod, and it is sent only if the payment call did not throw.
            AmplitudeValueHelper.checkOutPaymentRequested(AmplitudeValueHelper.getOrder(_orderinfo, _paymentMethod));
        }catch (Exception e){
            MyLog.sendExceptionToGA(e);
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
        }
    }

    @Override
    public void klarnaSucceededResultProcess(JSONObject result) {

    }

    @Override
    public void connectionStatusUpdate(Observable observable, Object o) {

    }

    @Override
    public void palpaySucceededResultProcess(JSONObject orderInfo) {

    }
}
