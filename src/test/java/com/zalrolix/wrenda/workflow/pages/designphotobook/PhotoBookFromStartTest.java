package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalrolix.fplib.workflow.selectphoto.FullScreenPhotoBrowserActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A new user's photo book as the running app makes it, with native graphics as the start runs: the
 * launcher's StartActivity under the manifest's application, Get Started, photos picked from the
 * device's gallery in the order the user chooses (each thumbnail showing its photo, the bar counting
 * them), and the design screen with them on its pages, shown in the page grid; then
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
        SelectPhotoActivity picker = BookTestSupport.pickerFromStart(start, 3);
        BookTestSupport.settle();
        // Each thumbnail shows its own photo: the first two differ as their files do.
        View first = thumbnail(picker, 0);
        View second = thumbnail(picker, 1);
        assertSameColour(fileColour(((Photo) first.getTag()).path), shownColour(first));
        assertSameColour(fileColour(((Photo) second.getTag()).path), shownColour(second));
        assertNotEquals(fileColour(((Photo) first.getTag()).path), fileColour(((Photo) second.getTag()).path));
        // Nothing lies over the album: the grid's middle (below its one row of photos) shows the screen's light background.
        assertSameColour(Color.rgb(0xFA, 0xFA, 0xFA), shownColour(BookTestSupport.localGrid(picker)));

        // The last photo first, then sorted by date; the bar's title counts the photos as they are tapped.
        View bar = picker.findViewById(com.zalrolix.fplib.R.id.actionbar);
        TextView count = bar.findViewById(com.zalrolix.fplib.R.id.home_subtitle);
        BookTestSupport.pick(picker, 2);
        assertWhollyShown(count);
        assertEquals(picker.getString(com.zalrolix.fplib.R.string.TXT_SELECT_ONEPHOTO_TITLE, 1), count.getText().toString());
        BookTestSupport.pick(picker, 1, 0);
        assertEquals(picker.getString(com.zalrolix.fplib.R.string.TXT_SELECT_COUNT_TITLE, 3), count.getText().toString());
        // (no taller than a bar: no empty band above the tabs)
        assertTrue(bar.getHeight() + " px", bar.getHeight() <= 56 * picker.getResources().getDisplayMetrics().density);
        // The bottom bar's camera and preview, sized where the user sees them; the preview opens the photos full screen.
        View album = (View) BookTestSupport.localGrid(picker).getParent();
        assertWhollyShown(album.findViewById(com.zalrolix.fplib.R.id.take_photo));
        DealsTestKit.tap(album.findViewById(com.zalrolix.fplib.R.id.full_screen_view));
        assertEquals(FullScreenPhotoBrowserActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        WDDesignPhotoBookActivity design = BookTestSupport.designFromPicker(start, picker, true);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // The pages are laid out and load their photos (a page drops a photo it can't open).
        BookTestSupport.settle();
        // A filled page's thumbnail in the grid shows its photo.
        ImageTouchView slot = filledSlot(design.getWindow().getDecorView());
        assertNotNull("no page of the grid shows a photo", slot);
        assertSameColour(fileColour(slot.getPhoto().getSelectedPhoto().getPreview()), shownColour(slot));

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

    /** A photo thumbnail of the picker's album. */
    private static View thumbnail(SelectPhotoActivity picker, int index) {
        return BookTestSupport.localGrid(picker).getChildAt(index).findViewById(com.zalrolix.fplib.R.id.photoThumb);
    }

    /** The colour at the middle of a gallery photo's file. */
    public static int fileColour(String uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** The colour the screen shows at the middle of a view, as its window draws. */
    public static int shownColour(View view) {
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** Colours alike within what the thumbnails' 16-bit pixels keep. */
    private static void assertSameColour(int expected, int shown) {
        assertTrue(Integer.toHexString(expected) + " shown as " + Integer.toHexString(shown),
                Math.abs(Color.red(expected) - Color.red(shown)) <= 12 && Math.abs(Color.green(expected) - Color.green(shown)) <= 12
                        && Math.abs(Color.blue(expected) - Color.blue(shown)) <= 12);
    }

    /** A view shown whole in its window, with a size. */
    private static void assertWhollyShown(View view) {
        Rect shown = new Rect();
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue(view + " shows " + shown, view.getWidth() > 0 && view.getHeight() > 0
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    /** The first photo slot on the screen's pages that holds a photo, whole on the screen. */
    private static ImageTouchView filledSlot(View view) {
        if (view instanceof ImageTouchView && ((ImageTouchView) view).getPhoto() != null && view.isShown()) {
            Rect shown = new Rect();
            if (view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()) {
                return (ImageTouchView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageTouchView found = filledSlot(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
