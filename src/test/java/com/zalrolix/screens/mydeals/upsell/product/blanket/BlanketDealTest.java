package com.zalrolix.screens.mydeals.upsell.product.blanket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlanketDealTest extends DealProductsKit {

    @Test
    public void theBlanketIsDesignedWithAPhotoSizedAndAddedToTheCartAtItsPrice() throws Exception {
        MyDealsListActivity deals = openDeals();
        MDUpsellTemplateActivity page = openDeal(deals, "Photo Blanket", MDUpsellTemplateActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$39.99"));
        // the blanket's template gallery opens its photo page for the tapped template
        personalize(page, "blanket_photo");
        // the photo page's frames drawn as the screen draws them, until its design area shows the photo slot
        assertTrue(CalendarScreens.drawUntil(page, () -> designSlot(page.getWindow().getDecorView())));
        File picture = pickPhoto(page, PCUView.class);
        // the picker's screen has covered the page: it comes back to the front
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, page, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "picker closed"));
        shadowOf(Looper.getMainLooper()).idle();
        // the photo page's Add goes on to the size page, whose Add to order puts it in the cart
        tapShownPurchaseButton(page);
        tapShownPurchaseButton(page);

        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getUri(), items.get(0).getUri().endsWith(picture.getPath()));
        assertTrue(items.get(0).getFrameUpsellQuantity("deal_blanket") > 0);
    }

    private static void tapShownPurchaseButton(MDUpsellTemplateActivity page) {
        assertTrue(DealsTestKit.waitFor(() -> shownButton(page.getWindow().getDecorView()) != null));
        shownButton(page.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown design area (the photo page's layout_content) holds the blanket's photo slot. */
    private static boolean designSlot(View view) {
        if (view.getId() == com.zalrolix.wrenda.R.id.layout_content && view.isShown()) {
            return photoView(view, PCUView.class) != null;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (designSlot(((android.view.ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The shown, enabled Add button of the page's current step, or null. */
    private static View shownButton(View view) {
        if (view.getId() == com.zalrolix.wrenda.R.id.button_purchase) {
            return view.isShown() && view.isEnabled() ? view : null;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
