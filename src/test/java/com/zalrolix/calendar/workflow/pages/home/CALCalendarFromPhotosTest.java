package com.zalrolix.calendar.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.calendar.CalendarTestApp;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the size screen through the photo picker to the design screen: the photos picked fill the
 * calendar's months on the server's page layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarTestApp.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class CALCalendarFromPhotosTest {

    private CalendarTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CalendarTestServer();
        CALDeveloperPreferences.setIsHidePDP(false);
        CALDeveloperPreferences.setSkusWithCountList(Arrays.asList(
                new CALSKU("cal-12", 12, 19.99f), new CALSKU("cal-18", 18, 24.99f)));
        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
    }

    @After
    public void tearDown() {
        SelectPhotoPicker.resetIsShown();
        server.stop();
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

    /** A photo on the device, as the picker hands it over. */
    private static Photo photo(String id) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.id = id;
        photo.name = id + ".jpg";
        photo.from = Source.Local;
        photo.path = file.getPath();
        photo.width = 400;
        photo.height = 300;
        photo.size = String.valueOf(file.length());
        return photo;
    }

    /** My Deals starts the template download before it opens the calendar; this waits for its outcome. */
    private static void fetchTemplates() throws InterruptedException {
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
        while (CALLayoutTemplateManager.getInstance().getZipSucceed() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void thePhotosPickedFillTheMonthsOfTheNewCalendarOnTheDesignScreen() throws Exception {
        fetchTemplates();
        assertEquals(Boolean.TRUE, CALLayoutTemplateManager.getInstance().getZipSucceed());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALCalendarSizeActivity.start(host);
        CALCalendarSizeActivity sizeScreen = Robolectric.buildActivity(CALCalendarSizeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        sizeScreen.findViewById(R.id.size_12).performClick();
        sizeScreen.findViewById(R.id.btn_done).performClick();
        assertNotNull(nextStarted(sizeScreen));

        // The picker hands each photo picked to the calendar, then closes.
        SelectPhotoPicker.SelectPhotoPickerListener picker = SelectPhotoPicker.getSelectPhotoPickerListener();
        for (String id : new String[]{"beach", "snow"}) {
            Photo photo = photo(id);
            picker.photoSelected(photo.id, photo, null, null);
        }
        picker.pickerDismissed(sizeScreen);

        Intent design = nextStarted(sizeScreen);
        assertEquals(CALDesignPhotoBookActivity.class.getName(), design.getComponent().getClassName());
        Robolectric.buildActivity(CALDesignPhotoBookActivity.class, design).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The first two months hold the photos in the server's month layout; the covers have theirs.
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALPage january = book.getAllPages().get(1);
        assertEquals("1001.1", january.getTemplateId());
        assertEquals(book.getItemByPhotoId("beach").getItemID(), january.getPhoto("p1").getItemID());
        assertEquals(book.getItemByPhotoId("snow").getItemID(), book.getAllPages().get(2).getPhoto("p1").getItemID());
        assertEquals("10001.1", book.getAllPages().get(0).getTemplateId());
        assertEquals("100001.1", book.getAllPages().get(13).getTemplateId());
        assertEquals("classic.1", book.getCalendarTemplateId());
    }
}
