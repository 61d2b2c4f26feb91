/*
 * Shows one order-complete dialog whose title and text depend on which app is running, kept in a
 * single static field so a new call replaces any dialog already open. showWindow builds the dialog
 * from getTitle and getMsg. The dialog is torn down by close or by the OK button, and OK also
 * clears the order-complete title and message stored in MyDealsSDKManager.
 */
package com.zalrolix.docking;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;

public class PCAWindow {
    /**
     * The dialog currently on screen, or null; it is reset by close, by the dismiss listener and
     * at the start of each showWindow.
     */
    private static AlertDialog mDlg;

    public static void showWindow(Activity activity) {
        if (activity == null) return;
        try {
            // Any earlier dialog is dropped first, so repeated calls replace dialogs rather than
            // stack them.
            if (mDlg != null) mDlg.dismiss();
            mDlg = null;

            // Nothing is shown for a finishing or destroyed activity, or when either text is
            // empty, which covers app names not listed in getTitle and getMsg.
            if (activity.isFinishing() || activity.isDestroyed() || TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(getMsg())) {
                return;
            }
            mDlg = new AlertDialog.Builder(activity)
                    .setTitle(getTitle())
                    .setMessage(getMsg())
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        close();
                        // Resets the stored order-complete texts once the user has acknowledged
                        // them.
                        MyDealsSDKManager.getInstance().setOrderCompleteMsg(null, null);
                    })
                    .setOnDismissListener(dialog -> mDlg = null)
                    .create();
            mDlg.show();
            // AlertDialog creates its buttons only while showing, so the color can only be set
            // after show.
            mDlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        try {
            if (mDlg != null) {
                mDlg.dismiss();
            }
            mDlg = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getTitle() {
        // Apps in the first group read the title from MyDealsSDKManager, and the second group uses
        // a fixed localized string; any other app gets an empty title, which stops showWindow.
        switch (AppInfo.getAppName()) {
            case PhotoBooks:
            case JallaTor:
            case PhotoTitles:
            case EasyTitle:
                return MyDealsSDKManager.getInstance().getOrderCompleteTitle();
            case Gifts:
            case Postagram:
            case InkCards:
            case FPCards:
                return FPLocalize.getString(R.string.TXT_PCA_WINDOW_TITLE);
        }
        return "";
    }

    private static String getMsg() {
        switch (AppInfo.getAppName()) {
            case PhotoBooks:
            case JallaTor:
            case PhotoTitles:
            case EasyTitle:
                return MyDealsSDKManager.getInstance().getOrderCompleteMSg();
            case Gifts:
            case Postagram:
            case InkCards:
            case FPCards:
                return FPLocalize.getString(R.string.TXT_PCA_WINDOW_MSG);
        }
        return "";
    }
}
