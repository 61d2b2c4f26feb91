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

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.calendar.CalendarTestApp;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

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
 * size, and going on when the templates could not be fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarTestApp.class)
public class CALCalendarSizeActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // The app's server, reached through the custom server setting; it answers every call with
        // a server error.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
        item.name = SERVER_KIND.CUSTOM.name();
        item.tag = "http://127.0.0.1:" + server.getAddress().getPort();
        item.isChecked = true;
        ServerDevelopMode group = new ServerDevelopMode();
        group.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        group.items.add(item);
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(group);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(SERVER_KIND.CUSTOM);

        // The sizes My Deals hands over before it opens the calendar.
        CALDeveloperPreferences.setIsHidePDP(false);
        CALDeveloperPreferences.setSkusWithCountList(Arrays.asList(
                new CALSKU("cal-12", 12, 19.99f), new CALSKU("cal-18", 18, 24.99f)));
    }

    @After
    public void tearDown() {
        server.stop(0);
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

    @Test
    public void goingOnWhenTheTemplatesCouldNotBeFetchedOffersARetry() throws Exception {
        // My Deals starts the template download before it opens the calendar.
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
        while (CALLayoutTemplateManager.getInstance().getApiSucceed() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Boolean.FALSE, CALLayoutTemplateManager.getInstance().getApiSucceed());

        CALCalendarSizeActivity activity = launch();
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.strGetPriceErrorAgain),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
