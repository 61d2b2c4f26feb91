package com.zalrolix.wrenda.workflow.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.PagesTestServer;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/** Account settings, the start's drawer row for a user signed in by finger: the last name and the password changed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePasswordFragmentTest {

    /**
     * A new one is made for each test in setUp and stopped in tearDown.
     */
    private PagesTestServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new PagesTestServer();
        // The account that is signed in below; the old password typed later must be this "secret1"
        // for the change to be meant as valid.
        stub.server.accounts.addAccount("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The fields stand as a user fills them, each with its hint; a confirmation that does not match
     * is refused before any request, the matching one sends the new last name and password.
     */
    @Test
    public void changesTheLastNameAndThePasswordOnceTheConfirmationMatches() {
        // Gives the files directory 1,000,000 blocks, 500,000 of them free and available, so any
        // free-space query on it during launch has numbers.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, 500_000, 500_000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = (StartActivity) DealsTestKit.open(launch);
        PagesTestServer.waitFor(() -> stub.server.calls("app.launch") > 0);
        PagesTestServer.tapDrawerRow(home, R.id.menu_login_layout);
        SigninActivity signin = DealsTestKit.next(home, SigninActivity.class);
        DealsTestKit.leave(home);
        DealsTestKit.type(signin.findViewById(R.id.edtEmail_login), "ann@example.com");
        DealsTestKit.type(signin.findViewById(R.id.edtPassword_login), "secret1");
        DealsTestKit.tap(signin.findViewById(R.id.btnSignIn));
        // waitFor returns false if the screen never finishes, so a failed sign-in fails here
        // rather than later.
        assertTrue(PagesTestServer.waitFor(signin::isFinishing));
        DealsTestKit.back(signin, home);

        PagesTestServer.tapDrawerRow(home, R.id.menu_account_layout);
        BaseDrawerMenuScrollView drawer = home.findViewById(R.id.drawer_menu);
        // Both are needed, because the fragment can be current before its view is shown on screen.
        assertTrue(PagesTestServer.waitFor(() -> drawer.getCurFragment() instanceof ChangePasswordFragment
                && drawer.getCurFragment().getView().isShown()));
        View page = drawer.getCurFragment().getView();
        BookTestSupport.screenshot(home.getWindow().getDecorView(), "account-settings");
        int[] fields = {R.id.accountsetting_firstname, R.id.accountsetting_lastname, R.id.accountsetting_edtEmail,
                R.id.accountsetting_edtOldPass, R.id.accountsetting_edtNewPass, R.id.accountsetting_edtConfirmNewPass,
                R.id.accountsetting_phonenumber, R.id.btnChange};
        // Starts at 1 so each field is compared with the one above it: field i's top must be at or
        // below field i-1's bottom. The array order is therefore the top-to-bottom order, and the
        // first name is checked only as the last name's upper neighbour. Edit fields must have a
        // hint; the button must have text.
        for (int i = 1; i < fields.length; i++) {
            TextView field = page.findViewById(fields[i]);
            CharSequence words = field instanceof android.widget.EditText ? field.getHint() : field.getText();
            assertTrue(words + "", words != null && words.length() > 0
                    && field.getTop() >= page.findViewById(fields[i - 1]).getBottom());
        }

        DealsTestKit.type(page.findViewById(R.id.accountsetting_lastname), "Park");
        DealsTestKit.type(page.findViewById(R.id.accountsetting_edtOldPass), "secret1");
        DealsTestKit.type(page.findViewById(R.id.accountsetting_edtNewPass), "secret2");
        // secret3 differs from the new password secret2, so the page must refuse.
        DealsTestKit.type(page.findViewById(R.id.accountsetting_edtConfirmNewPass), "secret3");
        DealsTestKit.tap(page.findViewById(R.id.btnChange));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The passwords do not match.", ((TextView) refused.findViewById(android.R.id.message)).getText().toString().trim());
        DealsTestKit.tap(refused.getButton(AlertDialog.BUTTON_POSITIVE));
        // Zero calls shows the mismatch was caught on the device, before any request.
        assertEquals(0, stub.server.calls("customer.change_info"));

        // Only the confirmation is retyped; the other fields keep what was typed before.
        DealsTestKit.type(page.findViewById(R.id.accountsetting_edtConfirmNewPass), "secret2");
        DealsTestKit.tap(page.findViewById(R.id.btnChange));
        // getLatestDialog still returns the refusal until a new dialog shows, so the refusal is
        // excluded.
        assertTrue(PagesTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != refused));
        assertEquals("Your password was updated.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        StubServer.Req sent = stub.server.requests.stream().filter(r -> "customer.change_info".equals(r.method)).findFirst().get();
        // All three values are joined so that one failure message shows them together.
        assertEquals("Park secret1 secret2", sent.get("last_name") + " " + sent.get("oldPassword") + " " + sent.get("newPassword"));
        // The app's stored account takes the new last name, not only the request.
        assertEquals("Park", Account.getAccountLastName());
    }
}
