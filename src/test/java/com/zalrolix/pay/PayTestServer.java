/*
 * Runs an HTTP server on the loopback address for the payment tests and answers with JSON. The
 * handler records each request's path and decoded query fields in requests, then builds the answer
 * from those same fields: a client token or a refusal for prints.get_bt_token, an order echoing
 * cartId and inApp for /trustly/return pages, and a plain success for anything else. The handler
 * runs on the server's thread, not the test's, so requests is a synchronized list and tokenRefusal
 * is volatile. calls counts recorded requests by their _method field.
 */
package com.zalrolix.pay;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * A small server on loopback for the payment tests, reached through the app's custom server
 * setting. It hands out Braintree client tokens (or refuses them with a message), answers a
 * Trustly return page with the order of the cart it names, and accepts anything else.
 */
public class PayTestServer {

    private final HttpServer server;
    /** Each request's path and query fields, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** When set, client tokens are refused with this message. */
    public volatile String tokenRefusal;

    public PayTestServer() throws IOException {
        // Port 0 takes a free port, so url() reads back the port actually bound. A backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at "/" handles every path, so requests are told apart by _method and path,
        // not by context.
        server.createContext("/", exchange -> {
            Map<String, String> fields = new HashMap<>();
            fields.put("path", exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                // Only the query string is read, not the body. "a=1&b" gives {a: "1", b: ""}, and
                // a repeated key keeps its last value.
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            // The request is recorded before the reply is sent, so a test that has seen the reply
            // also sees the request counted.
            requests.add(fields);
            byte[] body = answer(fields).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body is fully built first, so its exact length can be sent as a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at this server through its custom server setting. */
    public void useAsAppServer() {
        TestServerSetting.useServer(url());
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests called the given API method. */
    public int calls(String method) {
        int count = 0;
        // Iterating a synchronized list needs its lock held, because the server thread may add
        // requests meanwhile.
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                // Requests with no _method never match. method must not be null.
                if (method.equals(r.get("_method"))) {
                    count++;
                }
            }
        }
        return count;
    }

    private JSONObject answer(Map<String, String> f) {
        try {
            JSONObject result = new JSONObject();
            // The token check comes before the path check, so a token request matches on any path.
            if ("prints.get_bt_token".equals(f.get("_method"))) {
                if (tokenRefusal != null) {
                    result.put("result", false);
                    result.put("message", tokenRefusal);
                } else {
                    JSONObject token = new JSONObject();
                    // A random fingerprint makes every token different.
                    token.put("authorizationFingerprint", UUID.randomUUID().toString());
                    token.put("device", f.get("_device"));
                    result.put("result", true);
                    // The token is the Base64 text of a small JSON object holding the fingerprint
                    // and the caller's _device. NO_WRAP keeps it on one line.
                    result.put("token", Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                }
            } else if (f.get("path").startsWith("/trustly/return")) {
                JSONObject order = new JSONObject();
                order.put("cartId", f.get("cartId"));
                // Fields are echoed as received. A missing field gives null, and org.json drops a
                // key put with null.
                order.put("inApp", f.get("inApp"));
                result.put("result", true);
                result.put("orderInfo", order);
            } else {
                result.put("result", true);
            }
            return result;
        } catch (Exception e) {
            // JSONObject.put throws a checked JSONException.
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // The shared wait reports whether the condition came true; false fails the test as "timed
        // out".
        assertTrue("timed out", TestServerSetting.waitFor(condition));
    }
}
