package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a gift message to a placed order from its book's detail in My orders: a bad word is marked
 * and not sent (the message's way from the start to the order: OfferDeclinedFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditGiftMessageActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
        stub.placeFreeOrder("cart-gift");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * My orders, the order's book and its detail's "Add gift message" (the order is being made, so
     * the server's flags offer it); the recipient and sender typed.
     */
    private EditGiftMessageActivity open() {
        WDPurchasedBookDetailActivity detail = WDMyProjectsActivityTest.openDetail(WDMyProjectsActivityTest.openMyOrders());
        ViewGroup buttons = detail.findViewById(R.id.container_address_btns);
        View add = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (detail.getString(R.string.TXT_ADD_GIFT_MESSAGE_BNT).equalsIgnoreCase(((TextView) buttons.getChildAt(i)).getText().toString())) {
                add = buttons.getChildAt(i);
            }
        }
        assertTrue(add != null && add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
        add.performClick();
        EditGiftMessageActivity activity = Robolectric.buildActivity(EditGiftMessageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("Grandma");
        ((EditText) activity.findViewById(R.id.et_sender)).setText("Ann");
        return activity;
    }

    @Test
    public void badWordIsMarkedAndNothingIsSent() {
        EditGiftMessageActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_message)).setText("You crap cook");
        activity.findViewById(R.id.bnt_save).performClick();

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("service.check_bad_words") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_MESSAGE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, stub.server.calls("selfservice.add_gift_message"));
    }
}
