/*
 * Tests the sign-in screen, reached from the start screen's drawer, against a PagesTestServer that
 * holds one account. It covers a successful login, a wrong password, an address refused before any
 * request, a Google sign-in that returns no account, and the rows of the help sheet. Most tests
 * call openLogin and then typeAndSignIn: the first checks that the screen has no drawer button;
 * the second types into both fields, checks that the password is masked and taps Log in. Results
 * are read from whether the activity finishes, its result code, the Account statics, the latest
 * toast or dialog, and the server's count of calls per method.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuView;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Signing in with an e-mail and password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        // The account is added fresh for each test, because tearDown stops this server.
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The sign-in screen as a new user opens it (the start's drawer, Log in): the top bar has no drawer button. */
    private static SigninActivity openLogin() {
        SigninActivity activity = PagesTestServer.signInFromStart();
        assertFalse(activity.findViewById(R.id.welcome_drawer_button).isShown());
        return activity;
    }

    /** The e-mail and password typed into their fields, tapped by finger, and Log in tapped; the password shows masked. */
    private static void typeAndSignIn(Activity activity, String email, String password) {
        EditText passwordField = activity.findViewById(R.id.edtPassword_login);
        DealsTestKit.type(activity.findViewById(R.id.edtEmail_login), email);
        DealsTestKit.type(passwordField, password);
        // Checked after the password is typed, so the masking must hold while the field has text.
        assertTrue(passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);
        DealsTestKit.tap(activity.findViewById(R.id.btnSignIn));
    }

    @Test
    public void signInShowsTheAccountAndClosesWithOk() {
        SigninActivity activity = openLogin();

        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "signin");
        // The capital A tests that the address matches regardless of case; the e-mail read back
        // from Account below must be the lower-case one.
        typeAndSignIn(activity, "Ann@example.com", "secret1");

        // Login completes asynchronously; every check after this one assumes the activity has
        // already finished.
        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Account.hasLogin());
        assertEquals("ann@example.com", Account.getEmail());
        assertEquals("Welcome back, Ann!", PagesTestServer.latestToast());
        // Exactly one account.login call: a tap that sent the request twice would fail here.
        assertEquals(1, stub.server.calls("account.login"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        SigninActivity activity = openLogin();

        typeAndSignIn(activity, "ann@example.com", "wrong-one");

        // Both conditions are awaited together, because the dialog appears only after the server's
        // refusal reaches the app; waiting on the call count alone could read the latest dialog
        // too early.
        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("account.login") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The email or password is incorrect.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After a refusal the user stays signed out, and the screen stays open for another try.
        assertFalse(Account.hasLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        SigninActivity activity = openLogin();

        // The address has no @, so it must be refused locally.
        typeAndSignIn(activity, "ann.example.com", "secret1");

        // The dialog is read without waiting, so the check must have shown it while handling the
        // tap; the zero call count shows that no request left the app.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, stub.server.calls("account.login"));
    }

    /** Google's sign-in screen comes back without an account: the loading shown for it goes, the screen stays. */
    @Test
    public void aGoogleSignInWithoutAnAccountLeavesNoLoadingShown() {
        SigninActivity activity = openLogin();
        DealsTestKit.tap(activity.findViewById(R.id.loginGoogle));
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is checked because the result below is delivered to that same request.
        assertEquals(291, google.requestCode);

        // An OK result with an empty Intent carries no account: the loading dialog must be gone
        // and the screen must stay open.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The help sheet, opened with the top bar's help button (the menu item 10001). */
    private static View openHelp(SigninActivity activity) {
        // The help button is found as a view in the decor tree and tapped like a finger would; the
        // sheet is then looked up under the fragment tag "tag", and its rows are searched in the
        // sheet's own dialog window.
        DealsTestKit.tap(menuItemView(activity.getWindow().getDecorView(), 10001));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        return sheet.getDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first item view, in child order, whose menu item has the
     * given id, or null when there is none.
     */
    private static View menuItemView(View view, int item) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == item) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItemView(((ViewGroup) view).getChildAt(i), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * From the start screen's drawer, the sign-in screen's help: its FAQs, Product info and Cancel rows
     * show their words; FAQs and Product info open their pages, Cancel closes the sheet.
     */
    @Test
    public void helpRowsShowTheirWordsAndAct() {
        SigninActivity activity = PagesTestServer.signInFromStart();
        // Each row pairs a view id with the string it must show; for FAQs and Product info, that
        // string must also be the Title extra of the page the row opens.
        int[][] rows = {{R.id.faqs, R.string.FAQs}, {R.id.product_info, R.string.product_info}, {R.id.cancel, R.string.TXT_CANCEL}};
        for (int[] row : rows) {
            // The sheet is opened again on each pass because every tap closes it; waiting for the
            // tag to vanish keeps the next openHelp from finding the old sheet.
            TextView view = openHelp(activity).findViewById(row[0]);
            assertEquals(activity.getString(row[1]), view.getText().toString());
            DealsTestKit.tap(view);
            assertTrue(PagesTestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tag") == null));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Cancel must start no activity, so the next started intent is null; the other two
            // rows must start WebViewActivity.
            if (row[0] == R.id.cancel) {
                assertEquals(null, next);
            } else {
                assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(activity.getString(row[1]), next.getStringExtra("Title"));
            }
        }
    }
}
