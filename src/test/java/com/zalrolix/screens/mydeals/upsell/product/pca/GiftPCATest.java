package com.zalrolix.screens.mydeals.upsell.product.pca;

import static com.zalrolix.wrenda.workflow.pages.CheckoutTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.braintreepayments.api.CardClient;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubserver.StubServer;

/**
 * The post-checkout ads (PCA) for the gift app, which the payment screen opens when the paid
 * order's answer offers one: the ad shows a photo of the order in its slot; taking it tells the
 * server the choice for that order, opens the gift app's store page and goes on to the order's
 * confirmation; declining it tells the server so and goes on to the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPCATest {

    private StubServer server;
    private WDPhotoBook book;

    @Before
    public void setUp() throws Exception {
        TestServerSetting.awaitStartUp();
        Path dir = Files.createTempDirectory("pca");
        server = StubServer.start(0, dir.resolve("server"));
        CheckoutTestKit.useServer(server.url());
        CheckoutTestKit.emptyCart();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WDLayoutTemplateManager.getInstance().updateFromServer();
        waitFor(() -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue()));
        book = CheckoutTestKit.newBook(dir.toFile(), 4);
        CartManager.getInstance().putShippingAddress(CheckoutTestKit.address());
        CheckoutTestKit.signIn(server);
        // The stand-in's preferences, as the app fetches them: each ad's product (still and
        // animated) with its background and the photo's slot.
        CheckoutTestKit.fetchPreferences();
        PreferencesRepository.getInstance().getPreferenceFromService();
        waitFor(() -> MDProductFactory.getInstance().getSkuByKey("gift_pca_a_react_photo") != null);
        CardClient.setApprovesForTest(true);
    }

    @After
    public void tearDown() {
        // The order's upsell mode is the app's static state: the next test (same process) starts without it.
        UpsellManager.getInstance().leaveUpsellMode();
        CardClient.setApprovesForTest(false);
        TestServerSetting.answersOnMainThread(false);
        server.stop();
    }

    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static CustomPhotoView findSlot(ViewGroup frame) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof CustomPhotoView) {
                return (CustomPhotoView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no photo slot");
    }

    /** The book ordered in this print, from the cart to a card paid on the payment screen. */
    private PaymentActivity payFor(WDPhotoBook.PrintType type, String total) {
        PBCart.getInstance().setPhotoBookSizeAndCount(book.getUUID(), type, 1);
        Intent toCart = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
        toCart.addCategory(Intent.CATEGORY_DEFAULT);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
        waitFor(() -> total.equals(((TextView) cart.findViewById(R.id.lblGrandtotal)).getText().toString()));
        cart.findViewById(R.id.btnContinue).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(cart)).setup().get();
        CheckoutTestKit.payByCard(pay);
        return pay;
    }

    /** The first choice of this kind the server was told of. */
    private StubServer.Req choice(String kind) {
        waitFor(() -> List.copyOf(server.requests).stream().anyMatch(r -> "customer.update_pca_choice_event".equals(r.method) && kind.equals(r.get("choice_type"))));
        return List.copyOf(server.requests).stream().filter(r -> "customer.update_pca_choice_event".equals(r.method) && kind.equals(r.get("choice_type"))).findFirst().get();
    }

    @Test
    public void takingTheGiftAppOfferAfterAPaidOrderTellsTheServerAndOpensTheStore() {
        PaymentActivity pay = payFor(WDPhotoBook.PrintType.SmallSoftMatte, "$7.98");
        Intent offer = next(pay);
        assertEquals(MDGiftPCAActivity.class.getName(), offer.getComponent().getClassName());
        MDGiftPCAActivity pca = Robolectric.buildActivity(MDGiftPCAActivity.class, offer).setup().get();
        // The ad shows a photo of the order in its slot.
        CustomPhotoView slot = findSlot(pca.findViewById(R.id.frame_layout));
        waitFor(() -> slot.getDrawable() != null);
        assertTrue(slot.getDrawable() != null);
        assertEquals("No, thanks", ((TextView) pca.findViewById(R.id.txt_nothanks)).getText().toString());
        DealsTestKit.tap(pca.findViewById(R.id.button_personalize));

        StubServer.Req choice = choice("VIEWINSTORE");
        assertEquals("gift", choice.get("pca_type"));
        assertEquals("gift_pca_photo", choice.get("sku_code"));
        assertEquals(offer.getStringExtra("INTENT_PARAM_ORDER_ID"), choice.get("orig_order"));
        assertTrue(choice.get("orig_order").length() > 0);
        // The order's confirmation opens, and a moment later the gift app's store page.
        Intent first = next(pay);
        Intent second = next(pca);
        Intent confirm = first.getComponent() != null ? first : second;
        Intent store = confirm == first ? second : first;
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(pca.getString(R.string.LINK_GIFT_APP_STORE), store.getDataString());
    }

    @Test
    public void decliningTheAnimatedGiftOfferTellsTheServerAndGoesOnToTheConfirmation() {
        PaymentActivity pay = payFor(WDPhotoBook.PrintType.LargeHardUltraFlat, "$44.98");

        Intent offer = next(pay);
        assertEquals(MDGiftPCAReactiveActivity.class.getName(), offer.getComponent().getClassName());
        MDGiftPCAReactiveActivity pca = Robolectric.buildActivity(MDGiftPCAReactiveActivity.class, offer).setup().get();
        // The order's photo in the ad's slot.
        ViewGroup slots = pca.findViewById(R.id.frame_layout);
        assertEquals(1, slots.getChildCount());
        waitFor(() -> ((ImageView) slots.getChildAt(0)).getDrawable() != null);
        assertTrue(((ImageView) slots.getChildAt(0)).getDrawable() != null);
        TextView noThanks = pca.findViewById(R.id.txt_nothanks);
        assertEquals("No, thanks", noThanks.getText().toString());
        DealsTestKit.tap(noThanks);

        StubServer.Req choice = choice("NOTHANKS");
        assertEquals("gift_gif", choice.get("pca_type"));
        assertEquals(offer.getStringExtra("INTENT_PARAM_ORDER_ID"), choice.get("orig_order"));
        assertEquals(OrderConfirmActivity.class.getName(), next(pay).getComponent().getClassName());
    }
}
