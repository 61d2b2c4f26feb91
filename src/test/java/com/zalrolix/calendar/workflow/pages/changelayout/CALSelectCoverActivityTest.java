package com.zalrolix.calendar.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.calendar.CalendarTestApp;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the front cover's layout from the design screen, for the photo put on the cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarTestApp.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class CALSelectCoverActivityTest {

    private CalendarTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CalendarTestServer();
        // The server's layouts, as My Deals fetches them before the calendar opens.
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
        while (CALLayoutTemplateManager.getInstance().getZipSucceed() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        CALPhotoBookManager.getInstance().createPhotoBook(true, false,
                new CALSKU("cal-12", 12, 19.99f), new CALStartDate(2026, Calendar.NOVEMBER), null);
    }

    @After
    public void tearDown() {
        SelectPhotoPicker.resetIsShown();
        server.stop();
    }

    /** A photo on the device, as the photo picker hands it over. */
    private static Photo devicePhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.id = "beach";
        photo.name = file.getName();
        photo.from = Source.Local;
        photo.path = file.getPath();
        photo.width = 400;
        photo.height = 300;
        photo.size = String.valueOf(file.length());
        return photo;
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        if (type.isInstance(view) && view.isShown() && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (bounded) for the view to be laid out: pages are drawn once their layouts are read. */
    private static <T extends View> T waitFor(View root, Class<T> type, Predicate<T> which) throws InterruptedException {
        T found = null;
        long until = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(root, type, v -> v.getWidth() > 0 && which.test(v));
            Thread.sleep(20);
        }
        return found;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is told once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theCoverLayoutPickedForTheCoversPhotoIsAppliedAndTheCoverOpensInThePageEditor() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALDesignPhotoBookActivity.start(host, true);
        CALDesignPhotoBookActivity design = Robolectric.buildActivity(CALDesignPhotoBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The empty cover, tapped among the pages, asks for a photo; the photo picked goes to the
        // covers screen.
        View root = design.getWindow().getDecorView();
        tap(waitFor(root, CALPageView.class, v -> v.getPageType() == CALPage.PageType.CoverFront));
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(design).getNextStartedActivity().getComponent().getClassName());
        Photo photo = devicePhoto();
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected(photo.path, photo, null, null);
        Intent next = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(CALSelectCoverActivity.class.getName(), next.getComponent().getClassName());

        // The other cover layout is picked.
        CALSelectCoverActivity select = Robolectric.buildActivity(CALSelectCoverActivity.class, next).setup().get();
        View other = waitFor(select.getWindow().getDecorView(), CALPageView.class,
                v -> "10002.1".equals(v.getWDPage().getTemplateId()));
        ((View) other.getParent()).performClick();
        assertTrue(select.isFinishing());
        shadowOf(design).receiveResult(next, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        CALPage cover = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
        assertEquals("10002.1", cover.getTemplateId());
        assertEquals(photo.id, cover.getPhoto("p1").getSelectedPhoto().getPhotoId());
        assertTrue(design.isEditFragmentShown());
    }
}
