package com.zalrolix.screens.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The mug's photo uploaded on its upload screen, from the start screen's drawer through My Deals to checkout's address screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MDUploadingProgressActivityTest extends DealProductsKit {

    @Test
    public void theSignedInUsersMugPhotoIsUploadedThenCheckoutOpens() throws Exception {
        Activity page = designAndAdd(openDeals(), "Photo Mug", "$9.99", MDUpsellTemplateActivity.class, "mug_wrap", MugView.class);
        assertTrue(Account.hasLogin());
        File picture = picture(page);

        // The mug page hands its order on to the upload screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MDUploadingProgressActivity uploading = DealsTestKit.next(page, MDUploadingProgressActivity.class);
        // the screen shows one state at a time: the prompt, and each photo's status or progress
        List<String> texts = DealsTestKit.shownTexts(uploading.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Keep the app open while your photos upload.") && !texts.contains("Storage unavailable. Mount your SD card to upload your photos."));
        ListView rows = uploading.findViewById(R.id.listView_upload);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            int states = (row.findViewById(R.id.upload_list_item_completed).isShown() ? 1 : 0)
                    + (row.findViewById(R.id.upload_list_item_progressbar).isShown() ? 1 : 0);
            // the separator row shows nothing but its line
            boolean photoRow = row.findViewById(R.id.main_layout).isShown();
            assertEquals(texts.toString(), photoRow ? 1 : 0, states);
            assertTrue(photoRow || !row.findViewById(R.id.loading).isShown());
        }

        // The photo reaches the server, and the app's checkout opens its address screen.
        DealsTestKit.next(home, ShippingAddressActivity.class);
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
    }
}
