package com.zalrolix.wrenda.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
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

/** Changing a page's shape from the design screen's edit page, in a book made from the start's picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDSelectShapeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        TestGallery.install(folder.getRoot(), 1, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The framed cell of the shape grid showing the given template. */
    private static View cellOf(GridView grid, String templateId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup frame = (ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            if (frame.getChildCount() > 0 && frame.getChildAt(0) instanceof WDPageView
                    && templateId.equals(((WDPageView) frame.getChildAt(0)).getWDPage().getLayoutTemplate().getTemplateID())) {
                return frame;
            }
        }
        throw new AssertionError("no shape " + templateId + " among " + grid.getChildCount() + " cells");
    }

    @Test
    public void aShapeChosenForAOnePhotoPageBecomesItsTemplateAndKeepsItsPhoto() throws Exception {
        // The stand-in's shaped (mask) layout is among the shapes offered.
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        String photo = book.getPage(2).getAllPhotos().get(0).getItemID();
        assertNotEquals("1005", book.getPage(2).getLayoutTemplate().getTemplateID());
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CHANGE_SHAPE);
        WDSelectShapeActivity shape = BookTestSupport.start(design, WDSelectShapeActivity.class);

        GridView grid = shape.findViewById(R.id.grid);
        BookTestSupport.tap(cellOf(grid, "1005"), grid);
        BookTestSupport.finishTo(design, shape);

        assertEquals("1005", book.getPage(2).getLayoutTemplate().getTemplateID());
        assertEquals(photo, book.getPage(2).getAllPhotos().get(0).getItemID());
        assertTrue(book.getPage(2).isMaskMode());
    }
}
