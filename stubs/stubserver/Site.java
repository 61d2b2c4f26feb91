// Stand-in for the app's server, app start part: the launch call (experiments, promo overlay, account,
// preferences), the region, device registration and other start-up calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class Site {

    private final StubServer server;
    /** The support tickets the feedback form opened: each its text fields, in order. */
    public final List<Map<String, String>> tickets = new ArrayList<>();

    Site(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Req, JsonObject>> h) {
        h.put("app.launch", this::launch);
        h.put("site.get_preferences", this::preferences);
        h.put("site.get_ab", this::experiments);
        h.put("site.run_experiment", this::experiments);
        h.put("site.get_region", this::region);
        h.put("site.register", this::registerDevice);
        h.put("site.restore_device_id", this::registerDevice);
        h.put("site.app_upgrade", this::appUpgrade);
        h.put("site.create_feedback", this::createFeedback);
        h.put("service.check_bad_words", this::checkBadWords);
        h.put("site.query_order", this::queryOrder);
        h.put("livechat.open_chat", this::openChat);
        h.put("livechat.track_screen", r -> StubServer.ok());
    }

    /**
     * The launch call asks for several blocks at once ("multiple_data", a JSON object whose keys are
     * the blocks): "ab" experiments, "register" (the promo overlay), "customer" (the signed-in
     * account) and "preferences".
     */
    private JsonObject launch(StubServer.Req req) {
        JsonObject wanted = req.get("multiple_data").isEmpty() ? new JsonObject()
                : JsonParser.parseString(req.get("multiple_data")).getAsJsonObject();
        JsonObject o = StubServer.ok();
        if (wanted.has("ab")) {
            o.add("ab", experiments(req));
        }
        if (wanted.has("register")) {
            o.add("register", promotion());
        }
        if (wanted.has("customer")) {
            JsonObject account = server.accounts.info(req);
            if (account.get("result").getAsBoolean()) {
                o.add("customer", account);
            }
        }
        if (wanted.has("preferences")) {
            o.add("preferences", preferences(req));
        }
        return o;
    }

    /**
     * The launch promotion ("register"), run only when the system property stubserver.promotion names
     * a code of promo_codes.csv: its promo overlay info, a new customer's offer from a day ago to a
     * week ahead (in this server's time zone, as the app reads it), kept for a day after the app
     * showed it, its page this server's launch_promotion page. Otherwise none runs (an empty block).
     */
    private JsonObject promotion() {
        String code = System.getProperty("stubserver.promotion", "").toUpperCase(Locale.ROOT);
        if (!server.catalog.promoCodes.containsKey(code)) {
            return new JsonObject();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        JsonObject info = new JsonObject();
        info.addProperty("promo", code);
        info.addProperty("start", format.format(new Date(now - TimeUnit.DAYS.toMillis(1))));
        info.addProperty("end", format.format(new Date(now + TimeUnit.DAYS.toMillis(7))));
        info.addProperty("url", server.url() + "/services/inapp/promo_overlay/launch_promotion.php");
        info.addProperty("valid_window", 24);
        info.addProperty("new_customer", 1);
        info.addProperty("first_launch", 0);
        JsonObject o = StubServer.ok();
        o.add("promo_overlay_info", info);
        return o;
    }

    /**
     * The data file's preferences, with the shipping estimates ("min-max" days) of shipping.csv,
     * the payment methods of the request's country, the offered products' pictures at this server
     * and the catalogue's products.
     */
    private JsonObject preferences(StubServer.Req req) {
        JsonObject p = JsonParser.parseString(StubServer.data("preferences.json")).getAsJsonObject();
        p.add("paymentMethods", paymentMethods(country(req)));
        p.getAsJsonObject("products").entrySet().forEach(e -> {
            JsonObject assets = e.getValue().getAsJsonObject().getAsJsonObject("assets");
            if (assets != null) {
                assets.entrySet().forEach(a -> a.setValue(new com.google.gson.JsonPrimitive(server.url() + a.getValue().getAsString())));
            }
        });
        // beside them the catalogue's products (site.get_products), which the app then reads from here
        server.catalog.products().getAsJsonObject("products").entrySet().forEach(e -> p.getAsJsonObject("products").add(e.getKey(), e.getValue()));
        JsonObject estimate = new JsonObject();
        server.catalog.shipping.forEach((method, v) -> estimate.addProperty(method, v[1] + "-" + v[2]));
        p.add("shippingEstimate", estimate);
        // the card host's offer and banner pictures named by a path are this server's
        for (String key : new String[]{"hc_ra_overlay_url", "hc_stamp_overlay_url", "hc_ra_banner_url"}) {
            if (p.has(key) && p.get(key).getAsString().startsWith("/")) {
                p.addProperty(key, server.url() + p.get(key).getAsString());
            }
        }
        JsonObject books = bookPriceTable();
        calendarPriceRows(books);
        p.add("priceTable", books);
        p.add("priceTable_pb_free57", books);
        p.add("priceTable_pb_nofree57", books);
        p.addProperty("result", true);
        return p;
    }

    /**
     * The photobook price tables the app reads from the preferences: per book size (the pb_ skus of
     * prices.csv) its caption ("Title|size": "5x7 Hardcover Book" gives "Hardcover Book|5x7"), extra
     * page price and one price for every quantity the basket offers (1 to 99).
     * A book that costs nothing counts one free book.
     */
    private static JsonObject bookPriceTable() {
        JsonObject table = new JsonObject();
        for (String[] r : StubServer.rows("prices.csv")) {
            if (!r[0].startsWith("pb_") || r.length < 4) {
                continue;
            }
            JsonObject range = new JsonObject();
            range.addProperty("lowNum", 1);
            range.addProperty("highNum", 99);
            range.addProperty("price", Double.parseDouble(r[2]));
            JsonArray items = new JsonArray();
            items.add(range);
            JsonObject size = new JsonObject();
            size.addProperty("caption", r[1].substring(r[1].indexOf(' ') + 1) + "|" + r[1].substring(0, r[1].indexOf(' ')));
            size.addProperty("extraPagePrice", Double.parseDouble(r[3]));
            size.addProperty("freeNum", Double.parseDouble(r[2]) == 0 ? 1 : 0);
            size.add("items", items);
            table.add(r[0], size);
        }
        return table;
    }

    /**
     * The calendars' and deals' rows of the price table (the cal_ and deal_ skus of prices.csv), which
     * My Deals reads for the calendar and deal sizes: one price for any count, none free.
     */
    private static void calendarPriceRows(JsonObject table) {
        for (String[] r : StubServer.rows("prices.csv")) {
            if (!r[0].startsWith("cal_") && !r[0].startsWith("deal_")) {
                continue;
            }
            JsonObject range = new JsonObject();
            range.addProperty("lowNum", 1);
            range.addProperty("highNum", 9999);
            range.addProperty("price", Double.parseDouble(r[2]));
            JsonArray items = new JsonArray();
            items.add(range);
            JsonObject size = new JsonObject();
            size.addProperty("caption", r[1]);
            size.addProperty("freeNum", 0);
            size.add("items", items);
            table.add(r[0], size);
        }
    }

    /** Each experiment named in "experiment_names" gets variant A or B, fixed per device and name. */
    private JsonObject experiments(StubServer.Req req) {
        JsonObject tests = new JsonObject();
        String names = req.get("experiment_names");
        if (!names.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(names).getAsJsonArray()) {
                String name = e.getAsString();
                JsonObject t = new JsonObject();
                t.addProperty("experiment_name", name);
                t.addProperty("ab_result", Math.floorMod((req.get("_device") + name).hashCode(), 2) == 0 ? "A" : "B");
                t.addProperty("is_active", true);
                tests.add(name, t);
            }
        }
        JsonObject o = StubServer.ok();
        o.add("ab_test", tests);
        return o;
    }

    /** The region of the request's language tag ("_language", e.g. en-GB gives uk). */
    JsonObject region(StubServer.Req req) {
        JsonObject o = StubServer.ok();
        o.addProperty("region", country(req));
        return o;
    }

    /** The country of the request's language tag ("_language", e.g. en-GB gives uk; none gives us). */
    private static String country(StubServer.Req req) {
        String lang = req.get("_language");
        String country = lang.contains("-") ? lang.substring(lang.indexOf('-') + 1).toLowerCase(Locale.ROOT)
                : lang.contains("_") ? lang.substring(lang.indexOf('_') + 1).toLowerCase(Locale.ROOT) : "us";
        return "gb".equals(country) ? "uk" : country;
    }

    /** The payment methods data/payment_methods.csv gives the country (none for a country it doesn't name). */
    private static JsonArray paymentMethods(String country) {
        JsonArray methods = new JsonArray();
        for (String[] r : StubServer.rows("payment_methods.csv")) {
            if (r[0].equals(country)) {
                for (int i = 1; i < r.length; i++) {
                    methods.add(r[i]);
                }
            }
        }
        return methods;
    }

    private JsonObject registerDevice(StubServer.Req req) {
        JsonObject o = StubServer.ok();
        o.addProperty("device_id", !req.get("new_id").isEmpty() ? req.get("new_id") : req.get("_device"));
        return o;
    }

    /** A support ticket from the feedback form: it needs a valid email and a description. */
    private synchronized JsonObject createFeedback(StubServer.Req req) {
        if (!req.get("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail(1, "Please enter a valid email address.");
        }
        if (req.get("desc").trim().isEmpty()) {
            return StubServer.fail(1, "Please tell us how we can help.");
        }
        Map<String, String> ticket = new LinkedHashMap<>();
        for (String key : new String[]{"requester", "email", "account", "subject", "priority", "orderID", "desc"}) {
            ticket.put(key, req.get(key));
        }
        tickets.add(ticket);
        JsonObject o = StubServer.ok();
        o.addProperty("title", "Thank you");
        o.addProperty("message", "Your request #" + tickets.size() + " has been received. We will answer by email.");
        return o;
    }

    /**
     * The bad-word check: "sentences" is a JSON object of fields to texts. Each field gets the words
     * of bad_words.csv found in its text (start_point and length); with full_match 1 only whole
     * words count, else any place in the text (a word inside a longer one too).
     */
    private JsonObject checkBadWords(StubServer.Req req) {
        JsonObject sentences = req.get("sentences").isEmpty() ? new JsonObject()
                : JsonParser.parseString(req.get("sentences")).getAsJsonObject();
        boolean whole = "1".equals(req.get("full_match"));
        JsonObject found = new JsonObject();
        for (Map.Entry<String, JsonElement> field : sentences.entrySet()) {
            String text = field.getValue().getAsString().toLowerCase(Locale.ROOT);
            JsonArray words = new JsonArray();
            for (String[] row : StubServer.rows("bad_words.csv")) {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile(whole ? "\\b" + row[0] + "\\b" : row[0]).matcher(text);
                while (m.find()) {
                    JsonObject w = new JsonObject();
                    w.addProperty("word", row[0]);
                    w.addProperty("start_point", m.start());
                    w.addProperty("length", m.end() - m.start());
                    words.add(w);
                }
            }
            found.add(field.getKey(), words);
        }
        JsonObject o = StubServer.ok();
        o.add("badwords", found);
        return o;
    }

    /**
     * Whether the cart "cart_id" became an order of the signed-in account (a checkout the app was
     * stopped in): duplicateOrder with the order's number and summary, else not.
     */
    private JsonObject queryOrder(StubServer.Req req) {
        JsonObject o = StubServer.ok();
        o.addProperty("duplicateOrder", false);
        for (JsonObject order : server.orders.ordersOf(server.accounts.emailOf(req))) {
            if (order.get("cartID").getAsString().equals(req.get("cart_id"))) {
                JsonObject info = order.getAsJsonObject("quote").deepCopy();
                info.addProperty("orderID", order.get("orderID").getAsString());
                o.addProperty("duplicateOrder", true);
                o.addProperty("orderID", order.get("orderID").getAsString());
                o.add("orderInfo", info);
            }
        }
        return o;
    }

    /**
     * Live chat: an agent takes chats from signed-in customers (the chat window is opened at the
     * redirect URL with the customer's session); others get "accept" false.
     */
    private JsonObject openChat(StubServer.Req req) {
        JsonObject o = StubServer.ok();
        boolean signedIn = server.accounts.emailOf(req) != null;
        o.addProperty("accept", signedIn);
        if (signedIn) {
            o.addProperty("redirect_url", server.url() + "/livechat?session=" + req.session());
        }
        return o;
    }

    /** An upgrade is offered when the app's version is older than the preferences' minimal version. */
    private JsonObject appUpgrade(StubServer.Req req) {
        String minimal = JsonParser.parseString(StubServer.data("preferences.json")).getAsJsonObject()
                .get("MinimalVersion").getAsString();
        String version = req.get("_full_version");
        JsonObject o = StubServer.ok();
        o.addProperty("need_upgrade", compare(version, minimal) < 0);
        o.addProperty("latest_version", minimal);
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
