/*
 * Orders the Photo Bundle deal through its page, and reloads a designed bundle with fresh slot
 * params. The first case goes from the list row to the started activity, then through the
 * tutorial, the photo pick and Add, and finally reads the cart item's per-size quantities. The
 * second case replaces each photo slot's ViewParams with a copy and checks that the photo views
 * took the new objects. Both cases depend on the static tutorial flag being reset after each one,
 * and tapTutorialAway is shared with PhotoBundleBackgroundTest.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.wrenda.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoBundleDealTest extends DealProductsKit {

    /** The tutorial shows once an app run, so the next case finds it as a fresh launch does. */
    @After
    public void showTheTutorialAgain() {
        // Without this reset the static flag stays set into the next case, no tutorial image
        // appears, and tapTutorialAway's wait fails.
        PhotoBundleViewManager.setHasShowGif(false);
    }

    @Test
    public void thePhotoBundleIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        MyDealsListActivity deals = openDeals();
        // the bundle's row tapped where it lies partly below the window, under the PopSocket's row
        tapDealPartlyShown(deals, "Photo Bundle");
        // Only peeks at the started activity, so the wait leaves it in place for DealsTestKit.next
        // to pick up.
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
        MDUpsellActivity page = DealsTestKit.next(deals, MDUpsellActivity.class);
        DealsTestKit.leave(deals);
        assertEquals(MD_UPSELL_TYPE.PHOTOBUNDLE, MDUpsellManager.getInstance().getUpSellType());
        // The price is read from the deals list's window, which still holds the tapped row.
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$19.99"));
        tapTutorialAway(page);
        File picture = pickPhoto(page, PCUView.class);
        addToOrder(page);
        MDCart.MDCartItem item = inCart(MD_UPSELL_TYPE.PHOTOBUNDLE, "deal_bundle", picture);
        // one print of each size the bundle lists, which the cart prices as those prints
        assertEquals(1, item.getQuantity("8x10"));
        assertEquals(1, item.getQuantity("4x6"));
    }

    @Test
    public void aBundleRefreshedWithNewSlotParamsReloadsItsPhotosWithThem() throws Exception {
        MyDealsListActivity deals = openDeals();
        tapDealPartlyShown(deals, "Photo Bundle");
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
        MDUpsellActivity page = DealsTestKit.next(deals, MDUpsellActivity.class);
        DealsTestKit.leave(deals);
        tapTutorialAway(page);
        assertTrue(DealsTestKit.waitFor(() -> photoView(page.getWindow().getDecorView(), PCUView.class) != null));
        View photo = photoView(page.getWindow().getDecorView(), PCUView.class);
        pickPhotoThrough(page, photo);
        Object bundleView = photo.getParent();
        // Walks up the parents until it reaches the PCUView that holds the photo slot.
        while (!(bundleView instanceof PCUView)) {
            bundleView = ((View) bundleView).getParent();
        }
        PCUView bundle = (PCUView) bundleView;

        // the same layout again, each photo slot's params a new copy
        HashMap<String, PCUView.ViewParams> params = new HashMap<>();
        // The non-photo layers keep their existing params objects; only the photo slots get new
        // copies, so the later assertSame can tell whether refresh applied them.
        for (String key : new String[] {"overlay", "overlay_layout", "mask_layer"}) {
            params.put(key, bundle.getViewParams(key));
        }
        for (String slot : bundle.getPhotoSlotIds()) {
            PCUView.ViewParams old = bundle.getViewParams(slot);
            // A field-by-field copy gives equal contents in a distinct object, which is exactly
            // what assertSame tells apart.
            params.put(slot, new PCUView.ViewParams(old.url, old.cartItemId, old.size, old.editInfo,
                    old.width, old.height, old.leftMargin, old.topMargin, old.tag));
        }
        // The same slot ids are passed back and the last list is empty, so only the params change.
        bundle.refresh(params, bundle.getPhotoSlotIds(), new ArrayList<>());

        for (String slot : bundle.getPhotoSlotIds()) {
            // A photo view that kept its old params would hold an equal but different object and
            // fail here.
            assertSame(params.get(slot), bundle.getPhotoViewMap().get(slot).getViewParams());
        }
    }

    /** The design's tutorial picture lies over the photos the first time until a tap hides it. */
    static void tapTutorialAway(Activity page) {
        ViewGroup content = page.findViewById(R.id.layout_content);
        assertTrue(DealsTestKit.waitFor(() -> tutorial(content) != null));
        View tutorial = tutorial(content);
        DealsTestKit.tap(tutorial);
        // Confirms the tap really hid the image.
        assertFalse(tutorial.isShown());
    }

    private static View tutorial(ViewGroup content) {
        // The tutorial is taken to be the content layout's last child, laid over the others; with
        // one child or none there is no overlay to find.
        View last = content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
        // A hidden or zero-width ImageView counts as absent, so waitFor keeps polling until it has
        // laid out.
        return last instanceof ImageView && last.isShown() && last.getWidth() > 0 ? last : null;
    }
}
