package com.obrilin.ratememaybe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate-me question: yes leads to the store, no to the e-mail feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class RateMeMaybeTest {

    /** A new process: the automatic prompt has not been shown yet. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        Field shown = RateMeMaybe.class.getDeclaredField("sShownInThisProcess");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    private static Dialog dialogOf(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void noLeadsToTheEmailFeedbackWhoseSendOpensTheFeedbackScreenAndTheQuestionIsNotAskedAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new RateMeMaybe(activity, false).run();
        dialogOf(activity, "RateMeMaybe_init").findViewById(R.id.button_no).performClick();
        dialogOf(activity, "RateMeMaybe_email").findViewById(R.id.tv_right).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackInitScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("rate_me_maybe", 0).getBoolean("dont_show_again", false));
        // The automatic prompt is not shown again, not even in a later process.
        newProcess();
        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new RateMeMaybe(later, false).run();
        assertNull(dialogOf(later, "RateMeMaybe_init"));
    }

    @Test
    public void yesLeadsToTheRateDialogWhoseRateOpensTheAppsStorePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Asked for from the menu.
        new RateMeMaybe(activity, true).run();
        dialogOf(activity, "RateMeMaybe_init").findViewById(R.id.button_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_right).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(!rate.isShowing());
    }
}
