package com.zalrolix.screens.mydeals.upsell.product.popsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.wrenda.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopSocketDealTest extends DealProductsKit {

    @Test
    public void thePopSocketIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        MyDealsListActivity deals = openDeals();
        MDUpsellActivity page = openDeal(deals, "Photo PopSocket", MDUpsellActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$12.50"));
        File picture = pickPhoto(page, PCUView.class);

        // the add button says what it does and lies clear of the quantity row's "1 Grip"
        TextView add = page.findViewById(R.id.button_purchase);
        TextView grips = page.findViewById(R.id.choose_quantity);
        assertEquals("Add To Your Order", add.getText().toString());
        assertEquals("1 Grip", grips.getText().toString());
        Rect addRect = new Rect();
        Rect gripsRect = new Rect();
        assertTrue(add.getGlobalVisibleRect(addRect) && grips.getGlobalVisibleRect(gripsRect));
        assertFalse(addRect + " " + gripsRect, Rect.intersects(addRect, gripsRect));

        addToOrder(page);
        inCart(MD_UPSELL_TYPE.POPSOCKET, "deal_popsocket", picture);

        // the offer of another grip, the stand-in's picture under its two areas (laid again once it
        // came in), declined: on to the address and the cart
        ViewGroup offer = ShadowDialog.getLatestDialog().findViewById(R.id.rlContentLayout);
        ImageView offerPicture = offer.findViewById(R.id.ivDialogBg);
        assertTrue(DealsTestKit.waitFor(() -> offer.getChildCount() == 4 && offerPicture.getDrawable() != null));
        DealsTestKit.assertPictureUnder(offer.getChildAt(2), 0xF4511E, 0xFFFFFF);
        DealsTestKit.assertPictureUnder(offer.getChildAt(3), 0xE0E0E0, 0x424242);
        DealsTestKit.tap(offer.getChildAt(3));
        // the photo goes up to the server; the address typed in, then the cart priced by the server for it
        DealsTestKit.next(page, MDUploadingProgressActivity.class);
        DealsTestKit.addressAndCart(home, "$17.49", "$12.50");
    }
}
