package com.zalrolix.calendar;

import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.zalrolix.calendar.utilities.networking.ICALPhotoBookService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import sun.misc.Unsafe;

import stubserver.StubServer;

/**
 * The server stand-in (stubs/stubserver) on loopback for the calendar tests, reached through the
 * app's custom server setting.
 */
public class CalendarTestServer {

    public final StubServer server;

    public CalendarTestServer() throws IOException {
        server = StubServer.start(0, Files.createTempDirectory("stubserver"));
        answersOnMainThread(true);
        useAsAppServer(server.url());
    }

    /**
     * On Android, Retrofit hands the server's answers to the main thread; it tells Android by the
     * VM name, which the JVM under Robolectric does not carry. The tests set the main thread's
     * executor as Android has it (and clear it again after); the Retrofit built next takes it.
     */
    private static void answersOnMainThread(boolean on) {
        try {
            Field field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor");
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Handler main = new Handler(Looper.getMainLooper());
            Executor executor = on ? main::post : null;
            unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), executor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the app at the given URL: the custom server kind with that URL, as the developer
     * settings store it.
     */
    public static void useAsAppServer(String url) {
        ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
        item.name = SERVER_KIND.CUSTOM.name();
        item.tag = url;
        item.isChecked = true;
        ServerDevelopMode group = new ServerDevelopMode();
        group.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        group.items.add(item);
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(group);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(SERVER_KIND.CUSTOM);
        // The API client keeps one Retrofit per country (and with it the URL of an earlier test);
        // a country change makes it build a new one on the URL set above.
        COUNTRY country = AppInfo.getCountry();
        AppInfo.setCountry(country == COUNTRY.COUNTRY_UK ? COUNTRY.COUNTRY_US : COUNTRY.COUNTRY_UK);
        ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class);
        AppInfo.setCountry(country);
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
        answersOnMainThread(false);
        server.stop();
    }
}
