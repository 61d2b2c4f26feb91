/*
 * Walks the stamp deal from the app's launch activity. It signs in with the kit's stub server,
 * opens My Deals and the stamp page, and waits for the design gallery. Selection is moved with the
 * arrows and a swipe, then the second design is personalized and taken to its cart. The cart's
 * edit pencil closes the cart, and the shared stamp cart singleton is read to confirm that the
 * chosen template id and typed name were kept. Every wait polls or draws frames because server
 * answers and gallery movement arrive asynchronously.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize.PBSelfInkStampShoppingCartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The stamp as the start screen's drawer offers it in My Deals: a design chosen, personalized and taken to checkout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDSelfInkStampDealTest extends DealProductsKit {

    /**
     * Runs before each test, so the stamp's card requests go to the kit's stub server.
     */
    @Before
    public void cardHost() {
        CardServerSetting.useServer(server.url());
    }

    @Test
    public void theSecondDesignIsChosenWithTheArrowsAndASwipeAndOrdered() throws Exception {
        // The launch intent is taken from the package manager, so the app's own launcher activity
        // is the one started.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Sign-in and the deal list both depend on the start-up server setting being ready.
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(server);
        MyDealsListActivity deals = DealsTestKit.openMyDeals(home);
        MDSelfInkStampActivity page = openDeal(deals, "Self-Inking Stamp", MDSelfInkStampActivity.class);
        // The deals list shows the stamp's price; the same $24.99 is checked again in the cart.
        assertTrue(DealsTestKit.shownTexts(deals.getWindow().getDecorView()).contains("$24.99"));

        // The server's designs show (once it has answered the cart, designs and prices), the first in the middle;
        // the arrows, preview and button beside the gallery.
        assertTrue(DealsTestKit.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDSelfInkChooseTemplateFragment && HolidayCardScreens.shown(page, R.id.pager) != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView() != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView().getWidth() > 0));
        // The wait above guaranteed this pager exists and its selected view has a laid-out width,
        // so the layout checks below measure real positions.
        Gallery designs = (Gallery) HolidayCardScreens.shown(page, R.id.pager);
        HolidayCardScreens.assertBeside(page, designs, R.id.leftButton, R.id.rightButton, R.id.button_purchase,
                R.id.ConstraintLayout_selfink_preview);
        // The gallery's items are design ids as strings; the server's first design, 101, starts
        // selected.
        assertEquals("101", designs.getSelectedItem());

        // The arrows move to the neighbouring design and back; a swipe to the left shows the next one.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.rightButton));
        // Selection moves only as frames are drawn, so each arrow tap is followed by drawing until
        // the id changes, not by a plain assertion.
        assertTrue(CalendarScreens.drawUntil(page, () -> "102".equals(designs.getSelectedItem())));
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.leftButton));
        assertTrue(CalendarScreens.drawUntil(page, () -> "101".equals(designs.getSelectedItem())));
        // The swipe is asserted directly after it returns, with no drawing loop.
        HolidayCardScreens.swipeLeft(page, designs);
        assertEquals("102", designs.getSelectedItem());
        // the stamp's preview shows the chosen design's picture
        assertTrue(CalendarScreens.drawUntil(page, () -> HolidayCardScreens.shown(page, R.id.ImageView_stamp) != null
                && ((ImageView) HolidayCardScreens.shown(page, R.id.ImageView_stamp)).getDrawable() != null));
        // Checked only after the preview's drawable has loaded, so its bounds are final.
        HolidayCardScreens.assertBeside(page, designs, R.id.ImageView_stamp);

        // Personalized, the chosen design goes to checkout: its cart.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        // After the first purchase tap the text fields are created asynchronously, so the first
        // shown EditText is polled for.
        assertTrue(DealsTestKit.waitFor(() -> editText(page.getWindow().getDecorView()) != null));
        DealsTestKit.type(editText(page.getWindow().getDecorView()), "The Lees");
        // The second tap, with a name typed, leaves for checkout's address screen.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        // the address typed in, the cart priced for it; the pencil beside the address takes a new customer back to change it
        PBSelfInkStampShoppingCartActivity cart = DealsTestKit.addressToCart(home, PBSelfInkStampShoppingCartActivity.class, "$29.98", "$24.99");
        // The pencil finishes the cart, but the item stays in the MDSelfInkStampCart singleton
        // read below.
        DealsTestKit.tap(cart.findViewById(R.id.image_edit));
        assertTrue(cart.isFinishing());
        MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance().getSelectedCardItem();
        assertEquals("102", item.getTemplateId());
        // The first field caption holds the typed name, and its template is the swiped-to 102, not
        // the first design.
        assertEquals("The Lees", item.getFieldsCaptionItems().get(0).getContent());
    }

    /**
     * Depth-first search for the first shown EditText in view order; returns null when none is
     * shown, which the polling above relies on.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        // The instanceof check in the loop condition stops the walk at leaf views without a
        // separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
