package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.util.ArrayList;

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
public class MDHolidayCardTextEditActivityTest {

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
    public void theGreetingTypedInTheEditorIsDrawnByTheServerAndShownOnTheCard() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();

        // A tap on the card's greeting opens the text editor for the design.
        Intent intent = openEditor(page);
        MDHolidayCardTextEditActivity editor = Robolectric.buildActivity(MDHolidayCardTextEditActivity.class, intent).setup().get();
        // Done is tapped as a person can: once the editor's card is built (on its first layout pass)
        // and its opening redraw of the greeting has come back (Done is off while one is drawn).
        assertTrue(TestServerSetting.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.container_cardview)).getChildCount() > 0
                && editor.findViewById(R.id.button_done).isEnabled()));

        EditText text = editor.findViewById(R.id.text_caption);
        assertEquals("Happy Holidays", text.getText().toString());
        text.setText("Merry Christmas, Ann");
        editor.findViewById(R.id.button_done).performClick();

        // The server draws the new greeting; the editor keeps it in the card's cart and closes.
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID("snow1");
        assertTrue(item.getText(), TestServerSetting.waitFor(() -> editor.isFinishing() && "Merry Christmas, Ann".equals(item.getText())));
        assertEquals("Merry Christmas, Ann", screens.last("image.make_text").get("text"));
        assertEquals(MDPersonalizeFragment.RESULT_OK_CAPTION, shadowOf(editor).getResultCode());

        // Back on the card, its greeting shows the new picture.
        shadowOf(page).receiveResult(intent, shadowOf(editor).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView caption = HolidayCardScreens.card(page).getCaptionView();
        android.graphics.Bitmap greeting = ((BitmapDrawable) caption.getDrawable()).getBitmap();
        assertSame(item.getTextImage(), greeting);
        assertTrue(greeting.getWidth() > 0 && greeting.getHeight() > 0 && caption.isShown()
                && caption.getWidth() > 0 && caption.getHeight() > 0);
    }

    @Test
    public void leavingTheEditorWithoutSavingKeepsTheCardsGreeting() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();
        Intent intent = openEditor(page);
        MDHolidayCardTextEditActivity editor = Robolectric.buildActivity(MDHolidayCardTextEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_caption)).setText("Merry Christmas, Ann");

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
        unsaved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        assertEquals("Happy Holidays", MDHolidayCardCart.getInstance().getItemByTemplateID("snow1").getText());
        // the server never drew the discarded text
        assertEquals("Happy Holidays", screens.last("image.make_text").get("text"));
    }

    /** Taps the card's greeting; the editor's Intent the page starts. */
    private static Intent openEditor(MDHolidayCardActivity page) {
        ArrayList<View> found = new ArrayList<>();
        HolidayCardScreens.card(page).findViewsWithText(found, "m_captionWraperView", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHolidayCardTextEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
