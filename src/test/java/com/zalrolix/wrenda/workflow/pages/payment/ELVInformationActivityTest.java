/*
 * Tests the direct debit form against a StubServer kept in a temp folder. The cart holds one small
 * hardcover book, with a shipping address and a signed-in user. open() builds the form as the
 * payment screen starts it, and fill() types the six bank fields. With matching account numbers,
 * pay sends the details to prints.checkout; the server declines, and the form stays open with pay
 * enabled. With differing numbers, a toast refuses them and no checkout request is made.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * The direct debit (ELV) form that the payment screen opens in Germany: the bank details are sent
 * to the server's checkout, which declines them (no payment is made by the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ELVInformationActivityTest {

    private StubServer server;
    private Path dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("elv");
        server = StubServer.start(0, dir.resolve("server"));
        // The app is pointed at this server before the cart and sign-in steps talk to it.
        CheckoutTestKit.useServer(server.url());
        // Empties any cart left by an earlier test, so only this book is checked out.
        CheckoutTestKit.emptyCart();
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 20);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
    }

    @After
    public void tearDown() {
        // Restored to false after every test, so this setting does not carry into the next one.
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    /** The Intent of PaymentActivity.startELVInformationActivity. */
    private static ELVInformationActivity open() {
        CartSummary summary = new CartSummary();
        // The amount the form is opened with; the cart's own total is not read here.
        summary.grandtotal = 29.99f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ELVInformationActivity.class);
        intent.putExtra("OrderSummary", summary);
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_PRODUCT, ProductCheckoutManager.PRODUCT.NORMAL_CART);
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_CHECKOUT_WAY, ProductCheckoutManager.CHECKOUT.NORMAL);
        // The cast picks the String overload of putExtra, so the order id extra is present but
        // null.
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_ORDER_ID, (String) null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return Robolectric.buildActivity(ELVInformationActivity.class, intent).setup().get();
    }

    /**
     * The account number and its repeat are passed separately, so a test can make them differ; the
     * other fields are fixed.
     */
    private static void fill(ELVInformationActivity activity, String number, String repeated) {
        ((EditText) activity.findViewById(R.id.elv_account_holder_name)).setText("Anna Lehmann");
        ((EditText) activity.findViewById(R.id.elv_bank_account_number)).setText(number);
        ((EditText) activity.findViewById(R.id.elv_bank_account_number2)).setText(repeated);
        ((EditText) activity.findViewById(R.id.elv_bank_name)).setText("Stadtsparkasse");
        ((EditText) activity.findViewById(R.id.elv_bank_location_id)).setText("37050198");
        ((EditText) activity.findViewById(R.id.elv_bank_location)).setText("Koeln");
    }

    @Test
    public void theBankDetailsGoToTheCheckoutAndTheDeclineStaysOnTheForm() {
        ELVInformationActivity activity = open();
        fill(activity, "1234567890", "1234567890");
        activity.findViewById(R.id.btnCreditCardPay).performClick();
        // The progress dialog shown during checkout is also the latest dialog, so the wait
        // excludes it. It ends only once a message dialog follows the server's answer.
        waitFor(() -> server.calls("prints.checkout") > 0 && ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        StubServer.Req checkout = null;
        // The request list is read under a lock on itself, and the loop keeps the last checkout
        // request it finds.
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if ("prints.checkout".equals(r.method)) {
                    checkout = r;
                }
            }
        }
        // The form's fields reach the checkout under these names: the payment option is elv, and
        // the account number is sent as cc_num.
        assertEquals("elv", checkout.get("rdoPaymentOption"));
        assertEquals("1234567890", checkout.get("cc_num"));
        assertEquals("37050198", checkout.get("elv_bankLocationId"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server's decline appears as the dialog's message, and the form stays usable for
        // another try.
        assertEquals("The payment was declined.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btnCreditCardPay).isEnabled());
    }

    @Test
    public void aRepeatedAccountNumberThatDiffersIsRefusedBeforeAnythingIsSent() {
        ELVInformationActivity activity = open();
        // The repeat has the last two digits swapped, so the two numbers differ.
        fill(activity, "1234567890", "1234567809");
        activity.findViewById(R.id.btnCreditCardPay).performClick();
        // Nothing is sent in this case, so there is no request to wait on; a short idle lets the
        // toast show.
        CheckoutTestKit.idle(300);

        assertEquals(activity.getString(R.string.DLG_TEXT_Bank_Account_Number_NOT_MATCH), PagesTestServer.latestToast());
        assertEquals(0, server.calls("prints.checkout"));
        assertTrue(activity.findViewById(R.id.btnCreditCardPay).isEnabled());
    }
}
