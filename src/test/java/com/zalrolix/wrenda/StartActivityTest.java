/*
 * Checks that the manifest's launcher Intent names StartActivity, and that the activity started
 * from that Intent shows a new user's home page. The new-user page has the home fragment visible,
 * a welcome pager with at least one page, the Get Started label and no continue-book control, and
 * the server receives at least one app.launch call. setUp starts a stub server and sets it as the
 * app's server before any activity is built, and tearDown stops it, so each test has its own
 * server.
 */
package com.zalrolix.wrenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;


import stubserver.StubServer;

/**
 * The app's start: the launcher's Intent opens the start screen, which for a new user (no books, not
 * signed in) shows the home page with its welcome pages and only Get Started, and asks the server
 * set in the app (the stand-in) for its launch data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Created in setUp and stopped in tearDown, one per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be set before the activity is built, so the launch call the test counts
        // goes to it.
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
        // Registers storage figures for the app's files directory with Robolectric: 1,000,000
        // blocks, 500,000 free and 500,000 available, so a free-space query on that path gets
        // these numbers.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensTheHomePageForANewUser() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity below is built from this same Intent's class name, so the checks run on
        // whatever the launcher really opens.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so the view checks
        // below see a shown layout.
        StartActivity activity = (StartActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Start.settle();

        assertTrue(activity.mDrawerView.isCurrentHome());
        assertTrue(activity.mDrawerView.getHomeFragment().isVisible());
        ViewPager welcomePages = activity.findViewById(R.id.welcome_fragment_viewpager);
        assertTrue(welcomePages.isShown() && welcomePages.getAdapter().getCount() > 0);
        TextView getStarted = activity.findViewById(R.id.homegetstart);
        assertTrue(getStarted.isShown());
        assertEquals(activity.getString(R.string.home_get_started), getStarted.getText().toString());
        // Hidden for a new user means GONE, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.continueprebook).getVisibility());
        // Only requires at least one launch call; the number of calls is not fixed.
        assertTrue(server.calls("app.launch") > 0);
    }
}
