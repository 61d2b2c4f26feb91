package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.tellafriend.WDShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The home screen's drawer menu: its items open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    private PagesTestServer stub;
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = (StartActivity) Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        PagesTestServer.waitFor(() -> stub.server.calls("app.launch") > 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Opens the drawer with its button, taps the item in the drawer's menu and returns the screen
     * it starts.
     */
    private Intent tap(int item) {
        home.findViewById(R.id.welcome_drawer_button).performClick();
        home.findViewById(R.id.drawer_menu).findViewById(item).performClick();
        Intent[] next = {null};
        PagesTestServer.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void itemsOpenTheirScreens() {
        assertOpens(SigninActivity.class, tap(R.id.menu_login_layout));

        Intent orders = tap(R.id.menu_myorders_layout);
        assertOpens(WDMyProjectsActivity.class, orders);
        assertEquals("purchased", orders.getStringExtra("subjump"));

        assertOpens(WDShareActivity.class, tap(R.id.menu_share_layout));
    }
}
