package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The cart of a signed-in user, as the upload screen opens it when the photos are on the server:
 * the order's prices from the server stand-in and the promo code rules; the address it ships to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ShoppingCartActivityTest {

    private StubServer server;
    private Path dir;
    private ShoppingCartActivity cart;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        dir = Files.createTempDirectory("cart");
        server = StubServer.start(0, dir.resolve("server"));
        // The price answers reach the cart on the main thread, as on Android (on OkHttp's threads
        // the totals' update raced the looper and differed from run to run).
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        CheckoutTestKit.signIn(server);
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 20);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        // The Intent of FBYUploadingProgressActivity once the uploads are done.
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        cart = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        waitFor(() -> "$14.98".equals(text(R.id.lblGrandtotal)));
    }

    @After
    public void tearDown() {
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /** The cart's promo row tapped; in its dialog, the field under its caption and above Apply, typed into, then Apply. */
    private void enterPromoCode(String code) {
        DealsTestKit.tap(cart.findViewById(R.id.text_promo_code));
        idle(300);
        DialogFragment dialog = (DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("PromoCodeDialog");
        EditText field = dialog.getDialog().findViewById(R.id.text_promo_code);
        View apply = dialog.getDialog().findViewById(R.id.btnEnterPromoCode);
        assertTrue(field.getBottom() <= ((View) apply.getParent()).getTop() && field.getWidth() > 2 * apply.getWidth());
        assertEquals("Apply", ((TextView) apply).getText().toString());
        DealsTestKit.type(field, code);
        DealsTestKit.tap(apply);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theOrderIsPricedAndAPromoCodeLowersTheTotal() throws Exception {
        // 5x7 hardcover 9.99 and standard shipping 4.99, to the address the cart holds.
        assertEquals("$9.99", text(R.id.lblSubtotal));
        assertEquals("1 Market St, San Francisco, CA 94105", text(R.id.text_address));

        enterPromoCode("save20");
        waitFor(() -> server.calls("prints.get_price") >= 2);
        // The cart is priced again with the code the user typed.
        JSONObject sent = CheckoutTestKit.lastCart(server, "prints.get_price");
        assertEquals("save20", sent.getString("promoCode"));
        // 20% off the book (2.00 of 9.99), and the shipping as before.
        waitFor(() -> "$12.98".equals(text(R.id.lblGrandtotal)));
        assertEquals("-$2.00", text(R.id.lblDiscounttotal));
    }
}
