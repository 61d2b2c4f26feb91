/*
 * Robolectric tests for the dynamic deal product: one walks from the My Deals list through design,
 * cart and the add-another offer, one binds a colour tile twice, and one checks the exit page's
 * cart upload when the server answers with an error. The static helpers act in place of a device
 * frame and a user's taps. layOut runs pending fragment transactions, measures and lays out the
 * window and drains the main looper, so it has to run before looking for views a page posted after
 * opening. tapShownPurchaseButton and shownButton find the enabled purchase button by a
 * depth-first walk of the view tree, and DynamicTextEditTest reuses layOut and
 * tapShownPurchaseButton.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.CircleColorItemUnit;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Robolectric really draw the views, and the colour checks in offerArea
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicDealTest extends DealProductsKit {

    @Test
    public void theDynamicProductIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        // openDeals and openDeal come from DealProductsKit, as do pickPhoto, inCart, addToOrder
        // and the server field used below.
        MyDealsListActivity deals = openDeals();
        // the list fetches the product's templates from the server before it opens the design page
        MDUpsellTemplateActivity page = openDeal(deals, "Acrylic Photo Print", MDUpsellTemplateActivity.class);
        // The price is looked for on the list's window, where the deal is offered, not on the
        // design page.
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$29.99"));
        // The recorded method names are also the failure message, so a missing get_templates call
        // shows what was called instead.
        assertTrue(DealsTestKit.methods(server).toString(), DealsTestKit.methods(server).contains("books.get_templates"));
        // Runs what the page posted after opening, so the PCUView and the purchase button exist
        // before the photo is picked.
        layOut(page);
        // The picked file is kept so the cart item's picture can be checked against it.
        File picture = pickPhoto(page, PCUView.class);
        tapShownPurchaseButton(page);

        // The cart item is checked against the DYNAMIC type, the deal_acrylic key and the photo
        // picked above.
        inCart(MD_UPSELL_TYPE.DYNAMIC, "deal_acrylic", picture);

        // the offer of another print, the stand-in's picture under its two areas: its add area opens
        // the design of a second print, whose offer is declined
        DealsTestKit.tap(offerArea(2));
        // The second design page is the activity the first page starts once the add area is
        // tapped.
        MDUpsellTemplateActivity second = DealsTestKit.next(page, MDUpsellTemplateActivity.class);
        layOut(second);
        pickPhoto(second, PCUView.class);
        addToOrder(second);
        // Two items: the first print and the second one added from the offer.
        assertEquals(2, DynamicItemManager.getInstance().getAddedOrderItems().size());
        // Area 3 is the decline area, and declining leads to the uploading progress page rather
        // than another design page.
        DealsTestKit.tap(offerArea(3));
        DealsTestKit.next(second, MDUploadingProgressActivity.class);
    }

    @Test
    public void aColourTileBoundAgainShowsItsDotInTheNewColour() throws Exception {
        // The tile is built on the application context, so no activity is needed.
        CircleColorItemUnit tile = new CircleColorItemUnit(RuntimeEnvironment.getApplication());
        ItemInfo red = new ItemInfo();
        red.uiElementAddition = new JSONObject().put("color", "#FF0000");
        // The second argument of bindData is null in both calls.
        tile.bindData(red, null);
        ItemInfo blue = new ItemInfo();
        blue.uiElementAddition = new JSONObject().put("color", "#0000FF");
        tile.bindData(blue, null);

        // Binding again must replace the first dot, not add a second: exactly one child, that
        // child is the button, and its colour is the second binding's #0000FF, which equals
        // Color.BLUE.
        assertEquals(1, tile.getChildCount());
        assertSame(tile.getButton(), tile.getChildAt(0));
        assertEquals(Color.BLUE, tile.getButton().getColor());
    }

    @Test
    public void aCartTheServerRefusesIsNotTakenAsUploaded() throws Exception {
        CheckoutTestKit.signIn(server);
        // The stand-in knows no package_data method and answers it with an error.
        DynamicPCUManager.getInstance().setConfigPCUKey("gift_refused");
        DynamicPCUManager.getInstance().parseJSON(new JSONObject().put("gift_refused",
                new JSONObject().put("fg_upload_package_url", server.url() + "/api/package_data")));
        // An anonymous subclass gives the test access to cacheCartJson and the cartUploaded flag.
        var exitPage = new DynamicGiftBlanketPOFragment() {
            boolean sendsCart() {
                // cartUploaded is read straight after cacheCartJson returns, so the test expects
                // the upload attempt to have finished by then.
                cacheCartJson();
                return cartUploaded;
            }
        };

        assertFalse(exitPage.sendsCart());
    }

    /** The add (2) or "No, thanks" (3) area of the add-another offer, laid again once its picture came in. */
    private static View offerArea(int child) {
        // The latest dialog is the add-another offer, and its content layout holds the picture and
        // the tappable areas.
        ViewGroup offer = ShadowDialog.getLatestDialog().findViewById(com.zalrolix.wrenda.R.id.rlContentLayout);
        ImageView offerPicture = offer.findViewById(com.zalrolix.wrenda.R.id.ivDialogBg);
        // The areas are only taken once the layout has four children and the picture has a
        // drawable; wrapping waitFor in assertTrue turns a timeout into a failure.
        assertTrue(DealsTestKit.waitFor(() -> offer.getChildCount() == 4 && offerPicture.getDrawable() != null));
        // Each area is checked with its own pair of values: child 2 with 0xF4511E and 0xFFFFFF,
        // child 3 with 0xE0E0E0 and 0x424242.
        DealsTestKit.assertPictureUnder(offer.getChildAt(child), child == 2 ? 0xF4511E : 0xE0E0E0, child == 2 ? 0xFFFFFF : 0x424242);
        return offer.getChildAt(child);
    }

    /** As a device's frame does: the page is measured and laid out, and what it posted runs. */
    static void layOut(androidx.fragment.app.FragmentActivity page) {
        // Fragments added while the page was opening get their views only once the pending
        // transactions have run.
        page.getSupportFragmentManager().executePendingTransactions();
        View screen = page.getWindow().getDecorView();
        // The window is measured EXACTLY at its current size, so the later layout call keeps that
        // same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        // Idling runs the work that layout and the earlier steps posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapShownPurchaseButton(MDUpsellTemplateActivity page) {
        // The button may only appear or become enabled after posted work has run, so the test
        // waits for it instead of looking once.
        assertTrue(DealsTestKit.waitFor(() -> shownButton(page.getWindow().getDecorView()) != null));
        shownButton(page.getWindow().getDecorView()).performClick();
        // Idling after the click runs whatever the click posted before the caller goes on to check
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown, enabled Add to Order button of the design page, or null. */
    private static View shownButton(View view) {
        // A hidden or disabled purchase button returns null only for its own branch, so the
        // parent's loop goes on to later siblings and another such button can still be found.
        if (view.getId() == com.zalrolix.wrenda.R.id.button_purchase) {
            return view.isShown() && view.isEnabled() ? view : null;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
