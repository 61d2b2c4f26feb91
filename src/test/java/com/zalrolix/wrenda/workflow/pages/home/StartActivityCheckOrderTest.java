/*
 * Robolectric tests launch the start screen with the checkout flag set, as after a checkout the
 * app was stopped in, and check how the app asks the server whether the cart became an order.
 * setUp creates the server, gives the files directory free space, registers an account and signs
 * in before any launch. launch() builds StartActivity from the package's launch intent. started()
 * drains the started-activity record looking for one screen. The tests cover a placed cart, a cart
 * that was never placed, and a retry after a network error.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.screens.DealsTestKit;

import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.net.URI;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * A start after a checkout the app was stopped in: the app asks the server whether its cart became
 * an order, and shows that order's summary instead of placing it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityCheckOrderTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // Reports 1,000,000 blocks for the files directory, with 500,000 free and available.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        // The session exists before launch, so the start-up check runs signed in.
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private StartActivity launch() {
        // The same launch intent a launcher would use, so StartActivity sees a normal start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    /**
     * Keeps the last started intent for this screen, or null if none appears before waitFor gives
     * up; the one-element array lets the lambda set the result.
     */
    private static Intent started(StartActivity home, Class<?> screen) {
        Intent[] found = {null};
        PagesTestServer.waitFor(() -> {
            Intent next;
            // Reading the record consumes it, so intents drained here are not seen by later reads.
            while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void placedCartShowsItsOrderSummary() throws Exception {
        PBCart.getInstance().restoreCartGUID();
        String cartId = PBCart.getInstance().getGuid();
        // The order is placed on the server under the cart's own id before launch, so the query
        // finds it.
        String orderId = stub.placeFreeOrder(cartId);
        // Set before launch so the start-up check runs.
        PBCart.setCheckoutClicked(true);

        StartActivity home = launch();

        Intent summary = started(home, OrderSummaryActivity.class);
        assertEquals(orderId, summary.getStringExtra("orderId"));
        StubServer.Req query = null;
        // Locked on the list while reading it; the last site.query_order request wins.
        synchronized (stub.server.requests) {
            for (StubServer.Req req : stub.server.requests) {
                if ("site.query_order".equals(req.method)) {
                    query = req;
                }
            }
        }
        // If no query was made, query stays null and this line fails the test.
        assertEquals(cartId, query.get("cart_id"));
        // The flag is cleared once the check ends, so a later start does not ask again.
        assertFalse(PBCart.getCheckoutClicked());
    }

    @Test
    public void cartNotPlacedStaysWithoutASummary() {
        PBCart.setCheckoutClicked(true);

        StartActivity home = launch();

        assertTrue(PagesTestServer.waitFor(() -> !PBCart.getCheckoutClicked()));
        // Exactly one query, so the app asked the server once and did not retry.
        assertEquals(1, stub.server.calls("site.query_order"));
        // started() waits before returning null, giving the app time to start the summary if it
        // were going to.
        assertEquals(null, started(home, OrderSummaryActivity.class));
    }

    /**
     * The server is down while the app starts: the check ends in the network error dialog. Once
     * the server is back, Try again asks it again and the loading spinner goes away.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tryAgainAfterANetworkErrorAsksTheServerAgain() throws Exception {
        PBCart.getInstance().restoreCartGUID();
        PBCart.setCheckoutClicked(true);
        // The port is kept so the restarted server answers at the URL the app already uses.
        int port = URI.create(stub.server.url()).getPort();
        // Stopped before launch, so the app's first query fails with a network error.
        stub.server.stop();

        StartActivity home = launch();

        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        StubServer back = StubServer.start(port, Files.createTempDirectory("stubserver"));
        try {
            // The positive button is Try again.
            DealsTestKit.tap(error.getButton(DialogInterface.BUTTON_POSITIVE));

            assertTrue(PagesTestServer.waitFor(() -> !PBCart.getCheckoutClicked()));
            // Counted on the new server alone, so one call is the retry.
            assertEquals(1, back.calls("site.query_order"));
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Any progress dialog still showing would mean the loading spinner was left up.
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        } finally {
            // The second server is stopped here even when an assertion fails; tearDown only stops
            // the first.
            back.stop();
        }
    }
}
