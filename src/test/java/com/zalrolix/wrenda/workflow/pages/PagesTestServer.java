package com.zalrolix.wrenda.workflow.pages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrolix.wrenda.info.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import sun.misc.Unsafe;

/**
 * The server stand-in (stubs/stubserver) for the photobook home and account tests, set as the
 * app's custom server the way the secret lab saves it.
 */
public class PagesTestServer {

    public final StubServer server;

    public PagesTestServer() throws IOException {
        server = StubServer.start(0, Files.createTempDirectory("stubserver"));
        ServerDevelopMode servers = new ServerDevelopMode();
        servers.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        servers.header = servers.type.name;
        for (SERVER_KIND kind : SERVER_KIND.values()) {
            ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
            item.name = kind.toString();
            if (kind == SERVER_KIND.CUSTOM) {
                item.tag = server.url();
                item.isChecked = true;
            }
            servers.items.add(item);
        }
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(servers);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(null);
        answersOnMainThread(true);
    }

    /**
     * On Android, Retrofit hands the server's answers to the main thread; it tells Android by the
     * VM name, which the JVM under Robolectric does not carry, so it would answer on its own
     * threads, where the screens' dialogs and views can't be touched. The tests set the main
     * thread's executor as Android has it (and clear it again after), and let the app's API client
     * build its Retrofit anew (it does so on a country change).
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
        COUNTRY country = AppInfo.getCountry();
        AppInfo.setCountry(country == COUNTRY.COUNTRY_UK ? COUNTRY.COUNTRY_US : COUNTRY.COUNTRY_UK);
        ApiClient.getService(ApiStores.class);
        AppInfo.setCountry(country);
    }

    /** Signs in through the app's own account call, as the sign-in screen does. */
    public void signIn(String email, String password) {
        boolean[] done = {false};
        Account.tryLogin(email, password, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(org.json.JSONObject json) {
                done[0] = true;
            }

            @Override
            public void onFailed(org.json.JSONObject json) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    public void stop() {
        // The account is a static of the app: it is signed out for the next test.
        if (Account.hasLogin()) {
            Account.logoutByUser();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        answersOnMainThread(false);
    }

    /**
     * Places an order through the stand-in's own checkout, as the signed-in account: a free 5x7
     * softcover book with free shipping (the stand-in declines orders that cost something).
     * Returns the order number.
     */
    public String placeFreeOrder(String cartId) throws IOException {
        String cart = "{\"cartID\":\"" + cartId + "\",\"promoCode\":\"FREESHIP\","
                + "\"photobooks\":{\"" + cartId + "-book\":{\"print\":{\"pb_5x7soft_g\":1}}}}";
        String form = "_sessionKey=" + URLEncoder.encode(Account.getSessionKey(), "UTF-8")
                + "&cart=" + URLEncoder.encode(cart, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/prints.checkout").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!answer.get("result").getAsBoolean()) {
                throw new IllegalStateException(answer.toString());
            }
            return answer.get("orderID").getAsString();
        }
    }

    /** The text of the last toast shown (the app's toasts hold it in the system's toast view). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View view = toast.getView();
        return view == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((android.widget.TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Runs the main looper, its clock going on with the real time (for the app's delayed posts),
     * until the condition holds, for at most ten seconds.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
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
}
