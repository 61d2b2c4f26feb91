package com.zalrolix.wrenda.workflow.pages.replacephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditEasierActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Replacing a page's photo from the photo editor the design screen's edit page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDReplacePhotoActivityTest {

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        SelectPhotoPicker.resetIsShown();
        support.stop();
    }

    @Test
    public void aPhotoPickedInPlaceOfAPagesPhotoTakesItsSlot() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        String slot = book.getPage(2).getAllPhotos().get(0).getSlotName();
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CROP);
        WDEditEasierActivity editor = BookTestSupport.start(design, WDEditEasierActivity.class);
        BookTestSupport.waitForPhoto(editor);
        BookTestSupport.clickMenu(editor, R.string.strReplace);
        WDReplacePhotoActivity replace = BookTestSupport.start(editor, WDReplacePhotoActivity.class);

        // The picker on the replace screen hands over the photo picked.
        Photo picked = BookTestSupport.photo(9);
        replace.internalPhotoSelected(null, null, picked, null, null);
        BookTestSupport.finishTo(editor, replace);
        BookTestSupport.waitForPhoto(editor);
        Shadows.shadowOf(editor).clickMenuItem(android.R.id.home);
        BookTestSupport.finishTo(design, editor);

        assertEquals(1, book.getPage(2).getAllPhotos().size());
        assertEquals(slot, book.getPage(2).getAllPhotos().get(0).getSlotName());
        assertEquals(book.getItemByPhotoId(picked.id).getItemID(), book.getPage(2).getAllPhotos().get(0).getItemID());
    }
}
