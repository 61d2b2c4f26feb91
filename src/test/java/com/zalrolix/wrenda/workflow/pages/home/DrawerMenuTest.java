package com.zalrolix.wrenda.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.screens.DealsTestKit;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.tellafriend.WDShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's drawer menu: its items open their screens; a signed-in US user sees, under the
 * greeting, the free books left with their label, and each row with its icon and label, My Deals
 * and the holiday cards among them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerMenuTest {

    private PagesTestServer stub;
    private ActivityController<StartActivity> controller;
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(StartActivity.class, launch).setup();
        home = controller.get();
        PagesTestServer.waitFor(() -> stub.server.calls("app.launch") > 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Opens the drawer with its button, taps the item in the drawer's menu and returns the screen
     * it starts.
     */
    private Intent tap(int item) {
        PagesTestServer.tapDrawerRow(home, item);
        Intent[] next = {null};
        PagesTestServer.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * A page the drawer lays over the home: opaque, and a finger's tap on it where the home's Get
     * started lies under it does not open the photo picker.
     */
    private void assertCoversTheHome(String name, Fragment page) {
        assertTrue(name, PagesTestServer.waitFor(() -> page.getView() != null && page.getView().isShown()
                && page.getView().getHeight() > 0));
        View view = page.getView();
        assertTrue(name, view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE);
        BookTestSupport.screenshot(home.getWindow().getDecorView(), "drawer-" + name);
        View getStarted = home.findViewById(R.id.startinfo);
        int[] at = new int[2];
        int[] under = new int[2];
        view.getLocationOnScreen(at);
        getStarted.getLocationOnScreen(under);
        DealsTestKit.tapAt(view, under[0] - at[0] + getStarted.getWidth() / 2f, under[1] - at[1] + getStarted.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(name, next == null || !SelectPhotoActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Settings: each row's words shown, clear of its control; the photo sources' controls carry their
     * words; Terms of Use and California Privacy Rights, tapped, open their pages, the server's words
     * (not "not found").
     */
    private void assertSettingsRowsReadable(View page) throws IOException {
        ViewGroup list = page.findViewById(R.id.about_list);
        int controls = 0;
        View terms = null;
        View cpr = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView words = list.getChildAt(i).findViewById(R.id.item_header);
            View control = list.getChildAt(i).findViewById(R.id.ctrl_switch);
            if (words == null) {
                continue; // a group's heading
            }
            assertTrue(i + "", words.isShown() && words.getWidth() > 0 && words.length() > 0);
            if ("Terms of Use".contentEquals(words.getText())) {
                terms = (View) words.getParent();
            }
            if ("California Privacy Rights".contentEquals(words.getText())) {
                cpr = (View) words.getParent();
            }
            if (control != null && control.getWidth() > 0 && control.isShown()) {
                assertFalse(words.getText() + " covered", Rect.intersects(onScreen(words), onScreen(control)));
                if (control instanceof TextView) {
                    assertTrue(words.getText() + "", ((TextView) control).length() > 0);
                    controls++;
                }
            }
        }
        assertTrue(controls > 0);
        assertTrue(pageOf(terms).contains("<h1>Terms of Use</h1>"));
        assertTrue(pageOf(cpr).contains("<h1>California Privacy Rights</h1>"));
    }

    /** The page a row, tapped, opens: the words the server sends for the web view's address. */
    private String pageOf(View row) throws IOException {
        DealsTestKit.tap(row);
        Intent[] next = {null};
        PagesTestServer.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertOpens(WebViewActivity.class, next[0]);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next[0]).setup().get();
        WebView web = page.findViewById(R.id.fragment_webview_web);
        assertTrue(PagesTestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void itemsOpenTheirScreens() {
        assertOpens(SigninActivity.class, tap(R.id.menu_login_layout));

        assertOpens(WDShareActivity.class, tap(R.id.menu_share_layout));
    }

    @Test
    public void aSignedInUsUserSeesEachRowWithItsIconAndLabelAndOpensMyDeals() {
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        stub.signIn("ann@example.com", "secret1");
        // back from the sign-in screen
        controller.pause().resume();
        DealsTestKit.tap(home.findViewById(R.id.welcome_drawer_button));
        View menu = home.findViewById(R.id.drawer_menu);
        // the screen's frames, in which the drawer slides in
        View screen = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue(PagesTestServer.waitFor(() -> {
            screen.draw(new Canvas(frame));
            return drawer.isDrawerOpen(GravityCompat.START) && menu.isShown();
        }));
        // under the greeting, the free books left this month: their label, then their count
        TextView welcome = menu.findViewById(R.id.menu_welcome_title);
        TextView remaining = menu.findViewById(R.id.remaining_title_pb);
        TextView count = menu.findViewById(R.id.sliding_menu_remaining_count);
        assertEquals("Hi, Ann", welcome.getText().toString());
        assertEquals("Remaining this month", remaining.getText().toString());
        assertEquals(String.valueOf(Account.getFreeCount()), count.getText().toString());
        assertTrue(remaining.isShown() && remaining.getWidth() > 0 && count.isShown() && count.getWidth() > 0);
        assertTrue(top(remaining) >= top(welcome) + welcome.getHeight());
        assertTrue(top(count) >= top(remaining) + remaining.getHeight());
        int[] rows = {R.id.menu_home_layout, R.id.menu_account_layout, R.id.menu_mydeals_layout,
                R.id.sliding_menu_holidaycart_layout, R.id.menu_mybooks_layout, R.id.menu_share_layout,
                R.id.menu_productinfo_layout, R.id.menu_faqs_layout, R.id.menu_contactus_layout,
                R.id.menu_settings_layout};
        for (int id : rows) {
            ViewGroup row = menu.findViewById(id);
            String name = home.getResources().getResourceEntryName(id);
            assertTrue(name, row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            ImageView icon = null;
            TextView label = null;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof ImageView) {
                    icon = (ImageView) row.getChildAt(i);
                } else if (row.getChildAt(i) instanceof TextView) {
                    label = (TextView) row.getChildAt(i);
                }
            }
            assertTrue(name, icon != null && icon.isShown() && icon.getWidth() > 0 && icon.getDrawable() != null);
            assertTrue(name, label != null && label.isShown() && label.getText().length() > 0 && label.getWidth() > 0);
        }

        DealsTestKit.tap(menu.findViewById(R.id.menu_mydeals_layout));
        Intent[] next = {null};
        PagesTestServer.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
    }

    /**
     * A new user opens the drawer with the top bar's button, which has a word on it: Home heads the
     * rows, near the drawer's top, only the rows the drawer acts on are shown, and each of them, tapped,
     * opens its screen, a page of the start screen or the rating question (Home last: back home); each
     * page covers the home and takes the taps on its area.
     */
    @Test
    public void drawerOpensWithHomeOnTopAndEachShownRowOpensItsScreen() throws IOException {
        assertTrue(((Button) home.findViewById(R.id.welcome_drawer_button)).getText().length() > 0);
        View menu = PagesTestServer.openDrawer(home);
        ViewGroup list = (ViewGroup) menu.findViewById(R.id.menu_home_layout).getParent();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof RelativeLayout && row.isShown() && row.getHeight() > 0) {
                shown.add(row.getId());
            }
        }
        assertEquals(Arrays.asList(R.id.menu_home_layout, R.id.menu_login_layout, R.id.menu_share_layout,
                R.id.menu_productinfo_layout, R.id.menu_faqs_layout, R.id.menu_contactus_layout,
                R.id.menu_writereview_layout, R.id.menu_settings_layout), shown);
        int[] top = new int[2];
        int[] homeTop = new int[2];
        menu.getLocationOnScreen(top);
        menu.findViewById(R.id.menu_home_layout).getLocationOnScreen(homeTop);
        assertTrue(homeTop[1] - top[1] < 150 * home.getResources().getDisplayMetrics().density);

        BaseDrawerMenuScrollView drawer = (BaseDrawerMenuScrollView) menu;
        // Home last but one (back home), the rating question last (its dialog then stays over the home)
        shown.add(shown.remove(0));
        shown.add(shown.remove(shown.indexOf(R.id.menu_writereview_layout)));
        for (int id : shown) {
            while (shadowOf(home).getNextStartedActivity() != null) {
                // screens started before this tap
            }
            Object page = drawer.getCurFragment();
            int dialogs = ShadowDialog.getShownDialogs().size();
            String name = home.getResources().getResourceEntryName(id);
            PagesTestServer.tapDrawerRow(home, id);
            assertTrue(name, PagesTestServer.waitFor(() -> shadowOf(home).getNextStartedActivity() != null
                    || drawer.getCurFragment() != page || ShadowDialog.getShownDialogs().size() > dialogs));
            if (drawer.getCurFragment() != page && drawer.getCurFragment() != drawer.getHomeFragment()) {
                assertCoversTheHome(name, drawer.getCurFragment());
                if (id == R.id.menu_settings_layout) {
                    assertSettingsRowsReadable(drawer.getCurFragment().getView());
                }
            }
        }
        assertEquals(drawer.getHomeFragment(), drawer.getCurFragment());
    }
}
