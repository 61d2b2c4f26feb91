/*
 * Adapts the stamp cart fragment to this app. The address is read from the shared stamp cart, an
 * edit tap may send the user back, and checkout goes to payment directly when signed in or through
 * sign-in first. The promo code dialog override is empty, so no dialog opens from this screen.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize;

import android.content.Intent;
import android.os.Bundle;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;

public class PBSelfInkStampShoppingCartFragment extends MDSelfInkShoppingCartFragment {

    @Override
    protected BaseShippingAddress getCurrentAddress() {
        // The cart's stored address is converted to a ShippingAddress object.
        return MDSelfInkStampCart.getInstance().getAddressObj(ShippingAddress.class);
    }

    @Override
    protected void onEditAddressClick() {
        // Only a user who is not a returning user is sent back to the previous screen; for a
        // returning user the tap does nothing.
        if (!Account.isReturningUser()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void gotoPayment() {
        // When signed in, payment opens with the product, the checkout way and the order total
        // from mOrderInfo.
        if (Account.hasLogin()) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", ProductCheckoutManager.PRODUCT.UPSELL_STAMP);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", ProductCheckoutManager.CHECKOUT.SELF_INK_STAMP);
            intent.putExtra("INTENT_PARAM_SELF_INK_STAMP_PRICE", mOrderInfo.getPrices().getTotal());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            // When not signed in, sign-in opens on page 1 and gets the payment class name, with
            // any occurrence of the given prefix removed, as the page to forward to.
            Bundle b = new Bundle();
            b.putInt("SelectPage", 1);
            Intent intent = new Intent(getActivity(), SigninActivity.class);
            intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
            intent.putExtras(b);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    @Override
    protected void showPromoCodeDialog() {


    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
