/*
 * Shows a dialog with one number picker for a print count from 1 to 100, and passes the chosen
 * count to ResultListener when OK is pressed. The count is kept in the fragment's arguments Bundle
 * under "count": the picker's change listener writes it there and the OK handler reads it back, so
 * arguments must exist before the dialog is built. Cancel closes the dialog without notifying the
 * listener. The title comes from a custom layout whose info button is hidden.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;

public class PrintCountsPickerDialog extends DialogFragment {
    protected ResultListener listener = null;


    public void setResultListener(ResultListener listener) {

        this.listener = listener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity parentActivity = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
        LayoutInflater inflater = parentActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.shoppingcart_printcounts, null);

        initPrintCountsListView(v);

        // Build the picker dialog using our custom layout.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Taken from the arguments rather than the picker, so it is the last value the
                // listener stored or the initial "count" passed in.
                int count = getCurrentPosition();
                if (listener != null) {

                    listener.onResult(count);

                }

                // Dismissed only after the listener has been notified.
                dialog.dismiss();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize.getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        //custom title
        inflater = parentActivity.getLayoutInflater();
        View customTitleView = inflater.inflate(com.zalrolix.wrenda.R.layout.selectsize_quantity_cutomtitle, null);
        TextView viewTitleText = (TextView)customTitleView.findViewById(R.id.view_text_title);
        if (viewTitleText != null) {
            viewTitleText .setText(FPLocalize.getString(R.string.TXT_PRINTCOUNT_PICKER_TITLE));
        }
        ImageButton buttonInfo = (ImageButton)customTitleView.findViewById(R.id.button_info);
        if (buttonInfo != null) {
            // The shared title layout's info button is not used by this picker.
            buttonInfo.setVisibility(View.GONE);
        }
        dialog.setCustomTitle(customTitleView);
        dialog.setView(v);
        return dialog;
    }

    private void setCurrentPosition(int position){
        // Stored in the arguments so the OK handler can read it without holding a reference to the
        // picker.
        getArguments().putInt("count", position);
    }

    private int getCurrentPosition(){
        // Bundle.getInt returns 0 when "count" was never set.
        return getArguments().getInt("count");
    }

    private void initPrintCountsListView(View v){
        NumberPicker mCountPicker = (NumberPicker) v.findViewById(com.zalrolix.wrenda.R.id.picker_printcounts);
        // Fixed range of 1 to 100 copies.
        mCountPicker.setMinValue(1);
        mCountPicker.setMaxValue(100);
        mCountPicker.setLongClickable(false);
        mCountPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                setCurrentPosition(newVal);
            }
        });
        mCountPicker.setLongClickable(false);
        // Set after the range so it falls within it; NumberPicker does not fire its change
        // listener for setValue, so this does not rewrite "count".
        mCountPicker.setValue(getCurrentPosition());
    }

    /**
     * Receives the count chosen when OK is pressed.
     */
    public interface ResultListener {
        public void onResult(int count);
    }


}
