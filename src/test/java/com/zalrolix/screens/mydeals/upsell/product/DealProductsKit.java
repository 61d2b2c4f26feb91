package com.zalrolix.screens.mydeals.upsell.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;


/**
 * The deal products' tests (one class a product family, each in its own JVM: the app keeps its deals
 * state in statics): the server stand-in, My Deals opened as the app's drawer opens it, a deal's
 * page, its photo picked and the design added to the order.
 */
public abstract class DealProductsKit {

    protected StubServer server;
    /** The start screen {@link #openDeals()} launched: the app's checkout starts its screens from it. */
    protected static Activity home;
    /** The stand-in of the test that runs (one a JVM). */
    private static StubServer running;

    @Before
    public void startServer() throws Exception {
        TestServerSetting.awaitStartUp();
        server = StubServer.start(0, Files.createTempDirectory("deals"));
        running = server;
        DealsTestKit.useServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the deal from the list (which offers it at the given price), goes to the design of the
     * template when one is named, gives its photo a picture and adds it to the order; the picture's file.
     */
    public static File designAndAdd(String title, String price, Class<? extends Activity> pageClass, String templateId,
                                    Class<? extends View> productView) throws Exception {
        return picture(designAndAdd(openDeals(), title, price, pageClass, templateId, productView));
    }

    /** The same from the My Deals list the app opened; the deal's page. */
    public static Activity designAndAdd(MyDealsListActivity deals, String title, String price, Class<? extends Activity> pageClass,
                                        String templateId, Class<? extends View> productView) throws Exception {
        Activity page = openDeal(deals, title, pageClass);
        List<String> texts = DealsTestKit.shownTexts(deals.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(price));
        if (templateId != null) {
            personalize((MDUpsellTemplateActivity) page, templateId);
        }
        pickPhoto(page, productView);
        addToOrder(page);
        return page;
    }

    /** The picture the picker handed the deal's page. */
    public static File picture(Activity page) {
        return new File(page.getCacheDir(), "deal_photo.jpg");
    }

    /**
     * In the product's template gallery, once its pager shows the templates, taps Personalize on
     * the one shown, which is the named template (the page it opens is left to the caller to lay out).
     */
    public static void personalize(MDUpsellTemplateActivity page, String templateId) {
        assertTrue(DealsTestKit.waitFor(() -> galleryItemShown(page.getWindow().getDecorView())));
        View personalize = page.findViewById(com.zalrolix.wrenda.R.id.button_purchase);
        assertTrue(personalize.isShown() && personalize.getWidth() > 0 && personalize instanceof android.widget.TextView);
        assertTrue(((android.widget.TextView) personalize).getText().length() > 0);
        DealsTestKit.tap(personalize);
        assertEquals(templateId, page.getTemplateId());
    }

    /** Whether a shown pager holds a shown item with a size. */
    private static boolean galleryItemShown(View view) {
        if (view instanceof RecyclerView && view.getId() == com.zalrolix.wrenda.R.id.pager) {
            RecyclerView pager = (RecyclerView) view;
            return pager.isShown() && pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (galleryItemShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The one cart item of the product type: the picture's, counted once under the deal's sku. */
    public static MDCart.MDCartItem inCart(MD_UPSELL_TYPE type, String sku, File picture) {
        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(type);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getUri(), items.get(0).getUri().endsWith(picture.getPath()));
        assertEquals(1, items.get(0).getFrameUpsellQuantity(sku));
        return items.get(0);
    }

    /**
     * My Deals as the app opens it: the app launched, the customer signed in (the drawer offers My
     * Deals to a US account), then the start screen's drawer; the list.
     */
    public static MyDealsListActivity openDeals() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = DealsTestKit.open(launch);
        try {
            TestServerSetting.awaitStartUp();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        CheckoutTestKit.signIn(running);
        // the server's preference as the start screen fetches it (its own fetch can go out before the
        // test's server setting is read), whose templates are parsed in the background
        MyDealsSDKManager.getInstance().getPreference();
        assertTrue(DealsTestKit.waitFor(() -> !PreferencesRepository.getInstance().getMugTemplates().isEmpty()));
        backgroundWorkDone();
        DealsTestKit.holidayTemplatesLoaded();
        return DealsTestKit.openMyDeals(home);
    }

    /**
     * Waits until the app's background pool has run what it was given (the preference's templates
     * are parsed there): once a task of ours holds every thread of the pool, none before it still runs.
     */
    private static void backgroundWorkDone() {
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        CountDownLatch holding = new CountDownLatch(threads);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < threads; i++) {
            ParallelExecutor.execute(() -> {
                holding.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            assertTrue(holding.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            release.countDown();
        }
    }

    /** Scrolls the deals list to the row with the title and taps it. */
    public static void tapDeal(MyDealsListActivity deals, String title) {
        assertTrue(DealsTestKit.waitFor(() -> {
            if (DealsTestKit.shownText(deals, title) != null) {
                return true;
            }
            RecyclerView list = list(deals.getWindow().getDecorView());
            if (list != null) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return false;
        }));

        View row = row(deals, title);
        // the whole row brought into the list's view, as a finger scrolls it
        RecyclerView list = (RecyclerView) row.getParent();
        if (row.getBottom() > list.getHeight()) {
            list.scrollBy(0, row.getBottom() - list.getHeight());
        } else if (row.getTop() < 0) {
            list.scrollBy(0, row.getTop());
        }
        shadowOf(Looper.getMainLooper()).idle();
        DealsTestKit.tap(row(deals, title));
    }

    /**
     * Scrolls the deals list until the row with the title lies partly below the window (two thirds
     * of it shown at the list's bottom) and taps the part that shows, as a user taps a row without
     * scrolling it into view.
     */
    public static void tapDealPartlyShown(MyDealsListActivity deals, String title) {
        assertTrue(DealsTestKit.waitFor(() -> {
            if (DealsTestKit.shownText(deals, title) != null) {
                return true;
            }
            list(deals.getWindow().getDecorView()).scrollBy(0, list(deals.getWindow().getDecorView()).getHeight() / 2);
            return false;
        }));
        View row = row(deals, title);
        RecyclerView list = (RecyclerView) row.getParent();
        list.scrollBy(0, row.getBottom() - list.getHeight() - row.getHeight() / 3);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = row(deals, title);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        assertTrue(at[1] < shown.getRootView().getHeight() && at[1] + shown.getHeight() > shown.getRootView().getHeight());
        DealsTestKit.tapAt(shown, shown.getWidth() / 2f, (shown.getRootView().getHeight() - at[1]) / 2f);
    }

    /** The list's row that shows the title. */
    private static View row(MyDealsListActivity deals, String title) {
        View row = DealsTestKit.shownText(deals, title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Scrolls the list down to the deal's row, taps it and opens the page the list starts for it. */
    public static <T extends Activity> T openDeal(MyDealsListActivity deals, String title, Class<T> pageClass) {
        tapDeal(deals, title);
        // a product whose templates come from the server opens once they are fetched
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
        T page = DealsTestKit.next(deals, pageClass);
        DealsTestKit.leave(deals);
        return page;
    }

    /**
     * Taps the product's photo; the picker's screen covers the page and hands back a photo the test
     * made, then closes, and the page comes back to the front.
     */
    protected static File pickPhoto(Activity page, Class<? extends View> productView) throws Exception {
        assertTrue(DealsTestKit.waitFor(() -> photoView(page.getWindow().getDecorView(), productView) != null));
        return pickPhotoThrough(page, photoView(page.getWindow().getDecorView(), productView));
    }

    /** Taps the page's photo area, and the picker it opens hands back a photo the test made. */
    protected static File pickPhotoThrough(Activity page, View area) throws Exception {
        DealsTestKit.tap(area);
        assertTrue(DealsTestKit.waitFor(() -> SelectPhotoPicker.getSelectPhotoPickerListener() != null));
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        DealsTestKit.leave(page);
        File file = picture(page);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.id = file.getPath();
        photo.path = file.getPath();
        photo.width = 1200;
        photo.height = 900;
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected("local", photo, null, null);
        SelectPhotoPicker.getSelectPhotoPickerListener().pickerDismissed(page);
        DealsTestKit.comeBack(page);
        return file;
    }

    /**
     * The page's add button: the design page's Continue on the template products (after the
     * unedited-text warning, if shown), Add to order on the others.
     */
    public static void addToOrder(Activity page) {
        if (!(page instanceof MDUpsellTemplateActivity)) {
            DealsTestKit.tap(page.findViewById(com.zalrolix.wrenda.R.id.button_purchase));
            return;
        }
        // the design page's own Continue (the bar's button is hidden there)
        DealsTestKit.tap(shownButton(page.getWindow().getDecorView()));
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (warning instanceof androidx.appcompat.app.AlertDialog && warning.isShowing()) {
            DealsTestKit.tap(((androidx.appcompat.app.AlertDialog) warning).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** The shown button_purchase under the view, or null. */
    private static View shownButton(View view) {
        if (view.getId() == com.zalrolix.wrenda.R.id.button_purchase && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown photo view inside the product's view that takes taps, or null. */
    protected static View photoView(View view, Class<? extends View> productView) {
        if (view instanceof ImageTouchView && view.isShown() && ((ImageTouchView) view).getImageOnClickListener() != null) {
            for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                if (productView.isInstance(parent)) {
                    return view;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = photoView(((ViewGroup) view).getChildAt(i), productView);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
