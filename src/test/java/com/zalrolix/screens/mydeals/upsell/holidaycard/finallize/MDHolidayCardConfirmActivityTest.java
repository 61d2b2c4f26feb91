package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A signed-in user's holiday cards after their photo's upload: the cart priced by the card host,
 * paid by card (approved by the Braintree stand-in at the test's call) and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardConfirmActivityTest {

    private final HolidayCardScreens screens = new HolidayCardScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        screens.stop();
    }

    @Test
    public void theUploadedCardsArePaidAndConfirmed() throws Exception {
        // Ten cards of "snow1" with a photo, finalized with the design's greeting and uploaded.
        MDHolidayCardActivity page = screens.personalizeWithPhoto();
        HolidayCardScreens.shown(page, R.id.layout_price_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MDHolidayCardUploadActivity> uploading = Robolectric.buildActivity(MDHolidayCardUploadActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        assertTrue(TestServerSetting.waitFor(() -> screens.checkout.checkedOut != null));
        uploading.pause().stop().destroy();

        // Signed in (the app's start-up work done), the address chosen: the cart as the address
        // book's goToShoppingCart opens it.
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(screens.server);
        MDHolidayCardCart.getInstance().putShippingAddress(CheckoutTestKit.address());
        DeveloperPreferences.update(null);
        assertTrue(DealsTestKit.waitFor(() -> DeveloperPreferences.getPaymentMethods() != null));
        Intent cartIntent = new Intent(RuntimeEnvironment.getApplication(), PBHolidayCardShoppingCartActivity.class);
        cartIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PBHolidayCardShoppingCartActivity cart = Robolectric.buildActivity(PBHolidayCardShoppingCartActivity.class, cartIntent).setup().get();
        // ten cards at the design's price point for ten, and standard shipping
        TextView total = cart.findViewById(R.id.lblGrandtotal);
        assertTrue(DealsTestKit.waitFor(() -> "$19.89".equals(total.getText().toString()) && cart.findViewById(R.id.btnContinue).isEnabled()));
        cart.findViewById(R.id.btnContinue).performClick();
        Intent toPay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPay.getComponent().getClassName());

        CardClient.setApprovesForTest(true);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
        CheckoutTestKit.payByCard(pay);
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent toConfirm = shadowOf(pay).getNextStartedActivity();
        assertEquals(PBHolidayCardOrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        // The host placed ten cards of the design with the uploaded photo.
        StubServer.Req placed = screens.last("checkout.checkout");
        JSONObject card = new JSONArray(placed.get("items")).getJSONObject(0);
        assertEquals("snow1", card.getString("design_id"));
        assertEquals(10, card.getInt("count"));
        assertTrue(card.getJSONObject("photo_edit_info").getString("fileName").length() > 0);
        // the order's original subtotal is the cards' retail price for ten, as the cart showed it
        assertEquals(20.0, Double.parseDouble(placed.get("subtotalorg")), 0.001);

        PBHolidayCardOrderConfirmActivity confirm = Robolectric.buildActivity(PBHolidayCardOrderConfirmActivity.class, toConfirm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) confirm.findViewById(R.id.lblOrderID)).getText().toString().contains("10000001"));
        assertTrue(DealsTestKit.shownTexts(confirm.getWindow().getDecorView()).contains("Holiday Card"));
        assertEquals("$19.89", ((TextView) confirm.findViewById(R.id.orderconfirm_lblGrandtotal)).getText().toString());
    }
}
