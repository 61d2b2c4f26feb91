package com.zalrolix.wrenda.workflow.pages.shoppingbasket;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The basket as the design screen's checkout opens it, with a book of the user's photos chosen at
 * 5x7 hardcover: prices from the server stand-in, the address it asks for (its street and ZIP
 * typed by finger) and the step to the upload.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // The street and ZIP fields, tall enough for a finger, their words below their captions: typed by finger.
        for (int id : new int[]{com.jallator.shippingaddress.R.id.autoEdt_address1, com.jallator.shippingaddress.R.id.autoEdt_zipCode}) {
            TextInputLayout field = form.findViewById(id);
            assertTrue(field.getHeight() >= 48 * form.getResources().getDisplayMetrics().density && field.getEditText().getPaddingTop() > 0);
            DealsTestKit.type(field.getEditText(), id == com.jallator.shippingaddress.R.id.autoEdt_zipCode ? "94105" : "1 Market St");
        }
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
