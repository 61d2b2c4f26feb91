package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.FPLocalize;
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

/** Contact us: the live chat, which the server opens for a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackInitScreenActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The Intent of the account screen's "contact support" (ChangePasswordFragment). */
    private FeedbackInitScreenActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackInitScreenActivity.class);
        intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        intent.putExtra("priority", "Urgent");
        intent.putExtra("subject", "App Problem");
        FeedbackInitScreenActivity activity = Robolectric.buildActivity(FeedbackInitScreenActivity.class, intent).setup().get();
        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("livechat.open_chat") == 1
                && liveChatRow(activity).findViewById(R.id.loading).getVisibility() == View.GONE));
        return activity;
    }

    /** The first row: live chat (then a divider and e-mail). */
    private static View liveChatRow(FeedbackInitScreenActivity activity) {
        return ((LinearLayout) activity.findViewById(R.id.list_container)).getChildAt(0);
    }

    @Test
    public void signedInCustomerOpensTheChat() {
        stub.signIn("ann@example.com", "secret1");
        FeedbackInitScreenActivity activity = open();

        liveChatRow(activity).performClick();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackLiveChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("live_chat_url").startsWith(stub.server.url() + "/livechat"));
        // The chat window opens the chat page with the customer's name and e-mail.
        FeedbackLiveChatActivity window = Robolectric.buildActivity(FeedbackLiveChatActivity.class, chat).setup().get();
        String loaded = shadowOf((WebView) window.findViewById(R.id.embedded_chat_window)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(chat.getStringExtra("live_chat_url") + "&native_platform=android&name=Ann%20Lee&email=ann%40example.com"));
    }

    @Test
    public void chatIsUnavailableWithoutSigningIn() {
        FeedbackInitScreenActivity activity = open();

        liveChatRow(activity).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.TXT_LIVE_CHAT_UNAVAILABLE_MSG),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
