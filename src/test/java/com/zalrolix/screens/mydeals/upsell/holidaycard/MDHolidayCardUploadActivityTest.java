package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardUploadActivityTest {

    private final HolidayCardScreens screens = new HolidayCardScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theDesignedCardsPhotoIsUploadedToItsCartThenCheckedOut() throws Exception {
        // The card shows, sized to its design's picture, with its greeting drawn by the server; the
        // photo picker's choice of a phone photo is on the card of the design.
        byte[] bytes = "a photo of the snow".getBytes(StandardCharsets.UTF_8);
        MDHolidayCardActivity page = screens.personalizeWithPhoto(bytes);
        String cart = MDHolidayCardCart.getInstance().getGuid();
        assertEquals(1, screens.server.calls("image.make_text"));

        // The price field offers the quantities; the first is taken.
        HolidayCardScreens.shown(page, R.id.layout_price_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getQuantity());

        // Finalize, keeping the design's own greeting.
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog keepText = (AlertDialog) ShadowDialog.getLatestDialog();
        keepText.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHolidayCardUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("snow1", upload.getStringExtra("templateID"));
        ActivityController<MDHolidayCardUploadActivity> uploading = Robolectric.buildActivity(MDHolidayCardUploadActivity.class, upload).setup();

        // The photo reaches the server under the card's cart, and checkout follows.
        assertTrue(TestServerSetting.methods(screens.server).toString(), TestServerSetting.waitFor(() -> screens.checkout.checkedOut != null));
        StubServer.Req sent = screens.last("upload.local");
        assertNotNull(sent);
        assertEquals(cart, sent.get("CartID"));
        Map.Entry<String, byte[]> file = sent.files.get("Filedata");
        assertArrayEquals(bytes, file.getValue());
        assertTrue(MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate("snow1"));
        uploading.pause().stop().destroy();
    }
}
