package com.zalrolix.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/**
 * What the calendar screens' tests share: the server's layouts and a new calendar as the app has
 * them when the calendar opens, a photo on the device, and finding, waiting for and tapping views.
 */
public final class CalendarScreens {

    private CalendarScreens() {
    }

    /**
     * The server's layouts, as My Deals fetches them before the calendar opens (waited for, at
     * most ten seconds), and a new twelve-month calendar.
     */
    public static void newCalendarWithServerLayouts() throws InterruptedException {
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

    /** A photo on the device, as the photo picker hands it over. */
    public static Photo devicePhoto(String id) throws Exception {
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

    public static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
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
    public static <T extends View> T waitFor(View root, Class<T> type, Predicate<T> which) throws InterruptedException {
        T found = null;
        long until = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(root, type, v -> v.getWidth() > 0 && which.test(v));
            Thread.sleep(20);
        }
        return found;
    }

    /**
     * Draws the screen frame after frame (sixty a second, as a device's display does: sliding
     * drawers and pages move on as they are drawn) until the condition holds, for at most ten
     * seconds of the app's time.
     */
    public static boolean drawUntil(android.app.Activity activity, java.util.function.BooleanSupplier condition) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            screen.draw(new android.graphics.Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (i >= 60) {
                // past a second of the app's time, the frames keep a machine's pace too: what other threads bring (the stand-in's answers, pictures) has time to come
                java.util.concurrent.locks.LockSupport.parkNanos(16_000_000L);
            }
        }
        return condition.getAsBoolean();
    }

    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A tap at (x, y) in the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is told once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
