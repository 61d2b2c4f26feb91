package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Map;

/** The feedback question: the form sends a support ticket to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackQuestionActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The Intent the sign-in page's "need help" builds (without live chat). */
    private static FeedbackQuestionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackQuestionActivity.class);
        intent.putExtra("title", "Contact us");
        intent.putExtra("priority", "Urgent");
        intent.putExtra("subject", "App Problem");
        intent.putExtra("type", "Other");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return Robolectric.buildActivity(FeedbackQuestionActivity.class, intent).setup().get();
    }

    private static void fill(FeedbackQuestionActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.feedbackquesion_name)).setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.feedbackquestion_email)).setText(email);
        ((EditText) activity.findViewById(R.id.feedbackquestion_help_info)).setText("My book does not open.");
        shadowOf(activity).clickMenuItem(R.id.navigate_next);
    }

    @Test
    public void questionIsSentAsATicket() {
        FeedbackQuestionActivity activity = open();

        fill(activity, "ann@example.com");

        assertTrue(PagesTestServer.waitFor(() -> stub.server.site.tickets.size() == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Map<String, String> ticket = stub.server.site.tickets.get(0);
        assertEquals("Ann Lee", ticket.get("requester"));
        assertEquals("App Problem", ticket.get("subject"));
        assertEquals("Urgent", ticket.get("priority"));
        assertEquals("My book does not open.", ticket.get("desc"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your request #1 has been received. We will answer by email.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        FeedbackQuestionActivity activity = open();

        fill(activity, "ann.example.com");

        PagesTestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        assertEquals(0, stub.server.calls("site.create_feedback"));
    }
}
