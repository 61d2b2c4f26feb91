/*
 * Shows one network-error alert at a time through a single shared instance. The dialogBuilder
 * field acts as a guard: it is set once a dialog is on screen and cleared when that dialog closes.
 * Calls made while it is set return without showing anything.
 */
package com.zalrolix.wrenda.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.R;

public class AlertDialogHelper {
    private static final AlertDialogHelper singleController = new AlertDialogHelper();
    public static AlertDialogHelper sharedController() { return singleController; }

    /**
     * Non-null only between a successful show and the dialog closing.
     */
    private AlertDialog.Builder dialogBuilder = null;

    public void showNetworkErrorDialog(Context context) {
        if (dialogBuilder != null)
            return;

        try {
            // This local shadows the field, so the guard is not set until show has succeeded. If
            // building or showing throws, the field stays null and the next call tries again.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR);
            dialogBuilder.setMessage(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Clearing the guard re-arms the dialog; closing it any other way
                                // clears it in the dismiss listener below.
                                AlertDialogHelper.this.dialogBuilder =null;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            // Covers closing by back press or by touching outside, which do not run the OK
            // handler.
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AlertDialogHelper.this.dialogBuilder = null;
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            this.dialogBuilder = dialogBuilder;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
