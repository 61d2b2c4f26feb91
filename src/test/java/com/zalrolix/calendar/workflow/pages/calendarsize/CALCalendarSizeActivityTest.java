package com.zalrolix.calendar.workflow.pages.calendarsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zalrolix.calendar.CalendarTestApp;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The calendar's first screen as My Deals opens it: the sizes with their prices, the choice of a
 * size, going on to the photos, and going on when the templates could not be fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarTestApp.class)
public class CALCalendarSizeActivityTest {

    private CalendarTestServer server;

    @Before
    public void setUp() throws IOException {
        // The app's server: the stand-in, reached through the custom server setting.
        server = new CalendarTestServer();

        // The sizes My Deals hands over before it opens the calendar.
        CALDeveloperPreferences.setIsHidePDP(false);
        CALDeveloperPreferences.setSkusWithCountList(Arrays.asList(
                new CALSKU("cal-12", 12, 19.99f), new CALSKU("cal-18", 18, 24.99f)));
    }

    @After
    public void tearDown() {
        SelectPhotoPicker.resetIsShown();
        server.stop();
    }

    /** My Deals starts the template download before it opens the calendar; this waits for its outcome. */
    private static void fetchTemplates() throws InterruptedException {
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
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
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CALCalendarSizeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CALCalendarSizeActivity.class, intent).setup().get();
    }

    @Test
    public void theSizesShowTheirMonthsThePriceAndTheExtraCostOfTheLargerOne() {
        CALCalendarSizeActivity activity = launch();
        MonthSizeItemView size12 = activity.findViewById(R.id.size_12);
        MonthSizeItemView size18 = activity.findViewById(R.id.size_18);

        assertEquals("12", size12.getNumberText());
        assertEquals("18", size18.getNumberText());
        assertEquals("$19.99", size12.getPriceText());
        // The larger size shows what it costs over the smaller one.
        assertEquals("+$5", size18.getPriceText());

        size18.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(size18.isSelected());
        assertFalse(size12.isSelected());
    }

    /** Waits (bounded) for the screen to start the next one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        long until = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void choosingASizeAndGoingOnOpensThePhotoPickerForANewCalendar() throws Exception {
        fetchTemplates();
        CALCalendarSizeActivity activity = launch();
        activity.findViewById(R.id.size_18).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        // The calendar's month layout was asked for the chosen size from its start month, and the
        // new calendar holds that size, that start month and the server's months.
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        assertEquals(18, book.getCalendarSize());
        JSONObject custom = new JSONObject(server.last("spi.get_instruction").get("custom"));
        assertEquals(18, custom.getInt("months"));
        assertEquals(book.getCalendarStartDate().toString(), custom.getString("startMonth"));
        assertEquals(18, book.getSpiData().length());
    }

    @Test
    public void goingOnWhileTheTemplatesAreStillComingWaitsForThemAndThenGoesOn() throws Exception {
        CALCalendarSizeActivity activity = launch();
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(0, server.server.calls("spi.get_instruction"));

        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.server.calls("spi.get_instruction"));
    }

    @Test
    public void goingOnWhenTheTemplatesCouldNotBeFetchedOffersARetry() throws Exception {
        // A server that refuses every call, as the app's server refuses: result false.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"result\":false,\"error\":1,\"message\":\"Try again later\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            TestServerSetting.useServer("http://127.0.0.1:" + refusing.getAddress().getPort());
            fetchTemplates();
            assertEquals(Boolean.FALSE, CALLayoutTemplateManager.getInstance().getApiSucceed());

            CALCalendarSizeActivity activity = launch();
            activity.findViewById(R.id.btn_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.strGetPriceErrorAgain),
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            refusing.stop(0);
        }
    }
}
