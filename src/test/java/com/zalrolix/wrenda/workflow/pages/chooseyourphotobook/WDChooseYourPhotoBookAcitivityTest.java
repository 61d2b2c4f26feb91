package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Choosing the size of the designed book, which goes into the cart and on to checkout. */
@RunWith(RobolectricTestRunner.class)
public class WDChooseYourPhotoBookAcitivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // the prices come with the server's preferences, which the app loads at its start
        MultiAPIRepository.getInstance().getMultiDataAsync(false, false, new ArrayList<>(Collections.singletonList("preferences")), null);
        // (the app's own preferences, read at its start, carry no price tables: wait for the server's)
        assertTrue(PagesTestServer.waitFor(() -> Price.isPriceReady() && Price.getPriceTableInfo().originalPriceTable != null));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void chosenSizeGoesIntoTheCartAndOnToSignIn() {
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(true);
        // the app's own call (as the sign-in page's forward to it makes), from a screen
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSelectBookSizeActivity.show(caller, From.NORMAL, "", false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WDChooseYourPhotoBookAcitivity activity = Robolectric.buildActivity(WDChooseYourPhotoBookAcitivity.class, intent).setup().get();
        LinearLayout sizes = activity.findViewById(R.id.book_size_layout);
        assertTrue(PagesTestServer.waitFor(() -> sizes.getChildCount() > 1));

        sizes.getChildAt(1).performClick();
        WDPhotoBook.PrintType chosen = activity.bookSizeInfoList.get(1).getPrintType();
        assertTrue(activity.bookSizeInfoList.get(1).isSelect());
        shadowOf(activity).clickMenuItem(R.string.navigate_next);

        assertEquals(chosen, PBCart.getInstance().getBookItem(book.getUUID()).getPrintType());
        // not signed in: the sign-in page first, then the cart
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("workflow.pages.shoppingcart.ShoppingCartActivity", next.getStringExtra("ForwardPage"));
    }

    @Test
    public void aPromotionsSizeCardTakesItsColourNotItsBurstPicture() throws Exception {
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(true);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        // a running promotion for the 5x7 hardcover, its size card with a burst picture and a colour
        JSONObject promo = new JSONObject().put("promo", "BOOK20")
                .put("start", format.format(new Date(now - 86400000L))).put("end", format.format(new Date(now + 86400000L)))
                .put("upgrade_to", WDPhotoBook.PrintType.SmallHard.getValue()).put("price_table_key", "priceTable_pb_free57")
                .put("select_book_bk", new JSONObject().put("bk_68_burst", stub.server.url() + "/burst.png").put("bk_68_color", "#D5E8D4"));
        PromoOverlayController.getInstance().updateData(new JSONObject().put("result", true).put("promo_overlay_info", promo));

        String colour = null;
        for (BookSizeInfo info : Price.getBookSizeInformationList(Price.getPriceTableInfo(), book.getUUID(), From.NORMAL)) {
            if (info.getPrintType() == WDPhotoBook.PrintType.SmallHard) {
                colour = info.getBgColor();
            }
        }
        assertEquals("#D5E8D4", colour);
    }
}
