package com.zalrolix.wrenda.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.CardClient;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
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

/**
 * The offer after a paid order, declined in the running app (native graphics, from the launcher's
 * StartActivity): a softcover book designed, checked out and paid by a card the gateway approves,
 * the hardcover offered, "No, thanks" tapped, and the order confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OfferDeclinedFromStartTest {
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
        CardClient.setApprovesForTest(false);
        support.stop();
    }

    @Test
    public void declinedOfferLeadsToTheOrdersConfirmation() {
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.checkoutToSizes(
                BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1), support.server);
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
        BookTestSupport.click(cart.findViewById(R.id.btnContinue));
        CheckoutTestKit.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        PaymentActivity pay = BookTestSupport.start(cart, PaymentActivity.class);
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        CheckoutTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String orderId = shadowOf(pay).peekNextStartedActivity().getStringExtra("INTENT_PARAM_ORDER_ID");
        WDSmallHardUpsellActivity offer = BookTestSupport.start(pay, WDSmallHardUpsellActivity.class);

        TextView noThanks = offer.findViewById(R.id.txt_nothanks);
        assertEquals("No, thanks", noThanks.getText().toString());
        BookTestSupport.click(noThanks);
        CheckoutTestKit.waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = BookTestSupport.start(offer, OrderConfirmActivity.class);
        TextView shownId = confirm.findViewById(R.id.lblOrderID);
        assertEquals("Order #" + orderId, shownId.getText().toString());
        assertTrue(shownId.isShown());
        assertEquals(1, support.server.calls("prints.no_upsell"));
    }
}
