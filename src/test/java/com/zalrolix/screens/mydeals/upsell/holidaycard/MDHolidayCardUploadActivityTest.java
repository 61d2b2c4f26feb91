package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardUploadActivityTest {

    private StubServer server;
    private final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();

    @Before
    public void setUp() throws Exception {
        // the phone's storage, where its photos are, is there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server = StubServer.start(0, Files.createTempDirectory("cards"));
        CardServerSetting.useServer(server.url());
        MyDealStatusManager.setMyDealsStatusListener(checkout);
    }

    @After
    public void tearDown() {
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    @Test
    public void theDesignedCardsPhotoIsUploadedToItsCartThenCheckedOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDHolidayCardActivity page = Robolectric.buildActivity(MDHolidayCardActivity.class, intent).setup().get();
        assertTrue(TestServerSetting.waitFor(() -> MDHolidayCardTemplateManager.isReady() && MDHolidayCardPriceTable.isReady()
                && !MDHolidayCardCart.getInstance().getGuid().isEmpty()));
        String cart = MDHolidayCardCart.getInstance().getGuid();
        assertTrue(TestServerSetting.waitFor(() -> shown(page, R.id.button_purchase) != null));
        shown(page, R.id.button_purchase).performClick();
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDPersonalizeFragment
                        && shown(page, R.id.button_purchase) != null));
        // The card shows, sized to its design's picture, with its greeting drawn by the server.
        assertTrue(TestServerSetting.waitFor(() -> cardShown(page)
                && MDHolidayCardCart.getInstance().getItemByTemplateID("snow1") != null
                && "Happy Holidays".equals(MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getText())));
        assertEquals(1, server.calls("image.make_text"));

        // The page's background uploader (a pass every 2 s) is held until the upload screen starts it
        // again: a pass before Finalize would upload the photo there, and checkout would skip the screen.
        MDHCNetTaskDispatcher.sharedInstance().stop();
        // What the photo picker's choice of a phone photo does to the card of the design.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snow.jpg");
        byte[] bytes = "a photo of the snow".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = android.net.Uri.fromFile(picture).toString();
        photo.size = String.valueOf(bytes.length);
        MDHolidayCardCart.getInstance().updatePhoto("snow1", photo.path, null, photo.path, photo);

        // The price field offers the quantities; the first is taken.
        shown(page, R.id.layout_price_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getQuantity());

        // Finalize, keeping the design's own greeting.
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog keepText = (AlertDialog) ShadowDialog.getLatestDialog();
        keepText.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHolidayCardUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("snow1", upload.getStringExtra("templateID"));
        ActivityController<MDHolidayCardUploadActivity> uploading = Robolectric.buildActivity(MDHolidayCardUploadActivity.class, upload).setup();

        // The photo reaches the server under the card's cart, and checkout follows.
        assertTrue(TestServerSetting.methods(server).toString(), TestServerSetting.waitFor(() -> checkout.checkedOut != null));
        StubServer.Req sent = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if ("upload.local".equals(r.method)) {
                    sent = r;
                }
            }
        }
        assertNotNull(sent);
        assertEquals(cart, sent.get("CartID"));
        Map.Entry<String, byte[]> file = sent.files.get("Filedata");
        assertArrayEquals(bytes, file.getValue());
        assertTrue(MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate("snow1"));
        uploading.pause().stop().destroy();
    }

    private static boolean cardShown(FragmentActivity activity) {
        ViewGroup box = (ViewGroup) shown(activity, R.id.container_cardview);
        return box != null && box.getChildCount() > 0 && box.getChildAt(0).getLayoutParams().width > 0;
    }

    private static View shown(FragmentActivity activity, int id) {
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
