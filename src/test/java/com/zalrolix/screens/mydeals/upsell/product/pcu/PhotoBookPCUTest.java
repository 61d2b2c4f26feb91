/*
 * Robolectric test, run with native graphics so the page's pixels can be read, that opens the
 * photo book offer from the My Deals list. It checks the drawn picture and the decline text, taps
 * the button, then checks in order the choice event recorded by the test server, that the page is
 * finishing, and the store intent it starts.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

/**
 * The photo book app's offer (PCU), which this app opens from the My Deals list only: the page shows
 * the offer's picture and its button; taking it tells the server the choice, closes the offer and
 * opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBookPCUTest extends DealProductsKit {

    @Test
    public void takingThePhotoBookOfferFromMyDealsTellsTheServerAndOpensTheStore() {
        MyDealsListActivity deals = openDeals();
        PhotoBookPCUActivity pcu = openDeal(deals, "Photo Books App", PhotoBookPCUActivity.class);
        ImageView picture = pcu.findViewById(R.id.image_full_screen);
        // the offer's picture, loaded from the stand-in, is drawn across the page
        assertTrue(CalendarScreens.drawUntil(pcu, () -> picture.getDrawable() != null && picture.getWidth() > 0));
        // The bitmap matches the window's size, so the whole page is drawn into it.
        Bitmap screen = Bitmap.createBitmap(pcu.getWindow().getDecorView().getWidth(), pcu.getWindow().getDecorView().getHeight(),
                Bitmap.Config.ARGB_8888);
        pcu.getWindow().getDecorView().draw(new Canvas(screen));
        // The sampled point is centred horizontally and a third of the way down, where the picture
        // lies, and it must read 0xFFEEEEEE.
        assertEquals(0xFFEEEEEE, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 3));
        assertTrue(DealsTestKit.shownTexts(pcu.getWindow().getDecorView()).contains(pcu.getString(R.string.TXT_NO_THANKS)));
        Button take = pcu.findViewById(R.id.button_personalize);
        // The label is compared without regard to case, and the actual text is the failure
        // message.
        assertTrue(take.getText().toString(), "Get the app".equalsIgnoreCase(take.getText().toString()));
        DealsTestKit.tap(take);

        // Each poll searches a fresh copy of the recorded requests for a VIEWINSTORE choice.
        assertTrue(DealsTestKit.waitFor(() -> List.copyOf(server.requests).stream().anyMatch(r -> "VIEWINSTORE".equals(r.get("choice_type")))));
        StubServer.Req choice = List.copyOf(server.requests).stream().filter(r -> "VIEWINSTORE".equals(r.get("choice_type"))).findFirst().get();
        assertEquals("customer.update_pca_choice_event", choice.method);
        assertEquals("pb", choice.get("pca_type"));
        assertEquals("deal_pb_pcu", choice.get("sku_code"));
        // The page is already finishing when the choice is seen, while the store intent is waited
        // for separately because it may come later.
        assertTrue(pcu.isFinishing());
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(pcu).peekNextStartedActivity() != null));
        Intent store = shadowOf(pcu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the LINK_GIFT_APP_STORE string resource.
        assertEquals(pcu.getString(R.string.LINK_GIFT_APP_STORE), store.getDataString());
    }
}
