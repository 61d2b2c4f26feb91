/*
 * Tests PBLocaleManager, the shared manager of the country and language the app runs in. The first
 * test shows that a request for a country the build does not offer is ignored, so the stored
 * country and language remain the build's own. The second test creates a photo book, runs a
 * language reset, and checks that the books are gone and that a local broadcast of the language
 * update reached a listener.
 */
package com.zalrolix.wrenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The country and language the app runs in, and what a switch of them starts over. */
@RunWith(RobolectricTestRunner.class)
public class PBLocaleManagerTest {

    @Test
    public void aCountryOutsideTheBuildIsRefusedAndTheBuildsCountryIsStored() {
        // The shared manager carries its stored country and language across calls.
        PBLocaleManager manager = PBLocaleManager.sharedManager();

        // The country the build starts in is US, and only one country with one language is
        // offered.
        assertEquals(COUNTRY.COUNTRY_US, AppInfo.getCountry());
        // This build sells in the US only (in English).
        assertEquals(1, manager.getCountryList().size());
        assertEquals(1, LocaleManager.Country.COUNTRY_US.getSupportLanguages().size());

        // UK is outside the single-entry country list checked above.
        manager.forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_UK, Locale.UK);

        assertEquals(COUNTRY.COUNTRY_US, AppInfo.getCountry());
        // The stored codes are still US and en after the refused switch.
        assertEquals("US", manager.LoadCurrentCountry());
        assertEquals("en", manager.LoadCurrentLanguage());
    }

    @Test
    public void aLanguageResetDeletesTheBooksAndTellsTheScreens() {
        // Creates a book so that the reset has at least one to delete.
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(WDPhotoBookManager.getInstance().createPhotoBook(false), false);
        int books = WDPhotoBookManager.getInstance().allPhotoBooks().size();
        AtomicBoolean told = new AtomicBoolean();
        // The listener is registered with the same LocalBroadcastManager that carries
        // ACTION_LANGUAGE_UPDATE.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.set(true);
            }
        }, new IntentFilter(LocaleManager.ACTION_LANGUAGE_UPDATE));

        // What the locale manager runs after the settings screen switched the language.
        PBLocaleManager.sharedManager().onLanguageReset(true, true, false);
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        // Checking that a book existed before the reset shows that the zero below comes from a
        // deletion.
        assertTrue(books > 0);
        assertEquals(0, WDPhotoBookManager.getInstance().allPhotoBooks().size());
        assertTrue(told.get());
    }
}
