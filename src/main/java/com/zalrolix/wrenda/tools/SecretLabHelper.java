/*
 * Provides the developer lab for an activity. gotoSecretLab asks for a password and shows
 * SecretLabPopupWindow only when the password's SHA-256 hash matches the stored debug hash. It
 * registers this helper as the popup's listener, so the popup's callbacks can reset account and
 * install-ID state, write debug flags to PersistData, delete preference files or end the process.
 * requestResultHavePermission is separate: it re-applies an existing install ID to crash
 * reporting, analytics, auto-login and push-token upload. All of these act on shared singletons
 * such as Account, PersistData, WDPhotoBookManager and PBCart rather than on fields of this class.
 */
package com.zalrolix.wrenda.tools;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SecretLabPopupWindow;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.gcm.ServerUtilities;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.utilities.networking.FacebookAppUserID;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;

import java.io.File;

public class SecretLabHelper implements SecretLabPopupWindow.onSecretLabActionListener {
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1;
    private final boolean DEBUG = false;
    /**
     * This activity is the context for the dialog, the popup and the clipboard, and it is the
     * target when the soft keyboard is hidden.
     */
    private FragmentActivity activity;

    private static final String[] STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public SecretLabHelper(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    /**
     * Returns this so the call can be chained after the constructor. TextUtils.isEmpty treats both
     * null and "" as empty, so nothing is applied when no earlier ID exists.
     */
    public SecretLabHelper requestResultHavePermission() {
        String installId = InstallIDHelper.checkOldIdExisted();
        if (!TextUtils.isEmpty(installId)) {
            FirebaseCrashlytics.getInstance().setUserId(installId);
            AmplitudeEventHelper.setDeviceId(installId);
            Account.setAutoLoginInstallId(installId);

            // The push token is uploaded under the recovered ID before the promo overlay request
            // is started.
            PushNotificationHelper.uploadPushTokenAndRemoveTempInstallId(PurpleRainApp.getLastInstance(), installId);
            PromoOverlayController.getInstance().requestPromoOverlayAsync();
        }

        return this;
    }

    public void gotoSecretLab() {
        // The popup is built up front, but its listener is set and it is shown only after the
        // password check passes.
        SecretLabPopupWindow popupWindow = new SecretLabPopupWindow(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The LinearLayout wrapper is what applies the 10dp side margins set in the EditText's
        // LayoutParams.
        LinearLayout mask = new LinearLayout(activity);
        final EditText passwordEdit = new EditText(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utils.dipToPixels(10);
        layoutParams.rightMargin = Utils.dipToPixels(10);
        passwordEdit.setLayoutParams(layoutParams);
        mask.addView(passwordEdit);
        passwordEdit.setSingleLine();
        passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // The dialog cannot be cancelled and has only the Ok button, so Ok is the only way to
        // close it. Empty or wrong input just closes the dialog with no message.
        builder.setTitle("Please input your password")
                .setCancelable(false).setView(mask)
                .setPositiveButton("Ok",
                (dialog, which) -> {
                    DeviceUtil.hideSoftKeyboard(activity);
                    dialog.dismiss();
                            // Only open the lab when the entered password's hash matches the debug password hash
                            if (passwordEdit.getText().length() > 0) {
                                // When no debug hash is configured, the lab can never open.
                                if (!TextUtils.isEmpty(DeveloperPreferences.passwordDebug)) {
                                    // The input is trimmed before hashing, so a leading or
                                    // trailing space does not matter. The match is exact string
                                    // equality, so the stored value must use the same format that
                                    // CryptoTools.getSHA256 returns.
                                    String passwordHash = CryptoTools.getSHA256(passwordEdit.getText().toString().trim());
                                    if (passwordHash.equals(DeveloperPreferences.passwordDebug)) {
                                        popupWindow.setOnSecretLabActionListener(this);
                                        popupWindow.show();
                                    }
                                }
                            }
                }).create().show();
    }

    /**
     * Clears identity-bound state: it logs out and drops the cached promo overlay, the install ID,
     * the push registration ID, the app user ID, the deep-link referral (both in memory and
     * persisted), the stored version code, the analytics user, the upload statuses and the cart.
     * It is reached only through resetAll.
     */
    private void resetUUIDInfo() {
        Account.logoutByUser();
        PersistData.instance().remove("promo_overlay_info");
        InstallIDHelper.writeInstalledId("");
        ServerUtilities.setRegisterID(null);

        FacebookAppUserID.shareInstance().setAppUserID(null);
        DeepLinkController.sharedController().setDeepLinkReferral("");
        PersistData.instance().putString(DeepLinkController.kDeepLink_Referral, "");
        PersistData.instance().remove("app_version_code");

        AmplitudeEventHelper.resetUser();

        WDPhotoBookManager.clearPhotoItemUploadStatus();
        PBCart.getInstance().clear();
    }


    @Override
    public void onServerChange(SERVER_KIND kind, String serverAddress) {
        Account.logoutByUser();
        ServerUtilities.setRegisterID(null);
        FacebookAppUserID.shareInstance().setAppUserID(null);

        WDPhotoBookManager.clearPhotoItemUploadStatus();
        WDPhotoBookManager.getInstance().deleteAllPhotoBooks();
        PBCart.getInstance().clear();
    }

    @Override
    public void onCopyUUID() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // Copies the current install ID as plain text with the label "UUID".
        ClipData clip = ClipData.newPlainText("UUID", Preference.getInstallID());
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void resetAll() {
        // resetFirstLaunch runs last, so its final PersistData clear comes after the single-key
        // writes and removals made by resetUUIDInfo.
        resetUUIDInfo();
        clearDeeplink();
        resetFirstLaunch();
    }

    @Override
    public void resetFirstLaunch() {
        InstallIDHelper.writeInstalledId("");
        try {
            // The parent of the files directory is the app's data directory. Its shared_prefs
            // subfolder holds the SharedPreferences files.
            File shared_prefs_file = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent() + "/shared_prefs/");
            // Despite its name, this is the app data directory itself. delFile deletes only
            // regular files, so any subfolder listed here is skipped.
            File database_file = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent());
            // If a folder cannot be listed, listFiles returns null and the loop throws. The catch
            // below logs this and skips the remaining deletions.
            File[] sharedPrfFiles = shared_prefs_file.listFiles();
            for (File file : sharedPrfFiles) {
                delFile(file);
            }

            File[] dataPrfFiles = database_file.listFiles();
            for (File file : dataPrfFiles) {
                delFile(file);
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        // This sits outside the try, so PersistData is cleared even when deleting the files
        // failed.
        PersistData.instance().clear();
    }

    /**
     * Deletes the file only when its name contains one of five fixed fragments and it is a regular
     * file; the result of delete is ignored. For example, "secure_x.xml" is deleted, but a folder
     * whose name matches a fragment is kept.
     */
    private void delFile(File file) {
        String file_name = file.getName();
        if (file_name.contains("purlerain_perferences")
                || file_name.contains("secure_")
                || file_name.contains("pref_autologin")
                || file_name.contains("onedrive--pref")
                || file_name.contains("clouddrive_pref")) {
            if (file.exists() && file.isFile()) {

                file.delete();
            }
        }
    }

    @Override
    public void clearDeeplink() {
        DeepLinkController.sharedController().remove();
    }

    @Override
    public void onShowHideAction(boolean showFaceRect, boolean showTextBorder, boolean showRasterAreaBorder, boolean showTemplateId, boolean showErrorCodeInDetail, boolean showAddressDebugDialog) {
        PersistData.instance().putBoolean("ShowFaceRectOption", showFaceRect);
        PersistData.instance().putBoolean("ShowTextBorder", showTextBorder);
        PersistData.instance().putBoolean("ShowRasterAreaBorder", showRasterAreaBorder);
        PersistData.instance().putBoolean("showTemplateId", showTemplateId);
        PersistData.instance().putBoolean("SelfServiceErrorCodeOption", showErrorCodeInDetail);
        PersistData.instance().putBoolean("ShowAddressDebugDialog", showAddressDebugDialog);
    }

    @Override
    public void onOtherAction(boolean disablePaymentCCValidation, boolean showFPPurchaseEvent, boolean disableSmartyStreets, boolean needDeleteTemplate, boolean isDisableBraintree) {
        PersistData.instance().putBoolean("DisableCCLuhnTest", disablePaymentCCValidation);
        PersistData.instance().putBoolean("FPPurchaseEventShowEnable", showFPPurchaseEvent);
        DeveloperPreferences.setDisableSmartyStreetsFeature(disableSmartyStreets);
        PersistData.instance().putBoolean("DisableBraintree", isDisableBraintree);
        if (needDeleteTemplate) {
            WDPhotoBookManager.clearTemplates(true);
        }
    }

    @Override
    public void onComplete() {
        // The exit is posted to the calling thread's Looper, so the current callback finishes
        // before the process ends. The next launch then starts from the changed state.
        new Handler().post(() -> System.exit(0));
    }

    @Override
    public void onCancel() {
        // Cancelling changes no state; it only hides the keyboard.
        DeviceUtil.hideSoftKeyboard(activity);
    }
}
