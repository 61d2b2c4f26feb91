/*
 * Loads three price tables before each test through initPriceTable, each giving the large hard and
 * small soft sizes one price tier. The tests then check which table and which entry the price
 * lookups read. The tables' prices differ so that a returned number shows where it came from.
 */
package com.zalrolix.calendar.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBook.PrintType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price of a calendar size from the server's price tables. */
@RunWith(RobolectricTestRunner.class)
public class CALPriceTest {

    /**
     * One tier for quantities 1 to 5 at the given price; freeNum is the number of free books,
     * which the tables vary.
     */
    private static JSONObject size(int freeNum, double price) throws Exception {
        JSONObject tier = new JSONObject().put("lowNum", 1).put("highNum", 5).put("price", price);
        return new JSONObject().put("caption", "Calendar|Wall|12 months|")
                .put("extraPagePrice", 1.0).put("freeNum", freeNum).put("items", new JSONArray().put(tier));
    }

    @Before
    public void loadPriceTables() throws Exception {
        JSONObject tables = new JSONObject()
                .put(CALPrice.PRICE_TABLE_ORIGINAL, new JSONObject()
                        .put(CALPhotoBook.kBookPrintSizeLargeHard, size(0, 29.99))
                        .put(CALPhotoBook.kBookPrintSizeSmallSoft, size(1, 19.99)))
                .put(CALPrice.PRICE_TABLE_FREE, new JSONObject()
                        .put(CALPhotoBook.kBookPrintSizeLargeHard, size(1, 34.99))
                        .put(CALPhotoBook.kBookPrintSizeSmallSoft, size(1, 24.99)))
                .put(CALPrice.PRICE_TABLE_NO_FREE, new JSONObject()
                        .put(CALPhotoBook.kBookPrintSizeLargeHard, size(0, 34.99))
                        .put(CALPhotoBook.kBookPrintSizeSmallSoft, size(0, 24.99)));
        CALPrice.initPriceTable(tables);
    }

    @Test
    public void aSizesPriceIsItsTierPriceLessItsFreeBooks() {
        // LargeHard has freeNum 0 in the original table, so its tier price of 29.99 comes back
        // unchanged.
        assertEquals(29.99f, CALPrice.getPrintBookOriginalPrice(PrintType.LargeHard), 0.001f);
        // One free book makes the first one cost nothing.
        assertEquals(0f, CALPrice.getPrintBookOriginalPrice(PrintType.SmallSoft), 0.001f);
        // A size the table does not list has no price.
        assertEquals(0f, CALPrice.getPrintBookOriginalPrice(PrintType.SmallHard), 0.001f);
    }

    @Test
    public void aSignedOutCustomerPaysTheNoFreePrices() {
        // 34.99 is LargeHard's price in both the free and no-free tables, so the isFreeBook check
        // below is what tells them apart: SmallSoft has freeNum 1 only in the free table.
        assertEquals(34.99f, CALPrice.getPrintBookPrice(PrintType.LargeHard), 0.001f);
        assertFalse(CALPrice.isFreeBook(PrintType.SmallSoft));
    }
}
