/*
 * Subclasses ShoppingCartFragment without changes, so it behaves exactly like its parent.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

public class WalletShoppingCartFragment extends ShoppingCartFragment {
}
