/*
 * Robolectric tests check that the privacy page and the drawer's FAQ page load URLs served by the
 * test server. A fresh server is created before each test and stopped after it. The privacy test
 * captures the intent that CommonOperationManager starts from a bare activity and builds
 * PrivacyTermsActivity from it. The FAQ test opens the page through the start screen's drawer and
 * also checks that it fills the screen.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The privacy and terms pages, from the app's server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyTermsActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void showsThePrivacyPageOfTheAppsServer() {
        // A plain Activity serves as the caller, so the started intent can be read from its record
        // without launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonOperationManager.StartPolicyTermsActivity(caller, caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        PrivacyTermsActivity activity = Robolectric.buildActivity(PrivacyTermsActivity.class, intent).setup().get();
        // The URL is loaded after setup, so the test waits for the web view and a loaded URL
        // before reading them.
        assertTrue(PagesTestServer.waitFor(() -> activity.findViewById(R.id.fragment_webview_web) != null
                && shadowOf((WebView) activity.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl() != null));

        String url = shadowOf((WebView) activity.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl();
        assertEquals(Preference.urlForStaticPage("privacy_policy.php"), url);
        // Matching Preference's URL and starting with the server's URL shows the app's base URL
        // points at the test server.
        assertTrue(url, url.startsWith(stub.server.url()));
    }

    /** The start's drawer, FAQs: the FAQ page of the app's server, over the home, the page as big as the screen lets it. */
    @Test
    public void theDrawersFaqsShowTheFaqPageOfTheAppsServer() {
        StartActivity home = BookTestSupport.launch();
        PagesTestServer.tapDrawerRow(home, R.id.menu_faqs_layout);
        assertTrue(PagesTestServer.waitFor(() -> home.findViewById(R.id.fragment_webview_web) != null
                && shadowOf((WebView) home.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl() != null));
        View faqs = home.findViewById(R.id.privacyterms_viewpager);
        // The page must be taller than half the window, for example more than 960 pixels in a
        // 1920-pixel window.
        assertTrue(faqs.isShown() && faqs.getWidth() > 0 && faqs.getHeight() > home.getWindow().getDecorView().getHeight() / 2);
        assertEquals(Preference.urlFAQ(), shadowOf((WebView) home.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl());
        // Checked apart from the equality above, so the test fails if Preference's URL does not
        // point at the test server.
        assertTrue(Preference.urlFAQ().startsWith(stub.server.url()));
        BookTestSupport.screenshot(home.getWindow().getDecorView(), "faqs");
    }
}
