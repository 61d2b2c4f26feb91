/*
 * Builds a twelve-month book and opens a layout strip for its first month inside an activity. It
 * then runs that activity through to destroy and checks, by reflection, that the template
 * manager's observer list no longer holds the strip.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The strip of layouts for the current page. */
@RunWith(RobolectricTestRunner.class)
public class CALLayoutViewTest {

    @Test
    public void aStripClosedWithItsScreenIsNoLongerKeptByTheTemplates() throws Exception {
        CALPhotoBookManager.getInstance().createPhotoBook(true, false,
                new CALSKU("cal-12", 12, 19.99f), new CALStartDate(2026, Calendar.NOVEMBER), null);
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Index 1 is the first month, and the strip is built for the current page.
        book.setCurrentPage(book.getAllPages().get(1));
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CALLayoutView strip = new CALLayoutView(screen.get(), CALPage.LayoutMode.ModeEnlargeCP, 1);
        screen.get().setContentView(strip);

        // Only the activity's lifecycle is driven; the test does not remove the strip from the
        // screen itself.
        screen.pause().stop().destroy();

        // getDeclaredField throws NoSuchFieldException if m_observers is renamed, which fails the
        // test.
        Field observers = CALLayoutTemplateManager.class.getDeclaredField("m_observers");
        observers.setAccessible(true);
        assertFalse(((List<?>) observers.get(CALLayoutTemplateManager.getInstance())).contains(strip));
    }
}
