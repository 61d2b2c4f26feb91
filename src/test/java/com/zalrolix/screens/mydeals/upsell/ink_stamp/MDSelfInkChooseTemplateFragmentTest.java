/*
 * Checks that leaving the stamp page while its design screen's banner request is still open does
 * not crash the app. A local ServerSocket plays the slow banner host and replies only after the
 * activity is destroyed. Uncaught errors on the test thread are caught instead of ending the run.
 * The main looper is then drained so any late callback runs, and the test passes only if nothing
 * was thrown. The order is required: the price table names the banner before the deal opens, and
 * the reply is written after destroy.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The stamp's design list, opened from My Deals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDSelfInkChooseTemplateFragmentTest extends DealProductsKit {

    @Test
    public void leavingTheDesignsBeforeTheirLiveBannerAnswersDoesNotCrash() throws Exception {
        CardServerSetting.useServer(server.url());
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The previous handler is kept so the finally block can put it back; without that, later
        // tests on this thread would keep swallowing errors.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // as on a device, an error the main thread's work throws ends the app
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crash.set(error));
        // Port 0 lets the system pick a free port, and try-with-resources closes the listener even
        // when an assertion fails.
        try (ServerSocket bannerHost = new ServerSocket(0)) {
            // the stamp's prices name a live banner, whose host is slow to answer
            String banner = "http://127.0.0.1:" + bannerHost.getLocalPort() + "/stamp_banner";
            // Both banner keys point at the same URL, so whichever banner the screen asks for
            // reaches this socket.
            MDSelfInkStampPriceTable.update(new JSONObject().put("result", true).put("bannerA", banner).put("bannerB", banner));
            // accept() blocks, so it runs on a pool thread, and the future completes only once the
            // app connects; the wait below uses that as proof the request was sent.
            CompletableFuture<Socket> asked = CompletableFuture.supplyAsync(() -> {
                try {
                    return bannerHost.accept();
                } catch (Exception e) {
                    // The checked exception is wrapped so the supplier may throw it, which
                    // completes the future exceptionally.
                    throw new IllegalStateException(e);
                }
            });
            MyDealsListActivity deals = openDeals();
            tapDeal(deals, "Self-Inking Stamp");
            assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
            // The intent the deals list started is replayed, and setup() drives the stamp activity
            // through create, start and resume.
            ActivityController<MDSelfInkStampActivity> page = Robolectric.buildActivity(MDSelfInkStampActivity.class,
                    shadowOf(deals).getNextStartedActivity()).setup();
            // the designs' screen asks for its banner; the user leaves the stamp before it answers
            assertTrue(DealsTestKit.waitFor(asked::isDone));
            // Destroyed before any byte of the reply is written, so the answer reaches a screen
            // that is gone.
            page.pause().stop().destroy();
            try (Socket request = asked.get()) {
                // A 404 with an empty body and Connection: close gives the client a complete,
                // failing answer at once.
                request.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                // Closing the output ends the stream. Reading to -1 then waits for the app to
                // close its side, and the 10-second timeout makes read throw instead of hanging.
                request.shutdownOutput();
                request.setSoTimeout(10_000);
                while (request.getInputStream().read() >= 0) {
                    // until the app has read the answer and closed
                }
            }
            // Ten rounds of 50 ms and an idle, about half a second, let a result posted from a
            // background thread reach the main looper and run.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // Checked after the handler is restored, so a failure here is reported through the normal
        // handler.
        assertNull(crash.get());
    }
}
