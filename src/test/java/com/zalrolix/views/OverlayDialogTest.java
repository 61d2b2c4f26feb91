/*
 * Checks that OverlayDialog, given a promo address whose lang parameter names Austria, loads the
 * app's bundled de_AT asset page into its WebView rather than the German page.
 */
package com.zalrolix.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.mydeaslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The promo overlay's known addresses, each swapped for its page in the app. */
@RunWith(RobolectricTestRunner.class)
public class OverlayDialogTest {

    @Test
    public void theAustrianPromoOpensTheAustrianPageNotTheGermanOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An anonymous subclass feeds the address through getUrl, so no real promo source is
        // needed.
        OverlayDialog dialog = new OverlayDialog(activity) {
            @Override
            protected String getUrl() {
                return "https://www.promo-de.example/promos/2NEWSHIPDE.html?lang=de-at";
            }
        };
        // Showing the dialog builds its views and makes the WebView load.
        dialog.show();

        // Robolectric's WebView shadow records the URL passed to it without fetching anything.
        assertEquals("file:///android_asset/localpo_de_AT.htm",
                shadowOf((WebView) dialog.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl());
    }
}
