/*
 * Cart screen for a holiday card order that, when the holiday card cart has no shipping address,
 * fills in the account address book's selected address, and that uses the PB cart fragment for its
 * content.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.holidaycard;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.wrenda.info.Account;

public class PBHolidayCardShoppingCartActivity extends MDHolidayCardShoppingCartActivity {

  @Override
  protected void putAddressIfEmpty() {
    // Both a null and an empty address count as missing, so an address that is already set is
    // never overwritten.
    if (MDHolidayCardCart.getInstance().getShippingAddress() == null || MDHolidayCardCart.getInstance().getShippingAddress().size() == 0) {
      MDHolidayCardCart.getInstance().putShippingAddress(Account.getAddressBook().getSelectedAddress());
    }
  }

  @Override
  protected MDHolidayCardShoppingCartFragment createShoppingCartFragment() {
    return new PBHolidayCardShoppingCartFragment();
  }
}
