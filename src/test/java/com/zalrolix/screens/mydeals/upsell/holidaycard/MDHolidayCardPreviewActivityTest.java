/*
 * Drives the holiday card flow to a personalized "snow1" card with a 600x400 photo, taps its
 * preview, and builds the preview screen from the Intent the card page started. It then checks
 * that the preview shows the card's photo and the greeting bitmap the cart holds, and that Close
 * finishes the screen. The shared HolidayCardScreens fixture is started before each test and
 * stopped after it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics decodes real bitmaps, and the fixed 360x640 xhdpi screen gives views a measured
 * size, so the width and height checks below have values to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDHolidayCardPreviewActivityTest {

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
    public void thePreviewShowsTheCardWithItsPhotoAndGreeting() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto(HolidayCardScreens.jpeg(600, 400));

        DealsTestKit.tap(HolidayCardScreens.shown(page, R.id.layout_preview));
        // Robolectric only records the started Intent, so the preview activity is built from it by
        // hand at the next step.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHolidayCardPreviewActivity.class.getName(), intent.getComponent().getClassName());
        MDHolidayCardPreviewActivity preview = Robolectric.buildActivity(MDHolidayCardPreviewActivity.class, intent).setup().get();

        // The whole card, its photo loaded and its greeting the one the server drew.
        assertTrue(TestServerSetting.waitFor(() -> HolidayCardScreens.card(preview) != null
                && HolidayCardScreens.card(preview).getImageTouchView() != null
                && HolidayCardScreens.card(preview).getImageTouchView().getDrawable() != null));
        CardView card = HolidayCardScreens.card(preview);
        assertEquals("snow1", card.getTemplate().getTemplateID());
        assertNotNull(card.getCaptionView().getDrawable());
        android.graphics.Bitmap greeting = ((BitmapDrawable) card.getCaptionView().getDrawable()).getBitmap();
        // assertSame requires the very Bitmap object held by the cart item, not an equal copy.
        assertSame(MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getTextImage(), greeting);
        // The nonzero sizes and isShown show that the greeting was laid out and visible, not just
        // set.
        assertTrue(greeting.getWidth() > 0 && greeting.getHeight() > 0 && card.getCaptionView().isShown()
                && card.getCaptionView().getWidth() > 0 && card.getCaptionView().getHeight() > 0);

        DealsTestKit.tap(preview.findViewById(R.id.btn_close));
        assertTrue(preview.isFinishing());
    }
}
