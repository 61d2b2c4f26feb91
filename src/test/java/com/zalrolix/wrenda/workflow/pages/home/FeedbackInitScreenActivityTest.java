/*
 * Robolectric tests walk from the start screen to the live chat or e-mail choice and check what
 * tapping live chat does for a signed-in and a signed-out customer. Each test gets a fresh server
 * with one registered account, and the server is stopped afterwards. open() reaches the choice
 * screen through FeedbackQuestionActivityTest.contactUsRow, waits for the server's live chat call
 * and checks the rows before returning. liveChatRow picks the first child of the list container,
 * and both open() and the tests rely on it.
 */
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

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Contact us from the start, by finger: the live chat, which the server opens for a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackInitScreenActivityTest {

    /**
     * Created anew before each test and stopped after it, so accounts and call counts never carry
     * over between tests.
     */
    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // This only registers the account; each test decides whether to sign in, so the signed-out
        // test runs with the account present but no session.
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The live chat or e-mail choice as a customer opens it from the start: Contact us, the app
     * problem row. Each row shows its icon and words, a finger's height.
     */
    private FeedbackInitScreenActivity open() {
        StartActivity home = BookTestSupport.launch();
        DealsTestKit.tap(FeedbackQuestionActivityTest.contactUsRow(home, R.string.CONTACT_US_APP_PROBLEM));
        FeedbackInitScreenActivity activity = DealsTestKit.next(home, FeedbackInitScreenActivity.class);
        // Waits for exactly one livechat.open_chat request and for the live chat row's loading
        // view to be gone, so the row has settled before the layout checks and taps.
        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("livechat.open_chat") == 1
                && liveChatRow(activity).findViewById(R.id.loading).getVisibility() == View.GONE));
        LinearLayout rows = activity.findViewById(R.id.list_container);
        // Children 0 and 2 are the two choice rows; child 1 is the divider between them and is
        // skipped.
        for (View row : new View[]{rows.getChildAt(0), rows.getChildAt(2)}) {
            View icon = row.findViewById(R.id.contactUsQuestionIcon);
            TextView words = row.findViewById(R.id.contactUsQuestionText);
            // The 40 dp minimum is turned into pixels: at density 2.0 the row must be at least 80
            // pixels tall.
            assertTrue(row.isShown() && row.getHeight() >= 40 * activity.getResources().getDisplayMetrics().density);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && words.isShown() && words.getWidth() > 0 && words.length() > 0);
        }
        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "livechat-or-email");
        return activity;
    }

    /** The first row: live chat (then a divider and e-mail). */
    private static View liveChatRow(FeedbackInitScreenActivity activity) {
        // Relies on the order live chat, divider, e-mail in the container.
        return ((LinearLayout) activity.findViewById(R.id.list_container)).getChildAt(0);
    }

    @Test
    public void signedInCustomerOpensTheChat() {
        stub.signIn("ann@example.com", "secret1");
        FeedbackInitScreenActivity activity = open();

        DealsTestKit.tap(liveChatRow(activity));

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackLiveChatActivity.class.getName(), chat.getComponent().getClassName());
        // Only the prefix server URL plus "/livechat" is required, so the server may append query
        // parameters.
        assertTrue(chat.getStringExtra("live_chat_url").startsWith(stub.server.url() + "/livechat"));
        // The chat window opens the chat page with the customer's name and e-mail.
        FeedbackLiveChatActivity window = Robolectric.buildActivity(FeedbackLiveChatActivity.class, chat).setup().get();
        String loaded = shadowOf((WebView) window.findViewById(R.id.embedded_chat_window)).getLastLoadedUrl();
        // The loaded page must continue the extra's URL directly with the platform, name and
        // e-mail, with the space in "Ann Lee" encoded as %20 and the @ as %40.
        assertTrue(loaded.startsWith(chat.getStringExtra("live_chat_url") + "&native_platform=android&name=Ann%20Lee&email=ann%40example.com"));
    }

    @Test
    public void chatIsUnavailableWithoutSigningIn() {
        FeedbackInitScreenActivity activity = open();

        DealsTestKit.tap(liveChatRow(activity));

        // Without a session the tap shows an alert instead of opening the chat.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.TXT_LIVE_CHAT_UNAVAILABLE_MSG),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A null here means the tap started no activity at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
