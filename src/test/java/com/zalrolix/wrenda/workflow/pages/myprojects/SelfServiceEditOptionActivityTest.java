/*
 * Robolectric tests for the self-service edit sub page, built from a JSON menu whose sub page
 * lists two entries. Each test builds the edit parameters, sends them through SelfServiceCart's
 * router from a bare host activity, and starts the captured Intent as the sub page. The tests then
 * tap a row and read the message of the dialog that appears. The only input the two tests vary is
 * albumReady, and each case expects a different dialog message.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.SelfEditParam;
import com.zalrolix.wrenda.info.SelfServiceMenuInfo;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The edit options of an order's self-service sub page, and routing the option picked. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceEditOptionActivityTest {

    /** A menu entry as the server's "pss_list" holds it, read the way SelfServiceUtil reads it. */
    private static final String MENU = "{\"id\":\"edit\",\"option_title\":\"Edit my order\",\"target_screen\":\"sub_page\","
            + "\"option_type\":\"design\",\"sub_page\":{\"sub_title\":\"What would you like to change?\",\"list\":["
            + "{\"id\":\"1\",\"option_title\":\"Change photos or text\",\"target_screen\":\"book_design\",\"option_type\":\"design\"},"
            + "{\"id\":\"2\",\"option_title\":\"Change the size\",\"target_screen\":\"book_change_size\",\"option_type\":\"design\"}]}}";

    /**
     * The single parsed book goes in twice, alone and as a one-element array, with order id
     * "1001", so the page sees exactly one book to edit.
     */
    private static SelfEditParam param(boolean albumReady) {
        SelfServiceMenuInfo menu = GsonUtil.getGsonInstance().fromJson(MENU, SelfServiceMenuInfo.class);
        WDOrder.PurchasedBook book = GsonUtil.getGsonInstance().fromJson("{\"Id\":\"book-1\",\"can_edit\":true}", WDOrder.PurchasedBook.class);
        return new SelfEditParam(menu, book, new WDOrder.PurchasedBook[]{book}, "1001", null, albumReady, false);
    }

    /** The sub page opened through the app's router, from the screen that shows the order. */
    private static SelfServiceEditOptionActivity openThroughRouter(boolean albumReady) {
        // A bare host is enough because the router's choice is read back as the next started
        // Intent, not actually launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelfServiceCart.INSTANCE.processRouter(host, param(albumReady));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SelfServiceEditOptionActivity.class.getName(), next.getComponent().getClassName());
        // Starting the sub page from the captured Intent gives it the extras exactly as the router
        // wrote them.
        return Robolectric.buildActivity(SelfServiceEditOptionActivity.class, next).setup().get();
    }

    private static List<View> rows(Activity activity) {
        LinearLayout list = activity.findViewById(R.id.contactUsQuestionContainer);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding the question text count as rows, so the count matches the
            // entries of MENU's sub page list and nothing else in the container.
            if (list.getChildAt(i).findViewById(R.id.contactUsQuestionText) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void listsTheOptionsAndAPickAsksToEditTheBook() {
        SelfServiceEditOptionActivity activity = openThroughRouter(true);

        assertEquals("What would you like to change?",
                ((TextView) activity.findViewById(R.id.contactUsQuestionTitle)).getText().toString());
        List<View> rows = rows(activity);
        // MENU's sub page has two entries, so there are two rows, and index 1 reading "Change the
        // size" shows the rows keep the list's order.
        assertEquals(2, rows.size());
        assertEquals("Change the size", ((TextView) rows.get(1).findViewById(R.id.contactUsQuestionText)).getText().toString());

        // Row 0 is the "book_design" entry, "Change photos or text".
        rows.get(0).performClick();

        // getLatestDialog returns the most recently shown dialog, which is the one opened by the
        // click above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.TXT_DELAY_WARNING_MSG),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void albumNotReadyOnlyExplainsTheWait() {
        SelfServiceEditOptionActivity activity = openThroughRouter(false);

        // Row 1 ("book_change_size") is tapped while the album isn't ready, and the message
        // expected differs from the ready case.
        rows(activity).get(1).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.DLG_MSG_GENERATE_EDIT),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
