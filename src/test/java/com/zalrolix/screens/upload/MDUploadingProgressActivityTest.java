package com.zalrolix.screens.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDUploadingProgressActivityTest extends DealProductsKit {

    private final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();
    private Intent upload;

    @Test
    public void theMugsPhotoIsUploadedThenCheckoutOpens() throws Exception {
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
        ActivityController<MDUploadingProgressActivity> uploading = Robolectric.buildActivity(MDUploadingProgressActivity.class, upload).setup();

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
        Map.Entry<String, byte[]> file = sent.files.get("Filedata");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), file.getValue());
        uploading.pause().stop().destroy();
    }
}
