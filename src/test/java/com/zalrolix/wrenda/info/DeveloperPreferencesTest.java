package com.zalrolix.wrenda.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The developer preferences the app starts with before the server's copy arrives. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperPreferencesTest {

    @Test
    public void aFirstStartWithNothingSavedTakesTheBundledPreferences() throws Exception {
        assertFalse(DeveloperPreferences.isReady());

        // As the start screen restores them: nothing is saved yet, so the bundled copy is read.
        DeveloperPreferences.restorePriceTable();
        long until = System.currentTimeMillis() + 10000;
        while (!DeveloperPreferences.isReady() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(DeveloperPreferences.isReady());
        assertEquals(5, DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin));
        assertEquals(7, DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax));
    }
}
