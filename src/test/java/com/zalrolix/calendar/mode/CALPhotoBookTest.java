/*
 * Checks how a new calendar is laid out: the front cover, one inner page per month of the size,
 * then the rear cover, with inner pages following on from the start month. It also checks how a
 * page files photos by slot.
 */
package com.zalrolix.calendar.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrolix.calendar.info.CALSKU;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a new calendar and its pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class CALPhotoBookTest {

    private static CALPhotoBook newCalendar(CALSKU sku, int year, int month) {
        // The book is built with version 2.0, false, the size and the start month, and null for
        // the last argument.
        return new CALPhotoBook("2.0", false, sku, new CALStartDate(year, month), null);
    }

    @Test
    public void aNewCalendarHasTheFrontCoverOnePagePerMonthAndTheRearCover() {
        List<CALPage> pages = newCalendar(new CALSKU("8x11-18", 18, 29.99f), 2026, Calendar.JANUARY).getAllPages();

        // 18 months plus the two covers gives 20 pages, from index 0 to index 19.
        assertEquals(20, pages.size());
        assertTrue(pages.get(0).isCoverFront());
        for (int i = 1; i <= 18; i++) {
            assertTrue(pages.get(i).isInnerPage());
        }
        assertTrue(pages.get(19).isCoverRear());
        // Without a size the calendar has twelve months.
        assertEquals(14, newCalendar(null, 2026, Calendar.JANUARY).getAllPages().size());
    }

    @Test
    public void eachInnerPageShowsTheMonthAfterThePreviousOne() {
        CALPhotoBook book = newCalendar(new CALSKU("8x11-12", 12, 24.99f), 2026, Calendar.NOVEMBER);

        Calendar first = book.getAllPages().get(1).getPageCalendar();
        assertEquals(2026, first.get(Calendar.YEAR));
        // Calendar months start at 0, so NOVEMBER is 10. Page 1 is November 2026, page 2 December
        // and page 3 January 2027.
        assertEquals(Calendar.NOVEMBER, first.get(Calendar.MONTH));
        // The third month runs into the next year.
        Calendar third = book.getAllPages().get(3).getPageCalendar();
        assertEquals(2027, third.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, third.get(Calendar.MONTH));
        assertTrue(book.getAllPages().get(1).showCalendarMonth());
        // The front cover shows no month.
        assertFalse(book.getAllPages().get(0).showCalendarMonth());
    }

    @Test
    public void aSlotTakesTheFirstPhotoPlacedInIt() {
        CALPage page = CALPage.allocWDPageByPageType(CALPage.PageType.Page, false);
        CALPhoto first = new CALPhoto();
        first.setSlotIndex("P1");
        first.setItemID("item-1");
        CALPhoto second = new CALPhoto();
        // This slot name differs from the first only in case.
        second.setSlotIndex("p1");
        second.setItemID("item-2");

        page.addPhoto(first);
        page.addPhoto(second);

        // One photo after two adds shows the second was not placed, while the lookup by p1 below
        // finds nothing.
        assertEquals(1, page.getAllPhotos().size());
        assertSame(first, page.getPhoto("P1"));
        // addPhoto sets the photo's parent page.
        assertSame(page, first.getParent());
        // Slots are found by their exact name.
        assertNull(page.getPhoto("p1"));
    }
}
