package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.changelayout.SelectPhotoChangeLayoutActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A UTD-template product's Change Layout: the layout picked on the change-layout screen is the ordered design's. */
@RunWith(RobolectricTestRunner.class)
public class DynamicChangeLayoutTest extends DealProductsKit {

    @Test
    public void theLayoutPickedOnTheChangeLayoutScreenIsTheOrderedDesigns() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Metal Photo Print", MDUpsellTemplateActivity.class);
        DynamicDealTest.layOut(page);
        File picture = pickPhoto(page, PCUView.class);
        DynamicDealTest.layOut(page);
        assertEquals("caption_below", design().getLayoutId());

        DealsTestKit.shownText(page, "Change Layout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoChangeLayoutActivity.class.getName(), intent.getComponent().getClassName());
        SelectPhotoChangeLayoutActivity screen = Robolectric.buildActivity(SelectPhotoChangeLayoutActivity.class, intent).setup().get();
        DynamicDealTest.layOut(screen);
        // swipes to the next layout and taps it
        RecyclerView layouts = screen.findViewById(com.zalrolix.wrenda.R.id.rv_pager);
        layouts.scrollBy(layouts.getChildAt(0).getWidth(), 0);
        DynamicDealTest.layOut(screen);
        View shown = layouts.findChildViewUnder(layouts.getWidth() / 2f, layouts.getHeight() / 2f);
        assertNotNull(shown);
        shown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        DynamicDealTest.layOut(page);
        assertEquals("caption_above", design().getLayoutId());

        DynamicDealTest.tapShownPurchaseButton(page);
        inCart(MD_UPSELL_TYPE.DYNAMIC, "deal_metal", picture);
        DynamicItem ordered = DynamicItemManager.getInstance().getAddedOrderItems().values().iterator().next();
        assertEquals("caption_above", ordered.getLayoutId());
    }

    /** The design of the product's one template. */
    private static DynamicItem design() {
        return DynamicItemManager.getInstance().getDynamicItemByTemplateId("metal_square");
    }
}
