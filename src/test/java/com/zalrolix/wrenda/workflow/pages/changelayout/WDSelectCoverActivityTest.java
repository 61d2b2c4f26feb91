package com.zalrolix.wrenda.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhoto;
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

/** Choosing another cover for the book from the design screen's edit page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDSelectCoverActivityTest {

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The page view a cell of the cover grid shows, with the cell's clickable frame as its parent. */
    private static WDPageView pageViewIn(View view) {
        if (view instanceof WDPageView) {
            return (WDPageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WDPageView found = pageViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCoverChosenForTheBookReplacesTheFrontCoversLayoutAndKeepsItsPhoto() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        // The first photo on the front cover, as the cover's photo picker places it.
        WDPhoto cover = new WDPhoto();
        cover.setSlotIndex("p1");
        cover.setItemID(book.getAllPhotoItems().get(0).getItemID());
        book.getPageCoverFront().addPhoto(cover);
        book.save();
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        BookTestSupport.openPage(design, book.getCoverFrontPageIndex());
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_COVERS);
        WDSelectCoverActivity select = BookTestSupport.start(design, WDSelectCoverActivity.class);

        GridView grid = select.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            WDPageView pageView = pageViewIn(grid.getAdapter().getView(i, null, grid));
            if ("10002".equals(pageView.getWDPage().getLayoutTemplate().getTemplateID())) {
                ((View) pageView.getParent()).performClick();
                break;
            }
        }
        BookTestSupport.finishTo(design, select);

        assertEquals("10002", book.getPageCoverFront().getLayoutTemplate().getTemplateID());
        assertEquals(cover.getItemID(), book.getPageCoverFront().getAllPhotos().get(0).getItemID());
    }
}
