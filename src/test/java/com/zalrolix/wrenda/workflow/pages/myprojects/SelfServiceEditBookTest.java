package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The self-service edit of a book of an order placed with the app's cart, from contact us' "edit my
 * book": the book from the order's cart to design, then checked out back into that order. (Its own
 * class: the book's layout templates are a static of the app, kept from an earlier test's app.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfServiceEditBookTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void editingABookOfAnOrderBeingMadeOpensItsBookFromTheOrderAndResubmitsThatOrder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String orderId = stub.placeAppOrder(Files.createTempDirectory("edit").toFile(), 20);
        String bookId = WDPhotoBookManager.getInstance().allPhotoBooks().get(0).uuid;
        WDMyProjectsPurchasedActivity activity = WDMyProjectsActivityTest.openContactUsEdit();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        // the book comes from the order's kept cart and opens to design, the wait over
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent toDesign = shadowOf(activity).getNextStartedActivity();
        assertEquals(WDDesignPhotoBookActivity.class.getName(), toDesign.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        assertEquals(bookId, book.getUUID());
        assertTrue(book.isSelfServiceBook() && book.getInternalPageCount() > 0);

        // checked out from design, basket and cart, the changed book goes back into that order
        WDDesignPhotoBookActivity design = Robolectric.buildActivity(WDDesignPhotoBookActivity.class, toDesign).setup().get();
        shadowOf(design).clickMenuItem(R.string.TXT_CHECKOUT);
        shadowOf(Looper.getMainLooper()).idle();
        WDShoppingBasketActivity basket = Robolectric.buildActivity(WDShoppingBasketActivity.class, shadowOf(design).getNextStartedActivity()).setup().get();
        // the basket's buttons, below the book: the user scrolls down to them
        androidx.recyclerview.widget.RecyclerView rows = basket.findViewById(R.id.recyclerview);
        assertTrue(PagesTestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1));
        // (scrolled again until the priced book row, taller, has settled: the buttons are enabled once it is priced)
        assertTrue(PagesTestServer.waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            View checkout = basket.findViewById(R.id.btn_checkout);
            return checkout != null && checkout.isEnabled() && checkout.isShown();
        }));
        tap(basket.findViewById(R.id.btn_checkout));
        // (the cover has no photo: checked out anyway)
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(basket).getNextStartedActivity()).setup().get();
        assertTrue(PagesTestServer.waitFor(() -> "$0.00".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString())));
        tap(cart.findViewById(R.id.btnContinue));
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order #" + orderId, ((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString());
        assertTrue(confirm.findViewById(R.id.order_confirme_self_service).isShown());
        StubServer.Req placed = null;
        synchronized (stub.server.requests) {
            for (StubServer.Req req : stub.server.requests) {
                if ("prints.checkout".equals(req.method)) {
                    placed = req;
                }
            }
        }
        assertEquals(orderId, placed.get("pss_order_id"));
        assertEquals(bookId, placed.get("pre_book_id"));
    }

    /** A tap on a view the user sees. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
