package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.home.PromoOverlayDialog;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch promotion as a new user meets it in the running app (native graphics, from the
 * launcher's StartActivity), with the stand-in running one (stubserver.promotion): its page shows
 * in the promo overlay over the photo picker, the overlay's close button closes it, and the book
 * made and checked out reaches the cart with the promotion's code and discount. (With no promotion
 * running, the stand-in's default, BookCheckoutFromStartTest sees no overlay.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchPromotionFromStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.promotion");
        support.stop();
    }

    @Test
    public void thePromotionsPageShowsClosesAndItsCodeLowersTheCart() throws Exception {
        System.setProperty("stubserver.promotion", "WELCOME25");
        StartActivity start = BookTestSupport.launch();
        // Get Started: the promotion's page shows over the picker
        SelectPhotoActivity picker = BookTestSupport.pickerFromStart(start, 2);
        CheckoutTestKit.waitFor(() -> overlay() != null);
        Dialog overlay = overlay();
        WebView page = overlay.findViewById(R.id.fragment_webview_web);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith(support.server.url() + "/services/inapp/promo_overlay/launch_promotion.php?"));
        DealsTestKit.tap(overlay.findViewById(R.id.image_close));
        assertFalse(overlay.isShowing());

        // a book of two photos, a 5x7 hardcover (9.99), checked out: the cart takes 25% off it
        BookTestSupport.pick(picker, 0, 1);
        WDDesignPhotoBookActivity design = BookTestSupport.designFromPicker(start, picker, false);
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.checkoutToSizes(design, support.server);
        ShoppingCartActivity cart = CartAddressFromStartTest.checkout(BookTestSupport.sizeToBasket(sizes,
                ((LinearLayout) sizes.findViewById(R.id.book_size_layout)).getChildAt(1)));
        TextView discount = cart.findViewById(R.id.lblDiscounttotal);
        TextView total = cart.findViewById(R.id.lblGrandtotal);
        CheckoutTestKit.waitFor(() -> "-$2.50".equals(discount.getText().toString()) && "$12.48".equals(total.getText().toString()));
        assertTrue(discount.isShown() && total.isShown());
        JSONObject sent = CheckoutTestKit.lastCart(support.server, "prints.get_price");
        assertEquals("WELCOME25", sent.getString("promoCode"));
        assertEquals("overlay", sent.getString("promoType"));
    }

    /** The promo overlay, if one shows. */
    private static Dialog overlay() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PromoOverlayDialog && d.isShowing() ? d : null;
    }
}
