package com.zalrolix.wrenda.workflow.pages.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackMailActivity;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The design screen's help sheet, opened from the start as a new user opens it (the top bar's help
 * button): its Quick tutorial row shows its words, closes the sheet and shows the tutorial's hint over
 * the page grid; its Live chat row, which the
 * server's preferences switch on, opens the chat's first screen, whose e-mail row opens the mail screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HelpBottomSheetDialogFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The top bar's button of this menu item. */
    private static ActionMenuItemView barButton(View view, int item) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == item) {
            return (ActionMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = barButton(((ViewGroup) view).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The help sheet, opened with the top bar's help button (the fragments' live chat item). */
    private static Dialog openHelp(WDDesignPhotoBookActivity design) {
        DealsTestKit.tap(barButton(design.getWindow().getDecorView(), 10001));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View cancel = sheet.findViewById(R.id.cancel);
        // the sheet slides up, as the screen draws it
        assertTrue(DealsTestKit.waitFor(() -> sheet.isShowing() && cancel.isShown() && cancel.getHeight() > 0));
        return sheet;
    }

    @Test
    public void theDesignScreensHelpShowsItsRowsAndOpensLiveChat() {
        StartActivity start = BookTestSupport.launch();
        // the server's preferences (live chat on among them), which the start asks for a moment after it opens
        assertTrue(DealsTestKit.waitFor(() -> DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT));
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(start, false, 0, 1);
        // the design menu's words, on a phone as wide as this
        assertNotNull(DealsTestKit.shownText(design, "Delete page"));

        Dialog sheet = openHelp(design);
        TextView tutorial = sheet.findViewById(R.id.tvQuickTutorial);
        TextView chat = sheet.findViewById(R.id.live_help);
        assertEquals("Quick tutorial", tutorial.getText().toString());
        assertEquals("Live chat", chat.getText().toString());
        assertTrue(chat.isShown() && chat.getWidth() > 0 && chat.getHeight() > 0);
        assertTrue(tutorial.isShown() && tutorial.getWidth() > 0 && tutorial.getHeight() > 0);
        DealsTestKit.tap(tutorial);
        assertTrue(!sheet.isShowing());
        // the tutorial's hint over the page grid; a tap on it ends the tutorial
        String hint = design.getString(R.string.TXT_DESIGN_TUTORIAL);
        assertTrue(DealsTestKit.waitFor(() -> DealsTestKit.shownText(design, hint) != null
                && DealsTestKit.shownText(design, hint).getWidth() > 0));
        DealsTestKit.tap(DealsTestKit.shownText(design, hint));
        assertNull(DealsTestKit.shownText(design, hint));

        DealsTestKit.tap(openHelp(design).findViewById(R.id.live_help));
        Intent next = shadowOf(design).getNextStartedActivity();
        assertEquals(FeedbackInitScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WDArrangePageFragment", next.getStringExtra("screen_name"));
        // the choice's e-mail row (under live chat and the line) opens the mail screen to a finger's tap
        FeedbackInitScreenActivity choice = (FeedbackInitScreenActivity) DealsTestKit.open(next);
        BookTestSupport.screenshot(choice.getWindow().getDecorView(), "help-livechat-choice");
        DealsTestKit.tap(((ViewGroup) choice.findViewById(R.id.list_container)).getChildAt(2));
        assertEquals(FeedbackMailActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }
}
