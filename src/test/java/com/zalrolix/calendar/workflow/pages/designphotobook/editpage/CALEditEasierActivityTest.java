package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.view.CALPageView;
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

/** Editing a month's photo from the design screen: the page editor's Crop item and its photo editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarTestApp.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class CALEditEasierActivityTest {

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
    private static Photo devicePhoto(String id) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.id = id;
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

    /** The photo picked for the first month, as the month's photo picker places it. */
    private static void photoInFirstMonth(CALPhotoBook book) throws Exception {
        Photo photo = devicePhoto("beach");
        CALPage month = book.getPage(1);
        CALPhoto slot = new CALPhoto();
        slot.setParent(month);
        slot.setSlotIndex("p1");
        slot.setItemID(book.addPhotoForPhotoSlot(slot, photo.path, photo).getItemID());
        month.addPhoto(slot);
        book.save();
    }

    private CALDesignPhotoBookActivity design;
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
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1));
        assertTrue(design.isEditFragmentShown());
        tap(waitFor(root, CALImageTouchView.class, v -> "p1".equals(v.getTag())));
        String crop = design.getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
        waitFor(root, CALMenuViewButton.class, b -> crop.contentEquals(b.getDescText().getText())).performClick();
        editorIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(CALEditEasierActivity.class.getName(), editorIntent.getComponent().getClassName());
        CALEditEasierActivity editor = Robolectric.buildActivity(CALEditEasierActivity.class, editorIntent).setup().get();
        // The editor edits the photo once it has loaded.
        assertNotNull(waitFor(editor.getWindow().getDecorView(), CALImageTouchView.class, v -> v.getMaskHelper() != null));
        return editor;
    }

    /** Done in the photo editor, and its result handed to the page editor. */
    private void done(CALEditEasierActivity editor) {
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        shadowOf(design).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickMenuButton(Activity activity, int text) throws InterruptedException {
        String label = activity.getString(text);
        waitFor(activity.getWindow().getDecorView(), CALMenuViewButton.class, b -> label.contentEquals(b.getDescText().getText())).performClick();
    }

    @Test
    public void aPhotoRotatedInThePhotoEditorIsSavedOnTheMonth() throws Exception {
        CALEditEasierActivity editor = openPhotoEditor();
        clickMenuButton(editor, R.string.strRotate);
        done(editor);

        CALPhoto edited = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(1).getPhoto("p1");
        // A quarter turn (the edit info keeps radians).
        assertEquals(Math.PI / 2, Math.abs(edited.getEditInfo().rotate), 0.001);
    }

    @Test
    public void aPhotoPickedInPlaceOfTheMonthsPhotoTakesItsSlot() throws Exception {
        CALEditEasierActivity editor = openPhotoEditor();
        clickMenuButton(editor, R.string.strReplace);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CALReplacePhotoActivity.class.getName(), pick.getComponent().getClassName());
        CALReplacePhotoActivity replace = Robolectric.buildActivity(CALReplacePhotoActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker on the replace screen hands over the photo picked.
        Photo snow = devicePhoto("snow");
        replace.internalPhotoSelected(null, null, snow, null, null);
        assertTrue(replace.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        done(editor);

        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        assertEquals(book.getItemByPhotoId("snow").getItemID(), book.getPage(1).getPhoto("p1").getItemID());
    }
}
