/*
 * Checks that Utils and CALUtils read the same two stored photo time formats, one with a numeric
 * offset and one with an AM/PM marker, to the same epoch milliseconds.
 */
package com.zalrolix.wrenda.tools;

import static org.junit.Assert.assertEquals;

import com.zalrolix.calendar.tools.CALUtils;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo times a saved book carries, read back into instants. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aTimeWithAnAttachedOffsetOrAnAfternoonMarkerIsReadAsThatInstant() {
        // 03:04:05 at +0800 on 2 January is 19:04:05 UTC on 1 January, so the offset moves the
        // date back a day.
        long eightHoursEast = Instant.parse("2020-01-01T19:04:05Z").toEpochMilli();
        long afternoon = Instant.parse("2020-01-02T15:04:05Z").toEpochMilli();

        assertEquals(eightHoursEast, Utils.getFormatDateTimeStamp("2020-01-02 03:04:05+0800"));
        // 03:04:05 PM is 15:04:05; with no offset in the string, the expected instant is that time
        // in UTC.
        assertEquals(afternoon, Utils.getFormatDateTimeStamp("2020-01-02 03:04:05 PM"));
        assertEquals(eightHoursEast, CALUtils.getFormatDateTimeStamp("2020-01-02 03:04:05+0800"));
        assertEquals(afternoon, CALUtils.getFormatDateTimeStamp("2020-01-02 03:04:05 PM"));
    }
}
