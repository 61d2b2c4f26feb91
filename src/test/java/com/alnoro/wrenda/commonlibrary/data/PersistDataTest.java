/*
 * A restart is simulated by setting PersistData's static "instance" field to null through
 * reflection, so the next instance() call must build a new object and read from storage. For
 * MoreSecurePreferences, a second object with the same name reads what the first one wrote.
 */
package com.alnoro.wrenda.commonlibrary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.database.MoreSecurePreferences;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Values stored through PersistData and the secure preferences are there for the next instance, as
 * after a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class PersistDataTest {

    @Before
    public void setUp() throws Exception {
        // AppInfo is set up before each test, ahead of any PersistData call.
        AppInfo.init((BaseApplication) RuntimeEnvironment.getApplication(), APP_NAME.PhotoBooks);
        startNewProcess();
    }

    /** A new process starts without the PersistData of the last one. */
    private static void startNewProcess() throws Exception {
        // This depends on the private static field being named "instance"; if it is renamed,
        // getDeclaredField throws and every test fails in setUp.
        Field instance = PersistData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void persistDataValuesSurviveARestart() throws Exception {
        PersistData.instance().putString("last_click_id", "click-42");
        PersistData.instance().putBoolean("isFirstLaunch", false);
        PersistData.instance().putString("session", "s-1");
        // The key is written and then removed, so after the restart it must read back as the null
        // default.
        PersistData.instance().remove("session");

        startNewProcess();
        assertEquals("click-42", PersistData.instance().getString("last_click_id", null));
        // The default is true, so false can only come from the stored value.
        assertFalse(PersistData.instance().getBoolean("isFirstLaunch", true));
        assertNull(PersistData.instance().getString("session", null));
    }

    @Test
    public void moreSecurePreferencesValueIsReadByTheNextInstance() {
        Context context = RuntimeEnvironment.getApplication();
        // The first object is dropped right after the write; only the store it wrote to is kept.
        new MoreSecurePreferences(context, "more_secure_test", true).putString("customer_id", "C-1234567");

        // A new object with the same name and flag must read the value from storage, not from the
        // first object.
        MoreSecurePreferences next = new MoreSecurePreferences(context, "more_secure_test", true);
        assertEquals("C-1234567", next.getString("customer_id", null));
    }
}
