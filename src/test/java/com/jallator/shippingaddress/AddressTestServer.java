package com.jallator.shippingaddress;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The server stand-in (stubs/stubserver) on loopback for the address tests, reached through the
 * app's custom server setting.
 */
public class AddressTestServer {

    private final StubServer server;

    public AddressTestServer() throws IOException {
        server = StubServer.start(0, Files.createTempDirectory("stubserver"));
    }

    /**
     * Points the app at this server: the custom server kind with this server's URL, as the
     * developer settings store it.
     */
    public void useAsAppServer() {
        ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
        item.name = SERVER_KIND.CUSTOM.name();
        item.tag = server.url();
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

    /** An address this device saved earlier, before the test. */
    public void addSavedAddress(String id, String firstName, String address1) {
        Map<String, String> address = new LinkedHashMap<>();
        address.put("id", id);
        address.put("first_name", firstName);
        address.put("last_name", "Lee");
        address.put("addr1", address1);
        address.put("city", "Boston");
        address.put("state", "MA");
        address.put("zip", "02139");
        address.put("country", "US");
        server.accounts.addSavedAddress(AppInfo.getInstallId(), address);
    }

    public void stop() {
        server.stop();
    }

    public List<String> methods() {
        List<String> methods = new ArrayList<>();
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                methods.add(r.method);
            }
        }
        return methods;
    }
}
