/*
 * Checks that the photo mug deal can be designed with a picture and added to the shared MDCart.
 * The kit's designAndAdd opens the deal, fills the mug_wrap slot shown in a MugView and returns
 * the picture it used.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDUpsellTemplateActivityTest extends DealProductsKit {

    @Test
    public void theMugIsDesignedWithAPhotoAndAddedToTheCart() throws Exception {
        // The server's mug design, with its photo slot, is the one the page offers.
        File picture = designAndAdd("Photo Mug", "$9.99", MDUpsellTemplateActivity.class, "mug_wrap", MugView.class);

        // MDCart is a singleton, so exactly one mug here means this test's add was not duplicated.
        List<MDCart.MDCartItem> mugs = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG);
        assertEquals(1, mugs.size());
        // The item's URI must end with the picture's path; the URI is the failure message so a
        // mismatch shows it.
        assertTrue(mugs.get(0).getUri(), mugs.get(0).getUri().endsWith(picture.getPath()));
        assertNotNull(MDCart.getInstance().getMugItem());
    }
}
