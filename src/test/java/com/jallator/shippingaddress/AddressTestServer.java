package com.jallator.shippingaddress;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A small server on loopback for the address tests, reached through the app's custom server
 * setting. It keeps the addresses it is sent and answers the address calls from them.
 */
public class AddressTestServer {

    private final HttpServer server;
    /** Each request's "_method" and form fields, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> addresses = Collections.synchronizedMap(new HashMap<>());
    private int nextId = 100;

    public AddressTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> fields = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            parse(readBody(exchange.getRequestBody()), fields);
            requests.add(fields);
            byte[] body = answer(fields).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    /**
     * Points the app at this server: the custom server kind with this server's URL, as the
     * developer settings store it.
     */
    public void useAsAppServer() {
        ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
        item.name = SERVER_KIND.CUSTOM.name();
        item.tag = "http://127.0.0.1:" + server.getAddress().getPort();
        item.isChecked = true;
        ServerDevelopMode group = new ServerDevelopMode();
        group.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        group.items.add(item);
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(group);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(SERVER_KIND.CUSTOM);
        // The API client keeps one Retrofit per country; a country change makes it build a new one
        // on the URL set above.
        COUNTRY country = AppInfo.getCountry();
        AppInfo.setCountry(country == COUNTRY.COUNTRY_UK ? COUNTRY.COUNTRY_US : COUNTRY.COUNTRY_UK);
        ApiClient.getService(AddressApiStore.class);
        AppInfo.setCountry(country);
    }

    /** An address the user saved earlier, from another device. */
    public void addSavedAddress(String id, String firstName, String address1) {
        try {
            JSONObject address = new JSONObject();
            address.put("id", id);
            address.put("first_name", firstName);
            address.put("last_name", "Lee");
            address.put("addr1", address1);
            address.put("city", "Boston");
            address.put("state", "MA");
            address.put("zip", "02139");
            address.put("country", "US");
            addresses.put(id, address);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> methods() {
        List<String> methods = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                methods.add(r.get("_method"));
            }
        }
        return methods;
    }

    private JSONObject answer(Map<String, String> f) {
        try {
            JSONObject result = new JSONObject();
            String method = String.valueOf(f.get("_method"));
            if (method.equals("customer.update_address")) {
                String id = f.get("id");
                if (id == null || id.isEmpty()) {
                    id = String.valueOf(nextId++);
                    result.put("updatedID", id);
                }
                JSONObject address = new JSONObject();
                address.put("id", id);
                String[] keys = {"first_name", "last_name", "inmate", "addr1", "addr2", "addr3", "city", "county", "state", "country", "zip", "phone"};
                for (String key : keys) {
                    if (f.containsKey(key)) {
                        address.put(key, f.get(key));
                    }
                }
                address.put("is_default", addresses.isEmpty() ? "1" : "0");
                addresses.put(id, address);
                result.put("result", true);
                result.put("addresses", new JSONArray(addresses.values()));
            } else if (method.equals("customer.smartystreets_addr_validate")) {
                // An address line without a house number can't be matched to a delivery point.
                String line = String.valueOf(f.get("address1"));
                JSONObject components = new JSONObject();
                components.put("stateAbbreviation", f.get("state"));
                components.put("cityName", f.get("city"));
                components.put("zipcode", f.get("zipcode"));
                JSONObject analysis = new JSONObject();
                analysis.put("dpvMatchCode", line.matches("\\d+ .*") ? "Y" : "N");
                analysis.put("dpvFootnotes", "");
                // A five-digit ZIP code is completed to ZIP+4, with footnote A# ("ZIP corrected").
                boolean zip5 = String.valueOf(f.get("zipcode")).matches("\\d{5}");
                components.put("plus4Code", zip5 ? "1234" : "");
                analysis.put("footnotes", zip5 ? "A#" : "");
                JSONObject match = new JSONObject();
                match.put("deliveryLine1", line);
                match.put("components", components);
                match.put("analysis", analysis);
                result.put("result", "true");
                result.put("ss_result", new JSONArray().put(match));
                // Addresses on a "Correctional" street are facilities; they pass with an inmate
                // number.
                boolean prison = line.contains("Correctional");
                result.put("is_prison", prison ? 1 : 0);
                result.put("inmate_pass", prison && f.get("inmate") != null && !f.get("inmate").isEmpty() ? 1 : 0);
            } else if (method.equals("customer.get_all_addresses")) {
                result.put("result", true);
                result.put("addresses", new JSONArray(addresses.values()));
            } else if (method.equals("customer.delete_address")) {
                addresses.remove(f.get("id"));
                result.put("result", true);
            } else {
                // Name check and anything else: no objection.
                result.put("result", false);
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
