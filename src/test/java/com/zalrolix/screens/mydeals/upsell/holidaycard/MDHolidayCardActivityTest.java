package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.webkit.WebView;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RuntimeEnvironment;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.OverlayDialog;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardActivityTest {

    private final HolidayCardScreens screens = new HolidayCardScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theCardPageOffersTheServersDesignsAtItsPrices() {
        // What My Deals puts in the Intent for the holiday card deal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDHolidayCardActivity page = Robolectric.buildActivity(MDHolidayCardActivity.class, intent).setup().get();

        assertTrue(DealsTestKit.waitFor(() -> MDHolidayCardTemplateManager.isReady() && MDHolidayCardPriceTable.isReady()));
        assertEquals("snow1", MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates().get(0).getTemplateID());
        MDHolidayCardPriceTable.PriceEntry[] prices = MDHolidayCardPriceTable.getPriceList("hc_flat_5x7", "0");
        assertEquals(10, prices[0].qty);
        // ten cards at the server's 1.49 each
        assertEquals(14.9, prices[0].sale_price, 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSecondDesignIsChosenWithTheArrowsAndASwipeAndOrdered() throws Exception {
        // the first visit starts on the welcome picture, whose button opens the cards
        MDHolidayCardActivity page = screens.openCards();

        // The server's designs show, the first in the middle; the arrows and button beside the gallery.
        assertTrue(CalendarScreens.drawUntil(page, () -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDHolidayCardFragment && HolidayCardScreens.shown(page, R.id.pager) != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView() != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView().getWidth() > 0));
        Gallery designs = (Gallery) HolidayCardScreens.shown(page, R.id.pager);
        HolidayCardScreens.assertBeside(page, designs, R.id.leftButton, R.id.rightButton, R.id.button_purchase);
        assertEquals("snow1", designs.getSelectedItem());

        // The arrows move to the neighbouring design and back; a swipe to the left shows the next one.
        HolidayCardScreens.tapArrow(page, designs, R.id.rightButton);
        assertEquals("snow2", designs.getSelectedItem());
        HolidayCardScreens.tapArrow(page, designs, R.id.leftButton);
        assertEquals("snow1", designs.getSelectedItem());
        HolidayCardScreens.swipeLeft(page, designs);
        assertEquals("snow2", designs.getSelectedItem());

        // Personalize opens the chosen design's card, with its own greeting.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        assertTrue(DealsTestKit.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDPersonalizeFragment && HolidayCardScreens.card(page) != null
                && MDHolidayCardCart.getInstance().getItemByTemplateID("snow2") != null
                && "Season's Greetings".equals(MDHolidayCardCart.getInstance().getItemByTemplateID("snow2").getText())));
        assertEquals("snow2", HolidayCardScreens.card(page).getTemplate().getTemplateID());

        // Its photo tapped and a phone photo picked; no quantity is chosen yet.
        HolidayCardScreens.pickPhoto(page, HolidayCardScreens.jpeg(1200, 900));
        assertEquals(0, MDHolidayCardCart.getInstance().getItemByTemplateID("snow2").getQuantity());
        assertEquals("Choose a quantity", ((TextView) HolidayCardScreens.shown(page, R.id.txt_price_hint)).getText().toString());
        // Continue (past the text check) with none asks for one, and the card stays.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        shadowOf(Looper.getMainLooper()).idle();
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please choose a quantity.", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        DealsTestKit.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDPersonalizeFragment);
        // Twenty-five cards chosen in the quantity field's own list, then Continue, keeping the greeting.
        HolidayCardScreens.chooseQuantity(page, "25 cards");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        shadowOf(Looper.getMainLooper()).idle();
        // the text check, whose Proceed keeps the design's greeting
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Proceed", check.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        DealsTestKit.tap(check.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // Finalized: the order holds the second design, 25 cards with the photo, and offers its return address next.
        assertEquals("snow2", MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
        assertEquals(25, MDHolidayCardCart.getInstance().getSelectedCardItem().getQuantity());
        assertTrue(MDHolidayCardCart.getInstance().getPhotoByCartItem("snow2") != null);
        // The return-address offer and then the stamp offer, each declined on its picture's "no" area.
        HolidayCardScreens.decline();
        HolidayCardScreens.decline();

        // The photo goes up under the card's cart (on the upload screen, unless the page's background
        // pass took it first), then the app's checkout: the address typed in, the cart priced by the card host.
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        if (MDHolidayCardUploadActivity.class.getName().equals(shadowOf(page).peekNextStartedActivity().getComponent().getClassName())) {
            DealsTestKit.next(page, MDHolidayCardUploadActivity.class);
        }
        PBHolidayCardShoppingCartActivity cart = DealsTestKit.addressAndCart(screens.home, PBHolidayCardShoppingCartActivity.class,
                "$37.24", "$32.25");
        assertTrue(MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate("snow2"));
        assertEquals(MDHolidayCardCart.getInstance().getGuid(), screens.last("upload.local").get("CartID"));
        assertEquals(new File(page.getFilesDir(), "snow.jpg").length(), screens.last("upload.local").files.get("Filedata").getValue().length);
        JSONObject card = new JSONArray(screens.last("checkout.preview").get("items")).getJSONObject(0);
        assertEquals("snow2", card.getString("design_id"));
        assertEquals(25, card.getInt("count"));
        assertTrue(card.getJSONObject("photo_edit_info").getString("fileName").length() > 0);
        // Back from payment, the pencil beside the address (once priced again) takes a new customer back to change it.
        DealsTestKit.back(DealsTestKit.next(cart, PaymentActivity.class), cart);
        assertTrue(DealsTestKit.waitFor(() -> cart.findViewById(R.id.image_edit).isEnabled()));
        DealsTestKit.tap(cart.findViewById(R.id.image_edit));
        assertTrue(cart.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theBannersOverlayShowsTheDealsPageAndItsCloseButtonClosesIt() throws Exception {
        MDHolidayCardActivity page = screens.openCards();
        assertTrue(CalendarScreens.drawUntil(page, () -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDHolidayCardFragment && HolidayCardScreens.shown(page, R.id.image_navigation) != null
                && HolidayCardScreens.shown(page, R.id.image_navigation).getHeight() > 0));

        // The banner tapped: the overlay (which Back does not close) loads the deal's page (the server's hc_promo page) in its card.
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.image_navigation));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay instanceof OverlayDialog && overlay.isShowing());
        assertEquals(screens.server.url() + "/services/inapp/hc_promo.php",
                shadowOf((WebView) overlay.findViewById(R.id.fragment_webview_web)).getLastLoadedUrl());

        // Its close button, at the card's top right, tapped through the window: the card page again.
        Rect card = new Rect();
        Rect close = new Rect();
        overlay.findViewById(R.id.fragment_webview_layout).getGlobalVisibleRect(card);
        overlay.findViewById(R.id.image_close).getGlobalVisibleRect(close);
        assertTrue(close.contains(card.right, card.top));
        DealsTestKit.tap(overlay.findViewById(R.id.image_close));
        assertFalse(overlay.isShowing());
        assertTrue(!page.isFinishing() && page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDHolidayCardFragment && HolidayCardScreens.shown(page, R.id.image_navigation) != null);
    }
}
