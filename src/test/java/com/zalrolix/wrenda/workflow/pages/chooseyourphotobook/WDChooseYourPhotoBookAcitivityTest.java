package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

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
}
