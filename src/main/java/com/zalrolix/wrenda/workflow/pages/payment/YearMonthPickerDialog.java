/*
 * Presents a dialog with a year wheel and a month wheel for choosing a card expiry, preset from
 * the "year" and "month" arguments. The wheels write each change back into the argument bundle, so
 * that bundle holds the live choice and the OK handler reads it from there. On OK, a month earlier
 * than the current one in the current year is rejected with a toast; any other choice goes to
 * iym.yearMonthUpdate. The caller must set iym and put both keys in the arguments before showing.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;

import java.util.Calendar;

public class YearMonthPickerDialog extends DialogFragment {
    private AlertDialog yearmonthdlg;
    private NumberPicker pickerYear;
    private NumberPicker pickerMonth;
    /**
     * Labels for month values 1 to 12, index 0 being month 1.
     */
    private String[] monthStrings = new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12" };
    /**
     * Receives the accepted year and month; when null, an accepted choice is dropped.
     * SpinnerDatePicker sets it when opening the dialog and again after its screen is recreated.
     */
    public IYearMonthUpdate iym = null;
    private int currentSeletYear;
    private int currentYear;
    /**
     * Zero-based as Calendar.MONTH returns it, so January is 0.
     */
    private int currentMonth;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Looks up the platform title divider id by name; if the dialog has no such view
            // nothing is recolored, and any error is only logged.
            int dividerId = getActivity().getResources().getIdentifier("titleDivider",
                    "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
        } catch (Exception e) {
            MyLog.error(e.getLocalizedMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        currentSeletYear = getArguments().getInt("year");
        final Calendar selectCal = Calendar.getInstance();
        // currentYear bounds the year wheel and, with currentMonth, the OK check; both are taken
        // once when the dialog is built.
        currentYear = selectCal.get(Calendar.YEAR);
        currentMonth = selectCal.get(Calendar.MONTH);

        Activity activity = getActivity();
        AlertDialog.Builder yearmonthdlgbuilder = new AlertDialog.Builder(activity);
        AlertDialog dialog = yearmonthdlgbuilder.create();

        LayoutInflater inflater = activity.getLayoutInflater();
        View yearmonthview = inflater.inflate(R.layout.year_month_datepicker, null);

        initYearListView(yearmonthview);
        initMonthListView(yearmonthview);

        // Set the OK button action
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, FPLocalize.getString(R.string.TXT_SET),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int y = getYear();
                            int m = getMonth();
                            // currentMonth is zero-based and the wheel one-based, hence the + 1.
                            // If the current month is March (Calendar.MONTH 2), choosing 02 in the
                            // current year gives 2 < 3 and is refused, while 03 is accepted; any
                            // month in a later year passes.
                            if (m < currentMonth + 1 && y == currentYear) {
                                SafeToast.makeText(CommonOperationManager.getCurrentContext(),
                                        FPLocalize.getString(R.string.DLG_TEXT_EXPIRATION_DATE_INVALID_2), Toast.LENGTH_SHORT).show();
                                // Leaves without notifying iym, so the spinner keeps its previous
                                // value.
                                return;
                            } else {
                                if (iym != null) {
                                    iym.yearMonthUpdate(y, m);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions, such as from reading the arguments, are reported and the
                            // dialog is still dismissed.
                            MyLog.sendExceptionToGA(e);
                        }
                        dialog.dismiss();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, FPLocalize.getString(R.string.TXT_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Button colors are set on show because the AlertDialog's buttons exist only once it has
        // been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button okbtn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                if (null != okbtn) {
                    okbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                }

                Button cancelbtn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (null != cancelbtn) {
                    cancelbtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                }
            }
        });

        // updateTitle sets the title on yearmonthdlg, so it must be assigned first.
        yearmonthdlg = dialog;
        updateTitle();
        dialog.setView(yearmonthview);
        return dialog;
    }

    /**
     * Inflates a new custom title with the fixed expiry text and hides its info button; the wheels
     * call it on every change, each time replacing the title view.
     */
    private void updateTitle() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customTitleView = inflater.inflate(R.layout.selectsize_quantity_cutomtitle, null);

        TextView titleTxtView = (TextView) customTitleView.findViewById(R.id.view_text_title);

        if (null != titleTxtView) {
            titleTxtView.setText(R.string.TXT_EXPIRATION_DATE);
            titleTxtView.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
        }

        ImageButton btnInfo = (ImageButton) customTitleView.findViewById(R.id.button_info);
        if (null != btnInfo) {
            btnInfo.setVisibility(View.GONE);
        }

        yearmonthdlg.setCustomTitle(customTitleView);
    }

    private void initYearListView(View dlgView) {
        // Thirteen labels, from the current year through twelve years on, matching the wheel range
        // below one to one.
        String[] arrYear = new String[] { String.valueOf(currentYear), String.valueOf(currentYear + 1),
                String.valueOf(currentYear + 2), String.valueOf(currentYear + 3),
                String.valueOf(currentYear + 4), String.valueOf(currentYear + 5),
                String.valueOf(currentYear + 6), String.valueOf(currentYear + 7),
                String.valueOf(currentYear + 8), String.valueOf(currentYear + 9),
                String.valueOf(currentYear + 10), String.valueOf(currentYear + 11),
                String.valueOf(currentYear + 12) };

        pickerYear = (NumberPicker) dlgView.findViewById(R.id.year_datepicker);
        Utils.setNumberPickerDividerColor(pickerYear, getActivity());
        pickerYear.setMinValue(currentYear);
        pickerYear.setMaxValue(currentYear + 12);
        pickerYear.setDisplayedValues(arrYear);
        pickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                setYear(newVal);
                updateTitle();
            }
        });

        // Presets from the "year" argument; SpinnerDatePicker passes a year no earlier than the
        // current one.
        pickerYear.setValue(getYear());
    }

    private void initMonthListView(View dlgView) {
        pickerMonth = (NumberPicker) dlgView.findViewById(R.id.month_datepicker);
        Utils.setNumberPickerDividerColor(pickerMonth, getActivity());
        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        pickerMonth.setDisplayedValues(monthStrings);
        pickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                setMonth(newVal);
                updateTitle();
            }
        });

        // The month argument is one-based, matching the wheel range 1 to 12.
        pickerMonth.setValue(getMonth());
    }

    public interface ResultListener {
        public void onResult(int random);
    }

    /**
     * The argument bundle is the only store for the chosen year and month; getYear and getMonth
     * read it back, and Bundle.getInt returns 0 for a missing key.
     */
    private void setYear(int nYear) {
        getArguments().putInt("year", nYear);
    }

    private int getYear() {
        return getArguments().getInt("year");
    }

    private void setMonth(int nMonth) {
        getArguments().putInt("month", nMonth);
    }

    private int getMonth() {
        return getArguments().getInt("month");
    }
}
