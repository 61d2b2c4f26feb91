/*
 * Checks the metal print deal's Change Layout screen in three ways. The first test picks a photo
 * and opens the screen from the page's button. It then swipes to the next layout and taps it,
 * hands the screen's result back to the page and orders the design. It checks that the page, the
 * design and the ordered item all hold the new layout. The second test opens the screen without a
 * photo and expects the prompt for one. The third recreates the screen and expects a single
 * content view. The screen is built from the intent the page asked Robolectric to start, since
 * Robolectric only records the start.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A UTD-template product's Change Layout: the layout picked on the change-layout screen is the ordered design's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DynamicChangeLayoutTest extends DealProductsKit {

    @Test
    public void theLayoutPickedOnTheChangeLayoutScreenIsTheOrderedDesigns() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Metal Photo Print", MDUpsellTemplateActivity.class);
        DynamicDealTest.layOut(page);
        File picture = pickPhoto(page, PCUView.class);
        DynamicDealTest.layOut(page);
        // The design's starting layout, read after the photo is in and the page laid out.
        assertEquals("caption_below", design().getLayoutId());
        // The photo's position in the window is kept to compare with its place once the layout
        // changes.
        int photoTop = photoTop(page);

        DealsTestKit.tap(DealsTestKit.shownText(page, "Change Layout"));
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoChangeLayoutActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the page's own intent, so the result it sets can be matched to
        // the page's request at the receiveResult call.
        SelectPhotoChangeLayoutActivity screen = Robolectric.buildActivity(SelectPhotoChangeLayoutActivity.class, intent).setup().get();
        DynamicDealTest.layOut(screen);
        assertNotNull(DealsTestKit.shownText(screen, "Choose a layout"));
        // a finger swipes the next layout to the middle and taps it
        RecyclerView layouts = screen.findViewById(com.zalrolix.wrenda.R.id.rv_pager);
        swipeLeft(layouts);
        // The pager's child under its centre after the swipe settled: position 1 means one swipe
        // moved exactly one layout, and the next line checks it snapped to the centre.
        View shown = layouts.findChildViewUnder(layouts.getWidth() / 2f, layouts.getHeight() / 2f);
        assertEquals(1, layouts.getChildAdapterPosition(shown));
        assertEquals(layouts.getWidth() / 2, (shown.getLeft() + shown.getRight()) / 2);
        DealsTestKit.tap(shown);
        // Tapping a layout finishes the screen, and its result code and intent are then passed to
        // the page as the reply to the same intent.
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        DynamicDealTest.layOut(page);
        assertEquals("caption_above", design().getLayoutId());
        // the print shows the picked layout: its photo lies lower, under the caption's place
        assertTrue(photoTop(page) > photoTop);

        DynamicDealTest.tapShownPurchaseButton(page);
        // inCart checks a single dynamic item that holds the picked picture, counted once under
        // the deal's sku.
        inCart(MD_UPSELL_TYPE.DYNAMIC, "deal_metal", picture);
        DynamicItem ordered = DynamicItemManager.getInstance().getAddedOrderItems().values().iterator().next();
        assertEquals("caption_above", ordered.getLayoutId());
    }

    @Test
    public void withNoPhotoTheChangeLayoutScreenAsksForOne() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Metal Photo Print", MDUpsellTemplateActivity.class);
        DynamicDealTest.layOut(page);
        DealsTestKit.tap(DealsTestKit.shownText(page, "Change Layout"));
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectPhotoChangeLayoutActivity screen = Robolectric.buildActivity(SelectPhotoChangeLayoutActivity.class, intent).setup().get();
        DynamicDealTest.layOut(screen);
        // With no photo on the page the screen shows the prompt; a width above zero means it was
        // laid out, not merely present.
        assertTrue(DealsTestKit.shownText(screen, "Add a photo below to see the layouts you can choose.").getWidth() > 0);
    }

    @Test
    public void turningThePhoneKeepsOneChangeLayoutScreen() throws Exception {
        MDUpsellTemplateActivity page = openDeal(openDeals(), "Metal Photo Print", MDUpsellTemplateActivity.class);
        DynamicDealTest.layOut(page);
        pickPhoto(page, PCUView.class);
        DynamicDealTest.layOut(page);
        DealsTestKit.tap(DealsTestKit.shownText(page, "Change Layout"));
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        ActivityController<SelectPhotoChangeLayoutActivity> controller = Robolectric.buildActivity(SelectPhotoChangeLayoutActivity.class, intent).setup();
        // recreate runs the screen through destroy and re-creation, as a turned phone does; the
        // instance to check is the one got afterwards.
        controller.recreate();
        SelectPhotoChangeLayoutActivity screen = controller.get();
        DynamicDealTest.layOut(screen);
        // Exactly one child in the content frame: the recreated screen holds one layout screen,
        // not one from each creation.
        assertEquals(1, ((ViewGroup) screen.findViewById(com.zalrolix.mydeaslib.R.id.fl_content)).getChildCount());
    }

    /** A finger's swipe from right to left across the view, sent through its window; the pager settles. */
    private static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The swipe runs from 80% to 20% of the view's width at its vertical middle, in window
        // coordinates; for a view at x 0 and 1000 wide, from is 800 and to is 200.
        float from = at[0] + view.getWidth() * 0.8f;
        float to = at[0] + view.getWidth() * 0.2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 16 ms of looper clock apart, each a tenth further; move 5 of the example lies
        // at 800 + (200 − 800) × 5 / 10 = 500.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        // One second of looper time lets the pager's fling and snap finish before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Where the product's photo lies in the page's window. */
    private static int photoTop(MDUpsellTemplateActivity page) {
        int[] at = new int[2];
        // Uses the kit's search for the tap-taking photo inside the print's view, so the photo
        // must be shown when this is called.
        photoView(page.getWindow().getDecorView(), PCUView.class).getLocationInWindow(at);
        return at[1];
    }

    /** The design of the product's one template. */
    private static DynamicItem design() {
        // The design kept under the metal print's template id.
        return DynamicItemManager.getInstance().getDynamicItemByTemplateId("metal_square");
    }
}
