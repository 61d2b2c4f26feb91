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
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.holidaycard.HolidayCardScreens;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;

import java.util.ArrayList;

import stubserver.StubServer;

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
    public void theGreetingTypedInTheEditorIsDrawnByTheServerAndFitsTheCard() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();

        // A tap on the card's greeting opens the text editor for the design.
        Intent intent = openEditor(page);
        MDHolidayCardTextEditActivity editor = Robolectric.buildActivity(MDHolidayCardTextEditActivity.class, intent).setup().get();
        // Done is tapped as a person can: once the editor's card shows (built on its first layout pass)
        // and its opening redraw of the greeting has come back (Done is off while one is drawn).
        assertTrue(TestServerSetting.waitFor(() -> HolidayCardScreens.card(editor) != null
                && editor.findViewById(R.id.button_done).isEnabled()));

        EditText text = editor.findViewById(R.id.text_caption);
        assertEquals("Happy Holidays", text.getText().toString());
        // the field tapped, and a longer greeting typed into it
        DealsTestKit.tap(text);
        EditText typing = (EditText) editor.getWindow().getDecorView().findFocus();
        assertSame(text, typing);
        typing.setText("Warm wishes from Priya, Tunde & Ada");
        DealsTestKit.tap(editor.findViewById(R.id.button_done));

        // The server draws the new greeting; the editor keeps it in the card's cart and closes.
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID("snow1");
        assertTrue(item.getText(), TestServerSetting.waitFor(() -> editor.isFinishing() && "Warm wishes from Priya, Tunde & Ada".equals(item.getText())));
        StubServer.Req drawn = screens.last("image.make_text");
        assertEquals("Warm wishes from Priya, Tunde & Ada", drawn.get("text"));
        assertEquals(MDPersonalizeFragment.RESULT_OK_CAPTION, shadowOf(editor).getResultCode());
        // The picture the server drew is no wider than the greeting's slot the request gave, as a
        // share of the design's width (the card's units).
        MDHolidayCardTemplate design = HolidayCardScreens.card(page).getTemplate();
        assertTrue(item.getTextImage().getWidth() + " px for " + drawn.fields,
                item.getTextImage().getWidth() <= Double.parseDouble(drawn.get("w")) * design.getWebW());

        // Back on the card, its greeting shows the new picture, whole, inside the greeting's slot.
        shadowOf(page).receiveResult(intent, shadowOf(editor).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        CardView card = HolidayCardScreens.card(page);
        ImageView caption = card.getCaptionView();
        android.graphics.Bitmap greeting = ((BitmapDrawable) caption.getDrawable()).getBitmap();
        assertSame(item.getTextImage(), greeting);
        assertTrue(greeting.getWidth() > 0 && greeting.getHeight() > 0 && caption.isShown()
                && caption.getWidth() > 0 && caption.getHeight() > 0);
        MDHolidayCardCaptionSlot slot = design.getHolidayCardTemplateCaptionSlot();
        assertTrue(caption.getLeft() + ".." + caption.getRight() + " on a card " + card.getWidth() + " wide",
                caption.getLeft() >= slot.xslot * card.getWidth() - 1
                        && caption.getRight() <= (slot.xslot + slot.wslot) * card.getWidth() + 1);
    }

    @Test
    public void leavingTheEditorWithoutSavingKeepsTheCardsGreeting() throws Exception {
        MDHolidayCardActivity page = screens.personalizeWithPhoto();
        Intent intent = openEditor(page);
        MDHolidayCardTextEditActivity editor = Robolectric.buildActivity(MDHolidayCardTextEditActivity.class, intent).setup().get();
        DealsTestKit.tap(editor.findViewById(R.id.text_caption));
        ((EditText) editor.getWindow().getDecorView().findFocus()).setText("Merry Christmas, Ann");

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
        DealsTestKit.tap(unsaved.getButton(AlertDialog.BUTTON_NEGATIVE));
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
        DealsTestKit.tap(found.get(0));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MDHolidayCardTextEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
