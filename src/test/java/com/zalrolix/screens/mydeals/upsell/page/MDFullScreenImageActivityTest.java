package com.zalrolix.screens.mydeals.upsell.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The holiday cards' welcome picture, as the start screen's drawer opens the deal through My Deals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDFullScreenImageActivityTest extends DealProductsKit {

    @Test
    public void theHolidayCardsFirstVisitShowsTheServersWelcomePictureThenTheCards() {
        MyDealsListActivity deals = openDeals();
        tapDeal(deals, "Holiday Cards");
        // the first visit of the card deal starts on its welcome picture
        MDFullScreenImageActivity welcome = DealsTestKit.next(deals, MDFullScreenImageActivity.class);

        ImageView picture = welcome.findViewById(R.id.image_full_screen);
        assertTrue(DealsTestKit.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && welcome.findViewById(R.id.button_personalize).isShown()));
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // the server's welcome picture, drawn at the screen's design size (750 x 1334)
        assertEquals(1334f / 750f, (float) shown.getHeight() / shown.getWidth(), 0.01f);
        assertEquals(picture.getLayoutParams().width * 1334 / 750, picture.getLayoutParams().height);
        assertTrue(DealsTestKit.methods(server).contains("padesign.get_price_table"));
        // its button and its refusal carry their words, each with a size to be tapped
        assertTrue(DealsTestKit.waitFor(() -> sized(DealsTestKit.shownText(welcome, "Personalize"))
                && sized(DealsTestKit.shownText(welcome, "No, thanks"))));

        welcome.findViewById(R.id.button_personalize).performClick();
        Intent cards = shadowOf(welcome).peekNextStartedActivity();
        assertTrue(cards.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false));
        assertTrue(cards.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
        assertEquals(COME_FROM.LEFT_DRAWER, cards.getSerializableExtra("INTENT_PARAM_FROM"));
        assertTrue(welcome.isFinishing());
        // the next visit goes straight to the cards
        assertTrue(MDCardCacheManager.getInstance().hasPCUShown());
        DealsTestKit.next(welcome, MDHolidayCardActivity.class);
    }

    private static boolean sized(TextView view) {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
