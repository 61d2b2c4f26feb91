/*
 * Tests payments through BraintreePayHelper against PayTestServer, with the listener's callbacks
 * gathered in nonces and errors. Card and 3-D Secure outcomes are set through the clients' static
 * approval switches. A helper built without a token fetches one from the server once and reuses
 * it. SaBraintreePayHelper takes the token given to it and never asks the server.
 */
package com.zalrolix.pay.braintreepayments;

import static com.zalrolix.pay.PayTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.ThreeDSecureClient;
import com.zalrolix.pay.PayTestApp;
import com.zalrolix.pay.PayTestServer;
import com.zalrolix.pay.braintreepayments.card.CardPaymentParams;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams;
import com.zalrolix.pay.exception.InvalidBtTokenException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Card payments and 3-D Secure through BraintreePayHelper, with the client token from the app's
 * server, as the checkout screens use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApp.class)
public class BraintreePayHelperTest {

    private static final String GET_BT_TOKEN = "prints.get_bt_token";

    private PayTestServer server;
    private FragmentActivity activity;
    /**
     * Filled by the listener callbacks and read by waitFor, so each test sees its outcomes in the
     * order they arrived.
     */
    private final List<PaymentMethodNonce> nonces = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final BraintreePayListener listener = new SimpleBraintreePayListener() {
        @Override
        public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
            nonces.add(paymentMethodNonce);
        }

        @Override
        public void onError(Exception error) {
            errors.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PayTestServer();
        server.useAsAppServer();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The approval switches are static and outlive the test, so they are reset to declining.
        CardClient.setApprovesForTest(false);
        ThreeDSecureClient.setApprovesForTest(false);
        server.stop();
    }

    /**
     * A new params object is built for every payment. The card number ends in 1111, which is the
     * last four the approved nonce reports.
     */
    private static CardPaymentParams card() {
        CardPaymentParams params = new CardPaymentParams();
        params.setNumber("4111111111111111");
        params.setExpirationDate("12/30");
        params.setCvv("");
        params.setPrice(new BigDecimal("24.99"));
        params.setCurrencyCode("USD");
        return params;
    }

    @Test
    public void cardPaymentEndsUnpaidWhenTheGatewayDeclines() {
        BraintreePayHelper helper = new BraintreePayHelper(activity, listener);
        helper.launchPay(card());

        // The token is fetched from the server first, so the decline comes later and is waited
        // for.
        waitFor(() -> !errors.isEmpty());
        assertTrue(nonces.isEmpty());
        // A gateway decline is a plain error, not a token error, and still costs exactly one token
        // call.
        assertFalse(errors.get(0) instanceof InvalidBtTokenException);
        assertEquals(1, server.calls(GET_BT_TOKEN));
    }

    @Test
    public void approvedCardNonceReachesTheCallerAndTheTokenIsFetchedOnce() {
        CardClient.setApprovesForTest(true);
        BraintreePayHelper helper = new BraintreePayHelper(activity, listener);
        helper.launchPay(card());
        waitFor(() -> !nonces.isEmpty());
        // The second payment on the same helper reuses its token, so the call count below stays at
        // 1.
        helper.launchPay(card());
        waitFor(() -> nonces.size() == 2);

        assertTrue(errors.isEmpty());
        assertEquals("1111", ((CardNonce) nonces.get(0)).getLastFour());
        // Each approved payment yields its own nonce.
        assertFalse(nonces.get(0).getString().equals(nonces.get(1).getString()));
        assertEquals(1, server.calls(GET_BT_TOKEN));
    }

    @Test
    public void refusedTokenIsReportedAsInvalidBtTokenException() {
        // The refusal message travels from the server's reply into the exception's message
        // unchanged.
        server.tokenRefusal = "Payments are unavailable";
        CardClient.setApprovesForTest(true);
        new BraintreePayHelper(activity, listener).launchPay(card());

        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof InvalidBtTokenException);
        assertEquals("Payments are unavailable", errors.get(0).getMessage());
        assertTrue(nonces.isEmpty());
    }

    @Test
    public void givenTokenIsUsedWithoutAskingTheServerAndNoTokenMeansNoPayment() {
        CardClient.setApprovesForTest(true);
        // With an empty token nothing happens: after the main looper runs idle there is neither a
        // nonce nor an error.
        new SaBraintreePayHelper(activity, "", listener).launchPay(card());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nonces.isEmpty());
        assertTrue(errors.isEmpty());

        // With a given token the nonce arrives during launchPay itself, checked with no wait, and
        // the server is never asked.
        new SaBraintreePayHelper(activity, "client-token", listener).launchPay(card());
        assertEquals(1, nonces.size());
        assertEquals(0, server.calls(GET_BT_TOKEN));
    }

    @Test
    public void threeDSecureAsksTheCallerOnlyWhenTheLookupPasses() {
        // A one-element array so the lambdas can increment the count.
        int[] lookups = {0};
        ThreeDSecureParams params = new ThreeDSecureParams();
        params.setNonce("card-nonce");
        params.setEmail("ann.lee@example.com");
        params.setPrice(new BigDecimal("19.99"));
        BraintreePayHelper helper = new SaBraintreePayHelper(activity, "client-token", listener);

        // While 3-D Secure declines, the lookup callback is not run and only an error is reported.
        helper.performThreeDSecureVerification(params, () -> lookups[0]++);
        assertEquals(0, lookups[0]);
        assertEquals(1, errors.size());
        assertTrue(nonces.isEmpty());

        ThreeDSecureClient.setApprovesForTest(true);
        helper.performThreeDSecureVerification(params, () -> lookups[0]++);
        assertEquals(1, lookups[0]);
        assertEquals(1, nonces.size());
        // The verified nonce is new, not the card nonce passed in.
        assertFalse("card-nonce".equals(nonces.get(0).getString()));
    }
}
