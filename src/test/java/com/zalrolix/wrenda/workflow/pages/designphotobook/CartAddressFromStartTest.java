package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's address as a new user changes it in the running app (native graphics, from the
 * launcher's StartActivity): the pencil beside the address opens the new address form filled in
 * with it, another street typed and saved, and the cart shows it; the list of the account's
 * addresses, as the app offers it to a new user (a book not in the basket checked out while the
 * cart holds no address), shows both, and the first, picked in it, is the one the cart ships to.
 * The basket of both books, the first given a cover photo from the cover alert's Review, checks
 * out past the second's empty cover with one alert.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CartAddressFromStartTest {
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
    public void aSecondAddressFromTheCartsPencilIsSavedBesideTheFirstAndEitherCanBeChosen() throws Exception {
        StartActivity start = BookTestSupport.launch();
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(start, false, 0, 1);
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.checkoutToSizes(design, support.server);
        WDShoppingBasketActivity basket = BookTestSupport.sizeToBasket(sizes, ((LinearLayout) sizes.findViewById(R.id.book_size_layout)).getChildAt(0));
        ShoppingCartActivity cart = checkout(basket);
        TextView address = cart.findViewById(R.id.text_address);
        CheckoutTestKit.waitFor(() -> address.getText().toString().startsWith("1 Market St, San Francisco, CA 94105"));

        // the pencil beside the address opens the new address form, filled in with the cart's address
        View pencil = cart.findViewById(R.id.image_edit);
        assertTrue("the pencil lies beside the address", pencil.getParent() == address.getParent()
                && pencil.getTop() < address.getBottom() && address.getTop() < pencil.getBottom());
        DealsTestKit.tap(pencil);
        ShippingAddressActivity form = BookTestSupport.start(cart, ShippingAddressActivity.class);
        SmartStreetAutoCompleteTextView street = form.findViewById(R.id.autoEdt_address1);
        assertEquals("1 Market St", street.getText().toString());
        DealsTestKit.type(street.getEditText(), "2 Oak St");
        DealsTestKit.tap(form.findViewById(R.id.btn_save));
        // (the address check adds the ZIP code's last four digits)
        CheckoutTestKit.waitFor(() -> address.getText().toString().startsWith("2 Oak St, San Francisco, CA 94105"));
        assertEquals("", lastSaved().get("id"));

        // (the basket's Checkout opens the cart with the address it holds, the pencil the new
        // address form.) The drawer's My Deals lets go of the cart's address; back home, the book
        // copied from My Books and checked out: the size's Next opens the address book on the
        // address chosen last, and Change lists both.
        back(cart);
        back(basket);
        back(sizes);
        back(design);
        StartActivity homeBefore = BookTestSupport.start(design, StartActivity.class);
        // the home's basket icon, the count of books on it, opens the basket; its Back opens the
        // home anew (on top of the one it clears)
        View basketIcon = homeBefore.findViewById(R.id.cart_container);
        TextView count = homeBefore.findViewById(R.id.cart_number);
        assertTrue(count.getParent() == basketIcon && homeBefore.findViewById(R.id.cart_home).getParent() == basketIcon);
        assertEquals("1", count.getText().toString());
        BookTestSupport.screenshot(homeBefore.getWindow().getDecorView(), "home-basket");
        DealsTestKit.tap(basketIcon);
        WDShoppingBasketActivity fromHome = BookTestSupport.start(homeBefore, WDShoppingBasketActivity.class);
        back(fromHome);
        homeBefore.finish();
        StartActivity home = BookTestSupport.start(fromHome, StartActivity.class);
        back(DealsTestKit.openMyDeals(home));
        CheckoutTestKit.waitFor(() -> drawerClosed(home) && home.findViewById(R.id.continueprebook).isShown());
        DealsTestKit.tap(home.findViewById(R.id.continueprebook));
        CheckoutTestKit.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        WDMyProjectsActivity books = BookTestSupport.start(home, WDMyProjectsActivity.class);
        ListView shelf = books.findViewById(R.id.book_list);
        CheckoutTestKit.waitFor(() -> shelf.getChildCount() == 1);
        DealsTestKit.tap(shelf.getChildAt(0));
        // (the book is in the basket: the screen asks whether to edit it or a copy; a copy is
        // checked out as a new book, through the size screen)
        CheckoutTestKit.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.duplicatephotobook) != null);
        TextView duplicate = ShadowDialog.getLatestDialog().findViewById(R.id.duplicatephotobook);
        assertEquals("Duplicate", duplicate.getText().toString());
        DealsTestKit.tap(duplicate);
        CheckoutTestKit.waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        WDDesignPhotoBookActivity copy = BookTestSupport.start(books, WDDesignPhotoBookActivity.class);
        shadowOf(copy).clickMenuItem(R.string.TXT_CHECKOUT);
        BookTestSupport.idle();
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        WDChooseYourPhotoBookAcitivity sizesAgain = BookTestSupport.start(copy, WDChooseYourPhotoBookAcitivity.class);
        LinearLayout rows = sizesAgain.findViewById(R.id.book_size_layout);
        CheckoutTestKit.waitFor(() -> rows.getChildCount() > 1);
        DealsTestKit.tap(rows.getChildAt(0));
        shadowOf(sizesAgain).clickMenuItem(R.string.navigate_next);
        BookTestSupport.idle();
        CheckoutTestKit.waitFor(() -> com.alnoro.jallator.CartManager.getInstance().isUploadAllDone());
        ShippingAddressActivity book = BookTestSupport.start(sizesAgain, ShippingAddressActivity.class);
        CheckoutTestKit.waitFor(() -> book.findViewById(R.id.btn_change) != null && book.findViewById(R.id.btn_change).isShown());
        DealsTestKit.tap(book.findViewById(R.id.btn_change));
        CheckoutTestKit.waitFor(() -> book.findViewById(R.id.recycleView) != null);
        RecyclerView list = book.findViewById(R.id.recycleView);
        CheckoutTestKit.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View first = row(list, "1 Market St");
        assertTrue(row(list, "2 Oak St") != null && first != null);
        DealsTestKit.tap(first);
        DealsTestKit.tap(first.findViewById(R.id.btn_ship));

        // Ship to this address: the basket, and its Checkout the cart shipping to the first address
        CheckoutTestKit.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        WDShoppingBasketActivity both = BookTestSupport.start(book, WDShoppingBasketActivity.class);
        // both covers empty: the first's alert, Review, opens that book; its cover, tapped, takes the
        // gallery's first photo and the first cover; Done (the sample title kept: Continue), Done
        // again and Back return to the basket
        tapCheckout(both);
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        WDDesignPhotoBookActivity reviewing = BookTestSupport.start(both, WDDesignPhotoBookActivity.class);
        WDPhotoBook reviewed = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        BookTestSupport.settle();
        DealsTestKit.tap(CalendarScreens.find(reviewing.getWindow().getDecorView(), WDPageView.class, v -> v.getPageIndex() == reviewed.getCoverFrontPageIndex()));
        BookTestSupport.settle();
        SelectPhotoActivity picker = BookTestSupport.start(reviewing, SelectPhotoActivity.class);
        CheckoutTestKit.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() == 3);
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        WDSelectCoverActivity covers = BookTestSupport.start(reviewing, WDSelectCoverActivity.class);
        DealsTestKit.tap(((GridView) covers.findViewById(R.id.grid)).getChildAt(0));
        BookTestSupport.finishTo(reviewing, covers);
        BookTestSupport.settle();
        DealsTestKit.tap(BookTestSupport.upButton(reviewing));
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        DealsTestKit.tap(BookTestSupport.upButton(reviewing));
        back(reviewing);
        // Checkout again: the second book's alert, once; its Checkout opens the cart
        tapCheckout(both);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        DealsTestKit.tap(second.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue("the cover alert came back", ShadowDialog.getLatestDialog() == second && !second.isShowing());
        ShoppingCartActivity again = BookTestSupport.start(both, ShoppingCartActivity.class);
        TextView shown = again.findViewById(R.id.text_address);
        CheckoutTestKit.waitFor(() -> shown.getText().toString().startsWith("1 Market St, San Francisco, CA 94105"));
    }

    /** The basket's Checkout, below the books: the cart. */
    static ShoppingCartActivity checkout(WDShoppingBasketActivity basket) {
        tapCheckout(basket);
        // (a book's cover has no photo: checked out anyway, book after book)
        while (shadowOf(basket).peekNextStartedActivity() == null) {
            AlertDialog cover = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(cover.isShowing());
            DealsTestKit.tap(cover.getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        return BookTestSupport.start(basket, ShoppingCartActivity.class);
    }

    /** The basket's Checkout button, once the books are priced, tapped. */
    private static void tapCheckout(WDShoppingBasketActivity basket) {
        RecyclerView rows = basket.findViewById(R.id.recyclerview);
        // (scrolled again, to the list's end, until the priced book row, taller, has settled: the buttons are enabled once it is priced)
        CheckoutTestKit.waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            rows.scrollBy(0, rows.getHeight());
            View button = basket.findViewById(R.id.btn_checkout);
            return button != null && button.isEnabled() && button.isShown();
        });
        DealsTestKit.tap(basket.findViewById(R.id.btn_checkout));
    }

    /** The Back key, as the window receives it. */
    private static void back(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        BookTestSupport.idle();
        assertTrue(screen.getClass().getSimpleName() + " stays", screen.isFinishing());
    }

    /** The drawer slid away and settled (the screen drawn frame by frame), its shade gone from the home page. */
    private static boolean drawerClosed(Activity home) {
        View screen = home.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        screen.draw(canvas);
        boolean closed = !drawer.isDrawerVisible(GravityCompat.START);
        screen.draw(canvas);
        return closed && !drawer.isDrawerVisible(GravityCompat.START);
    }

    /** The list's row of the address with this street. */
    private static View row(RecyclerView list, String street) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_street)).getText().toString().startsWith(street)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The address the stand-in was sent last to save. */
    private stubserver.StubServer.Req lastSaved() {
        stubserver.StubServer.Req found = null;
        synchronized (support.server.requests) {
            for (stubserver.StubServer.Req r : support.server.requests) {
                if ("customer.update_address".equals(r.method)) {
                    found = r;
                }
            }
        }
        return found;
    }
}
