/*
 * Shows a card expiry choice as a one-item spinner whose single entry is either a placeholder text
 * or the chosen month and year. A click or a touch release on the entry opens
 * YearMonthPickerDialog instead of a dropdown list, preset from the last choice stored in
 * PersistData. The dialog reports back through yearMonthUpdate, which rebuilds the entry, saves
 * the choice under the same two keys and forwards it to m_ispinnerDatepicker. clearDataPicker
 * wipes both the label and the stored keys, while setSpinnerDate only changes the label.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpinnerDatePicker extends AppCompatSpinner implements IYearMonthUpdate {

    /**
     * Always this spinner itself; each constructor sets it before InitializeSpinner, which needs
     * it.
     */
    protected Spinner m_datespinner = null;
    /**
     * Holds at most one entry, so the selection index getCount() - 1 is always 0.
     */
    protected List<String> m_items = new ArrayList<String>();
    protected ArrayAdapter<String> m_dateadapter;

    /**
     * -1 means no month or year chosen yet; performClick reloads both from storage each time.
     */
    public int m_year = -1;
    public int m_month = -1;
    public int m_day;

    /**
     * Text of the chosen expiry, or empty after clearDataPicker; yearMonthUpdate writes it without
     * zero padding.
     */
    public String strExpDate;

    private Context m_context;
    private Drawable m_downIcon;

    public ISpinnerDatePickerUpdate m_ispinnerDatepicker = null;
    /**
     * A size in pixels applied to the entry; zero or negative keeps the layout's own text size.
     */
    private float textSize = -1;

    public SpinnerDatePicker(Context context) {
        super(context);
        m_context = context;
        m_datespinner = this;
        InitializeSpinner();
    }

    public SpinnerDatePicker(Context context, int mode) {
        super(context, mode);
        m_context = context;
        m_datespinner = this;
        InitializeSpinner();
    }

    public SpinnerDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        m_datespinner = this;
        InitializeSpinner();
    }

    public SpinnerDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_context = context;
        m_datespinner = this;
        InitializeSpinner();
    }

    public SpinnerDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        m_context = context;
        m_datespinner = this;
        InitializeSpinner();
    }

    /**
     * Shows caller-given text and stores it as strExpDate but leaves m_year, m_month and the
     * stored keys unchanged.
     */
    public void setSpinnerDate(String strDate) {
        m_items.clear();
        m_items.add(strDate);
        updateAdapter(m_items.toArray(new String[m_items.size()]));
        m_datespinner.setAdapter(m_dateadapter);
        m_datespinner.setSelection(m_dateadapter.getCount() - 1);

        strExpDate = strDate;
    }

    protected void InitializeSpinner() {
        m_items.add(FPLocalize.getString(R.string.TXT_EXPIRATION_DATE));
        updateAdapter(m_items.toArray(new String[m_items.size()]));
        m_datespinner.setAdapter(m_dateadapter);
        m_datespinner.setSelection(m_dateadapter.getCount() - 1);

        m_downIcon = PurpleRainApp.getLastInstance().getResources().getDrawable(R.drawable.arrow_down);
        // Bounds are set here because setCompoundDrawables in the adapter draws the icon using the
        // drawable's own bounds.
        m_downIcon.setBounds(0, 0, m_downIcon.getIntrinsicWidth(), m_downIcon.getIntrinsicHeight());
    }

    @Override
    public boolean performClick() {
        try {
            Calendar selectCal = Calendar.getInstance();
            m_year = PersistData.instance().getInt("credit_expiration_year", -1);
            m_month = PersistData.instance().getInt("credit_expiration_month", -1);
            int mSelectMonth;
            int mSelectYear;
            // A stored month outside 0 to 12, including the -1 default, falls back to the current
            // month, made one-based by adding 1 to Calendar.MONTH.
            if (m_month < 0 || m_month > 12) {
                mSelectMonth = selectCal.get(Calendar.MONTH) + 1;
            } else {
                mSelectMonth = m_month;
            }
            // A missing year (-1) or a past year is replaced by the current year, so the picker
            // never opens on an earlier one.
            if (m_year < selectCal.get(Calendar.YEAR)) {
                mSelectYear = selectCal.get(Calendar.YEAR);
            } else {
                mSelectYear = m_year;
            }

            YearMonthPickerDialog yearMonthDialog = new YearMonthPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("year", mSelectYear);
            bundle.putInt("month", mSelectMonth);
            yearMonthDialog.iym = this;
            yearMonthDialog.setArguments(bundle);
            // The cast needs a FragmentActivity context; any failure here is printed and no dialog
            // is shown. Returning false skips the spinner's own list.
            yearMonthDialog.show(((FragmentActivity) m_context).getSupportFragmentManager(), "YearMonthPickerDialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A picker left open while the screen was made anew (a rotation) comes back without its
     * listener; the spinner of the new screen takes it over, so the choice still arrives.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (m_context instanceof FragmentActivity) {
            // Uses the same tag under which performClick shows the dialog.
            Fragment picker = ((FragmentActivity) m_context).getSupportFragmentManager().findFragmentByTag("YearMonthPickerDialog");
            if (picker instanceof YearMonthPickerDialog) {
                ((YearMonthPickerDialog) picker).iym = this;
            }
        }
    }

    @Override
    public void yearMonthUpdate(int year, int month) {
        String strDate = "";
        if (m_datespinner != null) {
            // Pads the month for the label: month 3 gives "03/" followed by the year, month 11
            // gives "11/".
            if (month < 10) {
                strDate = String.format("0%d/%d", month, year);
            } else {
                strDate = String.format("%d/%d", month, year);
            }
            m_year = year;
            m_month = month;

            MyLog.log(strDate);
            m_items.clear();
            m_items.add(strDate);
            updateAdapter(m_items.toArray(new String[m_items.size()]));
            m_datespinner.setAdapter(m_dateadapter);
            m_datespinner.setSelection(m_dateadapter.getCount() - 1);
        }
        // Unlike the label this has no padding, so month 3 gives "3/" followed by the year.
        strExpDate = String.format("%s/%s", month, year);

        PersistData.instance().putInt("credit_expiration_year", year);
        PersistData.instance().putInt("credit_expiration_month", month);
        if (m_ispinnerDatepicker != null)
            m_ispinnerDatepicker.datePickerUpdate(year, month);
    }

    public void setTextSize(float size) {
        textSize = size;
        // Redraws the entry so getView applies the new size.
        if (m_dateadapter != null)
            m_dateadapter.notifyDataSetChanged();
    }

    public void clearDataPicker() {
        m_items.clear();
        m_items.add(FPLocalize.getString(R.string.TXT_EXPIRATION_DATE));
        updateAdapter(m_items.toArray(new String[m_items.size()]));
        m_datespinner.setAdapter(m_dateadapter);
        m_datespinner.setSelection(m_dateadapter.getCount() - 1);

        strExpDate = "";

        // Storing -1 makes the next performClick fall back to the current month and year.
        PersistData.instance().putInt("credit_expiration_year", -1);
        PersistData.instance().putInt("credit_expiration_month", -1);
    }

    private void updateAdapter(final String[] items) {
        // Builds a fresh adapter each time, so callers must pass m_dateadapter to setAdapter
        // afterwards for the change to show. The item layout must inflate to an EditText, or the
        // cast in getView throws.
        m_dateadapter = new ArrayAdapter<String>(getContext(), R.layout.sp_item_edit_text_date_picker, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EditText v = (EditText) super.getView(position, convertView, parent);

                if (textSize > 0) {
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Log.d("SpinnerDatePicker clicked", "onTouch: ");
                            performClick();
                        }
                        // Returning false lets the EditText handle the touch as well; only the
                        // release opens the picker.
                        return false;
                    }
                });
                v.setCompoundDrawables(null, null, m_downIcon, null);

                return v;
            }
        };
    }
}
