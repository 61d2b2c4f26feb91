/*
 * Builds a new user's book from the start screen with three gallery photos kept in a temporary
 * folder, then fills its empty front cover. Tapping the cover opens the photo picker, and choosing
 * the first photo leads on to the cover chooser. There the test checks the bar's title, that the
 * category tabs sit below the bar and the grid below the tabs, and that a Classic tab shows beside
 * All. It then taps All and the cell whose page view carries template 10002. After returning to
 * the design screen, the book's front cover must carry that template.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Choosing another cover for a new user's book from the design screen's edit page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDSelectCoverActivityTest {
    /**
     * JUnit creates and deletes this folder for each test, and the gallery's image files are
     * written into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // Three photos of 600 by 400 pixels; the picker's grid below must show exactly three
        // children.
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aCoverChosenForTheBookReplacesTheFrontCoversLayout() throws Exception {
        // Photos 0, 1 and 2 go into the book; once the design screen exists, the book is read from
        // the manager as its current book.
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1, 2);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // settle runs before the view tree is searched by page index, and again before the picker
        // is taken.
        BookTestSupport.settle();
        // the empty cover, tapped, asks for its photo: the gallery's first, then its layout
        DealsTestKit.tap(CalendarScreens.find(design.getWindow().getDecorView(), WDPageView.class, v -> v.getPageIndex() == book.getCoverFrontPageIndex()));
        BookTestSupport.settle();
        SelectPhotoActivity picker = BookTestSupport.start(design, SelectPhotoActivity.class);
        // (a picker opened again shows the album last opened)
        DealsTestKit.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() == 3);
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        WDSelectCoverActivity select = BookTestSupport.start(design, WDSelectCoverActivity.class);
        View window = select.getWindow().getDecorView();
        BookTestSupport.screenshot(window, "wd-covers");
        // below the bar's "Select cover": the All tab's strip, then the layouts; each tapped by finger
        assertNotNull(DealsTestKit.shownText(select, select.getString(R.string.TXT_SELECT_COVER)));
        View bar = select.findViewById(R.id.actionbar), tabs = select.findViewById(R.id.templateCategoryView);
        // The vertical order is checked by edges: the tabs start at or below the bar's bottom, and
        // the grid starts at or below the tabs' bottom.
        assertTrue(tabs.getTop() >= bar.getBottom() && select.findViewById(R.id.grid).getTop() >= tabs.getBottom());
        assertNotNull("the strip's other tab shows beside All", DealsTestKit.shownText(select, "Classic"));
        DealsTestKit.tap(DealsTestKit.shownText(select, select.getString(R.string.TXT_ALL)));
        // The layout is found by its template id rather than its position, and its parent, the
        // cell holding the page view, is what gets tapped.
        WDPageView layout = CalendarScreens.find(window, WDPageView.class, v -> "10002".equals(v.getWDPage().getLayoutTemplate().getTemplateID()));
        DealsTestKit.tap((View) layout.getParent());
        BookTestSupport.finishTo(design, select);

        // Read from the model after finishTo, so the change must have reached the book by the time
        // the design screen is back.
        assertEquals("10002", book.getPageCoverFront().getLayoutTemplate().getTemplateID());
    }
}
