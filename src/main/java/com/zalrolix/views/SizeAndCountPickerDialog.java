/*
 * Shows an AlertDialog holding one NumberPicker, either for a size from a list or for a count in a
 * range, as chosen by the "type" argument. The choice is reported through ResultListener when OK
 * is pressed. The fragment's arguments Bundle is both the input and the working state. It supplies
 * the size list, price, minimum count, info URL and starting values, and every scroll writes the
 * new "count" or "size" back into it for the OK handler to read. limit, the plural resource and
 * the title are read when the dialog is built, so their setters must be called before then. An
 * optional info button in the custom title opens the "info_btn" page in an OverlayDialog.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SizeAndCountPickerDialog extends DialogFragment {
    /**
     * Optional. When null, OK just closes the dialog.
     */
    protected ResultListener listener = null;

    private String strTitle;

    private String type;

    /**
     * The highest selectable count. It also sets how many labels getCountsDisplayValues builds.
     */
    private int limit = 100;
    /**
     * Plural string resource for count labels. 0 means none, which falls back to price labels or
     * plain numbers.
     */
    private int countPluralId;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setCountPluralId(int countPluralId) {
        this.countPluralId = countPluralId;
    }

    public interface ResultListener {
        /**
         * count is 0 when no count was given or chosen, and size is null when no size was. Both
         * are read from the arguments Bundle.
         */
        void onResult(int count, String size);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = getActivity();
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        View yearMonthPicker = activity.getLayoutInflater().inflate(R.layout.md_year_month_datepicker, null);

        // Counts are set up before sizes. Each method hides its own picker unless "type" matches,
        // so a "count" or "size" dialog shows exactly one picker.
        initCountsListView(yearMonthPicker);

        initSizesListView(yearMonthPicker);

        // set button
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values come from the Bundle, not the pickers. If the user never moved the
                // picker, they are the starting arguments.
                int result = getCurrentPosition();
                String size = getCurrentSize();
                if (listener != null) {
                    listener.onResult(result, size);
                }
                dialog.dismiss();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the listener is not called.
                dialog.cancel();
            }
        });

        // The buttons are only available once the dialog is shown, so they are tinted in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                }

                button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (button != null) {
                    button.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                }
            }
        });

        // set custom title view
        LayoutInflater inflater = activity.getLayoutInflater();
        View ll = inflater.inflate(R.layout.md_selectsize_quantity_cutomtitle, null);
        TextView tvTitle = ll.findViewById(R.id.view_text_title);
        if (tvTitle != null) {
            tvTitle.setText(strTitle);
        }
        ImageButton info = (ImageButton) ll.findViewById(R.id.button_info);
        info.setImageResource(R.drawable.icon_size_guide);
        // The info button stays hidden unless "info_btn" holds a non-empty URL.
        if (info != null) {
            info.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(getInfoBtnUrl())) {
                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false turns off tap-to-close, so touching the size guide page
                        // does not dismiss it. getUrl reads the argument again each time the
                        // overlay asks for it.
                        OverlayDialog d = new OverlayDialog(getActivity(), false) {
                            @Override
                            protected String getUrl() {
                                return getInfoBtnUrl();
                            }
                        };
                        d.setCancelable(true);
                        d.show();
                    }
                });
            }
        }
        dialog.setCustomTitle(ll);

        dialog.setView(yearMonthPicker);

        return dialog;
    }

    /**
     * Size mode. Picker values start at 1, so value v shows sizeData[v-1].
     */
    private void initSizesListView(View yearMonthPicker) {
        NumberPicker numberPicker = yearMonthPicker.findViewById(R.id.year_datepicker);
        // Keep focus away from the picker's inner text field
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        CommonUtils.setDividerColor(numberPicker, getActivity());
        String type = getArguments().getString("type");
        if (!"size".equals(type)) {
            numberPicker.setVisibility(View.GONE);

            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) numberPicker.getLayoutParams();
        int width = CommonUtils.dipToPixels(getContext(), 150);
        params.width = width;
        numberPicker.setLayoutParams(params);

        numberPicker.setMinValue(1);
        // With no "size_list" argument, getSizeData gives one empty string, so the range is 1..1.
        numberPicker.setMaxValue(getSizeData().length);
        numberPicker.setDisplayedValues(getSizeData());
        numberPicker.setLongClickable(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // don't pick by mistake by losing focus after scroll
                picker.requestFocus();
                // Stores the chosen size string, not its index, under "size".
                setCurrentSize(newValue);
            }
        });

        // Preselects the entry equal to the current "size" argument. For example, list S, M, L
        // with size M finds i = 1 and sets value 2. With no match the picker stays at 1, and
        // "size" is not written until the user scrolls.
        for (int i = 0; i < getSizeData().length; i++) {
            if (getSizeData()[i].equals(getCurrentSize())) {
                int position = i + 1;
                numberPicker.setValue(position);
                break;
            }
        }

        setNumberPickerDividerColor(numberPicker);
    }

    private void initCountsListView(View yearMonthPicker) {
        NumberPicker numberPicker = yearMonthPicker.findViewById(R.id.month_datepicker);
        // Keep focus away from the picker's inner text field
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        CommonUtils.setDividerColor(numberPicker, getActivity());
        Bundle bundle = getArguments();
        // With no arguments, this returns before hiding or configuring the count picker.
        if (bundle == null)
            return;

        String type = bundle.getString("type");
        if (!"count".equals(type)) {
            numberPicker.setVisibility(View.GONE);
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) numberPicker.getLayoutParams();
        params.leftMargin = 0;

        // The range starts at "minValue" when it is 0 or more, otherwise at 1. For example,
        // minValue 0 allows 0..limit.
        int minValue = bundle.getInt("minValue", -1);
        if (minValue > -1) {
            numberPicker.setMinValue(minValue);
        } else {
            numberPicker.setMinValue(1);
        }

        numberPicker.setMaxValue(limit);

        // Labels cover exactly minValue..limit, one per picker value. An empty array leaves the
        // picker showing plain numbers.
        String[] counts = getCountsDisplayValues(numberPicker.getMinValue());
        if (counts.length > 0) {
            numberPicker.setDisplayedValues(counts);
        }
        numberPicker.setLongClickable(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // don't pick by mistake by losing focus after scroll
                picker.requestFocus();
                setCurrentPosition(newValue);
            }
        });

        // The starting value is the "count" argument, or 0 when it is absent.
        numberPicker.setValue(getCurrentPosition());

        setNumberPickerDividerColor(numberPicker);
    }

    /**
     * Builds limit - minValue + 1 labels. A plural resource takes precedence: 3 becomes "3 " plus
     * the quantity string for 3. Otherwise, with a positive "price" (default -1), each label is
     * the count, five spaces, and Localize's formatting of count * price. For example, minValue 1,
     * limit 3 and price 2.5 format 2.5, 5.0 and 7.5. A count of 0 gets no price text.
     */
    private String[] getCountsDisplayValues(int minValue) {
        double price = getArguments().getDouble("price", -1);
        int count = limit - minValue + 1;
        String[] result;
        if (countPluralId != 0) {
            result = new String[count];
            for (int i = 0; i < count; i++) {
                int useValue = minValue + i;
                result[i] = useValue + " " + AppInfo.getApplication().getResources().getQuantityString(countPluralId, useValue);
            }
        } else if (price > 0){
            result = new String[count];
            for (int i = 0; i < count; i++) {
                int useValue = minValue + i;
                result[i] = useValue + "     " + (useValue > 0 ? Localize.getRegionPrice_EffectiveInteger(useValue * price) : "");
            }
        } else {
            result = new String[0];
        }

        return result;
    }

    /**
     * Reaches NumberPicker's private mSelectionDivider field through reflection and replaces it
     * with a colorPrimary drawable. If the field is not found, nothing changes; if setting it
     * fails, the error is printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker npw) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(npw, new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setCurrentPosition(int position) {
        getArguments().putInt("count", position);
    }

    private int getCurrentPosition() {
        return getArguments().getInt("count");
    }

    private void setCurrentSize(int position) {
        // position is the 1-based picker value.
        getArguments().putString("size", getSizeData()[position - 1]);
    }

    private String getCurrentSize() {
        return getArguments().getString("size");
    }

    /**
     * Rebuilt from the Bundle on every call. A missing list becomes a single empty entry.
     */
    private String[] getSizeData() {
        Bundle paramBundle = getArguments();
        ArrayList<String> sizes = (ArrayList<String>) paramBundle.get("size_list");
        if (sizes == null) {
            return new String[]{""};
        }
        return sizes.toArray(new String[0]);
    }

    public void setDialogTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    private String getInfoBtnUrl() {
        return getArguments().getString("info_btn");
    }
}
