package com.zalrolix.calendar;

import static com.zalrolix.calendar.CalendarScreens.tap;
import static com.zalrolix.calendar.CalendarScreens.waitFor;
import static com.zalrolix.screens.DealsTestKit.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeItemView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditEasierActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditTextActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.home.CALStartActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The calendar as a signed-in user makes it in the running app: from the start screen's drawer to
 * My Deals, the calendar deal's sizes at the server's prices, photos picked from the device
 * gallery, a month's photo edited, the cover's layout, each later page editor with its menu, a
 * month's caption typed and its photo shrunk and enlarged, and the deals checkout (address, cart, payment) with the photos uploaded;
 * and the calendar's own home opened from its manifest entry with its drawer's rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CalendarDealTest {

    private CalendarTestServer stub;
    private File gallery;

    @Before
    public void setUp() throws Exception {
        stub = new CalendarTestServer();
        // the device: a gallery of four photos the app may read, room to spare, storage mounted
        gallery = Files.createTempDirectory("gallery").toFile();
        TestGallery.install(gallery, 4, 800, 600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        stub.stop();
    }

    @Test
    public void aCalendarFromMyDealsIsDesignedWithGalleryPhotosOrderedAndUploaded() throws Exception {
        StartActivity home = start();
        MyDealsListActivity deals = DealsTestKit.openMyDeals(home);
        DealProductsKit.tapDeal(deals, "Wall Calendar");

        // The sizes at the server's prices: the 18 months show what they cost over the 12.
        CALCalendarSizeActivity sizes = next(deals, CALCalendarSizeActivity.class);
        MonthSizeItemView size12 = sizes.findViewById(R.id.size_12);
        MonthSizeItemView size18 = sizes.findViewById(R.id.size_18);
        assertEquals("12", size12.getNumberText());
        assertEquals("$14.99", size12.getPriceText());
        assertEquals("18", size18.getNumberText());
        assertEquals("+$5", size18.getPriceText());
        // The rows show their words, the months over the price; the 12 months tapped, then Done.
        TextView months12 = size12.findViewById(R.id.tv_month_sie);
        TextView price12 = size12.findViewById(R.id.tv_price);
        assertEquals("12 months", months12.getText().toString());
        assertEquals("$14.99", price12.getText().toString());
        assertTrue(months12.getHeight() > 0 && price12.getHeight() > 0);
        assertTrue(apart(months12, price12));
        DealsTestKit.tap(size12);
        assertTrue(size12.isSelected());
        TextView done = sizes.findViewById(R.id.btn_done);
        assertEquals("Done", done.getText().toString());
        DealsTestKit.tap(done);

        // Three photos picked from the gallery, then Next; the photos are sorted as picked.
        SelectPhotoActivity picker = next(sizes, SelectPhotoActivity.class);
        openAlbum(picker);
        for (int i = 0; i < 3; i++) {
            DealsTestKit.tap(localGrid(picker).getChildAt(i));
        }
        shadowOf(picker).clickMenuItem(com.zalrolix.fplib.R.string.navigate_next);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        DealsTestKit.tap(sort.getButton(DialogInterface.BUTTON_POSITIVE));

        // The photos fill the first months of a new twelve-month calendar.
        CALDesignPhotoBookActivity design = next(sizes, CALDesignPhotoBookActivity.class);
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        assertEquals(12, book.getCalendarSize());
        assertEquals(3, book.getAllPhotoItems().size());
        for (int month = 1; month <= 3; month++) {
            assertEquals(book.getAllPhotoItems().get(month - 1).getItemID(), book.getPage(month).getPhoto("p1").getItemID());
        }
        View root = design.getWindow().getDecorView();
        // The first month's thumbnail among the pages shows its photo (the paper over it lets it through).
        CALPageView january = waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1);
        View januaryPhoto = CalendarScreens.find(january, CALImageTouchView.class, v -> "p1".equals(v.getTag()));
        assertTrue(CalendarScreens.drawUntil(design, () -> showsGalleryPhoto(januaryPhoto, book.getAllPhotoItems().get(0).getPhotoId())));
        BookTestSupport.screenshot(root, "cal-design-grid");
        // A month held by finger and let go (a drag begun and ended) brings up the pages' menu; its
        // Arrange pages, tapped, tells how to arrange the months; OK tapped.
        int[] at = new int[2];
        january.getLocationInWindow(at);
        float x = at[0] + january.getWidth() / 2f;
        float y = at[1] + january.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 700, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        String arrange = design.getString(R.string.TXT_MENU_ARRANGEPAGES);
        DealsTestKit.tap(shown(design, CALMenuViewButton.class, b -> arrange.contentEquals(b.getDescText().getText())));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To arrange your months, touch and hold a month, then drag it to its new place.",
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        DealsTestKit.tap(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(tip.isShowing());

        // The first month, tapped, opens in the page editor; its photo, tapped there, turned a
        // quarter in the photo editor the Crop item opens.
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1));
        assertTrue(design.isEditFragmentShown());
        assertNotNull(DealsTestKit.shownText(design, "Month 1"));
        tap(waitFor(root, CALImageTouchView.class, v -> "p1".equals(v.getTag())));
        String crop = design.getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
        View cropButton = shown(design, CALMenuViewButton.class, b -> crop.contentEquals(b.getDescText().getText()));
        BookTestSupport.screenshot(root, "cal-page-editor");
        DealsTestKit.tap(cropButton);
        Intent edit = forResult(design, CALEditEasierActivity.class);
        CALEditEasierActivity editor = Robolectric.buildActivity(CALEditEasierActivity.class, edit).setup().get();
        assertNotNull(waitFor(editor.getWindow().getDecorView(), CALImageTouchView.class, v -> v.getMaskHelper() != null));
        String rotate = editor.getString(R.string.strRotate);
        DealsTestKit.tap(shown(editor, CALMenuViewButton.class, b -> rotate.contentEquals(b.getDescText().getText())));
        BookTestSupport.screenshot(editor.getWindow().getDecorView(), "cal-photo-editor");
        // its menu's words (Flip vertical, Flip horizontal ...) each whole on the screen, apart
        java.util.List<TextView> labels = labels(editor.getWindow().getDecorView(), new java.util.ArrayList<>());
        assertEquals(5, labels.size());
        for (int i = 0; i < labels.size(); i++) {
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(labels.get(i).getGlobalVisibleRect(r) && r.width() == labels.get(i).getWidth() && r.height() == labels.get(i).getHeight());
            for (int j = i + 1; j < labels.size(); j++) {
                assertTrue(labels.get(i).getText() + " / " + labels.get(j).getText(), apart(labels.get(i), labels.get(j)));
            }
        }
        // the bar's up button (a tick), tapped by finger: the turn is kept and the editor closes
        DealsTestKit.tap(BookTestSupport.upButton(editor));
        assertTrue(editor.isFinishing());
        shadowOf(design).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.PI / 2, Math.abs(book.getPage(1).getPhoto("p1").getEditInfo().rotate), 0.001);
        // Back, as the window takes the key, from the page editor: the editor closes onto the
        // pages, the design screen stays
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!design.isFinishing() && !design.isEditFragmentShown() && waitFor(root, CALPageView.class, v -> v.getPageIndex() == 1).isShown());

        // The empty cover, tapped, asks for a photo: the gallery's fourth, then the other cover
        // layout for it.
        tap(waitFor(root, CALPageView.class, v -> v.getPageType() == CALPage.PageType.CoverFront));
        SelectPhotoActivity coverPicker = next(design, SelectPhotoActivity.class);
        openAlbum(coverPicker);
        DealsTestKit.tap(localGrid(coverPicker).getChildAt(3));
        Intent layouts = forResult(design, CALSelectCoverActivity.class);
        CALSelectCoverActivity covers = Robolectric.buildActivity(CALSelectCoverActivity.class, layouts).setup().get();
        // below the bar's "Select cover": the All tab's strip, then the layouts; the All tab tapped by finger
        TextView all = waitFor(covers.getWindow().getDecorView(), TextView.class, v -> covers.getString(R.string.TXT_ALL).contentEquals(v.getText()));
        View bar = covers.findViewById(R.id.actionbar), tabs = covers.findViewById(R.id.templateCategoryView);
        assertTrue(tabs.getTop() >= bar.getBottom() && covers.findViewById(R.id.grid).getTop() >= tabs.getBottom());
        assertNotNull(DealsTestKit.shownText(covers, covers.getString(R.string.TXT_SELECT_COVER)));
        DealsTestKit.tap(all);
        View other = waitFor(covers.getWindow().getDecorView(), CALPageView.class,
                v -> "10002.1".equals(v.getWDPage().getTemplateId()));
        // the layout shows the cover's photo, the gallery's fourth, through the cover's paper
        View coverPhoto = CalendarScreens.find(other, CALImageTouchView.class, v -> "p1".equals(v.getTag()));
        assertTrue(CalendarScreens.drawUntil(covers, () -> showsGalleryPhoto(coverPhoto, "/4")));
        BookTestSupport.screenshot(covers.getWindow().getDecorView(), "cal-covers");
        DealsTestKit.tap((View) other.getParent());
        shadowOf(design).receiveResult(layouts, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        CALPage cover = book.getPageCoverFront();
        assertEquals("10002.1", cover.getTemplateId());
        assertTrue(book.getItemByPhotoId(cover.getPhoto("p1").getSelectedPhoto().getPhotoId()).getPhotoId().endsWith("/4"));
        // The cover's page editor, the second one opened, shows its menu too.
        String coversItem = design.getString(R.string.EDIT_PAGE_MENU_TEXT_COVERS);
        assertNotNull(shown(design, CALMenuViewButton.class, b -> coversItem.contentEquals(b.getDescText().getText())));
        // back from the cover's page editor to the pages
        design.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The second month in a third page editor, its menu shown; its caption, tapped, opens the
        // caption screen, and the words typed there stay on the month.
        tap(waitFor(root, CALPageView.class, v -> v.getPageIndex() == 2));
        assertNotNull(shown(design, CALMenuViewButton.class, b -> crop.contentEquals(b.getDescText().getText())));
        // the editor's own view of the month, over the pages
        View editor2 = design.getSupportFragmentManager().findFragmentByTag(CALEditPageFragment.WD_EDIT_PAGE_FRAGMENT).getView();
        CALPageView month = waitFor(editor2, CALPageView.class, v -> v.getPageIndex() == 2);
        View caption = month.getDefaultOneCaptionEditView();
        assertNotNull(caption);
        tap(month, caption.getX() + caption.getWidth() / 2f, caption.getY() + caption.getHeight() / 2f);
        Intent words = forResult(design, CALEditTextActivity.class);
        // the caption screen laid out and drawn; its field tapped, typed in, and its Done tick tapped
        CALEditTextActivity text = Robolectric.buildActivity(CALEditTextActivity.class, words).setup().get();
        EditText field = CalendarScreens.find(text.getWindow().getDecorView(), EditText.class, v -> true);
        assertTrue(CalendarScreens.drawUntil(text, () -> field.getWidth() > 0));
        DealsTestKit.type(field, "Grandma's birthday");
        DealsTestKit.tap(BookTestSupport.upButton(text));
        shadowOf(design).receiveResult(words, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(design, TextView.class, v -> "Grandma's birthday".contentEquals(v.getText())));
        // on the month's caption layout, to the page's edges (bleed) as a landscape photo's month is
        assertEquals(CALPage.LayoutMode.ModeEnlargeCP, book.getPage(2).getLayout());
        assertEquals("Grandma's birthday", book.getPage(2).getCaption("t1").getContent());
        // The editor's Shrink, tapped, takes the photo in from the edges; then its Enlarge takes it
        // out to them again, the caption kept.
        float enlarged = book.getPage(2).getPhotoSlot("p1").wslot;
        String shrink = design.getString(R.string.TXT_MENU_SHRINK);
        DealsTestKit.tap(shown(design, CALMenuViewButton.class, b -> shrink.contentEquals(b.getDescText().getText())));
        assertEquals(CALPage.LayoutMode.ModeDefaultCP, book.getPage(2).getLayout());
        assertTrue(book.getPage(2).getPhotoSlot("p1").wslot < enlarged);
        String enlarge = design.getString(R.string.EDIT_PAGE_MENU_TEXT_ENLARGE);
        DealsTestKit.tap(shown(design, CALMenuViewButton.class, b -> enlarge.contentEquals(b.getDescText().getText())));
        assertEquals(CALPage.LayoutMode.ModeEnlargeCP, book.getPage(2).getLayout());
        assertEquals(enlarged, book.getPage(2).getPhotoSlot("p1").wslot, 0.001);
        assertEquals("Grandma's birthday", book.getPage(2).getCaption("t1").getContent());
        design.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Checkout goes on through My Deals to the address screen: the user's address typed in.
        shadowOf(design).clickMenuItem(R.string.TXT_CHECKOUT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(book.hasAddToCart());
        // Then the cart, priced by the server for that address: the calendar and standard shipping.
        ShoppingCartActivity cart = DealsTestKit.addressAndCart(home, "$19.98", "$14.99");

        // Paid by card, approved by the Braintree stand-in at this test's call; the order goes
        // back to My Deals.
        PaymentActivity pay = next(cart, PaymentActivity.class);
        CardClient.setApprovesForTest(true);
        CheckoutTestKit.payByCard(pay);
        next(pay, MyDealsListActivity.class);

        // The server placed the calendar's photos for the address, paid.
        StubServer.Req placed = stub.last("products.checkout");
        assertNotNull(placed);
        assertFalse(placed.get("payment_nonce").isEmpty());
        JSONObject order = CheckoutTestKit.lastCart(stub.server, "products.checkout");
        assertEquals("94105", order.getJSONObject("ShippingAddress").getString("zipCode"));
        JSONArray items = order.getJSONArray("items");
        Set<String> ordered = new HashSet<>();
        int calendars = 0;
        for (int i = 0; i < items.length(); i++) {
            assertEquals(book.getUUID(), items.getJSONObject(i).getString("calendar_id"));
            ordered.add(items.getJSONObject(i).optString("itemID"));
            // the calendar itself, in the twelve-month size
            JSONObject skus = items.getJSONObject(i).optJSONObject("sizes");
            if (skus != null && skus.has("cal_wall_8x11")) {
                calendars++;
            }
        }
        assertEquals(1, calendars);
        for (CALPhotoItem item : book.getAllPhotoItems()) {
            assertTrue(item.getPhotoId(), ordered.contains(item.getItemID()));
        }

        // Each photo went up from the gallery (content://media/external/images/media/N, the file
        // IMG_000N.jpg) to the server, whole.
        assertEquals(4, book.getAllPhotoItems().size());
        for (CALPhotoItem item : book.getAllPhotoItems()) {
            StubServer.Req upload = upload(item.getItemID() + ".jpg");
            assertNotNull(item.getPhotoId(), upload);
            assertTrue(item.isUploadCompleted());
            String n = item.getPhotoId().substring(item.getPhotoId().lastIndexOf('/') + 1);
            assertEquals(new File(gallery, "IMG_000" + n + ".jpg").length(), upload.files.get("Filedata").getValue().length);
        }
    }

    @Test
    public void theCalendarsOwnHomeOpensFromItsManifestEntryWithItsDrawerRows() {
        // (Back from the calendar's design opens it: CalendarHomeTest; here its manifest entry is opened by name.)
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), CALStartActivity.class);
        CALStartActivity home = Robolectric.buildActivity(CALStartActivity.class, launch).setup().get();
        // the drawer button tapped by finger through the window, its toolbar the window's only bar
        View button = home.findViewById(R.id.welcome_drawer_button);
        assertTrue(CalendarScreens.drawUntil(home, () -> button.isShown() && button.getWidth() > 0));
        DealsTestKit.tap(button);
        androidx.drawerlayout.widget.DrawerLayout drawers = home.findViewById(R.id.drawer_layout);
        View drawer = home.findViewById(R.id.drawer_menu);
        TextView homeRow = drawer.findViewById(R.id.sliding_menu_home);
        TextView faqRow = drawer.findViewById(R.id.sliding_menu_faqs);
        // the drawer slides open frame by frame, as the screen draws it
        assertTrue(CalendarScreens.drawUntil(home, () -> drawers.isDrawerOpen(home.findViewById(R.id.nav_view))
                && faqRow.isShown() && faqRow.getWidth() > 0 && homeRow.getWidth() > 0));
        assertEquals(home.getString(R.string.TXT_HOME), homeRow.getText().toString());
        assertEquals(home.getString(R.string.FAQs), faqRow.getText().toString());
    }

    /** The app launched as the home screen launches it, its start-up done, a user signed in. */
    private StartActivity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TestServerSetting.awaitStartUp();
        // the start's preference call brings the server's price table
        assertTrue(TestServerSetting.waitFor(() -> PreferencesRepository.getInstance().getSinglePriceForCalendar("cal_wall_8x11") > 0));
        CheckoutTestKit.signIn(stub.server);
        return home;
    }

    /** Waits (bounded) for the screen to start the next one for a result; its Intent. */
    private static Intent forResult(Activity from, Class<? extends Activity> screen) {
        assertTrue(screen.getSimpleName(), TestServerSetting.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // the same start among the starts for a result, which list plain starts too (request code -1)
        ShadowActivity.IntentForResult start;
        do {
            start = shadowOf(from).getNextStartedActivityForResult();
        } while (start != null && start.intent != intent);
        assertTrue(start != null && start.requestCode >= 0);
        return intent;
    }

    private static RecyclerView localGrid(SelectPhotoActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof LocalSelectPhotoFragment && c.getView() != null) {
                    return c.getView().findViewById(com.zalrolix.fplib.R.id.recycleview);
                }
            }
        }
        return null;
    }

    /** The picker's device gallery: its one album open, showing the four photos. */
    private static void openAlbum(SelectPhotoActivity picker) {
        assertTrue(TestServerSetting.waitFor(() -> localGrid(picker) != null && localGrid(picker).getChildCount() > 0));
        // a picker opened again shows the album last opened
        if (localGrid(picker).getChildCount() == 1) {
            DealsTestKit.tap(localGrid(picker).getChildAt(0));
        }
        assertTrue(TestServerSetting.waitFor(() -> localGrid(picker).getChildCount() == 4));
    }

    /** The view once the screen shows it (drawn frame by frame while it slides in), or null. */
    private static <T extends View> T shown(Activity activity, Class<T> type, java.util.function.Predicate<T> which) {
        View root = activity.getWindow().getDecorView();
        CalendarScreens.drawUntil(activity, () -> CalendarScreens.find(root, type, v -> v.getWidth() > 0 && which.test(v)) != null);
        return CalendarScreens.find(root, type, v -> v.getWidth() > 0 && which.test(v));
    }

    /** The shown menu buttons' labels. */
    private static java.util.List<TextView> labels(View view, java.util.List<TextView> found) {
        if (view instanceof CALMenuViewButton && view.isShown()) {
            found.add(((CALMenuViewButton) view).getDescText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Whether the two views lie apart on the screen, neither over the other. */
    private static boolean apart(View a, View b) {
        android.graphics.Rect ra = new android.graphics.Rect();
        android.graphics.Rect rb = new android.graphics.Rect();
        return a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb) && !android.graphics.Rect.intersects(ra, rb);
    }

    /**
     * Whether the screen shows, a quarter into the view, the colour of the gallery photo (IMG_000N.jpg
     * for a photo id ending in /N), within what the JPEG keeps.
     */
    private boolean showsGalleryPhoto(View view, String photoId) {
        String n = photoId.substring(photoId.lastIndexOf('/') + 1);
        android.graphics.Bitmap file = android.graphics.BitmapFactory.decodeFile(new File(gallery, "IMG_000" + n + ".jpg").getPath());
        int expected = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        View screen = view.getRootView();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int shown = drawn.getPixel(at[0] + view.getWidth() / 4, at[1] + view.getHeight() / 4);
        return Math.abs(android.graphics.Color.red(expected) - android.graphics.Color.red(shown)) <= 12
                && Math.abs(android.graphics.Color.green(expected) - android.graphics.Color.green(shown)) <= 12
                && Math.abs(android.graphics.Color.blue(expected) - android.graphics.Color.blue(shown)) <= 12;
    }

    /** The upload of the file name the stand-in received, or null. */
    private StubServer.Req upload(String fileName) {
        synchronized (stub.server.requests) {
            for (StubServer.Req r : stub.server.requests) {
                if ("prints.upload.local".equals(r.method) && fileName.equals(r.get("fileName"))) {
                    return r;
                }
            }
        }
        return null;
    }
}
