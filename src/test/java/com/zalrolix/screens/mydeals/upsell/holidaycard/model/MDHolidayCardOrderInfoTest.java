/*
 * Reads one price answer with both order-info readers. The card reader turns each entry of items
 * into an order item; the second entry, carrying ra_ fields, becomes an RAHolidayOrderItem whose
 * id, name and price come from ra_design_id, RA.ra_name and ra_price. Prices, promo info and
 * shipping_methods become typed objects in the answer's order. The stamp reader takes the same
 * prices and shipping methods.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrolix.common.DealsTestApp;
import com.zalrolix.screens.mydeals.upsell.base.holiday.RAHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class MDHolidayCardOrderInfoTest {

    /**
     * Subtotal 36.75 is 31.25 for the cards plus 5.5 for the address; total 42.94 adds shipping
     * 4.99 and tax 1.2. Only the first shipping method has an estimate.
     */
    private static final String ANSWER = "{\"result\":true,"
            + "\"items\":[{\"design_id\":\"hc-1\",\"count\":25,\"product_name\":\"Flat cards\",\"amount\":31.25,\"is_discount\":true},"
            + "{\"ra_design_id\":\"ra-2\",\"ra_amount\":5.5,\"ra_price\":6,\"RA\":{\"ra_name\":\"Return address\",\"category_id\":\"9\"}}],"
            + "\"prices\":{\"subtotal\":36.75,\"shipping_amt\":4.99,\"sales_tax\":1.2,\"total\":42.94,"
            + "\"promo_info\":[{\"code\":\"GIFT\",\"type\":\"GC\",\"discount\":5}]},"
            + "\"shipping_methods\":[{\"shipping_service_level\":1,\"amount\":4.99,\"caption\":\"Standard\",\"caption_est_business_days\":\"5-7 days\"},"
            + "{\"shipping_service_level\":3,\"amount\":19.99,\"caption\":\"Overnight\"}]}";

    @Test
    public void thePriceAnswerGivesTheCardTheReturningAddressAndTheShippingChoices() throws Exception {
        MDHolidayCardOrderInfo info = MDHolidayCardOrderInfo.convertResponseToOrderInfo(new JSONObject(ANSWER));

        assertTrue(info.getResult());
        assertEquals(2, info.getItems().size());
        assertFalse(info.getItems().get(0).isReturningAddressOrderItem());
        assertEquals("hc-1", info.getItems().get(0).getDesign_id());
        // Amounts are read as floats, so they are compared within 0.001.
        assertEquals(31.25f, info.getItems().get(0).getAmount(), 0.001f);
        assertTrue(info.getItems().get(0).isIs_discount());

        RAHolidayOrderItem ra = (RAHolidayOrderItem) info.getItems().get(1);
        assertTrue(ra.isReturningAddressOrderItem());
        assertEquals("ra-2", ra.getDesign_id());
        assertEquals("Return address", ra.getProduct_name());
        // The price is ra_price 6, not ra_amount 5.5.
        assertEquals(6f, ra.getPrice(), 0.001f);

        assertEquals(42.94f, info.getPrices().getTotal(), 0.001f);
        assertEquals("GC", info.getPrices().getPromo_info().get(0).getType());
        // Index 1 is Overnight, at level 3, so the list keeps the answer's order.
        assertEquals(3, info.getShippingMethodEntities().get(1).getShipping_service_level());
        assertEquals("5-7 days", info.getShippingMethodEntities().get(0).getCaption_est_business_days());
    }

    @Test
    public void aStampAnswerIsReadTheSameWay() throws Exception {
        // The same JSON, read through the stamp order's own converter.
        MDSelfInkStampOrderInfo info = MDSelfInkStampOrderInfo.convertResponseToOrderInfo(new JSONObject(ANSWER));
        assertEquals(2, info.getShippingMethodEntities().size());
        assertEquals(36.75f, info.getPrices().getSubtotal(), 0.001f);
    }
}
