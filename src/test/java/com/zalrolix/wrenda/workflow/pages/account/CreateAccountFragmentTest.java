package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.screens.DealsTestKit;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Signing up with names, an e-mail and a password against the server stand-in, from the start by finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateAccountFragmentTest {

    /**
     * Made in setUp and stopped in tearDown; stopping also signs out any account a test created.
     */
    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The sign-up tab as a new user opens it: the start's drawer, Log in, then the Sign up tab tapped. */
    private static SigninActivity openSignUp() {
        // signInFromStart waits for the server's preferences first, so the password rules the
        // sign-up page reads once are already there.
        SigninActivity activity = PagesTestServer.signInFromStart();
        // Tab 0 is the sign-up page; the log-in page is pager item 1, as the taken-e-mail test
        // relies on.
        DealsTestKit.tap(((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).view);
        View first = activity.findViewById(R.id.edtFirstname);
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the pages slide over as the screen draws them
        assertTrue(PagesTestServer.waitFor(() -> {
            screen.draw(new Canvas(frame));
            int[] at = new int[2];
            first.getLocationOnScreen(at);
            // The page counts as slid in once the first name's left edge is in the screen's left
            // half. On a 1080-wide screen, x must be 0 to 539; a page still sliding lies outside
            // that range.
            return at[0] >= 0 && at[0] < screen.getWidth() / 2;
        }));
        return activity;
    }

    /** Half a second of the screen's frames: the form's scroll to the focused field runs its course. */
    private static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Ten steps of 50 ms idle make 500 ms, with a drawn frame after each step so the
        // animations advance.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(new Canvas(frame));
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Each field, as wide as the page nearly and saying what it takes, typed into after a finger's
     * tap; then Sign up, worded, under them, tapped.
     */
    private static void typeAndSignUp(Activity activity, String first, String last, String email, String password) {
        // Pairs of field id and hint string id, in typing order; texts holds the matching values
        // by the same index.
        int[][] fields = {{R.id.edtFirstname, R.string.shippingaddress_hint_first_name}, {R.id.edtLastname, R.string.shippingaddress_hint_last_name},
                {R.id.edtEmail, R.string.TXT_EMAIL}, {R.id.edtPassword, R.string.TXT_INPUT_PASSWORD}};
        String[] texts = {first, last, email, password};
        int width = activity.getWindow().getDecorView().getWidth();
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i][0]);
            assertEquals(activity.getString(fields[i][1]), String.valueOf(field.getHint()));
            // Integer math: on a 1080-wide screen, 1080 * 3 / 4 = 810, so the field must be at
            // least 811 wide.
            assertTrue(field.getWidth() > width * 3 / 4);
            DealsTestKit.type(field, texts[i]);
            frames(activity);
        }
        Button signUp = activity.findViewById(R.id.btnCreateAccount);
        View passwordField = activity.findViewById(R.id.edtPassword);
        assertTrue(activity.getString(R.string.TXT_SIGN_UP).equalsIgnoreCase(signUp.getText().toString()));
        // Sign up's top must be at or below the password field's bottom edge, so the button sits
        // under the form.
        assertTrue(top(signUp) >= top(passwordField) + passwordField.getHeight());
        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "signup");
        DealsTestKit.tap(signUp);
    }

    private StubServer.Req lastRequest(String method) {
        synchronized (stub.server.requests) {
            StubServer.Req found = null;
            for (StubServer.Req req : stub.server.requests) {
                if (method.equals(req.method)) {
                    // Keeps overwriting, so the last matching request wins; with no match it
                    // returns null.
                    found = req;
                }
            }
            return found;
        }
    }

    @Test
    public void signUpCreatesTheAccountAndClosesWithOk() {
        SigninActivity activity = openSignUp();

        // The e-mail is padded with spaces; the request checked below must carry it trimmed.
        typeAndSignUp(activity, "Bea", "Stone", " bea@example.com ", "Secret12");

        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        // Finishing alone is not enough; the screen must have set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StubServer.Req create = lastRequest("account.create");
        assertEquals("bea@example.com", create.get("email"));
        assertEquals("Secret12", create.get("password"));
        assertEquals("Bea", create.get("first_name"));
        assertTrue(Account.hasLogin());
        assertEquals("bea@example.com", Account.getEmail());
    }

    @Test
    public void eachPasswordTipIsColouredByItsOwnRule() {
        SigninActivity activity = openSignUp();

        // The served rules: a length rule (shown as no tip), then capitals, small letters, digits.
        DealsTestKit.type(activity.findViewById(R.id.edtPassword), "abc");

        // After typing "abc", only the small-letters tip is met: it turns green, while the
        // capitals and digits tips stay red.
        LinearLayout tips = activity.findViewById(R.id.passwordtipparent);
        assertTrue(tips.isShown());
        int green = activity.getColor(R.color.password_tip_txt);
        int red = activity.getColor(R.color.clrRed);
        assertEquals(red, tip(tips, "ABC").getCurrentTextColor());
        assertEquals(green, tip(tips, "abc").getCurrentTextColor());
        assertEquals(red, tip(tips, "123").getCurrentTextColor());
    }

    /** The tip that shows these words, seen on the screen. */
    private static TextView tip(LinearLayout tips, String words) {
        for (int i = 0; i < tips.getChildCount(); i++) {
            View child = tips.getChildAt(i);
            // Only shown children with a width count, so a hidden tip with the same words cannot
            // match.
            if (child instanceof TextView && child.isShown() && child.getWidth() > 0 && words.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no tip " + words);
    }

    @Test
    public void takenEmailOffersToLogInWithIt() {
        // Makes the e-mail that is typed below already taken.
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        SigninActivity activity = openSignUp();

        typeAndSignUp(activity, "Ann", "Lee", "ann@example.com", "Other123");

        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("An account with this email already exists.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        DealsTestKit.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // Tapping the dialog's positive button must move to the log-in page, item 1, with the
        // e-mail carried over.
        assertTrue(PagesTestServer.waitFor(() ->
                ((ViewPager) activity.findViewById(R.id.signincreate_viewpager)).getCurrentItem() == 1));
        assertEquals("ann@example.com", ((EditText) activity.findViewById(R.id.edtEmail_login)).getText().toString());
        // No account is signed in, because nothing was created or logged in.
        assertFalse(Account.hasLogin());
    }

    @Test
    public void nameOnTheBadWordListIsRefusedBeforeTheAccountIsMade() {
        SigninActivity activity = openSignUp();

        typeAndSignUp(activity, "Idiot", "Stone", "bea@example.com", "Secret12");

        // Exactly one bad-words check must be made, and its refusal shown as a dialog.
        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("service.check_bad_words") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The refused first name is cleared, while the accepted last name stays.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtFirstname)).getText().toString());
        assertEquals("Stone", ((EditText) activity.findViewById(R.id.edtLastname)).getText().toString());
        assertEquals(0, stub.server.calls("account.create"));
    }

    @Test
    public void nameRefusedAfterTheScreenWasLeftDoesNotCrash() {
        SigninActivity activity = openSignUp();

        // What escapes on the main thread ends the app on a device; here it is kept.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Anything thrown on this thread while it idles is stored in crash instead; the old
        // handler is put back below.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        // the stand-in answers nothing while its request list is held: the user leaves the screen first
        synchronized (stub.server.requests) {
            typeAndSignUp(activity, "Idiot", "Stone", "bea@example.com", "Secret12");
            // The activity's own controller is read from the shadow's private field, so the screen
            // is paused, stopped and destroyed while the lock is still held.
            ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
            screen.pause().stop().destroy();
        }
        PagesTestServer.waitFor(() -> stub.server.calls("service.check_bad_words") == 1);
        // One more second of the main looper lets the reply's callback run against the destroyed
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.currentThread().setUncaughtExceptionHandler(before);

        // A null here means nothing was thrown while the late reply was handled.
        assertEquals(null, crash.get());
        assertEquals(0, stub.server.calls("account.create"));
    }
}
