/*
 * Shows a non-cancelable review prompt as an AlertDialog whose custom layout holds yes and no
 * image buttons, and passes the choice to the IFFragInterface callback from setData. setData must
 * run before the dialog is created, because onCreateDialog reads the icon, title and message at
 * that point. Each button calls the matching handler and then dismisses the dialog.
 */
package com.obrilin.ratememaybe;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;

public class InitFeedbackFragment extends DialogFragment implements View.OnClickListener {

    public interface IFFragInterface {
        void _handleIFPositiveChoice();

        void _handleIFNegativeChoice();
    }

    private IFFragInterface mInterface;

    private int customIcon;
    private String title;
    private String message;

    public void setData(int _customIcon, String _title, String _message, IFFragInterface _mInterface) {
        customIcon = _customIcon;
        title = _title;
        message = _message;
        mInterface = _mInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Back presses and outside taps do not close the prompt, so it closes only through yes or
        // no.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 0 is treated as no icon resource, so the builder keeps its default.
        if (customIcon != 0)
            builder.setIcon(customIcon);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the builder attaches it as the dialog's custom view.
        View v = inflater.inflate(R.layout.dialog_review, null);

        ImageView yesButton = v.findViewById(R.id.button_yes);
        ImageView noButton = v.findViewById(R.id.button_no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // An exception from a callback or from dismiss is logged and swallowed; if the callback
        // throws, the dialog stays open.
        try {
            if (view.getId() == R.id.button_yes) {
                mInterface._handleIFPositiveChoice();
                dismiss();
            } else if (view.getId() == R.id.button_no) {
                mInterface._handleIFNegativeChoice();
                dismiss();
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clear the dismiss message of a retained dialog before its view goes away
        if (dialog != null && getRetainInstance()) {
            // Same reason as in the email dialog: it keeps the teardown dismiss from removing the
            // retained fragment.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
