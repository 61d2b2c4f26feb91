package com.zalrolix.screens.mydeals.upsell.product.blanket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;
import java.io.FileOutputStream;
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
        MDUpsellTemplateActivity page = openDealByTap(deals, "Photo Blanket", MDUpsellTemplateActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$39.99"));
        View screen = page.getWindow().getDecorView();
        // the gallery's Personalize, once the screen shows it, opens the photo page of the template
        assertTrue(CalendarScreens.drawUntil(page, () -> shownButton(screen) != null));
        DealsTestKit.tap(shownButton(screen));
        assertEquals("blanket_photo", page.getTemplateId());
        // the photo page's design area, drawn frame by frame, shows the blanket's photo slot
        assertTrue(CalendarScreens.drawUntil(page, () -> photoView(screen, PCUView.class) != null));
        File picture = pickThroughSlot(page);
        assertTrue(CalendarScreens.drawUntil(page, () -> slotPhoto(screen) != null));
        // the photo page's Add goes on to the size page, whose Add to order puts it in the cart
        tapShownPurchaseButton(page);
        tapShownPurchaseButton(page);

        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getUri(), items.get(0).getUri().endsWith(picture.getPath()));
        assertTrue(items.get(0).getFrameUpsellQuantity("deal_blanket") > 0);
    }

    /**
     * The deal's row in the list, scrolled into full view and tapped through the window (the kit's
     * tapDeal clicks it without a touch); the page it opens, the list left as Android leaves it.
     */
    private static <T extends android.app.Activity> T openDealByTap(MyDealsListActivity deals, String title, Class<T> pageClass) {
        androidx.recyclerview.widget.RecyclerView list = deals.findViewById(com.zalrolix.wrenda.R.id.recycleview);
        View[] row = new View[1];
        assertTrue(title, DealsTestKit.waitFor(() -> {
            row[0] = DealsTestKit.shownText(deals, title);
            while (row[0] != null && row[0].getParent() != list) {
                row[0] = (View) row[0].getParent();
            }
            if (row[0] != null && row[0].getTop() >= 0 && row[0].getBottom() <= list.getHeight()) {
                return true;
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }));
        DealsTestKit.tap(row[0]);
        T page = DealsTestKit.next(deals, pageClass);
        DealsTestKit.leave(deals);
        return page;
    }

    /**
     * Taps the design's photo slot through the window; the picker it opens covers the page, hands
     * back a photo the test made and closes, and the page comes back to the front.
     */
    private static File pickThroughSlot(MDUpsellTemplateActivity page) throws Exception {
        DealsTestKit.tap(photoView(page.getWindow().getDecorView(), PCUView.class));
        assertTrue(DealsTestKit.waitFor(() -> SelectPhotoPicker.getSelectPhotoPickerListener() != null));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        File file = picture(page);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.id = file.getPath();
        photo.path = file.getPath();
        photo.width = 1200;
        photo.height = 900;
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected("local", photo, null, null);
        SelectPhotoPicker.getSelectPhotoPickerListener().pickerDismissed(page);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, page, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "picker closed"));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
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
