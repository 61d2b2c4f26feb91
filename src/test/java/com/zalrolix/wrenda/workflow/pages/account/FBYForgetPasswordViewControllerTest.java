package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forgotten password: the login page's link opens it, and it asks the server for a reset mail. */
@RunWith(RobolectricTestRunner.class)
public class FBYForgetPasswordViewControllerTest {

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

    /** The screen as the login page's "forgot password" link starts it. */
    private static FBYForgetPasswordViewController openFromLogin() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class);
        login.putExtra(SigninActivity.SELECTPAGE, 1);
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, login).setup().get();
        PagesTestServer.waitFor(() -> signin.findViewById(R.id.btnForgetPassword) != null);
        signin.findViewById(R.id.btnForgetPassword).performClick();
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(FBYForgetPasswordViewController.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FBYForgetPasswordViewController.class, next).setup().get();
    }

    @Test
    public void resetSendsTheMailAndCloses() {
        FBYForgetPasswordViewController activity = openFromLogin();

        ((EditText) activity.findViewById(R.id.forgetpassword_email)).setText(" ann@example.com ");
        activity.findViewById(R.id.forgetpassword_reset).performClick();

        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        assertTrue(stub.server.accounts.resetMails.containsKey("ann@example.com"));
        assertEquals("We sent a link to reset your password to ann@example.com.", PagesTestServer.latestToast());
    }

    @Test
    public void unknownEmailStaysWithTheServersMessage() {
        FBYForgetPasswordViewController activity = openFromLogin();

        ((EditText) activity.findViewById(R.id.forgetpassword_email)).setText("bob@example.com");
        activity.findViewById(R.id.forgetpassword_reset).performClick();

        assertTrue(PagesTestServer.waitFor(() -> PagesTestServer.latestToast() != null));
        assertEquals("There is no account with this email.", PagesTestServer.latestToast());
        assertFalse(activity.isFinishing());
        assertTrue(stub.server.accounts.resetMails.isEmpty());
    }
}
