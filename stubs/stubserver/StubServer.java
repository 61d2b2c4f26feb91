// Stand-in for the app's own server (the /api/ methods that PhotoBookAPI, JallaTorAPI, the calendar's
// and the deals' APIs, the repositories and the upload hosts call). A plain JDK HTTP server on
// loopback; the app reaches it through its own setting (SERVER_KIND.CUSTOM with this server's URL).
// Its answers are computed from the requests, its own state and the data files under data/.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Starts with {@link #start(int, Path)} (port 0 = any free port) and stops with {@link #stop()}.
 * Every call is one "method": the "_method" query field (how the app's API clients send it) or,
 * failing that, the path after /api/. Each method has one handler in Accounts, Catalog, Orders or Site.
 */
public class StubServer {

    /** One request: its method, its query, form and multipart text fields, and its file parts. */
    public static class Req {
        public String method;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Repeated fields such as book_ids[] and optionIDs[], in order. */
        public final Map<String, List<String>> lists = new HashMap<>();
        /** File parts: field name to (file name, bytes). */
        public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<>();

        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        public String session() {
            return get("_sessionKey");
        }

        void put(String key, String value) {
            fields.put(key, value);
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private final Map<String, Function<Req, JsonObject>> handlers = new HashMap<>();
    /** Each request's method and fields, in order (what the tracking calls are recorded in). */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    public final Accounts accounts;
    public final Catalog catalog;
    public final Orders orders;
    public final Site site;
    private final Path folder;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(Path folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder);
        accounts = new Accounts(this);
        catalog = new Catalog(this);
        orders = new Orders(this);
        site = new Site(this);
        accounts.register(handlers);
        site.register(handlers);
        catalog.register(handlers);
        orders.register(handlers);
    }

    /** Starts a server on loopback; uploads and orders are kept under folder. */
    public static StubServer start(int port, Path folder) throws IOException {
        StubServer stub = new StubServer(folder);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.createContext("/calendar_templates.zip", stub.catalog::calendarPackage);
        stub.server.createContext("/book_templates.zip", stub.catalog::bookPackage);
        stub.server.createContext("/dynamic_templates/", stub.catalog::dynamicPackage);
        stub.server.createContext("/design_images/", stub.catalog::designImage);
        stub.server.createContext("/uploads/", stub.orders::upload);
        stub.server.createContext("/services/inapp/", stub::page);
        stub.server.createContext("/livechat", stub::page);
        stub.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The URL to put in the app's custom server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Path folder() {
        return folder;
    }

    /** How many requests called the given method. */
    public int calls(String method) {
        int n = 0;
        synchronized (requests) {
            for (Req r : requests) {
                if (method.equals(r.method)) {
                    n++;
                }
            }
        }
        return n;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = Path.of(args.length > 1 ? args[1] : "target/stubserver");
        StubServer stub = start(port, folder);
        System.out.println("Server stand-in at " + stub.url() + " (files under " + folder.toAbsolutePath() + ")");
        // runs until the process is stopped
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Req req = parse(exchange);
            requests.add(req);
            Function<Req, JsonObject> handler = handlers.get(req.method);
            // one call at a time: the parts lock themselves and call each other (orders ask accounts
            // for the session's e-mail, accounts count the orders), which would deadlock in parallel
            synchronized (handlers) {
                answer = handler != null ? handler.apply(req) : fail(404, "Unknown method " + req.method);
            }
        } catch (Exception e) {
            answer = fail(500, "Server error: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The web pages the app opens: an order's tracking page from the order's state, the others from
     * data/pages (the live chat page is livechat.html); any other page is not found.
     */
    private void page(HttpExchange exchange) throws IOException {
        Req req = parse(exchange);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        req.method = "page " + name;
        requests.add(req);
        int status = 200;
        String html;
        if ("tracking_order.php".equals(name)) {
            html = orders.trackingPage(req.get("orderID"), req.get("deliveryNo"));
        } else {
            try {
                html = data("pages/" + name.replace(".php", "") + ".html");
            } catch (IllegalStateException e) {
                status = 404;
                html = "<html><body><p>This page was not found.</p></body></html>";
            }
        }
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** A successful answer with the server's time ("ts", seconds), which the app's client reads. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        return o;
    }

    /** A refusal: result false with the error code and message the app shows. */
    public static JsonObject fail(int error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("error", error);
        o.addProperty("message", message);
        o.addProperty("reason", message);
        return o;
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        decodeForm(exchange.getRequestURI().getRawQuery(), req);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), req);
        }
        String path = exchange.getRequestURI().getPath();
        String fromPath = path.startsWith("/api/") ? path.substring(5).trim() : "";
        req.method = !req.get("_method").isEmpty() ? req.get("_method") : fromPath;
        return req;
    }

    private static void decodeForm(String encoded, Req req) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            req.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename are files, the rest text fields. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, Map.entry(fileName, content));
                } else {
                    req.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + marker.length());
        return headers.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The cart the app sends as a gzip file part (plain JSON is taken as it is). */
    static String gunzip(byte[] data) throws IOException {
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /** A data file that ships with the stand-in (stubs/stubserver/data/, on the class path). */
    static String data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing data file " + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a CSV data file, without its comment lines. */
    static List<String[]> rows(String name) {
        List<String[]> rows = new ArrayList<>();
        for (String line : data(name).split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split(",", -1));
            }
        }
        return rows;
    }
}
