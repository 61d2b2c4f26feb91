package com.zalrolix.screens.mydeals.upsell.product.pillow;

import static org.junit.Assert.assertNotNull;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PillowDealTest extends DealProductsKit {

    @Test
    public void thePillowIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        File picture = designAndAdd("Photo Pillow", "$24.50", MDUpsellTemplateActivity.class, "pillow_square", PillowView.class);
        inCart(MD_UPSELL_TYPE.PILLOW, "deal_pillow", picture);
        assertNotNull(MDCart.getInstance().getPillowItem());
    }
}
