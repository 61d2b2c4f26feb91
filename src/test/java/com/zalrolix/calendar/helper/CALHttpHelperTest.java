/*
 * Checks the photo upload call against a local HTTP server that the app's server setting is
 * pointed at before each test and that is stopped after it. The server's handler keeps the raw
 * query and body of upload requests in shared fields. It answers every request, upload or not,
 * with the text a test puts in answer, so each test sets answer before it uploads. upload writes a
 * small file to the app cache and sends it. The tests then read the recorded request's multipart
 * fields through field and check the JSON the call returns.
 */
package com.zalrolix.calendar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload of a calendar photo to the app's server, reached through the app's server setting. */
@RunWith(RobolectricTestRunner.class)
public class CALHttpHelperTest {

    private HttpServer server;
    /**
     * These three fields are written on the server's handler thread and read on the test thread,
     * hence volatile.
     */
    private volatile String query;
    private volatile String body;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Awaited before the server is made, so start-up has finished before this method changes
        // the server setting at its end.
        TestServerSetting.awaitStartUp();
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // the app's own start-up calls reach this server too: only the uploads are kept
            if (String.valueOf(exchange.getRequestURI().getRawQuery()).contains("_method=prints.upload")) {
                // A later upload overwrites both fields, so they hold the last upload only.
                // String.valueOf above turns a missing query into the text null, which fails the
                // check instead of throwing.
                query = exchange.getRequestURI().getRawQuery();
                body = read(exchange.getRequestBody());
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so an empty answer gives an empty reply; 0 would
            // instead mean a chunked body.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();

        // getAddress gives the port actually bound, since the server was created with port 0.
        TestServerSetting.useServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The value of a form field of the multipart body the server received. */
    private String field(String name) {
        // Skips the part's header lines up to the blank line and takes the first line of content.
        // For example, name="hash" CRLF CRLF abc123 CRLF gives abc123, and a missing field gives
        // null.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r]+\r\n)*\r\n(.*?)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private JSONObject upload(String cartId) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        // The file content and hash are fixed and only the cart id changes. The time 0 is expected
        // back as the epoch in UTC, and the GoogleDrive source as is_googledrive true.
        return CALHttpHelper.localUploadWithHttpUrlConnection("photo.jpg", "public.jpeg", cartId, "abc123", 0L,
                photo, progress -> { }, Source.GoogleDrive);
    }

    @Test
    public void theUploadCarriesTheCartThePhotoAndItsHash() throws Exception {
        answer = "{\"result\":true,\"itemID\":\"42\"}";

        JSONObject result = upload("cart-7");

        assertEquals("42", result.getString("itemID"));
        assertTrue(query.contains("_method=prints.upload.local"));
        assertEquals("cart-7", field("CartID"));
        assertEquals("abc123", field("hash"));
        assertEquals("md5_4096", field("hashType"));
        assertEquals("true", field("is_googledrive"));
        // The photo's time is sent in UTC.
        assertEquals("1970-01-01 00:00:00+0000", field("photoCreateTime"));
        // (?s) lets . cross line breaks, so the file part's name and its bytes may sit on any
        // lines of the body.
        assertTrue(body.matches("(?s).*name=\"Filedata\".*jpeg bytes.*"));
    }

    @Test
    public void anEmptyReplyIsReportedAsAFailedUpload() throws Exception {
        // With this empty answer the server sends a reply with no body at all.
        answer = "";

        JSONObject result = upload("cart-8");

        assertFalse(result.getBoolean(CALHttpHelper.kResponseResult));
    }
}
