/*
 * Shows a two-button feedback dialog built on RateMeDialog and reports the user's choice to the
 * EFFragInterface callback given through setData. The caller stores the texts and the callback
 * with setData before the dialog is shown. onCreateDialog only creates the bare dialog; onStart
 * fills in its title and message and binds the left and right buttons. Either click path calls the
 * negative or positive handler and then dismisses the dialog. Retaining the instance keeps the
 * setData fields across activity recreation, because they are never written to the saved state.
 */
package com.obrilin.ratememaybe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.R;

public class EmailFeedbackFragment extends DialogFragment
        implements DialogInterface.OnClickListener, View.OnClickListener {


    /**
     * Callback supplied by the host: the left button maps to the negative handler and the right
     * button to the positive handler.
     */
    public interface EFFragInterface {
        void _handleEFPositiveChoice();

        void _handleEFNegativeChoice();
    }

    private EFFragInterface mInterface;

    private int customIcon;
    private String title;
    private String message;
    private String positiveBtn;
    private String negativeBtn;

    /**
     * Handles clicks from the layout buttons; any other id only dismisses. setData must have run
     * first, because the callback is called without a null check.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_left) {
            mInterface._handleEFNegativeChoice();
        } else if (id == R.id.tv_right) {
            mInterface._handleEFPositiveChoice();
        }

        if (getDialog() != null) getDialog().dismiss();
    }

    public void setData(int _customIcon, String _title, String _message, String _positiveBtn, String _negativeBtn, EFFragInterface _mInterface) {
        customIcon = _customIcon;
        title = _title;
        message = _message;
        positiveBtn = _positiveBtn;
        negativeBtn = _negativeBtn;
        mInterface = _mInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the setData fields and callback, when the activity is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RateMeDialog dialog = new RateMeDialog(getContext());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog d = getDialog();

        if (d == null) return;

        // The views can be looked up here because super.onStart shows the dialog, which runs
        // RateMeDialog.onCreate where the layout is set.
        TextView tvTitle = (TextView) d.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) d.findViewById(R.id.tv_message);

        tvTitle.setText(title);
        tvMessage.setText(message);

        // Grab widget instances
        Button btnLeft = (Button) d.findViewById(R.id.tv_left);
        Button btnCenter = (Button) d.findViewById(R.id.tv_center);
        Button btnRight = (Button) d.findViewById(R.id.tv_right);

        if (btnLeft != null) {
            btnLeft.setText(negativeBtn);
            btnLeft.setOnClickListener(this);
        }

        if (btnCenter != null) {
            // Hidden so that the dialog offers only the two choices.
            btnCenter.setVisibility(View.GONE);
            btnCenter.setOnClickListener(this);
        }

        if (btnRight != null) {
            btnRight.setText(positiveBtn);
            btnRight.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mInterface._handleEFPositiveChoice();
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mInterface._handleEFNegativeChoice();
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clear the dismiss message of a retained dialog before its view goes away
        if (dialog != null && getRetainInstance()) {
            // Without this, the dismiss sent while the retained dialog's view is torn down would
            // reach the fragment and remove it, so it would not come back after recreation.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
