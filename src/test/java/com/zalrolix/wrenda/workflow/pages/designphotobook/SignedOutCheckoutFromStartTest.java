/*
 * Drives the app under Robolectric from a launched StartActivity to the design screen, then
 * through Checkout's confirm dialog and the size list, to the sign-in screen, and checks the
 * screen it lands on. Between steps the test idles or waits until the next views or data exist,
 * because each screen fills in after it starts. BookTestSupport's server must be started before
 * each test and stopped after it.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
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
 * The design's Checkout as a user who is not signed in meets it in the running app (native
 * graphics, from the launcher's StartActivity): a size chosen and Next open the sign-in screen on
 * its "Sign in" page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SignedOutCheckoutFromStartTest {
    /**
     * Its root holds the test gallery's files, and JUnit makes a new one before each test and
     * deletes it after.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * There is one per test instance, and startServer in setUp pairs with stop in tearDown around
     * each test.
     */
    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
        // Puts three photos into the folder before the app is launched, so they already exist when
        // the test starts.
        TestGallery.install(folder.getRoot(), 3, 600, 400);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aSizeChosenWhileSignedOutOpensSignInOnItsSignInPage() throws Exception {
        StartActivity start = BookTestSupport.launch();
        WDDesignPhotoBookActivity design = BookTestSupport.designFromStart(start, false, 0, 1);
        CheckoutTestKit.fetchPreferences();
        // Checkout is not tapped until Price reports ready with an original price table, so the
        // menu click does not race the fetch started on the line before.
        CheckoutTestKit.waitFor(() -> Price.isPriceReady() && Price.getPriceTableInfo().originalPriceTable != null);
        shadowOf(design).clickMenuItem(R.string.TXT_CHECKOUT);
        BookTestSupport.idle();
        DealsTestKit.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        WDChooseYourPhotoBookAcitivity sizes = BookTestSupport.start(design, WDChooseYourPhotoBookAcitivity.class);
        LinearLayout rows = sizes.findViewById(R.id.book_size_layout);
        // Row 1 is tapped next, so at least two rows must exist, and waiting on the count avoids
        // reading a row from a list still being filled.
        CheckoutTestKit.waitFor(() -> rows.getChildCount() > 1);
        BookTestSupport.tap(rows.getChildAt(1), (ViewGroup) sizes.getWindow().getDecorView());
        shadowOf(sizes).clickMenuItem(R.string.navigate_next);
        BookTestSupport.idle();

        SigninActivity signin = BookTestSupport.start(sizes, SigninActivity.class);
        TextView title = signin.findViewById(signin.TOOLBAR_TITLE);
        assertTrue(title.isShown());
        assertEquals("Sign in", title.getText().toString());
        assertEquals(1, ((ViewPager) signin.findViewById(R.id.signincreate_viewpager)).getCurrentItem());
    }
}
