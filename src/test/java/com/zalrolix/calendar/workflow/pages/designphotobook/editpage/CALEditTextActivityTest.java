package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Editing a month's caption on the caption screen, opened as the page editor opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CALEditTextActivityTest {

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

    private static void editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void theCaptionTypedIsSavedOnTheMonthAndHandedBack() {
        // As the page editor opens it for the first month: the page in its caption layout.
        CALPage november = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(1);
        november.changeToCaptionLayoutMode();
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), CALEditTextActivity.class);
        intent.putExtra("page_index", 1);
        intent.putExtra("page_width", 1000);
        intent.putExtra("page_Height", 800);
        intent.putExtra("page_height", 800);
        // Not made visible: the screen re-sizes its content on every layout pass, which a test's
        // main looper would run without end.
        CALEditTextActivity activity = Robolectric.buildActivity(CALEditTextActivity.class, intent)
                .create().start().postCreate(null).resume().get();

        List<EditText> fields = new ArrayList<>();
        editTexts(activity.getWindow().getDecorView(), fields);
        assertEquals(1, fields.size());
        fields.get(0).setText("Grandma's birthday");
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(CALEditTextActivity.KEY_PAGE_INDEX, -1));
        CALPage saved = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(1);
        assertEquals("Grandma's birthday", saved.getCaption("t1").getContent());
    }
}
