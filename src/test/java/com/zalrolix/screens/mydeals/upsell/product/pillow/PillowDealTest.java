/*
 * Orders the pillow deal end to end from the real launch intent. The path runs from StartActivity
 * through server start-up, sign-in, design and add via DealProductsKit, then upload, address, cart
 * and payment. Payment relies on CardClient's test switch, which declines first and then approves;
 * the @After hook turns it back off. The stub server's request log is the record the test reads
 * through last() to check the upload and the checkout body. A second case checks that the McDreamy
 * fragment refuses to add a pillow with no photo.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow;

import static com.zalrolix.screens.DealsTestKit.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.McDreamyFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.io.File;
import java.util.Arrays;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The pillow as a signed-in user orders it in the running app: from the start screen's drawer to
 * My Deals, designed through its gallery's Personalize, its photo uploaded, and the deals checkout
 * (address, cart, payment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PillowDealTest extends DealProductsKit {

    @After
    public void disapprove() {
        // The switch is set through a static call, so leaving it on would let a later test's card
        // payment pass without that test asking for it.
        CardClient.setApprovesForTest(false);
    }

    @Test
    public void thePillowIsDesignedWithAPhotoUploadedAndOrderedAtItsPrice() throws Exception {
        // The launcher intent built from the package name opens the start screen as the home
        // screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Start-up is awaited before signing in and before My Deals is opened from the home
        // screen.
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(server);
        Activity page = designAndAdd(DealsTestKit.openMyDeals(home), "Photo Pillow", "$24.50", MDUpsellTemplateActivity.class,
                "pillow_square", PillowView.class);
        File picture = picture(page);
        MDCart.MDCartItem pillow = inCart(MD_UPSELL_TYPE.PILLOW, "deal_pillow", picture);

        // The photo goes up to the server, whole; then on to the address screen.
        next(page, MDUploadingProgressActivity.class);
        // Polls until the cart item's selected photo reports its upload done for this item.
        assertTrue(TestServerSetting.waitFor(() -> pillow.getSelectedPhoto().isUploadCompleted(pillow)));
        // The match needs the method suffix, a file name of the item id plus .jpg, and a body
        // length equal to the file's size, so a truncated upload or one for another item fails.
        assertNotNull(DealsTestKit.methods(server).toString(), last(r -> r.method.endsWith("upload.local")
                && (pillow.getItemID() + ".jpg").equals(r.get("fileName")) && r.files.get("Filedata").getValue().length == picture.length()));
        // The address typed in, then the cart, priced by the server for that address: the pillow's row and shipping.
        ShoppingCartActivity cart = DealsTestKit.addressToCart(home, ShoppingCartActivity.class, "$29.49", "$24.50");
        View rows = cart.findViewById(com.zalrolix.wrenda.R.id.cart_items_datail);
        assertTrue(rows.getHeight() > 0);
        // The row reads as quantity, name, unit price and line total.
        assertEquals(Arrays.asList("1", "Photo Pillow", "$24.50", "$24.50"), DealsTestKit.shownTexts(rows));
        DealsTestKit.tap(cart.findViewById(com.zalrolix.wrenda.R.id.btnContinue));

        // The card declined by the Braintree stand-in: nothing placed, still paying.
        PaymentActivity pay = next(cart, PaymentActivity.class);
        CheckoutTestKit.payByCard(pay);
        assertTrue(TestServerSetting.waitFor(() -> PagesTestServer.latestToast() != null));
        assertTrue(PagesTestServer.latestToast().contains("declined"));
        // No checkout call and no started activity show that the decline stopped the order before
        // it reached the server.
        assertEquals(0, server.calls("products.checkout"));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // Approved at this test's call: the server places the pillow at its price, and My Deals follows.
        CardClient.setApprovesForTest(true);
        // The pay button is pressed again on the same screen, now that approvals are on.
        pay.findViewById(com.zalrolix.wrenda.R.id.btnCreditCardPay).performClick();
        MyDealsListActivity deals = next(pay, MyDealsListActivity.class);
        // The placed checkout must carry a non-empty payment nonce from the approved card.
        assertFalse(last(r -> "products.checkout".equals(r.method)).get("payment_nonce").isEmpty());
        JSONObject order = CheckoutTestKit.lastCart(server, "products.checkout");
        assertEquals("94105", order.getJSONObject("ShippingAddress").getString("zipCode"));
        // Uses a tolerance for the double parsed from JSON; the value agrees with the cart total
        // shown earlier.
        assertEquals(29.49, order.getDouble("priceTotal"), 0.001);
        JSONArray items = order.getJSONArray("items");
        assertEquals(1, items.length());
        assertEquals(pillow.getItemID(), items.getJSONObject(0).getString("itemID"));
        // One pillow, counted under its size key deal_pillow.
        assertEquals(1, items.getJSONObject(0).getJSONObject("sizes").getJSONObject("deal_pillow").getInt("count"));
        // My Deals' Done leaves it for the order's confirmation, which lists the pillow's row
        DealsTestKit.tap(DealsTestKit.shownText(deals, "Done"));
        OrderConfirmActivity confirm = next(deals, OrderConfirmActivity.class);
        assertEquals(Arrays.asList("1", "Photo Pillow", "$24.50", "$24.50"),
                DealsTestKit.shownTexts(confirm.findViewById(com.zalrolix.wrenda.R.id.orderconfirm_datail_list)));
    }

    @Test
    public void aMcDreamyPillowWithoutAPhotoIsNotAddedAndDoesNotMoveOn() {
        // Built directly with no activity or photo; only the template id is set before it is asked
        // to add.
        McDreamyFragment pillow = new McDreamyFragment();
        pillow.setTemplateId("pillow_square");
        assertFalse(pillow.doAddOrder());
    }

    /** The last request the stand-in received that fits, or null. */
    private StubServer.Req last(Predicate<StubServer.Req> fits) {
        // Locked because the stub server may append requests from its own thread while the test
        // reads.
        synchronized (server.requests) {
            // Scans from the newest entry backwards, so the latest match wins.
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (fits.test(server.requests.get(i))) {
                    return server.requests.get(i);
                }
            }
        }
        // Returns null when nothing matched, which lets the callers' assertNotNull print the
        // method list.
        return null;
    }
}
