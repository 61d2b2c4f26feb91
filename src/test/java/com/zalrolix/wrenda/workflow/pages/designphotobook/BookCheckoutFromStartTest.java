package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.CartManager;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.preview.WDPhotoBookPreviewActivity;
import com.zalrolix.wrenda.workflow.pages.home.PromoOverlayDialog;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The design's Checkout as a signed-in user meets it in the running app (native graphics, from the
 * launcher's StartActivity): the size screen with the server's names and prices, the address asked
 * for (its state chosen in the list by finger), and the basket with the book at its price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BookCheckoutFromStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void checkoutOpensTheSizesAtTheServersPricesAndTheBasketTakesTheBook() throws Exception {
        StartActivity start = BookTestSupport.launch();
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(start, false, 0, 1);
        // no launch promotion runs (the stand-in's default): no promo overlay showed on the way
        assertTrue(support.server.calls("app.launch") > 0);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PromoOverlayDialog));
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.checkoutToSizes(design, support.server);
        LinearLayout rows = sizes.findViewById(R.id.book_size_layout);
        // The sizes as the server's price table names and prices them (prices.csv).
        View hardcover = rows.getChildAt(1);
        assertEquals("Hardcover Book", text(hardcover, R.id.tvBookType));
        assertEquals("5x7", text(hardcover, R.id.tvBookSize));
        assertTrue(text(hardcover, R.id.tvBookPrice).endsWith("$9.99"));
        assertTrue(text(rows.getChildAt(2), R.id.tvBookPrice).endsWith("$19.99"));
        // A first size choice takes no count: the row's count hides with its box.
        assertFalse(hardcover.findViewById(R.id.tvBookCount).isShown());

        // the form's state list opened by a finger: Alabama takes the hint's place, and the user,
        // seeing it shown, leaves the list; the address is saved in Alabama
        WDShoppingBasketActivity basket = BookTestSupport.sizeToBasket(sizes, hardcover, "Alabama - AL");
        assertEquals("AL", new java.util.ArrayList<>(support.server.requests).stream().filter(r -> "customer.update_address".equals(r.method))
                .reduce((a, b) -> b).get().get("state"));
        assertEquals("AL", CartManager.getInstance().getAddressObj().state);
        assertEquals(WDPhotoBook.PrintType.SmallHard, PBCart.getInstance().getBookItem(book.getUUID()).getPrintType());
        TextView price = basket.findViewById(R.id.photobook_price);
        CheckoutTestKit.waitFor(() -> "$9.99".equals(price.getText().toString()));

        assertTrue(price.isShown() && price.getHeight() > 0);
        // The book's info button opens the overlay on the app's page about the book; its close button closes it.
        DealsTestKit.tap(basket.findViewById(R.id.cart_info));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof OverlayDialog && info.isShowing());
        assertEquals("file:///android_asset/book_info.html",
                shadowOf((WebView) info.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl());
        DealsTestKit.tap(info.findViewById(R.id.image_close));
        assertFalse(info.isShowing());
        assertEquals("1", text(basket.getWindow().getDecorView(), R.id.photobook_count));
        // The basket's size wheel names the sizes as the server's price table does.
        DealsTestKit.tap(basket.findViewById(R.id.photobook_count));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = picker.findViewById(R.id.year_datepicker);
        assertEquals("Hardcover Book 5x7", wheel.getDisplayedValues()[wheel.getValue() - 1]);
        assertEquals("Softcover Book 5x7", wheel.getDisplayedValues()[0]);
        // The count wheel beside the size wheel; a tap on its lower part turns it on to 2, and the
        // server prices two books.
        NumberPicker count = picker.findViewById(R.id.month_datepicker);
        assertTrue(count.getRight() <= wheel.getLeft() && count.getWidth() > 0);
        DealsTestKit.tapAt(count, count.getWidth() / 2f, count.getHeight() * 0.9f);
        DealsTestKit.drawUntil(count, () -> count.getValue() == 2);
        assertEquals(2, count.getValue());
        DealsTestKit.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        CheckoutTestKit.waitFor(() -> "$19.98".equals(price.getText().toString()));
        assertEquals("2", text(basket.getWindow().getDecorView(), R.id.photobook_count));
        JSONObject cart = CheckoutTestKit.lastCart(support.server, "prints.get_price");
        assertEquals(2, cart.getJSONObject("photobooks").getJSONObject(book.getUUID()).getJSONObject("print").getInt("pb_5x7hard_g"));
        // The book's cover, a finger on it, opens its preview, content below the bar; its up button, tapped, closes it.
        DealsTestKit.tap(basket.findViewById(R.id.bookcover));
        WDPhotoBookPreviewActivity preview = BookTestSupport.start(basket, WDPhotoBookPreviewActivity.class);
        BookTestSupport.screenshot(preview.getWindow().getDecorView(), "book-preview");
        DealsTestKit.tap(BookTestSupport.upButton(preview));
        assertTrue(preview.isFinishing());
        // The basket's buttons below the book, with their words.
        RecyclerView list = basket.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BookTestSupport.idle();
        CheckoutTestKit.waitFor(() -> basket.findViewById(R.id.btn_checkout) != null && basket.findViewById(R.id.btn_checkout).isShown());
        assertEquals("Checkout", text(basket.getWindow().getDecorView(), R.id.btn_checkout));
        assertEquals("New", text(basket.getWindow().getDecorView(), R.id.btn_new));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
