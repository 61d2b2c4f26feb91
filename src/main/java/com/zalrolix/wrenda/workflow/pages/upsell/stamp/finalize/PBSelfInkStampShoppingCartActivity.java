/*
 * Gives the self-ink stamp cart screen this app's fragment and a default shipping address taken
 * from the account.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.wrenda.info.Account;

public class PBSelfInkStampShoppingCartActivity extends MDSelfInkShoppingCartActivity {

    @Override
    protected void putAddressIfEmpty() {
        // The account's selected address is copied only when the cart's address is null or empty,
        // so an address already in the cart is kept.
        if (MDSelfInkStampCart.getInstance().getShippingAddress() == null || MDSelfInkStampCart.getInstance().getShippingAddress().size() == 0) {
            MDSelfInkStampCart.getInstance().putShippingAddress(Account.getAddressBook().getSelectedAddress());
        }
    }

    @Override
    protected MDSelfInkShoppingCartFragment createFragment() {
        return new PBSelfInkStampShoppingCartFragment();
    }
}
