package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signing in with an e-mail and password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The Intent the home screen's "log in" builds (BaseStartActivity's loginJallaTor). */
    private static ActivityController<SigninActivity> openLogin() {
        Bundle extras = new Bundle();
        extras.putInt("SelectPage", 1);
        extras.putBoolean("DirectToLogin", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class);
        intent.putExtras(extras);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ActivityController<SigninActivity> controller = Robolectric.buildActivity(SigninActivity.class, intent).setup();
        PagesTestServer.waitFor(() -> controller.get().findViewById(R.id.btnSignIn) != null);
        return controller;
    }

    private static void typeAndSignIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtEmail_login)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword_login)).setText(password);
        activity.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInShowsTheAccountAndClosesWithOk() {
        SigninActivity activity = openLogin().get();

        typeAndSignIn(activity, "Ann@example.com", "secret1");

        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Account.hasLogin());
        assertEquals("ann@example.com", Account.getEmail());
        assertEquals("Welcome back, Ann!", PagesTestServer.latestToast());
        assertEquals(1, stub.server.calls("account.login"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        SigninActivity activity = openLogin().get();

        typeAndSignIn(activity, "ann@example.com", "wrong-one");

        assertTrue(PagesTestServer.waitFor(() -> stub.server.calls("account.login") == 1
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The email or password is incorrect.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(Account.hasLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        SigninActivity activity = openLogin().get();

        typeAndSignIn(activity, "ann.example.com", "secret1");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, stub.server.calls("account.login"));
    }
}
