package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.CardServerSetting;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The upload screen the card page opens while the card's photo is not yet on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDHolidayCardUploadActivityTest {

    private final HolidayCardScreens screens = new HolidayCardScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theListsRowsChangeOnlyWithTheNoticeTheMainThreadGivesTheList() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();
        // No server answers from here on, so the card's photo stays waiting to go up.
        CardServerSetting.useServer("http://127.0.0.1:1");
        // The Intent of the card page's step to checkout (MDHolidayCardActivity.jumpToShoppingCart).
        Intent intent = new Intent(page, MDHolidayCardUploadActivity.class);
        intent.putExtra("templateID", "snow1");
        ActivityController<MDHolidayCardUploadActivity> screen = Robolectric.buildActivity(MDHolidayCardUploadActivity.class, intent).setup();
        try {
            ListView list = screen.get().findViewById(R.id.listView_upload);
            assertEquals(2, list.getCount());

            // The card's photo taken off (as the screen's Delete does) while the timer ticks: until the
            // main thread has handled the tick, the list (which may lay out at any moment, and throws
            // on rows it was not told of) still gets the rows it was told of.
            MDHolidayCardCart.getInstance().deletePhotoItem(MDHolidayCardCart.getInstance().getPhotoByCartItem("snow1"));
            Thread.sleep(1000);
            assertEquals(2, list.getAdapter().getCount());

            // The tick, handled, shows the separator alone.
            assertTrue(DealsTestKit.waitFor(() -> list.getCount() == 1));
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            screen.pause();
        }
    }
}
