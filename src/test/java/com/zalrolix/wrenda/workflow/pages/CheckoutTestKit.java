package com.zalrolix.wrenda.workflow.pages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

import com.alnoro.jallator.CartManager;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.wrenda.mode.PBCart;

import org.json.JSONObject;

import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the checkout tests share: the server stand-in set as the app's custom server, a book made
 * the way the home screen's picker makes one, and bounded waits on the main looper.
 */
public final class CheckoutTestKit {

    private CheckoutTestKit() {
    }

    public static void useServer(String url) {
        TestServerSetting.useServer(url);
    }

    /**
     * A book of count local photos (JPEG files written to dir), built as the home screen's picker
     * builds it: a new book, each selected photo added, then the default pages on picker close.
     */
    public static WDPhotoBook newBook(File dir, int count) throws IOException {
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
        // The device's gallery (its media store) holds the user's photos; the picker hands them
        // over as content URIs.
        TestGallery.install(dir, count, 600, 400);
        for (int i = 1; i <= count; i++) {
            File file = new File(dir, "IMG_000" + i + ".jpg");
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
            Photo photo = new Photo();
            photo.id = uri.toString();
            photo.name = file.getName();
            photo.from = Source.Local;
            photo.path = uri.toString();
            photo.lowResPath = photo.path;
            photo.width = 600;
            photo.height = 400;
            photo.size = String.valueOf(file.length());
            photo.timestamp = 1700000000L + i;
            book.addNewPhoto("session", photo);
        }
        book.generateDefaultBook();
        // The user puts the first photo on the front cover too, as the design screen lets them.
        WDPhoto cover = new WDPhoto();
        cover.setSlotIndex("p1");
        cover.setItemID(book.getAllPhotoItems().get(0).getItemID());
        book.getPageCoverFront().addPhoto(cover);
        book.save();
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        return book;
    }

    /**
     * An empty cart with no address, and the address book's database closed (it is opened once per
     * process, and each test has a new app).
     */
    public static void emptyCart() throws Exception {
        PBCart.getInstance().clear();
        PBCart.getInstance().getPromoCode().setCode("");
        CartManager.getInstance().removeShippingAddress();
        java.lang.reflect.Field field = ShippingAddressDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        ShippingAddressDatabase db = (ShippingAddressDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }

    /** Signs in to an account of the stand-in through the app's own sign-in. */
    public static void signIn(StubServer server) {
        server.accounts.addAccount("ann.lee@example.com", "secret12", "Ann", "Lee");
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        com.zalrolix.wrenda.info.Account.tryLogin("ann.lee@example.com", "secret12", new com.zalrolix.wrenda.info.Account.AccountAPICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                done.set(true);
            }

            @Override
            public void onFailed(JSONObject json) {
            }
        });
        waitFor(done::get);
    }

    /**
     * The stand-in's preferences as the app fetches them (DeveloperPreferences.update, as at
     * start-up): the products its post-checkout offers name, the payment methods of the country.
     */
    public static void fetchPreferences() {
        java.util.concurrent.atomic.AtomicBoolean ready = new java.util.concurrent.atomic.AtomicBoolean();
        com.zalrolix.wrenda.info.DeveloperPreferences.update(() -> ready.set(true));
        waitFor(ready::get);
    }

    /** An address the user saved before. */
    public static ShippingAddress address() {
        ShippingAddress address = new ShippingAddress();
        address.id = "7";
        address.firstName = "Ann";
        address.lastName = "Lee";
        address.address1 = "1 Market St";
        address.city = "San Francisco";
        address.state = "CA";
        address.zipCode = "94105";
        address.country = "US";
        address.phone = "4155550123";
        return address;
    }

    /** The cart (gzip JSON "Filedata") of the last call of this method the stand-in received. */
    public static JSONObject lastCart(StubServer server, String method) throws Exception {
        byte[] data = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if (method.equals(r.method) && r.files.containsKey("Filedata")) {
                    data = r.files.get("Filedata").getValue();
                }
            }
        }
        assertTrue("no " + method + " with a cart", data != null);
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** The test card typed on the payment screen (expiry December 2030, as its picker hands it back), then Pay. */
    public static void payByCard(android.app.Activity pay) {
        ((android.widget.EditText) pay.findViewById(com.zalrolix.wrenda.R.id.edtCreditCartNumber)).setText("4111 1111 1111 1111");
        ((android.widget.EditText) pay.findViewById(com.zalrolix.wrenda.R.id.payment_cvv_edt)).setText("123");
        ((com.zalrolix.wrenda.workflow.pages.payment.SpinnerDatePicker) pay.findViewById(com.zalrolix.wrenda.R.id.payment_btnShowDatePicker)).yearMonthUpdate(2030, 12);
        pay.findViewById(com.zalrolix.wrenda.R.id.btnCreditCardPay).performClick();
    }

    /** The address form filled in as the user types it (Ann Lee, 1 Market St, San Francisco CA 94105, a phone), then Save. */
    public static void typeAddressAndSave(android.app.Activity form) {
        typeAddressAndSave(form, "California - CA");
    }

    /** The same with another state, chosen by its row ("Alabama - AL") in the form's state list (pickState). */
    public static void typeAddressAndSave(android.app.Activity form, String stateRow) {
        ((com.jallator.shippingaddress.view.addressview.AddressEditView) form.findViewById(com.jallator.shippingaddress.R.id.edt_firstName)).setText("Ann");
        ((com.jallator.shippingaddress.view.addressview.AddressEditView) form.findViewById(com.jallator.shippingaddress.R.id.edt_lastName)).setText("Lee");
        ((com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView) form.findViewById(com.jallator.shippingaddress.R.id.autoEdt_address1)).setText("1 Market St");
        ((com.jallator.shippingaddress.view.addressview.AddressEditView) form.findViewById(com.jallator.shippingaddress.R.id.edt_city)).setText("San Francisco");
        pickState(form, stateRow);
        ((com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView) form.findViewById(com.jallator.shippingaddress.R.id.autoEdt_zipCode)).setText("94105");
        ((com.jallator.shippingaddress.view.addressview.PhoneEditText) form.findViewById(com.jallator.shippingaddress.R.id.edt_phone)).setText("4155550123");
        idle(0);
        form.findViewById(com.jallator.shippingaddress.R.id.btn_save).performClick();
    }

    /**
     * The form's state list opened by a finger and this state's row ("California - CA") tapped; a
     * user who sees the form show the state once the list opens (Alabama takes the hint's place)
     * leaves the list with Back. The form then shows the state.
     */
    public static void pickState(android.app.Activity form, String row) {
        android.widget.Spinner state = form.findViewById(com.jallator.shippingaddress.R.id.spinner_state);
        com.zalrolix.screens.DealsTestKit.tap(state);
        idle(0);
        android.widget.PopupWindow list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the state list is not open", list != null && list.isShowing());
        android.widget.TextView item = shownRow(list.getContentView(), row);
        assertTrue(row + " is not in the list", item != null);
        if (row.startsWith(((android.widget.TextView) state.getSelectedView()).getText() + " - ")) {
            android.view.View root = list.getContentView().getRootView();
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            // the list takes a row's tap once the finger's press has shown
            com.zalrolix.screens.DealsTestKit.tap(item);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(!list.isShowing());
        assertTrue(row.startsWith(((android.widget.TextView) state.getSelectedView()).getText() + " - "));
    }

    private static android.widget.TextView shownRow(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = shownRow(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && sleep());
    }

    public static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", TestServerSetting.waitFor(condition));
    }

    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
}
