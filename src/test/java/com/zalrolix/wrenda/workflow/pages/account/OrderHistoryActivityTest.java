/*
 * Runs the order history screen under Robolectric against a PagesTestServer that holds one
 * account, signed in before each test; tearDown stops the server, so orders and call counts start
 * fresh for every test. The first test places two free orders, opens the history and checks the
 * order of its rows. It then follows a row into the order summary screen, which fetches that order
 * in a separate request. The second test points the app at an address that nothing answers and
 * checks that the progress dialog shown for the fetch is dismissed after it fails.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The order history lists the account's orders from the server, and a row opens its summary. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    /**
     * Replaced in setUp before each test and read by the tests and tearDown.
     */
    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        // The account is added before signIn, which logs in with these same credentials.
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so a failed test still leaves no server
        // running.
        stub.stop();
    }

    @Test
    public void historyListsTheServersOrdersAndOpensTheSummary() throws Exception {
        // Each call returns the id the server gave the order; first is placed before second, and
        // the order checks below rely on that.
        String first = stub.placeFreeOrder("cart-1");
        String second = stub.placeFreeOrder("cart-2");

        // setup() runs the lifecycle through resume before get() returns, but the list is filled
        // only when the server's answer arrives, hence the wait for an adapter.
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class)).setup().get();
        ListView list = history.findViewById(R.id.account_order_history_ListView);
        assertTrue(PagesTestServer.waitFor(() -> list.getAdapter() != null));

        // the server answers newest first; the list shows them oldest first
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a new row for position 0, so the check does not
        // depend on which rows the ListView has laid out.
        TextView number = list.getAdapter().getView(0, null, list).findViewById(R.id.order_history_orderid);
        assertEquals("(#" + first + ")", number.getText().toString());

        // Position 1 is the second order placed; the click must start the summary screen for that
        // order's id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Robolectric records the started intent rather than launching it, so the summary activity
        // is built from this intent by hand below.
        Intent summary = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(second, summary.getStringExtra("orderId"));

        // The summary loads its order by itself: the test waits for the id text to fill in, then
        // requires exactly one customer.get_order call.
        OrderSummaryActivity activity = Robolectric.buildActivity(OrderSummaryActivity.class, summary).setup().get();
        TextView orderId = activity.findViewById(R.id.order_id);
        assertTrue(PagesTestServer.waitFor(() -> orderId.getText().length() > 0));
        assertEquals("Order #" + second, orderId.getText().toString());
        assertEquals(1, stub.server.calls("customer.get_order"));
    }

    @Test
    public void aHistoryThatCannotBeFetchedClosesItsProgressDialog() throws Exception {
        // the server cannot be reached, so the history request fails
        TestServerSetting.useServer("http://127.0.0.1:1");

        // The progress dialog is taken right after setup; the waitFor result is asserted, so a
        // dialog still showing after the failed request fails the test.
        Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class)).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);

        assertTrue(PagesTestServer.waitFor(() -> !progress.isShowing()));
    }
}
