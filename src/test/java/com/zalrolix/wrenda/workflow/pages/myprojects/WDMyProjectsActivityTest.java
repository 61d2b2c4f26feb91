package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My projects, purchased: the account's orders as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void purchasedTabListsThePlacedOrder() throws Exception {
        String orderId = stub.placeFreeOrder("cart-projects");
        // The Intent of the drawer's "my orders" (PBDrawerMenuScrollView).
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
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView shownId = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.order_id);
        assertTrue(shownId.getText().toString().contains(orderId));
    }
}
