package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampShoppingCartActivity;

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
        server = StubServer.start(0, Files.createTempDirectory("stamps"));
        CardServerSetting.useServer(server.url());
        MyDealStatusManager.setMyDealsStatusListener(checkout);
    }

    @After
    public void tearDown() {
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
    public void theStampsCartAsksTheServerToPriceTheStamp() {
        MDSelfInkStampActivity page = personalizePage();
        editText(page.getWindow().getDecorView()).setText("The Lee Family");
        shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the address chosen in the app's address step before the cart
        MDSelfInkStampCart.getInstance().putShippingAddress(CheckoutTestKit.address());

        // The stamp's cart as MyDealsHelper.goHolidayShoppingCartPage opens it.
        Intent cartIntent = new Intent(RuntimeEnvironment.getApplication(), PBSelfInkStampShoppingCartActivity.class);
        cartIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Robolectric.buildActivity(PBSelfInkStampShoppingCartActivity.class, cartIntent).setup();
        assertTrue(DealsTestKit.waitFor(() -> server.calls("checkout.preview") > 0));

        StubServer.Req price = null;
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                if ("checkout.preview".equals(r.method)) {
                    price = r;
                }
            }
        }
        assertEquals("stamp", price.get("product"));
        assertTrue(price.get("items"), price.get("items").contains("The Lee Family"));
        assertTrue(price.get("shippingAddress"), price.get("shippingAddress").contains("94105"));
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
