package com.zalrolix.calendar.workflow.pages.shoppingbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALPrice;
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
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The calendar's basket as the address book opens it: the calendar priced by the server, its count turned on by finger */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // each case starts with an empty basket
        CALCartManager.getInstance().getPBCart().clearBookItems();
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
        // The app started as the home screen starts it: its start-up fetches the server's preferences,
        // whose book sizes and captions the calendar's price table keeps.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        TestServerSetting.awaitStartUp();
        // (the table the start saves, which the calendar's price table reads, holds the sizes' captions)
        String saved = String.format(java.util.Locale.US, "%s_%s", CALFPLocalize.getLocaleString(), CALPrice.CURRENT_PRICE_TABLE_FILE_NAME);
        assertTrue(TestServerSetting.waitFor(() -> String.valueOf(FileUtil.getFromInternalStorage(RuntimeEnvironment.getApplication(), saved))
                .contains("Hardcover Book|5x7")));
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

        // The count tapped: its wheel beside the size wheel, turned on to 3 by a tap on its lower
        // part, and the server prices three calendars.
        DealsTestKit.tap(basket.findViewById(R.id.photobook_count));
        AlertDialog picker = (AlertDialog) ((DialogFragment) basket.getSupportFragmentManager().findFragmentByTag("SizeAndCountPickerDialog")).getDialog();
        NumberPicker count = picker.findViewById(R.id.month_datepicker);
        NumberPicker size = picker.findViewById(R.id.year_datepicker);
        assertTrue(count.getRight() <= size.getLeft() && count.getWidth() > 0);
        // the size wheel names the calendar's size by the server's caption
        assertEquals("Hardcover Book 5x7", size.getDisplayedValues()[size.getValue() - size.getMinValue()]);
        BookTestSupport.screenshot(picker.getWindow().getDecorView(), "cal-basket-wheels");
        DealsTestKit.tapAt(count, count.getWidth() / 2f, count.getHeight() * 0.9f);
        DealsTestKit.drawUntil(count, () -> count.getValue() == 3);
        DealsTestKit.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        TextView shown = price;
        CheckoutTestKit.waitFor(() -> "$29.97".equals(shown.getText().toString()));
        assertEquals(3, CheckoutTestKit.lastCart(server.server, "prints.get_price").getJSONObject("photobooks").getJSONObject(book.getUUID())
                .getJSONObject("print").getInt(CALPhotoBook.PrintType.SmallHard.getValue()));
        // the basket's buttons, below the calendar, with their words
        RecyclerView list = basket.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView checkout = basket.findViewById(R.id.btn_checkout);
        TextView more = basket.findViewById(R.id.btn_new);
        assertTrue(checkout.isShown() && checkout.getHeight() > 0 && more.isShown() && more.getHeight() > 0);
        assertEquals("Checkout", checkout.getText().toString());
        assertEquals("New", more.getText().toString());
    }

    @Test
    public void theBasketOpenedForABookOfAnotherLocaleLeavesOutTheRowsDivider() throws Exception {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALCartManager.getInstance().getPBCart().setPhotoBookSizeAndCount(book.getUUID(), CALPhotoBook.PrintType.SmallHard, 1);
        CALCartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        // The size screen, opened for a book of another locale, opens the basket this way.
        Activity sizes = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent intent = new Intent(sizes, CALShoppingBasketActivity.class);
        intent.putExtra("fromWhere", CALShoppingBasketActivity.FROM_OTHERLOCALE);
        CALShoppingBasketActivity basket = Robolectric.buildActivity(CALShoppingBasketActivity.class, intent).setup().get();

        View divider = null;
        long until = System.currentTimeMillis() + 10000;
        while (divider == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            divider = basket.findViewById(R.id.line_divide);
            Thread.sleep(20);
        }
        assertNotNull(divider);
        assertEquals(View.INVISIBLE, divider.getVisibility());
    }
}
