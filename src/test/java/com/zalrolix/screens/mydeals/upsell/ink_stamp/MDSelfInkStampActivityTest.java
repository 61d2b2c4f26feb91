package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;

import java.nio.file.Files;
import java.time.Duration;

import com.braintreepayments.api.CardClient;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampShoppingCartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The stamp from the start screen's drawer through My Deals: ordered and paid, and the names checkout refuses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDSelfInkStampActivityTest {

    private StubServer server;
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        server = StubServer.start(0, Files.createTempDirectory("stamps"));
        CardServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    @Test
    public void theStampIsOrderedAndPaidToItsConfirmation() throws Exception {
        MDSelfInkStampActivity page = personalizePage();
        // the name typed into the field the user taps, two stamps chosen in the quantity row's picker
        DealsTestKit.type(editText(page.getWindow().getDecorView()), "The Lee Family");
        chooseQuantity(page, 2);
        assertEquals("2 stamps", ((TextView) shown(page, R.id.choose_quantity)).getText().toString());
        DealsTestKit.tap(shown(page, R.id.button_purchase));

        // The app's checkout: the address typed in, then the stamp's cart priced by the server for it,
        // the stamps' sale price and standard shipping.
        PBSelfInkStampShoppingCartActivity cart = DealsTestKit.addressAndCart(home, PBSelfInkStampShoppingCartActivity.class, "$54.97", "$49.98");
        PaymentActivity pay = DealsTestKit.next(cart, PaymentActivity.class);

        // Paid by card, approved by the Braintree stand-in at this test's call.
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        // Paid, the app goes back to My Deals; its Done leaves it for the order's confirmation.
        MyDealsListActivity deals = DealsTestKit.next(pay, MyDealsListActivity.class);
        shadowOf(deals).clickMenuItem(R.id.navigate_next);
        PBSelfInkStampOrderConfirmActivity confirm = DealsTestKit.next(deals, PBSelfInkStampOrderConfirmActivity.class);

        // The server placed the stamp with its text, once, for the address, paid.
        StubServer.Req placed = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if ("checkout.checkout".equals(r.method)) {
                    placed = r;
                }
            }
        }
        JSONObject stamp = new JSONArray(placed.get("items")).getJSONObject(0);
        assertEquals("101", stamp.getString("design_id"));
        assertEquals("The Lee Family", stamp.getJSONObject("address_edit_info").getString("name1"));
        assertEquals(2, stamp.getInt("count"));
        assertTrue(placed.get("shippingAddress"), placed.get("shippingAddress").contains("94105"));
        assertFalse(placed.get("payment_nonce").isEmpty());

        // The confirmation shows the order the server numbered and the stamp in it.
        assertTrue(((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString().contains("10000001"));
        assertTrue(DealsTestKit.shownTexts(confirm.getWindow().getDecorView()).contains("Self-Inking Stamp"));
        assertEquals("$54.97", ((TextView) confirm.findViewById(R.id.orderconfirm_lblGrandtotal)).getText().toString());
    }

    @Test
    public void anEmptyOrTooLongNameIsNotCheckedOut() throws Exception {
        MDSelfInkStampActivity page = personalizePage();
        EditText name = editText(page.getWindow().getDecorView());

        DealsTestKit.type(name, "   ");
        DealsTestKit.tap(shown(page, R.id.button_purchase));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the design allows 30 characters
        DealsTestKit.type(name, "The Lee Family of Springfield, Ohio");
        DealsTestKit.tap(shown(page, R.id.button_purchase));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // checkout's address screen did not open
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /** The stamp deal opened from the start screen's drawer through My Deals, its first design chosen: the page of its fields. */
    private MDSelfInkStampActivity personalizePage() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(server);
        MDSelfInkStampActivity page = DealProductsKit.openDeal(DealsTestKit.openMyDeals(home), "Self-Inking Stamp", MDSelfInkStampActivity.class);

        // The server's designs and prices arrive and the design list shows.
        assertTrue(DealsTestKit.waitFor(() -> shown(page, R.id.button_purchase) != null
                && page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDSelfInkChooseTemplateFragment));
        DealsTestKit.tap(shown(page, R.id.button_purchase));
        // A cart (made on the server) holds the stamp; the design's fields are to fill in.
        assertTrue(DealsTestKit.waitFor(() -> editText(page.getWindow().getDecorView()) != null));
        return page;
    }

    /**
     * The quantity row tapped, its picker's wheel moved on by taps on the number under the middle
     * one until it shows the count, then OK.
     */
    private static void chooseQuantity(MDSelfInkStampActivity page, int count) {
        DealsTestKit.tap(shown(page, R.id.choose_quantity_layout));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker counts = picker.findViewById(R.id.month_datepicker);
        while (counts.getValue() < count) {
            int next = counts.getValue() + 1;
            DealsTestKit.tapAt(counts, counts.getWidth() / 2f, counts.getHeight() * 5 / 6f);
            // the wheel turns as the dialog's frames are drawn
            View screen = picker.getWindow().getDecorView();
            Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
            for (int frame = 0; frame < 120 && counts.getValue() != next; frame++) {
                screen.draw(canvas);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            assertEquals(next, counts.getValue());
        }
        DealsTestKit.tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static View shown(FragmentActivity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
