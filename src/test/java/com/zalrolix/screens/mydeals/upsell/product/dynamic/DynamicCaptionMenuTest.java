/*
 * Runs the caption colour flow on the metal print deal's text page. It opens the deal through the
 * kit and picks a photo, then adds a caption and types into it. It then opens the colour panel
 * from the paint bucket tab, taps a swatch, saves and orders the design. The ordered item in
 * DynamicItemManager is then checked for the typed text and the picked colour.
 * DynamicDealTest.layOut is called again after each step that adds or changes views, so the next
 * search finds views that have a size.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.views.pcuview.PCUView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The caption menu of a UTD-template product's text page: the colour picked in it is the ordered caption's colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DynamicCaptionMenuTest extends DealProductsKit {

    @Test
    public void theColourPickedInTheCaptionMenuIsTheOrderedCaptionsColour() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Metal Photo Print", MDUpsellTemplateActivity.class);
        DynamicDealTest.layOut(page);
        pickPhoto(page, PCUView.class);
        // The click goes straight to the view with performClick rather than as a touch through the
        // window.
        DealsTestKit.shownText(page, "Add text").performClick();
        DynamicDealTest.layOut(page);
        View screen = page.getWindow().getDecorView();
        assertTrue(DealsTestKit.waitFor(() -> DynamicTextEditTest.editText(screen) != null));
        DynamicTextEditTest.editText(screen).setText("Happy Days");

        // the paint bucket tab opens the colour panel a moment later; its swatches are laid out once it has a size
        Predicate<View> paintBucket = v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.menu_icon_paint_bucket;
        // The search matches the drawable by the resource it was made from, and the click is sent
        // to the icon's parent, not to the icon.
        assertTrue(DealsTestKit.waitFor(() -> shown(screen, paintBucket) != null));
        ((View) shown(screen, paintBucket).getParent()).performClick();
        Predicate<View> red = v -> v instanceof WDCircleColorButton && ((WDCircleColorButton) v).getColor() == 0xFFD32F2F;
        // Each round moves the main looper's clock on 100 ms, so the panel's delayed opening can
        // run, and lays the page out again so the swatches get sizes; waitFor keeps calling it
        // until a matching swatch is shown.
        assertTrue(DealsTestKit.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DynamicDealTest.layOut(page);
            return shown(screen, red) != null;
        }));
        shown(screen, red).performClick();

        // Saving leaves the text editor; 300 ms of the looper's clock let its posted steps run
        // before the page is laid out and its Add is tapped.
        page.findViewById(com.zalrolix.wrenda.R.id.editor_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DynamicDealTest.layOut(page);
        DynamicDealTest.tapShownPurchaseButton(page);

        // The first value of the added-items map is taken; with one deal ordered in this test,
        // that is the metal print's design.
        DynamicItem ordered = DynamicItemManager.getInstance().getAddedOrderItems().values().iterator().next();
        assertEquals("Happy Days", ordered.getCaption("caption1").getContent());
        // The caption keeps its colour as a hex string without the alpha byte: the swatch's
        // 0xFFD32F2F gives "#D32F2F".
        assertEquals("#D32F2F", ordered.getCaption("caption1").getColor());
    }

    /** The first shown view that matches, or null. */
    private static View shown(View view, Predicate<View> matches) {
        // The match is tested before isShown, and the search is depth first in child order. A
        // hidden match is skipped, but its children are still searched.
        if (matches.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
