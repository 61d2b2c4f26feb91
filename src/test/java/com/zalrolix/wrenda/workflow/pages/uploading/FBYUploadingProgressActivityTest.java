package com.zalrolix.wrenda.workflow.pages.uploading;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.alnoro.jallator.CartManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** The upload screen the basket opens while the book's photos are not all on the server. */
@RunWith(RobolectricTestRunner.class)
public class FBYUploadingProgressActivityTest {

    private StubServer server;
    private Path dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("upload");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBookPhotosReachTheServerAndTheCartOpens() throws Exception {
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 20);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        int photos = CartManager.getInstance().getAllPhotoItems().size();
        assertTrue(photos > 0);

        // The Intent of the basket's step to the cart while photos are still to upload.
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), FBYUploadingProgressActivity.class);
        FBYUploadingProgressActivity activity = Robolectric.buildActivity(FBYUploadingProgressActivity.class, intent).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CartManager.getInstance().isUploadAllDone());
        assertEquals(photos, server.calls("prints.upload.local"));
        // The stand-in keeps each photo under the cart's id, as the device's gallery had it.
        File[] carts = dir.resolve("server").resolve("uploads").toFile().listFiles();
        assertEquals(1, carts.length);
        File[] kept = carts[0].listFiles();
        assertEquals(photos, kept.length);
        assertArrayEquals(Files.readAllBytes(dir.resolve("IMG_0001.jpg")), Files.readAllBytes(kept[0].toPath()));
    }

    @Test
    public void theListsRowsChangeOnlyWithTheNoticeTheMainThreadGivesTheList() throws Exception {
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 2);
        // The user puts the second photo on the back cover, so two photos are used.
        WDPhoto back = new WDPhoto();
        back.setSlotIndex("p1");
        back.setItemID(book.getAllPhotoItems().get(1).getItemID());
        book.getPageCoverRear().addPhoto(back);
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);
        // No server answers, so the two photos stay waiting to go up.
        CheckoutTestKit.useServer("http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBYUploadingProgressActivity.class);
        ActivityController<FBYUploadingProgressActivity> screen = Robolectric.buildActivity(FBYUploadingProgressActivity.class, intent).setup();
        try {
            ListView list = screen.get().findViewById(R.id.listView_upload);
            assertEquals(3, list.getCount());

            // A photo taken out of the book (as the screen's Delete does) while the timer ticks: until
            // the main thread has handled the tick, the list (which may lay out at any moment, and
            // throws on rows it was not told of) still gets the rows it was told of.
            book.removePhotoItem(book.getAllPhotoItems().get(1));
            Thread.sleep(1000);
            assertEquals(3, list.getAdapter().getCount());

            // The tick, handled, shows the one photo left and the separator.
            CheckoutTestKit.waitFor(() -> list.getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            screen.pause();
        }
    }
}
