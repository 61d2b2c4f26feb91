/*
 * Holiday card cart fragment that supplies its own address editing, current address lookup, promo
 * code handling and payment routing. The edited address and the address this fragment reports both
 * go through the shared MDHolidayCardCart instance. Payment goes straight to PaymentActivity for
 * logged-in users and otherwise goes through sign-in with PaymentActivity named as the forward
 * page.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.holidaycard;

import android.content.Intent;
import android.os.Bundle;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;

public class PBHolidayCardShoppingCartFragment extends MDHolidayCardShoppingCartFragment {

  @Override
  protected void onEditAddressClick() {
    // Users who are not returning users get no address picker; the click just goes back a screen.
    if (!Account.isReturningUser()) {
      getActivity().onBackPressed();
      return;
    }

    ShippingAddressManager.getInstance().startAndGetAddress(getActivity(), new AddressCallback() {
      @Override
      public void onAddressGot(ShippingAddress address) {
        // The picked address is saved to the cart first, then marked as selected in the address
        // manager, and then the picker is closed.
        MDHolidayCardCart.getInstance().putShippingAddress(address);
        ShippingAddressManager.getInstance().setOutsideSelectAddress(address.id);
        ShippingAddressManager.getInstance().close(PBHolidayCardShoppingCartFragment.this.getActivity());
      }

      @Override
      public void onCancelAddressSelect(ShippingAddress address) {
      }

      @Override
      public PrisonVerifyCallback getPrisonVerifyCallback() {
        // No verification callback is given to the address picker.
        return null;
      }
    });
  }

  @Override
  protected BaseShippingAddress getCurrentAddress() {
    // Reads back the address stored through putShippingAddress as a ShippingAddress.
    return MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class);
  }

  @Override
  public void showPromoCodeDialog() {
  }

  @Override
  protected void gotoPayment() {
    if (Account.hasLogin()) {
      Intent intent = new Intent(getActivity(), PaymentActivity.class);
      intent.putExtra("INTENT_PARAM_PRODUCT", ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_CARD);
      intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", ProductCheckoutManager.CHECKOUT.HOLIDAY_CARD);
      // The price sent to payment is the order total taken from the inherited
      // holidayCardOrderInfo.
      intent.putExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", holidayCardOrderInfo.getPrices().getTotal());
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    } else {
      Bundle forwardbundle = new Bundle();
      // The sign-in screen gets SelectPage 1 together with the ForwardPage name set below.
      forwardbundle.putInt("SelectPage", 1);

      Intent intent = new Intent(getActivity(), SigninActivity.class);
      // The forward page is the class name relative to the payment package.
      // "com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity" becomes "PaymentActivity".
      intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.zalrolix.wrenda.workflow.pages.payment.", ""));
      intent.putExtras(forwardbundle);
      intent.addCategory(Intent.CATEGORY_DEFAULT);

      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }
  }
}
