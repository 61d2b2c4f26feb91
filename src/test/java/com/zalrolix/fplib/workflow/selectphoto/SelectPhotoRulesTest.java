/*
 * Checks the picker's selection rules and two remote gallery providers. The picker tests reuse
 * SelectPhotoActivityTest's openAlbum, tapPhoto, settle, localGrid and Listener, and override
 * photoWillSelect where the app's answer matters. The provider tests stand in a dynamic Proxy for
 * IGalleryReceiver that collects the callbacks of interest and answers TRUE to any method
 * returning boolean. JallaTor pages come from overridden request methods; Snapfish pages come from
 * a loopback HttpServer whose address is written into the provider's static endpoint field by
 * reflection. The paging tests send a full first page holding one faulty entry, so a second page
 * must still be fetched.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.zalrolix.fplib.FPLibTestApplication;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.jallator.JallaTorGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

/**
 * What the picker lets the user choose: the app's answer for each photo, a second tap, a choice in
 * the full-screen browser, going on with nothing chosen, and when an account's photo was taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPLibTestApplication.class)
public class SelectPhotoRulesTest {
    /**
     * Gives each test its own gallery folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestGallery.install(folder.getRoot(), 3, 400, 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reset so that a picker shown by an earlier test does not affect this test's openAlbum.
        SelectPhotoPicker.resetIsShown();
    }

    /** The text of the app's toast (a Toast with its own layout). */
    private static String toastText(View view) {
        // Depth-first: returns the text of the first TextView met in child order, or null when the
        // view tree holds none.
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first non-null text wins, so a layout with several TextViews yields its
                // earliest one.
                String text = toastText(((ViewGroup) view).getChildAt(i));
                if (text != null)
                    return text;
            }
        return null;
    }

    @Test
    public void aPhotoTheAppRefusesIsNotPicked() throws Exception {
        SelectPhotoActivityTest.Listener listener = new SelectPhotoActivityTest.Listener() {
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) {
                // Only the first photo is allowed: CAN_SELECT while nothing is selected,
                // CANNOT_SELECT afterwards. So of the two taps below only the first should count.
                return selected.isEmpty() ? SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
                        : SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
            }
        };
        SelectPhotoActivity activity = SelectPhotoActivityTest.openAlbum(listener);
        SelectPhotoActivityTest.tapPhoto(activity, 0);
        SelectPhotoActivityTest.tapPhoto(activity, 1);
        assertEquals(1, listener.selected.size());
    }

    @Test
    public void aSecondTapUnpicksThePhoto() throws Exception {
        SelectPhotoActivityTest.Listener listener = new SelectPhotoActivityTest.Listener();
        SelectPhotoActivity activity = SelectPhotoActivityTest.openAlbum(listener);
        // The same cell is tapped twice: the first tap selects through photoSelected, the second
        // removes it through photoUnselected.
        SelectPhotoActivityTest.tapPhoto(activity, 1);
        assertEquals(1, listener.selected.size());
        SelectPhotoActivityTest.tapPhoto(activity, 1);
        assertTrue(listener.selected.isEmpty());
    }

    @Test
    public void goingOnWithNothingChosenKeepsThePickerOpen() throws Exception {
        SelectPhotoActivityTest.Listener listener = new SelectPhotoActivityTest.Listener();
        SelectPhotoActivity activity = SelectPhotoActivityTest.openAlbum(listener);
        // With nothing chosen, next must show the select_photos_to_continue toast and must neither
        // dismiss nor finish the picker.
        shadowOf(activity).clickMenuItem(R.string.navigate_next);
        SelectPhotoActivityTest.settle();
        // The toast carries its own layout, so its text is read from the view's TextView.
        assertEquals(activity.getString(R.string.select_photos_to_continue), toastText(ShadowToast.getLatestToast().getView()));
        assertFalse(listener.dismissed);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoChosenInTheFullScreenBrowserIsPicked() throws Exception {
        SelectPhotoActivityTest.Listener listener = new SelectPhotoActivityTest.Listener();
        SelectPhotoActivity activity = SelectPhotoActivityTest.openAlbum(listener);
        // A long press on the second cell opens the full-screen browser; the test builds that
        // activity from the captured intent.
        SelectPhotoActivityTest.localGrid(activity).getChildAt(1).performLongClick();
        SelectPhotoActivityTest.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FullScreenPhotoBrowserActivity browser = Robolectric.buildActivity(FullScreenPhotoBrowserActivity.class, intent).setup().get();
        SelectPhotoActivityTest.settle();
        // The browser's select item has the string resource TXT_SELECT as its id.
        shadowOf(browser).clickMenuItem(R.string.TXT_SELECT);
        SelectPhotoActivityTest.settle();
        assertEquals(1, listener.selected.size());
        // The picked photo must be the long-pressed second cell's, whose content URI ends in 2.
        assertEquals("content://media/external/images/media/2", listener.selected.get(0).path);
    }

    @Test
    public void theAppsQuestionInTheFullScreenBrowserShowsItsTitle() throws Exception {
        SelectPhotoActivityTest.Listener listener = new SelectPhotoActivityTest.Listener() {
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) {
                SelectPhotoPicker.PhotoWillSelectReturnType ask = SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT;
                // The title and message set here are what the dialog checked at the end must show.
                ask.setDialog("Low resolution", "This photo may print blurry. Use it?");
                return ask;
            }
        };
        SelectPhotoActivity activity = SelectPhotoActivityTest.openAlbum(listener);
        SelectPhotoActivityTest.localGrid(activity).getChildAt(1).performLongClick();
        SelectPhotoActivityTest.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FullScreenPhotoBrowserActivity browser = Robolectric.buildActivity(FullScreenPhotoBrowserActivity.class, intent).setup().get();
        SelectPhotoActivityTest.settle();
        shadowOf(browser).clickMenuItem(R.string.TXT_SELECT);
        SelectPhotoActivityTest.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is found by appcompat's alertTitle id. A missing view is compared as null, so
        // the assertion fails with its message instead of throwing NullPointerException.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Low resolution", title == null ? null : title.getText().toString());
        assertEquals("This photo may print blurry. Use it?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aJallaTorPhotoTakenAtNoonKeepsItsHour() throws Exception {
        // The account's photos as the app's server lists them: dates with a 24-hour hour.
        JSONObject page = new JSONObject("{\"result\":true,\"photos\":["
                + "{\"id\":\"p1\",\"url\":\"u1\",\"sizes\":{\"s\":{\"url\":\"s1\"},\"ms\":{\"url\":\"m1\"}},\"height\":300,\"width\":400,\"date\":\"2023-05-06 12:30:00\"},"
                + "{\"id\":\"p2\",\"url\":\"u2\",\"sizes\":{\"s\":{\"url\":\"s2\"},\"ms\":{\"url\":\"m2\"}},\"height\":300,\"width\":400,\"date\":\"2023:05:06 12:45:00\"}]}");
        List<Photo> got = new ArrayList<>();
        // The proxy keeps the second argument of each non-null gotPhoto call. It returns TRUE for
        // methods declared boolean and null for all others.
        IGalleryReceiver receiver = (IGalleryReceiver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGalleryReceiver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("gotPhoto") && args[1] != null)
                        got.add((Photo) args[1]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // Overridden so every page request, at any offset, gets the same two-photo page without a
        // network call.
        JallaTorGalleryProvider provider = new JallaTorGalleryProvider(receiver) {
            @Override
            public JSONObject requestAlbumInfo(String albumId, String albumType, String offset, String limit) {
                return page;
            }
        };
        Album album = new Album();
        album.id = "a1";
        album.count = 2;
        provider.enumPhotos(album, true);
        // Lets any callbacks delivered through the main looper run before counting.
        SelectPhotoActivityTest.settle();
        assertEquals(2, got.size());
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(got.get(0).timestamp);
        // Hour 12 is read as HOUR_OF_DAY, so a parse that lost the 24-hour hour would give a
        // different value.
        assertEquals(12, taken.get(Calendar.HOUR_OF_DAY));
        taken.setTimeInMillis(got.get(1).timestamp);
        assertEquals(12, taken.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aJallaTorPhotoWithoutItsWidthLosesNoOtherPhotoOfTheAlbum() throws Exception {
        // A full first page whose second photo lacks its width, then a second page of one photo.
        StringBuilder first = new StringBuilder("{\"result\":true,\"photos\":[");
        // Photo p1 is closed without a width; every other photo ends with width 400.
        for (int i = 0; i < JallaTorGalleryProvider.PAGE_SIZE; i++)
            first.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"url\":\"u\",\"sizes\":{\"s\":{\"url\":\"s\"},\"ms\":{\"url\":\"m\"}},\"height\":300")
                    .append(i == 1 ? "}" : ",\"width\":400}");
        JSONObject page1 = new JSONObject(first + "]}");
        JSONObject page2 = new JSONObject("{\"result\":true,\"photos\":[{\"id\":\"last\",\"url\":\"u\",\"sizes\":{\"s\":{\"url\":\"s\"},\"ms\":{\"url\":\"m\"}},\"height\":300,\"width\":400}]}");
        List<Photo> got = new ArrayList<>();
        IGalleryReceiver receiver = (IGalleryReceiver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGalleryReceiver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("gotPhoto") && args[1] != null)
                        got.add((Photo) args[1]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        JallaTorGalleryProvider provider = new JallaTorGalleryProvider(receiver) {
            @Override
            public JSONObject requestAlbumInfo(String albumId, String albumType, String offset, String limit) {
                // Offset "0" gets the full first page and any later offset gets the one-photo
                // page, so a second request is needed to reach "last".
                return offset.equals("0") ? page1 : page2;
            }
        };
        Album album = new Album();
        album.id = "a1";
        // One more than a page, so the album cannot be complete without a second request.
        album.count = JallaTorGalleryProvider.PAGE_SIZE + 1;
        provider.enumPhotos(album, true);
        SelectPhotoActivityTest.settle();
        // PAGE_SIZE in all: PAGE_SIZE - 1 photos from the first page (p1, lacking its width, is
        // not counted) plus "last" from the second.
        assertEquals(JallaTorGalleryProvider.PAGE_SIZE, got.size());
        assertEquals("last", got.get(got.size() - 1).id);
    }

    @Test
    public void aJallaTorAlbumWithoutACoverLosesNoLaterAlbum() throws Exception {
        // A full first page of albums whose second lacks its cover, then a second page of one album.
        StringBuilder first = new StringBuilder("{\"result\":true,\"albums\":[");
        // Album a1 lacks the cover object; the others carry a cover with a small-size url.
        for (int i = 0; i < JallaTorGalleryProvider.PAGE_SIZE; i++)
            first.append(i == 0 ? "" : ",").append("{\"album_id\":\"a").append(i).append("\",\"name\":\"n\",\"count\":1")
                    .append(i == 1 ? "}" : ",\"cover\":{\"sizes\":{\"s\":{\"url\":\"s\"}}}}");
        JSONObject page1 = new JSONObject(first + "]}");
        JSONObject page2 = new JSONObject("{\"result\":true,\"albums\":[{\"album_id\":\"last\",\"name\":\"n\",\"count\":1,\"cover\":{\"sizes\":{\"s\":{\"url\":\"s\"}}}}]}");
        List<Album> got = new ArrayList<>();
        IGalleryReceiver receiver = (IGalleryReceiver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGalleryReceiver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("gotAlbum") && args[0] != null)
                        got.add((Album) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        JallaTorGalleryProvider provider = new JallaTorGalleryProvider(receiver) {
            @Override
            public JSONObject requestAlbumList(String offset, String limit) {
                // As with photos, offset "0" returns the full page and any other offset the page
                // holding "last".
                return offset.equals("0") ? page1 : page2;
            }
        };
        provider.enumAlbums();
        SelectPhotoActivityTest.settle();
        // PAGE_SIZE - 1 albums from the first page, without a1, plus "last" gives PAGE_SIZE;
        // "last" at the end shows the second page was fetched.
        assertEquals(JallaTorGalleryProvider.PAGE_SIZE, got.size());
        assertEquals("last", got.get(got.size() - 1).id);
    }

    /** A loopback server answering the Snapfish service in place of its photo endpoint, for the given query. */
    private static HttpServer snapfishServer(Function<String, String> answer) throws Exception {
        // Port 0 lets the system pick a free port, and the loopback address keeps the server local
        // to the test.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Hands the raw query to answer, so callers can choose the page from the skip
            // parameter.
            byte[] body = answer.apply(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The field is static, so setting it with a null instance points every
        // SnapFishGalleryProvider in the JVM at this server.
        Field endPoint = SnapFishGalleryProvider.class.getDeclaredField("cProductServicePictEndPoint");
        endPoint.setAccessible(true);
        endPoint.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // A token is stored before any request is made.
        SnapFishGalleryProvider.saveToken("token");
        return server;
    }

    @Test
    public void aSnapfishPngOnAFullPageLosesNoLaterPhotoOfTheAlbum() throws Exception {
        // A full first page whose second photo is a PNG, then a second page of one photo.
        StringBuilder first = new StringBuilder("{\"entities\":[");
        // 200 entries whose captions end in .jpg, except p1, whose caption ends in .PNG.
        for (int i = 0; i < 200; i++)
            first.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"userTags\":[{\"key\":\"caption\",\"value\":\"p")
                    .append(i).append(i == 1 ? ".PNG" : ".jpg").append("\"}],\"files\":[{\"fileType\":\"HIRES\",\"url\":\"u").append(i).append("\"}]}");
        String last = "{\"entities\":[{\"id\":\"last\",\"userTags\":[],\"files\":[{\"fileType\":\"HIRES\",\"url\":\"last\"}]}]}";
        // A query starting with skip=0& gets the full first page; any other query gets the page
        // holding "last".
        HttpServer server = snapfishServer(query -> query.startsWith("skip=0&") ? first + "]}" : last);
        List<Photo> got = new ArrayList<>();
        List<Album> finished = new ArrayList<>();
        IGalleryReceiver receiver = (IGalleryReceiver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGalleryReceiver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("gotPhoto") && args[1] != null)
                        got.add((Photo) args[1]);
                    if (method.getName().equals("finishGotAlbum"))
                        finished.add((Album) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        SnapFishGalleryProvider provider = new SnapFishGalleryProvider(receiver);
        // With setNoPNG(true) the test expects p1 to be left out: 199 from the first page plus
        // "last" gives the 200 asserted.
        provider.setNoPNG(true);
        Album album = new Album();
        album.id = "a1";
        provider.enumPhotos(album, true);
        // Up to 20 settles, about 12 seconds, stopping as soon as finishGotAlbum arrives; only
        // then is the server stopped.
        for (int i = 0; i < 20 && finished.isEmpty(); i++)
            SelectPhotoActivityTest.settle();
        server.stop(0);
        assertEquals(200, got.size());
        assertEquals("last", got.get(got.size() - 1).id);
    }

    @Test
    public void aSnapfishAlbumListRefusedIsReportedOnceOnTheMainThread() throws Exception {
        // Every request is answered with a body whose result is the string "false".
        HttpServer server = snapfishServer(query -> "{\"result\":\"false\"}");
        List<Thread> errors = new ArrayList<>();
        IGalleryReceiver receiver = (IGalleryReceiver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGalleryReceiver.class},
                (proxy, method, args) -> {
                    // Records the thread of each processError call, so both how many reports
                    // arrived and where they ran can be checked.
                    if (method.getName().equals("processError"))
                        errors.add(Thread.currentThread());
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        new SnapFishGalleryProvider(receiver).enumAlbums();
        for (int i = 0; i < 20 && errors.isEmpty(); i++)
            SelectPhotoActivityTest.settle();
        // One more settle after the first report, so that a second report would be counted too.
        SelectPhotoActivityTest.settle();
        server.stop(0);
        assertEquals(1, errors.size());
        // Compared with the main looper's thread: the single report must arrive on the main
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), errors.get(0));
    }
}
