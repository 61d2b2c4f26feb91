package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * My projects, purchased: the account's orders as the server keeps them; a book of an order leads
 * to the order's summary, and a shipped order's summary to its tracking page.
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
    private static WDMyProjectsActivity openMyOrders() {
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
        WDMyProjectsActivity activity = openMyOrders();
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View book = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.performItemClick(book, flat, list.getItemIdAtPosition(flat));

        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WDPurchasedBookDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        WDPurchasedBookDetailActivity detail = Robolectric.buildActivity(WDPurchasedBookDetailActivity.class, detailIntent).setup().get();
        View orderDetail = detail.findViewById(R.id.order_detail);
        assertTrue(orderDetail.isShown() && orderDetail.getWidth() > 0 && orderDetail.getHeight() > 0);
        orderDetail.performClick();
        Intent summaryIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        assertEquals(orderId, summaryIntent.getStringExtra("orderId"));

        // the order is made, printed and shipped as its status is asked again
        OrderSummaryActivity summary = openSummary(summaryIntent);
        assertEquals("Order #" + orderId, ((TextView) summary.findViewById(R.id.order_id)).getText().toString());
        assertFalse(summary.findViewById(R.id.track_shipment_btn).isShown());
        openSummary(summaryIntent);
        summary = openSummary(summaryIntent);
        View track = summary.findViewById(R.id.track_shipment_btn);
        assertTrue(PagesTestServer.waitFor(track::isShown));

        track.performClick();
        Intent web = shadowOf(summary).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stub.server.url() + "/services/inapp/tracking_order.php"));
        String deliveryNo = Uri.parse(url).getQueryParameter("deliveryNo");
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Order " + orderId) && html.contains("Tracking number: " + deliveryNo));
        }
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
