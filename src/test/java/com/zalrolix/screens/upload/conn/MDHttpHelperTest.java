/*
 * Starts a JDK HttpServer on loopback that echoes each request body inside a JSON object. The test
 * then posts a one-entry form to it through MDHttpHelper.ask and checks the echoed form. The
 * expected "&cart=7" shows that each pair goes out prefixed with an ampersand.
 */
package com.zalrolix.screens.upload.conn;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A form posted to a server and its JSON answer. */
@RunWith(RobolectricTestRunner.class)
public class MDHttpHelperTest {

    @Test
    public void aPostedFormReachesTheServerAndItsAnswerIsReturned() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // the server answers with the form it received
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("{\"form\":\"" + form + "\"}").getBytes(StandardCharsets.UTF_8);
            // The length is declared up front and matches the bytes written below.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("cart", "7");

            JSONObject answer = MDHttpHelper.ask("http://127.0.0.1:" + server.getAddress().getPort() + "/api/", form);

            assertEquals("&cart=7", answer.getString("form"));
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            server.stop(0);
        }
    }
}
