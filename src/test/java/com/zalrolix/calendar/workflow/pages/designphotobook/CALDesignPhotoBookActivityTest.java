/*
 * Drives the design screen started for a new twelve-month calendar from November 2026. A status
 * callback records the activity checkout is handed to and is cleared after each test. The first
 * test checks that the page list fragment is shown, and that checkout with a cover still without a
 * photo asks first, calling back only after the user confirms. The second clears the sizes, opens
 * the calendar options from the page list and checks that, with no sizes, Done returns the
 * calendar unchanged at twelve months.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The design screen as the size screen and My Deals open it, and checkout from it through the
 * calendar's status callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CALDesignPhotoBookActivityTest {

    /**
     * Null until the callback runs; JUnit makes a new test instance for each test, so every test
     * starts with it null.
     */
    private FragmentActivity checkedOutFrom;

    @Before
    public void setUp() {
        CALPhotoBookManager.getInstance().createPhotoBook(true, false,
                new CALSKU("cal-12", 12, 19.99f), new CALStartDate(2026, Calendar.NOVEMBER), null);
        // My Deals hands checkout to its own basket through this callback.
        CALStatusManager.setCallback(activity -> checkedOutFrom = activity);
    }

    @After
    public void tearDown() {
        // The callback is static state, so it is cleared to keep later tests from writing into
        // this instance.
        CALStatusManager.setCallback(null);
    }

    private CALDesignPhotoBookActivity launch() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CALDesignPhotoBookActivity.start(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CALDesignPhotoBookActivity activity = Robolectric.buildActivity(CALDesignPhotoBookActivity.class, intent).setup().get();
        // Runs work posted during setup so the fragment is in place when the tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theBooksPagesShowAndCheckoutWithAnEmptyCoverAsksFirst() {
        CALDesignPhotoBookActivity activity = launch();
        assertTrue(activity.isNeedShowBack());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(CALArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT) instanceof CALArrangePageFragment);

        shadowOf(activity).clickMenuItem(R.string.TXT_CHECKOUT);
        shadowOf(Looper.getMainLooper()).idle();

        // The new book's cover has no photo yet: the user is asked before checking out.
        assertNull(checkedOutFrom);
        // The cast expects the androidx AlertDialog; any other dialog type would throw
        // ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.TXT_CHECKOUT),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming is what hands checkout to the callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, checkedOutFrom);
    }

    @Test
    public void theOptionsOpenWhenNoSizesWereHandedOver() {
        // My Deals' editCalendar opens the design screen without handing over the calendar's sizes.
        CALDeveloperPreferences.setSkus(null);
        CALDesignPhotoBookActivity activity = launch();
        ((CALArrangePageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CALArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT)).onClickMyCalendar();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Built with the started intent and its options, as the system would start it.
        CALMyCalendarActivity options = Robolectric.buildActivity(CALMyCalendarActivity.class,
                started.intent, started.options).setup().get();
        // The window's slide-up enter transition over the page; the page is set up when it ends.
        ViewGroup content = options.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        // The page is hidden here and shown again inside beginDelayedTransition below, so the
        // window's enter transition plays on it.
        page.setVisibility(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        TransitionManager.beginDelayedTransition(content, options.getWindow().getEnterTransition());
        page.setVisibility(View.VISIBLE);
        // 600 ms of looper time lets the transition run to its end, when the page is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // No sizes to choose from, and Done keeps the calendar's twelve months.
        assertEquals(View.GONE, options.findViewById(R.id.ll_month_select).getVisibility());
        CalendarScreens.tap(options.findViewById(R.id.tv_done));
        assertTrue(options.isFinishing());
        // The default of true makes a missing extra fail, so the screen must set the flag to
        // false.
        assertFalse(shadowOf(options).getResultIntent().getBooleanExtra(CALMyCalendarActivity.CALENDAR_SIZE_CHANGED, true));
        // The book keeps its twelve months.
        assertEquals(12, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCalendarSize());
    }
}
