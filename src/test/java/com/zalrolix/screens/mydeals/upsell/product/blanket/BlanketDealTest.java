package com.zalrolix.screens.mydeals.upsell.product.blanket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The blanket as a device runs it: its frames drawn as the screen draws them and every step a tap
 * through the window, from the gallery's Personalize to the photo slot, the photo page's Add and
 * the size page's Add to order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlanketDealTest extends DealProductsKit {

    @Test
    public void theBlanketIsDesignedWithAPhotoInItsSlotAndAddedToTheCart() throws Exception {
        MyDealsListActivity deals = openDeals();
        MDUpsellTemplateActivity page = openDeal(deals, "Photo Blanket", MDUpsellTemplateActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$39.99"));
        View screen = page.getWindow().getDecorView();
        // the gallery's Personalize, once the screen shows it, opens the photo page of the template
        assertTrue(CalendarScreens.drawUntil(page, () -> shownButton(screen) != null));
        DealsTestKit.tap(shownButton(screen));
        assertEquals("blanket_photo", page.getTemplateId());
        // the photo page's design area, drawn frame by frame, shows the blanket's photo slot
        assertTrue(CalendarScreens.drawUntil(page, () -> photoView(screen, PCUView.class) != null));
        File picture = pickPhoto(page, PCUView.class);
        assertTrue(CalendarScreens.drawUntil(page, () -> slotPhoto(screen) != null));
        // the photo page's Add goes on to the size page, whose Add to order puts it in the cart
        tapShownPurchaseButton(page);
        // the size step shows the blanket's price below its size
        assertTrue(CalendarScreens.drawUntil(page, () -> DealsTestKit.shownText(page, "$39.99") != null));
        android.graphics.Rect size = new android.graphics.Rect(), price = new android.graphics.Rect();
        assertTrue(DealsTestKit.shownText(page, "30×40 in").getGlobalVisibleRect(size) && DealsTestKit.shownText(page, "$39.99").getGlobalVisibleRect(price));
        assertTrue(size + " " + price, price.top >= size.bottom && price.left < size.right && size.left < price.right);
        tapShownPurchaseButton(page);

        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getUri(), items.get(0).getUri().endsWith(picture.getPath()));
        assertTrue(items.get(0).getFrameUpsellQuantity("deal_blanket") > 0);
    }

    @Test
    public void theAddedBlanketStaysInTheCartWhenItsPageComesBack() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Photo Blanket", MDUpsellTemplateActivity.class);
        View screen = page.getWindow().getDecorView();
        assertTrue(CalendarScreens.drawUntil(page, () -> shownButton(screen) != null));
        DealsTestKit.tap(shownButton(screen));
        assertTrue(CalendarScreens.drawUntil(page, () -> photoView(screen, PCUView.class) != null));
        pickPhoto(page, PCUView.class);
        assertTrue(CalendarScreens.drawUntil(page, () -> slotPhoto(screen) != null));
        tapShownPurchaseButton(page);
        assertTrue(CalendarScreens.drawUntil(page, () -> DealsTestKit.shownText(page, "$39.99") != null));
        tapShownPurchaseButton(page);
        // the next screen covers the size page, and the user comes back to it
        DealsTestKit.leave(page);
        DealsTestKit.comeBack(page);

        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET);
        assertTrue(!items.isEmpty() && items.get(0).getFrameUpsellQuantity("deal_blanket") > 0);
    }

    /** Taps the page's shown, enabled Add button through the window once the screen draws it. */
    private static void tapShownPurchaseButton(MDUpsellTemplateActivity page) {
        View screen = page.getWindow().getDecorView();
        assertTrue(CalendarScreens.drawUntil(page, () -> shownButton(screen) != null));
        View button = shownButton(screen);
        assertTrue(((TextView) button).getText().length() > 0);
        DealsTestKit.tap(button);
    }

    /** The photo slot's view once it holds a picture, or null. */
    private static View slotPhoto(View screen) {
        View slot = photoView(screen, PCUView.class);
        return slot instanceof com.zalrolix.views.ImageTouchView && ((com.zalrolix.views.ImageTouchView) slot).getMaskHelper() != null
                ? slot : null;
    }

    /** The shown, enabled, sized button_purchase of the page's current step, or null. */
    private static View shownButton(View view) {
        if (view.getId() == com.zalrolix.wrenda.R.id.button_purchase) {
            return view.isShown() && view.isEnabled() && view.getWidth() > 0 ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
