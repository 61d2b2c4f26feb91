/*
 * Drives the app from its start to the design screen and then to the front cover's caption editor,
 * all by taps. The empty cover is tapped, a photo and the first cover are picked, the title is
 * emptied once to meet the spine prompt, and then a title is typed and Done is tapped. Each
 * hand-off between screens goes through BookTestSupport.start or finishTo followed by settle, so
 * views are read only after the app's work has run. The test ends by checking the title twice: as
 * drawn in a PageTextView on the front cover, and in the book loaded again by its UUID.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The book's title written on its front cover, from the app's start, by finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDEditCaptionFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // Installs three photos, which matches the three grid cells the picker is waited for
        // below.
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aTitleTypedOnTheFrontCoverIsDrawnOnItAndKept() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), true, 0, 1, 2);
        // This is read after designFromStart, because the book being designed is the manager's
        // current one.
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        BookTestSupport.settle();
        View window = design.getWindow().getDecorView();
        // the empty front cover tapped: it takes a photo and the first cover, and its caption editor opens
        DealsTestKit.tap(CalendarScreens.find(window, WDPageView.class, v -> v.getPageIndex() == book.getCoverFrontPageIndex()));
        BookTestSupport.settle();
        SelectPhotoActivity picker = BookTestSupport.start(design, SelectPhotoActivity.class);
        // The assert fails the test if the three cells never appear, instead of letting it tap a
        // grid that is still loading.
        assertTrue(TestServerSetting.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() == 3));
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        BookTestSupport.settle();
        WDSelectCoverActivity covers = BookTestSupport.start(design, WDSelectCoverActivity.class);
        DealsTestKit.tap(((GridView) covers.findViewById(R.id.grid)).getChildAt(0));
        BookTestSupport.finishTo(design, covers);
        BookTestSupport.settle();
        // an empty title once: the title field's clear button, then Done; the spine, which follows the title, empties too, and the editor asks
        EditText title = titleField(design);
        // Taps 10 px inside the right padding edge, where the clear button sits, at half the
        // field's height. For a field 1000 px wide with 48 px of right padding, that is x = 942.
        DealsTestKit.tapAt(title, title.getWidth() - title.getPaddingRight() - 10, title.getHeight() / 2f);
        assertEquals("", title.getText().toString());
        DealsTestKit.tap(BookTestSupport.upButton(design));
        // The latest dialog is the one Done raised, and the cast holds only if it is an
        // AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && DealsTestKit.shownTexts(ask.getWindow().getDecorView()).contains("Your book's spine has no text. Proceed without it?"));
        // The positive button answers the prompt by going on with the spine empty.
        DealsTestKit.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        BookTestSupport.settle();
        // the cover's editor: Cover caption, a title typed, Done
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_COVER_CAPTION);
        BookTestSupport.settle();
        DealsTestKit.type(titleField(design), "Lake 2026");
        DealsTestKit.tap(BookTestSupport.upButton(design));
        BookTestSupport.settle();
        BookTestSupport.screenshot(window, "wd-cover-title");
        // the title drawn on the cover, and in the book as saved
        assertNotNull(CalendarScreens.find(window, PageTextView.class, v -> "Lake 2026".contentEquals(v.getText()) && v.getWidth() > 0 && v.getHeight() > 0
                && v.getParent() instanceof WDPageView && ((WDPageView) v.getParent()).getPageIndex() == book.getCoverFrontPageIndex()));
        // Loading by UUID reads the book back as saved, so this passes only if the title was kept
        // there. get(0) expects the front cover to hold at least one caption.
        assertEquals("Lake 2026", WDPhotoBook.loadWithUUID(book.getUUID()).getPageCoverFront().getAllCaptions().get(0).getContent());
    }

    /** The caption editor's title field, shown with a size. */
    private static EditText titleField(WDDesignPhotoBookActivity design) {
        // The spine's field is also an EditText, so it is skipped. A width above zero keeps out
        // fields that are not laid out on screen.
        EditText title = CalendarScreens.find(design.getWindow().getDecorView(), EditText.class, v -> !(v instanceof SpineEditText) && v.getWidth() > 0);
        assertNotNull("the caption editor shows no title field", title);
        return title;
    }
}
