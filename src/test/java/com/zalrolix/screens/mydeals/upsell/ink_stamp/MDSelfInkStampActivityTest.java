package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.nio.file.Files;

import com.braintreepayments.api.CardClient;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDSelfInkStampActivityTest {

    private StubServer server;
    private final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        server = StubServer.start(0, Files.createTempDirectory("stamps"));
        CardServerSetting.useServer(server.url());
        MyDealStatusManager.setMyDealsStatusListener(checkout);
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    @Test
    public void theStampIsPersonalizedAndHandedToCheckout() {
        MDSelfInkStampActivity page = personalizePage();
        EditText name = editText(page.getWindow().getDecorView());
        assertEquals("Name", name.getHint().toString());
        name.setText("The Lee Family");
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stamp, with its text, goes to the app's checkout.
        assertSame(page, checkout.checkedOut);
        MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance().getSelectedCardItem();
        assertEquals("101", item.getTemplateId());
        assertEquals("The Lee Family", item.getFieldsCaptionItems().get(0).getContent());
        assertEquals(1, item.getQuantity());
    }

    @Test
    public void theStampIsOrderedAndPaidToItsConfirmation() throws Exception {
        MDSelfInkStampActivity page = personalizePage();
        editText(page.getWindow().getDecorView()).setText("The Lee Family");
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the address chosen in the app's address step before the cart; a signed-in user
        MDSelfInkStampCart.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        DeveloperPreferences.update(null);
        assertTrue(DealsTestKit.waitFor(() -> DeveloperPreferences.getPaymentMethods() != null));

        // The stamp's cart as MyDealsHelper.goHolidayShoppingCartPage opens it, priced by the server:
        // the stamp's sale price and standard shipping.
        Intent cartIntent = new Intent(RuntimeEnvironment.getApplication(), PBSelfInkStampShoppingCartActivity.class);
        cartIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PBSelfInkStampShoppingCartActivity cart = Robolectric.buildActivity(PBSelfInkStampShoppingCartActivity.class, cartIntent).setup().get();
        TextView total = cart.findViewById(R.id.lblGrandtotal);
        assertTrue(DealsTestKit.waitFor(() -> "$29.98".equals(total.getText().toString()) && cart.findViewById(R.id.btnContinue).isEnabled()));
        cart.findViewById(R.id.btnContinue).performClick();
        Intent toPay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPay.getComponent().getClassName());

        // Paid by card, approved by the Braintree stand-in at this test's call.
        CardClient.setApprovesForTest(true);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
        CheckoutTestKit.payByCard(pay);
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent toConfirm = shadowOf(pay).getNextStartedActivity();
        assertEquals(PBSelfInkStampOrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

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
        assertEquals(1, stamp.getInt("count"));
        assertTrue(placed.get("shippingAddress"), placed.get("shippingAddress").contains("94105"));
        assertFalse(placed.get("payment_nonce").isEmpty());

        // The confirmation shows the order the server numbered and the stamp in it.
        PBSelfInkStampOrderConfirmActivity confirm = Robolectric.buildActivity(PBSelfInkStampOrderConfirmActivity.class, toConfirm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString().contains("10000001"));
        assertTrue(DealsTestKit.shownTexts(confirm.getWindow().getDecorView()).contains("Self-Inking Stamp"));
        assertEquals("$29.98", ((TextView) confirm.findViewById(R.id.orderconfirm_lblGrandtotal)).getText().toString());
    }

    @Test
    public void anEmptyOrTooLongNameIsNotCheckedOut() {
        MDSelfInkStampActivity page = personalizePage();
        EditText name = editText(page.getWindow().getDecorView());

        name.setText("   ");
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the design allows 30 characters
        name.setText("The Lee Family of Springfield, Ohio");
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(checkout.checkedOut);
    }

    /** The stamp deal opened as My Deals opens it, its first design chosen: the page of its fields. */
    private MDSelfInkStampActivity personalizePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDSelfInkStampActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDSelfInkStampActivity page = Robolectric.buildActivity(MDSelfInkStampActivity.class, intent).setup().get();

        // The server's designs and prices arrive and the design list shows.
        assertTrue(DealsTestKit.waitFor(() -> shown(page, R.id.button_purchase) != null
                && page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDSelfInkChooseTemplateFragment));
        shown(page, R.id.button_purchase).performClick();
        // A cart (made on the server) holds the stamp; the design's fields are to fill in.
        assertTrue(DealsTestKit.waitFor(() -> editText(page.getWindow().getDecorView()) != null));
        return page;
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
