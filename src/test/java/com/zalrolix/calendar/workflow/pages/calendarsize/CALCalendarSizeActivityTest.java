/*
 * Drives the calendar size screen and checks what its Done button does depending on the state of
 * the template fetch. Each test has the calendar test server running and two sizes, 12 and 18
 * months, set in the developer preferences. launch starts the screen from a plain host activity,
 * and nextStarted polls for the screen it opens. The first test presses Done while the fetch is
 * still running. The second points the app at a server that refuses every call, lets the fetch
 * fail and expects a retry dialog.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.DealsTestKit;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The calendar's first screen as My Deals opens it: going on while the templates are still coming
 * and when they could not be fetched (the sizes at their prices and going on to the photos are in
 * CalendarDealTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CALCalendarSizeActivityTest {

    private CalendarTestServer server;

    @Before
    public void setUp() throws Exception {
        // The app's server: the stand-in, reached through the custom server setting.
        server = new CalendarTestServer();

        // The sizes My Deals hands over before it opens the calendar.
        CALDeveloperPreferences.setIsHidePDP(false);
        CALDeveloperPreferences.setSkusWithCountList(Arrays.asList(
                new CALSKU("cal-12", 12, 19.99f), new CALSKU("cal-18", 18, 24.99f)));
    }

    @After
    public void tearDown() {
        // Called after each test so the picker's shown state does not carry into the next test.
        SelectPhotoPicker.resetIsShown();
        server.stop();
    }

    /** My Deals starts the template download before it opens the calendar; this waits for its outcome. */
    private static void fetchTemplates() throws InterruptedException {
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
        // The loop runs until both outcomes are set or ten seconds pass. The method asserts
        // nothing, so callers check the outcome.
        while ((CALLayoutTemplateManager.getInstance().getApiSucceed() == null
                || CALLayoutTemplateManager.getInstance().getZipSucceed() == null)
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private CALCalendarSizeActivity launch() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALCalendarSizeActivity.start(host);
        // The started intent is taken from the host's record and the screen is built from it, so
        // the screen gets that intent's extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CALCalendarSizeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CALCalendarSizeActivity.class, intent).setup().get();
    }

    /** Waits (bounded) for the screen to start the next one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        long until = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to ten seconds and returns null if nothing was started, which
        // the caller's assertNotNull catches.
        while (next == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void goingOnWhileTheTemplatesAreStillComingWaitsForThemAndThenGoesOn() throws Exception {
        CALCalendarSizeActivity activity = launch();
        CALLayoutTemplateManager.getInstance().resetStatus();
        // The fetch is started and Done is tapped at once, without waiting, so the tap finds the
        // templates still coming.
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        DealsTestKit.tap(activity.findViewById(R.id.btn_done));
        // No instruction call has been made at the time of the tap.
        assertEquals(0, server.server.calls("spi.get_instruction"));

        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one instruction call has been made once the photo screen has started.
        assertEquals(1, server.server.calls("spi.get_instruction"));
    }

    @Test
    public void goingOnWhenTheTemplatesCouldNotBeFetchedOffersARetry() throws Exception {
        // A server that refuses every call, as the app's server refuses: result false.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // The same refusal goes to every path, declared as JSON by the header below.
            byte[] body = "{\"result\":false,\"error\":1,\"message\":\"Try again later\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            // Later calls in this test reach this server instead of the calendar test server.
            TestServerSetting.useServer("http://127.0.0.1:" + refusing.getAddress().getPort());
            fetchTemplates();
            // FALSE rather than null shows the call finished and failed, not that the wait timed
            // out.
            assertEquals(Boolean.FALSE, CALLayoutTemplateManager.getInstance().getApiSucceed());

            CALCalendarSizeActivity activity = launch();
            DealsTestKit.tap(activity.findViewById(R.id.btn_done));
            // One idle runs the work the tap posted, which shows the dialog.
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            // The positive button carries the retry text.
            assertEquals(activity.getString(R.string.strGetPriceErrorAgain),
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port held.
            refusing.stop(0);
        }
    }
}
