/*
 * Robolectric tests of the deals cart singleton running under DealsTestApp. Each case clears the
 * cart manager, takes a fresh instance, and clears the manager again afterwards along with the
 * static matte flag. The cases cover item and cart quantity totals, adding and deleting items, the
 * finish each size reports, which promo code wins, whether an upload counts for a cart's GUID,
 * GUID refresh, and a round trip through a Parcel.
 */
package com.zalrolix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zalrolix.common.MDCart.MDCartItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The deals cart: its items, their print quantities and finishes, the totals and promo codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class MDCartTest {

    /**
     * Taken from getInstance right after the manager is cleared, so each case starts with an empty
     * cart.
     */
    private MDCart cart;

    @Before
    public void freshCart() {
        // The cart is a singleton, so it is cleared before getInstance to keep items and codes
        // from an earlier case out of this one.
        MDCart.MDCartManager.clear();
        cart = MDCart.getInstance();
    }

    @After
    public void dropCart() {
        // A static flag that one case sets to true; it outlives the test instance, so it is reset
        // here.
        MDCart.addmattefinishToAllPrints = false;
        MDCart.MDCartManager.clear();
    }

    /**
     * Builds an item holding a single size and count, with false passed through to setQuantity as
     * its third argument.
     */
    private static MDCartItem item(String id, String size, int count) {
        MDCartItem item = new MDCartItem();
        item.setItemID(id);
        item.setQuantity(size, count, false);
        return item;
    }

    @Test
    public void anEmptyCartHasNoPrintsAndIsNotUploaded() {
        assertTrue(cart.isEmpty());
        assertEquals(0, cart.getCount());
        assertEquals(0, cart.getPrintsCount());
        assertFalse(cart.HasPrintCount());
        // An empty cart never counts as fully uploaded.
        assertFalse(cart.isUploadAllDone());
        assertNull(cart.getItemByItemID("missing"));
        assertEquals("", cart.getFirstNotNullPromoCode());
    }

    @Test
    public void quantitiesAddUpPerItemAndOverTheCart() {
        MDCartItem first = item("a", "4x6", 2);
        first.setQuantity("5x7", 3, false);
        first.setFrameUpsellQuantity("frame_8x10", 1);
        MDCartItem second = item("b", "4x6", 4);
        assertTrue(cart.addItem(first));
        assertTrue(cart.addItem(second));

        // 2 prints at 4x6 plus 3 at 5x7 give 5; counting the one frame upsell gives 6.
        assertEquals(5, first.getTotalQuantity(false));
        // Upsell frames count only when asked for.
        assertEquals(6, first.getTotalQuantity(true));
        assertEquals(5, first.getAllSizePrintCount());
        // The cart total sums its items: 5 from the first item plus 4 from the second is 9.
        assertEquals(9, cart.getPrintsCount());
        assertTrue(cart.HasPrintCount());

        // A size set to 0 stays listed but no longer counts as chosen.
        first.setQuantity("5x7", 0, false);
        assertFalse(first.hasSize("5x7"));
        assertTrue(first.getSizeList().contains("5x7"));
        // With 5x7 at 0, the first item has 2 and the second 4, so the cart total is 6.
        assertEquals(6, cart.getPrintsCount());
        // A size never set reports 0, and a null frame key also gives 0.
        assertEquals(0, first.getQuantity("8x10"));
        assertEquals(0, first.getFrameUpsellQuantity(null));
    }

    @Test
    public void addingRemovingAndDeletingItems() {
        MDCartItem first = item("a", "4x6", 1);
        MDCartItem second = item("b", "4x6", 1);
        assertTrue(cart.addItem(first));
        // The same item is not added twice.
        assertFalse(cart.addItem(first));
        cart.addItem(second);
        assertSame(second, cart.getItemByItemID("b"));

        // Deleting a size zeroes that size's count, which leaves the cart with only the second
        // item's 1 print.
        assertTrue(cart.deleteItemSize(first, "4x6"));
        assertEquals(0, first.getTotalQuantity(false));
        assertEquals(1, cart.getPrintsCount());

        assertTrue(cart.deleteItem(first));
        assertEquals(1, cart.getCount());
        // An index past the end is refused.
        assertFalse(cart.deleteItem(5));
        // After the first item is removed, index 0 holds the second item.
        assertTrue(cart.deleteItem(0));
        assertTrue(cart.isEmpty());
    }

    @Test
    public void aSizeIsMatteUnlessSetGlossy() {
        MDCartItem item = item("a", "4x6", 1);
        // A size with no finish set, even one with no quantity, reads as matte.
        assertEquals(MDCart.kMATTE, item.getFinish("4x6"));
        assertEquals(MDCart.kMATTE, item.getFinish("5x7"));

        // Any finish other than matte is stored as glossy.
        item.setFinish("4x6", "lustre");
        assertEquals(MDCart.kGLOSSY, item.getFinish("4x6"));
        // Setting a quantity gives the size matte again.
        item.setQuantity("4x6", 2, false);
        assertEquals(MDCart.kMATTE, item.getFinish("4x6"));

        item.setFinish("4x6", MDCart.kGLOSSY);
        // While the static flag is on, a stored glossy finish still reads as matte.
        MDCart.addmattefinishToAllPrints = true;
        assertEquals(MDCart.kMATTE, item.getFinish("4x6"));
    }

    @Test
    public void theTypedPromoCodeWinsOverTheOthers() {
        // An unset typed code reads as an empty string, not null.
        assertEquals("", cart.getPromoCode());
        // Each code set afterwards overrides the one before it, which shows the priority: typed,
        // then deep link, then notification, then overlay.
        cart.setPromoOverlayCode("OVERLAY");
        assertEquals("OVERLAY", cart.getFirstNotNullPromoCode());
        cart.setNotificationPromoCode("NOTE");
        assertEquals("NOTE", cart.getFirstNotNullPromoCode());
        cart.setDeepLinkPromoCode("LINK");
        assertEquals("LINK", cart.getFirstNotNullPromoCode());
        assertTrue(cart.isUsingDeepLinkPromoCode());
        cart.setPromoCode("TYPED");
        assertEquals("TYPED", cart.getFirstNotNullPromoCode());

        // A null typed code and an empty deep-link code are both passed over, so the notification
        // code wins again.
        cart.setPromoCode(null);
        cart.setDeepLinkPromoCode("");
        assertFalse(cart.isUsingDeepLinkPromoCode());
        assertEquals("NOTE", cart.getFirstNotNullPromoCode());
    }

    @Test
    public void anUploadCountsOnlyForTheCartItWasMadeFor() {
        MDCartItem item = item("a", "4x6", 1);
        cart.addItem(item);
        MDCart.SelectedPhoto photo = item.getSelectedPhoto();
        photo.uploadCompleted = true;
        photo.uploadedCompleteTime = "20260101120000";
        // The upload counts only while its cartID equals this cart's GUID.
        photo.cartID = cart.getGuid();
        assertTrue(photo.isUploadCompleted(item));
        assertTrue(cart.isUploadAllDone());

        // An upload made for another cart is reset and has to be done again.
        photo.cartID = "ANOTHER-CART";
        assertFalse(photo.isUploadCompleted(item));
        assertEquals("", photo.cartID);
        assertFalse(cart.isUploadAllDone());
    }

    @Test
    public void aNewCartGetsANewGuid() {
        String guid = cart.getGuid();
        cart.refreshCartGUID();
        assertNotEquals(guid, cart.getGuid());
        // An empty ID leaves the GUID non-empty, while a non-empty ID becomes the GUID.
        cart.putNormalCartId("");
        assertTrue(cart.getGuid().length() > 0);
        cart.putNormalCartId("ORDER-1");
        assertEquals("ORDER-1", cart.getGuid());
    }

    @Test
    public void theCartCrossesAParcelWithItsItemsAndCodes() {
        MDCartItem item = item("a", "4x6", 2);
        item.setFrameUpsellQuantity("frame_8x10", 1);
        cart.addItem(item);
        cart.setPromoCode("TYPED");

        Parcel parcel = Parcel.obtain();
        cart.writeToParcel(parcel, 0);
        // The position is rewound to 0 after writing so that reading starts at the beginning of
        // the data.
        parcel.setDataPosition(0);
        MDCart copy = MDCart.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(cart.getGuid(), copy.getGuid());
        assertEquals("TYPED", copy.getPromoCode());
        MDCartItem copied = copy.getItems().get(0);
        assertEquals("a", copied.getItemID());
        assertEquals(2, copied.getQuantity("4x6"));
        // 2 prints plus 1 frame upsell; getting 3 shows the frame quantity survives the parcel.
        assertEquals(3, copied.getTotalQuantity(true));
    }
}
