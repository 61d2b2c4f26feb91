/*
 * Drives the photo editor that a card page with a photo opens: a tap on the card's picture starts
 * it, and each test builds the editor from the started Intent. One case applies the grey filter
 * and taps Done, then checks the result code, the isPhotoReplaced extra and the edit info kept in
 * the shared cart for "snow1". The other applies grey, presses back and takes the dialog's
 * negative button, then checks that grey was not kept. HolidayCardScreens sets up the shared pages
 * and server before each test and stops them after.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MDHoliayCardEditorActivityTest {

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
    public void thePhotoTurnedGreyInTheEditorIsKeptInTheCardsCart() throws Exception {
        // The card page with a 600 by 400 JPEG as its photo.
        MDHolidayCardActivity page = screens.personalizeWithPhoto(HolidayCardScreens.jpeg(600, 400));

        // A tap on the card's picture, now that it has a photo, opens the photo editor.
        assertTrue(TestServerSetting.waitFor(() -> picture(HolidayCardScreens.card(page)) != null));
        // The picture takes taps only once it is shown and laid out, so the test polls for it
        // before tapping.
        DealsTestKit.tap(picture(HolidayCardScreens.card(page)));
        // Robolectric records the started Intent rather than launching it, so the editor is built
        // by hand from it; the Intent must name the editor and carry the card's templateID.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHoliayCardEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("snow1", intent.getStringExtra("templateID"));
        // setup() takes the editor through create, start and resume before its buttons are looked
        // up.
        MDHoliayCardEditorActivity editor = Robolectric.buildActivity(MDHoliayCardEditorActivity.class, intent).setup().get();

        // The editor's buttons work once the card and its photo are loaded.
        assertTrue(TestServerSetting.waitFor(() -> editor.findViewById(R.id.button_gray).isEnabled()
                && HolidayCardScreens.card(editor) != null && HolidayCardScreens.card(editor).getImageTouchView().getMaskHelper() != null));
        // The test waits for the grey button, the card and its mask helper before tapping, so the
        // filter is applied to a loaded photo.
        DealsTestKit.tap(editor.findViewById(R.id.button_gray));
        DealsTestKit.tap(editor.findViewById(R.id.button_done));

        assertTrue(editor.isFinishing());
        // The result code the card page's fragment reads to know the photo was edited.
        assertEquals(MDPersonalizeFragment.RESULT_OK_PHOTO, shadowOf(editor).getResultCode());
        // The default given is true, so this passes only if the editor put the extra and set it to
        // false.
        assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("isPhotoReplaced", true));
        // The edit is kept on the cart item of "snow1", the singleton the card page also reads.
        MDPhotoEditHelper.MDImageMeta saved = MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getEditInfo();
        assertEquals(MDPhotoEditHelper.MDImageMeta.filterEffect_Gray, saved.filterEffect);
    }

    @Test
    public void leavingTheEditorWithoutSavingKeepsThePhotoAsItWas() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto(HolidayCardScreens.jpeg(600, 400));
        assertTrue(TestServerSetting.waitFor(() -> picture(HolidayCardScreens.card(page)) != null));
        DealsTestKit.tap(picture(HolidayCardScreens.card(page)));
        MDHoliayCardEditorActivity editor = Robolectric.buildActivity(MDHoliayCardEditorActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(TestServerSetting.waitFor(() -> editor.findViewById(R.id.button_gray).isEnabled()
                && HolidayCardScreens.card(editor) != null));
        DealsTestKit.tap(editor.findViewById(R.id.button_gray));

        // Back with an unsaved change shows a dialog; the main looper is idled so it appears, and
        // again after the negative tap so the editor finishes.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
        DealsTestKit.tap(unsaved.getButton(AlertDialog.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        MDPhotoEditHelper.MDImageMeta saved = MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getEditInfo();
        // With nothing saved the item may have no edit info at all, so null passes too.
        assertTrue(saved == null || saved.filterEffect != MDPhotoEditHelper.MDImageMeta.filterEffect_Gray);
    }

    /** The card's picture: the one view of the card that takes taps. */
    private static View picture(CardView card) {
        // The card is null until its page builds it; returning null then lets waitFor keep
        // polling.
        if (card == null) {
            return null;
        }
        for (int i = 0; i < card.getChildCount(); i++) {
            // Takes the first child that has a click listener, is shown and has width, skipping
            // the greeting's wrapper; String.valueOf turns a missing description into "null", so
            // children without one are not skipped.
            if (card.getChildAt(i).hasOnClickListeners() && card.getChildAt(i).isShown() && card.getChildAt(i).getWidth() > 0
                    && !"m_captionWraperView".contentEquals(String.valueOf(card.getChildAt(i).getContentDescription()))) {
                return card.getChildAt(i);
            }
        }
        return null;
    }
}
