package com.zalrolix.calendar;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The server stand-in (stubs/stubserver) on loopback for the calendar tests, reached through the
 * app's custom server setting.
 */
public class CalendarTestServer {

    public final StubServer server;

    public CalendarTestServer() throws IOException, InterruptedException {
        // set once the app's start-up work, which sets the default server, is done
        TestServerSetting.awaitStartUp();
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
    }

    /** The last request that called the given method, or null. */
    public StubServer.Req last(String method) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (method.equals(server.requests.get(i).method)) {
                    return server.requests.get(i);
                }
            }
        }
        return null;
    }

    public void stop() {
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }
}
