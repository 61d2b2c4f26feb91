/*
 * Shows an alert dialog built from the inprogressalert layout, with edit, duplicate and cancel
 * buttons. Each button calls the matching ActionListener method and then dismisses the dialog. A
 * BookChooseActionDialog instance only holds the AlertDialog. The button handlers are created
 * before the dialog exists, so they read it from that holder at click time.
 */
package com.zalrolix.wrenda.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.R;

public class BookChooseActionDialog implements
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Callbacks for the dialog's choices. show accepts a null listener, and then the buttons only
     * dismiss.
     */
    public interface ActionListener {
        void _handleEditChoice();

        void _handleCreateChoice();

        void _handleDuplicateChoice();

        void _handleCancel();
    }

    // Showing alert dialog
    private AlertDialog alert;

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public static void show(final Activity activity, final ActionListener mActionListener) {
        // Creating the builder for a new AlertDialog window
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The click handlers read chooseActionDialog.alert when clicked, by which time create()
        // below has set it.
        final BookChooseActionDialog chooseActionDialog = new BookChooseActionDialog();

        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.inprogressalert, null);
        // If inflation yields null, the dialog is still created and shown, just without the custom
        // view and buttons.
        if (layout != null) {
            Button edit = layout.findViewById(R.id.editphotobook);
            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // open. The other two buttons keep the same order.
                    if (mActionListener != null) {
                        mActionListener._handleEditChoice();
                    }
                    if(chooseActionDialog.alert != null)
                        chooseActionDialog.alert.dismiss();
                }
            });
            Button duplicate = (Button) layout.findViewById(R.id.duplicatephotobook);
            duplicate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        mActionListener._handleDuplicateChoice();
                    }
                    if(chooseActionDialog.alert != null)
                        chooseActionDialog.alert.dismiss();
                }
            });
            Button cancel = (Button) layout.findViewById(R.id.cancelphotobook);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        mActionListener._handleCancel();
                    }
                    if(chooseActionDialog.alert != null)
                        chooseActionDialog.alert.dismiss();
                }
            });
            builder.setView(layout);
        }
        // Each call to show creates and opens a new dialog; nothing stops a second one from
        // stacking on a visible one.
        chooseActionDialog.alert = builder.create();
        chooseActionDialog.alert.show();
    }

}
