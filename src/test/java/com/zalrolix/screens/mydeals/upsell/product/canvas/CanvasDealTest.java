package com.zalrolix.screens.mydeals.upsell.product.canvas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.wrenda.R;

import java.io.File;
import java.io.FileOutputStream;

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
        MDUpsellActivity page = openDealByTap(deals, "Canvas Print", MDUpsellActivity.class);
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$24.99"));
        // the canvas' frame, once its picture is in, shows the photo area
        View area = page.findViewById(R.id.tshirt_layout);
        assertTrue(CalendarScreens.drawUntil(page, () -> area.isShown() && area.getWidth() > 0));
        File picture = pickThroughArea(page, area);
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

    /**
     * The deal's row in the list, scrolled into full view and tapped through the window (the kit's
     * tapDeal clicks it without a touch); the page it opens, the list left as Android leaves it.
     */
    private static <T extends android.app.Activity> T openDealByTap(MyDealsListActivity deals, String title, Class<T> pageClass) {
        androidx.recyclerview.widget.RecyclerView list = deals.findViewById(R.id.recycleview);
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
     * Taps the canvas' photo area through the window; the picker it opens covers the page, hands
     * back a photo the test made and closes, and the page comes back to the front.
     */
    private static File pickThroughArea(MDUpsellActivity page, View area) throws Exception {
        DealsTestKit.tap(area);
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
}
