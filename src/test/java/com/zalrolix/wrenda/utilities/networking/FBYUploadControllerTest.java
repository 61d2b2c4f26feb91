/*
 * Runs FBYUploadController against a stub server that serves from a temporary folder, with the app
 * pointed at it through CheckoutTestKit. addLocalPhoto writes a small file and adds it to a book
 * as a local photo. The first test queues the photo's item and idles the main looper until the
 * item reports completion. It then takes the last upload request the server saw and checks its
 * CartID, file name and file bytes, and that exactly one upload call was made. The second test
 * points the app at a socket that accepts connections but never answers, and checks that the
 * queued task is still counted after the self-service dispatcher stops.
 */
package com.zalrolix.wrenda.utilities.networking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A finished book's photos go up to the server, one upload request per photo. */
@RunWith(RobolectricTestRunner.class)
public class FBYUploadControllerTest {

    /**
     * Holds the served folder and the photo files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which server.url() then carries.
        server = StubServer.start(0, folder.newFolder("server").toPath());
        CheckoutTestKit.useServer(server.url());
    }

    @After
    public void tearDown() {
        // Queued uploads are cancelled before the server stops, so no task is left over for the
        // next test.
        FBYUploadController.sharedController().cancelAll();
        server.stop();
    }

    /** A photo of the device, picked into the book as the photo picker adds it; its file. */
    private File addLocalPhoto(WDPhotoBook book, String id) throws Exception {
        File file = new File(folder.getRoot(), "IMG_" + id + ".jpg");
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9});
        Photo photo = new Photo();
        photo.id = id;
        photo.name = file.getName();
        photo.from = Source.Local;
        photo.path = "file://" + file.getAbsolutePath();
        photo.width = 600;
        photo.height = 400;
        photo.size = String.valueOf(file.length());
        photo.timestamp = 1700000000L;
        book.addNewPhoto("session", photo);
        return file;
    }

    @Test
    public void aLocalPhotoOfTheBookIsUploadedWithItsBookAndName() throws Exception {
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
        File file = addLocalPhoto(book, "local-1");
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        List<WDPhotoItem> items = book.getAllPhotoItems();
        assertEquals(1, items.size());
        WDPhotoItem item = items.get(0);

        // As the upload dispatcher does for each photo of the book.
        FBYUploadController.sharedController().addTask(item);
        // At most 100 rounds of idle plus a 100 ms sleep, about ten seconds, before the completion
        // check.
        for (int i = 0; i < 100 && !item.isUploadCompleted(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(item.isUploadCompleted());
        StubServer.Req upload = null;
        // The request list is read while holding its lock.
        synchronized (server.requests) {
            for (StubServer.Req req : server.requests) {
                // Matching by suffix lets either upload method name count; if several match, the
                // last one is kept.
                if (req.method.endsWith("upload.local")) {
                    upload = req;
                }
            }
        }
        // If no upload request was seen, upload is still null and this line throws.
        assertEquals(book.getUUID(), upload.get("CartID"));
        assertEquals(item.getItemID() + ".jpg", upload.get("fileName"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), upload.files.get("Filedata").getValue());
        // The two method names' counts must add up to one: one request for the one photo.
        assertEquals(1, server.calls("prints.upload.local") + server.calls("upload.local"));
    }

    /** Self-service uploads stopping (their dispatcher's stop) leave the cart's upload in flight counted. */
    @Test
    public void stoppingSelfServiceUploadsKeepsTheCartsUploadInFlight() throws Exception {
        // Backlog 50 on loopback and no accept call: the system queues the connection but nothing
        // reads or answers, so the upload stays in flight.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // a server that takes the photo and has not answered yet
            CheckoutTestKit.useServer("http://127.0.0.1:" + silent.getLocalPort());
            WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
            addLocalPhoto(book, "local-2");
            FBYUploadController.sharedController().addTask(book.getAllPhotoItems().get(0));
            FBYSelfServiceNetTaskDispathcher.sharedInstance().stop();
            // The single queued task is still in listUploadTask after the dispatcher's stop.
            assertEquals(1, FBYUploadController.sharedController().listUploadTask.size());
        }
    }
}
