package com.zalrolix.wrenda.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.CartManager;
import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.GooglePayClient;
import com.google.android.material.tabs.TabLayout;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.pay.trustly.TrustlyPayActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.BaseOrder;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.EditGiftMessageActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivityTest;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDPurchasedBookDetailActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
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

import java.util.Arrays;

import stubserver.StubServer;

/**
 * The offer after a paid order, declined in the running app (native graphics, from the launcher's
 * StartActivity): a softcover book designed, checked out, Trustly's page cancelled by the payer and
 * left by Back (nothing placed), then paid by a card the gateway approves,
 * the hardcover offered (its buttons at the screen's foot, below the book's photos), "No, thanks" tapped, and the order confirmed (the cart and the confirmation
 * name the shipping method by its caption); then, from home, the drawer's My books, its Purchased tab
 * (the book's row with its pages and the day it arrives by), the order's book and its detail's "Add
 * gift message": the recipient, message and sender typed and saved, the stand-in keeps them with the
 * order, and the form reopened from the order's book shows all three; Back to the detail, its "Change
 * shipping address": a new address typed and saved, and the change confirmed for the order with its
 * totals beside their captions; Done, and the order's summary, from its book's detail, names the
 * card it was paid with. Paid instead by Google Pay
 * (its button found by its words), the offer declined, the confirmation's "Send a copy" sends the
 * order's book again to a new address: the basket holds the copy. The offer taken instead opens the
 * upsell's cart, its figures beside their captions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OfferDeclinedFromStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    /** The designed book's pages, as payment() leaves it. */
    private int pages;

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // a new user's app: no basket nor addresses left by an earlier test in this process
        CheckoutTestKit.emptyCart();
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        GooglePayClient.setApprovesForTest(false);
        support.stop();
    }

    @Test
    public void declinedOfferLeadsToTheConfirmationAndTheOrderTakesAGiftMessage() {
        PaymentActivity pay = payment();
        // Trustly first: the payer cancels on its page (the stand-in's default); once the page has
        // loaded its "Connecting" dialog is gone, the device's Back leaves it, and nothing is placed
        DealsTestKit.tap(DealsTestKit.shownText(pay, "Trustly"));
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).peekNextStartedActivity();
        TrustlyPayActivity trustly = BookTestSupport.start(pay, TrustlyPayActivity.class);
        Dialog connecting = ShadowDialog.getLatestDialog();
        CheckoutTestKit.waitFor(() -> !connecting.isShowing());
        View window = trustly.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(trustly.isFinishing());
        shadowOf(pay).receiveResult(page, shadowOf(trustly).getResultCode(), shadowOf(trustly).getResultIntent());
        CheckoutTestKit.idle(300);
        assertEquals(0, support.server.calls("prints.trustly_return"));
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());
        // paid by card instead
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String orderId = shadowOf(pay).peekNextStartedActivity().getStringExtra("INTENT_PARAM_ORDER_ID");
        WDSmallHardUpsellActivity offer = BookTestSupport.start(pay, WDSmallHardUpsellActivity.class);

        // the offer's buttons at the screen's foot, below the book's photos
        View controls = offer.findViewById(R.id.layout_ctrls);
        View screen = offer.findViewById(android.R.id.content);
        assertEquals(top(screen) + screen.getHeight(), top(controls) + controls.getHeight());
        int photos = 0;
        for (int id : new int[] {R.id.image_view_1, R.id.image_view_2, R.id.image_view_3, R.id.image_view_4, R.id.image_view_5}) {
            View photo = offer.findViewById(id);
            if (photo.isShown() && photo.getHeight() > 0) {
                assertTrue(top(photo) + photo.getHeight() <= top(controls));
                photos++;
            }
        }
        assertTrue(photos > 0);
        TextView noThanks = offer.findViewById(R.id.txt_nothanks);
        assertEquals("No, thanks", noThanks.getText().toString());
        DealsTestKit.tap(noThanks);
        CheckoutTestKit.waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = BookTestSupport.start(offer, OrderConfirmActivity.class);
        TextView shownId = confirm.findViewById(R.id.lblOrderID);
        assertEquals("Order #" + orderId, shownId.getText().toString());
        assertTrue(shownId.isShown());
        assertEquals(1, support.server.calls("prints.no_upsell"));
        BookTestSupport.screenshot(confirm.getWindow().getDecorView(), "book-order-confirm");
        // the totals each read beside their captions
        WDMyProjectsActivityTest.assertBeside(confirm.findViewById(R.id.key_subtotal), "Subtotal", confirm.findViewById(R.id.orderconfirm_lblSubtotal));
        WDMyProjectsActivityTest.assertBeside(confirm.findViewById(R.id.orderconfirm_shipping_title), "Standard:", confirm.findViewById(R.id.orderconfirm_lblShipping));
        WDMyProjectsActivityTest.assertBeside(confirm.findViewById(R.id.orderconfirm_grandtotal_title), "Total", confirm.findViewById(R.id.orderconfirm_lblGrandtotal));

        // Done, home, the drawer's My books, Purchased: the order's book opens its detail, which offers a gift message
        DealsTestKit.tap(DealsTestKit.shownText(confirm, "Done"));
        BookTestSupport.idle();
        WDMyProjectsActivity projects = myOrders(BookTestSupport.start(confirm, StartActivity.class));
        ExpandableListView orders = projects.findViewById(R.id.purchased_list);
        int flat = orders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        CheckoutTestKit.waitFor(() -> orders.getChildAt(flat - orders.getFirstVisiblePosition()) != null);
        View book = orders.getChildAt(flat - orders.getFirstVisiblePosition());
        // the book's row: its pages as the order's cart holds them, and the day it arrives by
        TextView pageCount = book.findViewById(R.id.purchased_info_page_count);
        TextView arrives = book.findViewById(R.id.purchased_info_arrive_date);
        assertEquals(pages + " Pages", pageCount.getText().toString());
        assertTrue(arrives.getText().toString(), arrives.getText().toString().matches("Arrives by [A-Z][a-z]+ [0-9]{1,2}, [0-9]{4}"));
        for (TextView line : new TextView[]{pageCount, arrives, book.findViewById(R.id.purchased_info_gene), book.findViewById(R.id.purchased_info_shipping_date)}) {
            assertTrue(line.isShown() && line.getWidth() > 0 && line.getHeight() > 0);
        }
        assertTrue("the row's lines lie one under another", pageCount.getTop() >= book.findViewById(R.id.purchased_info_gene).getBottom()
                && arrives.getTop() >= book.findViewById(R.id.purchased_info_shipping_date).getBottom());
        assertTrue(book.isShown() && book.getHeight() > 0);
        DealsTestKit.tap(book);
        // the list takes the tap once the row has shown itself pressed
        CheckoutTestKit.waitFor(() -> shadowOf(projects).peekNextStartedActivity() != null);
        WDPurchasedBookDetailActivity detail = BookTestSupport.start(projects, WDPurchasedBookDetailActivity.class);
        DealsTestKit.tap(orderButton(detail, R.string.TXT_ADD_GIFT_MESSAGE_BNT));
        EditGiftMessageActivity edit = BookTestSupport.start(detail, EditGiftMessageActivity.class);
        type(edit.findViewById(R.id.et_name), "Grandma");
        type(edit.findViewById(R.id.et_message), "Happy birthday!");
        type(edit.findViewById(R.id.et_sender), "Ann");
        DealsTestKit.tap(edit.findViewById(R.id.bnt_save));
        CheckoutTestKit.waitFor(() -> support.server.calls("selfservice.add_gift_message") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your gift message was added to order " + orderId + ".",
                ((TextView) added.findViewById(android.R.id.message)).getText().toString());
        // OK leads home; the order, as the stand-in now lists it under Purchased, carries the message
        BookTestSupport.click(added.getButton(DialogInterface.BUTTON_POSITIVE));
        WDMyProjectsActivity again = myOrders(BookTestSupport.start(edit, StartActivity.class));
        ExpandableListView listed = again.findViewById(R.id.purchased_list);
        BaseOrder order = (BaseOrder) listed.getExpandableListAdapter().getGroup(0);
        assertEquals(orderId, order.getId());
        assertEquals("Happy birthday!", order.getGift_message());
        // the form reopened from the order's book shows the recipient, the message and the sender typed
        CheckoutTestKit.waitFor(() -> listed.getChildAt(flat - listed.getFirstVisiblePosition()) != null);
        DealsTestKit.tap(listed.getChildAt(flat - listed.getFirstVisiblePosition()));
        CheckoutTestKit.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        WDPurchasedBookDetailActivity reopened = BookTestSupport.start(again, WDPurchasedBookDetailActivity.class);
        DealsTestKit.tap(orderButton(reopened, R.string.TXT_ADD_GIFT_MESSAGE_BNT));
        EditGiftMessageActivity form = BookTestSupport.start(reopened, EditGiftMessageActivity.class);
        assertEquals("Grandma", ((TextView) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("Happy birthday!", ((TextView) form.findViewById(R.id.et_message)).getText().toString());
        assertEquals("Ann", ((TextView) form.findViewById(R.id.et_sender)).getText().toString());
        // Back to the detail, its "Change shipping address": the new address form, typed and saved,
        // and the change confirmed for the order, its totals beside their captions
        View formWindow = form.getWindow().getDecorView();
        formWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        formWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(form.isFinishing());
        DealsTestKit.tap(orderButton(reopened, R.string.CONTACT_US_CHANGE_ADDRESS));
        Activity addresses = BookTestSupport.start(reopened, ShippingAddressActivity.class);
        CheckoutTestKit.typeAddressAndSave(addresses, "Alabama - AL");
        CheckoutTestKit.waitFor(() -> shadowOf(reopened).peekNextStartedActivity() != null);
        SelfServiceOrderConfirmActivity changed = BookTestSupport.start(reopened, SelfServiceOrderConfirmActivity.class);
        assertEquals("Order #" + orderId, ((TextView) changed.findViewById(R.id.lblOrderID)).getText().toString());
        BookTestSupport.screenshot(changed.getWindow().getDecorView(), "selfservice-address-confirm");
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(changed, "Subtotal"), "Subtotal", changed.findViewById(R.id.orderconfirm_lblSubtotal));
        WDMyProjectsActivityTest.assertBeside(changed.findViewById(R.id.orderconfirm_shipping_title), "Standard:", changed.findViewById(R.id.orderconfirm_lblShipping));
        WDMyProjectsActivityTest.assertBeside(changed.findViewById(R.id.orderconfirm_grandtotal_title), "Total", changed.findViewById(R.id.orderconfirm_lblGrandtotal));
        // Done, My books again: the order's book, its detail's order summary names the card the order was paid with
        DealsTestKit.tap(DealsTestKit.shownText(changed, "Done"));
        BookTestSupport.idle();
        WDMyProjectsActivity last = myOrders(BookTestSupport.start(changed, StartActivity.class));
        ExpandableListView lastList = last.findViewById(R.id.purchased_list);
        CheckoutTestKit.waitFor(() -> lastList.getChildAt(flat - lastList.getFirstVisiblePosition()) != null);
        DealsTestKit.tap(lastList.getChildAt(flat - lastList.getFirstVisiblePosition()));
        CheckoutTestKit.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        WDPurchasedBookDetailActivity lastDetail = BookTestSupport.start(last, WDPurchasedBookDetailActivity.class);
        DealsTestKit.tap(lastDetail.findViewById(R.id.order_detail));
        OrderSummaryActivity summary = BookTestSupport.start(lastDetail, OrderSummaryActivity.class);
        CheckoutTestKit.waitFor(() -> DealsTestKit.shownText(summary, "Credit card*-1111") != null);
    }

    @Test
    public void googlePayPaysAndTheConfirmationSendsACopyToAnotherAddress() {
        // the device's Google Pay ready, and its sheet approving, only by this test's word
        GooglePayClient.setApprovesForTest(true);
        PaymentActivity pay = payment();
        CheckoutTestKit.waitFor(() -> DealsTestKit.shownText(pay, "Google Pay") != null);
        DealsTestKit.tap(DealsTestKit.shownText(pay, "Google Pay"));
        // Google's sheet opens for a result; the payer approves in it
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // the stand-in's one checkout, paid by Google Pay's nonce
        assertEquals(1, support.server.calls("prints.checkout"));
        StubServer.Req checkout = Arrays.stream(support.server.requests.toArray(new StubServer.Req[0])).filter(r -> "prints.checkout".equals(r.method)).findFirst().get();
        assertEquals("GPAY", checkout.get("nonceOption"));
        assertFalse(checkout.get("payment_nonce").isEmpty());
        String orderId = shadowOf(pay).peekNextStartedActivity().getStringExtra("INTENT_PARAM_ORDER_ID");
        WDSmallHardUpsellActivity offer = BookTestSupport.start(pay, WDSmallHardUpsellActivity.class);
        DealsTestKit.tap(offer.findViewById(R.id.txt_nothanks));
        CheckoutTestKit.waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = BookTestSupport.start(offer, OrderConfirmActivity.class);

        // "Send a copy" by finger, Yes: the addresses the account keeps, and the copy sent to another
        // one, typed as new; the basket holds the copy of the order's book, its photos already up
        TextView sendCopy = confirm.findViewById(R.id.order_confirme_command_sendcopy);
        assertTrue("Send a copy".equalsIgnoreCase(sendCopy.getText().toString()));
        DealsTestKit.tap(sendCopy);
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity addresses = BookTestSupport.start(confirm, ShippingAddressActivity.class);
        DealsTestKit.tap(DealsTestKit.shownText(addresses, "Add a new address"));
        CheckoutTestKit.typeAddressAndSave(addresses, "Alabama - AL");
        CheckoutTestKit.waitFor(() -> shadowOf(addresses).peekNextStartedActivity() != null);
        WDShoppingBasketActivity basket = BookTestSupport.start(addresses, WDShoppingBasketActivity.class);
        // (the basket lists the book once the stand-in has priced the cart)
        CheckoutTestKit.waitFor(() -> DealsTestKit.shownText(basket, "5x7 Softcover Book") != null);
        assertEquals("AL", CartManager.getInstance().getAddressObj().state);
        assertEquals(orderId, WDPhotoBookManager.getInstance().getPhotoBook(PBCart.getInstance().getBookItemList().get(0).getBookId()).getReorderId());
    }

    @Test
    public void takenOfferOpensTheUpsellCartWithItsFiguresBesideTheirCaptions() {
        PaymentActivity pay = payment();
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WDSmallHardUpsellActivity offer = BookTestSupport.start(pay, WDSmallHardUpsellActivity.class);
        DealsTestKit.tap(offer.findViewById(R.id.button_personalize));
        CheckoutTestKit.waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        UpsellShoppingCartActivity cart = BookTestSupport.start(offer, UpsellShoppingCartActivity.class);
        CheckoutTestKit.waitFor(() -> ((TextView) cart.findViewById(R.id.lblGrandtotal)).length() > 0);
        BookTestSupport.screenshot(cart.getWindow().getDecorView(), "upsell-cart");
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(cart, "Subtotal"), "Subtotal", cart.findViewById(R.id.lblSubtotal));
        WDMyProjectsActivityTest.assertBeside(cart.findViewById(R.id.lblshippinghandle), "Shipping", cart.findViewById(R.id.lblShipping));
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(cart, "Tax"), "Tax", cart.findViewById(R.id.lblTax));
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(cart, "Total"), "Total", cart.findViewById(R.id.lblGrandtotal));
    }

    /**
     * From the launcher: a softcover book of two photos designed, its first size, the basket (the
     * address typed), checked out with an empty cover, and the cart (the shipping method by its
     * caption, the figures beside theirs) continued to the payment screen.
     */
    private PaymentActivity payment() {
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.checkoutToSizes(
                BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1), support.server);
        pages = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
        WDShoppingBasketActivity basket = BookTestSupport.sizeToBasket(sizes, ((LinearLayout) sizes.findViewById(R.id.book_size_layout)).getChildAt(0));
        // the basket's buttons, below the book: the user scrolls down to them
        RecyclerView rows = basket.findViewById(R.id.recyclerview);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        BookTestSupport.idle();
        CheckoutTestKit.waitFor(() -> basket.findViewById(R.id.btn_checkout) != null && basket.findViewById(R.id.btn_checkout).isEnabled());
        BookTestSupport.click(basket.findViewById(R.id.btn_checkout));
        // (the cover has no photo: checked out anyway)
        BookTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShoppingCartActivity cart = BookTestSupport.start(basket, ShoppingCartActivity.class);
        CheckoutTestKit.waitFor(() -> cart.findViewById(R.id.btnContinue).isEnabled());
        // the shipping method by its caption, as the server names it
        TextView shipping = cart.findViewById(R.id.lblshippinghandle);
        assertTrue(shipping.isShown());
        assertEquals("Standard:", shipping.getText().toString());
        // the cart's figures each beside their captions
        BookTestSupport.screenshot(cart.getWindow().getDecorView(), "book-cart");
        WDMyProjectsActivityTest.assertBeside(cart.findViewById(R.id.tipSubtotal), "Subtotal", cart.findViewById(R.id.lblSubtotal));
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(cart, "Tax"), "Tax", cart.findViewById(R.id.lblTax));
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(cart, "Total"), "Total", cart.findViewById(R.id.lblGrandtotal));
        BookTestSupport.click(cart.findViewById(R.id.btnContinue));
        CheckoutTestKit.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return BookTestSupport.start(cart, PaymentActivity.class);
    }

    /** The detail's order button with these words ("Add gift message", "Change shipping address"). */
    private static View orderButton(WDPurchasedBookDetailActivity detail, int text) {
        ViewGroup buttons = detail.findViewById(R.id.container_address_btns);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (detail.getString(text).equalsIgnoreCase(((TextView) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + detail.getString(text));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The field tapped through the window, then the words typed into it once it has the focus. */
    private static void type(EditText field, String words) {
        DealsTestKit.tap(field);
        assertTrue(field.isFocused());
        field.setText(words);
    }

    /**
     * The home page's drawer, its My books row (its My orders row shows only once the account
     * knows of an order or a book is kept), and the Purchased tab, once the account's orders are listed.
     */
    private static WDMyProjectsActivity myOrders(StartActivity home) {
        CheckoutTestKit.waitFor(() -> home.findViewById(R.id.welcome_drawer_button).isShown());
        PagesTestServer.tapDrawerRow(home, R.id.menu_mybooks_layout);
        WDMyProjectsActivity projects = BookTestSupport.start(home, WDMyProjectsActivity.class);
        TabLayout tabs = projects.findViewById(R.id.tabs);
        CheckoutTestKit.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(projects.getString(R.string.TXT_PURCHASED), tabs.getTabAt(1).getText().toString());
        BookTestSupport.click(tabs.getTabAt(1).view);
        CheckoutTestKit.waitFor(() -> {
            ExpandableListView list = projects.findViewById(R.id.purchased_list);
            return list != null && list.isShown() && list.getExpandableListAdapter() != null
                    && list.getExpandableListAdapter().getGroupCount() > 0;
        });
        // the tab's page slides in frame by frame, as the screen draws it
        ExpandableListView list = projects.findViewById(R.id.purchased_list);
        assertTrue(CalendarScreens.drawUntil(projects, () -> {
            int[] at = new int[2];
            list.getLocationInWindow(at);
            return at[0] == 0;
        }));
        return projects;
    }
}
