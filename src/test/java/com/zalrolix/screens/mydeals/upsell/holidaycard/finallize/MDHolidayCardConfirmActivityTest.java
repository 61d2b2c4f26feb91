package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braintreepayments.api.CardClient;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A signed-in user's holiday cards from the start screen's drawer with a return address, the stamp
 * offer declined and the photo uploaded: the cart priced by the card host, paid by card (approved by
 * the Braintree stand-in at the test's call) and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        HolidayCardScreens.chooseQuantity(page, "10 cards");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        shadowOf(Looper.getMainLooper()).idle();
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // the return-address offer taken on its "add" area: the server's first address design ("ra1")
        // with a name and street typed on it; the stamp offer declined, the photo uploaded
        ViewGroup areas = ShadowDialog.getLatestDialog().findViewById(R.id.rlContentLayout);
        assertTrue(DealsTestKit.waitFor(() -> areas.getChildCount() == 4 && areas.getChildAt(2).getWidth() > 0));
        DealsTestKit.tap(areas.getChildAt(2));
        assertTrue(DealsTestKit.waitFor(() -> HolidayCardScreens.shown(page, R.id.button_make_envelope) != null));
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        assertTrue(DealsTestKit.waitFor(() -> HolidayCardScreens.shown(page, R.id.returning_address_fullname) != null));
        DealsTestKit.type((EditText) HolidayCardScreens.shown(page, R.id.returning_address_fullname), "The Lee Family");
        DealsTestKit.type((EditText) HolidayCardScreens.shown(page, R.id.returning_address_address1), "1 Main St");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        shadowOf(Looper.getMainLooper()).idle();
        HolidayCardScreens.decline();
        DealsTestKit.next(page, MDHolidayCardUploadActivity.class);

        // The app's checkout: the address typed in, the cart priced by the card host (ten cards at
        // the design's price point for ten, the return address at 5.99 and standard shipping); Continue goes to payment.
        PBHolidayCardShoppingCartActivity cart = DealsTestKit.addressAndCart(screens.home, PBHolidayCardShoppingCartActivity.class,
                "$25.88", "$14.90");
        // the return address's row on the cart: its price before the sale struck through, as on the confirmation
        ViewGroup lines = cart.findViewById(R.id.cart_items_datail);
        TextView raBefore = lines.getChildAt(lines.getChildCount() - 1).findViewById(R.id.lblCommonPrice);
        assertTrue(raBefore.isShown() && raBefore.getHeight() > 0 && "$7.99".contentEquals(raBefore.getText())
                && (raBefore.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        PaymentActivity pay = DealsTestKit.next(cart, PaymentActivity.class);
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        // Paid, the app goes back to My Deals; its Done leaves it for the order's confirmation.
        MyDealsListActivity deals = DealsTestKit.next(pay, MyDealsListActivity.class);
        DealsTestKit.tap(DealsTestKit.shownText(deals, "Done"));
        PBHolidayCardOrderConfirmActivity confirm = DealsTestKit.next(deals, PBHolidayCardOrderConfirmActivity.class);

        // The host placed ten cards of the design with the uploaded photo.
        StubServer.Req placed = screens.last("checkout.checkout");
        JSONObject card = new JSONArray(placed.get("items")).getJSONObject(0);
        assertEquals("snow1", card.getString("design_id"));
        assertEquals(10, card.getInt("count"));
        assertTrue(card.getJSONObject("photo_edit_info").getString("fileName").length() > 0);
        // the order's original subtotal is the cards' retail price for ten, as the cart showed it
        assertEquals(20.0, Double.parseDouble(placed.get("subtotalorg")), 0.001);

        // The confirmation under its bar, each text on the screen: the order's number, its rows (the
        // cards, their price before the sale struck through as a sale's, then the return address: one
        // at 5.99, its price before the sale 7.99) and the total.
        ViewGroup rows = confirm.findViewById(R.id.orderconfirm_datail_list);
        assertEquals(Arrays.asList("10", "Holiday Card", "$20.00", "$14.90"), DealsTestKit.shownTexts(rows.getChildAt(0)));
        TextView before = rows.getChildAt(0).findViewById(R.id.lblCommonPrice);
        assertTrue((before.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(Arrays.asList("1", "Return Address", "$7.99", "$5.99"), DealsTestKit.shownTexts(rows.getChildAt(1)));
        for (String text : new String[]{"Order #10000001", "Holiday Card", "$14.90", "Return Address", "$5.99", "Total", "$25.88"}) {
            TextView shown = DealsTestKit.shownText(confirm, text);
            assertTrue(text, shown != null && shown.getHeight() > 0 && shown.getGlobalVisibleRect(new Rect()));
        }
        // Done, tapped on the bar, clears the cart and goes home.
        DealsTestKit.tap(DealsTestKit.shownText(confirm, "Done"));
        assertEquals(StartActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
