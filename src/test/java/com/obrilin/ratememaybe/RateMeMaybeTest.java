/*
 * Tests the rate-me prompt under Robolectric. Each test runs RateMeMaybe against an activity,
 * drains the main looper, looks up its dialog fragments by tag and taps their answers. A static
 * flag on RateMeMaybe is reset before every test by reflection. The preference "dont_show_again"
 * carries a refusal into a later process. The drawer test also checks the layout by comparing
 * views' vertical screen positions, and it stops its stub server in a finally block.
 */
package com.obrilin.ratememaybe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate-me question: yes leads to the rating dialog (title, message, then its answers) and the
 * store, no to the e-mail feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateMeMaybeTest {

    /** A new process: the automatic prompt has not been shown yet. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // The flag is private and static, so it is looked up by name and made accessible. It can
        // be set with a null target because it is static. It lives for the whole JVM, so without
        // this reset, tests in one run would share its state.
        Field shown = RateMeMaybe.class.getDeclaredField("sShownInThisProcess");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    private static Dialog dialogOf(FragmentActivity activity, String tag) {
        // Dialog fragments are committed asynchronously, so idling the main looper first lets
        // pending transactions run before the lookup. The method returns null when no fragment has
        // the tag, and the first test's final assertion relies on that.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static int top(android.view.View view) {
        // getLocationOnScreen puts x at index 0 and y at index 1. Only y is used, so top and
        // bottom compare views vertically.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int bottom(android.view.View view) {
        return top(view) + view.getHeight();
    }

    @Test
    public void noLeadsToTheEmailFeedbackWhoseSendOpensTheFeedbackScreenAndTheQuestionIsNotAskedAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new RateMeMaybe(activity, false).run();
        // Answering no in the first dialog leads to a second fragment, tagged RateMeMaybe_email,
        // whose right button is then tapped.
        dialogOf(activity, "RateMeMaybe_init").findViewById(R.id.button_no).performClick();
        dialogOf(activity, "RateMeMaybe_email").findViewById(R.id.tv_right).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackInitScreenActivity.class.getName(), next.getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. The default of false makes the assertion fail if the key was
        // never written.
        assertTrue(activity.getSharedPreferences("rate_me_maybe", 0).getBoolean("dont_show_again", false));
        // The automatic prompt is not shown again, not even in a later process.
        newProcess();
        // With a fresh activity and the static flag reset, only the stored preference can keep the
        // prompt away, so a null lookup shows the refusal was persisted.
        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new RateMeMaybe(later, false).run();
        assertNull(dialogOf(later, "RateMeMaybe_init"));
    }

    /**
     * Asked from the start screen's drawer (Write a review): both answers show as images a user can
     * tap; no leads through the e-mail feedback's send to the contact page, yes to the store page.
     */
    @Test
    public void askedFromTheDrawerBothAnswersShowAndLeadOn() throws Exception {
        PagesTestServer stub = new PagesTestServer();
        // The finally block stops the stub server even when an assertion fails part way through.
        try {
            StartActivity home = BookTestSupport.launch();
            PagesTestServer.tapDrawerRow(home, R.id.menu_writereview_layout);
            Dialog question = dialogOf(home, "RateMeMaybe_init");
            for (int id : new int[] {R.id.button_yes, R.id.button_no}) {
                ImageView answer = question.findViewById(id);
                // isShown alone is true for a zero-sized view, so width, height and drawable are
                // also checked to prove each image is visible.
                assertTrue(answer.isShown() && answer.getWidth() > 0 && answer.getHeight() > 0 && answer.getDrawable() != null);
            }
            BookTestSupport.click(question.findViewById(R.id.button_no));
            dialogOf(home, "RateMeMaybe_email").findViewById(R.id.tv_right).performClick();
            BaseDrawerMenuScrollView drawer = home.findViewById(R.id.drawer_menu);
            // The contact page appears in the drawer asynchronously, so the test polls for it with
            // a bound instead of asserting at once.
            assertTrue(PagesTestServer.waitFor(() -> drawer.getCurFragment() instanceof FeedbackQuestionTempFragment));

            // The drawer row asks again even though no was answered moments earlier.
            PagesTestServer.tapDrawerRow(home, R.id.menu_writereview_layout);
            BookTestSupport.click(dialogOf(home, "RateMeMaybe_init").findViewById(R.id.button_yes));
            // the rating question's second dialog: its title, its message, then the three answers
            Dialog rate = ShadowDialog.getLatestDialog();
            TextView title = rate.findViewById(R.id.tv_title);
            TextView message = rate.findViewById(R.id.tv_message);
            assertEquals(home.getString(R.string.DLG_TITLE_RATE_ASK), title.getText().toString());
            // A shared edge is allowed, but the title may not overlap the message.
            assertTrue(bottom(title) <= top(message));
            for (int id : new int[] {R.id.tv_left, R.id.tv_center, R.id.tv_right}) {
                TextView answer = rate.findViewById(id);
                assertTrue(answer.isShown() && answer.getWidth() > 0 && answer.getText().length() > 0);
                // Each answer must start at or below the message's bottom edge, so none of them
                // covers it.
                assertTrue(bottom(message) <= top(answer));
            }
            DealsTestKit.tap(rate.findViewById(R.id.tv_right));
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The target is the market URI for the app's own package, built as the prefix plus
            // getPackageName().
            assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
            // Tapping the right answer both starts the store intent and dismisses the dialog.
            assertTrue(!rate.isShowing());
        } finally {
            stub.stop();
        }
    }
}
