/*
 * Drives the photo editor that the page editor's Crop item opens, on a fixed 411 by 891 dp xxhdpi
 * screen, against the calendar test server with a new calendar using the server's layouts.
 * photoInFirstMonth puts a device photo in the first month's p1 slot. openPhotoEditor then goes
 * through the design screen, the month page and the photo's Crop item, keeping the design screen
 * and the editor's intent in fields that done uses to hand the editor's result back. The tests
 * replace the photo, pinch a photo whose touch support is removed, and reopen the page editor
 * after it was closed from its photo menu.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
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

/**
 * Replacing a month's photo in the photo editor the page editor's Crop item opens (an edit turning
 * the photo is in CalendarDealTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CALEditEasierActivityTest {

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

    /** The photo picked for the first month, as the month's photo picker places it. */
    private static void photoInFirstMonth(CALPhotoBook book) throws Exception {
        Photo photo = devicePhoto("beach");
        // Page 1 is the first month.
        CALPage month = book.getPage(1);
        CALPhoto slot = new CALPhoto();
        slot.setParent(month);
        slot.setSlotIndex("p1");
        // The book registers the photo for the slot and returns its entry, whose item id the slot
        // takes so that both point at the same item.
        slot.setItemID(book.addPhotoForPhotoSlot(slot, photo.path, photo).getItemID());
        month.addPhoto(slot);
        // Saved before the design screen is built from the current book.
        book.save();
    }

    /**
     * Set by openPhotoEditor, or directly by a test, and read by done, which needs it set first.
     */
    private CALDesignPhotoBookActivity design;
    /**
     * The editor's intent, kept so done can route the editor's result back as the answer to this
     * request.
     */
    private Intent editorIntent;

    /**
     * The month, tapped among the pages, opens in the page editor; its photo, tapped there, is the
     * one the Crop item opens in the photo editor.
     */
    private CALEditEasierActivity openPhotoEditor() throws Exception {
        photoInFirstMonth(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALDesignPhotoBookActivity.start(host, true);
        design = Robolectric.buildActivity(CALDesignPhotoBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = design.getWindow().getDecorView();
        // waitFor looks under the given root for a view of the class that matches; tapping the
        // first month opens it in the page editor.
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1));
        assertTrue(design.isEditFragmentShown());
        // The photo view is tagged with its slot name.
        tap(waitFor(root, CALImageTouchView.class, v -> "p1".equals(v.getTag())));
        String crop = design.getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
        waitFor(root, CALMenuViewButton.class, b -> crop.contentEquals(b.getDescText().getText())).performClick();
        // Started for a result, which done later delivers to the design screen.
        editorIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(CALEditEasierActivity.class.getName(), editorIntent.getComponent().getClassName());
        CALEditEasierActivity editor = Robolectric.buildActivity(CALEditEasierActivity.class, editorIntent).setup().get();
        // The editor edits the photo once it has loaded.
        assertNotNull(waitFor(editor.getWindow().getDecorView(), CALImageTouchView.class, v -> v.getMaskHelper() != null));
        return editor;
    }

    /** Done in the photo editor (its bar's up button, tapped by finger), and its result handed to the page editor. */
    private void done(CALEditEasierActivity editor) {
        // Both helpers are named in full because they are not imported.
        com.zalrolix.screens.DealsTestKit.tap(com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport.upButton(editor));
        assertTrue(editor.isFinishing());
        // receiveResult hands the design screen the editor's result code and intent as the answer
        // to editorIntent, and the idle then runs what that answer posts.
        shadowOf(design).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickMenuButton(Activity activity, int text) throws InterruptedException {
        String label = activity.getString(text);
        waitFor(activity.getWindow().getDecorView(), CALMenuViewButton.class, b -> label.contentEquals(b.getDescText().getText())).performClick();
    }

    @Test
    public void aPhotoPickedInPlaceOfTheMonthsPhotoTakesItsSlot() throws Exception {
        CALEditEasierActivity editor = openPhotoEditor();
        clickMenuButton(editor, R.string.strReplace);
        // The replace screen is started for a result so its photo comes back to the editor.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CALReplacePhotoActivity.class.getName(), pick.getComponent().getClassName());
        CALReplacePhotoActivity replace = Robolectric.buildActivity(CALReplacePhotoActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker on the replace screen hands over the photo picked.
        Photo snow = devicePhoto("snow");
        // Only the photo argument is given; the others are null.
        replace.internalPhotoSelected(null, null, snow, null, null);
        assertTrue(replace.isFinishing());
        // Routes the replace screen's result to the editor, as the system would when that screen
        // returns.
        shadowOf(editor).receiveResult(pick, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        done(editor);

        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // The slot's item id must now be that of the book's item for the photo snow, so the
        // replacement reached the book, not only the editor.
        assertEquals(book.getItemByPhotoId("snow").getItemID(), book.getPage(1).getPhoto("p1").getItemID());
    }
    /** Two fingers at x-d and x+d on the photo's middle line (one finger for DOWN). */
    private static MotionEvent fingers(int action, int count, CALImageTouchView photo, float d) {
        // One pointer property and one coordinate per finger: pointer 0 sits d left of the middle
        // and pointer 1 sits d right of it.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // For a 400 px wide photo and d of 50, fingers land at x 150 and 250, 100 px apart.
            // The later d values of 100 and 150 widen that to 200 and 300, an outward pinch.
            coords[i].x = photo.getWidth() / 2f + (i == 0 ? -d : d);
            coords[i].y = photo.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // Meta, button, device, edge, source and flag values are all zero, precision is 1 on both
        // axes, and down time equals event time.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void aPinchOnThePhotoOnceItsTouchSupportIsRemovedDoesNotZoomIt() throws Exception {
        CALImageTouchView photo = waitFor(openPhotoEditor().getWindow().getDecorView(), CALImageTouchView.class, v -> v.getMaskHelper() != null);
        // Touch support is removed before any event is sent, and the zoom is read after that.
        photo.removeTouchSupport();
        float zoom = photo.getMaskHelper().getCurrentMeta().zoom;
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, photo, 50));
        // Pointer index 1 is shifted into the action, marking the second finger as the one going
        // down.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, photo, 50));
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, photo, 100));
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, photo, 150));
        // A delta of 0 demands the zoom be exactly unchanged.
        assertEquals(zoom, photo.getMaskHelper().getCurrentMeta().zoom, 0f);
    }

    @Test
    public void thePageEditorClosedByDoneFromThePhotoMenuShowsItsMenuWhenOpenedAgain() throws Exception {
        photoInFirstMonth(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALDesignPhotoBookActivity.start(host, true);
        design = Robolectric.buildActivity(CALDesignPhotoBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = design.getWindow().getDecorView();
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1));
        // The page editor's photo mode brings the photo menu up over its menu.
        ((CALEditPageFragment) design.getSupportFragmentManager()
                .findFragmentByTag(CALEditPageFragment.WD_EDIT_PAGE_FRAGMENT)).enterEditPhotoMode(true);
        // Done, as the page editor's Done item hands it to the design screen.
        design.performBackPressedByDone();
        // The page editor is closed at this point.
        assertTrue(!design.isEditFragmentShown());
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1));
        // Any edit menu view found on reopening passes the check.
        assertNotNull(waitFor(root, CALEditMenuView.class, v -> true));
    }
}
