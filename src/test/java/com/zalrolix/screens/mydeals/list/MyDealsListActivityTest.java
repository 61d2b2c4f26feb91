package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyDealsListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("deals"));
        DealsTestKit.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDrawerOpensTheDealsTheServerLists() {
        // The photobook app hands its customer over when it starts (Account.saveAccountInfo).
        MyDealsSDKManager.getInstance().setUserInfo(null, null, "Ann", "ann@example.com", "Lee");
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDealsHelper.getInstance().gotoDrawerMyDeals(home, new DealsTestKit.CheckoutRecorder());

        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(MDLoadingActivity.class.getName(), loading.getComponent().getClassName());
        MDLoadingActivity loader = Robolectric.buildActivity(MDLoadingActivity.class, loading).setup().get();
        boolean opened = DealsTestKit.waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        assertTrue(opened);
        Intent list = shadowOf(loader).getNextStartedActivity();
        assertEquals(MyDealsListActivity.class.getName(), list.getComponent().getClassName());
        MyDealsListActivity deals = Robolectric.buildActivity(MyDealsListActivity.class, list).setup().get();
        DealsTestKit.waitFor(() -> DealsTestKit.shownText(deals, "Photo Mug") != null);

        // The server's deals, in its order and with their prices, under the customer's name.
        List<String> texts = DealsTestKit.shownTexts(deals.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann's deals",
                "Photo Mug", "$9.99", "Photo Pillow", "$24.50")));
        assertTrue(texts.indexOf("Photo Mug") < texts.indexOf("Photo Pillow"));
        assertTrue(DealsTestKit.methods(server).contains("site.get_mydeals_drawer"));

        View row = DealsTestKit.shownText(deals, "Photo Mug");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(deals).getNextStartedActivity();
        // The mug's own design page opens, for the mug deal.
        assertEquals(MDUpsellTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MD_UPSELL_TYPE.MUG, MDUpsellManager.getInstance().getUpSellType());
        assertTrue(next.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
    }
}
