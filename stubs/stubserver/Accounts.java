// Stand-in for the app's server, accounts and addresses part: sign up, sign in, sign out, forgotten
// password, account info and type, the address book, and rule-based address checks (validation,
// auto-complete and UK postcode lookup, which a third-party service gives the real server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Accounts {

    /** One account: its sign-in data and profile. */
    static class Account {
        String email;
        String password;
        String firstName;
        String lastName;
        String phone;
        String inviteCode;
        String via;
        /** The account whose invite code this one signed up with, and the day it did. */
        String invitedBy;
        String joined;
        /** The channels (TWITTER, FACEBOOK...) the invite was shared on, each with its day. */
        final Map<String, String> shares = new LinkedHashMap<>();
    }

    private final StubServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Session key to account email. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Owner (account email, or the device id before sign-in) to its addresses by id. */
    private final Map<String, Map<String, JsonObject>> addresses = new LinkedHashMap<>();
    /** Password-reset mails sent, by email (what a mail server would have delivered). */
    public final Map<String, String> resetMails = new LinkedHashMap<>();
    private int nextAddressId = 100;

    Accounts(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Req, JsonObject>> h) {
        h.put("account.create", this::create);
        h.put("account.login", this::login);
        h.put("site.generate_session_key", this::generateSessionKey);
        h.put("customer.logout", this::logout);
        h.put("account.forgot_password", this::forgotPassword);
        h.put("customer.get_info", this::info);
        h.put("customer.change_info", this::changeInfo);
        h.put("customer.get_user_type", this::userType);
        h.put("customer.update_address", this::saveAddress);
        h.put("customer.get_all_addresses", this::listAddresses);
        h.put("customer.delete_address", this::deleteAddress);
        h.put("customer.smartystreets_addr_validate", this::validateAddress);
        h.put("customer.smartystreets_address_auto_complete", this::autoComplete);
        h.put("customer.get_crafty_clicks", this::postcodeLookup);
        h.put("customer.earn_history", this::earnHistory);
        h.put("customer.shared", this::shared);
    }

    /** The signed-in account's email for the request's session key, or null. */
    public synchronized String emailOf(StubServer.Req req) {
        return sessions.get(req.session());
    }

    /** Adds an account directly (an account made earlier, e.g. on another device). */
    public synchronized void addAccount(String email, String password, String firstName, String lastName) {
        Account a = new Account();
        a.email = email.toLowerCase(Locale.ROOT);
        a.password = password;
        a.firstName = firstName;
        a.lastName = lastName;
        a.phone = "";
        a.inviteCode = inviteCode(a.email);
        a.via = "password";
        accounts.put(a.email, a);
    }

    private static String inviteCode(String email) {
        return Integer.toString(Math.abs(email.hashCode()) % 1679616, 36).toUpperCase(Locale.ROOT);
    }

    private synchronized JsonObject create(StubServer.Req req) {
        String email = req.get("email").trim().toLowerCase(Locale.ROOT);
        boolean social = !req.get("facebook_id").isEmpty() || !req.get("google_token").isEmpty();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail(1, "Please enter a valid email address.");
        }
        Account existing = accounts.get(email);
        if (social) {
            // A social sign-in needs a token the provider vouches for; the sign-in stand-ins give none.
            if (req.get("facebook_token").isEmpty() && req.get("google_token").isEmpty()) {
                return StubServer.fail(2, "Could not sign in with this account.");
            }
            if (existing == null) {
                addAccount(email, null, req.get("first_name"), req.get("last_name"));
                accounts.get(email).via = req.get("facebook_id").isEmpty() ? "google" : "facebook";
            }
            return signedIn(accounts.get(email), req);
        }
        if (existing != null) {
            // 16: the app's code for an email already taken (it offers to log in instead).
            return StubServer.fail(16, "An account with this email already exists.");
        }
        if (req.get("password").length() < 6) {
            return StubServer.fail(1, "The password must have at least 6 characters.");
        }
        addAccount(email, req.get("password"), req.get("first_name"), req.get("last_name"));
        accounts.get(email).phone = req.get("phone");
        for (Account inviter : accounts.values()) {
            if (!inviter.email.equals(email) && inviter.inviteCode.equalsIgnoreCase(req.get("invite_code").trim())) {
                accounts.get(email).invitedBy = inviter.email;
                accounts.get(email).joined = java.time.LocalDate.now().toString();
            }
        }
        return signedIn(accounts.get(email), req);
    }

    private synchronized JsonObject login(StubServer.Req req) {
        Account a = accounts.get(req.get("email").trim().toLowerCase(Locale.ROOT));
        if (a == null || a.password == null || !a.password.equals(req.get("password"))) {
            return StubServer.fail(1, "The email or password is incorrect.");
        }
        return signedIn(a, req);
    }

    /** Auto sign-in: "from" names the account, "key" is its password or a session key it holds. */
    private synchronized JsonObject generateSessionKey(StubServer.Req req) {
        Account a = accounts.get(req.get("from").trim().toLowerCase(Locale.ROOT));
        String key = req.get("key");
        if (a == null || !(key.equals(a.password) || a.email.equals(sessions.get(key)))) {
            return StubServer.fail(1, "The email or password is incorrect.");
        }
        return signedIn(a, req);
    }

    private JsonObject signedIn(Account a, StubServer.Req req) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, a.email);
        JsonObject o = profile(a, req);
        o.addProperty("sessionKey", key);
        return o;
    }

    private JsonObject profile(Account a, StubServer.Req req) {
        JsonObject o = StubServer.ok();
        o.addProperty("email", a.email);
        o.addProperty("first_name", a.firstName);
        o.addProperty("last_name", a.lastName);
        o.addProperty("phone", a.phone);
        o.addProperty("defaultPhone", a.phone);
        o.addProperty("invite_code", a.inviteCode);
        o.addProperty("customer_base_id", a.inviteCode);
        o.addProperty("freeNum", 0);
        o.addProperty("share_earn_num", a.shares.size());
        o.addProperty("email_verify_status", 1);
        // the card kept for the account: none (the billing stand-in keeps no card)
        o.addProperty("cc_num", "");
        int orders = server.orders.ordersOf(a.email).size();
        o.addProperty("pb_purchase_count", orders);
        o.addProperty("is_customer_fp", orders > 0 ? 1 : 0);
        JsonObject def = defaultAddress(a.email);
        if (def != null) {
            o.add("defaultValues", def);
        }
        // My Deals in the drawer and the holiday cards are offered to US accounts (the region of
        // the request's language tag)
        boolean us = "us".equals(server.site.region(req).get("region").getAsString());
        o.addProperty("mydeals_drawer_enable", us);
        o.addProperty("holiday_card_enable", us ? 1 : 0);
        return o;
    }

    private synchronized JsonObject logout(StubServer.Req req) {
        if (sessions.remove(req.session()) == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        return StubServer.ok();
    }

    private synchronized JsonObject forgotPassword(StubServer.Req req) {
        String email = req.get("email").trim().toLowerCase(Locale.ROOT);
        Account a = accounts.get(email);
        if (a == null || a.password == null) {
            return StubServer.fail(1, "There is no account with this email.");
        }
        String token = UUID.randomUUID().toString();
        resetMails.put(email, server.url() + "/reset_password?token=" + token);
        JsonObject o = StubServer.ok();
        o.addProperty("message", "We sent a link to reset your password to " + email + ".");
        return o;
    }

    synchronized JsonObject info(StubServer.Req req) {
        Account a = accounts.get(emailOf(req));
        if (a == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        JsonObject o = profile(a, req);
        o.addProperty("sessionKey", req.session());
        return o;
    }

    private synchronized JsonObject changeInfo(StubServer.Req req) {
        Account a = accounts.get(emailOf(req));
        if (a == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        if (!req.get("newPassword").isEmpty()) {
            if (a.password != null && !a.password.equals(req.get("oldPassword"))) {
                return StubServer.fail(1, "The current password is incorrect.");
            }
            if (req.get("newPassword").length() < 6) {
                return StubServer.fail(1, "The password must have at least 6 characters.");
            }
            a.password = req.get("newPassword");
        }
        if (!req.get("first_name").isEmpty()) {
            a.firstName = req.get("first_name");
        }
        if (!req.get("last_name").isEmpty()) {
            a.lastName = req.get("last_name");
        }
        if (req.fields.containsKey("phone")) {
            a.phone = req.get("phone");
        }
        JsonObject o = profile(a, req);
        o.addProperty("sessionKey", req.session());
        return o;
    }

    /**
     * The signed-in account's bonus history: one entry per friend who signed up with its invite
     * code and per channel it shared the code on.
     */
    private synchronized JsonObject earnHistory(StubServer.Req req) {
        Account a = accounts.get(emailOf(req));
        if (a == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        JsonArray history = new JsonArray();
        for (Account friend : accounts.values()) {
            if (a.email.equals(friend.invitedBy)) {
                JsonObject raw = new JsonObject();
                raw.addProperty("type", "REGISTRY");
                raw.addProperty("number", "1");
                raw.addProperty("expired", false);
                JsonObject entry = new JsonObject();
                entry.addProperty("date", friend.joined);
                entry.addProperty("description", friend.firstName + " signed up with your invite code");
                entry.add("raw", raw);
                history.add(entry);
            }
        }
        for (Map.Entry<String, String> share : a.shares.entrySet()) {
            JsonObject raw = new JsonObject();
            raw.addProperty("type", "SHARE");
            raw.addProperty("target", share.getKey());
            raw.addProperty("number", "1");
            raw.addProperty("expired", false);
            JsonObject entry = new JsonObject();
            entry.addProperty("date", share.getValue());
            entry.addProperty("description", "You shared your invite code on " + share.getKey());
            entry.add("raw", raw);
            history.add(entry);
        }
        JsonObject o = StubServer.ok();
        o.add("historyList", history);
        return o;
    }

    /**
     * The invite code shared on a channel ("target"): the first share on each channel earns the
     * account one bonus (share_earn_num); the answer is the account's profile.
     */
    private synchronized JsonObject shared(StubServer.Req req) {
        Account a = accounts.get(emailOf(req));
        if (a == null) {
            return StubServer.fail(3, "Your session has expired. Please sign in again.");
        }
        a.shares.putIfAbsent(req.get("target").toUpperCase(Locale.ROOT), java.time.LocalDate.now().toString());
        JsonObject o = profile(a, req);
        o.addProperty("sessionKey", req.session());
        return o;
    }

    /** 1 registered (no order yet), 2 free (only orders that cost nothing), 3 paid; else no data. */
    private synchronized JsonObject userType(StubServer.Req req) {
        JsonObject o = StubServer.ok();
        Account a = accounts.get(req.get("email").trim().toLowerCase(Locale.ROOT));
        if (a == null) {
            o.add("data", null);
            return o;
        }
        int type = 1;
        for (JsonObject order : server.orders.ordersOf(a.email)) {
            type = Math.max(type, order.get("total").getAsDouble() > 0 ? 3 : 2);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_type", type);
        o.add("data", data);
        return o;
    }

    // ---- addresses ----

    private Map<String, JsonObject> book(StubServer.Req req) {
        String owner = emailOf(req);
        if (owner == null) {
            owner = "device:" + req.get("_device");
        }
        return addresses.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private JsonObject defaultAddress(String email) {
        Map<String, JsonObject> book = addresses.get(email);
        if (book == null) {
            return null;
        }
        for (JsonObject a : book.values()) {
            if ("1".equals(a.get("is_default").getAsString())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Adds an address saved earlier (e.g. from another device) to the book of an account email, or
     * of a device id (the "_device" the app sends) before sign-in.
     */
    public synchronized void addSavedAddress(String emailOrDevice, Map<String, String> fields) {
        String owner = accounts.containsKey(emailOrDevice) ? emailOrDevice : "device:" + emailOrDevice;
        Map<String, JsonObject> book = addresses.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        JsonObject address = new JsonObject();
        fields.forEach(address::addProperty);
        address.addProperty("is_default", book.isEmpty() ? "1" : "0");
        book.put(fields.get("id"), address);
    }

    /** An address of the request's owner (account or device), or null. */
    synchronized JsonObject address(StubServer.Req req, String id) {
        return book(req).get(id);
    }

    private synchronized JsonObject saveAddress(StubServer.Req req) {
        Map<String, JsonObject> book = book(req);
        JsonObject o = StubServer.ok();
        String id = req.get("id");
        if (id.isEmpty() || !book.containsKey(id)) {
            if (req.get("addr1").isEmpty() || req.get("city").isEmpty() || req.get("zip").isEmpty()) {
                return StubServer.fail(1, "Please fill in the street, city and ZIP code.");
            }
            id = String.valueOf(nextAddressId++);
            o.addProperty("updatedID", id);
        }
        JsonObject address = book.containsKey(id) ? book.get(id) : new JsonObject();
        address.addProperty("id", id);
        String[] keys = {"first_name", "last_name", "inmate", "addr1", "addr2", "addr3", "via", "city", "county",
                "state", "country", "zip", "phone", "numero_civico"};
        for (String key : keys) {
            if (req.fields.containsKey(key)) {
                address.addProperty(key, req.get(key));
            }
        }
        if (!address.has("is_default")) {
            address.addProperty("is_default", book.isEmpty() ? "1" : "0");
        }
        book.put(id, address);
        o.add("addresses", list(book));
        return o;
    }

    private synchronized JsonObject listAddresses(StubServer.Req req) {
        Map<String, JsonObject> book = book(req);
        String country = req.get("country");
        JsonArray out = new JsonArray();
        for (JsonObject a : book.values()) {
            if (country.isEmpty() || !a.has("country") || country.equalsIgnoreCase(a.get("country").getAsString())) {
                out.add(a);
            }
        }
        JsonObject o = StubServer.ok();
        o.add("addresses", out);
        return o;
    }

    private synchronized JsonObject deleteAddress(StubServer.Req req) {
        Map<String, JsonObject> book = book(req);
        JsonObject removed = book.remove(req.get("id"));
        if (removed == null) {
            return StubServer.fail(1, "This address no longer exists.");
        }
        // The first remaining address becomes the default one.
        if ("1".equals(removed.get("is_default").getAsString()) && !book.isEmpty()) {
            book.values().iterator().next().addProperty("is_default", "1");
        }
        JsonObject o = StubServer.ok();
        o.add("addresses", list(book));
        return o;
    }

    private static JsonArray list(Map<String, JsonObject> book) {
        JsonArray out = new JsonArray();
        book.values().forEach(out::add);
        return out;
    }

    /**
     * The rules: a street line must start with a house number to match a delivery point; a 5-digit
     * ZIP code is completed to ZIP+4 (the four digits from the house number), footnote A#; a street
     * named "Correctional" is a facility, which passes only with an inmate number.
     */
    private JsonObject validateAddress(StubServer.Req req) {
        String line = req.get("address1").trim();
        boolean numbered = line.matches("\\d+\\w* .*");
        boolean zip5 = req.get("zipcode").matches("\\d{5}");
        JsonObject components = new JsonObject();
        components.addProperty("stateAbbreviation", req.get("state").toUpperCase(Locale.ROOT));
        components.addProperty("cityName", req.get("city"));
        components.addProperty("zipcode", req.get("zipcode").length() >= 5 ? req.get("zipcode").substring(0, 5) : req.get("zipcode"));
        String number = numbered ? line.replaceAll("^(\\d+).*", "$1") : "";
        components.addProperty("plus4Code", zip5 && numbered ? String.format("%04d", Integer.parseInt(number) % 10000) : "");
        JsonObject analysis = new JsonObject();
        analysis.addProperty("dpvMatchCode", numbered ? "Y" : "N");
        analysis.addProperty("dpvFootnotes", numbered ? "AABB" : "AAM1");
        analysis.addProperty("footnotes", zip5 && numbered ? "A#" : "");
        JsonObject match = new JsonObject();
        match.addProperty("deliveryLine1", line);
        match.add("components", components);
        match.add("analysis", analysis);
        JsonArray results = new JsonArray();
        results.add(match);
        JsonObject o = StubServer.ok();
        o.add("ss_result", results);
        boolean facility = line.toLowerCase(Locale.ROOT).contains("correctional");
        o.addProperty("is_prison", facility ? 1 : 0);
        o.addProperty("inmate_pass", facility && !req.get("inmate").trim().isEmpty() ? 1 : 0);
        return o;
    }

    /** Suggestions: the streets of the data file and the saved addresses that start with the prefix. */
    private JsonObject autoComplete(StubServer.Req req) {
        String prefix = req.get("address1").trim().toLowerCase(Locale.ROOT);
        JsonArray suggestions = new JsonArray();
        if (prefix.length() >= 2) {
            for (String[] s : StubServer.rows("streets.csv")) {
                if ("US".equals(s[4]) && s[0].toLowerCase(Locale.ROOT).startsWith(prefix) && suggestions.size() < 10) {
                    JsonObject a = new JsonObject();
                    a.addProperty("street_line", s[0]);
                    a.addProperty("secondary", "");
                    a.addProperty("city", s[1]);
                    a.addProperty("state", s[2]);
                    a.addProperty("zipcode", s[3]);
                    suggestions.add(a);
                }
            }
        }
        JsonObject o = StubServer.ok();
        // The app reads the list as a JSON string and parses it itself.
        o.addProperty("suggestions", suggestions.toString());
        return o;
    }

    /** UK postcode lookup: error 101 for a malformed postcode, else the streets the data file has. */
    private JsonObject postcodeLookup(StubServer.Req req) {
        String postcode = req.get("postcode").trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "");
        if (!postcode.matches("[A-Z]{1,2}\\d[A-Z\\d]?\\d[A-Z]{2}")) {
            return StubServer.fail(101, "This postcode is not valid.");
        }
        String formatted = postcode.substring(0, postcode.length() - 3) + " " + postcode.substring(postcode.length() - 3);
        List<JsonObject> points = new ArrayList<>();
        String town = "";
        for (String[] s : StubServer.rows("streets.csv")) {
            if ("GB".equals(s[4]) && formatted.equals(s[3])) {
                JsonObject p = new JsonObject();
                p.addProperty("organisation_name", "");
                p.addProperty("department_name", "");
                p.addProperty("line_1", s[0]);
                p.addProperty("line_2", "");
                p.addProperty("line_3", "");
                points.add(p);
                town = s[1];
            }
        }
        if (points.isEmpty()) {
            return StubServer.fail(102, "No addresses were found for this postcode.");
        }
        JsonObject info = new JsonObject();
        info.addProperty("postcode", formatted);
        info.addProperty("town", town);
        info.addProperty("delivery_point_count", points.size());
        JsonArray arr = new JsonArray();
        points.forEach(arr::add);
        info.add("delivery_points", arr);
        JsonObject o = StubServer.ok();
        o.addProperty("info", info.toString());
        return o;
    }
}
