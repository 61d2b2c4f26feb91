/*
 * Robolectric test that types a caption on the dynamic product's text page and reads it back from
 * the item ordered. It drives the page with DynamicDealTest's layOut and tapShownPurchaseButton
 * and the DealProductsKit flow. editText finds the field by a depth-first search for the first
 * shown EditText, and the test looks it up again after waiting for it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.views.pcuview.PCUView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamic product's text: what is typed in its text page is the caption of the item ordered. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTextEditTest extends DealProductsKit {

    @Test
    public void theTextTypedInTheTextPageIsTheOrderedItemsCaption() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Acrylic Photo Print", MDUpsellTemplateActivity.class);
        // The page is laid out before the photo is picked, as in DynamicDealTest.
        DynamicDealTest.layOut(page);
        pickPhoto(page, PCUView.class);

        DealsTestKit.shownText(page, "Add text").performClick();
        // Laid out again so that the text page opened by the tap has its views in place.
        DynamicDealTest.layOut(page);
        assertTrue(DealsTestKit.waitFor(() -> editText(page.getWindow().getDecorView()) != null));
        editText(page.getWindow().getDecorView()).setText("Happy Days");
        // Done saves the text and goes back to the design page a moment later
        page.findViewById(com.zalrolix.wrenda.R.id.editor_save_button).performClick();
        // Advances the main looper clock by 300 ms, so the delayed return to the design page runs
        // before the next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DynamicDealTest.layOut(page);
        DynamicDealTest.tapShownPurchaseButton(page);

        // Only the item just added is in the manager, so the first value of the map is the one
        // ordered.
        assertEquals(1, DynamicItemManager.getInstance().getAddedOrderItems().size());
        DynamicItem ordered = DynamicItemManager.getInstance().getAddedOrderItems().values().iterator().next();
        // The typed text is read back under the caption1 key.
        assertEquals("Happy Days", ordered.getCaption("caption1").getContent());
    }

    /** The shown text field of the text page, or null. */
    static EditText editText(View view) {
        // isShown also requires every ancestor to be visible, so a field on a page that is not
        // shown is skipped.
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        // The search goes depth first and returns the first match in child order; leaf views skip
        // the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
