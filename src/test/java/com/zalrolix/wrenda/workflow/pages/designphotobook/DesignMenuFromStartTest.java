package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewButton;
import com.zalrolix.wrenda.workflow.pages.bottomsheet.AddPagesDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The design screen's bottom menu as a new user meets it from the start: laid over the page grid,
 * its buttons show their words whole and take the user's taps.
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
    public void theMenusAddPageOpensTheAddPagesSheet() throws Exception {
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(BookTestSupport.launch(), false, 0, 1);
        BookTestSupport.settle();

        // each of the menu's buttons shows its words whole on the screen
        View window = design.getWindow().getDecorView();
        List<WDMenuViewButton> buttons = menuButtons(window, new ArrayList<>());
        assertEquals(4, buttons.size());
        for (WDMenuViewButton button : buttons) {
            Rect label = new Rect();
            assertTrue(button.getDescText().getGlobalVisibleRect(label));
            assertTrue(button.getDescText().getText() + " at " + label, label.left >= 0 && label.right <= window.getWidth()
                    && label.bottom <= window.getHeight() && label.width() == button.getDescText().getWidth()
                    && label.height() == button.getDescText().getHeight());
        }

        // the bottom menu's Add page, tapped where the user sees it at the foot of the page grid
        BookTestSupport.clickMenu(design, R.string.TXT_MENU_ADDPAGE);

        AddPagesDialog sheet = (AddPagesDialog) design.getSupportFragmentManager().findFragmentByTag("AddPagesDialog");
        assertTrue(sheet != null && sheet.getDialog().isShowing());
        // (no page cell under the menu took the tap)
        assertNull(shadowOf(design).peekNextStartedActivity());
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
