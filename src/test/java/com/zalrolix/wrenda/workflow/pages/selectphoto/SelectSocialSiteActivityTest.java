/*
 * Walks from the social-site list to the month screen for Instagram and checks the dialog that a
 * month with no photos raises. The site list's first entry is clicked, and the Intent it starts is
 * checked and then used to build the month screen. collectMonths gathers that screen's month
 * labels, and the month after the current one is clicked.
 */
package com.zalrolix.wrenda.workflow.pages.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.social.WDSelectMonthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A book's photos by month from a social site. The sites are sign-in services that answer "not
 * signed in" here: the month screen opens with no photos in any month.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSocialSiteActivityTest {

    /**
     * Depth-first walk that adds the view itself and every descendant with the tv_month id, in
     * layout order; a view that is not a ViewGroup ends its branch.
     */
    private static void collectMonths(View view, List<TextView> months) {
        if (view.getId() == R.id.tv_month) {
            months.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMonths(((ViewGroup) view).getChildAt(i), months);
            }
        }
    }

    @Test
    public void instagramOpensTheMonthsWithNoPhotoForAUserNotSignedIn() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectSocialSiteActivity.class);
        SelectSocialSiteActivity sites = Robolectric.buildActivity(SelectSocialSiteActivity.class, start).setup().get();
        LinearLayout list = sites.findViewById(R.id.social_site_container);
        // Two sites, with Instagram first; its label is checked before its row is clicked.
        assertEquals(2, list.getChildCount());
        View instagram = list.getChildAt(0);
        assertEquals(sites.getString(R.string.TXT_SETTINGS_INSTAGRAM),
                ((TextView) instagram.findViewById(R.id.social_site_photo_name)).getText().toString());

        instagram.performClick();

        Intent next = shadowOf(sites).getNextStartedActivity();
        assertEquals(WDSelectMonthActivity.class.getName(), next.getComponent().getClassName());
        // The same Intent builds the month screen on the next line, so the source it carries is
        // the one checked here.
        assertEquals("Instagram", next.getStringExtra(WDSelectMonthActivity.INTENT_KEY_PHOTO_SOURCE));
        WDSelectMonthActivity months = Robolectric.buildActivity(WDSelectMonthActivity.class, next).setup().get();
        List<TextView> buttons = new ArrayList<>();
        collectMonths(months.findViewById(R.id.rv_month), buttons);
        assertEquals(12, buttons.size());

        // A month other than the current one (the current one has a rule of its own).
        String other = new SimpleDateFormat("MMM", Locale.ENGLISH).format(
                new Calendar.Builder().setDate(2000, (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12, 1).build().getTime());
        // The month after the current one: the 0-based month plus one, wrapped by 12, so in
        // December (11) it is January (0), formatted as its English short name.
        TextView month = null;
        for (TextView b : buttons) {
            if (other.equals(b.getText().toString())) {
                month = b;
            }
        }
        // If no label matched, month is still null here and the test fails with a
        // NullPointerException.
        month.performClick();

        // The latest dialog shown anywhere in the test, cast to the AppCompat type the month
        // screen is expected to show.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(months.getString(R.string.NO_PHOTO_THIS_MONTH),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
