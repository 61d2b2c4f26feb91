/*
 * Robolectric tests open the feedback form the way a new user would and check that it sends a
 * support ticket or refuses a bad e-mail. A fresh server with no accounts is created before each
 * test and stopped after it. contactUsRow opens the drawer's Contact us list, checks the layout of
 * every question row and returns the row with the requested words; FeedbackInitScreenActivityTest
 * calls it too. open() follows the app problem row to the choice screen and then the e-mail row.
 * fill() checks the form's layout, types into it and presses the toolbar's next item, which
 * menuItemView finds.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The feedback question, from the start's Contact us by finger: the form sends a support ticket to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackQuestionActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        // No account is added, so the form is reached while signed out.
        stub = new PagesTestServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Contact us as a new user opens it: the start's drawer, Contact us; its question rows stacked
     * one under another, each with its icon and words. Returns the row with these words.
     */
    static View contactUsRow(StartActivity home, int words) {
        // Waits for the live chat developer switch, a static flag, before opening Contact us, so
        // the rows match the live chat flow.
        assertTrue(DealsTestKit.waitFor(() -> DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT));
        PagesTestServer.tapDrawerRow(home, R.id.menu_contactus_layout);
        // Both checks are needed because the container only appears in the drawer some time after
        // the tap.
        assertTrue(PagesTestServer.waitFor(() -> home.findViewById(R.id.contactUsQuestionContainer) != null
                && home.findViewById(R.id.contactUsQuestionContainer).isShown()));
        ViewGroup rows = home.findViewById(R.id.contactUsQuestionContainer);
        BookTestSupport.screenshot(home.getWindow().getDecorView(), "contactus");
        View found = null;
        int bottom = 0;
        // bottom holds the lower edge of the last text row, and each row's top must be at or below
        // it, which proves the rows do not overlap. Example: a row at y=100 with height 60 sets
        // bottom to 160, so the next row must start at y=160 or lower.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(R.id.contactUsQuestionText);
            if (text == null) {
                continue; // the line between two rows
            }
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            assertTrue(text.getText() + " under the row before it", at[1] >= bottom);
            bottom = at[1] + row.getHeight();
            // Each row must be wider than half the container and show non-empty text.
            assertTrue(row.isShown() && row.getWidth() > rows.getWidth() / 2 && text.getWidth() > 0 && text.length() > 0);
            assertTrue(row.findViewById(R.id.contactUsQuestionIcon).getWidth() > 0);
            // If several rows carry the words, the last one wins.
            if (home.getString(words).contentEquals(text.getText())) {
                found = row;
            }
        }
        // An absent row fails the test instead of returning null.
        assertTrue(found != null);
        return found;
    }

    /**
     * The form as a customer opens it from the start: Contact us, the app problem row, then, on the
     * live chat or e-mail choice, the e-mail row.
     */
    private FeedbackQuestionActivity open() {
        StartActivity home = BookTestSupport.launch();
        DealsTestKit.tap(contactUsRow(home, R.string.CONTACT_US_APP_PROBLEM));
        FeedbackInitScreenActivity choice = DealsTestKit.next(home, FeedbackInitScreenActivity.class);
        // Child 2 is the e-mail row, after live chat and the divider.
        View email = ((ViewGroup) choice.findViewById(R.id.list_container)).getChildAt(2);
        DealsTestKit.tap(email);
        return DealsTestKit.next(choice, FeedbackQuestionActivity.class);
    }

    private static void fill(FeedbackQuestionActivity activity, String email) {
        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "feedback-form");
        // the camera button with its tip, then each field the screen's width, with its hint
        assertTrue(activity.findViewById(R.id.contactUsCamera).isShown() && activity.findViewById(R.id.contactUsCamera).getWidth() > 0
                && ((TextView) activity.findViewById(R.id.camera_image_tip)).length() > 0);
        for (int id : new int[] {R.id.feedbackquesion_name, R.id.feedbackquestion_email, R.id.feedbackquestion_help_info}) {
            TextView field = activity.findViewById(id);
            // Integer arithmetic gives 9/10 of the window width: on a 1080-pixel window each field
            // must be at least 972 pixels wide.
            assertTrue(field.getWidth() >= activity.getWindow().getDecorView().getWidth() * 9 / 10
                    && field.getHint() != null && field.getHint().length() > 0);
        }
        DealsTestKit.type(activity.findViewById(R.id.feedbackquesion_name), "Ann Lee");
        DealsTestKit.type(activity.findViewById(R.id.feedbackquestion_email), email);
        DealsTestKit.type(activity.findViewById(R.id.feedbackquestion_help_info), "My book does not open.");
        // The next button is a menu item view, so it is found by its menu item id rather than by a
        // view id.
        DealsTestKit.tap(menuItemView(activity.getWindow().getDecorView(), R.id.navigate_next));
    }

    /**
     * Depth-first search over the view tree; returns the first view whose menu item has this id,
     * or null when none does.
     */
    private static View menuItemView(View view, int item) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == item) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItemView(((ViewGroup) view).getChildAt(i), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void questionIsSentAsATicket() {
        FeedbackQuestionActivity activity = open();

        fill(activity, "ann@example.com");

        // Waits for both the stored ticket and the alert, since the server stores the ticket
        // before the app shows its reply.
        assertTrue(PagesTestServer.waitFor(() -> stub.server.site.tickets.size() == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Map<String, String> ticket = stub.server.site.tickets.get(0);
        assertEquals("Ann Lee", ticket.get("requester"));
        assertEquals("App Problem", ticket.get("subject"));
        assertEquals("Urgent", ticket.get("priority"));
        assertEquals("My book does not open.", ticket.get("desc"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The #1 matches the only ticket the fresh server has received.
        assertEquals("Your request #1 has been received. We will answer by email.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        FeedbackQuestionActivity activity = open();

        fill(activity, "ann.example.com");

        // The wait's result is not checked; the next line asserts the same condition.
        PagesTestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        // Zero site.create_feedback calls shows the malformed e-mail was refused on the device.
        assertEquals(0, stub.server.calls("site.create_feedback"));
    }
}
