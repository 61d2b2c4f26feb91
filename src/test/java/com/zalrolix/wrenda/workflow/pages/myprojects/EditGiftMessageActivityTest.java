package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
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
 * and not sent, and a message the server refuses is told under the server's title (the message's way
 * from the start to the order: OfferDeclinedFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditGiftMessageActivityTest {

    private PagesTestServer stub;
    private String orderId;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
        orderId = stub.placeFreeOrder("cart-gift");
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
        return open(WDMyProjectsActivityTest.openDetail(WDMyProjectsActivityTest.openMyOrders()));
    }

    private EditGiftMessageActivity open(WDPurchasedBookDetailActivity detail) {
        ViewGroup buttons = detail.findViewById(R.id.container_address_btns);
        View add = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (detail.getString(R.string.TXT_ADD_GIFT_MESSAGE_BNT).equalsIgnoreCase(((TextView) buttons.getChildAt(i)).getText().toString())) {
                add = buttons.getChildAt(i);
            }
        }
        DealsTestKit.tap(add);
        EditGiftMessageActivity activity = Robolectric.buildActivity(EditGiftMessageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        type(activity.findViewById(R.id.et_name), "Grandma");
        type(activity.findViewById(R.id.et_sender), "Ann");
        return activity;
    }

    /** The field tapped through the window, then the words typed into it once it has the focus. */
    private static void type(EditText field, String words) {
        DealsTestKit.tap(field);
        assertTrue(field.isFocused());
        field.setText(words);
    }

    @Test
    public void badWordIsMarkedAndNothingIsSent() {
        EditGiftMessageActivity activity = open();

        type(activity.findViewById(R.id.et_message), "You crap cook");
        DealsTestKit.tap(activity.findViewById(R.id.bnt_save));

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("service.check_bad_words") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_MESSAGE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, stub.server.calls("selfservice.add_gift_message"));
    }

    /**
     * The order's summary opened from the book's detail first (its status query moves the order on
     * to print), then back on the detail its "Add gift message": the server refuses the message,
     * and the alert says so under the server's title.
     */
    @Test
    public void aMessageForAnOrderGoneToPrintIsRefusedUnderTheServersTitle() {
        WDPurchasedBookDetailActivity detail = WDMyProjectsActivityTest.openDetail(WDMyProjectsActivityTest.openMyOrders());
        DealsTestKit.tap(detail.findViewById(R.id.order_detail));
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView shownId = summary.findViewById(R.id.order_id);
        assertTrue(PagesTestServer.waitFor(() -> ("Order #" + orderId).contentEquals(shownId.getText())));
        summary.finish();
        EditGiftMessageActivity activity = open(detail);

        type(activity.findViewById(R.id.et_message), "Happy birthday!");
        DealsTestKit.tap(activity.findViewById(R.id.bnt_save));

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("selfservice.add_gift_message") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gift message not added", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A gift message can no longer be added to this order.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
