/*
 * Drives the app from its start to the design screen and opens a page's photo in the easier editor
 * through the crop menu item. It checks that the editor shows the page's own photo pixels, and
 * that the menu's five labels are fully visible and do not overlap. It then checks that a rotation
 * kept with the up button is stored on the page's photo as a quarter turn. The labels helper walks
 * the editor's view tree to collect the shown menu buttons' labels.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewButton;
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

import java.util.ArrayList;
import java.util.List;

/** Adjusting a page's photo in the easier editor the design screen's edit page opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDEditEasierActivityTest {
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
    public void aPhotoRotatedInTheEditorIsKeptRotatedOnItsPage() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1, 2);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        BookTestSupport.settle();
        // Page index 2 is the same page whose photo is read back below.
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CROP);
        WDEditEasierActivity editor = BookTestSupport.start(design, WDEditEasierActivity.class);

        // The pixel check below holds only once the photo has loaded into the editor.
        BookTestSupport.waitForPhoto(editor);
        BookTestSupport.screenshot(editor.getWindow().getDecorView(), "wd-photo-editor");
        // inside the crop frame the page's photo shows (the gallery's Nth photo is rgb(40N, 80, 120)), not the frame's placeholder
        String id = book.getPage(2).getAllPhotos().get(0).getSelectedPhoto().getPhotoId();
        // The last path segment of the photo id is its gallery number, so an id ending in /2 gives
        // rgb(80, 80, 120).
        int photo = android.graphics.Color.rgb(40 * Integer.parseInt(id.substring(id.lastIndexOf('/') + 1)), 80, 120);
        DealsTestKit.assertPictureUnder(editor.findViewById(R.id.overlay), photo, photo);
        // its menu's words (Flip vertical, Flip horizontal ...) each whole on the screen, apart
        List<TextView> labels = labels(editor.getWindow().getDecorView(), new ArrayList<>());
        // Exactly five labels must be shown, so a missing or extra button fails here before the
        // layout checks run.
        assertEquals(5, labels.size());
        for (int i = 0; i < labels.size(); i++) {
            Rect r = new Rect();
            // A visible rectangle the same size as the view means no part of the label is clipped
            // by the screen or by a parent.
            assertTrue(labels.get(i).getGlobalVisibleRect(r) && r.width() == labels.get(i).getWidth() && r.height() == labels.get(i).getHeight());
            // Starting j at i + 1 checks each pair once, and the failure message names both
            // labels.
            for (int j = i + 1; j < labels.size(); j++) {
                Rect other = new Rect();
                labels.get(j).getGlobalVisibleRect(other);
                assertFalse(labels.get(i).getText() + " / " + labels.get(j).getText(), Rect.intersects(r, other));
            }
        }
        BookTestSupport.clickMenu(editor, R.string.strRotate);
        // the bar's up button (a tick), tapped by finger: the edit is kept and the editor closes
        DealsTestKit.tap(BookTestSupport.upButton(editor));
        BookTestSupport.finishTo(design, editor);

        // A quarter turn, kept in radians.
        assertEquals(Math.PI / 2, Math.abs(book.getPage(2).getAllPhotos().get(0).getEditInfo().rotate), 0.001);
    }

    /** The shown menu buttons' labels. */
    private static List<TextView> labels(View view, List<TextView> found) {
        // A shown button's label is collected and its children are not searched further. A hidden
        // button falls through to the ViewGroup branch, so its children are still searched.
        if (view instanceof WDMenuViewButton && view.isShown()) {
            found.add(((WDMenuViewButton) view).getDescText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        // Returns the same list that was passed in, filled in depth-first order of the view tree.
        return found;
    }
}
