package com.zalrolix.screens.mydeals.upsell.product.popsocket;

import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopSocketDealTest extends DealProductsKit {

    @Test
    public void thePopSocketIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        File picture = designAndAdd("Photo PopSocket", "$12.50", MDUpsellActivity.class, null, PCUView.class);
        inCart(MD_UPSELL_TYPE.POPSOCKET, "deal_popsocket", picture);
    }
}
