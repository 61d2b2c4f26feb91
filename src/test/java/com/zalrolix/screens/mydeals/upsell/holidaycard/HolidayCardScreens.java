package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The holiday card screens' tests: the stand-in as the card host, and the card page as My Deals opens
 * it, taken to the personalize step of the server's first design ("snow1").
 */
public class HolidayCardScreens {

    public StubServer server;
    public final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();

    public void start() throws Exception {
        // the phone's storage, where its photos are, is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0, Files.createTempDirectory("cards"));
        CardServerSetting.useServer(server.url());
        MyDealStatusManager.setMyDealsStatusListener(checkout);
        // each test designs its card anew: the cart is the app's static, kept from a test before in the class
        MDHolidayCardCart.getInstance().clear();
    }

    public void stop() {
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    /** The card page as My Deals opens it, on the personalize step of "snow1" with its greeting drawn. */
    public MDHolidayCardActivity personalize() {
        // A fetch of the designs the app's start-up began (from the server it started with) is over
        // first: while one runs, the page's own fetch is skipped. Without a network its host's
        // lookup can take long, so this waits up to a minute.
        for (int i = 0; i < 3 && !TestServerSetting.waitFor(() -> !MDHolidayCardTemplateManager.sUpdatingFromServer); i++) {
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDHolidayCardActivity page = Robolectric.buildActivity(MDHolidayCardActivity.class, intent).setup().get();
        assertTrue(TestServerSetting.waitFor(() -> MDHolidayCardTemplateManager.isReady() && MDHolidayCardPriceTable.isReady()
                && !MDHolidayCardCart.getInstance().getGuid().isEmpty()));
        assertTrue(TestServerSetting.waitFor(() -> shown(page, R.id.button_purchase) != null));
        shown(page, R.id.button_purchase).performClick();
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDPersonalizeFragment
                        && shown(page, R.id.button_purchase) != null));
        assertTrue(TestServerSetting.waitFor(() -> card(page) != null && card(page).getLayoutParams().width > 0
                && MDHolidayCardCart.getInstance().getItemByTemplateID("snow1") != null
                && "Happy Holidays".equals(MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getText())));
        return page;
    }

    /**
     * {@link #personalize()}, then what the photo picker's choice of a phone photo (these bytes) does to
     * the card of the design.
     */
    public MDHolidayCardActivity personalizeWithPhoto(byte[] bytes) throws Exception {
        MDHolidayCardActivity page = personalize();
        // The page's background uploader (a pass every 2 s) is held until the upload screen starts it
        // again: a pass before Finalize would upload the photo there, and checkout would skip the screen.
        MDHCNetTaskDispatcher.sharedInstance().stop();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snow.jpg");
        Files.write(picture.toPath(), bytes);
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = android.net.Uri.fromFile(picture).toString();
        photo.size = String.valueOf(bytes.length);
        MDHolidayCardCart.getInstance().updatePhoto("snow1", photo.path, null, photo.path, photo);
        return page;
    }

    public MDHolidayCardActivity personalizeWithPhoto() throws Exception {
        return personalizeWithPhoto("a photo of the snow".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The last request of this method the stand-in received. */
    public StubServer.Req last(String method) {
        StubServer.Req sent = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if (method.equals(r.method)) {
                    sent = r;
                }
            }
        }
        return sent;
    }

    /** The card the screen shows, or null. */
    public static CardView card(FragmentActivity activity) {
        return card(activity.getWindow().getDecorView());
    }

    private static CardView card(View view) {
        if (view instanceof CardView && view.isShown()) {
            return (CardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CardView found = card(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo as a camera saves it: a JPEG of this size. */
    public static byte[] jpeg(int width, int height) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height / 2);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Each of the views is shown with a size, none over the design gallery. */
    public static void assertBeside(FragmentActivity activity, View gallery, int... ids) {
        android.graphics.Rect designs = new android.graphics.Rect();
        gallery.getGlobalVisibleRect(designs);
        for (int id : ids) {
            View view = shown(activity, id);
            android.graphics.Rect rect = new android.graphics.Rect();
            assertTrue(activity.getResources().getResourceName(id), view != null && view.getGlobalVisibleRect(rect)
                    && rect.width() > 0 && rect.height() > 0 && !android.graphics.Rect.intersects(rect, designs));
        }
    }

    /** Taps the shown arrow and lets the gallery draw its frames. */
    public static void tapArrow(FragmentActivity activity, View gallery, int arrow) {
        shown(activity, arrow).performClick();
        frames(activity);
    }

    /** A flick of the finger to the left across a third of the gallery, as touch events, and its frames drawn. */
    public static void swipeLeft(FragmentActivity activity, View gallery) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = gallery.getHeight() / 2f;
        float from = gallery.getWidth() * 0.6f;
        float to = gallery.getWidth() * 0.3f;
        gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 5, y, 0));
        }
        gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, to, y, 0));
        frames(activity);
    }

    /**
     * A second of frames: each drawn, then the clock moves on 16 ms and the main thread runs what is
     * due once (the gallery's scroll posts itself again at the same time until its clock has moved).
     */
    private static void frames(FragmentActivity activity) {
        View screen = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        for (int frame = 0; frame < 60; frame++) {
            screen.draw(canvas);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int task = 0; task < 20 && looper.getNextScheduledTaskTime().toMillis() > 0
                    && looper.getNextScheduledTaskTime().toMillis() <= android.os.SystemClock.uptimeMillis(); task++) {
                looper.runOneTask();
            }
        }
    }

    public static View shown(FragmentActivity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
