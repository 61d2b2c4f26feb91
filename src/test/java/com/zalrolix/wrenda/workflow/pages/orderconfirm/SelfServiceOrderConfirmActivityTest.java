/*
 * Tests the self-service order confirmation screen opened in three ways. The first is the cancel
 * detail question, after a signed-in user cancels an order that the test server placed. The second
 * is an Intent built by hand around a server answer that carries a promotion link. The third is an
 * Intent that sets only the next-page index. The PagesTestServer made in setUp holds the account
 * that the first test signs in with, and it is stopped after every test.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackCancelOrderDetailQuestionActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivityTest;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The confirmation of a placed order the user cancels from the cancel questions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfServiceOrderConfirmActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // The account is added to the server first, and signIn then uses the same address and
        // password.
        stub.server.accounts.addAccount("ann.lee@example.com", "secret12", "Ann", "Lee");
        stub.signIn("ann.lee@example.com", "secret12");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void aCancelledOrderIsConfirmedWithItsNumber() throws Exception {
        // placeFreeOrder returns the number of the placed order, which the confirmation is
        // expected to show after the cancel.
        String number = stub.placeFreeOrder("cart-1");
        // The detail question's Intent, as the cancel questions open it for a reason with text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackCancelOrderDetailQuestionActivity.class);
        intent.putExtra("orderId", number);
        // Both extras are strings, matching what the cancel questions pass; the reason is given as
        // the text 2.
        intent.putExtra("reason", "2");
        FeedbackCancelOrderDetailQuestionActivity question = Robolectric.buildActivity(FeedbackCancelOrderDetailQuestionActivity.class, intent).setup().get();
        ((EditText) question.findViewById(R.id.cancel_order_detail_reason)).setText("Ordered twice");
        shadowOf(question).clickMenuItem(R.string.TXT_SUBMIT);
        // The submit waits on the server's answer before starting the next screen, so the test
        // polls for the started activity.
        PagesTestServer.waitFor(() -> shadowOf(question).peekNextStartedActivity() != null);

        Intent next = shadowOf(question).getNextStartedActivity();
        assertEquals(SelfServiceOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        SelfServiceOrderConfirmActivity confirm = Robolectric.buildActivity(SelfServiceOrderConfirmActivity.class, next).setup().get();
        assertEquals("Order #" + number, ((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString());
        // Shows that the cancel reached the server and was not only shown on screen.
        assertTrue(stub.server.calls("selfservice.cancel_order") > 0);
        // the totals each read beside their captions
        BookTestSupport.screenshot(confirm.getWindow().getDecorView(), "selfservice-order-confirm");
        // assertBeside checks each caption with its value view, so a total drawn away from its
        // label fails.
        WDMyProjectsActivityTest.assertBeside(DealsTestKit.shownText(confirm, "Subtotal"), "Subtotal", confirm.findViewById(R.id.orderconfirm_lblSubtotal));
        WDMyProjectsActivityTest.assertBeside(confirm.findViewById(R.id.orderconfirm_shipping_title), "Standard:", confirm.findViewById(R.id.orderconfirm_lblShipping));
        WDMyProjectsActivityTest.assertBeside(confirm.findViewById(R.id.orderconfirm_grandtotal_title), "Total", confirm.findViewById(R.id.orderconfirm_lblGrandtotal));
    }

    /** Done tapped as the screen opens: the offer the answer carries (due 1.5 s after opening) is not shown over the closed screen. */
    @Test
    public void doneRightAfterOpeningShowsNoOfferOverTheClosedScreen() throws Exception {
        // The single-quoted keys parse because org.json accepts single quotes. The promotion link
        // points at this test's server.
        JSONObject answer = new JSONObject("{'result':true,'orderInfo':{'orderID':'1001'},'customerInfo':{'defaultValues':{},'freeNum':0},"
                + "'order_confirmation_po':{'url':'" + stub.server.url() + "/services/inapp/launch_promotion.php'}}");
        CartSummary summary = new CartSummary();
        // Fills the summary from the answer in the same way that a placed order's response is
        // converted.
        CartSummary.convertResponseToOrderInfo(answer, summary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfServiceOrderConfirmActivity.class)
                .putExtra("orderInfo", "" + answer).putExtra("OrderSummary", summary).putExtra("from", "edit");
        SelfServiceOrderConfirmActivity confirm = Robolectric.buildActivity(SelfServiceOrderConfirmActivity.class, intent).setup().get();
        // Done is tapped as soon as the screen opens, before the promotion is due.
        DealsTestKit.tap(DealsTestKit.shownText(confirm, "Done"));
        assertTrue(confirm.isFinishing());
        // Moves the main looper on by the promotion's 1.5 second delay; any dialog posted for it
        // would now exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theNextPageWithOnlyItsIndexClosesWithoutAnOrder() {
        // The Intent of the screen's next-page action, which sets only the page index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfServiceOrderConfirmActivity.class);
        // Only the page index is set, with no orderInfo or OrderSummary.
        intent.putExtra(SelfServiceOrderConfirmActivity.INTENT_PAGE_INDEX, 1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // create() is enough, because the screen is expected to finish itself during creation when
        // it has no order.
        assertTrue(Robolectric.buildActivity(SelfServiceOrderConfirmActivity.class, intent).create().get().isFinishing());
    }
}
