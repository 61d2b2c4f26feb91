package com.zalrolix.wrenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** A deep link opens the screen it names; the rules of which links are taken. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkControllerTest {

    /**
     * Temporary folder that holds the files of the server started for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and CheckoutTestKit points the app at the URL
        // it reports.
        server = StubServer.start(0, folder.newFolder("server").toPath());
        CheckoutTestKit.useServer(server.url());
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one starts its own server.
        server.stop();
    }

    @Test
    public void aLinkToMyBooksOpensTheProjectsScreenFromTheStartScreen() throws Exception {
        // As the system delivers a tapped link of the app's scheme.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wrenda://open?jump=my_books"));
        // Limiting the intent to the app's package keeps it from resolving anywhere else.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());

        // setup() runs the activity through create, start and resume, which is where the incoming
        // link is read.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        Intent opened = null;
        // Polls for up to 30 rounds, each 200 ms of looper time plus 50 ms of real time, because
        // the start screen may reach the projects screen only after background work.
        for (int i = 0; i < 30 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // Drains every intent queued since the last round; intents for other screens are
            // discarded, and the loop stops at the first one for WDMyProjectsActivity.
            for (Intent next = shadowOf(start).getNextStartedActivity(); next != null && opened == null;
                    next = shadowOf(start).getNextStartedActivity()) {
                // A started intent without a component cannot be matched by class name, so it is
                // skipped.
                if (next.getComponent() != null
                        && WDMyProjectsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened = next;
                }
            }
        }

        assertNotNull(opened);
        // The active type is read back from the shared controller that StartActivity filled.
        assertEquals(DeepLinkController.eDeepLink_Type_ProjectList, DeepLinkController.sharedController().getActiveDeepLinkType());
        // Signed out and without a sub jump: the projects screen itself, not the sign-in.
        assertTrue(opened.hasExtra("show_premadebook_tab"));
        assertFalse(opened.hasExtra("subjump"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInstagramSocialBookLinkOpensThePickerOnItsInstagramTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wrenda://open?jump=social_book%7Cinstagram"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        // Waits for the start screen to open the photo picker, then builds that activity.
        SelectPhotoActivity picker = DealsTestKit.next(start, SelectPhotoActivity.class);
        // The tab shown selected is the one that reads Instagram.
        assertTrue(DealsTestKit.waitFor(() -> DealsTestKit.shownText(picker, "Instagram") != null
                && ((View) DealsTestKit.shownText(picker, "Instagram").getParent()).isSelected()));
    }

    @Test
    public void aLinkIsTakenOnlyWithAKeyTheAppKnowsAndItsJumpNamesTheScreen() {
        // The controller is a shared instance, so each call below builds on the state left by the
        // one before.
        DeepLinkController controller = DeepLinkController.sharedController();

        // A link without a jump key is refused, and false is returned.
        assertFalse(controller.handleOpenIntentString("wrenda://open?colour=blue", DeepLinkController.DEEPLINK_FROM.OTHERS));

        // %7C decodes to '|', so the jump reads social_book with instagram as its extra string.
        controller.handleOpenIntentString("wrenda://open?jump=social_book%7Cinstagram", DeepLinkController.DEEPLINK_FROM.OTHERS);
        assertEquals(DeepLinkController.eDeepLink_Type_SocialBook, controller.getActiveDeepLinkType());
        assertEquals("instagram", controller.getFirstUnAppliedDeepLink().extraString);
        // Passes with the scheme in upper case, so the comparison does not depend on the case of
        // the scheme.
        assertTrue(controller.isActiveDeepLinkEqualTo("WRENDA://open?jump=social_book%7Cinstagram"));

        // A newer link replaces it; a promo code is kept for the checkout.
        controller.handleOpenIntentString("wrenda://open?promo=SUMMER20&jump=contact_us", DeepLinkController.DEEPLINK_FROM.OTHERS);
        assertEquals(DeepLinkController.eDeepLink_Type_ContactUs, controller.getActiveDeepLinkType());
        assertEquals("SUMMER20", controller.getPromoCode());

        // Once every link is marked applied, no unapplied link remains and the active type falls
        // back to normal.
        controller.setAllDeepLinkApplied();
        assertNull(controller.getFirstUnAppliedDeepLink());
        assertEquals(DeepLinkController.eDeepLink_Type_Normal, controller.getActiveDeepLinkType());
    }
}
