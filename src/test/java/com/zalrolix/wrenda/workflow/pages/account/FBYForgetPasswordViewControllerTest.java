package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The forgotten password: the login page's link opens it (from the start), and it asks the server for a reset mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The screen as a new user opens it: the start screen's drawer, Log in, the "forgot password" link. */
    private static FBYForgetPasswordViewController openFromLogin() {
        SigninActivity signin = PagesTestServer.signInFromStart();
        DealsTestKit.tap(signin.findViewById(R.id.btnForgetPassword));
        FBYForgetPasswordViewController reset = BookTestSupport.start(signin, FBYForgetPasswordViewController.class);
        // a page with no drawer: the top bar has no drawer button
        assertFalse(reset.findViewById(R.id.welcome_drawer_button).isShown());
        return reset;
    }

    @Test
    public void resetSendsTheMailAndCloses() {
        FBYForgetPasswordViewController activity = openFromLogin();
        EditText email = activity.findViewById(R.id.forgetpassword_email);
        Button reset = activity.findViewById(R.id.forgetpassword_reset);
        // the field says what it takes and has room for an address; the button has its word
        assertEquals(activity.getString(R.string.TXT_EMAIL), email.getHint().toString());
        assertTrue(email.getWidth() > 200 * activity.getResources().getDisplayMetrics().density);
        assertTrue(activity.getString(R.string.forget_password_reset).equalsIgnoreCase(reset.getText().toString()));

        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "reset");
        DealsTestKit.type(email, " ann@example.com ");
        DealsTestKit.tap(reset);

        assertTrue(PagesTestServer.waitFor(activity::isFinishing));
        assertTrue(stub.server.accounts.resetMails.containsKey("ann@example.com"));
        assertEquals("We sent a link to reset your password to ann@example.com.", PagesTestServer.latestToast());
    }

    @Test
    public void unknownEmailStaysWithTheServersMessage() {
        FBYForgetPasswordViewController activity = openFromLogin();

        DealsTestKit.type(activity.findViewById(R.id.forgetpassword_email), "bob@example.com");
        DealsTestKit.tap(activity.findViewById(R.id.forgetpassword_reset));

        assertTrue(PagesTestServer.waitFor(() -> PagesTestServer.latestToast() != null));
        assertEquals("There is no account with this email.", PagesTestServer.latestToast());
        assertFalse(activity.isFinishing());
        assertTrue(stub.server.accounts.resetMails.isEmpty());
    }
}
