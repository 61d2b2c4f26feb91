/*
 * Robolectric test that runs the shared DealProductsKit flow for the mask deal. designAndAdd gets
 * the title, the expected $11.25 price, the design page class, the mask_photo key and the
 * McMaskView class, and returns the picked photo. inCart then checks that photo against the MASK
 * item under deal_mask.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskDealTest extends DealProductsKit {

    @Test
    public void theMaskIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        File picture = designAndAdd("Photo Face Mask", "$11.25", MDUpsellTemplateActivity.class, "mask_photo", McMaskView.class);
        inCart(MD_UPSELL_TYPE.MASK, "deal_mask", picture);
    }
}
