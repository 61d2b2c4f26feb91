/*
 * Sends the user from shipping address selection to the right cart screen. It wraps the
 * ShippingAddressManager address screens in callbacks that record the chosen address and then open
 * one of three screens. In the MyDeals workflow that is the stamp cart, the holiday card cart or
 * the general cart; otherwise it is the shopping basket. A second path, for hard cover photo
 * books, checks the cart's address: a prison address, or one SmartStreet says needs confirmation,
 * gets a dialog that either sends the user back to pick another address or starts over at size
 * selection. The only instance state is source, and when it equals SOURCE_SELF_MIXED the hard
 * cover check runs even for book types that would otherwise skip it.
 */
package com.zalrolix.wrenda.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PhotoBookPrisonVerifyCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.NonPrisonAddressDialogHelper;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampShoppingCartActivity;

public class AddressBookHelper {

    /**
     * The callbacks and blockHardCoverBooksToPrisons read the source through
     * Account.getAddressBook(). A value set here only takes effect when this object is that
     * helper.
     */
    private String source;
    public static final String SOURCE_SELF_MIXED = "self_mixed_order";

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Passes the id to the manager as an outside selection. getSelectedAddress does not read it
     * back; it asks for the default address of the account email.
     */
    public void setSelectedAddress(String addressID) {
        ShippingAddressManager.getInstance().setOutsideSelectAddress(addressID);
    }

    /**
     * Can return null. selectAddressAndGoToShoppingCart and selectAddressForAddMoreSize handle
     * null by opening the new address screen. updateAddressAndGoToShoppingCart reads .id directly,
     * so it needs a default address to exist.
     */
    public ShippingAddress getSelectedAddress() {
        return ShippingAddressManager.getInstance().getDefaultAddress(Account.getEmail());
    }

    public ShippingAddress findAddressByID(String addressID) {
        return ShippingAddressManager.getInstance().getAddressById(addressID);
    }

    /**
     * SmartStreet runs only in the US locale. needConfirm reopens the address screen through
     * getAddressAndGoToShoppingCart, while a clean result or a verification failure goes straight
     * to the cart, so a failed lookup never stops checkout.
     */
    public void validateBeforeShoppingCart(Activity activity, ShippingAddress address) {
        if (Localize.isUS()) {
            ShippingAddressManager.getInstance().verifyAddressWithSmartStreet(address, new SmartStreetData.SmartStreetListener() {

                @Override
                public void onVerifySuccess(ShippingAddress address, boolean needConfirm, boolean streetChange, boolean cityChange, boolean stateChange) {
                    if (needConfirm) {
                        getAddressAndGoToShoppingCart(activity);
                    } else {
                        goToShoppingCart(activity);
                    }
                }

                @Override
                public void onVerifyFailure(String message) {
                    goToShoppingCart(activity);
                }
            });
        } else {
            goToShoppingCart(activity);
        }
    }

    public void getAddressAndGoToShoppingCart(Activity activity) {
        ShippingAddressManager.getInstance().startAndGetAddress(activity, gotoShoppingCartCallback(activity));
    }

    public void addAddressAndGoToShoppingCart(Activity activity) {
        ShippingAddressManager.getInstance().startAndNewAddress(activity, true, gotoShoppingCartCallback(activity));
    }

    /**
     * With a default address the select screen opens with that id preselected; with none the user
     * is sent to the new address screen.
     */
    public void selectAddressAndGoToShoppingCart(Activity activity) {
        ShippingAddress address = getSelectedAddress();
        if (null != address) {
            ShippingAddressManager.getInstance().startAndSelectAddress(activity, address.id, false, gotoShoppingCartCallback(activity));
        } else {
            addAddressAndGoToShoppingCart(activity);
        }
    }

    public void updateAddressAndGoToShoppingCart(Activity activity) {
        ShippingAddressManager.getInstance().startAndVerifyAddress(activity, getSelectedAddress().id, gotoShoppingCartCallback(activity));
    }

    /**
     * Account.setAddressUserInfo runs once when the callback is built, before the address screen
     * opens, not when an address comes back. Each navigation method builds a fresh callback bound
     * to the given activity.
     */
    private AddressCallback gotoShoppingCartCallback(final Activity activity) {
        Account.setAddressUserInfo();

        AddressCallback callback = new AddressCallback() {
            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                // The MyDeals check comes first, so in the US a MyDeals flow never gets the photo
                // book variant. Start over returns to MyDeals only when the upsell came from deals
                // and forces the home screen otherwise.
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow() && Localize.isUS()) {
                    return new PrisonVerifyCallback() {
                        @Override
                        public void clickNewAddress(ShippingAddress address) {
                            selectAddressAndGoToShoppingCart(activity);
                        }

                        @Override
                        public void clickStartOver(ShippingAddress address) {
                            if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                                MyDealsHelper.getInstance().jumpToMyDeals(activity);
                            } else {
                                SelfServiceUtil.getInstance().forceToHome(activity);
                            }
                        }
                    };
                }
                // Needs hard cover blocking on and either the self mixed source or a hard cover
                // book in the cart. Returning null at the end means no prison handling callback is
                // offered.
                if (Account.getAddressBook().enableBlockHardCover()
                        && (SOURCE_SELF_MIXED.equals(Account.getAddressBook().getSource()) || PBCart.getInstance().hasHardCoverBook())) {
                    return new PhotoBookPrisonVerifyCallback() {
                        @Override
                        public void clickNewAddress(ShippingAddress address) {
                            // Reopens selection with the current default preselected; this goes
                            // through a new callback, so the same checks run again.
                            selectAddressAndGoToShoppingCart(activity);
                        }

                        @Override
                        public void clickStartOver(ShippingAddress address) {
                            // Start over here keeps the prison address: it stores it in the
                            // general cart and as the selection, then closes the address screen
                            // without going to the cart.
                            CartManager.getInstance().putShippingAddress(address);
                            Account.getAddressBook().setSelectedAddress(address.id);
                            ShippingAddressManager.getInstance().close(activity);
                        }
                    };
                }
                return null;
            }

            @Override
            public void onAddressGot(ShippingAddress address) {
                // The id is recorded first, then the address goes into the cart that matches the
                // upsell type. Holiday card and stamp have their own carts; any other type, or a
                // flow outside MyDeals, uses the general cart.
                AddressBookHelper.this.setSelectedAddress(address.id);
                //store new address to the matching cart
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                    if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.HOLIDAY_CARD) {
                        MDHolidayCardCart.getInstance().putShippingAddress(address);
                    } else if(MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.STAMP) {
                        MDSelfInkStampCart.getInstance().putShippingAddress(address);
                    } else {
                        CartManager.getInstance().putShippingAddress(address);
                    }
                } else {
                    CartManager.getInstance().putShippingAddress(address);
                }

                //go to shoppingCart activity
                boolean done = true;
                // Inside MyDeals done stays true and the cart opens at once; outside it, the cart
                // waits until all uploads are done.
                if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                    done = CartManager.getInstance().isUploadAllDone();
                }
                if (done) {
                    goToShoppingCart(activity);
                } else {
                    Intent intent = new Intent(activity, FBYUploadingProgressActivity.class);
                    // done can only be false outside MyDeals, so this extra is always true when
                    // this branch runs.
                    intent.putExtra("jumpTpShoppingBasket", !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress savedAddress) {
                // Cancelling inside MyDeals also drops the selected deal item. The saved address,
                // if any, is restored as the outside selection.
                if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
                    MyDealsHelper.getInstance().removeSelectedItem();
                }

                if (savedAddress != null) {
                    ShippingAddressManager.getInstance().setOutsideSelectAddress(savedAddress.id);
                }
            }
        };
        return callback;
    }

    public void goToShoppingCart(Activity activity) {
        // Destinations: the stamp cart and the holiday card cart fade in, and the general cart
        // slides in, all inside MyDeals. Outside MyDeals the shopping basket slides in and gets
        // the checkout extras copied from the calling activity.
        if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.STAMP) {
                Intent intent = new Intent();
                intent.setClass(activity, PBSelfInkStampShoppingCartActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            } else if (MyDealsSDKManager.getInstance().getUpSellType() == MD_UPSELL_TYPE.HOLIDAY_CARD) {
                Intent intent = new Intent();
                intent.setClass(activity, PBHolidayCardShoppingCartActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            } else {
                Intent intent = new Intent(activity, ShoppingCartActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            }
        } else {
            Intent intent = new Intent();
            addOriginIntentParams(activity, intent);
            intent.setClass(activity, WDShoppingBasketActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    /**
     * Each of the five extras is copied only when present, so the basket sees the same checkout
     * context without absent keys turning into explicit values.
     */
    private void addOriginIntentParams(Activity activity, Intent to) {
        Intent from = activity.getIntent();
        if (from != null) {
            try {
                String orderId = from.getStringExtra("INTENT_PARAM_ORDER_ID");
                if (orderId != null) {
                    to.putExtra("INTENT_PARAM_ORDER_ID", orderId);
                }

                ProductCheckoutManager.PRODUCT productType = (ProductCheckoutManager.PRODUCT) from.getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (productType != null) {
                    to.putExtra("INTENT_PARAM_PRODUCT", productType);
                }

                ProductCheckoutManager.CHECKOUT checkoutType = (ProductCheckoutManager.CHECKOUT) from.getSerializableExtra("INTENT_PARAM_CHECKOUT_WAY");
                if (checkoutType != null) {
                    to.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutType);
                }

                // hasExtra is checked because getBooleanExtra would otherwise add an explicit
                // false that the caller never sent.
                if(from.hasExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER")){
                    to.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", from.getBooleanExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", false));
                }

                PaymentMethod method = (PaymentMethod) from.getSerializableExtra("PayMethod");
                if (method != null) {
                    to.putExtra("PayMethod", method);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean enableBlockHardCover() {
        // Both the US locale and the developer preference must be true.
        return Localize.isUS() && DeveloperPreferences.enableBlockHardCover();
    }


    public void showPrisonAddressDialog(Activity activity, boolean isAddMore, String bookId, OnAddMoreAddressSelectListener listener) {
        // startOverCallBack is built once and used both as the dialog's own start over action and
        // by the add more callback. If the user is not on the size screen, it opens that screen
        // for bookId; if they are, it resets that screen to the originally selected size.
        NonPrisonAddressDialogHelper dialog = new NonPrisonAddressDialogHelper(activity);
        DialogInterface.OnClickListener startOverCallBack = (dialogInterface, which) -> {
            if (!(activity instanceof BaseSelectBookSizeActivity)) {
                BaseSelectBookSizeActivity.show(activity, From.NORMAL, bookId, false);
            } else {
                ((BaseSelectBookSizeActivity) activity).resetToOrgSelectedSize();
            }
        };
        // The first listener clears the last edited address cache and then reopens address
        // selection. With isAddMore it uses the add more flow, which reports to listener;
        // otherwise it uses the flow that ends in the cart. Then it dismisses the dialog.
        dialog.show(NonPrisonAddressDialogHelper.DialogType.photoBook, (dialogInterface, which) -> {
            ShippingAddressManager.getInstance().setLastEditAddressCache(null);
            if (isAddMore) {
                selectAddressForAddMoreSize(activity, listener, startOverCallBack);
            } else {
                AddressBookHelper.this.selectAddressAndGoToShoppingCart(activity);
            }
            dialogInterface.dismiss();
        }, startOverCallBack);
    }

    /**
     * Same choice as selectAddressAndGoToShoppingCart, but the callback reports to listener
     * instead of opening a cart.
     */
    private void selectAddressForAddMoreSize(Activity activity, OnAddMoreAddressSelectListener listener, DialogInterface.OnClickListener startOverCallBack) {
        ShippingAddress address = AddressBookHelper.this.getSelectedAddress();
        AddressCallback callback = getAddMoreAddressCallback(activity, listener, startOverCallBack);
        if (null != address) {
            ShippingAddressManager.getInstance().startAndSelectAddress(activity, address.id, false, callback);
        } else {
            ShippingAddressManager.getInstance().startAndNewAddress(activity, true, callback);
        }
    }

    private AddressCallback getAddMoreAddressCallback(Activity activity, OnAddMoreAddressSelectListener listener, DialogInterface.OnClickListener startOverCallBack) {
        Account.setAddressUserInfo();

        AddressCallback callback = new AddressCallback() {
            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                // Outside the US there is no prison callback for add more. clickNewAddress is left
                // empty so the event is consumed with no navigation.
                if (Localize.isUS()) {
                    return new PhotoBookPrisonVerifyCallback() {
                        @Override
                        public void clickNewAddress(ShippingAddress address) {
                            //consume this callback
                        }

                        @Override
                        public void clickStartOver(ShippingAddress address) {
                            // The address is stored and selected before startOverCallBack runs.
                            // That lambda ignores its arguments, so the null dialog and -1 are not
                            // read. The address screen closes last.
                            CartManager.getInstance().putShippingAddress(address);
                            Account.getAddressBook().setSelectedAddress(address.id);
                            if (startOverCallBack != null) {
                                startOverCallBack.onClick(null, -1);
                            }
                            ShippingAddressManager.getInstance().close(activity);
                        }
                    };
                }
                return null;
            }

            @Override
            public void onAddressGot(ShippingAddress address) {
                // Add more always writes to the general cart, whatever the MyDeals state, and then
                // notifies the listener when there is one.
                AddressBookHelper.this.setSelectedAddress(address.id);
                CartManager.getInstance().putShippingAddress(address);
                if (listener != null) {
                    listener.onAddressSelected();
                }
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress savedAddress) {
                if (savedAddress != null) {
                    ShippingAddressManager.getInstance().setOutsideSelectAddress(savedAddress.id);
                }
            }
        };
        return callback;
    }

    public void blockHardCoverBooksToPrisons(Activity activity, WDPhotoBook.PrintType type) {
        // When blocking is off, the user goes straight to option selection.
        if (!Account.getAddressBook().enableBlockHardCover()) {
            SelectSizeHelper.gotoSelectOption(activity);
            return;
        }

        ShippingAddress address = CartManager.getInstance().getAddressObj();
        // The check applies only when a type is given and it is not small soft, unless the source
        // is self mixed. For example, a small soft type with a null source skips straight to
        // option selection.
        boolean enableCheck = type != null && !type.isSmallSoft();
        if (!enableCheck && !SOURCE_SELF_MIXED.equals(Account.getAddressBook().getSource())) {
            SelectSizeHelper.gotoSelectOption(activity);
            return;
        }

        // Once the check applies: with no cart address the user proceeds; a prison address gets
        // the dialog directly; any other address is verified, where needConfirm shows the dialog
        // and success without it, or failure, proceeds. The dialog is shown with isAddMore false
        // and an empty bookId.
        if (address == null) {
            SelectSizeHelper.gotoSelectOption(activity);
        } else if (address.isPrisonAddress) {
            showPrisonAddressDialog(activity, false, "", null);
        } else {
            ShippingAddressManager.getInstance().verifyAddressWithSmartStreet(address, new SmartStreetData.SmartStreetListener() {

                @Override
                public void onVerifySuccess(ShippingAddress address, boolean needConfirm, boolean streetChange, boolean cityChange, boolean stateChange) {
                    if (needConfirm) {
                        showPrisonAddressDialog(activity, false, "", null);
                    } else {
                        SelectSizeHelper.gotoSelectOption(activity);
                    }
                }

                @Override
                public void onVerifyFailure(String message) {
                    SelectSizeHelper.gotoSelectOption(activity);
                }
            });
        }
    }

    /**
     * Unlike blockHardCoverBooksToPrisons, this does not check enableBlockHardCover or the print
     * type. Every branch ends in either the dialog or listener.onAddressSelected, and a null
     * listener is allowed.
     */
    public void blockHardCoverBooksForAddMore(Activity activity, String bookId, OnAddMoreAddressSelectListener listener) {
        ShippingAddress address = CartManager.getInstance().getAddressObj();
        if (address == null) {
            if (listener != null) {
                listener.onAddressSelected();
            }
        } else if (address.isPrisonAddress) {
            showPrisonAddressDialog(activity, true, bookId, listener);
        } else {
            ShippingAddressManager.getInstance().verifyAddressWithSmartStreet(address, new SmartStreetData.SmartStreetListener() {

                @Override
                public void onVerifySuccess(ShippingAddress address, boolean needConfirm, boolean streetChange, boolean cityChange, boolean stateChange) {
                    if (needConfirm) {
                        showPrisonAddressDialog(activity, true, bookId, listener);
                    } else {
                        if (null != listener) {
                            listener.onAddressSelected();
                        }
                    }
                }

                @Override
                public void onVerifyFailure(String message) {
                    if (null != listener) {
                        listener.onAddressSelected();
                    }
                }
            });
        }
    }


    /**
     * Called once the add more flow has an accepted address, or when no check stops it.
     */
    public interface OnAddMoreAddressSelectListener {
        void onAddressSelected();
    }
}
