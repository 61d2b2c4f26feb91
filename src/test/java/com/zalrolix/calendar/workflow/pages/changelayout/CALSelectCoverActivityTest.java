package com.zalrolix.calendar.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalrolix.calendar.CalendarScreens.devicePhoto;
import static com.zalrolix.calendar.CalendarScreens.waitFor;
import static com.zalrolix.calendar.CalendarScreens.tap;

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
import com.zalrolix.calendar.CalendarScreens;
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
        CalendarScreens.newCalendarWithServerLayouts();
    }

    @After
    public void tearDown() {
        SelectPhotoPicker.resetIsShown();
        server.stop();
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
        Photo photo = devicePhoto("beach");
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
