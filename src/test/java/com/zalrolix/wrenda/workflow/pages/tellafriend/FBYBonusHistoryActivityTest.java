/*
 * Builds a referral on the test server, then opens the bonus history and checks the friend's row.
 * setUp signs Ann in to read her invite code and signs out. It then creates Bea's account with
 * that code and signs Ann back in, so the history screen asks for Ann's history.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The bonus history: the friends who signed up with the account's invite code. */
@RunWith(RobolectricTestRunner.class)
public class FBYBonusHistoryActivityTest {

    /**
     * Holds the account server, which tearDown stops.
     */
    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
        String inviteCode = Account.getInviteCode();
        Account.logoutByUser();
        // Drains the main looper, so anything the sign-out posted has run before the sign-up
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A friend signs up with Ann's invite code (the sign-up screen sends a deep link's code so).
        boolean[] done = {false};
        // The array works as a one-element box: the anonymous callback can only capture
        // effectively final locals, but it may write their elements.
        Account.tryCreateAccount("bea@example.com", "Secret12", "Bea", "Stone", inviteCode, null, null, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(org.json.JSONObject json) {
                done[0] = true;
            }

            @Override
            public void onFailed(org.json.JSONObject json) {
                // A failure ends the wait too, so setUp never hangs on a refused sign-up; the
                // history count below would then fail instead.
                done[0] = true;
            }
        });
        PagesTestServer.waitFor(() -> done[0]);
        Account.logoutByUser();
        shadowOf(Looper.getMainLooper()).idle();
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void listsTheFriendWhoSignedUp() {
        // The Intent of the invite screen's history item (FBYInviteAndEarnActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBYBonusHistoryActivity.class);
        FBYBonusHistoryActivity activity = Robolectric.buildActivity(FBYBonusHistoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.account_bonus_history_ListView);

        assertTrue(PagesTestServer.waitFor(() -> list.getAdapter() != null));
        // The friend's entry, then the expired section's header.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // LocalDate.toString gives the ISO year-month-day form, so the row's time must be today's
        // date in that form, inside parentheses.
        assertEquals("(" + LocalDate.now() + ")", ((TextView) row.findViewById(R.id.order_history_time)).getText().toString());
        // Exactly one history request, so the screen loaded its list once.
        assertEquals(1, stub.server.calls("customer.earn_history"));
    }
}
