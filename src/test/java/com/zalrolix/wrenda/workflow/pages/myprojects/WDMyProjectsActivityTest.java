package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.BaseOrder;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.HeartBeatUtils;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * My projects: the books in progress, and the account's orders as the server keeps them; a book of
 * an order leads to the order's summary (its totals beside their captions), a shipped order's summary
 * to its tracking page (the page fills the screen below the bar).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDMyProjectsActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** My orders as the drawer's "my orders" (PBDrawerMenuScrollView) opens it, once its list is in. */
    static WDMyProjectsActivity openMyOrders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDMyProjectsActivity.class);
        intent.putExtra("subjump", "purchased");
        intent.putExtra("fromWhere", "myorders");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        WDMyProjectsActivity activity = Robolectric.buildActivity(WDMyProjectsActivity.class, intent).setup().get();

        assertTrue(PagesTestServer.waitFor(() -> {
            ExpandableListView list = activity.findViewById(R.id.purchased_list);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
        }));
        return activity;
    }

    @Test
    public void purchasedTabListsThePlacedOrder() throws Exception {
        String orderId = stub.placeFreeOrder("cart-projects");
        WDMyProjectsActivity activity = openMyOrders();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView shownId = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.order_id);
        assertTrue(shownId.getText().toString().contains(orderId));
    }

    /** The first order's book tapped in My orders: its detail screen. */
    static WDPurchasedBookDetailActivity openDetail(WDMyProjectsActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View book = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.performItemClick(book, flat, list.getItemIdAtPosition(flat));

        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WDPurchasedBookDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        return Robolectric.buildActivity(WDPurchasedBookDetailActivity.class, detailIntent).setup().get();
    }

    /** The order's summary as the screen's Intent opens it, once the server's answer is shown. */
    private static OrderSummaryActivity openSummary(Intent intent) {
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, intent).setup().get();
        TextView orderId = summary.findViewById(R.id.order_id);
        assertTrue(PagesTestServer.waitFor(() -> orderId.getText().length() > 0));
        return summary;
    }

    @Test
    public void aBookOfAnOrderOpensTheOrdersSummaryAndAShippedOneItsTracking() throws Exception {
        String orderId = stub.placeFreeOrder("cart-tracking");
        WDPurchasedBookDetailActivity detail = openDetail(openMyOrders());
        // the detail shows no preview button: nothing in the app handles one
        assertFalse(detail.findViewById(R.id.btn_preview).isShown());
        DealsTestKit.tap(detail.findViewById(R.id.order_detail));
        Intent summaryIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        assertEquals(orderId, summaryIntent.getStringExtra("orderId"));

        // the order is made, printed and shipped as its status is asked again
        OrderSummaryActivity summary = openSummary(summaryIntent);
        assertEquals("Order #" + orderId, ((TextView) summary.findViewById(R.id.order_id)).getText().toString());
        assertFalse(summary.findViewById(R.id.track_shipment_btn).isShown());
        BookTestSupport.screenshot(summary.getWindow().getDecorView(), "order-summary");
        // the totals each read beside their captions: the shipping method's name, the total's
        assertBeside(summary.findViewById(R.id.shipping_method_title), "Standard:", summary.findViewById(R.id.lblShipping));
        assertBeside(summary.findViewById(R.id.title_grand_title), "Total", summary.findViewById(R.id.lblGrandtotal));
        openSummary(summaryIntent);
        summary = openSummary(summaryIntent);
        View track = summary.findViewById(R.id.track_shipment_btn);
        assertTrue(PagesTestServer.waitFor(track::isShown));
        assertTrue("Track shipment".equalsIgnoreCase(((TextView) track).getText().toString()));
        DealsTestKit.tap(track);
        Intent web = shadowOf(summary).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stub.server.url() + "/services/inapp/tracking_order.php"));
        // once the page has loaded (as the web engine reports it) the web view fills the screen below
        // the bar (the host's web engine sets no frame of its own: its place is the one it is measured to)
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        View place = (View) webView.getParent();
        DealsTestKit.drawUntil(webView, () -> webView.getMeasuredHeight() == place.getHeight() && !place.isLayoutRequested());
        View bar = page.findViewById(R.id.actionbar);
        View screen = page.findViewById(android.R.id.content);
        assertTrue(webView.isShown() && webView.getMeasuredWidth() == screen.getWidth() && webView.getMeasuredHeight() == place.getHeight());
        assertEquals(screen.getWidth(), place.getWidth());
        assertEquals(top(bar) + bar.getHeight(), top(place));
        assertEquals(top(screen) + screen.getHeight(), top(place) + place.getHeight());
        BookTestSupport.screenshot(page.getWindow().getDecorView(), "track-shipment");
        String deliveryNo = Uri.parse(url).getQueryParameter("deliveryNo");
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Order " + orderId) && html.contains("Tracking number: " + deliveryNo));
        }
    }

    /**
     * My books as the drawer's "my books" (PBDrawerMenuScrollView) opens it with one book in
     * progress (the book manager is a static of the app: an earlier test's books are deleted).
     */
    private static WDMyProjectsActivity openMyBooks() {
        WDPhotoBookManager.getInstance().deleteAllPhotoBooks();
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(true);
        book.setName("Summer");
        book.save();
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDMyProjectsActivity.class);
        intent.putExtra("subjump", "inprogress");
        intent.putExtra("show_premadebook_tab", false);
        intent.putExtra("fromWhere", "mybooks");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        WDMyProjectsActivity activity = Robolectric.buildActivity(WDMyProjectsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.book_list);
        assertTrue(PagesTestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() > 0));
        TextView name = list.getChildAt(0).findViewById(R.id.book_name);
        assertTrue(name.isShown() && name.getWidth() > 0);
        assertEquals("Summer", name.getText().toString());
        return activity;
    }

    @Test
    public void myBooksSelectsABookToRenameOrDelete() {
        WDMyProjectsActivity activity = openMyBooks();
        ListView list = activity.findViewById(R.id.book_list);

        // a long press starts selecting: rename shows on the row
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        View rename = list.getChildAt(0).findViewById(R.id.book_rename);
        assertTrue(rename.isShown() && rename.getWidth() > 0 && rename.getHeight() > 0);
        rename.performClick();
        Intent renaming = shadowOf(activity).getNextStartedActivity();
        assertEquals(WDMyProjectsRenameActivity.class.getName(), renaming.getComponent().getClassName());
        assertEquals(WDPhotoBookManager.getInstance().allPhotoBooks().get(0).uuid, renaming.getStringExtra("BookUID"));

        // the selection's delete in the action bar removes the book
        View delete = activity.findViewById(R.id.menu_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WDPhotoBookManager.getInstance().allPhotoBooks().size());
    }

    @Test
    public void myBooksOpensTheTappedBookToDesign() {
        WDMyProjectsActivity activity = openMyBooks();
        ListView list = activity.findViewById(R.id.book_list);

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(WDDesignPhotoBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Contact us' "edit my book" for a signed-in user (FeedbackQuestionTempFragment), its orders listed and opened. */
    static WDMyProjectsPurchasedActivity openContactUsEdit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDMyProjectsPurchasedActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("selectOrderstate", "edit");
        intent.putExtra("from_where", "from_contact_us");
        WDMyProjectsPurchasedActivity activity = Robolectric.buildActivity(WDMyProjectsPurchasedActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        assertTrue(PagesTestServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editingABookOfAnOrderInPrintAsksAboutThatOrder() throws Exception {
        String orderId = stub.placeFreeOrder("cart-printing");
        // the order's summary as the order history opens it: the order goes to print
        Intent summary = new Intent(RuntimeEnvironment.getApplication(), OrderSummaryActivity.class);
        summary.putExtra("orderId", orderId);
        openSummary(summary);

        WDMyProjectsPurchasedActivity activity = openContactUsEdit();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));

        // a book in print can't be edited: the message to customer service is about this order
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(orderId, compose.getStringExtra("orderId"));
        assertEquals("WISMO", compose.getStringExtra("tag"));
    }

    @Test
    public void editingABookOfAnOrderBeingMadeOffersTheServersEditOptions() throws Exception {
        String orderId = stub.placeFreeOrder("cart-editing");
        WDMyProjectsPurchasedActivity activity = openContactUsEdit();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));

        // the order's self-service menu for the book has an edit page: the edit is offered
        String edit = activity.getString(R.string.TXT_EDIT_PHOTO_BOOK);
        assertTrue(PagesTestServer.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            return title != null && dialog.isShowing() && edit.equals(title.getText().toString());
        }));
        assertNull(shadowOf(activity).getNextStartedActivity());
        StubServer.Req asked = null;
        synchronized (stub.server.requests) {
            for (StubServer.Req req : stub.server.requests) {
                if ("customer.get_order".equals(req.method)) {
                    asked = req;
                }
            }
        }
        assertEquals(orderId, asked.get("orderID"));
        assertFalse(asked.get("bookID").isEmpty());
    }

    @Test
    public void editingABookWhoseOrderKeptNoCartEndsTheWait() throws Exception {
        // an order placed with no cart file: the server's order answer has no cart to load the book from
        stub.placeFreeOrder("cart-none");
        WDMyProjectsPurchasedActivity activity = openContactUsEdit();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        // the wait shown while the book is fetched closes once the server has answered
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        try {
            assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("site.heartbeat") > 0 && !wait.isShowing()));
            assertEquals(wait, ShadowDialog.getLatestDialog());
        } finally {
            HeartBeatUtils.INSTANCE.stopHeartBeat();
        }
    }

    /**
     * A link to the account's book order while its newer order is one the orders list leaves out
     * (the deals checkout's order, which comes with no items): the link opens that book order.
     */
    @Test
    public void aLinkToAnOrderOpensItWhenANewerOrderIsLeftOutOfTheList() throws Exception {
        String bookOrder = stub.placeFreeOrder("cart-linked");
        stub.placeFreeOrder("cart-deal", "products.checkout");
        // As the system delivers a tapped link of the app's scheme.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wrenda://open?jump=my_books%7Cpurchased%7C%5B" + bookOrder + "%5D"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        Intent[] opened = {null};
        assertTrue(PagesTestServer.waitFor(() -> {
            for (Intent next = shadowOf(start).getNextStartedActivity(); next != null && opened[0] == null;
                    next = shadowOf(start).getNextStartedActivity()) {
                if (next.getComponent() != null && WDMyProjectsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        }));
        WDMyProjectsActivity projects = (WDMyProjectsActivity) DealsTestKit.open(opened[0]);

        assertTrue(PagesTestServer.waitFor(() -> shadowOf(projects).peekNextStartedActivity() != null));
        Intent detail = shadowOf(projects).getNextStartedActivity();
        assertEquals(WDPurchasedBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bookOrder, ((BaseOrder) detail.getParcelableExtra("order")).getId());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The caption, with its words (once the stand-in's answer has set them), left of the figure on the same row, both on screen. */
    public static void assertBeside(TextView caption, String words, TextView figure) {
        PagesTestServer.waitFor(() -> words.equals(caption.getText().toString()));
        assertEquals(words, caption.getText().toString());
        assertTrue(caption.isShown() && caption.getWidth() > 0 && figure.isShown() && figure.getWidth() > 0 && figure.length() > 0);
        int[] c = new int[2];
        int[] f = new int[2];
        caption.getLocationOnScreen(c);
        figure.getLocationOnScreen(f);
        assertTrue(words + " left of " + figure.getText(), c[0] + caption.getWidth() <= f[0]);
        assertTrue(words + " on the row of " + figure.getText(), Math.abs(c[1] + caption.getHeight() / 2 - f[1] - figure.getHeight() / 2) < caption.getHeight() / 2);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
