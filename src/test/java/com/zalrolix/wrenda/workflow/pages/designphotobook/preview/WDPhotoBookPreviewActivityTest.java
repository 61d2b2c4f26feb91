/*
 * The test puts one small hardcover copy of a book into a basket served by a stub server, opens
 * the basket screen, taps the book's thumbnail and checks that the preview's first spread is the
 * book's front cover. setUp must run in its order: the server starts, the kit is pointed at its
 * address, the cart is emptied and the templates are fetched before the book is made. Only then
 * are the book's size, count and a shipping address put in the cart. tearDown turns main-thread
 * answers off and stops the server.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.preview;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** The preview of a book in the basket, opened from the book's thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class WDPhotoBookPreviewActivityTest {

    /**
     * Made in setUp and stopped in tearDown, so each test gets its own server under a fresh
     * temporary directory.
     */
    private StubServer server;
    /**
     * Kept so the test can compare the preview's page against this book's own first page.
     */
    private WDPhotoBook book;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        Path dir = Files.createTempDirectory("preview");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        // The book's layout templates, as the app's start fetches them before a book is made.
        BookTestSupport.fetchTemplates();
        book = CheckoutTestKit.newBook(dir.toFile(), 20);
        // One copy, so the basket prices a single small hardcover book.
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
    }

    @After
    public void tearDown() {
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    @Test
    public void theThumbnailOpensThePreviewAtTheBooksFrontCover() {
        Intent basketIntent = new Intent(RuntimeEnvironment.getApplication(), WDShoppingBasketActivity.class);
        WDShoppingBasketActivity basket = Robolectric.buildActivity(WDShoppingBasketActivity.class, basketIntent).setup().get();
        TextView price = basket.findViewById(R.id.photobook_price);
        // The price arrives from the server, so the basket is ready before its thumbnail is
        // tapped.
        waitFor(() -> "$9.99".equals(price.getText().toString()));

        basket.findViewById(R.id.bookshadowed).performClick();
        // The click's intent is caught rather than followed, then used to build the preview with
        // the same extras.
        Intent intent = shadowOf(basket).getNextStartedActivity();
        assertEquals(WDPhotoBookPreviewActivity.class.getName(), intent.getComponent().getClassName());
        WDPhotoBookPreviewActivity preview = Robolectric.buildActivity(WDPhotoBookPreviewActivity.class, intent).setup().get();
        idle(300);

        // The first spread: the front cover alone, on the right.
        ViewGroup right = preview.findViewById(R.id.page_right);
        assertEquals(1, right.getChildCount());
        // assertSame checks identity: the view holds the book's own page object, not an equal
        // copy.
        assertSame(book.getPage(0), ((WDPageView) right.getChildAt(0)).getWDPage());
        assertEquals(0, ((ViewGroup) preview.findViewById(R.id.page_left)).getChildCount());
    }
}
