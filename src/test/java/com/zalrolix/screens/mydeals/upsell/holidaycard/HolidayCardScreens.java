package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The holiday card screens' tests: the stand-in as the card host, and the card page as the start
 * screen's drawer opens it through My Deals, taken to the personalize step of the server's first design ("snow1").
 */
public class HolidayCardScreens {

    public StubServer server;
    /** The start screen the app opened: its drawer opened My Deals, and the app's checkout starts its screens from it. */
    public StartActivity home;

    public void start() throws Exception {
        // the phone's storage, where its photos are, is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0, Files.createTempDirectory("cards"));
        CardServerSetting.useServer(server.url());
        // each test designs its card anew: the cart is the app's static, kept from a test before in the class
        MDHolidayCardCart.getInstance().clear();
        // and on a phone that remembers no envelope design (the app keeps it, as a test before left it)
        MDHolidayCardCart.getInstance().setLastEditRATemplateId("");
    }

    public void stop() {
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    /**
     * The app launched and the customer signed in, then the start screen's drawer, My Deals and its
     * Holiday Cards (through the welcome picture on the first visit): the card page.
     */
    public MDHolidayCardActivity openCards() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(server);
        DealsTestKit.holidayTemplatesLoaded();
        MyDealsListActivity deals = DealsTestKit.openMyDeals(home);
        DealProductsKit.tapDeal(deals, "Holiday Cards");
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
        if (!MDFullScreenImageActivity.class.getName().equals(shadowOf(deals).peekNextStartedActivity().getComponent().getClassName())) {
            return DealsTestKit.next(deals, MDHolidayCardActivity.class);
        }
        MDFullScreenImageActivity welcome = DealsTestKit.next(deals, MDFullScreenImageActivity.class);
        assertTrue(DealsTestKit.waitFor(() -> shown(welcome, R.id.button_personalize) != null));
        DealsTestKit.tap(shown(welcome, R.id.button_personalize));
        return DealsTestKit.next(welcome, MDHolidayCardActivity.class);
    }

    /** The card page as My Deals opens it, on the personalize step of "snow1" with its greeting drawn. */
    public MDHolidayCardActivity personalize() throws Exception {
        MDHolidayCardActivity page = openCards();
        assertTrue(TestServerSetting.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDHolidayCardFragment && shown(page, R.id.button_purchase) != null));
        DealsTestKit.tap(shown(page, R.id.button_purchase));
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDPersonalizeFragment
                        && shown(page, R.id.button_purchase) != null));
        assertTrue(TestServerSetting.waitFor(() -> card(page) != null && card(page).getLayoutParams().width > 0
                && MDHolidayCardCart.getInstance().getItemByTemplateID("snow1") != null
                && "Happy Holidays".equals(MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getText())));
        return page;
    }

    /**
     * {@link #personalize()}, then the card's photo tapped and a phone photo (these bytes) picked.
     */
    public MDHolidayCardActivity personalizeWithPhoto(byte[] bytes) throws Exception {
        MDHolidayCardActivity page = personalize();
        // The page's background uploader (a pass every 2 s) is held until the upload screen starts it
        // again: a pass before Finalize would upload the photo there, and checkout would skip the screen.
        MDHCNetTaskDispatcher.sharedInstance().stop();
        pickPhoto(page, bytes);
        return page;
    }

    public MDHolidayCardActivity personalizeWithPhoto() throws Exception {
        return personalizeWithPhoto(jpeg(1200, 900));
    }

    /** The card's photo tapped: the picker opens, and hands back a phone photo of these bytes. */
    public static void pickPhoto(MDHolidayCardActivity page, byte[] bytes) throws Exception {
        DealsTestKit.tap(clickable(card(page)));
        assertTrue(DealsTestKit.waitFor(() -> SelectPhotoPicker.getSelectPhotoPickerListener() != null));
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        File picture = new File(page.getFilesDir(), "snow.jpg");
        Files.write(picture.toPath(), bytes);
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = android.net.Uri.fromFile(picture).toString();
        photo.size = String.valueOf(picture.length());
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected("local", photo, null, null);
        SelectPhotoPicker.getSelectPhotoPickerListener().pickerDismissed(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The quantity field tapped: its list of the server's quantities opens under it, and the row
     * of this count ("25 cards") is tapped. The field then shows the chosen count.
     */
    public static void chooseQuantity(MDHolidayCardActivity page, String count) {
        View field = shown(page, R.id.layout_price_textview);
        DealsTestKit.tap(field);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list != null && list.isShowing());
        View row = shownText(list.getContentView(), count);
        assertTrue(count, row != null);
        // the list takes a row's tap once the finger's press has shown
        DealsTestKit.tap((View) row.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(list.isShowing());
        assertEquals(count, ((android.widget.TextView) shown(page, R.id.txt_price_0)).getText().toString());
    }

    /**
     * The shown offer (return address, stamp) declined on its "no" area over the server's picture,
     * which shows its words under each area (the tests draw with native graphics).
     */
    public static void decline() {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof MDCtaGifButtonOverlayDialog && offer.isShowing());
        ViewGroup areas = offer.findViewById(R.id.rlContentLayout);
        assertTrue(DealsTestKit.waitFor(() -> areas.getChildCount() == 4 && areas.getChildAt(3).isShown()
                && areas.getChildAt(3).getWidth() > 0 && areas.getChildAt(3).getHeight() > 0));
        DealsTestKit.assertPictureUnder(areas.getChildAt(2), 0xF4511E, 0xFFFFFF);
        DealsTestKit.assertPictureUnder(areas.getChildAt(3), 0xE0E0E0, 0x424242);
        DealsTestKit.tap(areas.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
    }

    private static View shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
        DealsTestKit.tap(shown(activity, arrow));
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
