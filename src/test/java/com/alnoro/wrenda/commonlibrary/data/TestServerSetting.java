package com.alnoro.wrenda.commonlibrary.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.view.SecretLabPopupWindow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import sun.misc.Unsafe;

/**
 * What the tests that talk to a server share: the server stand-in (stubs/stubserver) on loopback,
 * the app pointed at a server through its own setting (the secret lab's server list with the
 * CUSTOM rows filled in), Retrofit's answers on the main thread, and bounded waits.
 */
public final class TestServerSetting {

    private TestServerSetting() {
    }

    /** The server stand-in on a free loopback port, keeping its files in a new temporary folder. */
    public static StubServer startStandIn() throws IOException {
        return StubServer.start(0, Files.createTempDirectory("stubserver"));
    }

    /**
     * The secret lab's server list as the lab builds it (its four groups), with the CUSTOM row
     * checked and the CUSTOM rows of every server the app reads (its own and the holiday card's)
     * holding url, read again on the next request; the API client's Retrofit is built anew on it,
     * answering on the main thread.
     */
    public static void useServer(String url) {
        // the start-up work reads the setting in the background: a read that began before the
        // setting was saved would end by setting back the server it found
        try {
            awaitStartUp();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        answersOnMainThread(true);
        ArrayList<ServerDevelopMode> list = labGroups();
        for (ServerDevelopMode.DevelopItem item : list.get(0).items) {
            if (SERVER_KIND.CUSTOM.toString().equals(item.name)) {
                item.tag = url;
                item.isChecked = true;
            } else if (SERVER_KIND.HCCUSTOM.equals(item.name)) {
                item.tag = url;
            }
        }
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(null);
        rebuildRetrofit();
    }

    /**
     * The groups the secret lab saves when none were saved yet, built by the lab's own code for
     * this app (the lab itself needs a screen to open on, which the start does not have yet).
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<ServerDevelopMode> labGroups() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object lab = ((Unsafe) theUnsafe.get(null)).allocateInstance(SecretLabPopupWindow.class);
            Method initData = SecretLabPopupWindow.class.getDeclaredMethod("initData", APP_NAME.class);
            initData.setAccessible(true);
            initData.invoke(lab, AppInfo.getAppName());
            Method groups = SecretLabPopupWindow.class.getDeclaredMethod("getNewServerDevelopModelInfo");
            groups.setAccessible(true);
            return (ArrayList<ServerDevelopMode>) groups.invoke(lab);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The API client keeps its Retrofit (and with it an earlier server's URL) until the country
     * changes; a change there and back makes it build a new one on the current setting.
     */
    public static void rebuildRetrofit() {
        COUNTRY country = AppInfo.getCountry();
        AppInfo.setCountry(country == COUNTRY.COUNTRY_UK ? COUNTRY.COUNTRY_US : COUNTRY.COUNTRY_UK);
        ApiClient.getService(ApiStores.class);
        AppInfo.setCountry(country);
    }

    /**
     * On Android, Retrofit hands the server's answers to the main thread; it tells Android by the
     * VM name, which the JVM under Robolectric does not carry, so it would answer on its own
     * threads, where the screens' dialogs and views can't be touched. The tests set the main
     * thread's executor as Android has it (and clear it again after); the Retrofit built next
     * takes it.
     */
    public static void answersOnMainThread(boolean on) {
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
     * The app's start-up work runs on its urgent background queue (the locale manager restores the
     * saved preferences there, which creates the cart and reads the account). A test that fills
     * the cart or signs in while it runs races it, so it waits (at most ten seconds) for what the
     * start posted there, as a user can't act before it is done.
     */
    public static void awaitStartUp() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppInfo.getApplication().postInUrgentQuery(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("start-up work still running");
        }
    }

    /**
     * Runs the main looper, its clock going on with the real time (for the app's delayed posts),
     * until the condition holds, for at most twenty seconds (a loaded machine runs two test JVMs).
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The methods the stand-in was called with, in order. */
    public static List<String> methods(StubServer server) {
        List<String> methods = new ArrayList<>();
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                methods.add(r.method);
            }
        }
        return methods;
    }
}
