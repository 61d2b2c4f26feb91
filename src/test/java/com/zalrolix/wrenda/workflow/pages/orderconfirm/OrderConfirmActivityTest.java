package com.zalrolix.wrenda.workflow.pages.orderconfirm;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The checkout of a signed-in user's 5x7 hardcover book from the upload screen the basket opens:
 * the photos to the server, the cart, the payment by card (declined by the Braintree stand-in
 * unless the test approves) and the confirmation of the order the server placed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    private StubServer server;
    private Path dir;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        dir = Files.createTempDirectory("confirm");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The layout templates the start fetches from the server, which the book's pages take.
        WDLayoutTemplateManager.getInstance().updateFromServer();
        waitFor(() -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()));
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 20);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        // The preferences the app asks the server for at start, with the payment methods.
        DeveloperPreferences.update(null);
        waitFor(() -> DeveloperPreferences.getPaymentMethods() != null);
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    /** The activity the screen started next, waited for. */
    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aDeclinedCardPlacesNothingAndAnApprovedOneShowsTheOrderNumber() throws Exception {
        // The basket's step to the cart while the book's photos are still to upload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBYUploadingProgressActivity.class);
        FBYUploadingProgressActivity upload = Robolectric.buildActivity(FBYUploadingProgressActivity.class, intent).setup().get();
        // The photos go up one by one: a longer wait, still bounded (a minute).
        for (int i = 0; i < 3 && shadowOf(upload).peekNextStartedActivity() == null; i++) {
            TestServerSetting.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        }
        Intent toCart = next(upload);
        assertEquals(ShoppingCartActivity.class.getName(), toCart.getComponent().getClassName());
        assertTrue(server.calls("prints.upload.local") > 0);

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
        waitFor(() -> "$14.98".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        cart.findViewById(R.id.btnContinue).performClick();
        Intent toPay = next(cart);
        assertEquals(PaymentActivity.class.getName(), toPay.getComponent().getClassName());

        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
        CheckoutTestKit.payByCard(pay);
        waitFor(() -> PagesTestServer.latestToast() != null);
        idle(300);
        // Unpaid: the card declined, no order placed, still on the payment screen.
        assertTrue(PagesTestServer.latestToast().contains("declined"));
        assertEquals(0, server.calls("prints.checkout"));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        CardClient.setApprovesForTest(true);
        pay.findViewById(R.id.btnCreditCardPay).performClick();
        Intent toConfirm = next(pay);
        assertEquals(OrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, toConfirm).setup().get();
        idle(300);
        // The stand-in numbers its orders from 10000001 and keeps the placed order's cart.
        assertEquals("Order #10000001", ((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString());
        assertTrue(Files.exists(dir.resolve("server").resolve("orders").resolve("10000001").resolve("cart.json")));
    }
}
