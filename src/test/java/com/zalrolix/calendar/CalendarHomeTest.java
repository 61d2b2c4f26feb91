package com.zalrolix.calendar;

import static com.zalrolix.screens.DealsTestKit.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.home.CALStartActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The calendar's own home as a calendar user on the deals path meets it: Back from the calendar's
 * design screen opens it, its Get started goes on with the calendar through its sizes and the photo
 * picker to its design screen, and Back from it returns to the screen below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CalendarHomeTest {

    private CalendarTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new CalendarTestServer();
        // the device: a gallery of four photos the app may read, room to spare, storage mounted
        TestGallery.install(Files.createTempDirectory("gallery").toFile(), 4, 800, 600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void backFromTheCalendarsDesignShowsItsHomeWhoseGetStartedMakesACalendar() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TestServerSetting.awaitStartUp();
        assertTrue(TestServerSetting.waitFor(() -> PreferencesRepository.getInstance().getSinglePriceForCalendar("cal_wall_8x11") > 0));
        CheckoutTestKit.signIn(stub.server);
        MyDealsListActivity deals = DealsTestKit.openMyDeals(start);
        DealProductsKit.tapDeal(deals, "Wall Calendar");
        CALCalendarSizeActivity sizes = next(deals, CALCalendarSizeActivity.class);
        CALDesignPhotoBookActivity design = designFromSizes(sizes, 0);

        // Back, as the window takes the key: the design screen closes onto the calendar's home.
        back(design);
        CALStartActivity home = next(design, CALStartActivity.class);
        TextView getStarted = shownText(home, home.getString(R.string.home_get_started));
        // My books' tip, in words
        shownText(home, "Pick up where you left off");
        BookTestSupport.screenshot(home.getWindow().getDecorView(), "cal-home");

        // Get started, tapped by finger: the calendar's sizes, the photo picker (the calendar's
        // photo kept, another added), then the calendar in its design screen.
        DealsTestKit.tap(getStarted);
        CALDesignPhotoBookActivity made = designFromSizes(next(home, CALCalendarSizeActivity.class), 1);
        // the new pick on the calendar's second month, its first kept
        assertNotNull(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(1).getPhoto("p1"));
        assertNotNull(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(2).getPhoto("p1"));

        // Back from that design screen shows the home again; Back there closes it, opening nothing
        // over it: the sizes screen below it, still open, is what shows.
        back(made);
        CALStartActivity again = next(made, CALStartActivity.class);
        shownText(again, again.getString(R.string.home_get_started));
        back(again);
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertFalse(sizes.isFinishing());
    }

    /** The twelve months and Done tapped, a gallery photo tapped, the picker's Next tapped, the sort answered; the design screen it opens, its months shown. */
    private static CALDesignPhotoBookActivity designFromSizes(CALCalendarSizeActivity sizes, int photo) throws Exception {
        DealsTestKit.tap(sizes.findViewById(R.id.size_12));
        DealsTestKit.tap(sizes.findViewById(R.id.btn_done));
        SelectPhotoActivity picker = next(sizes, SelectPhotoActivity.class);
        assertTrue(TestServerSetting.waitFor(() -> BookTestSupport.localGrid(picker) != null && BookTestSupport.localGrid(picker).getChildCount() > 0));
        // a picker opened again shows the album last opened
        if (BookTestSupport.localGrid(picker).getChildCount() == 1) {
            DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(0));
        }
        assertTrue(TestServerSetting.waitFor(() -> BookTestSupport.localGrid(picker).getChildCount() == 4));
        DealsTestKit.tap(BookTestSupport.localGrid(picker).getChildAt(photo));
        DealsTestKit.tap(nextItem(picker.getWindow().getDecorView()));
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        DealsTestKit.tap(sort.getButton(DialogInterface.BUTTON_POSITIVE));
        CALDesignPhotoBookActivity design = next(sizes, CALDesignPhotoBookActivity.class);
        assertNotNull(CalendarScreens.waitFor(design.getWindow().getDecorView(), CALPageView.class, v -> v.getPageIndex() == 1));
        BookTestSupport.screenshot(design.getWindow().getDecorView(), "cal-home-design");
        return design;
    }

    /** The Back key, as the window receives it; the screen closes. */
    private static void back(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.getClass().getSimpleName() + " stays", screen.isFinishing());
    }

    /** The text once the screen shows it with a size (drawn frame by frame), or a failure naming what it shows. */
    private static TextView shownText(Activity screen, String text) {
        CalendarScreens.drawUntil(screen, () -> DealsTestKit.shownText(screen, text) != null && DealsTestKit.shownText(screen, text).getWidth() > 0);
        TextView shown = DealsTestKit.shownText(screen, text);
        assertTrue(text + " not in " + DealsTestKit.shownTexts(screen.getWindow().getDecorView()), shown != null && shown.getWidth() > 0);
        return shown;
    }

    private static View nextItem(View view) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == com.zalrolix.fplib.R.string.navigate_next) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = nextItem(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
