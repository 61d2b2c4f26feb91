/*
 * Runs the background-removal workflow against a stub server created for each test. A listener
 * stores the cut-out path or the error code in fields that the test polls. A local photo is sent
 * as file bytes to the binary method; a cloud photo is first registered through
 * prints.upload.remote and then cut out by a second call. The checks read the stub's requests and
 * the returned image's pixels, where corner alpha 0 means the background was removed. Bytes that
 * are not a picture end in SLAZZER_FAIL plus a failure count in the params' track object.
 */
package com.zalrolix.slazzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.common.DealsTestApp;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class SlazzerApiHelperTest {

    private StubServer server;
    /**
     * Set by onCompleted; stays null until the workflow succeeds.
     */
    private String cutOut;
    /**
     * Stays 0 until onError sets it; each wait stops on either this or cutOut.
     */
    private int error;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub, and the app is pointed at that stub's URL.
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePhotoIsSentAndItsCutOutComesBack() throws Exception {
        // a red square on a white background
        BufferedImage picture = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 6; x++) {
                // Pixels 2 and 3 on each axis form a 2x2 red square; all others are white.
                picture.setRGB(x, y, x >= 2 && x < 4 && y >= 2 && y < 4 ? 0xff0000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);

        SlazzerApiHelper.startSlazzerWorkFlow(params(png.toByteArray()), new Listener());

        assertTrue(TestServerSetting.waitFor(() -> cutOut != null || error != 0));
        assertEquals(0, error);
        // The last logged request is taken as the cut-out call.
        StubServer.Req sent = server.requests.get(server.requests.size() - 1);
        assertEquals("slazzer.remove_image_background_with_binary_v2", sent.method);
        assertArrayEquals(png.toByteArray(), sent.files.get("Filedata").getValue());
        BufferedImage cut = ImageIO.read(new File(cutOut));
        // the background is gone, the square stays
        assertEquals(0, cut.getRGB(0, 0) >>> 24);
        // Inside the square the pixel stays opaque red, with alpha ff and red ff.
        assertEquals(0xffff0000, cut.getRGB(3, 3));
    }

    @Test
    public void aCloudPhotoIsFetchedByTheServerAndItsCutOutComesBack() throws Exception {
        // a photo of an online album: a grey frame (its background) round a light card
        Photo photo = new Photo();
        photo.from = Source.Facebook;
        photo.id = "fb-1";
        // The path points at an image the stub itself serves, so the server side can fetch the
        // cloud photo.
        photo.path = server.url() + "/design_images/cloud_sample.png?w=40&h=40";
        photo.width = 40;
        photo.height = 40;

        // Uses the same null second argument and 80 as the local-photo params.
        SlazzerApiHelper.startSlazzerWorkFlow(new SlazzerApiHelper.SlazzerParams(photo, null, 80), new Listener());

        assertTrue(TestServerSetting.waitFor(() -> cutOut != null || error != 0));
        assertEquals(0, error);
        java.util.List<String> methods = TestServerSetting.methods(server);
        // indexOf returns -1 for a missing method, so the first check requires the upload, and a
        // missing removal call fails the ordering comparison.
        assertTrue(methods.toString(), methods.indexOf("prints.upload.remote") >= 0
                && methods.indexOf("prints.upload.remote") < methods.indexOf("slazzer.remove_image_background_v2"));
        BufferedImage cut = ImageIO.read(new File(cutOut));
        assertEquals(0, cut.getRGB(0, 0) >>> 24);
        assertEquals(0xffeeeeee, cut.getRGB(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    @Config(qualifiers = "fa")
    public void aCloudPhotoOnAPersianPhoneIsSentWithItsDateInWesternDigits() throws Exception {
        Photo photo = new Photo();
        photo.from = Source.Facebook;
        photo.id = "fb-2";
        photo.path = server.url() + "/design_images/cloud_sample.png?w=40&h=40";
        photo.width = 40;
        photo.height = 40;
        photo.timestamp = 1500000000000L;

        SlazzerApiHelper.startSlazzerWorkFlow(new SlazzerApiHelper.SlazzerParams(photo, null, 80), new Listener());

        assertTrue(TestServerSetting.waitFor(() -> cutOut != null || error != 0));
        StubServer.Req sent = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if ("prints.upload.remote".equals(r.method)) {
                    sent = r;
                }
            }
        }
        // The creation time must be sent with ASCII digits whatever the locale.
        assertEquals("2017-07-14 02:40:00", sent.get("photoCreateTime"));
        assertEquals(0, error);
    }

    @Test
    public void aPhotoTheServiceCannotReadFails() throws Exception {
        // Bytes that are not an image, written where a local photo is read from.
        SlazzerApiHelper.SlazzerParams params = params("not a picture".getBytes());

        SlazzerApiHelper.startSlazzerWorkFlow(params, new Listener());

        assertTrue(TestServerSetting.waitFor(() -> cutOut != null || error != 0));
        assertEquals(SlazzerApiHelper.ErrorType.SLAZZER_FAIL, error);
        // The failure is also counted in the params' track object under slazzer_failed.
        assertEquals(1, params.slazzerTrack.optInt("slazzer_failed"));
        // At least one request went out, so the failure came after contacting the server.
        assertFalse(server.requests.isEmpty());
    }

    /** A phone photo as the upsell designers pass it: no size of their own asked for. */
    private static SlazzerApiHelper.SlazzerParams params(byte[] bytes) throws Exception {
        // Written to app storage under a fixed name, so each call overwrites the previous file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Files.write(file.toPath(), bytes);
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = file.getPath();
        photo.width = 6;
        photo.height = 6;
        return new SlazzerApiHelper.SlazzerParams(photo, null, 80);
    }

    /**
     * An inner class, so its callbacks write the test's fields; progress reports are ignored.
     */
    private class Listener implements SlazzerApiHelper.OnSlazzerListener {
        @Override
        public void onProgress(int step, int progress) {
        }

        @Override
        public void onError(int errorType) {
            error = errorType;
        }

        @Override
        public void onCompleted(boolean cache, String path) {
            cutOut = path;
        }
    }
}
