/*
 * Drives a full photo replacement through live screens and then checks the book's model. The
 * design screen is built from the start's picker, page 2's crop item opens the photo editor, and
 * its replace item opens the replace screen. A tap on the third gallery cell finishes the replace
 * screen, and its result returns to the editor, which is then closed back to the design screen.
 * ShadowResultAtFinish makes that result the one standing at finish.
 */
package com.zalrolix.wrenda.workflow.pages.replacephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditEasierActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Replacing a page's photo from the photo editor the design screen's edit page opens, in a book made
 * from the start's picker, the replace screen's result handed back as a device hands it (the one
 * standing when it finished).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = ShadowResultAtFinish.class)
public class WDReplacePhotoActivityTest {

    /**
     * Owns the server the screens talk to; it is started in setUp and stopped in tearDown.
     */
    private final BookTestSupport support = new BookTestSupport();

    /**
     * JUnit needs a public field for a rule; it gives each test a fresh folder and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // Three photos in the gallery, matching the three cells the replace screen's grid must
        // show below.
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        // resetIsShown is called on the class, so the picker's shown state outlives a test unless
        // it is reset here.
        SelectPhotoPicker.resetIsShown();
        support.stop();
    }

    @Test
    public void aPhotoPickedInPlaceOfAPagesPhotoTakesItsSlot() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // The slot name is read before the replacement, so the test can check later that the new
        // photo lands in the same slot.
        String slot = book.getPage(2).getAllPhotos().get(0).getSlotName();
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CROP);
        WDEditEasierActivity editor = BookTestSupport.start(design, WDEditEasierActivity.class);
        BookTestSupport.waitForPhoto(editor);
        BookTestSupport.clickMenu(editor, R.string.strReplace);
        WDReplacePhotoActivity replace = BookTestSupport.start(editor, WDReplacePhotoActivity.class);

        // A tap on the gallery's third photo in the replace screen's picker (it opens on the album
        // the start's picker showed last).
        assertTrue(TestServerSetting.waitFor(() -> BookTestSupport.localGrid(replace) != null
                && BookTestSupport.localGrid(replace).getChildCount() == 3));
        // Index 2 is the third cell, which is why the expected photo id ends in 3.
        BookTestSupport.click(BookTestSupport.localGrid(replace).getChildAt(2));
        assertTrue(TestServerSetting.waitFor(replace::isFinishing));
        BookTestSupport.finishTo(editor, replace);
        BookTestSupport.waitForPhoto(editor);
        Shadows.shadowOf(editor).clickMenuItem(android.R.id.home);
        BookTestSupport.finishTo(design, editor);

        // Still one photo on the page: the picked photo replaced the old one rather than being
        // added beside it.
        assertEquals(1, book.getPage(2).getAllPhotos().size());
        assertEquals(slot, book.getPage(2).getAllPhotos().get(0).getSlotName());
        assertEquals("content://media/external/images/media/3", book.getPage(2).getAllPhotos().get(0).getSelectedPhoto().getPhotoId());
    }
}
