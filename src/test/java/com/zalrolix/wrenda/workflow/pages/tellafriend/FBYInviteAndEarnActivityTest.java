/*
 * Tests the invite-and-earn screen under Robolectric against a local test server. Before each test
 * an account is added to that server and signed in, and after each test the server is stopped.
 * Each test opens the activity through the drawer's Intent, clicks option-menu items by id, and
 * checks the Intent started next. The tweet test also waits for the earned count to reach one.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Invite and earn, as the drawer's "share" opens it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class FBYInviteAndEarnActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // The account must exist on the server before signIn, which uses the same e-mail and
        // password.
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        // This runs after every test, including a failed one, so each test's server is stopped
        // before the next setUp starts another.
        stub.stop();
    }

    /** The Intent of the drawer's share item (FBYDrawerBaseActivity). */
    private static FBYInviteAndEarnActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBYInviteAndEarnActivity.class);
        intent.setAction("DRAWER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setup() drives the activity through create, start and resume, so its views and menu
        // exist before the tests click.
        return Robolectric.buildActivity(FBYInviteAndEarnActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheInviteCodeAndMailsItAndTheHistory() {
        FBYInviteAndEarnActivity activity = open();
        TextView code = activity.findViewById(R.id.text_invite_code);
        // The code text is filled in later, so it is polled; a false result from waitFor fails the
        // assertTrue.
        assertTrue(PagesTestServer.waitFor(() -> code.getText().length() > 0));
        assertEquals(Account.getInviteCode(), code.getText().toString());

        // e-mail: the mail apps' composer with the invite text
        shadowOf(activity).clickMenuItem(101);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Facebook's invite dialog can't be shown (not signed in to Facebook): nothing opens
        shadowOf(activity).clickMenuItem(104);
        // getNextStartedActivity removes each Intent it returns, so null here means item 104
        // started nothing after the mail Intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(106);
        assertEquals(FBYBonusHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tweetingTheCodeOpensTwitterAndEarnsABonus() {
        FBYInviteAndEarnActivity activity = open();

        shadowOf(activity).clickMenuItem(103);

        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("twitter.com", tweet.getData().getHost());
        // The earned count is polled because it may change only after the click has returned.
        assertTrue(PagesTestServer.waitFor(() -> Account.getEarnedFreedCount() == 1));
        assertEquals(1, stub.server.calls("customer.shared"));
    }
}
