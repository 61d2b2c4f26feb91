package com.zalrolix.wrenda.workflow.pages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The server stand-in (stubs/stubserver) for the photobook home and account tests, set as the
 * app's custom server the way the secret lab saves it.
 */
public class PagesTestServer {

    public final StubServer server;

    public PagesTestServer() throws IOException, InterruptedException {
        TestServerSetting.awaitStartUp();
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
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
        TestServerSetting.answersOnMainThread(false);
    }

    /**
     * Places an order through the stand-in's own checkout, as the signed-in account: a free 5x7
     * softcover book with free shipping (the stand-in declines orders that cost something).
     * Returns the order number.
     */
    public String placeFreeOrder(String cartId) throws IOException {
        return placeFreeOrder(cartId, "prints.checkout");
    }

    /** The same through the given checkout call of the stand-in (products.checkout: the deals checkout's order). */
    public String placeFreeOrder(String cartId, String checkout) throws IOException {
        String cart = "{\"cartID\":\"" + cartId + "\",\"promoCode\":\"FREESHIP\","
                + "\"photobooks\":{\"" + cartId + "-book\":{\"print\":{\"pb_5x7soft_g\":1}}}}";
        String form = "_sessionKey=" + URLEncoder.encode(Account.getSessionKey(), "UTF-8")
                + "&cart=" + URLEncoder.encode(cart, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/" + checkout).openConnection();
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

    /**
     * Places a book of count photos (CheckoutTestKit.newBook) as the payment screen does
     * (PreCheckoutFactory): the app's own checkout call with its cart as the gzip file. The book is
     * a free 5x7 softcover with free shipping, its photos uploaded before. Returns the order number.
     */
    public String placeAppOrder(java.io.File dir, int count) throws Exception {
        com.zalrolix.wrenda.mode.WDLayoutTemplateManager.getInstance().updateFromServer();
        waitFor(() -> Boolean.TRUE.equals(com.zalrolix.wrenda.mode.WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()));
        CheckoutTestKit.emptyCart();
        com.zalrolix.wrenda.mode.WDPhotoBook book = CheckoutTestKit.newBook(dir, count);
        com.zalrolix.wrenda.mode.PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), com.zalrolix.wrenda.mode.WDPhotoBook.PrintType.SmallSoft, 1);
        com.zalrolix.wrenda.mode.PBCart.getInstance().getPromoCode().setCode("FREESHIP");
        com.alnoro.jallator.CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        // the book's photos go up first, as the upload dispatcher sends them as slots free up: the cart names them by their guids
        if (!waitFor(() -> {
            com.zalrolix.wrenda.utilities.networking.FBYNetTaskDispatcher.sharedInstance().fetchPhotoForUpload(book.getAllUsedPhotoItems(), true, true);
            return book.getAllUsedPhotoItems().stream().allMatch(com.zalrolix.wrenda.mode.WDPhotoItem::isUploadCompleted);
        })) {
            throw new IllegalStateException("the book's photos were not uploaded");
        }
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        map.put("cartID", com.zalrolix.wrenda.mode.PBCart.getInstance().getGuid());
        map.put("fileName", com.zalrolix.wrenda.mode.PBCart.getInstance().getGuid() + ".json");
        org.json.JSONObject[] answer = {null};
        com.zalrolix.wrenda.utilities.networking.PhotoBookAPI.getsInstance().checkout(map, com.alnoro.jallator.CartManager.getInstance().toJSONFilePath(), null,
                new com.zalrolix.wrenda.utilities.networking.PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailed(org.json.JSONObject response) {
                        answer[0] = response != null ? response : new org.json.JSONObject();
                    }
                });
        waitFor(() -> answer[0] != null);
        if (answer[0] == null || !answer[0].optBoolean("result")) {
            throw new IllegalStateException(String.valueOf(answer[0]));
        }
        return answer[0].getString("orderID");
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

    /** Opens the screen's drawer with the top bar's button, as a user does; returns the menu once shown. */
    public static View openDrawer(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View menu = home.findViewById(R.id.drawer_menu);
        // the screen's frames, in which the drawer slides out (after a row's tap) and in
        View screen = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        java.util.function.Predicate<Boolean> settles = open -> waitFor(() -> {
            screen.draw(new Canvas(frame));
            return drawer.isDrawerOpen(GravityCompat.START) == open && (!open || menu.isShown());
        });
        settles.test(false);
        com.zalrolix.screens.DealsTestKit.tap(home.findViewById(R.id.welcome_drawer_button));
        if (!settles.test(true)) {
            throw new AssertionError("the drawer never opened");
        }
        return menu;
    }

    /** Taps a row of the drawer, opened as a user opens it; the drawer acts on it after its delays. */
    public static void tapDrawerRow(Activity home, int row) {
        View menu = openDrawer(home);
        View target = menu.findViewById(row);
        int[] at = new int[2];
        int[] rowAt = new int[2];
        menu.getLocationInWindow(at);
        target.getLocationInWindow(rowAt);
        int below = rowAt[1] + target.getHeight() - (at[1] + menu.getHeight());
        if (below > 0) {
            // a row under the drawer's bottom edge: the finger slides the drawer's list up first
            float x = at[0] + menu.getWidth() / 2f;
            float y = at[1] + menu.getHeight() * 0.9f;
            float dy = below + target.getHeight();
            View root = menu.getRootView();
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1500, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        com.zalrolix.screens.DealsTestKit.tap(target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // the drawer slides away, frame by frame, from over the page
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View screen = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            screen.draw(new Canvas(frame));
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
    }

    /** The sign-in screen as a new user opens it: the start screen's drawer, its Log in row. */
    public static SigninActivity signInFromStart() {
        Activity home = BookTestSupport.launch();
        // the home page has the server's preferences (the sign-up page reads its password rules once)
        waitFor(() -> com.zalrolix.wrenda.info.DeveloperPreferences.getPreferenceStatus().getValue()
                == com.zalrolix.wrenda.info.DeveloperPreferences.PreferenceStatus.ServerReady);
        tapDrawerRow(home, R.id.menu_login_layout);
        SigninActivity signin = BookTestSupport.start(home, SigninActivity.class);
        waitFor(() -> signin.findViewById(R.id.btnForgetPassword) != null);
        return signin;
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return TestServerSetting.waitFor(condition);
    }
}
