package com.zalrolix.screens.mydeals.upsell.product.canvas;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.wrenda.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The canvas print as a device runs it: its frames drawn as the screen draws them and every step a
 * tap through the window, from its photo area to Add to Your Order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CanvasDealTest extends DealProductsKit {

    @Test
    public void theCanvasIsDesignedWithAPhotoAndAddedToTheCart() throws Exception {
        MyDealsListActivity deals = openDeals();
        MDUpsellActivity page = openDeal(deals, "Canvas Print", MDUpsellActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$24.99"));
        // the canvas' frame, once its picture is in, shows the photo area
        View area = page.findViewById(R.id.tshirt_layout);
        assertTrue(CalendarScreens.drawUntil(page, () -> area.isShown() && area.getWidth() > 0));
        File picture = pickPhotoThrough(page, area);
        ImageTouchView photo = page.findViewById(R.id.select_size_tshirt_add_image);
        // the photo, loaded in the background, is placed in the frame's photo area
        assertTrue(DealsTestKit.waitFor(() -> photo.getMaskHelper() != null));
        assertTrue(CalendarScreens.drawUntil(page, () -> photo.isShown() && photo.getWidth() > 0));

        TextView add = page.findViewById(R.id.button_purchase);
        assertTrue(CalendarScreens.drawUntil(page, () -> add.isShown() && add.isEnabled()));
        assertTrue(add.getText().toString(), page.getString(R.string.TITLE_UPSELL_ADDTOYOURORDER).equalsIgnoreCase(add.getText().toString()));
        DealsTestKit.tap(add);

        MDCart.MDCartItem canvas = inCart(MD_UPSELL_TYPE.CANVAS_SHIP, "deal_canvas", picture);
        assertTrue(canvas.getFrameEditInfo("deal_canvas") != null);
    }
}
