package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardShoppingCartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The card's envelope: after Finalize the return-address offer, the server's address design
 * ("ra1": a full name and an address line) and the return address typed on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDEditReturningAddressFragmentTest {

    private final HolidayCardScreens screens = new HolidayCardScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        MDHolidayCardPriceTable.setHCRAEnableSwitch(false);
        screens.stop();
    }

    /** The card of "snow1" finalized, the return-address offer taken and the server's design chosen. */
    private MDHolidayCardActivity envelope() throws Exception {
        MDHolidayCardActivity page = designs();
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDEditReturningAddressFragment
                        && HolidayCardScreens.shown(page, R.id.returning_address_fullname) != null));
        return page;
    }

    /** The card of "snow1" finalized and the return-address offer taken: the server's address designs shown. */
    private MDHolidayCardActivity designs() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();
        // The server offers return addresses (its preferences' switch and offer picture), fetched as the start screen does.
        TestServerSetting.awaitStartUp();
        MyDealsSDKManager.getInstance().getPreference();
        assertTrue(TestServerSetting.waitFor(() -> MDHolidayCardPriceTable.isHCRAEnableSwitch()
                && MDHolidayCardPriceTable.getRaOverlayUrl().startsWith(screens.server.url() + "/design_images/")));

        // Ten cards; Continue, keeping the design's greeting; the offer shows and its "add" area is taken.
        HolidayCardScreens.chooseQuantity(page, "10 cards");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_purchase));
        shadowOf(Looper.getMainLooper()).idle();
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof MDCtaGifButtonOverlayDialog);
        ViewGroup areas = offer.findViewById(R.id.rlContentLayout);
        assertTrue(TestServerSetting.waitFor(() -> areas.getChildCount() == 4 && areas.getChildAt(2).getWidth() > 0));
        DealsTestKit.tap(areas.getChildAt(2));

        // The server's address designs, the shown one with its picture.
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDChooseAddressDesignFragment
                        && HolidayCardScreens.shown(page, R.id.button_make_envelope) != null));
        Gallery gallery = (Gallery) HolidayCardScreens.shown(page, R.id.pager);
        assertTrue(TestServerSetting.waitFor(() -> hasPicture(gallery.getSelectedView())));
        return page;
    }

    /** Whether the design's envelope shows a picture: its image drawn with a bitmap, at a size. */
    private static boolean hasPicture(View design) {
        if (design == null || !design.isShown()) {
            return false;
        }
        ImageView picture = design.findViewById(R.id.background_image_view);
        return picture != null && picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0
                && picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null;
    }

    /** The field tapped through the window, and this text typed into the field that took the focus. */
    private static void type(MDHolidayCardActivity page, int field, String text) {
        EditText tapped = (EditText) HolidayCardScreens.shown(page, field);
        DealsTestKit.tap(tapped);
        View focused = page.getWindow().getDecorView().findFocus();
        assertSame(tapped, focused);
        ((EditText) focused).setText(text);
    }

    @Test
    public void theTypedReturnAddressIsPricedWithTheCard() throws Exception {
        MDHolidayCardActivity page = envelope();
        type(page, R.id.returning_address_fullname, "The Lee Family");
        type(page, R.id.returning_address_address1, "1 Main St");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        shadowOf(Looper.getMainLooper()).idle();
        // the server's stamp offer follows: not taken
        DealsTestKit.tap(stampOffer().getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();

        // The cart keeps the envelope as the item it posts with the card, and the card's upload follows.
        JSONObject envelope = MDHolidayCardCart.getInstance().getReturningAddressJSON();
        assertEquals("ra1", envelope.getString("ra_design_id"));
        JSONArray texts = envelope.getJSONArray("texts");
        assertEquals("full_name", texts.getJSONObject(0).getString("type"));
        assertEquals("The Lee Family", texts.getJSONObject(0).getString("txt"));
        assertEquals("1 Main St", texts.getJSONObject(1).getString("txt"));
        DealsTestKit.next(page, MDHolidayCardUploadActivity.class);

        // Uploaded, the app's checkout: the address typed in, the cart priced by the card host with the envelope.
        PBHolidayCardShoppingCartActivity cart = DealsTestKit.addressAndCart(screens.home, PBHolidayCardShoppingCartActivity.class,
                "$25.88", "$14.90");
        JSONArray sent = new JSONArray(screens.last("checkout.preview").get("items"));
        assertEquals("snow1", sent.getJSONObject(0).getString("design_id"));
        assertEquals("ra1", sent.getJSONObject(1).getString("ra_design_id"));
        assertEquals("The Lee Family", sent.getJSONObject(1).getJSONArray("texts").getJSONObject(0).getString("txt"));
        // (the total: ten cards at 1.49, the return address at 5.99 and standard shipping)
        assertTrue(DealsTestKit.shownTexts(cart.getWindow().getDecorView()).contains("Return Address"));
    }

    @Test
    public void aFirstAndALastNameAreSavedInTheirOwnFields() throws Exception {
        // My Deals opened with the account's address (Ann Lee); the second design ("ra2") has a first and a last name.
        MDUpsellManager.getInstance().setDefaultShippingAddress(CheckoutTestKit.address());
        MDHolidayCardActivity page = designs();
        // the finger flicks the gallery on to the second design, which shows its picture, and taps it
        Gallery gallery = (Gallery) HolidayCardScreens.shown(page, R.id.pager);
        HolidayCardScreens.swipeLeft(page, gallery);
        assertEquals(1, gallery.getSelectedItemId());
        assertTrue(TestServerSetting.waitFor(() -> hasPicture(gallery.getSelectedView())));
        DealsTestKit.tap(gallery.getSelectedView());
        assertTrue(TestServerSetting.waitFor(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MDEditReturningAddressFragment
                        && HolidayCardScreens.shown(page, R.id.returning_address_lastname) != null));
        EditText first = (EditText) HolidayCardScreens.shown(page, R.id.returning_address_firstname);
        EditText last = (EditText) HolidayCardScreens.shown(page, R.id.returning_address_lastname);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Lee", last.getText().toString());

        // the envelope preview draws the typed last name (the server renders each line's text)
        type(page, R.id.returning_address_lastname, "Park");
        assertTrue(TestServerSetting.waitFor(() -> rendered("Park")));
        type(page, R.id.returning_address_firstname, "Bo");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ra2", MDHolidayCardCart.getInstance().getReturningAddressJSON().getString("ra_design_id"));
        MDTemplateAddressInfo saved = MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress();
        assertEquals("Bo", saved.getFirstName());
        assertEquals("Park", saved.getLastName());
    }

    /** Whether the stand-in was asked to render this text for the preview. */
    private boolean rendered(String text) {
        synchronized (screens.server.requests) {
            for (StubServer.Req r : screens.server.requests) {
                if ("image.make_text".equals(r.method) && text.equals(r.get("text"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNameOverItsLengthIsHeldForTheUsersWord() throws Exception {
        MDHolidayCardActivity page = envelope();
        // the design's name line holds 24 characters
        type(page, R.id.returning_address_fullname, "The Very Long Lee Family Name");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog tooLong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tooLong.isShowing());
        assertNull(MDHolidayCardCart.getInstance().getReturningAddressJSON());
        assertNull(shadowOf(page).peekNextStartedActivity());

        // OK takes it as typed.
        DealsTestKit.tap(tooLong.getButton(AlertDialog.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        DealsTestKit.tap(stampOffer().getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The Very Long Lee Family Name",
                MDHolidayCardCart.getInstance().getReturningAddressJSON().getJSONArray("texts").getJSONObject(0).getString("txt"));
        assertEquals(MDHolidayCardUploadActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersStampIsOfferedAfterTheEnvelope() throws Exception {
        MDHolidayCardActivity page = envelope();
        type(page, R.id.returning_address_fullname, "The Lee Family");
        type(page, R.id.returning_address_address1, "1 Main St");
        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.button_make_envelope));
        shadowOf(Looper.getMainLooper()).idle();

        DealsTestKit.tap(stampOffer().getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MDSelfInkStampActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's stamp offer (its switch and picture) shown after the envelope: the areas of its dialog. */
    private static ViewGroup stampOffer() {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof MDCtaGifButtonOverlayDialog && offer.isShowing());
        ViewGroup areas = offer.findViewById(R.id.rlContentLayout);
        assertTrue(TestServerSetting.waitFor(() -> areas.getChildCount() == 4
                && areas.getChildAt(2).getWidth() > 0 && areas.getChildAt(3).getWidth() > 0));
        return areas;
    }
}
