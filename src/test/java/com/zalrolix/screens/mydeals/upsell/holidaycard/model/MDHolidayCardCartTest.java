/*
 * Exercises the cart singleton: a card's text, die cut, quantity and returning address serialized
 * by toPostParams into checkout fields, whether a card's photo counts as uploaded, and a photo
 * picked twice. Every test works on the one shared instance, so dropCart resets its GUID and
 * clears it after each.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrolix.common.DealsTestApp;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class MDHolidayCardCartTest {

    @After
    public void dropCart() {
        MDHolidayCardCart.getInstance().resetCartGUID();
        MDHolidayCardCart.getInstance().clear();
    }

    @Test
    public void aDesignedCardIsPostedWithItsReturningAddress() throws Exception {
        MDHolidayCardCart cart = MDHolidayCardCart.getInstance();
        // The GUID and cookie come back as cart_id and cart_cookie.
        cart.setCartGUID("cart-7", "cookie-7");
        HashMap<String, String> address = new HashMap<>();
        address.put("first_name", "Ann");
        address.put("last_name", "Lee");
        address.put("addr1", "1 Main St");
        address.put("city", "Springfield");
        address.put("state", "IL");
        address.put("zip", "62701");
        cart.putShippingAddress(address);

        // Text, size 12 and an opaque black colour for "hc-1"; the item exists after these
        // updates, as setQuantity below relies on.
        cart.updateText("hc-1", "Happy\nHolidays\n", 12, 0xff000000);
        cart.updateDieCutId("hc-1", "5");
        cart.getItemByTemplateID("hc-1").setQuantity(25);
        cart.setSelectedCardItem("hc-1");
        cart.putReturningAddressJSON(new JSONObject("{\"ra_design_id\":\"ra-2\"}"));

        // Every value is a string, so the address and items come out as JSON text to parse.
        HashMap<String, String> params = cart.toPostParams();
        assertEquals("cart-7", params.get("cart_id"));
        assertEquals("cookie-7", params.get("cart_cookie"));
        assertEquals("0", params.get("noGiftCert"));
        assertEquals("Springfield", new JSONObject(params.get("shippingAddress")).getString("city"));

        JSONArray items = new JSONArray(params.get("items"));
        // The card item followed by one item for the returning address.
        assertEquals(2, items.length());
        JSONObject card = items.getJSONObject(0);
        assertEquals("hc-1", card.getString("design_id"));
        assertEquals("5", card.getString("die_cut_id"));
        assertEquals(25, card.getInt("count"));
        // The expected value holds a backslash then n, not a newline: each line break becomes
        // those two characters and the trailing one is dropped, so "Happy\nHolidays\n" becomes
        // Happy\nHolidays.
        assertEquals("Happy\\nHolidays", card.getJSONObject("text_edit_info").getString("txt"));
        assertEquals("ra-2", items.getJSONObject(1).getString("ra_design_id"));
    }

    @Test
    public void aCardIsUploadedOnceItsPhotoIs() {
        MDHolidayCardCart cart = MDHolidayCardCart.getInstance();
        assertFalse(cart.isUploadDone_CurrentTemplate("hc-2"));

        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.width = 1200;
        photo.height = 800;
        MDHolidayCardCart.CardItem item = cart.updatePhoto("hc-2", "/photos/tree.jpg", null, "/photos/tree.jpg", photo);
        // Setting a local photo does not by itself count as uploaded.
        assertFalse(cart.isUploadDone_CurrentTemplate("hc-2"));

        // The test marks the photo item done with both the flag and a completion time.
        item.getPhotoItem().uploadCompleted = true;
        item.getPhotoItem().uploadedCompleteTime = "20261215093000";
        assertTrue(cart.isUploadDone_CurrentTemplate("hc-2"));
    }

    @Test
    public void theSameCloudPhotoPickedAgainStaysOnePhoto() {
        MDHolidayCardCart cart = MDHolidayCardCart.getInstance();
        Photo photo = new Photo();
        photo.id = "cloud-41";
        photo.width = 1200;
        photo.height = 800;
        cart.updatePhotoFromJallaTor("hc-3", "https://photos.example/41.jpg", null, "https://photos.example/41_s.jpg", photo);
        cart.updatePhotoFromJallaTor("hc-3", "https://photos.example/41.jpg", null, "https://photos.example/41_s.jpg", photo);
        // Picking photo "cloud-41" twice for the same card still leaves one photo item.
        assertEquals(1, cart.getPhotoItems().size());
    }
}
