package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** Adjusting a page's photo in the easier editor the design screen's edit page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDEditEasierActivityTest {

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aPhotoRotatedInTheEditorIsKeptRotatedOnItsPage() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CROP);
        WDEditEasierActivity editor = BookTestSupport.start(design, WDEditEasierActivity.class);

        BookTestSupport.waitForPhoto(editor);
        BookTestSupport.clickMenu(editor, R.string.strRotate);
        Shadows.shadowOf(editor).clickMenuItem(android.R.id.home);
        BookTestSupport.finishTo(design, editor);

        // A quarter turn, kept in radians.
        assertEquals(Math.PI / 2, Math.abs(book.getPage(2).getAllPhotos().get(0).getEditInfo().rotate), 0.001);
    }
}
