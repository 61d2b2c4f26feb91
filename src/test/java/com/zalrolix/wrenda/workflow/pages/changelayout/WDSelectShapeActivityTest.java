/*
 * Builds a one-photo book from the start screen's picker, changes page 2 to template 1005 from the
 * design screen's edit page, and checks the result both in the model and on screen. For the screen
 * check, the whole window is drawn into a bitmap and sampled at fractions of the photo slot's box.
 * slotIn finds the slot, an ImageTouchView, under a given view; shown reads the pixel; isPhoto
 * compares it with the gallery image's centre colour within a tolerance. showsCircle requires the
 * slot's corner to differ from the photo and its middle to match it. The same check runs on the
 * shape grid's cell before the tap and on the edit page's page view after returning.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Changing a page's shape from the design screen's edit page, in a book made from the start's picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDSelectShapeActivityTest {

    /**
     * JUnit creates and deletes this folder for each test; the gallery image is written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // One 600 by 400 image; the test later reads IMG_0001.jpg from this folder for its
        // reference colour.
        TestGallery.install(folder.getRoot(), 1, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The framed cell of the shape grid showing the given template. */
    private static View cellOf(GridView grid, String templateId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child must be a ViewGroup whose first child is the frame; any other child
            // type makes a cast throw and ends the test.
            ViewGroup frame = (ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            if (frame.getChildCount() > 0 && frame.getChildAt(0) instanceof WDPageView
                    && templateId.equals(((WDPageView) frame.getChildAt(0)).getWDPage().getLayoutTemplate().getTemplateID())) {
                // The frame is returned rather than the grid child: the colour check searches
                // under it and the tap lands on it.
                return frame;
            }
        }
        throw new AssertionError("no shape " + templateId + " among " + grid.getChildCount() + " cells");
    }

    /** The screen's colour at fractions (fx, fy) of the photo slot's box on the page under the view. */
    private static int shown(View window, View under, float fx, float fy) {
        View slot = slotIn(under);
        // The whole window is drawn, not just the slot, so anything drawn over the slot counts in
        // the sampled colour.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] at = new int[2];
        // Gives the slot's top-left corner in window coordinates, the same origin as the bitmap.
        // For example, a 400-pixel-wide slot at x 100 sampled at fx 0.06 reads column 100 + 24 =
        // 124.
        slot.getLocationInWindow(at);
        return screen.getPixel(at[0] + (int) (slot.getWidth() * fx), at[1] + (int) (slot.getHeight() * fy));
    }

    private static View slotIn(View view) {
        // Depth-first like menuItemView: returns the first ImageTouchView in child order, or null
        // when there is none, in which case shown throws a NullPointerException.
        if (view instanceof ImageTouchView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = slotIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isPhoto(int colour, int photo) {
        // Each colour channel must lie within 15 of the photo's, and alpha is ignored. For
        // example, a photo red of 200 matches reds from 185 to 215 but not 184.
        return Math.abs(Color.red(colour) - Color.red(photo)) < 16 && Math.abs(Color.green(colour) - Color.green(photo)) < 16
                && Math.abs(Color.blue(colour) - Color.blue(photo)) < 16;
    }

    /** The circle on screen: its slot's corner, outside the circle, shows no photo; its middle shows the photo. */
    private static boolean showsCircle(View window, View under, int photo) {
        // A point 6% in from the corner lies inside the slot but outside a circle that fills it.
        // In a 400-pixel square that point is 24 pixels in, about 249 pixels from the centre,
        // while the radius is 200.
        return !isPhoto(shown(window, under, 0.06f, 0.06f), photo) && isPhoto(shown(window, under, 0.5f, 0.5f), photo);
    }

    @Test
    public void aShapeChosenForAOnePhotoPageBecomesItsTemplateAndKeepsItsPhoto() throws Exception {
        // The stand-in's shaped (mask) layout is among the shapes offered.
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        String photo = book.getPage(2).getAllPhotos().get(0).getItemID();
        // The page must not already use 1005, or the model checks at the end would pass with no
        // change made.
        assertNotEquals("1005", book.getPage(2).getLayoutTemplate().getTemplateID());
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CHANGE_SHAPE);
        WDSelectShapeActivity shape = BookTestSupport.start(design, WDSelectShapeActivity.class);

        GridView grid = shape.findViewById(R.id.grid);
        // The reference is the pixel at (300, 200), the centre of the 600 by 400 image, and it is
        // compared with the slot's middle.
        int colour = BitmapFactory.decodeFile(new File(folder.getRoot(), "IMG_0001.jpg").getPath()).getPixel(300, 200);
        View window = shape.getWindow().getDecorView();
        // The cell is checked repeatedly because its thumbnail may draw the photo only later;
        // cellOf runs inside the lambda, so a grid laid out again is searched afresh each time.
        assertTrue("the shape list's circle cell shows no circle", TestServerSetting.waitFor(() -> showsCircle(window, cellOf(grid, "1005"), colour)));
        BookTestSupport.tap(cellOf(grid, "1005"), grid);
        BookTestSupport.finishTo(design, shape);
        // The page view is searched only inside the edit page fragment's view, so a page view for
        // index 2 elsewhere in the design screen is never picked.
        View editor = CalendarScreens.find(design.getSupportFragmentManager().findFragmentByTag(WDEditPageFragment.WD_EDIT_PAGE_FRAGMENT).getView(),
                WDPageView.class, p -> p.getPageIndex() == 2);
        assertTrue("the page shows no circle", TestServerSetting.waitFor(() -> showsCircle(design.getWindow().getDecorView(), editor, colour)));

        assertEquals("1005", book.getPage(2).getLayoutTemplate().getTemplateID());
        assertEquals(photo, book.getPage(2).getAllPhotos().get(0).getItemID());
        // Besides its template id, the page must now report mask mode.
        assertTrue(book.getPage(2).isMaskMode());
    }
}
