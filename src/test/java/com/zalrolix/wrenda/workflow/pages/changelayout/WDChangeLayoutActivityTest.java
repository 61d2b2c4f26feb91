/*
 * Opens a three-page test book in the design screen, chooses a new layout for page 2 from the edit
 * page's layout list, and checks the book afterwards. The page must carry the chosen template and
 * keep its first photo, and no layout may be reported as deleted. itemOf finds the list entry by
 * reading the template id of the page view each item holds, so the test does not depend on the
 * list's order.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Changing a page's layout from the design screen's edit page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDChangeLayoutActivityTest {

    /**
     * Starts the test server in setUp and stops it in tearDown.
     */
    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The item of the layout list showing the given template. */
    private static View itemOf(ViewGroup list, String templateId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            LinearLayout holder = item.findViewById(R.id.item_pageview);
            // Items whose holder is missing, empty, or holding something other than a page view
            // are skipped instead of failing a cast.
            if (holder != null && holder.getChildCount() > 0 && holder.getChildAt(0) instanceof WDPageView
                    && templateId.equals(((WDPageView) holder.getChildAt(0)).getWDPage().getLayoutTemplate().getTemplateID())) {
                return item;
            }
        }
        // The message gives the item count, so an empty list shows up as 0 items.
        throw new AssertionError("no layout " + templateId + " among " + list.getChildCount() + " items");
    }

    @Test
    public void aLayoutChosenForAPageReplacesItsLayoutAndKeepsItsPhoto() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        // The photo's id is taken before the change, to compare with the page's first photo
        // afterwards.
        String photo = book.getPage(2).getAllPhotos().get(0).getItemID();
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_LAYOUT);
        WDChangeLayoutActivity change = BookTestSupport.start(design, WDChangeLayoutActivity.class);

        ViewGroup list = change.findViewById(R.id.recycler_view);
        BookTestSupport.tap(itemOf(list, "1002"), list);
        // The book is read only after finishTo, once control is back at the design screen.
        BookTestSupport.finishTo(design, change);

        assertEquals("1002", book.getPage(2).getLayoutTemplate().getTemplateID());
        assertEquals(photo, book.getPage(2).getAllPhotos().get(0).getItemID());
        // An empty result from checkIfLayoutsDeleted(false) means that no layout in the book is
        // reported as deleted.
        assertTrue(book.checkIfLayoutsDeleted(false).isEmpty());
    }
}
