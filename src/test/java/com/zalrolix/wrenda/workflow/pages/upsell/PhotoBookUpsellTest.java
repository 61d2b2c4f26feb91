package com.zalrolix.wrenda.workflow.pages.upsell;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeContentView;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The offers the server makes after a paid order (its checkout's "post_upsell"), whose products
 * the server's preferences give: the payment screen opens the offer; taking a hardcover offer
 * changes the book in the cart to the offered print before the upsell's own cart, taking more
 * books makes copies of the book for the other sizes, of which the person orders a count per size.
 * The offers' buttons lie at the screen's foot, below the book's photos, and are tapped there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBookUpsellTest {

    private StubServer server;
    private Path dir;
    private WDPhotoBook book;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        dir = Files.createTempDirectory("upsell");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The layout templates the start fetches from the server, which the book's pages take.
        WDLayoutTemplateManager.getInstance().updateFromServer();
        waitFor(() -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()));
        book = CheckoutTestKit.newBook(dir.toFile(), 20);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        // The stand-in's preferences, with the products its offers after a purchase name (hardcover
        // upgrades, more books, a book as a gift).
        CheckoutTestKit.fetchPreferences();
        CardClient.setApprovesForTest(true);
    }

    @After
    public void tearDown() {
        // The offer taken is the app's static state: the next test (same process) starts without it.
        UpsellManager.getInstance().leaveUpsellMode();
        UpsellManager.getInstance().setProduct(null, null);
        UpsellManager.getInstance().clearMoreSizeBooks();
        CardClient.setApprovesForTest(false);
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The cart's continue, then a paid card: the screen the payment screen opens next. */
    private Intent payFor(WDPhotoBook.PrintType type, String total) {
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), type, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        waitFor(() -> total.equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        cart.findViewById(R.id.btnContinue).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(cart)).setup().get();
        CheckoutTestKit.payByCard(pay);
        return next(pay);
    }

    /** The screen the intent opens, once its buttons are laid out. */
    private static Activity open(Class<? extends BaseUpsellPaymentActivity> screen, Intent offer) {
        Activity upsell = Robolectric.buildActivity(screen, offer).setup().get();
        waitFor(() -> upsell.findViewById(R.id.button_personalize).getHeight() > 0);
        return upsell;
    }

    /** Takes the offer on the screen: its button tapped; returns the screen that follows. */
    private static Intent takeOffer(Activity upsell) {
        DealsTestKit.tap(upsell.findViewById(R.id.button_personalize));
        return next(upsell);
    }

    /** Takes the offer on the screen the intent opens; returns the screen that follows. */
    private static Intent takeOffer(Class<? extends BaseUpsellPaymentActivity> screen, Intent offer) {
        return takeOffer(open(screen, offer));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void aSoftcoverOrderIsOfferedTheHardcoverAndTakingItUpgradesTheBook() {
        Intent offer = payFor(WDPhotoBook.PrintType.SmallSoft, "$4.99");
        assertEquals(WDSmallHardUpsellActivity.class.getName(), offer.getComponent().getClassName());

        Intent next = takeOffer(WDSmallHardUpsellActivity.class, offer);
        assertEquals(WDPhotoBook.PrintType.SmallHard, PBCart.getInstance().getBookItem(book.getUUID()).getPrintType());
        assertEquals(UpsellShoppingCartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theUpsellCartPricesTheUpgradedBook() throws Exception {
        Intent toCart = takeOffer(WDSmallHardUpsellActivity.class, payFor(WDPhotoBook.PrintType.SmallSoft, "$4.99"));
        UpsellShoppingCartActivity cart = Robolectric.buildActivity(UpsellShoppingCartActivity.class, toCart).setup().get();
        // The 5x7 hardcover and the shipping.
        waitFor(() -> "$14.98".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        JSONObject priced = CheckoutTestKit.lastCart(server, "prints.checkout_upsell");
        assertEquals(1, priced.getJSONObject("photobooks").getJSONObject(book.getUUID()).getJSONObject("print").getInt("pb_5x7hard_g"));
    }

    @Test
    public void aSmallHardcoverOrderIsOfferedTheLargeOne() {
        Intent offer = payFor(WDPhotoBook.PrintType.SmallHardMatte, "$17.98");
        assertEquals(WDLargeHardUpsellActivity.class.getName(), offer.getComponent().getClassName());

        Intent next = takeOffer(WDLargeHardUpsellActivity.class, offer);
        assertEquals(WDPhotoBook.PrintType.LargeHardMatte, PBCart.getInstance().getBookItem(book.getUUID()).getPrintType());
        assertEquals(UpsellShoppingCartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLargeHardcoverOrderIsOfferedMoreBooksInTheOtherSizes() {
        Intent offer = payFor(WDPhotoBook.PrintType.LargeHard, "$24.98");
        assertEquals(WDPhotoBookPCUActivity.class.getName(), offer.getComponent().getClassName());

        Intent next = takeOffer(WDPhotoBookPCUActivity.class, offer);
        assertEquals(WDAddMoreSizeUpsellAcitivity.class.getName(), next.getComponent().getClassName());
        // Three copies of the ordered book, one for each size the next screen offers.
        assertEquals(3, UpsellManager.getInstance().getMoreSizeBooks().size());
        WDPhotoBook copy = WDPhotoBookManager.getInstance().getPhotoBook(UpsellManager.getInstance().getMoreSizeBooks().get(0));
        assertEquals(book.getAllPhotoItems().size(), copy.getAllPhotoItems().size());
    }

    @Test
    public void aCountPickedForAnotherSizeOrdersThatCopyAndNextOpensTheUpsellBasket() {
        Intent toSizes = takeOffer(WDPhotoBookPCUActivity.class, payFor(WDPhotoBook.PrintType.LargeHard, "$24.98"));
        WDAddMoreSizeUpsellAcitivity sizes = Robolectric.buildActivity(WDAddMoreSizeUpsellAcitivity.class, toSizes).setup().get();
        LinearLayout rows = sizes.findViewById(R.id.content_layout);
        waitFor(() -> rows.getChildCount() > 0);
        BookSizeContentView row = (BookSizeContentView) rows.getChildAt(0);
        row.findViewById(R.id.tvBookCount).performClick();
        idle(100);
        AlertDialog picker = (AlertDialog) ((DialogFragment) sizes.getSupportFragmentManager().findFragmentByTag("SizeAndCountPickerDialog")).getDialog();
        // The person turns the count wheel to 2 and confirms.
        NumberPicker count = picker.findViewById(R.id.month_datepicker);
        shadowOf(count).getOnValueChangeListener().onValueChange(count, 0, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        PBCart.BookItem ordered = UpsellManager.getInstance().getBookItem(UpsellManager.getInstance().getMoreSizeBooks().get(0));
        assertEquals(2, ordered.getQuantity());
        assertEquals(row.getPrintType(), ordered.getPrintType());
        shadowOf(sizes).clickMenuItem(R.string.navigate_next);
        assertEquals(WDShoppingBasketActivity.class.getName(), next(sizes).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aLayflatOrderIsOfferedAsAGiftInANewOrder() {
        String cartId = PBCart.getInstance().getGuid();
        Intent offer = payFor(WDPhotoBook.PrintType.LargeHardFlat, "$34.98");
        assertEquals(WDHolidayGiftingPCUActivity.class.getName(), offer.getComponent().getClassName());

        // its buttons at the screen's foot, below the book's photo
        Activity gift = open(WDHolidayGiftingPCUActivity.class, offer);
        View controls = gift.findViewById(R.id.layout_ctrls);
        View screen = gift.findViewById(android.R.id.content);
        View photo = gift.findViewById(R.id.image_view_1);
        assertEquals(top(screen) + screen.getHeight(), top(controls) + controls.getHeight());
        // (the photo takes its place once the book's cover is loaded)
        assertTrue(DealsTestKit.waitFor(() -> photo.isShown() && photo.getHeight() > 0));
        assertTrue(top(photo) + photo.getHeight() <= top(controls));
        assertEquals("No, thanks", ((TextView) gift.findViewById(R.id.txt_nothanks)).getText().toString());
        Intent next = takeOffer(gift);
        assertEquals(WDAddMoreSizeUpsellAcitivity.class.getName(), next.getComponent().getClassName());
        // Copies of the book to send to a friend, in a cart of their own.
        assertEquals(3, UpsellManager.getInstance().getMoreSizeBooks().size());
        assertTrue(WDPhotoBookManager.getInstance().getPhotoBook(UpsellManager.getInstance().getMoreSizeBooks().get(0)).isSendToFriend());
        assertNotEquals(cartId, PBCart.getInstance().getGuid());
    }

    /** The fields of the last call of this method that placed an order (not a price ask). */
    private StubServer.Req lastPlaced(String method) {
        StubServer.Req found = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if (method.equals(r.method) && !"1".equals(r.get("pretend_post_upsell"))) {
                    found = r;
                }
            }
        }
        return found;
    }

    @Test
    public void upgradeNowPaysTheUpgradeWithTheFirstOrdersSavedPayment() throws Exception {
        Intent toCart = takeOffer(WDSmallHardUpsellActivity.class, payFor(WDPhotoBook.PrintType.SmallSoft, "$4.99"));
        String firstOrder = toCart.getStringExtra("INTENT_PARAM_ORDER_ID");
        String paidWith = lastPlaced("prints.checkout").get("payment_nonce");
        UpsellShoppingCartActivity cart = Robolectric.buildActivity(UpsellShoppingCartActivity.class, toCart).setup().get();
        waitFor(() -> "$14.98".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        TextView upgrade = cart.findViewById(R.id.btnContinue);
        assertEquals("Upgrade Now", upgrade.getText().toString());
        upgrade.performClick();

        assertEquals(OrderConfirmActivity.class.getName(), next(cart).getComponent().getClassName());
        StubServer.Req paid = lastPlaced("prints.checkout_upsell");
        assertEquals(firstOrder, paid.get("orig_order"));
        assertEquals("cc", paid.get("rdoPaymentOption"));
        assertEquals(paidWith, paid.get("server_payment_nonce"));
    }
}
