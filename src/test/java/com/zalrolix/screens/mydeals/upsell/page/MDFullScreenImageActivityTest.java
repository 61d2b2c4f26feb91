package com.zalrolix.screens.mydeals.upsell.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDFullScreenImageActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("deals"));
        CardServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        TestServerSetting.answersOnMainThread(false);
    }

    @Test
    public void theHolidayCardsFirstVisitShowsTheServersWelcomePictureThenTheCards() {
        MyDealsListActivity deals = openDeals();
        Intent intent = tapDeal(deals, "Holiday Cards");
        // the first visit of the card deal starts on its welcome picture
        assertEquals(MDFullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        MDFullScreenImageActivity welcome = Robolectric.buildActivity(MDFullScreenImageActivity.class, intent).setup().get();

        ImageView picture = welcome.findViewById(R.id.image_full_screen);
        assertTrue(TestServerSetting.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && welcome.findViewById(R.id.button_personalize).isShown()));
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // the server's welcome picture, drawn at the screen's design size (750 x 1334)
        assertEquals(1334f / 750f, (float) shown.getHeight() / shown.getWidth(), 0.01f);
        assertEquals(picture.getLayoutParams().width * 1334 / 750, picture.getLayoutParams().height);
        assertTrue(DealsTestKit.methods(server).contains("padesign.get_price_table"));

        welcome.findViewById(R.id.button_personalize).performClick();
        Intent cards = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MDHolidayCardActivity.class.getName(), cards.getComponent().getClassName());
        assertTrue(cards.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false));
        assertTrue(cards.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
        assertEquals(COME_FROM.LEFT_DRAWER, cards.getSerializableExtra("INTENT_PARAM_FROM"));
        assertTrue(welcome.isFinishing());
        // the next visit goes straight to the cards
        assertTrue(MDCardCacheManager.getInstance().hasPCUShown());
    }

    private static MyDealsListActivity openDeals() {
        MyDealsSDKManager.getInstance().setUserInfo(null, null, "Ann", "ann@example.com", "Lee");
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDealsHelper.getInstance().gotoDrawerMyDeals(home, new DealsTestKit.CheckoutRecorder());
        MDLoadingActivity loader = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
    }

    /** Scrolls the list to the deal's row, taps it; the screen the list starts for it. */
    private static Intent tapDeal(MyDealsListActivity deals, String title) {
        assertTrue(DealsTestKit.waitFor(() -> {
            if (DealsTestKit.shownText(deals, title) != null) {
                return true;
            }
            RecyclerView list = list(deals.getWindow().getDecorView());
            if (list != null) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return false;
        }));
        View row = DealsTestKit.shownText(deals, title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
        return shadowOf(deals).getNextStartedActivity();
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
