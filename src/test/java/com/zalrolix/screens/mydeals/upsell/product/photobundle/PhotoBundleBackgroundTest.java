/*
 * Drives the Photo Bundle deal page under Robolectric with native graphics. The test opens the
 * deal from the list, dismisses the tutorial, picks a photo, opens the background sheet and taps
 * the first server swatch. Each step first waits through DealsTestKit.waitFor, because layout and
 * server replies arrive asynchronously. The geometry checks (sizes and left-to-right order) rely
 * on NATIVE mode producing real measured sizes. The test passes only if the stub server then
 * records the background-removal call that the swatch tap triggers.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.wrenda.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBundleBackgroundTest extends DealProductsKit {

    @Test
    public void aChosenBackgroundHasThePhotoCutOutByTheServer() throws Exception {
        Activity page = openDeal(openDeals(), "Photo Bundle", MDUpsellActivity.class);
        // The helper comes from PhotoBundleDealTest; the tutorial image lies over the design, so
        // it has to go before the photo can be picked.
        PhotoBundleDealTest.tapTutorialAway(page);
        pickPhoto(page, PCUView.class);
        // the page's Background control, with its word, has a place on screen a user can tap
        View change = page.findViewById(R.id.llChangeBackground);
        // A view can report shown while it still has zero size or no visible rectangle before
        // layout, so all five conditions must hold before the tap can land on it.
        assertTrue(DealsTestKit.waitFor(() -> change.isShown() && change.isEnabled() && change.getWidth() > 0
                && change.getHeight() > 0 && change.getGlobalVisibleRect(new Rect())));
        assertTrue(DealsTestKit.shownTexts(change).toString(), DealsTestKit.shownTexts(change).contains("Background"));
        DealsTestKit.tap(change);

        // the sheet lists the photo as it is, then the server's backgrounds: "Snow" is chosen
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView colors = sheet.findViewById(R.id.colorRecyclerView);
        // Tapping child 1 before the adapter has bound it would hit null, so the wait needs at
        // least two children and the second one shown.
        assertTrue(DealsTestKit.waitFor(() -> colors.getChildCount() > 1 && colors.getChildAt(1).isShown()));
        // its words side by side over the row (Cancel, the title, Select), each swatch about as tall as wide
        View cancel = sheet.findViewById(R.id.tvCancel);
        View title = sheet.findViewById(R.id.tvTitle);
        View select = sheet.findViewById(R.id.tvSelect);
        assertEquals(Arrays.asList("Cancel", "Background", "Select"), Arrays.asList(((TextView) cancel).getText().toString(),
                ((TextView) title).getText().toString(), ((TextView) select).getText().toString()));
        // Each right edge at or before the next left edge means the three words do not overlap,
        // and Select's bottom at or above the list's top keeps the header clear of the swatches.
        assertTrue(cancel.isShown() && cancel.getWidth() > 0 && cancel.getRight() <= title.getLeft()
                && title.getRight() <= select.getLeft() && select.getBottom() <= colors.getTop());
        View swatch = colors.getChildAt(1);
        // Height under twice the width accepts a 120x150 swatch but rejects 120x300; on failure
        // the message shows the measured size.
        assertTrue(swatch.getWidth() + "x" + swatch.getHeight(), swatch.getWidth() > 0 && swatch.getHeight() < 2 * swatch.getWidth());
        DealsTestKit.tap(colors.getChildAt(1));

        // The recorded method list is the failure message, so a missing call shows what the server
        // did receive.
        assertTrue(DealsTestKit.methods(server).toString(), DealsTestKit.waitFor(() ->
                DealsTestKit.methods(server).contains("slazzer.remove_image_background_with_binary_v2")));
    }
}
