package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewButton;
import com.zalrolix.wrenda.workflow.pages.bottomsheet.AddPagesDialog;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The design screen's bottom menu as a new user meets it from the start: laid over the page grid,
 * its buttons show their words whole and take the user's taps; the undo and redo buttons lie side
 * by side, each taking its own tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DesignMenuFromStartTest {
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

    @Test
    public void theMenusButtonsAndUndoRedoReadAndTakeTheUsersTaps() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1);
        BookTestSupport.settle();

        // each of the menu's buttons shows its words whole on the screen
        View window = design.getWindow().getDecorView();
        BookTestSupport.screenshot(window, "design-menu");
        List<WDMenuViewButton> buttons = menuButtons(window, new ArrayList<>());
        assertEquals(4, buttons.size());
        for (WDMenuViewButton button : buttons) {
            Rect label = new Rect();
            assertTrue(button.getDescText().getGlobalVisibleRect(label));
            assertTrue(button.getDescText().getText() + " at " + label, label.left >= 0 && label.right <= window.getWidth()
                    && label.bottom <= window.getHeight() && label.width() == button.getDescText().getWidth()
                    && label.height() == button.getDescText().getHeight());
        }

        // Arrange pages, tapped: its tip tells how to arrange pages in portrait; OK tapped
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_ARRANGEPAGES);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(design.getString(R.string.DLG_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        assertTrue(design.getString(R.string.DLG_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT).contains("drag"));
        DealsTestKit.tap(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(tip.isShowing());
        // (the bar as it reads after a tap)
        BookTestSupport.screenshot(window, "design-menu-tapped");

        // first change: page 2's photo double-tapped by finger, the page enlarged ("This page");
        // second: double-tapped again, the page shrunk again. (From here the clock runs on only as
        // the test says: a tapped button's ripple would run it on by seconds at each wait, past the
        // double tap's timeout and the six seconds the undo bar stays.)
        ShadowChoreographer.setPaused(true);
        boolean bleed = page2().isFullBleedLayout();
        doubleTap(window);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        DealsTestKit.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(!bleed, page2().isFullBleedLayout());
        doubleTap(window);
        assertEquals(bleed, page2().isFullBleedLayout());

        // undo, tapped: the second change undone; then undo and redo both show, side by side, and
        // each takes its own tap: undo undoes the first change, redo does it again
        ViewGroup undoRedo = design.findViewById(R.id.btnUndo);
        tapAndDraw(undoRedo.getChildAt(0));
        assertEquals(!bleed, page2().isFullBleedLayout());
        BookTestSupport.screenshot(window, "design-undo-redo");
        tapAndDraw(undoRedo.getChildAt(0));
        assertEquals(bleed, page2().isFullBleedLayout());
        tapAndDraw(undoRedo.getChildAt(1));
        assertEquals(!bleed, page2().isFullBleedLayout());
        ShadowChoreographer.setPaused(false);

        // the bottom menu's Add page, tapped where the user sees it at the foot of the page grid
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_ADDPAGE);
        BookTestSupport.settle();

        AddPagesDialog sheet = (AddPagesDialog) design.getSupportFragmentManager().findFragmentByTag("AddPagesDialog");
        assertTrue(sheet != null && sheet.getDialog().isShowing());
        // (no page cell under the menu took the tap)
        assertNull(shadowOf(design).peekNextStartedActivity());
    }

    private static WDPage page2() {
        return WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(2);
    }

    /** A finger's tap, then the next frames drawn (the buttons shown or hidden laid out). */
    private static void tapAndDraw(View button) {
        DealsTestKit.tap(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Page 2's photo on the grid, double-tapped by a finger through the window; the grid hands each
     * touch on to its page 150 ms later.
     */
    private static void doubleTap(View window) {
        WDPageView page = CalendarScreens.find(window, WDPageView.class, v -> v.getPageIndex() == 2 && v.getWidth() > 0);
        ImageTouchView photo = CalendarScreens.find(page, ImageTouchView.class, v -> v.getPhoto() != null && v.getWidth() > 0);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        float x = at[0] + photo.getWidth() / 2f, y = at[1] + photo.getHeight() / 2f;
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<WDMenuViewButton> menuButtons(View view, List<WDMenuViewButton> found) {
        if (view instanceof WDMenuViewButton && view.isShown()) {
            found.add((WDMenuViewButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                menuButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
