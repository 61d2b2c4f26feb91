/*
 * Tests the payment screen for a cart of one small hardcover book and a signed-in user, against a
 * StubServer whose preferences decide which payment buttons show. The card, PayPal, iDEAL and
 * Trustly paths each run once without approval, where no order is placed. They then run once
 * approved through the client's setApprovesForTest switch, where the checkout carries the method's
 * nonceOption and a nonce and the order confirmation starts. Helpers build the screen's Intent,
 * find the last request of a method and apply another country's preferences. tearDown turns every
 * approval switch back off.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.LocalPaymentClient;
import com.braintreepayments.api.PayPalClient;
import com.trustlyAndroidLibrary.TrustlyWebView;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.pay.trustly.TrustlyPayActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import stubserver.StubServer;

/**
 * The payment screen as the cart opens it for a 5x7 hardcover book, with the methods the server's
 * preferences offer the app's country: the card, PayPal, Google Pay and a local payment (iDEAL)
 * through the payment library's Braintree strategies, and Trustly's page, whose stand-ins decline unless the
 * test approves.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private StubServer server;
    private Path dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("payment");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        // Empties any cart left by an earlier test, so the cart holds only this test's book.
        CheckoutTestKit.emptyCart();
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 20);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        // The preferences the app asks the server for, with the payment methods of its country.
        CheckoutTestKit.fetchPreferences();
    }

    @After
    public void tearDown() {
        // The approval switches are set through static calls, so each one is turned off here;
        // otherwise one test's approval would reach the next.
        CardClient.setApprovesForTest(false);
        PayPalClient.setApprovesForTest(false);
        LocalPaymentClient.setApprovesForTest(false);
        TrustlyWebView.setApprovesForTest(false);
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    /** The Intent of the cart's continue (ShoppingCartFragment.doContinueOperation). */
    private static ActivityController<PaymentActivity> open() {
        CartSummary summary = new CartSummary();
        summary.grandtotal = 29.99f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("OrderSummary", summary);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Returns the controller rather than the activity, so tests can pause, recreate or deliver
        // a new Intent to the same screen.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    private static void enterCard(PaymentActivity activity) {
        activity.detailBinding.edtCreditCartNumber.setText("4111 1111 1111 1111");
        activity.detailBinding.paymentCvvEdt.setText("123");
        // What the expiry picker's dialog hands back when the user picks December 2030.
        activity.detailBinding.paymentBtnShowDatePicker.yearMonthUpdate(2030, 12);
    }

    /** The last request of this method the stand-in received. */
    private StubServer.Req last(String method) {
        // Stays null when the server received no request of this method. Otherwise the loop keeps
        // overwriting it, so the latest match wins.
        StubServer.Req found = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if (method.equals(r.method)) {
                    found = r;
                }
            }
        }
        return found;
    }

    /**
     * The preferences the server gives another country's store (this build offers only the US),
     * applied as the app applies the ones it fetches.
     */
    private void storeOf(String languageTag) throws Exception {
        // The language tag selects which country's preferences the server answers with.
        try (InputStream in = new URL(server.url() + "/api/site.get_preferences?_language=" + languageTag).openStream()) {
            DeveloperPreferences.onUpdateSuccess(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), null, true);
        }
    }

    @Test
    public void aDeclinedCardStaysOnTheScreenWithTheError() {
        PaymentActivity activity = open().get();
        enterCard(activity);
        activity.detailBinding.btnCreditCardPay.performClick();
        waitFor(() -> PagesTestServer.latestToast() != null);

        assertTrue(PagesTestServer.latestToast().contains("declined"));
        // The card path first fetches a Braintree token from the server; the decline comes after
        // that and before any checkout.
        assertTrue(server.calls("prints.get_bt_token") > 0);
        assertEquals(0, server.calls("prints.checkout"));
        assertFalse(activity.isFinishing());
        // After a decline the pay button is enabled again, so the user can retry.
        assertTrue(activity.detailBinding.btnCreditCardPay.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anApprovedCardIsCheckedOutWithItsNonceAndTheConfirmationOpens() {
        // Approval is switched on before the screen opens, so the card client approves on the
        // first try.
        CardClient.setApprovesForTest(true);
        PaymentActivity activity = open().get();
        DealsTestKit.type(activity.detailBinding.edtCreditCartNumber, "4111 1111 1111 1111");
        DealsTestKit.type(activity.detailBinding.paymentCvvEdt, "123");
        // The expiry picker opens at this month; a tap on the lower part of each wheel turns it on
        // by one: next year, the month after this one.
        DealsTestKit.tap(activity.detailBinding.paymentBtnShowDatePicker);
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("YearMonthPickerDialog")).getDialog();
        NumberPicker month = picker.findViewById(R.id.month_datepicker);
        NumberPicker year = picker.findViewById(R.id.year_datepicker);
        // The month wheel is laid out left of the year wheel with a real width, so the taps below
        // land on the intended wheel.
        assertTrue(month.getRight() <= year.getLeft() && month.getWidth() > 0);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the shown month is MONTH+1 and the next one is MONTH+2.
        // In December (MONTH 11) the result wraps to 1. In March (MONTH 2) it gives 4.
        int nextMonth = now.get(Calendar.MONTH) + 1 == 12 ? 1 : now.get(Calendar.MONTH) + 2;
        DealsTestKit.tapAt(year, year.getWidth() / 2f, year.getHeight() * 0.9f);
        DealsTestKit.tapAt(month, month.getWidth() / 2f, month.getHeight() * 0.9f);
        // Redraws until the wheels settle on the next month and next year, since a tap only starts
        // the wheel turning.
        DealsTestKit.drawUntil(month, () -> month.getValue() == nextMonth && year.getValue() == now.get(Calendar.YEAR) + 1);
        DealsTestKit.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        DealsTestKit.tap(activity.detailBinding.btnCreditCardPay);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The expiry reaches the card client as the month without a leading zero, a slash and the
        // four-digit year, for example 4/ followed by next year.
        assertEquals(nextMonth + "/" + (now.get(Calendar.YEAR) + 1), CardClient.lastExpirationDateForTest());

        StubServer.Req checkout = last("prints.checkout");
        // The card checkout goes out as option bt with nonceOption CC, the card's last four digits
        // and a non-empty nonce.
        assertEquals("bt", checkout.get("rdoPaymentOption"));
        assertEquals("CC", checkout.get("nonceOption"));
        assertEquals("1111", checkout.get("cc_num_last4"));
        assertFalse(checkout.get("payment_nonce").isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theExpiryPickedAfterTheScreenTurnsIsShown() {
        ActivityController<PaymentActivity> controller = open();
        DealsTestKit.tap(controller.get().detailBinding.paymentBtnShowDatePicker);
        // The screen turns while the picker is open: the screen and its picker are made anew.
        PaymentActivity activity = controller.recreate().get();
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("YearMonthPickerDialog")).getDialog();
        DealsTestKit.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        Calendar now = Calendar.getInstance();
        // Confirmed without turning a wheel, the picker gives the current month and year. For
        // example, in March the value is 3 followed by a slash and this year.
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR), activity.detailBinding.paymentBtnShowDatePicker.strExpDate);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void payPalCancelledStaysAndApprovedIsCheckedOutWithItsNonce() {
        ActivityController<PaymentActivity> controller = open();
        PaymentActivity activity = controller.get();
        assertTrue(DealsTestKit.shownTexts(activity.detailBinding.btnPayPayPal).contains("PayPal"));
        DealsTestKit.tap(activity.detailBinding.btnPayPayPal);
        waitFor(() -> PagesTestServer.latestToast() != null);
        // Without approval the PayPal client ends with a toast naming PayPal, and no checkout is
        // sent.
        assertTrue(PagesTestServer.latestToast().contains("PayPal"));
        assertEquals(0, server.calls("prints.checkout"));

        PayPalClient.setApprovesForTest(true);
        DealsTestKit.tap(activity.detailBinding.btnPayPayPal);
        idle(200);
        // The payer approves on PayPal's page; the browser opens the app's braintree return link,
        // which hands it on to the payment screen, back on top.
        controller.pause();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("com.zalrolix.wrenda.braintree://onetouch/v1/success"));
        PaymentBrowserSwitchActivity browserSwitch = Robolectric.buildActivity(PaymentBrowserSwitchActivity.class, back).create().get();
        // The browser switch screen only forwards the link and finishes.
        assertTrue(browserSwitch.isFinishing());
        Intent forwarded = shadowOf(browserSwitch).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded Intent keeps the return link's data, which the payment screen reads to
        // finish the PayPal flow.
        assertEquals(back.getData(), forwarded.getData());
        // The Intent is delivered to the same paused screen, which then resumes, as when it comes
        // back on top.
        controller.newIntent(forwarded).resume();
        waitFor(() -> server.calls("prints.checkout") > 0);
        StubServer.Req checkout = last("prints.checkout");
        assertEquals("OTCH", checkout.get("nonceOption"));
        assertFalse(checkout.get("payment_nonce").isEmpty());
    }

    @Test
    public void iDealDeclinedStaysAndApprovedIsCheckedOutWithItsNonceAfterTheBrowser() throws Exception {
        // The Dutch store, whose preferences list iDEAL.
        storeOf("nl-NL");
        ActivityController<PaymentActivity> controller = open();
        PaymentActivity activity = controller.get();
        // The iDEAL button shows only because the Dutch preferences were applied before the screen
        // opened.
        assertEquals(View.VISIBLE, activity.detailBinding.btnIdeals.getVisibility());
        activity.detailBinding.btnIdeals.performClick();
        waitFor(() -> PagesTestServer.latestToast() != null);
        assertTrue(PagesTestServer.latestToast().contains("declined"));
        assertFalse(activity.isFinishing());
        // A baseline count, so the approved run's pre_checkout can be told apart from the declined
        // run's.
        int opened = server.calls("prints.pre_checkout");

        LocalPaymentClient.setApprovesForTest(true);
        activity.detailBinding.btnIdeals.performClick();
        // Waits for the new pre_checkout and for the dialog shown while it runs to close.
        waitFor(() -> server.calls("prints.pre_checkout") > opened && !ShadowDialog.getLatestDialog().isShowing());
        StubServer.Req preCheckout = last("prints.pre_checkout");
        assertFalse(preCheckout.get("paymentID").isEmpty());
        // The pre_checkout ties the payment to this cart's GUID.
        assertEquals(PBCart.getInstance().getGuid(), preCheckout.get("cartID"));
        idle(200);
        // The order is open: the payer approves in the bank's page and the browser comes back.
        assertEquals(0, server.calls("prints.checkout"));
        controller.pause();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("com.zalrolix.wrenda.braintree://local-payment/success"));
        Intent forwarded = shadowOf(Robolectric.buildActivity(PaymentBrowserSwitchActivity.class, back).create().get()).getNextStartedActivity();
        controller.newIntent(forwarded).resume();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        StubServer.Req checkout = last("prints.checkout");
        // After the browser returns, the checkout carries nonceOption IDEL and the local payment's
        // nonce.
        assertEquals("IDEL", checkout.get("nonceOption"));
        assertFalse(checkout.get("payment_nonce").isEmpty());
        assertEquals(OrderConfirmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMethodsTheServerListsForTheCountryShowAndGooglePayOnlyWhenTheDeviceIsReady() {
        // The stand-in lists the card, PayPal, Google Pay and Trustly for the US; this device has
        // no Google Pay wallet ready.
        int tokens = server.calls("prints.get_bt_token");
        PaymentActivity activity = open().get();
        waitFor(() -> server.calls("prints.get_bt_token") > tokens);
        // After the token arrives, a short idle lets the screen set each button's visibility.
        idle(500);
        assertEquals(View.VISIBLE, activity.detailBinding.btnCreditCardPay.getVisibility());
        assertEquals(View.VISIBLE, activity.detailBinding.btnPayPayPal.getVisibility());
        assertEquals(View.VISIBLE, activity.detailBinding.btnTrustly.getVisibility());
        // Google Pay is listed by the server but stays hidden because the device reports no wallet
        // ready.
        assertEquals(View.GONE, activity.detailBinding.btnGooglePay.getVisibility());
        assertEquals(View.GONE, activity.detailBinding.btnIdeals.getVisibility());
        assertEquals(View.GONE, activity.detailBinding.btnP24.getVisibility());
        assertEquals(View.GONE, activity.detailBinding.btnBancontact.getVisibility());
        // Direct debit is Germany's.
        assertEquals(View.GONE, activity.detailBinding.btnCreditCardPayNew.getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void trustlyOpensItsPageAndOnlyAnApprovedPaymentPlacesTheOrder() throws Exception {
        ActivityController<PaymentActivity> controller = open();
        PaymentActivity activity = controller.get();
        assertTrue(DealsTestKit.shownTexts(activity.detailBinding.btnTrustly).contains("Trustly"));
        DealsTestKit.tap(activity.detailBinding.btnTrustly);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrustlyPayActivity.class.getName(), page.getComponent().getClassName());
        // A checkout with option trustly is sent before the Trustly page opens; placing the order
        // waits for the page's return.
        assertEquals("trustly", last("prints.checkout").get("rdoPaymentOption"));
        // The payer does not approve on Trustly's page: it stays, and leaving it places nothing.
        ActivityController<TrustlyPayActivity> unpaid = Robolectric.buildActivity(TrustlyPayActivity.class, page).setup();
        idle(300);
        assertFalse(unpaid.get().isFinishing());
        unpaid.get().onBackPressed();
        // Robolectric does not pass a finished activity's result back, so the test hands it to the
        // payment screen with receiveResult.
        shadowOf(activity).receiveResult(page, shadowOf(unpaid.get()).getResultCode(), shadowOf(unpaid.get()).getResultIntent());
        idle(300);
        // Leaving the page without approval triggers no trustly_return, so no order is placed and
        // nothing is started.
        assertEquals(0, server.calls("prints.trustly_return"));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // The second time the payer approves: Trustly's page returns to the server, which places
        // the order, and the confirmation opens.
        TrustlyWebView.setApprovesForTest(true);
        DealsTestKit.tap(activity.detailBinding.btnTrustly);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent again = shadowOf(activity).getNextStartedActivity();
        TrustlyPayActivity paid = Robolectric.buildActivity(TrustlyPayActivity.class, again).setup().get();
        // When approved, the page returns to the server and finishes on its own, so the test waits
        // for that.
        waitFor(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // The page's result carries the placed order as JSON text under TRUSTLY_ORDER_INFO.
        JSONObject placed = new JSONObject(shadowOf(paid).getResultIntent().getStringExtra(TrustlyPayActivity.TRUSTLY_ORDER_INFO));
        assertTrue(placed.getBoolean("result"));
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderConfirmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The order id in the page's result matches the one sent to the server's trustly_return.
        assertEquals(placed.getString("orderID"), last("prints.trustly_return").get("orderID"));
        assertFalse(last("prints.trustly_return").get("paymentID").isEmpty());
    }

    @Test
    public void directDebitKeepsAnUpsellProceededAsNewOrder() {
        CartSummary summary = new CartSummary();
        summary.grandtotal = 29.99f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("OrderSummary", summary);
        // An upsell of more books, with the proceed-as-new-order flag set.
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_PRODUCT, ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS);
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_CHECKOUT_WAY, ProductCheckoutManager.CHECKOUT.UPSELL);
        intent.putExtra(BasePaymentActivity.INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER, true);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();

        // what Germany's direct debit entry starts
        activity.startELVInformationActivity();

        Intent next = shadowOf(activity).getNextStartedActivity();
        ELVInformationActivity elv = Robolectric.buildActivity(ELVInformationActivity.class, next).setup().get();
        // The flag passes from the payment screen's extras to the direct debit form.
        assertTrue(elv.isUpsellProceededAsNewOrder);
    }
}
