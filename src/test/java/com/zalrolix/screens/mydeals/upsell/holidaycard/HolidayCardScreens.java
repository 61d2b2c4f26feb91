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
