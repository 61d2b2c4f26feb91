package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * A photo book as the app makes one after photos were picked: the book's layout templates in the
 * template cache folder the app reads, photos made as small JPEG files, added to a new book the
 * way the picker's result does, then the design screen opened as the picker's dismissal opens it.
 */
class BookTestSupport {

    private static final String SLOT = "{\"x\":%s,\"y\":%s,\"w\":%s,\"h\":%s}";

    StubServer server;

    /** The server stand-in, set as the app's custom server. */
    void startServer() throws IOException {
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
    }

    /**
     * The app's preferences (the book's background and caption colours among them) as the server
     * stand-in serves them, applied by the code that applies the server's answer.
     */
    static void loadPreferences() throws Exception {
        String json;
        try (java.io.InputStream in = StubServer.class.getResourceAsStream("data/preferences.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        DeveloperPreferences.onUpdateSuccess(new JSONObject(json), null, true);
        idle();
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The plainest templates: cover and rear with one photo and a title, inner pages with one or two photos. */
    static void writeTemplates() throws IOException {
        File dir = new File(WDLayoutTemplateManager.getLayoutTemplateCachePath());
        dir.mkdirs();
        String one = "\"photoslots\":{\"p1\":" + String.format(SLOT, 0.1, 0.1, 0.8, 0.6) + "}";
        String two = "\"photoslots\":{\"p1\":" + String.format(SLOT, 0.05, 0.1, 0.4, 0.6)
                + ",\"p2\":" + String.format(SLOT, 0.55, 0.1, 0.4, 0.6) + "}";
        String text = "\"textslots\":{\"t1\":{\"x\":0.1,\"y\":0.8,\"w\":0.8,\"h\":0.1,\"size\":\"m\",\"align\":\"center\","
                + "\"face\":\"Roboto-Regular\",\"place_holder\":\"Add a caption\",\"type\":\"normal\"}}";
        writeTemplate(dir, "10001", "cover", 1, "{" + one + "," + text + "}", "{" + one + "," + text + "}");
        writeTemplate(dir, "100001", "rear", 1, "{" + one + "}", "{" + one + "," + text + "}");
        writeTemplate(dir, "1001", "inner", 1, "{" + one + "}", "{" + one + "," + text + "}");
        writeTemplate(dir, "1002", "inner", 2, "{" + two + "}", "{" + two + "," + text + "}");
    }

    private static void writeTemplate(File dir, String id, String type, int photos, String noCaption, String caption) throws IOException {
        String json = "{\"id\":\"" + id + "\",\"ver\":\"1\",\"type\":\"" + type + "\",\"photo_count\":" + photos
                + ",\"template_shape\":\"rectangle\",\"layouts\":{\"normal_nocap\":" + noCaption + ",\"normal_cap\":" + caption
                + ",\"bleed_nocap\":" + noCaption + ",\"bleed_cap\":" + caption + "}}";
        Files.write(new File(dir, id + ".1.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A small JPEG of one colour, as a local photo of the gallery. */
    static Photo photo(int index) throws IOException {
        File file = File.createTempFile("photo" + index, ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * index % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.id = "local-" + index;
        photo.path = file.getAbsolutePath();
        photo.from = Source.Local;
        photo.width = 64;
        photo.height = 48;
        photo.size = String.valueOf(file.length());
        photo.timestamp = System.currentTimeMillis();
        return photo;
    }

    /** What the picker's result runs: a new book, each picked photo added, the default book made. */
    static WDPhotoBook makeBook(int photos) throws IOException {
        writeTemplates();
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
        for (int i = 0; i < photos; i++) {
            book.addNewPhoto("session", photo(i + 1));
        }
        book.generateDefaultBook();
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        return book;
    }

    /** The design screen, started with the Intent the picker's dismissal builds. */
    static WDDesignPhotoBookActivity openDesign() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WDDesignPhotoBookActivity.show(host, null, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        WDDesignPhotoBookActivity activity = Robolectric.buildActivity(WDDesignPhotoBookActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
