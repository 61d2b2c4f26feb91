/*
 * Tests local payments through SaBraintreePayHelper with a given token, so no server is involved.
 * Each startPayment call builds a new activity and helper and starts one EUR payment from Belgium.
 * Results build up in the test's lists across calls. A Bancontact amount below 1.00 fails with
 * InvalidAmountException before the gateway is reached. An approved iDEAL payment reports its
 * payment id at start and its nonce only after the browser result is handled.
 */
package com.zalrolix.pay.braintreepayments.localpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.LocalPaymentClient;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.pay.PayTestApp;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.R;
import com.zalrolix.pay.braintreepayments.BraintreePayHelper;
import com.zalrolix.pay.braintreepayments.SaBraintreePayHelper;
import com.zalrolix.pay.braintreepayments.SimpleBraintreePayListener;
import com.zalrolix.pay.exception.InvalidAmountException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The amount rule local payments rest on: Bancontact takes at least 1.00, the other methods any
 * amount; and an approved payment's way through the browser back to its nonce.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApp.class)
public class LocalPaymentHelperTest {

    /**
     * Shared by every startPayment call in a test, so list indices follow call order.
     */
    private final List<Exception> errors = new ArrayList<>();
    private final List<String> paymentIds = new ArrayList<>();
    private final List<PaymentMethodNonce> nonces = new ArrayList<>();

    @After
    public void tearDown() {
        // The approval switch is static, so it is reset to declining.
        LocalPaymentClient.setApprovesForTest(false);
    }

    private BraintreePayHelper startPayment(PaymentMethod method, String amount) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BraintreePayHelper helper = new SaBraintreePayHelper(activity, "client-token", new SimpleBraintreePayListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                nonces.add(paymentMethodNonce);
            }

            @Override
            public void onError(Exception error) {
                errors.add(error);
            }
        });
        LocalPaymentParams params = new LocalPaymentParams();
        params.setPaymentMethod(method);
        params.setPrice(new BigDecimal(amount));
        params.setCurrencyCode("EUR");
        params.setCountryCodeAlpha2("BE");
        params.setGivenName("Ann");
        params.setSurname("Lee");
        params.setEmail("ann.lee@example.com");
        // paymentIds::add receives the id of a payment once it has started; an early failure never
        // calls it.
        helper.startLocalPayment(params, paymentIds::add);
        return helper;
    }

    @Test
    public void bancontactBelowOneIsRefusedBeforeTheGatewayIsAsked() {
        // 0.99 is one cent under the Bancontact minimum.
        startPayment(PaymentMethod.BANCONTACT, "0.99");
        assertTrue(errors.get(0) instanceof InvalidAmountException);
        // The expected text comes from the string resource; the new activity is used only to
        // resolve it.
        assertEquals(Robolectric.buildActivity(FragmentActivity.class).get().getString(R.string.TXT_BANCONTACT_MIN_CHARGE),
                errors.get(0).getMessage());

        // At the minimum, and for other methods at any amount, the payment goes to the gateway,
        // which declines it here.
        startPayment(PaymentMethod.BANCONTACT, "1.00");
        // This is the third call, so its error lands at index 2, after the gateway declines of the
        // 1.00 Bancontact and this payment.
        startPayment(PaymentMethod.IDEAL, "0.50");
        assertEquals(3, errors.size());
        assertFalse(errors.get(1) instanceof InvalidAmountException);
        assertFalse(errors.get(2) instanceof InvalidAmountException);
        // No declined or refused payment reports a started payment id.
        assertTrue(paymentIds.isEmpty());
        assertTrue(nonces.isEmpty());
    }

    @Test
    public void anApprovedIdealIsStartedApprovedInTheBrowserAndComesBackWithItsNonce() {
        LocalPaymentClient.setApprovesForTest(true);
        BraintreePayHelper helper = startPayment(PaymentMethod.IDEAL, "24.99");
        // Starting reports the payment id at once, but no nonce until the browser result is
        // handled.
        assertEquals(1, paymentIds.size());
        assertTrue(nonces.isEmpty());

        helper.approvePayment();
        // The payer approves at the bank; the activity, resumed, takes the browser's result.
        helper.handleBrowserSwitchResultMethod();
        // The nonce appears only once the browser result has been handled, as a LocalPaymentNonce.
        assertEquals(1, nonces.size());
        assertTrue(nonces.get(0) instanceof LocalPaymentNonce);
        assertTrue(errors.isEmpty());
    }
}
