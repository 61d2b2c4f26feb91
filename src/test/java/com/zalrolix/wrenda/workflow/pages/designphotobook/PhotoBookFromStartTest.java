package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A new user's photo book as the running app makes it, with native graphics as the start runs: the
 * launcher's StartActivity under the manifest's application, Get Started, photos picked from the
 * device's gallery in the order the user chooses, and the design screen with them on its pages; then
 * its Add page sheet, where the pages go and Next to the picker for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoBookFromStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // The gallery's photos were taken one after the other: IMG_0001 first.
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The gallery photos on the book's pages, first page first. */
    private static List<String> photosOnPages(WDPhotoBook book) {
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < book.getAllUIPageCount(); i++) {
            WDPage page = book.getPage(i);
            if (page != null && !page.getAllPhotos().isEmpty()) {
                photos.add(page.getAllPhotos().get(0).getSelectedPhoto().getPhotoId());
            }
        }
        return photos;
    }

    private static String galleryPhoto(int number) {
        return "content://media/external/images/media/" + number;
    }

    @Test
    public void pickedPhotosStayOnTheirPagesInTheOrderChosen() throws Exception {
        StartActivity start = BookTestSupport.launch();
        // The last photo first, then sorted by date.
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(start, true, 2, 1, 0);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // The pages are laid out and load their photos (a page drops a photo it can't open).
        BookTestSupport.settle();

        assertEquals(List.of(galleryPhoto(1), galleryPhoto(2), galleryPhoto(3)), photosOnPages(book));
        assertEquals(3, book.getAllUsedPhotoItems().size());
        // Each page shown has its paper: the drawable named for the page's side and size.
        List<ImageView> papers = papers(design.getWindow().getDecorView(), new ArrayList<>());
        assertFalse(papers.isEmpty());
        for (ImageView paper : papers) {
            assertNotNull(paper.getBackground());
        }

        // The design's Add page: its sheet, at the end by default; "after a page" shows the page
        // to add them after, and Next goes on to the photo picker for the new pages.
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_ADDPAGE);
        DialogFragment sheet = (DialogFragment) design.getSupportFragmentManager().findFragmentByTag("AddPagesDialog");
        assertNotNull(sheet);
        View root = sheet.getDialog().getWindow().getDecorView();
        assertTrue(((RadioButton) root.findViewById(R.id.bt_b)).isChecked());
        assertTrue(root.findViewById(R.id.picker_quantity).isShown());
        assertFalse(root.findViewById(R.id.picker_index).isShown());
        DealsTestKit.tap(root.findViewById(R.id.bt_c));
        assertTrue(((RadioButton) root.findViewById(R.id.bt_c)).isChecked());
        assertTrue(root.findViewById(R.id.picker_index).isShown());
        DealsTestKit.tap(root.findViewById(R.id.TextView_next));
        assertNotNull(BookTestSupport.start(design, SelectPhotoActivity.class));
    }

    /** The paper views of the page views on the screen (spine views have none). */
    private static List<ImageView> papers(View view, List<ImageView> found) throws Exception {
        if (view instanceof WDPageView) {
            Field paper = WDPageView.class.getDeclaredField("bgView");
            paper.setAccessible(true);
            if (paper.get(view) != null) {
                found.add((ImageView) paper.get(view));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                papers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
