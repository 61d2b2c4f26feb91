package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Adding a gift message to a placed order: the bad-word check, then the order's update. */
@RunWith(RobolectricTestRunner.class)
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

    /** The extras the screen reads: the order, its gift's names, message and the length limit. */
    private EditGiftMessageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGiftMessageActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("giftName", "Grandma");
        intent.putExtra("giftFrom", "Ann");
        intent.putExtra("giftMessage", "");
        intent.putExtra("giftMessageMaxLimit", 200);
        return Robolectric.buildActivity(EditGiftMessageActivity.class, intent).setup().get();
    }

    private StubServer.Req lastRequest(String method) {
        synchronized (stub.server.requests) {
            StubServer.Req found = null;
            for (StubServer.Req req : stub.server.requests) {
                if (method.equals(req.method)) {
                    found = req;
                }
            }
            return found;
        }
    }

    @Test
    public void messageIsAddedToTheOrder() {
        EditGiftMessageActivity activity = open();
        assertEquals(activity.getString(R.string.TXT_ADD_GIFT_MESSAGE_BNT),
                ((TextView) activity.findViewById(R.id.bnt_save)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_message)).setText("Happy birthday!");
        activity.findViewById(R.id.bnt_save).performClick();

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("selfservice.add_gift_message") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        StubServer.Req add = lastRequest("selfservice.add_gift_message");
        assertEquals(orderId, add.get("orderID"));
        assertEquals("Happy birthday!", add.get("giftMessage"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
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
