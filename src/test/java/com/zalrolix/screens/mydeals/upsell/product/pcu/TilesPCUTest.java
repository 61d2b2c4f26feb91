/*
 * Robolectric tests for the tiles offer after checkout and for its exit page's cart upload. setUp
 * starts a StubServer under a temp directory, points the app at it, empties the cart, waits for
 * layout templates, puts one four-photo book in the cart with an address, signs in, waits for the
 * phototile_pcu sku from the fetched preferences and turns card approval on. tearDown turns the
 * card and main-thread answer settings back off and stops the server. next waits for an activity
 * start and takes it off Robolectric's queue, so calling it twice gives two different intents.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The photo tiles offer after a paid order (the only PCU this photo book app takes after a
 * checkout): its screen shows the order's photos as four tiles; taking the offer tells the server
 * the choice for that order, goes on to the order's confirmation and opens the tiles app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class TilesPCUTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Waits for the test server setting to start before anything else is set up.
        TestServerSetting.awaitStartUp();
        // The temp directory holds both the book's files and the server's own directory.
        Path dir = Files.createTempDirectory("pcu");
        server = StubServer.start(0, dir.resolve("server"));
        // The app is pointed at this server before any call below reaches it.
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WDLayoutTemplateManager.getInstance().updateFromServer();
        // updateFromServer finishes later, so the book is built only once the template live data
        // reads true.
        waitFor(() -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()));
        WDPhotoBook book = CheckoutTestKit.newBook(dir.toFile(), 4);
        // One SmallHardFlat copy of the book gives the $24.98 total the cart test waits for.
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), WDPhotoBook.PrintType.SmallHardFlat, 1);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        // The stand-in's preferences, as the app fetches them: the offer's product with the frame
        // the tiles are shown in.
        CheckoutTestKit.fetchPreferences();
        PreferencesRepository.getInstance().getPreferenceFromService();
        // The preference fetch completes later, so setUp waits until the phototile_pcu sku can be
        // looked up.
        waitFor(() -> MDProductFactory.getInstance().getSkuByKey("phototile_pcu") != null);
        // Card approval is static state, which is why tearDown sets it back to false.
        CardClient.setApprovesForTest(true);
    }

    @After
    public void tearDown() {
        CardClient.setApprovesForTest(false);
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Counts only CustomPhotoView children that already have a drawable, so four means all four
     * tiles have loaded.
     */
    private static int tilesShown(TilesPCUActivity pcu) {
        ViewGroup frame = pcu.findViewById(R.id.frame_layout);
        int shown = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof CustomPhotoView && ((CustomPhotoView) frame.getChildAt(i)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void aCartTheServerRefusesIsSentAgainOnTheNextTry() {
        // A product built by hand of type DYNAMIC, named after one of the dynamic products in the
        // fetched preferences.
        MDProductFactory.MDProductInfo tiles = new MDProductFactory.MDProductInfo();
        tiles.setType(MD_UPSELL_TYPE.DYNAMIC);
        // A dynamic product of the stand-in's preferences.
        tiles.setPcuName("acrylic");
        MDUpsellManager.getInstance().setFakeProduct(MD_UPSELL_TYPE.DYNAMIC, tiles);
        // Setting the product loads the dynamic product later, so the test waits until
        // DynamicPCUManager holds it.
        waitFor(() -> DynamicPCUManager.getInstance().getDynamicPCU() != null);
        // The exit page is created without being attached to an activity.
        TilesPCUExitFragment exitPage = new TilesPCUExitFragment();

        // The stand-in knows no app.upload_cartpca method and answers it with an error.
        exitPage.cacheCartJson();
        // A second call after the error must reach the server again; two recorded calls show that
        // the failed upload was not kept as done.
        exitPage.cacheCartJson();
        assertEquals(2, server.calls("app.upload_cartpca"));
    }

    @Test
    public void takingTheTilesOfferAfterAPaidOrderTellsTheServerAndOpensTheStore() {
        Intent toCart = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
        toCart.addCategory(Intent.CATEGORY_DEFAULT);
        // The cart page is built from an intent with the default category and set up as if
        // started.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
        // The total, one SmallHardFlat book, shows once the cart has priced it.
        waitFor(() -> "$24.98".equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        cart.findViewById(R.id.btnContinue).performClick();
        // The payment page is built from the intent the cart started on Continue.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(cart)).setup().get();
        CheckoutTestKit.payByCard(pay);

        // After the card payment, the payment page starts the tiles offer.
        Intent offer = next(pay);
        assertEquals(TilesPCUActivity.class.getName(), offer.getComponent().getClassName());
        TilesPCUActivity pcu = Robolectric.buildActivity(TilesPCUActivity.class, offer).setup().get();
        // The order's four photos, one in each tile.
        waitFor(() -> tilesShown(pcu) == 4);
        // The checkout's order-complete words, handed to the deals screens, shown over the offer.
        assertTrue(DealsTestKit.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you!"));
        // The decline text is checked before the offer is taken.
        assertEquals("No, thanks", ((TextView) pcu.findViewById(R.id.txt_nothanks)).getText().toString());
        DealsTestKit.tap(pcu.findViewById(R.id.button_personalize));

        waitFor(() -> List.copyOf(server.requests).stream().anyMatch(r -> "VIEWINSTORE".equals(r.get("choice_type"))));
        // The first VIEWINSTORE request is the choice sent by the tap.
        StubServer.Req choice = List.copyOf(server.requests).stream().filter(r -> "VIEWINSTORE".equals(r.get("choice_type"))).findFirst().get();
        assertEquals("customer.update_pca_choice_event", choice.method);
        assertEquals("pt", choice.get("pca_type"));
        assertEquals("phototile_pcu", choice.get("sku_code"));
        // The choice names the order the offer was opened for, and that id is not empty, so two
        // empty values cannot pass.
        assertEquals(offer.getStringExtra("INTENT_PARAM_ORDER_ID"), choice.get("orig_order"));
        assertFalse(choice.get("orig_order").isEmpty());
        // The app's next two screens (one queue for all activities): the store page, opened after a
        // short delay, and the order's confirmation, whichever comes first.
        List<Intent> started = Arrays.asList(next(pcu), next(pcu));
        // The store intent is picked by its VIEW action, not by position, because the two starts
        // can come in either order.
        Intent store = started.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals(pcu.getString(R.string.LINK_PHOTOTILES_APP_STORE), store.getDataString());
        // The other start must be the order confirmation, and the intents' text is the failure
        // message.
        assertTrue(started.toString(), started.stream().anyMatch(i -> i.getComponent() != null
                && OrderConfirmActivity.class.getName().equals(i.getComponent().getClassName())));
    }
}
