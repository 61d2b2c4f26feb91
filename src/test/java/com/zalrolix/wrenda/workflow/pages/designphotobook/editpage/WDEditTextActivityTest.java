package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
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

import java.util.List;

/** Writing the book's spine from the design grid's spine, and a page's caption from the design screen's edit page, from the app's start, by finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDEditTextActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aCaptionWrittenOnAPageAndWordsWrittenOnTheSpineAreKept() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), true, 0, 1, 2);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        BookTestSupport.settle();
        // the grid's spine tapped: the cover, without a photo, takes one and a cover layout, and its editor opens on the cover's title
        DealsTestKit.tap(CalendarScreens.find(design.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.spine_clickarea && v.getWidth() > 0));
        BookTestSupport.settle();
        SelectPhotoActivity picker = BookTestSupport.start(design, SelectPhotoActivity.class);
        assertTrue(TestServerSetting.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() == 3));
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        BookTestSupport.settle();
        WDSelectCoverActivity covers = BookTestSupport.start(design, WDSelectCoverActivity.class);
        DealsTestKit.tap(((GridView) covers.findViewById(R.id.grid)).getChildAt(0));
        BookTestSupport.finishTo(design, covers);
        BookTestSupport.settle();
        // a title typed, then the editor's Spine tab
        DealsTestKit.type(CalendarScreens.find(design.getWindow().getDecorView(), EditText.class, v -> !(v instanceof SpineEditText) && v.getWidth() > 0), "Lake");
        DealsTestKit.tap(DealsTestKit.shownText(design, "Spine"));
        // the spine's field whole on the screen (the pager slides to it as the screen is drawn)
        EditText spine = CalendarScreens.find(design.getWindow().getDecorView(), SpineEditText.class, v -> true);
        Rect seen = new Rect();
        assertTrue(CalendarScreens.drawUntil(design, () -> spine.getGlobalVisibleRect(seen) && seen.height() == spine.getHeight() && seen.width() == spine.getWidth()));
        // under it, what its words are for
        assertNotNull(DealsTestKit.shownText(design, "This text prints along your book's spine."));
        DealsTestKit.type(spine, "Lake 2026");
        DealsTestKit.tap(BookTestSupport.upButton(design));
        assertEquals("Lake 2026", book.getCoverSpine().getText());
        assertTrue(CalendarScreens.drawUntil(design, () -> DealsTestKit.shownText(design, "Lake 2026") != null));
        // back on the grid by the up button
        DealsTestKit.tap(BookTestSupport.upButton(design));
        BookTestSupport.settle();
        List<String> grid = DealsTestKit.shownTexts(design.getWindow().getDecorView());
        // the spine's field opened again, then the device's Back twice: the field closes, then the
        // editor; the grid's title and menu as the up button leaves them, and its Add page opens the sheet that adds pages
        DealsTestKit.tap(CalendarScreens.find(design.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.spine_clickarea && v.getWidth() > 0));
        BookTestSupport.settle();
        assertNotNull(CalendarScreens.find(design.getWindow().getDecorView(), SpineEditText.class, v -> v.getWidth() > 0));
        back(design);
        assertTrue(design.isEditFragmentShown() && CalendarScreens.find(design.getWindow().getDecorView(), SpineEditText.class, v -> true) == null);
        back(design);
        assertFalse(design.isFinishing() || design.isEditFragmentShown());
        assertEquals(grid, DealsTestKit.shownTexts(design.getWindow().getDecorView()));
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_ADDPAGE);
        DialogFragment sheet = (DialogFragment) design.getSupportFragmentManager().findFragmentByTag("AddPagesDialog");
        DealsTestKit.tap(sheet.getDialog().getWindow().getDecorView().findViewById(R.id.TextView_next));
        SelectPhotoActivity adding = BookTestSupport.start(design, SelectPhotoActivity.class);
        // (the picker for the new page's photo, its Skip on screen)
        assertNotNull(CalendarScreens.find(adding.getWindow().getDecorView(), ActionMenuItemView.class, v -> v.getItemData().getItemId() == com.zalrolix.fplib.R.string.TXT_SKIP && v.getWidth() > 0));
        // a page's editor opened: its bottom menu is back, with its Caption button
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CAPTION);
        // the caption screen laid out and drawn; its field tapped, typed in, and its Done tick tapped
        WDEditTextActivity edit = BookTestSupport.start(design, WDEditTextActivity.class);
        EditText field = CalendarScreens.find(edit.getWindow().getDecorView(), EditText.class, v -> true);
        assertNotNull(field);
        assertTrue(CalendarScreens.drawUntil(edit, () -> field.getWidth() > 0));
        DealsTestKit.type(field, "Summer at the lake");
        DealsTestKit.tap(BookTestSupport.upButton(edit));
        BookTestSupport.finishTo(design, edit);

        assertEquals("Summer at the lake", book.getPage(2).getAllCaptions().get(0).getContent());
        // the words on the page the editor shows
        assertTrue(CalendarScreens.drawUntil(design, () -> DealsTestKit.shownText(design, "Summer at the lake") != null));
    }

    /** The device's Back key, as the window receives it. */
    private static void back(WDDesignPhotoBookActivity design) throws InterruptedException {
        View root = design.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        BookTestSupport.settle();
    }
}
