/*
 * Opens the screens near the start of the app on a 360 by 740 dp phone and collects ScreenAudit
 * faults for each one. The walk goes from home to the photo picker and each of its photo sources
 * that fits on screen, then to the drawer and each tappable row in it. A row either starts an
 * activity or lays a page over the home, and the sign-in's first tab is checked as well. Every
 * fault is gathered into one list, so a single run reports all of them.
 */
package com.zalrolix.wrenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.screens.DealsTestKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: the home, its drawer
 * and each screen or page the drawer's rows open (the sign-in's Sign up tab among them), and the
 * photo picker Get started opens, with each of its photo sources. Every shown control and text has a size, lies on the screen and
 * takes the tap at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SmallPhoneWalkTest {

    /**
     * Root folder for the photos TestGallery installs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Faults from every screen build up here and are compared only at the end, so one failure does
     * not hide the rest.
     */
    private final List<String> faults = new ArrayList<>();

    /**
     * Each fault is prefixed with the screen's label so that the final list tells the screens
     * apart.
     */
    private void check(String screen, View view) {
        for (String fault : ScreenAudit.faults(view)) {
            faults.add(screen + ": " + fault);
        }
    }

    /** The screen a tap started, opened as Android opens it. */
    private static Activity next(Activity from) throws Exception {
        // Waits until an intent is queued, because the tap may start the screen only after
        // background work.
        PagesTestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        // Builds the activity named by the intent and passes the intent itself, so the screen sees
        // the extras it was started with.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        BookTestSupport.settle();
        return screen;
    }

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
        TestGallery.install(folder.getRoot(), 3, 600, 400);
        // Stopped in the finally block even when a step fails, before the faults are asserted.
        PagesTestServer stub = new PagesTestServer();
        try {
            StartActivity home = BookTestSupport.launch();
            BookTestSupport.settle();
            check("home", home.getWindow().getDecorView());
            // The startinfo button opens the photo picker.
            DealsTestKit.tap(home.findViewById(R.id.startinfo));
            Activity picker = next(home);
            check("photo picker", picker.getWindow().getDecorView());
            // each photo source the picker's tab row shows whole
            ViewGroup sources = (ViewGroup) ((ViewGroup) picker.findViewById(com.zalrolix.fplib.R.id.indicator)).getChildAt(0);
            // The loop starts at index 1, so the first source is covered only by the picker check
            // above.
            for (int i = 1; i < sources.getChildCount(); i++) {
                View source = sources.getChildAt(i);
                int[] at = new int[2];
                source.getLocationInWindow(at);
                // A tab that runs past the right edge is skipped, so at 720 px wide a tab at x 650
                // and 100 px wide, ending at 750, is not tapped.
                if (at[0] + source.getWidth() > picker.getWindow().getDecorView().getWidth()) {
                    continue;
                }
                DealsTestKit.tap(source);
                BookTestSupport.settle();
                String name = "photo source " + i;
                // A source either starts its own screen or changes the picker in place, and
                // whichever one shows is checked.
                if (shadowOf(picker).peekNextStartedActivity() != null) {
                    Activity screen = next(picker);
                    check(name, screen.getWindow().getDecorView());
                    screen.finish();
                } else {
                    check(name, picker.getWindow().getDecorView());
                }
                // The latest dialog may be left over from an earlier step, so only one still
                // showing is checked, and it is dismissed so it does not carry into the next
                // source.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    check(name + " dialog", dialog.getWindow().getDecorView());
                    dialog.dismiss();
                }
            }
            picker.finish();

            // The open drawer's menu view is audited while it is shown.
            View menu = PagesTestServer.openDrawer(home);
            check("drawer", menu);
            List<Integer> rows = new ArrayList<>();
            // Row ids are gathered while the drawer is open, because rows checks isShown and
            // closed rows would be skipped.
            rows(menu, rows);
            // Back closes the drawer; tapDrawerRow is then called for each row in turn.
            home.onBackPressed();
            BookTestSupport.settle();
            for (int row : rows) {
                // The row's resource name serves as the label for its faults.
                String name = home.getResources().getResourceEntryName(row);
                PagesTestServer.tapDrawerRow(home, row);
                BookTestSupport.settle();
                if (shadowOf(home).peekNextStartedActivity() != null) {
                    Activity screen = next(home);
                    check(name, screen.getWindow().getDecorView());
                    if (screen instanceof SigninActivity) {
                        // The first child of the tab layout holds the tab views, and the first tab
                        // is the one checked as sign up.
                        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
                        DealsTestKit.tap(tabs.getChildAt(0));
                        BookTestSupport.settle();
                        check("sign up", screen.getWindow().getDecorView());
                    }
                    screen.finish();
                } else {
                    // a page the drawer lays over the home's
                    ViewGroup pages = home.findViewById(R.id.root_layout);
                    check(name, pages.getChildAt(pages.getChildCount() - 1));
                    // Back removes the page so that the next row starts from the home.
                    home.onBackPressed();
                }
                BookTestSupport.settle();
            }

        } finally {
            stub.stop();
        }
        // Comparing with an empty list makes a failure print every collected fault.
        assertEquals(new ArrayList<String>(), faults);
    }

    /** The drawer's shown rows, those that take a tap. */
    private static void rows(View view, List<Integer> rows) {
        // Hidden subtrees are skipped, and a clickable view whose id is not positive cannot be
        // tapped again by id, so it is left out.
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners() && view.getId() > 0) {
            rows.add(view.getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
