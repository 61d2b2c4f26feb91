/*
 * Shows a single OK-only network-error alert through a shared instance and ignores further
 * requests while one is up. The field is set only after show succeeds and is cleared when the
 * dialog goes away, either through the OK button or the dismiss listener.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.calendar.R;

public class CALAlertDialogHelper  {
    /**
     * Created eagerly, so sharedController always returns the same non-null instance.
     */
    private static final CALAlertDialogHelper singleController = new CALAlertDialogHelper();

    // Non-null while the network error dialog is showing, to avoid stacking duplicates
    private AlertDialog.Builder dialogBuilder = null;

    public static CALAlertDialogHelper sharedController() {
        return singleController;
    }

    public  void showNetworkErrorDialog(Context context) {
        // A network error dialog is already up, so repeated errors are ignored until dismissing it
        // clears the builder.
        if (dialogBuilder != null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR);
            builder.setMessage(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        dialog.dismiss();
                        // Dismissing also fires the dismiss listener, so the field is cleared
                        // twice on this path, which has no further effect.
                        dialogBuilder = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Covers back-press or outside-touch cancels that skip the OK button, so the
                    // dialog can be shown again later.
                    dialogBuilder = null;
                }
            });
            builder.create().show();
            // This runs only after show returns; if building or showing throws, the field stays
            // null and the next call tries again.
            dialogBuilder = builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
