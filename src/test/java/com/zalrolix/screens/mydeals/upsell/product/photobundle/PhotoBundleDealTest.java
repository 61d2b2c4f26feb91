package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoBundleDealTest extends DealProductsKit {

    @Test
    public void thePhotoBundleIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        File picture = designAndAdd("Photo Bundle", "$19.99", MDUpsellActivity.class, null, PCUView.class);
        MDCart.MDCartItem item = inCart(MD_UPSELL_TYPE.PHOTOBUNDLE, "deal_bundle", picture);
        // one print of each size the bundle lists, which the cart prices as those prints
        assertEquals(1, item.getQuantity("8x10"));
        assertEquals(1, item.getQuantity("4x6"));
    }
}
