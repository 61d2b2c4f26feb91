// Stand-in for the app's server, orders part: photo and cart uploads (kept under the stand-in's folder; an order's books come back with their uploaded photos),
// pre-checkout and checkout with an order number and its post-purchase offer (an upsell paid with the order's saved payment, or declined), order history, order details and invoices from the
// stored orders (each summary query moves a placed order on: printing, then shipped with a tracking number, and its tracking page),
// the Braintree client token, a Trustly checkout's return from its page, and the tracking calls (recorded, answered "done").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Orders {

    /** Calls the app makes only to tell the server what happened: recorded in the request log. */
    static final String[] TRACKING = {
            "site.track_events", "site.deeplink_tracking", "prints.mydeals_tracking",
            "customer.holidaycard_view_tracking", "customer.update_pca_choice_event", "customer.update_pcu_choice",
            "sapi.update_sincerely_pca_choice", "customer.tracking_invalid_card", "customer.tracking_deeplink_opentime",
            "customer.tracking_pcu_event", "customer.update_pb_pcu_choice", "customer.update_pt_pcu_choice",
            "customer.update_ink_pcu_choice", "customer.update_gift_pcu_choice", "customer.write_smartystreets_log",
            "customer.track_cart_abandon", "books.track_status", "books.edit_layout", "site.track_onboarding",
            "site.promo_overlay_displayed", "site.push_notification_echo", "livechat.track_screen",
            "customer.set_referred_from", "site.register_push"};

    private final StubServer server;
    /** Order number to order record. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int nextOrder = 10000001;
    /** Order number to the checkout that opened it for a Trustly payment, until the payer comes back. */
    private final Map<String, StubServer.Req> trustly = new LinkedHashMap<>();
    /** The address of each remote upload's photo, by the guid its answer gave. */
    final Map<String, String> remoteImages = new java.util.concurrent.ConcurrentHashMap<>();
    /** Where each local upload's photo is kept, by the guid its answer gave. */
    private final Map<String, Path> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    Orders(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Req, JsonObject>> h) {
        for (String method : TRACKING) {
            h.put(method, r -> StubServer.ok());
        }
        h.put("prints.upload.local", this::uploadLocal);
        h.put("prints.upload.remote", this::uploadRemote);
        h.put("prints.pre_checkout", r -> checkout(r, false));
        h.put("prints.checkout", r -> checkout(r, true));
        h.put("products.checkout", r -> checkout(r, true));
        // the upsell's price is asked with a pretend checkout, which places nothing
        h.put("prints.checkout_upsell", r -> checkout(r, !"1".equals(r.get("pretend_post_upsell"))));
        h.put("prints.no_upsell", this::noUpsell);
        h.put("customer.get_orders", this::history);
        h.put("customer.get_order", this::order);
        h.put("customer.get_invoice", this::invoice);
        h.put("prints.get_bt_token", this::btToken);
        h.put("prints.vault_credit_card", r -> StubServer.fail(7, "The card was declined."));
        h.put("prints.get_bt_3ds_nonce", r -> StubServer.fail(7, "The card was declined."));
        // the holiday card host's names for the same calls
        h.put("upload.local", this::uploadLocal);
        h.put("upload.remote", this::uploadRemote);
        h.put("checkout.checkout", r -> checkout(r, true));
        h.put("cart.create", r -> newCart());
        h.put("selfservice.cancel_order", this::cancelOrder);
        h.put("selfservice.change_order_address", this::changeOrderAddress);
        h.put("selfservice.add_gift_message", this::addGiftMessage);
        h.put("selfservice.start_edit_book", r -> editBook(r, true));
        h.put("selfservice.cancel_edit_book", r -> editBook(r, false));
        h.put("selfservice.submit_pb_change", this::submitChange);
        h.put("site.heartbeat", this::heartBeat);
        h.put("prints.trustly_return", this::trustlyReturn);
    }

    /** The orders placed (not just opened) by the account with this email, oldest first. */
    synchronized List<JsonObject> ordersOf(String email) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (email != null && email.equals(o.get("email").getAsString()) && !"pending".equals(o.get("orderState").getAsString())) {
                list.add(o);
            }
        }
        return list;
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() || s.startsWith(".") ? "_" + s : s;
    }

    private Path save(String folder, String name, byte[] data) {
        try {
            Path dir = server.folder().resolve(folder);
            Files.createDirectories(dir);
            Path file = dir.resolve(safe(name));
            Files.write(file, data);
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new cart of the holiday card host: its id and the cookie that goes with it. */
    private JsonObject newCart() {
        JsonObject o = StubServer.ok();
        o.addProperty("cart_id", UUID.randomUUID().toString());
        o.addProperty("cart_cookie", UUID.randomUUID().toString());
        return o;
    }

    /** A photo of a cart: kept under uploads/CartID/, answered with its time and id, its cart and the name it is kept under. */
    private JsonObject uploadLocal(StubServer.Req req) {
        Map.Entry<String, byte[]> file = req.files.get("Filedata");
        if (file == null || file.getValue().length == 0) {
            return StubServer.fail(1, "No file was sent.");
        }
        if (!req.get("fileSize").isEmpty() && Long.parseLong(req.get("fileSize")) != file.getValue().length) {
            return StubServer.fail(1, "The file arrived incomplete.");
        }
        String cart = req.get("CartID").isEmpty() ? "no_cart" : req.get("CartID");
        String name = req.get("fileName").isEmpty() ? file.getKey() : req.get("fileName");
        Path kept = save("uploads/" + safe(cart), name, file.getValue());
        JsonObject o = StubServer.ok();
        o.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        o.addProperty("guid", UUID.nameUUIDFromBytes(file.getValue()).toString());
        uploads.put(UUID.nameUUIDFromBytes(file.getValue()).toString(), kept);
        o.addProperty("CartID", req.get("CartID"));
        o.addProperty("fileName", kept.getFileName().toString());
        return o;
    }

    /** A photo the server fetches itself (from a cloud source): its address is kept with the cart. */
    private JsonObject uploadRemote(StubServer.Req req) {
        String cart = req.get("CartID").isEmpty() ? "no_cart" : req.get("CartID");
        StringBuilder sb = new StringBuilder();
        req.fields.forEach((k, v) -> {
            if (!k.startsWith("_")) {
                sb.append(k).append('=').append(v).append('\n');
            }
        });
        save("uploads/" + safe(cart), "remote-" + (server.calls("prints.upload.remote")) + ".txt",
                sb.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = StubServer.ok();
        o.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String guid = UUID.nameUUIDFromBytes(sb.toString().getBytes(StandardCharsets.UTF_8)).toString();
        o.addProperty("guid", guid);
        remoteImages.put(guid, req.get("imageUrl"));
        return o;
    }

    /**
     * Pre-checkout prices the cart and opens an order (state "pending") under a new order number;
     * checkout places it. An order that costs something is placed only when it carries a payment:
     * the nonce the payment gateway (the Braintree stand-in, only when a test approved it) handed
     * the app ("payment_nonce"); without one it is declined. A free one (free items, promo code) is
     * placed.
     * The cart and any other files are kept under orders/number/.
     */
    private synchronized JsonObject checkout(StubServer.Req req, boolean place) {
        JsonObject cart = Catalog.cartOf(req);
        JsonObject quote = server.catalog.quote(cart, req.get("promoCode"));
        if (quote.has("result") && !quote.get("result").getAsBoolean()) {
            return quote;
        }
        String cartId = !req.get("cartID").isEmpty() ? req.get("cartID") : quote.get("orderID").getAsString();
        JsonObject order = null;
        for (JsonObject o : orders.values()) {
            if (!cartId.isEmpty() && cartId.equals(o.get("cartID").getAsString()) && "pending".equals(o.get("orderState").getAsString())) {
                order = o;
            }
        }
        // a self-service edit's checkout (its "pss_order_id") resubmits the account's order whose book is
        // being edited, once nothing more is to pay or it is paid (else it stays an unpaid new order)
        JsonObject edited = orders.get(req.get("pss_order_id"));
        if (place && edited != null && (quote.get("total").getAsDouble() == 0 || !req.get("payment_nonce").isEmpty())) {
            if (!edited.has("editing_book") || !edited.get("email").getAsString().equals(server.accounts.emailOf(req))) {
                return StubServer.fail(1, "This order is not being edited.");
            }
            order = edited;
            order.remove("editing_book");
        }
        if (order == null) {
            order = new JsonObject();
            String number = String.valueOf(nextOrder++);
            order.addProperty("id", number);
            order.addProperty("orderID", number);
            order.addProperty("cartID", cartId);
            order.addProperty("orderState", "pending");
            orders.put(number, order);
        }
        String number = order.get("id").getAsString();
        String email = server.accounts.emailOf(req);
        order.addProperty("email", email != null ? email : req.get("email"));
        order.addProperty("date_ordered", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        order.addProperty("order_type", req.method.startsWith("products.") ? "FP" : "PB");
        order.addProperty("total", quote.get("total").getAsDouble());
        order.add("quote", quote);
        if (cart.has("ShippingAddress")) {
            order.add("shipping_address", cart.get("ShippingAddress"));
        }
        if (cart.has("gift_message")) {
            order.add("gift_message", cart.get("gift_message"));
        }
        for (Map.Entry<String, Map.Entry<String, byte[]>> f : req.files.entrySet()) {
            byte[] data = f.getValue().getValue();
            if ("Filedata".equals(f.getKey()) && !cart.has("design")) {
                try {
                    data = StubServer.gunzip(data).getBytes(StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                save("orders/" + number, "cart.json", data);
            } else {
                save("orders/" + number, f.getValue().getKey(), data);
            }
        }
        // the payment: this checkout's nonce, or the saved payment of an order the account paid before
        String paid = !req.get("payment_nonce").isEmpty() ? req.get("payment_nonce") : savedPayment(req.get("server_payment_nonce"), order.get("email").getAsString());
        if (place) {
            if (quote.get("total").getAsDouble() > 0 && paid.isEmpty() && "trustly".equals(req.get("rdoPaymentOption"))) {
                return trustlyAuth(req, number);
            }
            if (quote.get("total").getAsDouble() > 0 && paid.isEmpty()) {
                JsonObject declined = StubServer.fail(7, "The payment was declined.");
                declined.addProperty("orderID", number);
                return declined;
            }
            order.addProperty("orderState", "processing");
            if (!paid.isEmpty()) {
                order.addProperty("payment_nonce", paid);
                // the payment as the order summary lists it: its type, the card's last four and the amount paid
                JsonObject payment = new JsonObject();
                payment.addProperty("ptype", !req.get("nonceOption").isEmpty() ? req.get("nonceOption") : req.get("rdoPaymentOption"));
                payment.addProperty("cc_last4", req.get("cc_num_last4"));
                payment.addProperty("amount", quote.get("total").getAsDouble());
                JsonArray payments = new JsonArray();
                payments.add(payment);
                order.add("payments", payments);
            }
        }
        JsonObject info = quote.deepCopy();
        info.addProperty("orderID", number);
        if (cart.has("design")) {
            // a designed product's cart (holiday card, stamp) is kept as sent; its host reads the order's lines as a list
            save("orders/" + number, "cart.json", cart.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (cart.has("design") || cart.has("source")) {
            // so does the deals workflow's (its cart names its source)
            server.catalog.designAnswer(quote, cart).entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        }
        JsonObject o = StubServer.ok();
        o.add("orderInfo", info);
        o.addProperty("orderID", number);
        o.addProperty("order_complete_title", place ? "Thank you!" : "");
        o.addProperty("order_complete_message", place ? "Your order " + number + " has been placed." : "");
        // an upsell goes into the order it names while that is a paid order of this account; else it is a new order
        if ("prints.checkout_upsell".equals(req.method)) {
            JsonObject orig = orders.get(req.get("orig_order"));
            o.addProperty("can_upsell", orig != null && orig.has("payment_nonce") && orig.get("email").equals(order.get("email")));
        }
        // the payment saved with a paid order, which the account's next checkout (an upsell) may pay with
        if (place && !paid.isEmpty()) {
            o.addProperty("3ds_nonce", paid);
        }
        // A local payment (iDEAL, P24, Bancontact) opens its order with the payment's id: the log
        // of that payment tells the app to let the payer approve it before the checkout.
        if (!place && !req.get("paymentID").isEmpty()) {
            o.addProperty("payment_log_id", number + "-" + req.get("paymentID"));
        }
        JsonObject offer = place && !req.get("support_post_upsell").isEmpty() && !"0".equals(req.get("support_post_upsell")) ? postUpsell(cart) : null;
        if (offer != null) {
            o.add("post_upsell", offer);
        }
        return o;
    }

    /**
     * A Trustly checkout leaves its order open and sends the payer to Trustly's page, which comes
     * back to the success URL (with the payment's id) once the payer approved, else to the fail URL.
     */
    private JsonObject trustlyAuth(StubServer.Req req, String number) {
        trustly.put(number, req);
        String back = server.url() + "/api/prints.trustly_return?orderID=" + number;
        JsonObject o = StubServer.ok();
        o.addProperty("type", "TrustlyAuth");
        o.addProperty("orderID", number);
        o.addProperty("url", server.url() + "/trustly/checkout?orderID=" + number
                + "&SuccessURL=" + java.net.URLEncoder.encode(back, StandardCharsets.UTF_8)
                + "&FailURL=" + java.net.URLEncoder.encode(back + "&failed=1", StandardCharsets.UTF_8));
        return o;
    }

    /** The payer back from Trustly's page: an approved payment (its id) places the order the checkout opened. */
    private synchronized JsonObject trustlyReturn(StubServer.Req req) {
        StubServer.Req opened = trustly.get(req.get("orderID"));
        if (opened == null) {
            return StubServer.fail(1, "There is no Trustly payment for this order.");
        }
        if (!req.get("failed").isEmpty() || req.get("paymentID").isEmpty()) {
            return StubServer.fail(7, "The payment was declined.");
        }
        trustly.remove(req.get("orderID"));
        opened.fields.put("payment_nonce", req.get("paymentID"));
        return checkout(opened, true);
    }

    /** The offer after a paid order declined: the order stays as it was placed, answered as its checkout was. */
    private synchronized JsonObject noUpsell(StubServer.Req req) {
        JsonObject order = own(req, req.get("orig_order"));
        if (order.has("result")) {
            return order;
        }
        JsonObject info = order.getAsJsonObject("quote").deepCopy();
        info.addProperty("orderID", order.get("id").getAsString());
        JsonObject o = StubServer.ok();
        o.add("orderInfo", info);
        o.addProperty("orderID", order.get("id").getAsString());
        o.addProperty("order_complete_title", "Thank you!");
        o.addProperty("order_complete_message", "Your order " + order.get("id").getAsString() + " has been placed.");
        return o;
    }

    /** The nonce when it is the saved payment of an order this account paid, else "". */
    private String savedPayment(String nonce, String email) {
        for (JsonObject o : orders.values()) {
            if (!nonce.isEmpty() && o.has("payment_nonce") && nonce.equals(o.get("payment_nonce").getAsString())
                    && email.equals(o.get("email").getAsString())) {
                return nonce;
            }
        }
        return "";
    }

    /** The post-purchase offer (data/post_upsells.csv) for the first book of the cart that has one, or null. */
    private JsonObject postUpsell(JsonObject cart) {
        for (Map<String, Integer> book : server.catalog.lines(cart).values()) {
            for (String[] r : StubServer.rows("post_upsells.csv")) {
                if (book.containsKey(r[0])) {
                    JsonArray products = new JsonArray();
                    products.add(r[1]);
                    JsonObject offer = new JsonObject();
                    offer.add("products", products);
                    offer.addProperty("pay_again", false);
                    return offer;
                }
            }
        }
        return null;
    }

    private JsonObject summary(JsonObject order) {
        JsonObject s = order.deepCopy();
        s.remove("quote");
        s.remove("email");
        s.add("ship", ships(order));
        // a placed order's photos were all uploaded before its checkout: its album is ready
        s.addProperty("is_album_ready", !"pending".equals(order.get("orderState").getAsString()));
        // while it is being made, its detail offers a gift message (up to 200 characters) and another address
        boolean open = "processing".equals(order.get("orderState").getAsString());
        s.addProperty("show_add_gift_message_button", open);
        s.addProperty("can_add_gift_message", open);
        s.addProperty("gift_message_max_limit", 200);
        s.addProperty("show_change_address_button", open);
        s.addProperty("can_change_address", open);
        if (!"PB".equals(order.get("order_type").getAsString())) {
            return s;
        }
        // A book order's books (the quote's items by book id), editable while it is being made, with
        // their inner pages as the order's cart holds them
        JsonArray books = new JsonArray();
        JsonObject cart = keptCart(order.get("id").getAsString());
        order.getAsJsonObject("quote").getAsJsonObject("items").entrySet().forEach(b -> {
            JsonObject lines = b.getValue().getAsJsonObject().getAsJsonObject("items");
            for (String sku : lines.keySet()) {
                JsonObject book = new JsonObject();
                book.addProperty("id", b.getKey());
                book.addProperty("size", sku);
                book.addProperty("book_name", lines.getAsJsonObject(sku).get("caption").getAsString());
                book.addProperty("pages", pages(cart, b.getKey()));
                book.addProperty("can_edit", "processing".equals(order.get("orderState").getAsString()));
                books.add(book);
                break;
            }
        });
        s.add("books", books);
        return s;
    }

    /** The inner pages (p1, p2, ...) of the cart's photo book with this id; 0 when the cart has none. */
    private static int pages(JsonObject cart, String bookId) {
        JsonObject books = cart != null && cart.has("photobooks") && cart.get("photobooks").isJsonObject() ? cart.getAsJsonObject("photobooks") : null;
        JsonObject book = books != null && books.has(bookId) && books.get(bookId).isJsonObject() ? books.getAsJsonObject(bookId) : null;
        if (book == null || !book.has("PAGES") || !book.get("PAGES").isJsonObject()) {
            return 0;
        }
        return (int) book.getAsJsonObject("PAGES").keySet().stream().filter(k -> k.matches("p[0-9]+")).count();
    }

    /**
     * The delivery states the app's lists ask for: an order still being made (or printed) is "Not Late" for two
     * weeks after it was placed, "Late" for two more, then "Very Late"; any other order is "Dormant".
     */
    static String lateness(JsonObject order) {
        if (!"processing".equals(order.get("orderState").getAsString()) && !"printing".equals(order.get("orderState").getAsString())) {
            return "Dormant";
        }
        try {
            long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .parse(order.get("date_ordered").getAsString()).getTime()) / 86400000L;
            return days <= 14 ? "Not Late" : days <= 28 ? "Late" : "Very Late";
        } catch (java.text.ParseException e) {
            return "Not Late";
        }
    }

    /**
     * The signed-in account's orders, newest first, in the states asked for ("order_state", a JSON
     * list of order states or of the delivery states above).
     */
    private synchronized JsonObject history(StubServer.Req req) {
        String email = server.accounts.emailOf(req);
        if (email == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        List<String> states = new ArrayList<>();
        if (!req.get("order_state").isEmpty()) {
            JsonParser.parseString(req.get("order_state")).getAsJsonArray().forEach(e -> states.add(e.getAsString()));
        }
        List<JsonObject> mine = ordersOf(email);
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject o = mine.get(i);
            if (states.isEmpty() || states.contains(o.get("orderState").getAsString()) || states.contains(lateness(o))) {
                out.add(summary(o));
            }
        }
        JsonObject o = StubServer.ok();
        o.add("orders", out);
        return o;
    }

    private JsonObject own(StubServer.Req req, String number) {
        String email = server.accounts.emailOf(req);
        JsonObject order = orders.get(number);
        if (email == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        if (order == null || !email.equals(order.get("email").getAsString())) {
            return StubServer.fail(1, "There is no order " + number + ".");
        }
        return order;
    }

    private synchronized JsonObject order(StubServer.Req req) {
        JsonObject order = own(req, req.get("orderID"));
        if (order.has("result")) {
            return order;
        }
        JsonObject o = StubServer.ok();
        o.add("order", summary(order));
        // the order summary screen reads the order's fields at the top level
        summary(order).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        JsonObject info = order.getAsJsonObject("quote").deepCopy();
        info.addProperty("orderID", order.get("id").getAsString());
        o.add("orderInfo", info);
        // what the self-service menus ask for a book of the order: its options and the order's cart
        o.add("pss_list", selfServiceMenu(order, req.get("bookID")));
        JsonObject cart = keptCart(order.get("id").getAsString());
        if (cart != null) {
            withPhotos(cart);
            o.add("cart", cart);
        }
        // the order summary's status query (one without a book) moves a placed order on one step
        // once answered: to print, then shipped with a tracking number
        if (req.get("bookID").isEmpty()) {
            advance(order);
        }
        return o;
    }

    private static void advance(JsonObject order) {
        String state = order.get("orderState").getAsString();
        if ("processing".equals(state)) {
            order.addProperty("orderState", "printing");
        } else if ("printing".equals(state)) {
            order.addProperty("orderState", "Shipped");
            order.addProperty("deliveryNo", "1Z" + Integer.toString(Math.abs((order.get("id").getAsString()
                    + order.get("date_ordered").getAsString()).hashCode()), 36).toUpperCase(Locale.ROOT));
            order.addProperty("date_shipped", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        }
    }

    /**
     * The ships of an order: one, shipped once the order is, with its tracking number, its delivery state and
     * the day it arrives by ("delivered"): the method's most business days after it shipped (or, before, after
     * the order); dates as the app's order screens read the server's ("MMMM d, yyyy").
     */
    private static JsonArray ships(JsonObject order) {
        JsonObject ship = new JsonObject();
        boolean shipped = order.has("deliveryNo");
        ship.addProperty("is_shipped", shipped);
        ship.addProperty("is_delivered", false);
        ship.addProperty("state", shipped ? "Not Late" : lateness(order));
        if (shipped) {
            ship.addProperty("tracking_no", order.get("deliveryNo").getAsString());
            ship.addProperty("shipped", shown(LocalDate.parse(order.get("date_shipped").getAsString())));
        }
        LocalDate day = LocalDate.parse(order.get(shipped ? "date_shipped" : "date_ordered").getAsString());
        JsonObject time = order.getAsJsonObject("quote").getAsJsonObject("shipping_time");
        for (int days = time != null ? time.get("max").getAsInt() : 0; days > 0; ) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days--;
            }
        }
        ship.addProperty("delivered", shown(day));
        JsonArray ships = new JsonArray();
        ships.add(ship);
        return ships;
    }

    private static String shown(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
    }

    /**
     * The self-service options for a book of a processing order: edit it (its photos and text, or
     * its size) while it can be edited, and change the order's address; none for other orders.
     */
    private static JsonArray selfServiceMenu(JsonObject order, String bookId) {
        JsonArray menu = new JsonArray();
        if (!"processing".equals(order.get("orderState").getAsString())) {
            return menu;
        }
        if (!bookId.isEmpty() && order.getAsJsonObject("quote").getAsJsonObject("items").has(bookId) && !order.has("editing_book")) {
            JsonArray options = new JsonArray();
            options.add(option("book_design", "Change photos or text", "book_design", "design"));
            options.add(option("book_change_size", "Change the size", "book_change_size", "design"));
            // what the app's checkout of the edit sends back, naming the order and book it changes
            JsonArray params = new JsonArray();
            params.add("pss_order_id");
            params.add("pre_action");
            params.add("pre_book_id");
            options.forEach(e -> e.getAsJsonObject().add("client_param", params));
            JsonObject subPage = new JsonObject();
            subPage.addProperty("sub_title", "What would you like to change?");
            subPage.add("list", options);
            JsonObject edit = option("edit_book", "Edit my book", "sub_page", "design");
            edit.add("sub_page", subPage);
            menu.add(edit);
        }
        menu.add(option("change_address", "Change the shipping address", "change_shipping_address", "address"));
        return menu;
    }

    private static JsonObject option(String id, String title, String screen, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("option_title", title);
        o.addProperty("target_screen", screen);
        o.addProperty("option_type", type);
        return o;
    }

    /**
     * Gives each book of the cart its photos ("items", as the app loads a book): the cart's items of
     * that book, each with its photo_id (the item's id) and the address of the photo it uploaded.
     */
    private void withPhotos(JsonObject cart) {
        JsonObject books = cart.has("photobooks") && cart.get("photobooks").isJsonObject() ? cart.getAsJsonObject("photobooks") : new JsonObject();
        books.entrySet().forEach(b -> b.getValue().getAsJsonObject().add("items", new JsonArray()));
        if (cart.has("items") && cart.get("items").isJsonArray()) {
            cart.getAsJsonArray("items").forEach(e -> {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String guid = item.has("guid") ? item.get("guid").getAsString() : "";
                String url = uploads.containsKey(guid) ? server.url() + "/uploads/" + guid : remoteImages.get(guid);
                if (item.has("book_id") && books.has(item.get("book_id").getAsString()) && item.has("itemID")) {
                    item.addProperty("photo_id", item.get("itemID").getAsString());
                    JsonObject urls = new JsonObject();
                    urls.addProperty("ms", url);
                    urls.addProperty("s", url);
                    item.add("urls", urls);
                    books.getAsJsonObject(item.get("book_id").getAsString()).getAsJsonArray("items").add(item);
                }
            });
        }
    }

    /** A photo uploaded to the server, by its guid (/uploads/guid). */
    void upload(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        Path file = uploads.get(exchange.getRequestURI().getPath().substring("/uploads/".length()));
        byte[] body = file != null ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(file != null ? 200 : 404, body.length > 0 ? body.length : -1);
        try (java.io.OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The cart the order was placed with, as its checkout kept it, or null. */
    private JsonObject keptCart(String number) {
        Path file = server.folder().resolve("orders").resolve(safe(number)).resolve("cart.json");
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The tracking page of a shipped order, found by its number and tracking number. */
    synchronized String trackingPage(String number, String deliveryNo) {
        JsonObject order = orders.get(number);
        if (order == null || !order.has("deliveryNo") || !order.get("deliveryNo").getAsString().equals(deliveryNo)) {
            return "<html><body><h1>Track your order</h1><p>No shipment was found for this order.</p></body></html>";
        }
        return "<html><body><h1>Order " + number + "</h1><p>" + order.get("orderState").getAsString()
                + " on " + order.get("date_shipped").getAsString() + "</p><p>Tracking number: " + deliveryNo + "</p></body></html>";
    }

    /** A placed order that has not been sent yet can be cancelled, with the reason kept. */
    private synchronized JsonObject cancelOrder(StubServer.Req req) {
        JsonObject order = own(req, req.get("orderID"));
        if (order.has("result")) {
            return order;
        }
        if (!"processing".equals(order.get("orderState").getAsString())) {
            return StubServer.fail(1, "This order can no longer be cancelled.");
        }
        order.addProperty("orderState", "cancelled");
        order.addProperty("cancel_reason", req.get("reason"));
        order.addProperty("cancel_message", req.get("msg"));
        JsonObject o = StubServer.ok();
        o.add("order", summary(order));
        // the cancelled order's prices, as its checkout answered them
        JsonObject info = order.getAsJsonObject("quote").deepCopy();
        info.addProperty("orderID", order.get("id").getAsString());
        o.add("orderInfo", info);
        return o;
    }

    /** Ships a processing order to another address of the account's address book. */
    private synchronized JsonObject changeOrderAddress(StubServer.Req req) {
        JsonObject order = own(req, req.get("orderID"));
        if (order.has("result")) {
            return order;
        }
        if (!"processing".equals(order.get("orderState").getAsString())) {
            return StubServer.fail(1, "The address of this order can no longer be changed.");
        }
        JsonObject address = server.accounts.address(req, req.get("addressID"));
        if (address == null) {
            return StubServer.fail(1, "This address no longer exists.");
        }
        order.add("shipping_address", address.deepCopy());
        JsonObject o = StubServer.ok();
        o.add("order", summary(order));
        // the order's prices, as its checkout answered them, for the change's confirmation
        JsonObject info = order.getAsJsonObject("quote").deepCopy();
        info.addProperty("orderID", order.get("id").getAsString());
        o.add("orderInfo", info);
        return o;
    }

    /** A gift message, its recipient and its sender kept with a processing order; a refusal says so in its title, which the app's alert shows. */
    private synchronized JsonObject addGiftMessage(StubServer.Req req) {
        JsonObject order = own(req, req.get("orderID"));
        if (!order.has("result") && !"processing".equals(order.get("orderState").getAsString())) {
            order = StubServer.fail(1, "A gift message can no longer be added to this order.");
        }
        if (order.has("result")) {
            order.addProperty("title", "Gift message not added");
            return order;
        }
        order.addProperty("gift_recipient", req.get("gift_recipient"));
        order.addProperty("gift_message", req.get("giftMessage"));
        order.addProperty("gift_from", req.get("gift_from"));
        JsonObject o = StubServer.ok();
        o.add("order", summary(order));
        o.addProperty("message", "Your gift message was added to order " + order.get("id").getAsString() + ".");
        return o;
    }

    /** The processing order of the signed-in account that holds the book, or null. */
    private JsonObject orderWithBook(StubServer.Req req, String bookId) {
        for (JsonObject o : ordersOf(server.accounts.emailOf(req))) {
            if ("processing".equals(o.get("orderState").getAsString())
                    && o.getAsJsonObject("quote").getAsJsonObject("items").has(bookId)) {
                return o;
            }
        }
        return null;
    }

    /** A book of a processing order is locked while it is edited; only one edit at a time. */
    private synchronized JsonObject editBook(StubServer.Req req, boolean start) {
        if (server.accounts.emailOf(req) == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        JsonObject order = orderWithBook(req, req.get("bookID"));
        if (order == null) {
            return StubServer.fail(1, "This book can no longer be changed.");
        }
        boolean editing = order.has("editing_book") && req.get("bookID").equals(order.get("editing_book").getAsString());
        if (start && editing) {
            return StubServer.fail(1, "This book is already being edited.");
        }
        if (start) {
            order.addProperty("editing_book", req.get("bookID"));
        } else {
            order.remove("editing_book");
        }
        JsonObject o = StubServer.ok();
        o.addProperty("orderID", order.get("id").getAsString());
        return o;
    }

    /**
     * The heartbeat of a self-service edit ("data": {"pb_books_editing": {"bookID"}}) locks the book
     * of the account's processing order for that edit and asks for the next beat; a plain one is answered.
     */
    private synchronized JsonObject heartBeat(StubServer.Req req) {
        JsonObject data = req.get("data").isEmpty() ? new JsonObject() : JsonParser.parseString(req.get("data")).getAsJsonObject();
        if (!data.has("pb_books_editing")) {
            return StubServer.ok();
        }
        String bookId = data.getAsJsonObject("pb_books_editing").has("bookID") ? data.getAsJsonObject("pb_books_editing").get("bookID").getAsString() : "";
        JsonObject order = server.accounts.emailOf(req) == null ? null : orderWithBook(req, bookId);
        JsonObject editing = order == null ? StubServer.fail(1, "This book can no longer be changed.") : StubServer.ok();
        if (order != null) {
            order.addProperty("editing_book", bookId);
            editing.addProperty("update_time", 120);
        }
        JsonObject o = StubServer.ok();
        o.add("pb_books_editing", editing);
        return o;
    }

    /** The changed book of an order being edited: its new cart is kept beside the order's. */
    private synchronized JsonObject submitChange(StubServer.Req req) {
        String number = !req.get("pss_order_id").isEmpty() ? req.get("pss_order_id") : req.get("orderID");
        JsonObject order = own(req, number);
        if (order.has("result")) {
            return order;
        }
        if (!order.has("editing_book")) {
            return StubServer.fail(1, "This order is not being edited.");
        }
        Map.Entry<String, byte[]> file = req.files.get("Filedata");
        if (file == null) {
            return StubServer.fail(1, "No book was sent.");
        }
        try {
            save("orders/" + number, "change-" + System.currentTimeMillis() + ".json",
                    StubServer.gunzip(file.getValue()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        order.remove("editing_book");
        JsonObject o = StubServer.ok();
        o.addProperty("orderID", number);
        return o;
    }

    /** An invoice of a stored order: its lines, shipping, discount and total. */
    private synchronized JsonObject invoice(StubServer.Req req) {
        JsonObject order = own(req, req.get("order_id"));
        if (order.has("result")) {
            return order;
        }
        JsonObject quote = order.getAsJsonObject("quote");
        JsonArray lines = new JsonArray();
        quote.getAsJsonObject("items").entrySet().forEach(b ->
                b.getValue().getAsJsonObject().getAsJsonObject("items").entrySet().forEach(r -> {
                    JsonObject row = r.getValue().getAsJsonObject();
                    JsonObject line = new JsonObject();
                    line.addProperty("sku", r.getKey());
                    line.addProperty("description", row.get("caption").getAsString());
                    line.addProperty("qty", row.get("qty").getAsInt());
                    line.addProperty("amount", row.get("amount").getAsDouble());
                    lines.add(line);
                }));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.get("id").getAsString());
        data.addProperty("type", req.get("type"));
        data.addProperty("date", order.get("date_ordered").getAsString());
        data.add("lines", lines);
        data.addProperty("shipping", quote.get("shipping").getAsDouble());
        data.addProperty("discount", Math.round((quote.get("subtotal_without_code").getAsDouble()
                - quote.get("subtotal").getAsDouble() + quote.get("shipping_without_code").getAsDouble()
                - quote.get("shipping").getAsDouble()) * 100) / 100.0);
        data.addProperty("total", quote.get("total").getAsDouble());
        JsonObject o = StubServer.ok();
        o.add("data", data);
        return o;
    }

    /** A client token for the Braintree stand-in: a fresh fingerprint for this device. */
    private JsonObject btToken(StubServer.Req req) {
        JsonObject token = new JsonObject();
        token.addProperty("authorizationFingerprint", UUID.randomUUID().toString());
        token.addProperty("device", req.get("_device"));
        token.addProperty("environment", "stand-in");
        JsonObject o = StubServer.ok();
        o.addProperty("token", Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8)));
        return o;
    }
}
