/*
 * Shows an error alert with a fixed title and a caller-supplied message, and reports the OK press
 * to the host activity. newInstance stores the message in the fragment arguments under "message",
 * so it is still there after the fragment is recreated. onAttach requires the activity to
 * implement ErrorDialogListener, and onCreateDialog connects OK to that listener.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.R;

public class ErrorDialogFragment extends DialogFragment {

    public interface ErrorDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
    }

    private ErrorDialogListener mListener;

    public static ErrorDialogFragment newInstance(String msg) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast runs on every attach, so a recreated dialog calls its new activity; an
            // activity without the interface fails here.
            mListener = (ErrorDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ErrorDialogFragment");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getArguments().getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR).setMessage(msg)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The dialog passes itself, so one listener can tell apart several error
                        // dialogs.
                        mListener.onDialogPositiveClick(ErrorDialogFragment.this);
                    }
                });

        return builder.create();
    }

}
