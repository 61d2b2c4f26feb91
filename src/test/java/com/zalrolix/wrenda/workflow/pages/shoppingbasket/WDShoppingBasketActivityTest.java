package com.zalrolix.wrenda.workflow.pages.shoppingbasket;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The basket as the design screen's checkout opens it, with a book of the user's photos chosen at
 * 5x7 hardcover: prices from the server stand-in, the quantity picker, the address it asks for and
 * the step to the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class WDShoppingBasketActivityTest {

    private StubServer server;
    private Path dir;
    private WDPhotoBook book;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        dir = Files.createTempDirectory("checkout");
        server = StubServer.start(0, dir.resolve("server"));
        // The price answers reach the basket on the main thread, as on Android (without it they
        // came on OkHttp's threads, racing the looper: the row's update then failed now and then).
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        book = CheckoutTestKit.newBook(dir.toFile(), 20);
        // What the size screen does when the user picks the 5x7 hardcover.
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
    }

    @After
    public void tearDown() {
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    /** The Intent of WDDesignPhotoBookActivity's checkout. */
    private static WDShoppingBasketActivity openBasket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDShoppingBasketActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return Robolectric.buildActivity(WDShoppingBasketActivity.class, intent).setup().get();
    }

    @Test
    public void aQuantityChangeIsPricedByTheServer() throws Exception {
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        WDShoppingBasketActivity activity = openBasket();
        TextView price = activity.findViewById(R.id.photobook_price);
        waitFor(() -> "$9.99".equals(price.getText().toString()));

        activity.findViewById(R.id.photobook_count).performClick();
        idle(300);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker count = picker.findViewById(R.id.month_datepicker);
        // The user drags the count wheel up by one.
        for (int i = 0; i < 200 && count.getValue() < 2; i++) {
            count.scrollBy(0, -2);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "$19.98".equals(price.getText().toString()));

        assertEquals(2, PBCart.getInstance().getBookItem(book.getUUID()).getQuantity());
        assertEquals("2", ((TextView) activity.findViewById(R.id.photobook_count)).getText().toString());
        JSONObject cart = CheckoutTestKit.lastCart(server, "prints.get_price");
        assertEquals(2, cart.getJSONObject("photobooks").getJSONObject(book.getUUID()).getJSONObject("print").getInt("pb_5x7hard_g"));
    }

    @Test
    public void withoutAnAddressTheBasketAsksForOneAndReopensWithIt() {
        CheckoutTestKit.signIn(server);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WDShoppingBasketActivity.class);
        open.addCategory(Intent.CATEGORY_DEFAULT);
        WDShoppingBasketActivity activity = Robolectric.buildActivity(WDShoppingBasketActivity.class, open).create().get();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), intent.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        idle(0);
        CheckoutTestKit.typeAddressAndSave(form);
        waitFor(() -> CartManager.getInstance().getAddressObj() != null);

        ShippingAddress taken = CartManager.getInstance().getAddressObj();
        assertEquals("1 Market St", taken.address1);
        assertTrue(taken.zipCode.startsWith("94105"));
        assertTrue(server.calls("customer.update_address") > 0);
        // The book's photos are still to upload: the upload screen comes first, then the basket.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(FBYUploadingProgressActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(FBYUploadingProgressActivity.JUMP_TP_SHOPPING_BASKET, false));
    }

    @Test
    public void anUnknownProductIsRefusedAndKeepsTheBasketOnHold() throws Exception {
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        // A size the price list does not carry.
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SquareSmallHardHalide, 1);
        WDShoppingBasketActivity activity = openBasket();
        waitFor(() -> server.calls("prints.get_price") > 0);
        idle(1000);

        // The row keeps its wheel instead of a price, and the cart is not priced.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheel_price).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photobook_price).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.photobook_price)).getText().toString());
    }
}
