package com.zalrolix.wrenda.workflow.pages.tellafriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing the app from the drawer: the share sheet's items open the composers, the tweet with the account's invite code. */
@RunWith(RobolectricTestRunner.class)
public class WDShareActivityTest {

    /** The first view of the type, or the TextView with the text, under root. */
    private static View find(View root, Class<?> type, CharSequence text) {
        if (type.isInstance(root) && (text == null || text.toString().equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void twitterOpensTheWebComposerWithTheShareText() throws Exception {
        PagesTestServer stub = new PagesTestServer();
        try {
            stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
            stub.signIn("ann@example.com", "secret1");
            tweetWithTheInviteCode();
        } finally {
            stub.stop();
        }
    }

    private void tweetWithTheInviteCode() {
        // the drawer's share item (PBDrawerMenuScrollView)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDShareActivity.class);
        WDShareActivity activity = Robolectric.buildActivity(WDShareActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        MenuSheetView sheet = (MenuSheetView) find(root, MenuSheetView.class, null);
        assertNotNull(sheet);

        CharSequence twitter = sheet.getMenu().findItem(R.id.share_twitter).getTitle();
        find(sheet, TextView.class, twitter).performClick();

        // no Twitter app is signed in: Twitter's tweet page with the text and the link
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("/intent/tweet", tweet.getData().getPath());
        // the signed-in account's invite code in the text
        String text = tweet.getData().getQueryParameter("text");
        assertTrue(text, Account.getInviteCode().length() > 0 && text.contains(Account.getInviteCode()) && !text.contains("%s"));
        assertNotNull(tweet.getData().getQueryParameter("url"));
    }
}
