/*
 * Runs the template fetch twice against the calendar test server, which is started before and
 * stopped after each test. It checks that a second fetch, finding the library version already
 * stored, downloads no package and keeps the loaded templates. fetchTemplates resets the manager's
 * status, starts an update and polls until the package outcome is set.
 */
package com.zalrolix.calendar.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrolix.calendar.CalendarTestServer;
import com.zalrolix.calendar.tools.CALPersistData;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar's layout templates, fetched from the server's template package. */
@RunWith(RobolectricTestRunner.class)
public class CALLayoutTemplateManagerTest {

    private CalendarTestServer stand;

    @Before
    public void setUp() throws Exception {
        stand = new CalendarTestServer();
    }

    @After
    public void tearDown() {
        stand.stop();
    }

    /** One fetch as My Deals starts it, waited for (at most ten seconds). */
    private static void fetchTemplates() throws InterruptedException {
        // Clears the last outcome so the loop below waits for this fetch; null means the outcome
        // is not yet known.
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        long until = System.currentTimeMillis() + 10000;
        while (CALLayoutTemplateManager.getInstance().getZipSucceed() == null && System.currentTimeMillis() < until) {
            // Idling the main looper runs work posted there, and the short sleep lets background
            // work go on between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A timeout leaves null, which fails here just as a FALSE outcome does.
        assertEquals(Boolean.TRUE, CALLayoutTemplateManager.getInstance().getZipSucceed());
    }

    @Test
    public void aLibraryAlreadyAtTheServersVersionDownloadsNothing() throws Exception {
        fetchTemplates();
        assertEquals("1", CALPersistData.instance().getString("template_lib_version", ""));
        File zip = new File(CALLayoutTemplateManager.getLayoutTemplateCachePath(), "calendar_templates.zip");
        // Deleting the package lets the check at the end see whether the second fetch fetched it
        // again.
        assertTrue(zip.delete());
        CALLayoutTemplate cover = CALLayoutTemplateManager.getInstance().getLayoutTemplate("10001");

        // The next start: the server's library is still version 1.
        fetchTemplates();

        assertFalse(zip.exists());
        // The same object, not an equal one, shows the second fetch did not reload the templates.
        assertSame(cover, CALLayoutTemplateManager.getInstance().getLayoutTemplate("10001"));
    }
}
