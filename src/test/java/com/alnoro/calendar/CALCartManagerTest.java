/*
 * Creates a 12-month calendar book starting November 2026 through the singleton manager. It then
 * sets a print type, a count and a total on the singleton cart and adds a shipping address.
 * Finally it reads the gzip-compressed JSON order file named by toJSONFilePath and checks the
 * print count, the page keys, the month count and the rounded total.
 */
package com.alnoro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order the cart sends: each calendar with its size, quantity and pages, and the total. */
@RunWith(RobolectricTestRunner.class)
public class CALCartManagerTest {

    private static JSONObject readOrder(String path) throws Exception {
        // Reads the whole gzip file, decodes it as UTF-8 and parses it as one JSON object;
        // try-with-resources closes the stream even when parsing fails.
        try (InputStream in = new GZIPInputStream(new FileInputStream(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theOrderCarriesTheCalendarsSizeQuantityMonthsAndRoundedTotal() throws Exception {
        CALPhotoBook book = CALPhotoBookManager.getInstance().createPhotoBook(true, false,
                new CALSKU("8x11-12", 12, 24.99f), new CALStartDate(2026, Calendar.NOVEMBER), null);
        CALCartManager cart = CALCartManager.getInstance();
        // Two copies of the LargeHard print type, keyed by the book's UUID; the assertion on the
        // "print" object checks this count.
        cart.getPBCart().setPhotoBookSizeAndCount(book.getUUID(), CALPhotoBook.PrintType.LargeHard, 2);
        // 49.996 is chosen so that rounding to cents gives 50.00, which the last assertion
        // expects.
        cart.setTotal(49.996);
        // The order is sent at checkout, once the address is known.
        CALAccount.setAddressUserInfo();
        // Only the name, street, city and zip code are set on the address.
        ShippingAddress address = ShippingAddress.obtain();
        address.setFirstName("Ann");
        address.setAddress1("1 Main St");
        address.setCity("Springfield");
        address.setZipCode("12345");
        cart.putShippingAddress(address);

        JSONObject order = readOrder(cart.toJSONFilePath());

        // The order's "photobooks" object holds each calendar under its UUID.
        JSONObject calendar = order.getJSONObject("photobooks").getJSONObject(book.getUUID());
        assertEquals(2, calendar.getJSONObject("print").getInt(CALPhotoBook.kBookPrintSizeLargeHard));
        JSONObject pages = calendar.getJSONObject(CALPhotoBook.kPageTypePages);
        // Both covers and one page for each month, keyed by the month.
        assertEquals(14, pages.length());
        assertTrue(pages.has(CALPhotoBook.kPageTypeCover));
        // Month keys are year-month strings; the first is 2026-11 and the twelfth is 2027-10.
        assertTrue(pages.has("2026-11"));
        assertTrue(pages.has("2027-10"));
        assertTrue(pages.has(CALPhotoBook.kPageTypeBack));
        assertEquals(12, calendar.getJSONObject(CALPhotoBook.kCustomize).getInt(CALPhotoBook.kMonths));
        // The total is sent rounded to cents.
        assertEquals(50.0, order.getDouble("priceTotal"), 0.0001);
    }
}
