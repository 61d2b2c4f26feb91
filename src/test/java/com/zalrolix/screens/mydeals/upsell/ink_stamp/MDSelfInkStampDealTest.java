package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stamp as the drawer's My Deals offers it: its designs shown, personalized and handed to checkout. */
@RunWith(RobolectricTestRunner.class)
public class MDSelfInkStampDealTest extends DealProductsKit {

    private final DealsTestKit.CheckoutRecorder checkout = new DealsTestKit.CheckoutRecorder();

    @Before
    public void cardHost() {
        CardServerSetting.useServer(server.url());
    }

    @Test
    public void theStampInMyDealsIsPersonalizedAndHandedToCheckout() {
        MyDealsListActivity deals = openDeals();
        MDSelfInkStampActivity page = openDeal(deals, "Self-Inking Stamp", MDSelfInkStampActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$24.99"));
        MyDealStatusManager.setMyDealsStatusListener(checkout);

        // The server's designs show; the first is personalized.
        assertTrue(DealsTestKit.waitFor(() -> HolidayCardScreens.shown(page, R.id.button_purchase) != null
                && page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDSelfInkChooseTemplateFragment));
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        assertTrue(DealsTestKit.waitFor(() -> editText(page.getWindow().getDecorView()) != null));
        editText(page.getWindow().getDecorView()).setText("The Lees");
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(page, checkout.checkedOut);
        MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance().getSelectedCardItem();
        assertEquals("101", item.getTemplateId());
        assertEquals("The Lees", item.getFieldsCaptionItems().get(0).getContent());
    }

    private static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
