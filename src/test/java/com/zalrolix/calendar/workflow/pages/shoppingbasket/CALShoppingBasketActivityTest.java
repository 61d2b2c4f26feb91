package com.zalrolix.calendar.workflow.pages.shoppingbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.calendar.CALCartManager;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar's basket as the address book opens it: the calendar priced by the server */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CALShoppingBasketActivityTest {

    private CalendarTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CalendarTestServer();
        CalendarScreens.newCalendarWithServerLayouts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device gallery's photo in the first month, as the month's photo picker places it. */
    private static void photoInFirstMonth(CALPhotoBook book) throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        TestGallery.install(dir, 1, 400, 300);
        Photo photo = new Photo();
        photo.id = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1").toString();
        photo.name = "IMG_0001.jpg";
        photo.from = Source.Local;
        photo.path = photo.id;
        photo.lowResPath = photo.path;
        photo.width = 400;
        photo.height = 300;
        CALPage month = book.getPage(1);
        CALPhoto slot = new CALPhoto();
        slot.setParent(month);
        slot.setSlotIndex("p1");
        slot.setItemID(book.addPhotoForPhotoSlot(slot, null, photo).getItemID());
        month.addPhoto(slot);
    }

    @Test
    public void theCalendarInTheCartShowsTheServersPriceForTheChosenAddress() throws Exception {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        photoInFirstMonth(book);
        // The size screen puts the calendar in the cart with its size and count; the address book
        // hands over the address chosen, then opens the basket.
        CALCartManager.getInstance().getPBCart().setPhotoBookSizeAndCount(book.getUUID(), CALPhotoBook.PrintType.SmallHard, 2);
        CALCartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        Activity addressBook = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent intent = new Intent();
        intent.setClass(addressBook, CALShoppingBasketActivity.class);
        CALShoppingBasketActivity basket = Robolectric.buildActivity(CALShoppingBasketActivity.class, intent).setup().get();

        TextView price = null;
        long until = System.currentTimeMillis() + 10000;
        while ((price == null || price.getText().length() == 0) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            price = basket.findViewById(R.id.photobook_price);
            Thread.sleep(20);
        }

        // Two 5x7 hardcovers at the server's 9.99 each, for the address sent with the cart.
        assertNotNull(price);
        assertEquals("$19.98", price.getText().toString());
        JSONObject cart = CheckoutTestKit.lastCart(server.server, "prints.get_price");
        assertEquals("94105", cart.getJSONObject("ShippingAddress").getString("zipCode"));
        assertEquals(2, cart.getJSONObject("photobooks").getJSONObject(book.getUUID())
                .getJSONObject("print").getInt(CALPhotoBook.PrintType.SmallHard.getValue()));
    }
}
