/*
 * Drives SecretLabHelper on a bare FragmentActivity. enterPassword opens the password dialog,
 * types into the first EditText found by a depth-first search of its views, presses the positive
 * button and runs the main looper after opening and after pressing. The lab counts as open when
 * the application's latest popup window is not null. The tests check that no password gets in
 * while DeveloperPreferences.passwordDebug is null or a hash of an unknown string. They also check
 * that a server change leaves no stored books, and that Apply saves the URL set before the
 * activity was built as both the main and the holiday card server.
 */
package com.zalrolix.wrenda.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The secret lab opens only behind its password; a server switch starts the app's data over; its
 * Apply takes the start's server setting as it was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretLabHelperTest {

    /**
     * Depth-first, children in index order; returns the first EditText met, or null if the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void enterPassword(FragmentActivity activity, String password) {
        new SecretLabHelper(activity).gotoSecretLab();
        // Runs the looper so the dialog opened by gotoSecretLab is shown before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // If the dialog had no EditText this would throw instead of failing an assertion.
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued, so the caller's popup check sees its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordOrNoneStoredKeepsTheLabClosed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // No password hash has come from the server: nothing opens the lab.
        DeveloperPreferences.passwordDebug = null;
        enterPassword(activity, "letmein");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A hash of a password no one here knows: a wrong one is refused.
        DeveloperPreferences.passwordDebug = CryptoTools.getSHA256(UUID.randomUUID().toString());
        try {
            enterPassword(activity, "letmein");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            // The dialog closes after a wrong password too; the refusal shows only as no popup.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // passwordDebug is static, so it is set back to null even when an assertion fails.
            DeveloperPreferences.passwordDebug = null;
        }
    }

    @Test
    public void aServerSwitchDeletesTheBooksMadeOnTheOldServer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stores one new book, so the count taken before the switch is at least one.
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(WDPhotoBookManager.getInstance().createPhotoBook(false), false);
        int books = WDPhotoBookManager.getInstance().allPhotoBooks().size();

        // Only the effect on stored books is checked, so the URL is never contacted here.
        new SecretLabHelper(activity).onServerChange(SERVER_KIND.CUSTOM, "http://127.0.0.1:1/");

        // A zero count before the switch would make the deletion check below prove nothing.
        assertTrue(books > 0);
        assertEquals(0, WDPhotoBookManager.getInstance().allPhotoBooks().size());
    }

    @Test
    public void theLabAppliesTheStartsServerSettingAndKeepsBothServers() {
        String url = "http://127.0.0.1:8089";
        // Saved before the activity exists, as the server setting Apply is expected to pick up.
        TestServerSetting.useServer(url);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The hash of "lab" is stored so the password typed next matches; it is cleared straight
        // after the dialog.
        DeveloperPreferences.passwordDebug = CryptoTools.getSHA256("lab");
        try {
            enterPassword(activity, "lab");
        } finally {
            DeveloperPreferences.passwordDebug = null;
        }
        PopupWindow lab = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        // Apply saves and hands each group to the helper (which then ends the app: the looper is
        // not run on after it); the app started again reads the saved list.
        lab.getContentView().findViewById(R.id.tv_apply).performClick();
        // Clears the in-memory server kind, as a restarted app would have it, so the reads below
        // come from what Apply saved.
        AppInfo.setServerKind(null);

        assertFalse(lab.isShowing());
        assertEquals(SERVER_KIND.CUSTOM, AppInfo.getServerKind());
        assertEquals(url, AppInfo.getServerUrl());
        // The holiday card server gets the same URL as the main server.
        assertEquals(url, AppInfo.getHolidayCardServerUrl());
    }
}
