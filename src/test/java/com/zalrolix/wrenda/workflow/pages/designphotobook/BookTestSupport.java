package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewButton;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/**
 * A photo book as the app makes one after photos were picked: the book's layout templates from the
 * server stand-in, photos made as small JPEG files, added to a new book the
 * way the picker's result does, then the design screen opened as the picker's dismissal opens it.
 */
public class BookTestSupport {

    public StubServer server;

    /** The server stand-in, set as the app's custom server. */
    public void startServer() throws Exception {
        // the app's start-up work first: it sets the server the app talks to, and would undo the setting
        TestServerSetting.awaitStartUp();
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The book's layout templates, fetched from the stand-in's template package as the app's start fetches them. */
    public static void fetchTemplates() {
        // after the app's own start-up fetch: a call while one is out is dropped
        try {
            TestServerSetting.awaitStartUp();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (!TestServerSetting.waitFor(() -> !WDLayoutTemplateManager.getInstance().sUpdatingFromServer)) {
            throw new AssertionError("the start's template fetch never ended");
        }
        WDLayoutTemplateManager.getInstance().updateFromServer();
        if (!TestServerSetting.waitFor(() -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()))) {
            throw new AssertionError("the layout templates never came");
        }
    }

    /** A small JPEG of one colour, as a local photo of the gallery. */
    public static Photo photo(int index) throws IOException {
        int width = 64;
        int height = 48;
        File file = File.createTempFile("photo" + index, ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * index % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.id = "local-" + index;
        photo.path = file.getAbsolutePath();
        photo.from = Source.Local;
        photo.width = width;
        photo.height = height;
        photo.size = String.valueOf(file.length());
        photo.timestamp = System.currentTimeMillis();
        return photo;
    }

    /** What the picker's result runs: a new book, each picked photo added, the default book made. */
    public static WDPhotoBook makeBook(int photos) throws IOException {
        fetchTemplates();
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
        for (int i = 0; i < photos; i++) {
            book.addNewPhoto("session", photo(i + 1));
        }
        book.generateDefaultBook();
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        return book;
    }

    /** The design screen, started with the Intent the picker's dismissal builds. */
    public static WDDesignPhotoBookActivity openDesign() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WDDesignPhotoBookActivity.show(host, null, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        WDDesignPhotoBookActivity activity = Robolectric.buildActivity(WDDesignPhotoBookActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T start(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
        idle();
        return activity;
    }

    private static Intent nextIntent(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** A page opened for editing on the design screen, as a finger's tap on a page with content opens it. */
    public static WDEditPageFragment openPage(WDDesignPhotoBookActivity design, int pageIndex) {
        ViewGroup window = (ViewGroup) design.getWindow().getDecorView();
        WDPageView page = shownPage(window, pageIndex);
        if (page == null) {
            throw new AssertionError("page " + pageIndex + " is not on the screen");
        }
        tap(page, window);
        // (the page takes a tap once a double tap's time has passed)
        if (!TestServerSetting.waitFor(() -> design.getSupportFragmentManager().findFragmentByTag(WDEditPageFragment.WD_EDIT_PAGE_FRAGMENT) != null)) {
            throw new AssertionError("a tap on page " + pageIndex + " opened no editor");
        }
        return (WDEditPageFragment) design.getSupportFragmentManager().findFragmentByTag(WDEditPageFragment.WD_EDIT_PAGE_FRAGMENT);
    }

    private static WDPageView shownPage(View view, int pageIndex) {
        if (view instanceof WDPageView && ((WDPageView) view).getPageIndex() == pageIndex && view.isShown()) {
            return (WDPageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WDPageView found = shownPage(((ViewGroup) view).getChildAt(i), pageIndex);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap, through the window, on the bottom menu's button with the given text. */
    public static void clickMenu(Activity activity, int text) {
        WDMenuViewButton button = findButton(activity.getWindow().getDecorView(), activity.getString(text));
        if (button == null) {
            throw new AssertionError("no menu button " + activity.getString(text));
        }
        if (!button.getDescText().isEnabled()) {
            throw new AssertionError("menu button " + activity.getString(text) + " is disabled");
        }
        if (!button.isShown() || button.getWidth() == 0 || button.getHeight() == 0) {
            throw new AssertionError("menu button " + activity.getString(text) + " is not on the screen");
        }
        tap(button, (ViewGroup) activity.getWindow().getDecorView());
    }

    private static WDMenuViewButton findButton(View view, String text) {
        if (view instanceof WDMenuViewButton && text.contentEquals(((WDMenuViewButton) view).getDescText().getText())) {
            return (WDMenuViewButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WDMenuViewButton found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap (down, then up) at the middle of the view, as the screen receives it. */
    public static void tap(View target, ViewGroup receiver) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        receiver.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Waits (bounded) until the screen shows a photo ready to edit, loaded into its touch view. */
    public static void waitForPhoto(Activity activity) {
        if (!TestServerSetting.waitFor(() -> photoShown(activity.getWindow().getDecorView()))) {
            throw new AssertionError("the photo never showed");
        }
    }

    private static boolean photoShown(View view) {
        if (view instanceof com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView) {
            return ((com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView) view).getMaskHelper() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (photoShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the user sees of the window, drawn and written as target/NAME.png. */
    public static void screenshot(View window, String name) {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The up (navigation) button of the screen's toolbar, as the user sees it at its top left. */
    public static View upButton(Activity activity) {
        androidx.appcompat.widget.Toolbar bar = com.zalrolix.calendar.CalendarScreens.find(activity.getWindow().getDecorView(),
                androidx.appcompat.widget.Toolbar.class, t -> t.getNavigationIcon() != null);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no up button on " + activity.getClass().getSimpleName());
    }

    /** A finished screen's result handed back to the screen that started it, as Android hands it. */
    public static void finishTo(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * The app opened from the home screen: the launcher's Intent (StartActivity under the manifest's
     * application), on a device with its storage mounted and room to spare, its gallery readable.
     */
    public static StartActivity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        if (!TestServerSetting.waitFor(() -> start.findViewById(R.id.startinfo) != null && start.findViewById(R.id.startinfo).isShown())) {
            throw new AssertionError("the home page never showed Get Started");
        }
        return start;
    }

    /**
     * A new user's book from the home page: Get Started, the gallery's album, the photos tapped in
     * the given order, Next, the sort dialog answered (by date or by selection), and the design
     * screen the picker's dismissal opens.
     */
    public static WDDesignPhotoBookActivity designFromStart(StartActivity start, boolean byDate, int... photos) {
        SelectPhotoActivity picker = pickerFromStart(start, photos.length);
        pick(picker, photos);
        return designFromPicker(start, picker, byDate);
    }

    /** Get Started, and the gallery's album opened in the picker it starts, until at least the given number of its photos show. */
    public static SelectPhotoActivity pickerFromStart(StartActivity start, int photos) {
        click(start.findViewById(R.id.startinfo));
        // (the picker waits for the layout templates the start fetches)
        if (!TestServerSetting.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null)) {
            throw new AssertionError("Get Started opened no picker");
        }
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        openAlbum(picker, photos);
        return picker;
    }

    /** The album's photos tapped in the given order, each tap checked to select its photo. */
    public static void pick(SelectPhotoActivity picker, int... photos) {
        for (int photo : photos) {
            int before = selectedCount(picker);
            com.zalrolix.screens.DealsTestKit.tap(localGrid(picker).getChildAt(photo));
            if (selectedCount(picker) != before + 1) {
                throw new AssertionError("the tap on photo " + photo + " selected nothing");
            }
        }
    }

    /** The picker's Next, the sort dialog answered (by date or by selection), and the design screen the picker's dismissal opens. */
    public static WDDesignPhotoBookActivity designFromPicker(StartActivity start, SelectPhotoActivity picker, boolean byDate) {
        shadowOf(picker).clickMenuItem(com.zalrolix.fplib.R.string.navigate_next);
        idle();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.getButton(byDate ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return start(start, WDDesignPhotoBookActivity.class);
    }

    /**
     * Signed in, the server's prices fetched as the app fetches them (the start's own fetch can go
     * out before the test's server setting is read), then the design's Checkout, its empty cover
     * checked out anyway: the size screen with the server's rows.
     */
    public static WDChooseYourPhotoBookAcitivity checkoutToSizes(WDDesignPhotoBookActivity design, StubServer server) {
        CheckoutTestKit.signIn(server);
        CheckoutTestKit.fetchPreferences();
        CheckoutTestKit.waitFor(() -> Price.isPriceReady() && Price.getPriceTableInfo().originalPriceTable != null);
        shadowOf(design).clickMenuItem(R.string.TXT_CHECKOUT);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        WDChooseYourPhotoBookAcitivity sizes = start(design, WDChooseYourPhotoBookAcitivity.class);
        LinearLayout rows = sizes.findViewById(R.id.book_size_layout);
        CheckoutTestKit.waitFor(() -> rows.getChildCount() > 1);
        return sizes;
    }

    /**
     * The size tapped, Next, and for a signed-in user without an address the address form typed
     * and saved (the photos went up while the user was designing): the basket.
     */
    public static WDShoppingBasketActivity sizeToBasket(WDChooseYourPhotoBookAcitivity sizes, View size) {
        return sizeToBasket(sizes, size, "California - CA");
    }

    /** The same, the address's state chosen by its row ("Alabama - AL") in the form's state list. */
    public static WDShoppingBasketActivity sizeToBasket(WDChooseYourPhotoBookAcitivity sizes, View size, String stateRow) {
        if (!size.isShown()) {
            throw new AssertionError("the size row is not on the screen");
        }
        tap(size, (ViewGroup) sizes.getWindow().getDecorView());
        shadowOf(sizes).clickMenuItem(R.string.navigate_next);
        idle();
        CheckoutTestKit.waitFor(() -> CartManager.getInstance().isUploadAllDone());
        Activity form = start(sizes, ShippingAddressActivity.class);
        CheckoutTestKit.typeAddressAndSave(form, stateRow);
        CheckoutTestKit.waitFor(() -> CartManager.getInstance().getAddressObj() != null);
        return start(form, WDShoppingBasketActivity.class);
    }

    /** The gallery's album opened in a screen's photo picker, until at least the given number of its photos show. */
    private static void openAlbum(FragmentActivity picker, int photos) {
        if (!TestServerSetting.waitFor(() -> localGrid(picker) != null && localGrid(picker).getChildCount() == 1)) {
            throw new AssertionError("the picker showed no album");
        }
        com.zalrolix.screens.DealsTestKit.tap(localGrid(picker).getChildAt(0));
        if (!TestServerSetting.waitFor(() -> localGrid(picker).getChildCount() == localGrid(picker).getAdapter().getItemCount()
                && localGrid(picker).getChildCount() >= photos)) {
            throw new AssertionError("the album's photos never showed");
        }
    }

    /** How many photos the picker holds as selected. */
    private static int selectedCount(FragmentActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment) {
                return ((com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment) f).getPhotoDataSource().size();
            }
        }
        throw new AssertionError("no picker page");
    }

    public static RecyclerView localGrid(FragmentActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof LocalSelectPhotoFragment && c.getView() != null) {
                    return c.getView().findViewById(com.zalrolix.fplib.R.id.recycleview);
                }
            }
        }
        return null;
    }

    /** A tap on a view the user can see (shown, with a size). */
    public static void click(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " is not on the screen");
        }
        view.performClick();
        idle();
    }

    /** Two seconds of the main looper, its clock going on with the real time. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
