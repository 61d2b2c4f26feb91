package com.zalrolix.calendar.workflow.pages.uploading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.utilities.networking.CALNetTaskDispatcher;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The calendar's photos going up to the server from the basket, and checkout going on after. */
@RunWith(RobolectricTestRunner.class)
public class CALUploadingProgressActivityTest {

    private CalendarTestServer server;
    private FragmentActivity checkedOutFrom;

    @Before
    public void setUp() throws Exception {
        server = new CalendarTestServer();
        CalendarScreens.newCalendarWithServerLayouts();
        CALStatusManager.setCallback(activity -> checkedOutFrom = activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        CALNetTaskDispatcher.sharedInstance().stop();
        CALStatusManager.setCallback(null);
        server.stop();
    }

    /**
     * The device gallery's n-th photo (a content URI, as the picker hands it over) placed in the
     * month's slot, as the page places it.
     */
    private static CALPhotoItem place(CALPhotoBook book, CALPage page, File dir, int n) throws Exception {
        TestGallery.install(dir, n, 400, 300);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
        Photo photo = new Photo();
        photo.id = uri.toString();
        photo.name = "IMG_000" + n + ".jpg";
        photo.from = Source.Local;
        photo.path = uri.toString();
        photo.lowResPath = photo.path;
        photo.width = 400;
        photo.height = 300;
        photo.size = String.valueOf(new File(dir, photo.name).length());
        CALPhoto slot = new CALPhoto();
        slot.setParent(page);
        slot.setSlotIndex("p1");
        CALPhotoItem item = book.addPhotoForPhotoSlot(slot, null, photo);
        slot.setItemID(item.getItemID());
        page.addPhoto(slot);
        return item;
    }

    @Test
    public void theMonthsPhotoGoesUpWhileTheScreenWaitsAndThenCheckoutGoesOn() throws Exception {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        File gallery = Files.createTempDirectory("gallery").toFile();
        CALPhotoItem item = place(book, book.getPage(1), gallery, 1);
        CALCartManager.getInstance().getPBCart().setPhotoBookSizeAndCount(book.getUUID(), CALPhotoBook.PrintType.SmallSoft, 1);
        assertFalse(CALCartManager.getInstance().isUploadAllDone());

        // The basket opens the screen this way when its photos are not all up yet.
        Activity basket = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALUploadingProgressActivity activity = Robolectric.buildActivity(CALUploadingProgressActivity.class,
                new Intent(basket, CALUploadingProgressActivity.class)).setup().get();

        long until = System.currentTimeMillis() + 20000;
        while (checkedOutFrom == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertSame(activity, checkedOutFrom);
        assertTrue(activity.isFinishing());
        assertTrue(item.isUploadCompleted());
        StubServer.Req upload = server.last("prints.upload.local");
        assertNotNull(upload);
        File sent = new File(gallery, "IMG_0001.jpg");
        assertEquals(sent.length(), upload.files.get("Filedata").getValue().length);
    }

    @Test
    public void theListsRowsChangeOnlyWithTheNoticeTheMainThreadGivesTheList() throws Exception {
        // No server answers, so the photos of two months stay waiting to go up.
        TestServerSetting.useServer("http://127.0.0.1:1");
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        File gallery = Files.createTempDirectory("gallery").toFile();
        place(book, book.getPage(1), gallery, 1);
        CALPhotoItem second = place(book, book.getPage(2), gallery, 2);
        CALCartManager.getInstance().getPBCart().setPhotoBookSizeAndCount(book.getUUID(), CALPhotoBook.PrintType.SmallSoft, 1);
        Activity basket = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityController<CALUploadingProgressActivity> screen = Robolectric.buildActivity(CALUploadingProgressActivity.class,
                new Intent(basket, CALUploadingProgressActivity.class)).setup();
        try {
            ListView list = screen.get().findViewById(R.id.listView_upload);
            assertEquals(3, list.getCount());

            // A photo taken out of the book (as the screen's Delete does) while the timer ticks: until
            // the main thread has handled the tick, the list (which may lay out or scroll at any
            // moment, and throws on rows it was not told of) still gets the rows it was told of.
            book.removePhotoItem(second);
            Thread.sleep(1000);
            assertEquals(3, list.getAdapter().getCount());

            // The tick, handled, shows the one photo left and the separator.
            assertTrue(TestServerSetting.waitFor(() -> list.getCount() == 2));
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            screen.pause();
        }
    }
}
