package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.PhotoBookFromStartTest;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The self-service edit of a book of an order placed with the app's cart, from the start's drawer:
 * Contact us, Change my order, Edit my book: the book from the order's cart to design, its pages
 * showing the order's photos, then checked out back into that order; and Change address, the
 * order's book: a new address typed and saved ships the order there. (Its own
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
        // the colour of each photo the order's book was made with, by its item
        Map<String, Integer> ordered = new HashMap<>();
        for (WDPhotoItem item : WDPhotoBookManager.getInstance().getPhotoBook(bookId).getAllUsedPhotoItems()) {
            ordered.put(item.getItemID(), PhotoBookFromStartTest.fileColour(item.getUri()));
        }
        // from the start: the drawer's Contact us, Change my order, Edit my book, the order's book, OK
        WDMyProjectsPurchasedActivity activity = changeMyOrder(R.string.CONTACT_US_EDIT_BOOK);
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        // the order's row opens to its books
        DealsTestKit.tap(list.getChildAt(0));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        DealsTestKit.tap(list.getChildAt(flat - list.getFirstVisiblePosition()));
        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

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
        // its pages show the photos the order was made with, each as its file was (from the server, as they come)
        List<ImageTouchView> slots = new ArrayList<>();
        assertTrue("the book's pages show no photo of the order", PagesTestServer.waitFor(() -> {
            slots.clear();
            filledSlots(design.getWindow().getDecorView(), slots);
            return !slots.isEmpty() && slots.stream().allMatch(slot -> sameColour(ordered.get(slot.getPhoto().getSelectedPhoto().getItemID()), PhotoBookFromStartTest.shownColour(slot)));
        }));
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
        DealsTestKit.tap(basket.findViewById(R.id.btn_checkout));
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(basket).peekNextStartedActivity() != null));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(basket).getNextStartedActivity()).setup().get();
        assertTrue(PagesTestServer.waitFor(() -> "$0.00".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString())));
        DealsTestKit.tap(cart.findViewById(R.id.btnContinue));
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

    @Test
    public void changingTheAddressOfAnOrderBeingMadeTakesTheNewAddress() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String orderId = stub.placeAppOrder(Files.createTempDirectory("address").toFile(), 2);
        // from the start: the drawer's Contact us, Change my order, Change address, the order's book: the address form
        WDMyProjectsPurchasedActivity activity = changeMyOrder(R.string.CONTACT_US_CHANGE_ADDRESS);
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        DealsTestKit.tap(list.getChildAt(0));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        DealsTestKit.tap(list.getChildAt(flat - list.getFirstVisiblePosition()));
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Activity form = BookTestSupport.start(activity, ShippingAddressActivity.class);
        // a new address typed and saved: the stand-in ships the order there, and the change is confirmed for the order
        CheckoutTestKit.typeAddressAndSave(form, "Alabama - AL");
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        SelfServiceOrderConfirmActivity changed = BookTestSupport.start(activity, SelfServiceOrderConfirmActivity.class);
        assertEquals("Order #" + orderId, ((TextView) changed.findViewById(R.id.lblOrderID)).getText().toString());
        assertEquals(1, stub.server.calls("selfservice.change_order_address"));
    }

    /** From the start: the drawer's Contact us, Change my order and this option, once the account's orders are listed. */
    private static WDMyProjectsPurchasedActivity changeMyOrder(int option) {
        StartActivity home = BookTestSupport.launch();
        // (the page takes a finger once the drawer has slid away and come to rest)
        int[] drawerState = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawerState[0] = state;
            }
        });
        PagesTestServer.tapDrawerRow(home, R.id.menu_contactus_layout);
        BaseDrawerMenuScrollView drawer = home.findViewById(R.id.drawer_menu);
        assertTrue(DealsTestKit.drawUntil(drawer, () -> drawerState[0] == DrawerLayout.STATE_IDLE && drawer.getCurFragment() instanceof FeedbackQuestionTempFragment
                && drawer.getCurFragment().getView() != null && drawer.getCurFragment().getView().isShown()));
        DealsTestKit.tap(drawer.getCurFragment().getView().findViewWithTag(R.string.CONTACT_US_CHANGE_ORDER));
        FeedbackQuestionTempActivity change = BookTestSupport.start(home, FeedbackQuestionTempActivity.class);
        DealsTestKit.tap(change.findViewById(R.id.contactUsQuestionContainer).findViewWithTag(change.getString(option)));
        WDMyProjectsPurchasedActivity activity = BookTestSupport.start(change, WDMyProjectsPurchasedActivity.class);
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        assertTrue(PagesTestServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getChildAt(0) != null && list.getChildAt(0).isShown()));
        return activity;
    }

    /** Colours alike within what the thumbnails' 16-bit pixels keep (an unknown photo is like none). */
    private static boolean sameColour(Integer expected, int shown) {
        return expected != null && Math.abs(Color.red(expected) - Color.red(shown)) <= 12
                && Math.abs(Color.green(expected) - Color.green(shown)) <= 12 && Math.abs(Color.blue(expected) - Color.blue(shown)) <= 12;
    }

    /** The photo slots on the screen's pages that hold a photo, whole on the screen. */
    private static void filledSlots(View view, List<ImageTouchView> found) {
        Rect shown = new Rect();
        if (view instanceof ImageTouchView && ((ImageTouchView) view).getPhoto() != null && view.isShown()
                && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()) {
            found.add((ImageTouchView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                filledSlots(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
