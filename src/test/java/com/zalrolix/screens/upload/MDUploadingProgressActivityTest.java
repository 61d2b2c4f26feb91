package com.zalrolix.screens.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDUploadingProgressActivityTest extends DealProductsKit {

    private final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();
    private Intent upload;

    @Test
    public void theSignedInUsersMugPhotoIsUploadedThenCheckoutOpens() throws Exception {
        CheckoutTestKit.signIn(server);
        assertTrue(Account.hasLogin());
        File picture = designAndAdd("Photo Mug", "$9.99", MDUpsellTemplateActivity.class, "mug_wrap", MugView.class);
        MyDealStatusManager.setMyDealsStatusListener(checkout);

        // The mug page hands its order on to the upload screen.
        assertTrue(DealsTestKit.waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (MDUploadingProgressActivity.class.getName().equals(next.getComponent().getClassName())) {
                    upload = next;
                }
            }
            return upload != null;
        }));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MDUploadingProgressActivity> uploading = Robolectric.buildActivity(MDUploadingProgressActivity.class, upload).setup();
        // the screen shows one state at a time: the prompt, and each photo's status or progress
        List<String> texts = DealsTestKit.shownTexts(uploading.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Waiting uploading") && !texts.contains("Sd card unmounted"));
        ListView rows = uploading.get().findViewById(R.id.listView_upload);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            int states = (row.findViewById(R.id.upload_list_item_completed).isShown() ? 1 : 0)
                    + (row.findViewById(R.id.upload_list_item_progressbar).isShown() ? 1 : 0);
            // the separator row shows nothing but its line
            boolean photoRow = row.findViewById(R.id.main_layout).isShown();
            assertEquals(texts.toString(), photoRow ? 1 : 0, states);
            assertTrue(photoRow || !row.findViewById(R.id.loading).isShown());
        }

        // The photo reaches the server, and checkout follows.
        assertTrue(DealsTestKit.methods(server).toString(), DealsTestKit.waitFor(() -> checkout.checkedOut == uploading.get()));
        StubServer.Req sent = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if (r.method.endsWith("upload.local")) {
                    sent = r;
                }
            }
        }
        assertNotNull(DealsTestKit.methods(server).toString(), sent);
        // signed in, the upload carries the account's session key
        assertEquals(Account.getSessionKey(), sent.session());
        Map.Entry<String, byte[]> file = sent.files.get("Filedata");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), file.getValue());
        uploading.pause().stop().destroy();
    }
}
