package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Signing up with names, an e-mail and a password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountFragmentTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The Intent of CommonOperationManager.SignWithEmail: a first launch opens the sign-up tab. */
    private static SigninActivity openSignUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
        PagesTestServer.waitFor(() -> activity.findViewById(R.id.btnCreateAccount) != null);
        return activity;
    }

    private static void typeAndSignUp(Activity activity, String first, String last, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtFirstname)).setText(first);
        ((EditText) activity.findViewById(R.id.edtLastname)).setText(last);
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnCreateAccount).performClick();
    }

    private StubServer.Req lastRequest(String method) {
        synchronized (stub.server.requests) {
            StubServer.Req found = null;
            for (StubServer.Req req : stub.server.requests) {
                if (method.equals(req.method)) {
                    found = req;
                }
            }
            return found;
        }
    }

    @Test
    public void signUpCreatesTheAccountAndClosesWithOk() {
        SigninActivity activity = openSignUp();

        typeAndSignUp(activity, "Bea", "Stone", " bea@example.com ", "Secret12");

        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StubServer.Req create = lastRequest("account.create");
        assertEquals("bea@example.com", create.get("email"));
        assertEquals("Secret12", create.get("password"));
        assertEquals("Bea", create.get("first_name"));
        assertTrue(Account.hasLogin());
        assertEquals("bea@example.com", Account.getEmail());
    }

    @Test
    public void takenEmailOffersToLogInWithIt() {
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        SigninActivity activity = openSignUp();

        typeAndSignUp(activity, "Ann", "Lee", "ann@example.com", "Other123");

        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("An account with this email already exists.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(PagesTestServer.waitFor(() ->
                ((ViewPager) activity.findViewById(R.id.signincreate_viewpager)).getCurrentItem() == 1));
        assertEquals("ann@example.com", ((EditText) activity.findViewById(R.id.edtEmail_login)).getText().toString());
        assertFalse(Account.hasLogin());
    }

    @Test
    public void nameOnTheBadWordListIsRefusedBeforeTheAccountIsMade() {
        SigninActivity activity = openSignUp();

        typeAndSignUp(activity, "Idiot", "Stone", "bea@example.com", "Secret12");

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("service.check_bad_words") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) activity.findViewById(R.id.edtFirstname)).getText().toString());
        assertEquals("Stone", ((EditText) activity.findViewById(R.id.edtLastname)).getText().toString());
        assertEquals(0, stub.server.calls("account.create"));
    }
}
