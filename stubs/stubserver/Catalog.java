// Stand-in for the app's server, catalogue part: products, sizes, prices, shipping, templates and the
// deals drawer, the holiday card's and stamp's designs and price points from the data files under data/, the calendar's month grids and template package, the photo book's layout template package, a dynamic product's template package, promo codes and the price of a cart with them, captions drawn as images and photos' backgrounds removed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class Catalog {

    private final StubServer server;
    /** sku to [name, price] from prices.csv. */
    final Map<String, String[]> prices = new LinkedHashMap<>();
    /** method to [price, min days, max days, caption] from shipping.csv, by level (standard first). */
    final Map<String, String[]> shipping = new LinkedHashMap<>();
    /** code to [kind, amount, description] from promo_codes.csv. */
    final Map<String, String[]> promoCodes = new LinkedHashMap<>();

    Catalog(StubServer server) {
        this.server = server;
        for (String[] r : StubServer.rows("prices.csv")) {
            prices.put(r[0], new String[]{r[1], r[2]});
        }
        for (String[] r : StubServer.rows("shipping.csv")) {
            shipping.put(r[0], new String[]{r[1], r[2], r[3], r[4]});
        }
        for (String[] r : StubServer.rows("promo_codes.csv")) {
            promoCodes.put(r[0].toUpperCase(Locale.ROOT), new String[]{r[1], r[2], r[3]});
        }
    }

    void register(Map<String, Function<StubServer.Req, JsonObject>> h) {
        h.put("site.get_products", r -> products());
        h.put("prints.get_price", this::price);
        h.put("products.get_price", this::price);
        h.put("prints.select_book", this::price);
        h.put("padesign.get_price_table", this::designPrices);
        h.put("site.get_product_data", this::productData);
        h.put("books.get_templates", this::templates);
        h.put("padesign.get_templates_v2", this::designs);
        h.put("books.query_template_update_new", this::bookTemplates);
        h.put("books.fetch_template", this::templates);
        h.put("site.get_mydeals_drawer", this::drawer);
        h.put("spi.get_instruction", this::calendarMonths);
        // the holiday card host's names for the same calls
        h.put("checkout.preview", this::price);
        h.put("design.get_price_table", this::designPrices);
        h.put("design.get_templates_v2", this::designs);
        h.put("image.make_text", this::textImage);
        h.put("slazzer.remove_image_background_with_binary_v2", this::removeBackground);
        h.put("slazzer.remove_image_background_v2", this::removeRemoteBackground);
    }

    JsonObject products() {
        JsonObject o = StubServer.ok();
        JsonObject products = JsonParser.parseString(StubServer.data("products.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : products.entrySet()) {
            String[] p = prices.get(e.getKey());
            if (p != null) {
                e.getValue().getAsJsonObject().addProperty("price", Double.parseDouble(p[1]));
            }
            // asset pictures named by a path are this server's
            JsonObject assets = e.getValue().getAsJsonObject().getAsJsonObject("assets");
            if (assets != null) {
                assets.entrySet().forEach(a -> {
                    if (a.getValue().isJsonPrimitive() && a.getValue().getAsString().startsWith("/")) {
                        a.setValue(new com.google.gson.JsonPrimitive(server.url() + a.getValue().getAsString()));
                    }
                });
            }
            // so are the pictures of its backgrounds (thumbnail and one per print size)
            JsonArray backgrounds = e.getValue().getAsJsonObject().getAsJsonArray("background_list");
            for (int i = 0; backgrounds != null && i < backgrounds.size(); i++) {
                JsonObject b = backgrounds.get(i).getAsJsonObject();
                b.addProperty("thumbnail", server.url() + b.get("thumbnail").getAsString());
                b.getAsJsonObject("background").entrySet().forEach(a -> a.setValue(new com.google.gson.JsonPrimitive(server.url() + a.getValue().getAsString())));
            }
        }
        o.add("products", products);
        return o;
    }

    /** The designed product the request names ("product" stamp, else the holiday card) in design_products.json. */
    private static JsonObject designProduct(StubServer.Req req) {
        String product = "stamp".equals(req.get("product")) ? "stamp" : "card";
        return JsonParser.parseString(StubServer.data("design_products.json")).getAsJsonObject().getAsJsonObject(product);
    }

    /**
     * The designs of the product: its holiday id, card designs and returning address designs; each
     * design's pictures (sample, front and die cut overlays; an envelope's sample under its front) at this server's
     * /design_images/.
     */
    private JsonObject designs(StubServer.Req req) {
        JsonObject p = designProduct(req);
        JsonObject o = StubServer.ok();
        o.add("holiday_id", p.get("holiday_id"));
        JsonArray designs = p.getAsJsonArray("designs").deepCopy();
        for (JsonElement e : designs) {
            JsonObject d = e.getAsJsonObject();
            String size = "?w=" + d.get("web_w").getAsInt() + "&h=" + d.get("web_h").getAsInt();
            String base = server.url() + "/design_images/" + d.get("id").getAsString();
            d.addProperty("image_src", base + "_sample.png" + size);
            d.addProperty("front_src", base + "_front.png" + size);
            if (d.has("die_cuts")) {
                for (JsonElement cut : d.getAsJsonArray("die_cuts")) {
                    cut.getAsJsonObject().addProperty("overlay", base + "_cut" + cut.getAsJsonObject().get("die_cut_id").getAsString() + ".png" + size);
                }
            }
        }
        o.add("designs", designs);
        if (p.has("ra_design")) {
            // the envelope view draws front_src first and background_src over it
            JsonArray ra = p.getAsJsonArray("ra_design").deepCopy();
            for (JsonElement e : ra) {
                JsonObject d = e.getAsJsonObject();
                String size = "?w=" + d.get("web_w").getAsInt() + "&h=" + d.get("web_h").getAsInt();
                String base = server.url() + "/design_images/" + d.get("id").getAsString();
                d.addProperty("image_src", base + "_sample.png" + size);
                d.addProperty("front_src", base + "_sample.png" + size);
                d.addProperty("background_src", base + "_front.png" + size);
            }
            o.add("ra_design", ra);
        }
        return o;
    }

    /** The product's price points per design option and its die cut prices; pricing B is the same. */
    private JsonObject designPrices(StubServer.Req req) {
        JsonObject p = designProduct(req);
        JsonObject o = StubServer.ok();
        o.add("die_cuts", p.get("die_cuts"));
        o.add("points", p.get("points"));
        o.add("pointsB", p.get("points"));
        o.addProperty("fp_pcu_enabled", 1);
        // the deal's welcome picture, at the phone design size of the welcome screen
        o.addProperty("pcu_info", server.url() + "/design_images/" + p.get("holiday_id").getAsString() + "_sample.png?w=750&h=1334");
        // the page the deal's banners open in the web overlay, one of this server's pages
        if (p.has("promo_page")) {
            o.addProperty("webview_promo_overlay", server.url() + "/services/inapp/" + p.get("promo_page").getAsString() + ".php");
        }
        return o;
    }

    private JsonObject priceTable() {
        JsonObject table = new JsonObject();
        for (Map.Entry<String, String[]> e : prices.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("name", e.getValue()[0]);
            row.addProperty("price", Double.parseDouble(e.getValue()[1]));
            table.add(e.getKey(), row);
        }
        JsonObject o = StubServer.ok();
        o.add("price_table", table);
        return o;
    }

    /** The products of the data file whose sku or name contains the "product" field. */
    private JsonObject productData(StubServer.Req req) {
        String product = req.get("product").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> e : prices.entrySet()) {
            if (product.isEmpty() || e.getKey().contains(product) || e.getValue()[0].toLowerCase(Locale.ROOT).contains(product)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", e.getKey());
                p.addProperty("name", e.getValue()[0]);
                p.addProperty("price", Double.parseDouble(e.getValue()[1]));
                list.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("products", list);
        JsonObject o = StubServer.ok();
        o.add("data", data);
        return o;
    }

    /** The calendar's template files in data/calendar_templates/, zipped for its template package. */
    static final String[] CALENDAR_TEMPLATES = {"10001.1", "10002.1", "1001.1", "1002.1", "100001.1"};

    /**
     * The calendar's templates (pcu_type calendar): its themes with the default one, the cover
     * categories and the package of template files at this server's /calendar_templates.zip.
     */
    private JsonObject calendarTemplates(StubServer.Req req) {
        JsonObject theme = new JsonObject();
        theme.addProperty("id", "classic.1");
        theme.addProperty("name", "Classic");
        JsonObject themes = new JsonObject();
        themes.add("classic.1", theme);
        JsonObject background = new JsonObject();
        background.add("themes", themes);
        background.addProperty("default_theme_key", "classic.1");
        JsonObject data = new JsonObject();
        data.addProperty("template_lib_ver", "1");
        data.addProperty("package", server.url() + "/calendar_templates.zip");
        data.add("category", coverCategories("calendar_templates/", CALENDAR_TEMPLATES));
        JsonObject o = StubServer.ok();
        o.add("background_info", background);
        o.add("data", data);
        return o;
    }

    /** The cover picker's categories: one, "Classic", of the cover templates among the named files of the folder. */
    private static JsonArray coverCategories(String folder, String[] names) {
        JsonArray covers = new JsonArray();
        for (String name : names) {
            JsonObject tpl = JsonParser.parseString(StubServer.data(folder + name + ".json")).getAsJsonObject();
            if ("cover".equals(tpl.get("type").getAsString())) {
                JsonObject id = new JsonObject();
                id.addProperty("id", tpl.get("id").getAsInt());
                covers.add(id);
            }
        }
        JsonObject category = new JsonObject();
        category.addProperty("name", "Classic");
        category.add("templates", covers);
        JsonArray categories = new JsonArray();
        categories.add(category);
        return categories;
    }

    /** The calendar's template package: its template files in one zip. */
    void calendarPackage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        sendPackage(exchange, "calendar_templates/", CALENDAR_TEMPLATES);
    }

    /** The photo book's layout template files in data/book_templates/: covers, rears, inner pages of one and two photos, per shape, and a shaped (mask) page with its shape's PNG. */
    static final String[] BOOK_TEMPLATES = {"10001.1", "10002.1", "100001.1", "1001.1", "1002.1", "1003.1", "1004.1", "1005.1",
            "10157.1", "10158.1", "100024.3", "1018.1", "1019.1", "1020.1", "1021.1"};
    /** The version of the photo book's template library those files make. */
    static final int BOOK_TEMPLATE_LIB_VER = 1;

    /**
     * The photo book's template update from the app's library version ("template_lib_ver"): an app
     * already at this library's version gets the version alone; an older one gets every template as
     * added, with its photo count, and the package at this server's /book_templates.zip; each gets the cover categories.
     */
    private JsonObject bookTemplates(StubServer.Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("template_lib_ver", String.valueOf(BOOK_TEMPLATE_LIB_VER));
        int have;
        try {
            have = Integer.parseInt(req.get("template_lib_ver"));
        } catch (NumberFormatException e) {
            have = 0;
        }
        if (have < BOOK_TEMPLATE_LIB_VER) {
            JsonArray added = new JsonArray();
            for (String name : BOOK_TEMPLATES) {
                JsonObject tpl = JsonParser.parseString(StubServer.data("book_templates/" + name + ".json")).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", name);
                item.add("slot", tpl.get("photo_count"));
                if (tpl.has("attr")) {
                    item.add("attr", tpl.get("attr"));
                }
                added.add(item);
            }
            data.add("added", added);
            data.addProperty("inc-package", server.url() + "/book_templates.zip");
        }
        // (the app takes the cover categories from every update)
        data.add("category", coverCategories("book_templates/", BOOK_TEMPLATES));
        JsonObject o = StubServer.ok();
        o.add("data", data);
        return o;
    }

    /**
     * A dynamic product's templates (pcu_type names a group of data/dynamic_templates.json): the
     * package of its template files at this server's /dynamic_templates/TYPE.zip and each
     * template's weight (its place in the group).
     */
    private JsonObject dynamicTemplates(StubServer.Req req) {
        JsonObject weight = new JsonObject();
        for (JsonElement t : dynamicGroup(req.get("pcu_type"))) {
            weight.addProperty(t.getAsJsonObject().get("id").getAsString(), weight.size() + 1);
        }
        JsonObject o = StubServer.ok();
        o.addProperty("package", server.url() + "/dynamic_templates/" + req.get("pcu_type") + ".zip");
        o.add("weight", weight);
        return o;
    }

    /** The templates of one group of data/dynamic_templates.json, or null for none. */
    private static JsonArray dynamicGroup(String type) {
        return JsonParser.parseString(StubServer.data("dynamic_templates.json")).getAsJsonObject().getAsJsonArray(type);
    }

    /** A dynamic product's template package: each template of the group named by the path as ID.json. */
    void dynamicPackage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/dynamic_templates/".length()).replace(".zip", "");
        JsonArray group = dynamicGroup(name);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (JsonElement t : group == null ? new JsonArray() : group) {
                zip.putNextEntry(new java.util.zip.ZipEntry(t.getAsJsonObject().get("id").getAsString() + ".json"));
                zip.write(t.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(group == null ? 404 : 200, bytes.size());
        try (java.io.OutputStream os = exchange.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    /** The photo book's template package: its template files in one zip. */
    void bookPackage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        sendPackage(exchange, "book_templates/", BOOK_TEMPLATES, "shape_circle.png");
    }

    /**
     * A caption ("text", lines split by new lines) drawn in its "color" (hex RGB) with the alignment
     * it names, its font "size" in the card's pixels (40 when it sends none), made smaller where a
     * line would be wider than the slot's width "w" (pixels, or a share of the width of the design
     * whose text slot the request carries): the PNG, base64, in "png".
     */
    private JsonObject textImage(StubServer.Req req) {
        String text = req.get("text");
        if (text.isEmpty()) {
            return StubServer.fail(1, "No text was sent.");
        }
        String hex = req.get("color").replace("#", "");
        java.awt.Color color = new java.awt.Color(hex.length() >= 6 ? Integer.parseInt(hex.substring(hex.length() - 6), 16) : 0);
        String[] lines = text.split("\n");
        double size = number(req.get("size"), 0);
        size = size > 0 ? size : 40;
        double w = number(req.get("w"), 0);
        int maxWidth = (int) (w > 1 ? w : w * slotDesignWidth(req));
        java.awt.Graphics2D measure = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
        java.awt.Font font;
        java.awt.FontMetrics metrics;
        int width;
        do {
            font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont((float) size);
            metrics = measure.getFontMetrics(font);
            width = 1;
            for (String line : lines) {
                width = Math.max(width, metrics.stringWidth(line));
            }
            size -= 0.5;
        } while (maxWidth > 0 && width > maxWidth && size > 0);
        measure.dispose();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, metrics.getHeight() * lines.length,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            int free = width - metrics.stringWidth(lines[i]);
            int x = "center".equals(req.get("align")) ? free / 2 : "right".equals(req.get("align")) ? free : 0;
            g.drawString(lines[i], x, i * metrics.getHeight() + metrics.getAscent());
        }
        g.dispose();
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            JsonObject o = StubServer.ok();
            o.addProperty("png", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
            return o;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A request's number, or the fallback where it sends none or no number. */
    private static double number(String value, double fallback) {
        try {
            return value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The web width of the designed product's design whose text slot the request carries (its
     * default "txt" and its place x, y, w, h), or 0 for none.
     */
    private static double slotDesignWidth(StubServer.Req req) {
        JsonObject products = JsonParser.parseString(StubServer.data("design_products.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> product : products.entrySet()) {
            for (JsonElement e : product.getValue().getAsJsonObject().getAsJsonArray("designs")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject slot = d.getAsJsonObject("text");
                if (slot == null || !d.has("web_w") || !req.get("txt").equals(slot.has("txt") ? slot.get("txt").getAsString() : "")) {
                    continue;
                }
                boolean same = true;
                for (String key : new String[] {"x", "y", "w", "h"}) {
                    same &= slot.has(key) && number(req.get(key), Double.NaN) == slot.get(key).getAsDouble();
                }
                if (same) {
                    return d.get("web_w").getAsDouble();
                }
            }
        }
        return 0;
    }

    /**
     * Background removal of an uploaded photo ("Filedata"): the pixels close to the colour of its
     * top left corner become transparent; the cut-out PNG, base64, in "data".
     */
    private JsonObject removeBackground(StubServer.Req req) {
        Map.Entry<String, byte[]> file = req.files.get("Filedata");
        return cutOut(file == null ? null : file.getValue());
    }

    /** The cut-out of the photo a remote upload ("guid") named: fetched from its address, then cut out as a sent one. */
    private JsonObject removeRemoteBackground(StubServer.Req req) {
        String address = server.orders.remoteImages.get(req.get("guid"));
        if (address == null) {
            return StubServer.fail(1, "No photo was uploaded under this guid.");
        }
        byte[] bytes = null;
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            bytes = StubServer.readAll(in);
        } catch (java.io.IOException | IllegalArgumentException e) {
            // the photo can't be fetched
        }
        return cutOut(bytes);
    }

    /** The photo with the pixels near its top left corner's colour made transparent, as a base64 PNG in "data". */
    private static JsonObject cutOut(byte[] bytes) {
        java.awt.image.BufferedImage photo = null;
        try {
            photo = bytes == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        } catch (java.io.IOException e) {
            // not an image
        }
        if (photo == null) {
            return StubServer.fail(1, "The photo could not be read.");
        }
        java.awt.image.BufferedImage cut = new java.awt.image.BufferedImage(photo.getWidth(), photo.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        int background = photo.getRGB(0, 0);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int rgb = photo.getRGB(x, y);
                int distance = Math.abs(((rgb >> 16) & 0xff) - ((background >> 16) & 0xff))
                        + Math.abs(((rgb >> 8) & 0xff) - ((background >> 8) & 0xff)) + Math.abs((rgb & 0xff) - (background & 0xff));
                cut.setRGB(x, y, distance < 48 ? 0 : rgb | 0xff000000);
            }
        }
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(cut, "png", png);
            JsonObject o = StubServer.ok();
            o.addProperty("data", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
            o.addProperty("slazzer_server_time", 0);
            return o;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * A design's picture of the asked size ("w", "h"): the sample a light grey card with a darker
     * frame, the front and die cut overlays transparent, an offer's picture its words where the app
     * lays their tap areas, a banner (750 x 150 unless asked) a plain light blue band.
     */
    void designImage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String name = exchange.getRequestURI().getPath().substring(exchange.getRequestURI().getPath().lastIndexOf('/') + 1);
        // a banner's address ends in its picture's name (the app fetches any other as a live banner's
        // JSON), so it has a size of its own
        boolean banner = name.endsWith("_banner.png");
        int w = Integer.parseInt(q.getOrDefault("w", banner ? "750" : "100"));
        int h = Integer.parseInt(q.getOrDefault("h", banner ? "150" : "100"));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        if (OFFERS.containsKey(name)) {
            offerImage(image, OFFERS.get(name));
        } else if (banner) {
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0xBBDEFB));
            g.fillRect(0, 0, w, h);
            g.dispose();
        } else if (exchange.getRequestURI().getPath().endsWith("_sample.png")) {
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x999999));
            g.fillRect(0, 0, w, h);
            g.setColor(new java.awt.Color(0xeeeeee));
            g.fillRect(w / 20, h / 20, w - w / 10, h - h / 10);
            g.dispose();
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (java.io.OutputStream os = exchange.getResponseBody()) {
            os.write(png.toByteArray());
        }
    }

    /**
     * The offers' pictures (an add-another offer, the card's return address and stamp offers), on the
     * 1120 x 1560 board the app lays its two tap areas over: each area's words and the board's rows
     * where the app lays that area (the add area, then the no area), from the dialog's own sizes and
     * the tops the product's page gives it.
     */
    private static final Map<String, Object[]> OFFERS = Map.of(
            "popsocket_offer.png", new Object[] {"Add another grip", 1186, 1364, "No, thanks", 1371, 1467},
            "mask_offer.png", new Object[] {"Add another mask", 1186, 1364, "No, thanks", 1404, 1500},
            "add_another_offer.png", new Object[] {"Add another", 1237, 1415, "No, thanks", 1432, 1528},
            "ra_offer.png", new Object[] {"Add return address", 1259, 1408, "No, thanks", 1424, 1520},
            "stamp_offer.png", new Object[] {"Add a stamp", 1259, 1408, "No, thanks", 1424, 1520});

    /**
     * A plain offer picture: white, the add area's place an orange band with its words in white, the
     * no area's place a grey band with its words in dark grey, each band narrower than the area the
     * app lays over it (the add area is at least 0.7 of the width, the no area 0.42).
     */
    private static void offerImage(java.awt.image.BufferedImage image, Object[] offer) {
        int w = image.getWidth();
        double rows = image.getHeight() / 1560d;
        java.awt.Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, image.getHeight());
        for (int i = 0; i < 2; i++) {
            String words = (String) offer[i * 3];
            int top = (int) ((Integer) offer[i * 3 + 1] * rows);
            int bottom = (int) ((Integer) offer[i * 3 + 2] * rows);
            int left = (int) (w * (i == 0 ? 0.16 : 0.30));
            g.setColor(new java.awt.Color(i == 0 ? 0xF4511E : 0xE0E0E0));
            g.fillRect(left, top, w - 2 * left, bottom - top);
            // the words as large as fit in 0.8 of the band's width and 0.5 of its height
            float size = (bottom - top) * 0.5f;
            java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 1).deriveFont(size);
            while (g.getFontMetrics(font).stringWidth(words) > (w - 2 * left) * 0.8 && size > 1) {
                size -= 1;
                font = font.deriveFont(size);
            }
            g.setFont(font);
            java.awt.FontMetrics metrics = g.getFontMetrics();
            g.setColor(new java.awt.Color(i == 0 ? 0xFFFFFF : 0x424242));
            g.drawString(words, (w - metrics.stringWidth(words)) / 2,
                    (top + bottom) / 2 + (metrics.getAscent() - metrics.getDescent()) / 2);
        }
        g.dispose();
    }

    /** Answers with the named template files of a data folder in one zip, each as name.json, and the other files named (their PNGs) as they are. */
    private static void sendPackage(com.sun.net.httpserver.HttpExchange exchange, String folder, String[] names, String... files) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name + ".json"));
                zip.write(StubServer.data(folder + name + ".json").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            for (String file : files) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file));
                try (java.io.InputStream in = StubServer.class.getResourceAsStream("data/" + folder + file)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (java.io.OutputStream os = exchange.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    /** Templates of the data file, filtered by template_format/format and product when given. */
    private JsonObject templates(StubServer.Req req) {
        if ("calendar".equals(req.get("pcu_type"))) {
            return calendarTemplates(req);
        }
        if (!req.get("pcu_type").isEmpty() && dynamicGroup(req.get("pcu_type")) != null) {
            return dynamicTemplates(req);
        }
        String format = !req.get("template_format").isEmpty() ? req.get("template_format") : req.get("format");
        String product = req.get("product");
        String id = req.get("template_group_id");
        JsonArray out = new JsonArray();
        for (JsonElement t : JsonParser.parseString(StubServer.data("templates.json")).getAsJsonArray()) {
            JsonObject tpl = t.getAsJsonObject();
            if ((format.isEmpty() || format.equalsIgnoreCase(tpl.get("format").getAsString()))
                    && (product.isEmpty() || product.equalsIgnoreCase(tpl.get("product").getAsString()))
                    && (id.isEmpty() || id.equals(tpl.get("id").getAsString()))) {
                out.add(tpl);
            }
        }
        JsonObject o = StubServer.ok();
        o.add("templates", out);
        o.addProperty("template_lib_ver", req.get("template_lib_ver").isEmpty() ? "1" : req.get("template_lib_ver"));
        return o;
    }

    /** The drawer's deals; "upsellType" (a JSON object of the app's variations) may hide some by type. */
    private JsonObject drawer(StubServer.Req req) {
        JsonObject hidden = new JsonObject();
        try {
            if (!req.get("upsellType").isEmpty()) {
                hidden = JsonParser.parseString(req.get("upsellType")).getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not an object: nothing hidden
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : JsonParser.parseString(StubServer.data("mydeals_drawer.json")).getAsJsonArray()) {
            JsonObject deal = e.getAsJsonObject().deepCopy();
            String type = deal.get("type").getAsString();
            if (hidden.has(type) && "off".equalsIgnoreCase(hidden.get(type).getAsString())) {
                continue;
            }
            String[] p = prices.get(deal.get("sku").getAsString());
            deal.addProperty("price", p == null ? 0 : Double.parseDouble(p[1]));
            // the app reads a deal by its products' keys (the deal's sku unless the deal names its
            // sizes' skus) and its item_ texts
            if (!deal.has("products")) {
                JsonArray keys = new JsonArray();
                keys.add(deal.get("sku"));
                deal.add("products", keys);
            }
            deal.add("item_title", deal.get("title"));
            deal.add("item_subtitle", deal.get("subtitle"));
            deal.addProperty("item_price", p == null ? "" : "$" + p[1]);
            // a banner picture named by a path is this server's
            if (deal.has("banner") && deal.get("banner").getAsString().startsWith("/")) {
                deal.addProperty("banner", server.url() + deal.get("banner").getAsString());
            }
            items.add(deal);
        }
        JsonObject mydeals = new JsonObject();
        mydeals.add("items", items);
        mydeals.add("list", items);
        mydeals.addProperty("enable", items.size() > 0);
        JsonObject o = StubServer.ok();
        o.add("mydeals", mydeals);
        return o;
    }

    /**
     * The cart the request carries: the gzip "Filedata" part, or a "cart" field, or the "items" a
     * designed product's host sends (the holiday card's, the stamp's) with its address and level;
     * its "Filedata" is then the design's preview picture.
     */
    static JsonObject cartOf(StubServer.Req req) {
        try {
            if (req.get("cart").isEmpty() && !req.get("items").isEmpty()) {
                return designCart(req);
            }
            Map.Entry<String, byte[]> file = req.files.get("Filedata");
            String json = file != null ? StubServer.gunzip(file.getValue()) : req.get("cart");
            return json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * A designed product's cart: its "items" (each a design with its option_id and count), the
     * "shippingAddress", the cart id and the shipping method of its "shipping_service_level" (1 the
     * first of shipping.csv, 2 the second, ...); "design" marks it.
     */
    private static JsonObject designCart(StubServer.Req req) {
        JsonObject cart = new JsonObject();
        cart.add("items", JsonParser.parseString(req.get("items")));
        if (!req.get("shippingAddress").isEmpty()) {
            cart.add("ShippingAddress", JsonParser.parseString(req.get("shippingAddress")));
        }
        cart.addProperty("cartID", req.get("cart_id"));
        java.util.List<String[]> methods = StubServer.rows("shipping.csv");
        int level = req.get("shipping_service_level").matches("[0-9]+") ? Integer.parseInt(req.get("shipping_service_level")) : 1;
        cart.addProperty("shippingMethod", methods.get(Math.max(1, Math.min(level, methods.size())) - 1)[0]);
        cart.addProperty("design", true);
        return cart;
    }

    /**
     * The sku and quantity lines of a cart, per book or item: the "print" maps of "photobooks" and
     * "calendars", and the "sizes" of deal "items" (each size or product key with its "count"; a
     * print size such as 4x6 is the sku print_4x6), or a designed item's option_id and "count".
     */
    Map<String, Map<String, Integer>> lines(JsonObject cart) {
        Map<String, Map<String, Integer>> books = new LinkedHashMap<>();
        for (String key : new String[]{"photobooks", "calendars"}) {
            if (cart.has(key) && cart.get(key).isJsonObject()) {
                for (Map.Entry<String, JsonElement> b : cart.getAsJsonObject(key).entrySet()) {
                    JsonObject print = b.getValue().isJsonObject() ? b.getValue().getAsJsonObject().getAsJsonObject("print") : null;
                    Map<String, Integer> l = new LinkedHashMap<>();
                    if (print != null) {
                        print.entrySet().forEach(p -> l.put(p.getKey(), p.getValue().getAsInt()));
                    }
                    books.put(b.getKey(), l);
                }
            }
        }
        if (cart.has("items") && cart.get("items").isJsonArray()) {
            int i = 0;
            for (JsonElement e : cart.getAsJsonArray("items")) {
                // photobook carts list their book ids here; deal carts list their items
                JsonObject sizes = e.isJsonObject() ? e.getAsJsonObject().getAsJsonObject("sizes") : null;
                if (sizes != null) {
                    Map<String, Integer> l = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> size : sizes.entrySet()) {
                        JsonObject row = size.getValue().isJsonObject() ? size.getValue().getAsJsonObject() : new JsonObject();
                        String sku = prices.containsKey(size.getKey()) ? size.getKey() : "print_" + size.getKey();
                        l.put(sku, row.has("count") ? row.get("count").getAsInt() : 1);
                    }
                    JsonObject item = e.getAsJsonObject();
                    books.put(item.has("itemID") ? item.get("itemID").getAsString() : "item" + i, l);
                } else if (e.isJsonObject() && e.getAsJsonObject().has("ra_design_id")) {
                    // a returning address on the envelopes: one line of its address design
                    Map<String, Integer> l = new LinkedHashMap<>();
                    l.put(e.getAsJsonObject().get("ra_design_id").getAsString(), 1);
                    books.put("item" + i, l);
                } else if (e.isJsonObject() && e.getAsJsonObject().has("option_id")) {
                    JsonObject item = e.getAsJsonObject();
                    Map<String, Integer> l = new LinkedHashMap<>();
                    l.put(item.get("option_id").getAsString(), item.has("count") ? item.get("count").getAsInt() : 1);
                    books.put("item" + i, l);
                }
                i++;
            }
        }
        return books;
    }

    private JsonObject price(StubServer.Req req) {
        JsonObject cart = cartOf(req);
        JsonObject quote = quote(cart, req.get("promoCode"));
        if (quote.has("result") && !quote.get("result").getAsBoolean()) {
            return quote;
        }
        JsonObject o = StubServer.ok();
        o.add("orderInfo", quote);
        if (cart.has("design")) {
            designAnswer(quote, cart).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        } else if (cart.has("source")) {
            // the deals workflow's cart (it names its source): its lines go in its orderInfo, as its checkout's do
            designAnswer(quote, cart).entrySet().forEach(e -> quote.add(e.getKey(), e.getValue()));
        }
        return o;
    }

    /**
     * [name, sale price, retail price] of one of a designed product's options at a count: the
     * price point of design_products.json with the highest min_qty the count reaches (else the
     * first), or null for an unknown option.
     */
    static String[] designPrice(String option, int count) {
        JsonObject products = JsonParser.parseString(StubServer.data("design_products.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> p : products.entrySet()) {
            JsonObject points = p.getValue().getAsJsonObject().getAsJsonObject("points");
            if (points.has(option)) {
                JsonObject at = null;
                for (JsonElement point : points.getAsJsonArray(option)) {
                    if (at == null || point.getAsJsonObject().get("min_qty").getAsInt() <= count) {
                        at = point.getAsJsonObject();
                    }
                }
                return new String[]{p.getValue().getAsJsonObject().get("name").getAsString(),
                        at.get("sale_price").getAsString(), at.get("retail_price").getAsString()};
            }
            // a returning address design's own price
            JsonArray ra = p.getValue().getAsJsonObject().getAsJsonArray("ra_design");
            for (int i = 0; ra != null && i < ra.size(); i++) {
                JsonObject d = ra.get(i).getAsJsonObject();
                if (d.get("id").getAsString().equals(option)) {
                    return new String[]{d.get("ra_name").getAsString(), d.get("sale_price").getAsString(), d.get("retail_price").getAsString()};
                }
            }
        }
        return null;
    }

    /**
     * The price answer of a designed product's host, from the quote of its cart: "items" (each
     * design with its count and amount, the line's price before the sale ("priceOrg"; a sale when it
     * is above the amount) and one's ("retail_price")), "prices" (the totals, subtotalorg before the
     * sale) and "shipping_methods" by level, with the chosen one's "caption_shipping", level and
     * delivery days.
     */
    JsonObject designAnswer(JsonObject quote, JsonObject cart) {
        JsonArray items = new JsonArray();
        if (cart.has("source")) {
            // a deals cart's lines, one per sku over its items, as the deals cart and confirmation read them
            Map<String, JsonObject> skus = new LinkedHashMap<>();
            quote.getAsJsonObject("items").entrySet().forEach(b -> b.getValue().getAsJsonObject().getAsJsonObject("items").entrySet().forEach(r -> {
                JsonObject row = r.getValue().getAsJsonObject();
                JsonObject line = skus.computeIfAbsent(r.getKey(), k -> new JsonObject());
                line.addProperty("abbr", r.getKey());
                line.add("caption", row.get("caption"));
                line.addProperty("qty", (line.has("qty") ? line.get("qty").getAsInt() : 0) + row.get("qty").getAsInt());
                line.add("price", row.get("price"));
                line.addProperty("amount", round((line.has("amount") ? line.get("amount").getAsDouble() : 0) + row.get("amount").getAsDouble()));
                line.addProperty("voucher", 0);
            }));
            skus.values().forEach(items::add);
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("order_type", "FP");
            return o;
        }
        double retail = 0;
        JsonArray sent = cart.getAsJsonArray("items");
        for (int i = 0; i < sent.size(); i++) {
            JsonObject b = quote.getAsJsonObject("items").getAsJsonObject("item" + i);
            if (b == null) {
                continue;
            }
            JsonObject item = sent.get(i).getAsJsonObject();
            Map.Entry<String, JsonElement> line = b.getAsJsonObject("items").entrySet().iterator().next();
            JsonObject row = line.getValue().getAsJsonObject();
            String[] p = designPrice(line.getKey(), row.get("qty").getAsInt());
            double org = p != null ? Double.parseDouble(p[2]) : row.get("price").getAsDouble();
            retail += org * row.get("qty").getAsInt();
            // each line as the confirmation reads it: its name, count, price before the sale and amount
            double before = round(org * row.get("qty").getAsInt());
            JsonObject out = new JsonObject();
            out.add("description", row.get("caption"));
            out.add("qty", row.get("qty"));
            out.addProperty("priceOrg", before);
            out.addProperty("retail_price", org);
            out.add("amount", row.get("amount"));
            out.addProperty("is_discount", before > row.get("amount").getAsDouble());
            if (item.has("ra_design_id")) {
                // the returning address as the cart reads it: its design, price before the sale, amount and sale flag, named in "RA"
                out.add("ra_design_id", item.get("ra_design_id"));
                out.addProperty("is_ra_discounut", before > row.get("amount").getAsDouble());
                out.addProperty("ra_price", org);
                out.add("ra_amount", row.get("amount"));
                JsonObject ra = new JsonObject();
                ra.add("ra_name", row.get("caption"));
                out.add("RA", ra);
                items.add(out);
                continue;
            }
            out.addProperty("item_id", "item" + i);
            out.add("design_id", item.get("design_id"));
            out.addProperty("design", item.get("design_id").getAsString());
            out.add("category_id", item.get("category_id"));
            out.add("die_cut_id", item.get("die_cut_id"));
            out.add("product_name", row.get("caption"));
            out.add("count", row.get("qty"));
            items.add(out);
        }
        JsonObject prices = new JsonObject();
        prices.add("subtotal", quote.get("subtotal"));
        prices.addProperty("subtotalorg", round(retail));
        prices.add("shipping_amt", quote.get("shipping_without_code"));
        prices.addProperty("shipping_discount", round(quote.get("shipping_without_code").getAsDouble() - quote.get("shipping").getAsDouble()));
        prices.add("sales_tax", quote.get("tax"));
        prices.addProperty("discount", round(quote.get("subtotal_without_code").getAsDouble() - quote.get("subtotal").getAsDouble()));
        prices.add("total", quote.get("total"));
        JsonArray methods = new JsonArray();
        int level = 0;
        String chosen = quote.get("shippingMethod").getAsString();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String[]> m : shipping.entrySet()) {
            JsonObject method = new JsonObject();
            method.addProperty("shipping_service_level", ++level);
            method.addProperty("amount", Double.parseDouble(m.getValue()[0]));
            method.addProperty("caption", m.getValue()[3]);
            method.addProperty("caption_est_business_days", m.getValue()[1] + "-" + m.getValue()[2] + " business days");
            methods.add(method);
            if (m.getKey().equals(chosen)) {
                o.addProperty("shipping_service_level", level);
                o.addProperty("caption_shipping", m.getValue()[3]);
                o.add("caption_est_business_days", method.get("caption_est_business_days"));
                o.add("estDeliveryDays", quote.get("shipping_time"));
            }
        }
        o.add("items", items);
        o.add("prices", prices);
        o.add("shipping_methods", methods);
        return o;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * The price of a cart: each line at its data-file price, the chosen shipping method (std when
     * none), and the promo code of the cart (or the one given), which must be known. Unknown skus and
     * empty carts are refused. The answer is the "orderInfo" object the app reads.
     */
    JsonObject quote(JsonObject cart, String promoField) {
        Map<String, Map<String, Integer>> books = lines(cart);
        if (books.isEmpty()) {
            return StubServer.fail(11, "Your cart is empty.");
        }
        double subtotal = 0;
        JsonObject items = new JsonObject();
        int index = 0;
        for (Map.Entry<String, Map<String, Integer>> book : books.entrySet()) {
            JsonObject rows = new JsonObject();
            for (Map.Entry<String, Integer> line : book.getValue().entrySet()) {
                String[] p = prices.containsKey(line.getKey()) ? prices.get(line.getKey()) : designPrice(line.getKey(), line.getValue());
                if (p == null) {
                    return StubServer.fail(5, "This product is not available: " + line.getKey());
                }
                double each = Double.parseDouble(p[1]);
                JsonObject row = new JsonObject();
                row.addProperty("caption", p[0]);
                row.addProperty("qty", line.getValue());
                row.addProperty("free", each == 0 ? line.getValue() : 0);
                row.addProperty("price", each);
                row.addProperty("discount_price", each);
                row.addProperty("amount", round(each * line.getValue()));
                rows.add(line.getKey(), row);
                subtotal += each * line.getValue();
            }
            JsonObject b = new JsonObject();
            b.addProperty("index", index++);
            b.add("items", rows);
            items.add(book.getKey(), b);
        }
        String method = cart.has("shippingMethod") && shipping.containsKey(cart.get("shippingMethod").getAsString())
                ? cart.get("shippingMethod").getAsString() : "std";
        double ship = Double.parseDouble(shipping.get(method)[0]);
        String code = cart.has("promoCode") ? cart.get("promoCode").getAsString() : promoField;
        String promoType = cart.has("promoType") ? cart.get("promoType").getAsString() : "user";
        double newSubtotal = subtotal;
        double newShip = ship;
        String description = null;
        if (code != null && !code.isEmpty()) {
            String[] promo = promoCodes.get(code.toUpperCase(Locale.ROOT));
            if (promo == null) {
                JsonObject refused = StubServer.fail(4, "The promo code " + code + " is not valid.");
                refused.addProperty("promoType", promoType);
                return refused;
            }
            double amount = Double.parseDouble(promo[1]);
            if ("percent".equals(promo[0])) {
                newSubtotal = subtotal * (100 - amount) / 100;
            } else if ("amount".equals(promo[0])) {
                newSubtotal = Math.max(0, subtotal - amount);
            } else {
                newShip = 0;
            }
            description = promo[2];
        }
        JsonObject info = new JsonObject();
        info.addProperty("orderID", cart.has("cartID") ? cart.get("cartID").getAsString() : "");
        info.addProperty("subtotal", round(newSubtotal));
        info.addProperty("subtotal_without_code", round(subtotal));
        info.addProperty("tax", 0.0);
        info.addProperty("tax_without_code", 0.0);
        info.addProperty("shipping", round(newShip));
        info.addProperty("shipping_without_code", round(ship));
        info.addProperty("total", round(newSubtotal + newShip));
        info.addProperty("new_total", round(newSubtotal + newShip));
        info.addProperty("pss_customer_paid", 0.0);
        JsonObject all = new JsonObject();
        shipping.forEach((k, v) -> all.addProperty(k, Double.parseDouble(v[0])));
        info.add("all_shippings", all);
        // the method's caption, as the cart and confirmation show it; its key, as the cart sent it
        info.addProperty("shipping_name", shipping.get(method)[3]);
        info.addProperty("shippingMethod", method);
        JsonObject time = new JsonObject();
        time.addProperty("min", Integer.parseInt(shipping.get(method)[1]));
        time.addProperty("max", Integer.parseInt(shipping.get(method)[2]));
        info.add("shipping_time", time);
        if (description != null) {
            info.addProperty("promoCode", code.toUpperCase(Locale.ROOT));
            info.addProperty("promoType", promoType);
            info.addProperty("promo_description", description);
        }
        info.add("items", items);
        return info;
    }

    /**
     * The calendar's month grids: "custom" holds startMonth ("YYYY-MM") and months; each month
     * ("YYYY-MM") gets one day-number caption per day, in a 7-column grid (rects as fractions of
     * the page) starting on the weekday of its first day.
     */
    private JsonObject calendarMonths(StubServer.Req req) {
        JsonObject custom = JsonParser.parseString(req.get("custom")).getAsJsonObject();
        YearMonth month = YearMonth.parse(custom.get("startMonth").getAsString());
        JsonObject data = new JsonObject();
        for (int m = 0; m < custom.get("months").getAsInt(); m++, month = month.plusMonths(1)) {
            JsonArray days = new JsonArray();
            int first = month.atDay(1).getDayOfWeek().getValue() % 7;
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                int cell = first + d - 1;
                JsonObject rect = new JsonObject();
                rect.addProperty("x", (cell % 7) / 7.0);
                rect.addProperty("y", 0.4 + (cell / 7) * 0.1);
                rect.addProperty("w", 1 / 7.0);
                rect.addProperty("h", 0.1);
                JsonObject day = new JsonObject();
                day.addProperty("type", "txt_3ubfsse");
                day.add("rect", rect);
                day.addProperty("align", "center");
                day.addProperty("color", "333333");
                day.addProperty("str", String.valueOf(d));
                days.add(day);
            }
            data.add(month.toString(), days);
        }
        JsonObject o = StubServer.ok();
        o.add("data", data);
        return o;
    }
}
