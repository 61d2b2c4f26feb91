/*
 * Bridges the calendar flow to the shipping-address library's singleton manager. The two public
 * start methods open its picker for an existing or a new address, and both share one callback that
 * records the chosen address as selected, stores it in the cart manager and opens the shopping
 * basket. Building that callback also sends a view event and pushes the current account's name and
 * email to the library before the picker starts.
 */
package com.zalrolix.calendar.info;

import android.app.Activity;
import android.content.Intent;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALShoppingBasketActivity;

public class CALAddressBookHelper {

    public void setSelectedAddress(final String id) {
        ShippingAddressManager.getInstance().setOutsideSelectAddress(id);
    }

    public ShippingAddress getSelectedAddress() {
        // The default address is looked up by the account email, which is null until CALAccount
        // has loaded the account.
        return ShippingAddressManager.getInstance().getDefaultAddress(CALAccount.getEmail());
    }

    public ShippingAddress findAddressByID(String id) {
        return ShippingAddressManager.getInstance().getAddressById(id);
    }

    public void getAddressAndGoToShoppingCart(Activity activity){
        ShippingAddressManager.getInstance().startAndGetAddress(activity, gotoShoppingCartCallback(activity));
    }

    public void addAddressAndGoToShoppingCart(Activity activity) {
        ShippingAddressManager.getInstance().startAndNewAddress(activity, true, gotoShoppingCartCallback(activity));
    }

    private AddressCallback gotoShoppingCartCallback(final Activity activity) {
        // These calls run when the callback is built, which happens while the start call's
        // arguments are evaluated, so the event and the user info are in place before the picker
        // screen opens.
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.ShippingAddress.View");

        CALAccount.setAddressUserInfo();

        AddressCallback callback = new AddressCallback() {
            @Override
            public void onAddressGot(ShippingAddress address) {
                AmplitudeEventHelper.sendAmplitudeEvent("Calendars.ShippingAddress.Next.Click");

                // The address is marked selected and put in the cart before the basket activity is
                // started.
                setSelectedAddress(address.id);
                CALCartManager.getInstance().putShippingAddress(address);
                goToShoppingCart(activity);
            }

            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                return null;
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress address) {

            }
        };
        return callback;
    }

    private void goToShoppingCart(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, CALShoppingBasketActivity.class);
        activity.startActivity(intent);
        // Android applies a transition override only when it is called right after startActivity,
        // so it has to stay directly below that call.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }
}
