package com.alnoro.wrenda.commonlibrary.view.payment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;

import com.alnoro.wrenda.commonlibrary.databinding.BtExpirationDateSheetBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Sheet at the bottom of the screen with a grid of months and a grid of the next twenty years, used in
 * place of the soft keyboard to fill a FBYExpirationDateEditText with MMYY. It closes once both are
 * picked.
 */
public class ExpirationDateDialog extends Dialog {
    private static final int YEARS_TO_SHOW = 20;

    private final FBYExpirationDateEditText mEditText;
    private final List<String> mMonths = new ArrayList<>();
    private final List<String> mYears = new ArrayList<>();
    private String mSelectedMonth;
    private String mSelectedYear;

    public static ExpirationDateDialog create(Activity activity, FBYExpirationDateEditText editText) {
        return new ExpirationDateDialog(activity, editText);
    }

    private ExpirationDateDialog(Activity activity, FBYExpirationDateEditText editText) {
        super(activity);
        mEditText = editText;
        for (int month = 1; month <= 12; month++) {
            mMonths.add(String.format(Locale.US, "%02d", month));
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < YEARS_TO_SHOW; i++) {
            mYears.add(String.format(Locale.US, "%02d", (year + i) % 100));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BtExpirationDateSheetBinding binding = BtExpirationDateSheetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        binding.btExpirationMonthGridView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, mMonths));
        binding.btExpirationMonthGridView.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedMonth = mMonths.get(position);
            updateEditText();
        });

        binding.btExpirationYearGridView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, mYears));
        binding.btExpirationYearGridView.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedYear = mYears.get(position);
            updateEditText();
        });
    }

    @Override
    public void show() {
        // Starts from what the field holds, so picking only a month keeps the year typed before.
        String month = mEditText.getMonth();
        String year = mEditText.getYear();
        mSelectedMonth = month.isEmpty() ? null : month;
        mSelectedYear = year.isEmpty() ? null : year;
        super.show();
    }

    private void updateEditText() {
        // The field reads MM first, so a year alone waits for its month.
        if (mSelectedMonth == null) {
            return;
        }
        String text = mSelectedMonth + (mSelectedYear != null ? mSelectedYear : "");
        mEditText.setText(text);
        mEditText.setSelection(text.length());
        if (mSelectedYear != null) {
            dismiss();
        }
    }
}
