/*
 * Checks the price table held in static state. An answer with result true fills it, and
 * getPriceList turns each tier's per-card prices into totals for its min_qty, adding a die cut's
 * per-card prices when one is named. An unknown product uses the first table, and a result false
 * answer empties it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrolix.common.DealsTestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class MDHolidayCardPriceTableTest {

    /**
     * Two tiers for "flat" (10 and 25 cards) and one die cut "5" at 0.25 sale and 0.5 retail per
     * card.
     */
    private static final String TABLE = "{\"result\":true,"
            + "\"die_cuts\":[{\"id\":\"5\",\"price\":\"0.25\",\"retail_price\":\"0.5\"}],"
            + "\"points\":{\"flat\":[{\"min_qty\":10,\"retail_price\":\"2.00\",\"sale_price\":\"1.234\"},"
            + "{\"min_qty\":25,\"retail_price\":\"1.80\",\"sale_price\":\"1.10\"}]},"
            + "\"pointsB\":{}}";

    /**
     * The table is static and outlives a test, so a failed answer clears it before each one.
     */
    @Before
    public void clearTable() throws Exception {
        MDHolidayCardPriceTable.update(new JSONObject("{\"result\":false}"));
    }

    @Test
    public void priceEntriesAreTierTotalsWithTheDieCutAddOn() throws Exception {
        MDHolidayCardPriceTable.update(new JSONObject(TABLE));
        assertTrue(MDHolidayCardPriceTable.isReady());

        MDHolidayCardPriceTable.PriceEntry[] plain = MDHolidayCardPriceTable.getPriceList("flat", null);
        assertEquals(2, plain.length);
        assertEquals(10, plain[0].qty);
        // 10 cards at 2.00 retail each.
        assertEquals(20.0, plain[0].retailPrice, 0.001);
        // The unit sale price is rounded to cents before it is multiplied: 1.23 x 10.
        assertEquals(12.3, plain[0].sale_price, 0.001);
        // 25 cards at 1.10 each.
        assertEquals(27.5, plain[1].sale_price, 0.001);

        MDHolidayCardPriceTable.PriceEntry[] shaped = MDHolidayCardPriceTable.getPriceList("flat", "5");
        // With die cut "5": (2.00 + 0.5) x 10 = 25.0 retail and (1.23 + 0.25) x 10 = 14.8 sale.
        assertEquals(25.0, shaped[0].retailPrice, 0.001);
        assertEquals(14.8, shaped[0].sale_price, 0.001);
    }

    @Test
    public void anUnknownProductFallsBackToTheFirstTableAndAFailedAnswerClearsIt() throws Exception {
        MDHolidayCardPriceTable.update(new JSONObject(TABLE));
        // "other" has no table of its own, so flat's 10-card tier is used, and the unknown cut
        // adds nothing to its 20.0.
        assertEquals(10, MDHolidayCardPriceTable.getPriceList("other", "no-such-cut")[0].qty);
        assertEquals(20.0, MDHolidayCardPriceTable.getPriceList("other", "no-such-cut")[0].retailPrice, 0.001);

        MDHolidayCardPriceTable.update(new JSONObject("{\"result\":false}"));
        assertFalse(MDHolidayCardPriceTable.isReady());
        assertNull(MDHolidayCardPriceTable.getPriceList("flat", null));
    }
}
