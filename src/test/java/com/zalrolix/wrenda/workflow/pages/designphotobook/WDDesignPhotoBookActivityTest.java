package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDAddRemovePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragGridBaseAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The design screen as the photo picker's result opens it, and the jobs started from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDDesignPhotoBookActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static String photoOn(WDPhotoBook book, int uiPage) {
        return book.getPage(uiPage).getAllPhotos().get(0).getItemID();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.dragGridViewNew);
    }

    @Test
    public void thePickedPhotosShowOnTheBooksPages() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        WDDesignPhotoBookActivity activity = BookTestSupport.openDesign();

        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(WDArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT) instanceof WDArrangePageFragment);
        assertEquals(3, book.getAllUsedPhotoItems().size());
        assertNotNull(grid(activity).getAdapter());
    }

    @Test
    public void checkoutOfABookAlreadyInTheCartGoesBackToTheBasket() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        // The book was sized before and is being designed again from the basket.
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHard, 1);

        shadowOf(design).clickMenuItem(R.string.TXT_CHECKOUT);
        BookTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BookTestSupport.idle();

        assertEquals(WDShoppingBasketActivity.class.getName(), shadowOf(design).getNextStartedActivity().getComponent().getClassName());
    }

    /** The crop's vertical offset (a fraction of the photo) after the photo is put on the page with a face at y. */
    private static float cropWithFaceAt(WDPage page, Photo picked, double y) {
        WDFace face = new WDFace();
        face.x = 0.3;
        face.y = y;
        face.width = 0.4;
        face.height = 0.05;
        List<WDFace> faces = new ArrayList<>();
        faces.add(face);
        // As a page's photo picker hands a photo on: the detector's result stored, then the crop set.
        PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(new WDFaceResult(face, faces, new PointF(0.5f, (float) y)), picked);
        return crop(page, picked);
    }

    private static float crop(WDPage page, Photo picked) {
        WDPhoto photo = page.getAllPhotos().get(0);
        photo.clearEditInfo();
        page.initEditInfo(photo.getSlotName(), photo, new PhotoEditHelperBase.BitmapObject(photo.getItemID(), picked.width, picked.height));
        return photo.getEditInfo().offsetY;
    }

    /** A tall photo without a face, centred on an enlarged page, still counts as the page's plain framing. */
    @Test
    public void aTallPhotoCentredWithoutAFaceKeepsItsPlainFramingOnAnEnlargedPage() throws Exception {
        WDPage page = BookTestSupport.makeBook(1).getPage(2);
        page.setLayout(WDPage.LayoutMode.ModeEnlarge);
        WDPhoto photo = page.getAllPhotos().get(0);
        PhotoEditHelperBase.BitmapObject tall = new PhotoEditHelperBase.BitmapObject(photo.getItemID(), 150, 600);
        page.initEditInfo(photo.getSlotName(), photo, tall);
        assertTrue(page.checkNeedDoFaceDetectAgain(photo.getSlotName(), photo, tall));
        // (the templates' loading ends before the next test's start fetches them again)
        BookTestSupport.settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFaceStoredOnATallPhotoMovesItsCropOnAnEnlargedPageAfterAReload() throws Exception {
        TestGallery.install(folder.getRoot(), 1, 150, 600);
        BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDPage page = book.getPage(2);
        WDPhotoItem item = book.getItemByItemID(page.getAllPhotos().get(0).getItemID());
        // The gallery photo as the picker hands it on.
        Photo tall = new Photo();
        tall.id = item.getPhotoId();
        tall.path = item.getUri();
        tall.from = item.getSource();
        tall.width = item.getImageWidth();
        tall.height = item.getImageHeight();
        // Enlarged, the photo fills the page and only a band of it shows (in its own frame it is
        // shown whole, and a face changes nothing).
        page.setLayout(WDPage.LayoutMode.ModeEnlarge);
        // (the detector's own look at the photo, stored when the photo was added, comes first)
        assertTrue(TestServerSetting.waitFor(() -> PBFaceDetectController.getInstance().getFaceFromDB(item.getItemID()) != null));

        // A face at the top keeps the photo's top in view; one near the bottom moves the photo up.
        assertEquals(0f, cropWithFaceAt(page, tall, 0.02), 0.01f);
        assertTrue(cropWithFaceAt(page, tall, 0.9) < -0.5f);

        // The face stays with the photo when the saved book is loaded again.
        book.save();
        WDPage reloaded = WDPhotoBook.loadWithUUID(book.getUUID()).getPage(2);
        reloaded.setLayout(WDPage.LayoutMode.ModeEnlarge);
        assertTrue(crop(reloaded, tall) < -0.5f);
    }

    @Test
    public void arrangingPagesMovesAPageAndReportsTheNewOrder() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        BookTestSupport.openDesign();
        String first = photoOn(book, 2);
        String second = photoOn(book, 3);
        // As the book view's arrange item starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDArrangePageActivity.class);
        intent.putExtra("mode", 3);
        WDArrangePageActivity arrange = Robolectric.buildActivity(WDArrangePageActivity.class, intent).setup().get();
        BookTestSupport.idle();

        // The drag grid hands a finished drag of the first inner page past the second to its adapter.
        ((DragGridBaseAdapter) grid(arrange).getAdapter()).reorderItems(3, 4);
        BookTestSupport.idle();
        arrange.onBackPressed();

        assertEquals(second, photoOn(book, 2));
        assertEquals(first, photoOn(book, 3));
        ShadowActivity shadow = shadowOf(arrange);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isOrderChanged", false));
    }

    @Test
    public void aPageRemovedAtTheMinimumIsReplacedByAnEmptyOne() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        int pages = book.getInternalPageCount();
        String second = photoOn(book, 3);
        // the bottom menu's Delete page, tapped through the window
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_DELETEPAGE);
        WDAddRemovePageActivity remove = BookTestSupport.start(design, WDAddRemovePageActivity.class);

        // The delete button of the first inner page.
        GridView grid = grid(remove);
        View item = grid.getAdapter().getView(3, null, grid);
        item.findViewById(R.id.button_addordeletepage).performClick();
        BookTestSupport.idle();

        assertEquals(pages, book.getInternalPageCount());
        assertEquals(2, book.getAllUsedPhotoItems().size());
        assertEquals(second, photoOn(book, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavePromptPutAwayWithBackAsksAgainOnTheNextBack() throws Exception {
        TestGallery.install(folder.getRoot(), 3, 600, 400);
        // Get Started tapped on the home page, the gallery's album opened and three photos picked
        StartActivity start = BookTestSupport.launch();
        DealsTestKit.tap(start.findViewById(R.id.getStarted));
        CheckoutTestKit.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        CheckoutTestKit.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() == 1);
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        CheckoutTestKit.waitFor(() -> BookTestSupport.localGrid(picker).getChildCount() >= 3);
        BookTestSupport.pick(picker, 0, 1, 2);
        WDDesignPhotoBookActivity design = BookTestSupport.designFromPicker(start, picker, false);
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_DELETEPAGE);
        WDAddRemovePageActivity remove = BookTestSupport.start(design, WDAddRemovePageActivity.class);
        // the delete button of the first inner page, tapped through the window
        GridView grid = grid(remove);
        CheckoutTestKit.waitFor(() -> grid.getChildAt(3 - grid.getFirstVisiblePosition()) != null);
        View delete = grid.getChildAt(3 - grid.getFirstVisiblePosition()).findViewById(R.id.button_addordeletepage);
        int photos = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems().size();
        DealsTestKit.tap(delete);
        BookTestSupport.settle();
        assertEquals(photos - 1, WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems().size());

        // Back asks to save; the user puts the question away with Back
        back(remove.getWindow().getDecorView());
        BookTestSupport.idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        back(prompt.getWindow().getDecorView());
        BookTestSupport.idle();
        assertFalse(prompt.isShowing());

        // and the next Back asks again instead of leaving with the edit neither saved nor undone
        back(remove.getWindow().getDecorView());
        BookTestSupport.idle();
        assertFalse(remove.isFinishing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
    }

    private static void back(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
