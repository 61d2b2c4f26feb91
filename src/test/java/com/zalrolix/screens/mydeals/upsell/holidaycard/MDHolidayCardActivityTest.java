package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("cards"));
        TestServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCardPageOffersTheServersDesignsAtItsPrices() {
        // What My Deals puts in the Intent for the holiday card deal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDHolidayCardActivity page = Robolectric.buildActivity(MDHolidayCardActivity.class, intent).setup().get();

        assertTrue(DealsTestKit.waitFor(() -> MDHolidayCardTemplateManager.isReady() && MDHolidayCardPriceTable.isReady()));
        assertEquals("snow1", MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates().get(0).getTemplateID());
        MDHolidayCardPriceTable.PriceEntry[] prices = MDHolidayCardPriceTable.getPriceList("hc_flat_5x7", "0");
        assertEquals(10, prices[0].qty);
        // ten cards at the server's 1.49 each
        assertEquals(14.9, prices[0].sale_price, 0.001);
    }
}
