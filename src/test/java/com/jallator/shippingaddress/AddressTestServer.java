package com.jallator.shippingaddress;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

import java.io.IOException;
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
        server = TestServerSetting.startStandIn();
    }

    /** Points the app at this server through its custom server setting. */
    public void useAsAppServer() {
        TestServerSetting.useServer(server.url());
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

    /** Runs the action while the server holds back its answers (it records each request first). */
    public void holdingAnswers(Runnable action) {
        synchronized (server.requests) {
            action.run();
        }
    }

    public void stop() {
        server.stop();
    }

    public List<String> methods() {
        return TestServerSetting.methods(server);
    }
}
