package com.zalrolix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the deals' entry point classifies a product by its name. */
@RunWith(RobolectricTestRunner.class)
public class MyDealsSDKManagerTest {

    @Test
    public void aHolidayCardNameIsAHolidayCard() {
        assertTrue(MyDealsSDKManager.isHolidayCardUpsellType("holidaycard_5x7"));
    }
}
