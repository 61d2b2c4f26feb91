package com.zalrolix.pay.trustly;

import static com.zalrolix.pay.PayTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.trustlyAndroidLibrary.TrustlyWebView;
import com.zalrolix.pay.PayTestApp;
import com.zalrolix.pay.PayTestServer;
import com.zalrolix.pay.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Trustly checkout as the payment screen opens it: it ends with the order the app's server
 * gives for the page Trustly returns to, or with the cart id of a returning link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApp.class)
public class TrustlyPayActivityTest {

    private PayTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayTestServer();
        server.useAsAppServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent TrustlyPayActivity.show starts, from the screen that asks for the payment. */
    private static Intent startedIntent(String checkoutUrl) {
        // A plain activity stands as the payment screen, and its shadow gives back the intent that
        // show started for a result.
        Activity paymentScreen = Robolectric.buildActivity(Activity.class).setup().get();
        TrustlyPayActivity.show(paymentScreen, checkoutUrl);
        ShadowActivity.IntentForResult started = shadowOf(paymentScreen).getNextStartedActivityForResult();
        assertEquals(TrustlyPayActivity.REQUEST_CODE_TRUSTLY, started.requestCode);
        return started.intent;
    }

    @Test
    public void checkoutEndsWithTheOrderTheServerGivesForTheReturnPage() throws Exception {
        // setup runs the activity through create, start and resume, so the checkout has loaded
        // when it returns.
        ActivityController<TrustlyPayActivity> controller =
                Robolectric.buildActivity(TrustlyPayActivity.class, startedIntent("https://checkout.trustly.example/pay/1")).setup();
        TrustlyPayActivity activity = controller.get();
        WebView container = activity.findViewById(R.id.webView);
        // The container holds the TrustlyWebView as its first child, and that child loads the
        // checkout.
        TrustlyWebView checkout = (TrustlyWebView) container.getChildAt(0);
        assertEquals("https://checkout.trustly.example/pay/1", shadowOf(checkout).getLastLoadedUrl());
        WebViewClient client = shadowOf((WebView) checkout).getWebViewClient();

        // Pages of other hosts or ports stay in the checkout; nothing is paid yet.
        assertFalse(client.shouldOverrideUrlLoading(checkout, "https://bank.example/login"));
        // The host is the server's, but port 1 is not its port, so the page stays in the checkout.
        assertFalse(client.shouldOverrideUrlLoading(checkout, "http://127.0.0.1:1/trustly/return?cartId=C7"));
        assertFalse(activity.isFinishing());

        // true means the activity took the page over: it asks the app server for the order and
        // finishes once the answer arrives.
        assertTrue(client.shouldOverrideUrlLoading(checkout, server.url() + "/trustly/return?cartId=C7"));
        // The server answers on its own thread, so the test waits for the activity to finish.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra holds the server's whole reply, and the server echoes the cartId and
        // inApp query fields the activity sent.
        JSONObject order = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra(TrustlyPayActivity.TRUSTLY_ORDER_INFO));
        assertEquals("C7", order.getJSONObject("orderInfo").getString("cartId"));
        assertEquals("1", order.getJSONObject("orderInfo").getString("inApp"));
    }

    @Test
    public void returningLinkWithCartIdEndsAtOnceAndWithoutOneLoadsTheCheckout() {
        Intent link = startedIntent("https://checkout.trustly.example/pay/2")
                .setData(Uri.parse("wrenda://trustly?cartId=C9&message=done"));
        TrustlyPayActivity returned = Robolectric.buildActivity(TrustlyPayActivity.class, link).setup().get();
        // With a cartId present, the activity finishes during setup without loading the checkout.
        assertTrue(returned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(returned).getResultCode());
        assertEquals("C9", shadowOf(returned).getResultIntent().getStringExtra(TrustlyPayActivity.TRUSTLY_PAY_CART_ID));
        assertEquals("done", shadowOf(returned).getResultIntent().getStringExtra(TrustlyPayActivity.TRUSTLY_PAY_MSG));

        // The intent is reused without a cartId, so the new activity opens the checkout as usual
        // and shows one child.
        link.setData(Uri.parse("wrenda://trustly?message=cancelled"));
        TrustlyPayActivity open = Robolectric.buildActivity(TrustlyPayActivity.class, link).setup().get();
        assertFalse(open.isFinishing());
        assertEquals(1, ((WebView) open.findViewById(R.id.webView)).getChildCount());
    }

    @Test
    public void returningLinkToTheOpenCheckoutEndsItWithTheCartId() {
        Intent started = startedIntent("https://checkout.trustly.example/pay/3");
        ActivityController<TrustlyPayActivity> controller = Robolectric.buildActivity(TrustlyPayActivity.class, started).setup();
        assertFalse(controller.get().isFinishing());

        // The bank app comes back to the checkout that is still open.
        controller.newIntent(new Intent(started).setData(Uri.parse("wrenda://trustly?cartId=C11&message=done")));
        // newIntent delivers the link to the running activity, so the same instance ends with the
        // link's cart id.
        TrustlyPayActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("C11", shadowOf(activity).getResultIntent().getStringExtra(TrustlyPayActivity.TRUSTLY_PAY_CART_ID));
    }
}
