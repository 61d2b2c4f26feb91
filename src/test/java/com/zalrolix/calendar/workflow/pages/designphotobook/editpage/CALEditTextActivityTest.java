/*
 * A Robolectric test that follows the caption edit from start to finish. It places a device photo
 * in month 1 of the current calendar book and saves the book, then builds the design screen from
 * the intent a host activity starts. Month 1 is tapped, and then its caption in the page editor.
 * The test builds the caption screen from the intent that tap records, types into it and taps the
 * up button. It checks the result, the caption stored in the book, and that the text is drawn once
 * the result reaches the design screen.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import static com.zalrolix.calendar.CalendarScreens.tap;
import static com.zalrolix.calendar.CalendarScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.DealsTestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Editing a month's caption on the caption screen, opened as the page editor opens it: its caption tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CALEditTextActivityTest {

    /**
     * A new server is created before each test and stopped after it, so no server carries over
     * between cases.
     */
    private CalendarTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CalendarTestServer();
        CalendarScreens.newCalendarWithServerLayouts();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test fails, so the server is stopped after every
        // case.
        server.stop();
    }

    @Test
    public void theCaptionTypedIsSavedOnTheMonthAndHandedBack() throws Exception {
        // a photo picked for the first month, as the month's photo picker places it
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Fills the slot the way the month's picker does: it is tied to page 1 under slot "p1",
        // takes the item ID of the book's new photo item, and is added to the page.
        Photo photo = CalendarScreens.devicePhoto("beach");
        CALPhoto slot = new CALPhoto();
        slot.setParent(book.getPage(1));
        slot.setSlotIndex("p1");
        slot.setItemID(book.addPhotoForPhotoSlot(slot, photo.path, photo).getItemID());
        book.getPage(1).addPhoto(slot);
        // Saved before the design screen is started, so the screen is built after the book holds
        // the photo.
        book.save();
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALDesignPhotoBookActivity.start(host, true);
        // Robolectric only records started activities, so the design screen is built from the
        // intent that start() produced, extras included.
        CALDesignPhotoBookActivity design = Robolectric.buildActivity(CALDesignPhotoBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the first month tapped among the pages, then its caption in the page editor
        tap(waitFor(design.getWindow().getDecorView(), CALPageView.class, v -> v.getPageIndex() == 1));
        // The editor fragment's view is used as the search root, so the month found is the
        // editor's copy and not the one in the page list.
        View editor = design.getSupportFragmentManager().findFragmentByTag(CALEditPageFragment.WD_EDIT_PAGE_FRAGMENT).getView();
        CALPageView month = waitFor(editor, CALPageView.class, v -> v.getPageIndex() == 1);
        View caption = month.getDefaultOneCaptionEditView();
        assertNotNull(caption);
        // getX and getY are the caption's offsets inside its parent, so this taps its centre; a
        // caption at x=100 that is 200 wide is tapped at x=200.
        tap(month, caption.getX() + caption.getWidth() / 2f, caption.getY() + caption.getHeight() / 2f);
        // The same intent is used to build the caption screen and to route its result back later,
        // so the reply matches this request.
        Intent words = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(CALEditTextActivity.class.getName(), words.getComponent().getClassName());

        // the caption screen laid out and drawn; its one field tapped, typed in, and its Done tick tapped
        CALEditTextActivity activity = Robolectric.buildActivity(CALEditTextActivity.class, words).setup().get();
        // The predicate accepts any EditText, so this returns the first one found, which is the
        // screen's only field.
        EditText field = CalendarScreens.find(activity.getWindow().getDecorView(), EditText.class, v -> true);
        // Typing and the screenshot wait until the field has a width, meaning it has been laid
        // out.
        assertTrue(CalendarScreens.drawUntil(activity, () -> field.getWidth() > 0));
        // the bar: its title in words, and no drawer button (a blank grey box before) where the screen has no drawer
        assertNotNull(DealsTestKit.shownText(activity, "Edit caption"));
        assertFalse(activity.findViewById(com.zalrolix.calendar.R.id.welcome_drawer_button).isShown());
        com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport.screenshot(activity.getWindow().getDecorView(), "cal-caption");
        DealsTestKit.type(field, "Grandma's birthday");
        // The up button acts as the Done tick.
        DealsTestKit.tap(BookTestSupport.upButton(activity));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing page index extra fail the check instead of passing
        // silently.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(CALEditTextActivity.KEY_PAGE_INDEX, -1));
        // The caption is read straight from the book's page 1, slot "t1", so this shows the
        // activity stored it before it finished.
        assertEquals("Grandma's birthday", book.getPage(1).getCaption("t1").getContent());
        // Delivers the caption screen's result to the design screen, and idling the main looper
        // runs whatever that delivery posted.
        shadowOf(design).receiveResult(words, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CalendarScreens.drawUntil(design, () -> DealsTestKit.shownText(design, "Grandma's birthday") != null));
    }
}
