/*
 * A dialog fragment that lets the user pick a quantity and a print size, shown as two
 * NumberPickers in one AlertDialog. All picker state lives in the fragment's arguments bundle
 * under fixed keys ("count", "size", "choseCount", "isAddMoreSize", "product_type", "bookId"). The
 * pickers write into that bundle as they change, and the OK button reads it back and passes it to
 * the registered listener. The arguments must therefore be set before the dialog is created. An
 * "add more" mode fixes the size and limits the count, and the holiday-gifting product hides the
 * size picker.
 */
package com.zalrolix.calendar.workflow.pages.shoppingbasket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALPrice;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBook.PrintType;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager.PRODUCT;

public class CALSizeAndCountPickerDialog extends DialogFragment {
    /**
     * Optional callback. When it is null, OK simply closes the dialog.
     */
    protected ResultListener listener = null;

    public interface ResultListener {
        /**
         * Receives the chosen count and print type when the user presses OK. Nothing is reported
         * on cancel.
         */
        public void onResult(int quanity, PrintType printType);
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Picker position p (1-based) maps to index p - 1 in this array. The array is replaced by the
     * square variant when the current size is square.
     */
    private String[] sizeType =
            new String[] {
                PrintType.SmallSoft.getValue(),
                PrintType.SmallHard.getValue(),
                PrintType.LargeHard.getValue(),
                PrintType.SmallSoft.getValue(),
                PrintType.SmallHard.getValue(),
                PrintType.LargeHard.getValue()
            };
    private String[] sizeTypeSquare =
            new String[] {
                PrintType.SquareSmallSoft.getValue(),
                PrintType.SquareSmallHard.getValue(),
                PrintType.SquareLargeHard.getValue(),
                PrintType.SquareSmallSoft.getValue(),
                PrintType.SquareSmallHard.getValue(),
                PrintType.SquareLargeHard.getValue()
            };
    /**
     * Display captions built in step with sizeType, one per entry.
     */
    private String[] photobooksizes;

    @Override
    public void onStart() {
        super.onStart();

        // change title divider color
        try {
            // Looks up the platform's title divider by resource name. If it cannot be found, the
            // null check or the catch below leaves the dialog unchanged.
            int dividerId =
                    getActivity().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.spinner_focus));
            }
        } catch (Exception e) {
            CALMyLog.error(e.getLocalizedMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The count goes in the month picker and the size goes in the year picker of this shared
        // layout.
        View dialoglayout = inflater.inflate(R.layout.cal_year_month_datepicker, null);

        // The count picker is set up before the size picker. Each reads its starting value from
        // the arguments.
        initCountsListView(dialoglayout);
        initSizesListView(dialoglayout);

        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                CALFPLocalize.getString(R.string.TXT_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both values come from the arguments bundle, which the pickers' change
                        // listeners keep up to date. Untouched pickers report the values the
                        // dialog was opened with.
                        int count = getCurrentPosition();
                        PrintType newPrintType = getCurrentSize();
                        if (listener != null) {
                            listener.onResult(count, newPrintType);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                CALFPLocalize.getString(R.string.TXT_CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Button colors are applied once the dialog is shown, because getButton returns the
        // buttons only after that point.
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (posButton != null) {
                            posButton.setTextColor(
                                    ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                        }
                        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (cancelButton != null) {
                            cancelButton.setTextColor(
                                    ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                        }
                    }
                });

        View customTitle =
                activity.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity_cutomtitle, null);
        TextView viewtext = customTitle.findViewById(R.id.view_text_title);
        if (viewtext != null) {
            // The title asks for size only in add-more mode or for holiday gifting, and asks for
            // size and count otherwise.
            if (isAddMoreSize()
                    || CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING
                            == getProductType()) {
                viewtext.setText(CALFPLocalize.getString(R.string.SELECTE_SIZE));
            } else {
                viewtext.setText(CALFPLocalize.getString(R.string.SELECTE_SIZE_COUNT));
            }
            viewtext.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
        }
        ImageButton buttoninfo = customTitle.findViewById(R.id.button_info);
        if (buttoninfo != null) {
            // The info button from the shared title layout is always hidden here.
            buttoninfo.setVisibility(View.GONE);
        }
        dialog.setCustomTitle(customTitle);

        dialog.setView(dialoglayout);
        return dialog;
    }

    private void initSizesListView(View dialoglayout) {
        PrintType currentType = getCurrentSize();
        // A square current size switches the whole list to square types, so the picker then offers
        // only square sizes.
        if (currentType != null && currentType.isSquare()) {
            sizeType = sizeTypeSquare;
        }
        photobooksizes = new String[sizeType.length];
        for (int i = 0; i < sizeType.length; i++) {
            try {
                String strcaption =
                        CALPrice.getPrintBookCaption(PrintType.fromString(sizeType[i]));
                // Joins the first two "|"-separated parts of the price caption with a space.
                // Example: a caption of "A | B | C" shows as "A B". A caption with fewer than two
                // parts throws and shows an empty entry.
                photobooksizes[i] =
                        strcaption.split("[|]")[0].trim()
                                + " "
                                + strcaption.split("[|]")[1].trim();
            } catch (Exception e) {
                photobooksizes[i] = "";
                e.printStackTrace();
            }
        }
        final NumberPicker sizePicker = (NumberPicker) dialoglayout.findViewById(R.id.year_datepicker);
        // For holiday gifting the size picker is hidden but still initialized, so the size stays
        // at its passed-in value.
        if ((CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == getProductType())) {
            sizePicker.setVisibility(View.GONE);
        }
        CALUtils.setNumberPickerDividerColor(sizePicker, getActivity());
        sizePicker.setMinValue(1);
        // In add-more mode the picker has a single position, so the user cannot change the size
        // and no change event fires.
        if (isAddMoreSize()) {
            sizePicker.setMaxValue(1);
        } else {
            sizePicker.setMaxValue(photobooksizes.length);
            sizePicker.setDisplayedValues(photobooksizes);
        }

        // Selects the position of the current size, which is index plus one.
        String type = getCurrentSize().getValue();
        for (int i = 0; i < sizeType.length; i++) {
            if (sizeType[i].equals(type)) {
                sizePicker.setValue(i + 1);
                if (isAddMoreSize()) {
                    // In add-more mode the single displayed entry becomes the current size's
                    // caption.
                    sizePicker.setDisplayedValues(new String[] {photobooksizes[i]});
                }
                break;
            }
        }
        sizePicker.setLongClickable(false);
        sizePicker.setOnValueChangedListener(
                new OnValueChangeListener() {
                    public void onValueChange(
                            NumberPicker picker, int oldVal, int newVal) {
                        picker.requestFocus();
                        // The new 1-based value is stored as a print type string through
                        // setCurrentSize.
                        setCurrentSize(newVal);
                    }
                });
    }

    private void initCountsListView(View dialoglayout) {
        NumberPicker countPicker = (NumberPicker) dialoglayout.findViewById(R.id.month_datepicker);
        CALUtils.setNumberPickerDividerColor(countPicker, getActivity());


        // In add-more mode the count may be 0 and is capped so that it plus the already chosen
        // count is at most 99. Example: a chosen count of 40 allows 0 to 59.
        if (isAddMoreSize()) {
            countPicker.setMinValue(0);
            countPicker.setMaxValue(99 - getChosePosition());
        } else {
            // Otherwise the count runs from 1 to 99.
            countPicker.setMinValue(1);
            countPicker.setMaxValue(99);
        }
        countPicker.setLongClickable(false);
        countPicker.setOnValueChangedListener(
                new OnValueChangeListener() {
                    public void onValueChange(
                            NumberPicker picker, int oldVal, int newVal) {
                        picker.requestFocus();
                        setCurrentPosition(newVal);
                    }
                });
        // The starting value is set after the range, so it is placed within the new bounds. A
        // missing "count" argument reads as 0.
        countPicker.setValue(getCurrentPosition());

    }

    private void setCurrentPosition(int count) {
        // Picker changes are written straight into the arguments bundle, which the OK handler
        // reads back.
        getArguments().putInt("count", count);
    }

    private int getCurrentPosition() {
        return getArguments().getInt("count");
    }

    private int getChosePosition() {
        // The count already chosen before this dialog opened. It limits the add-more range.
        return getArguments().getInt("choseCount");
    }

    private void setCurrentSize(int pos) {
        // Converts the 1-based picker value to its sizeType entry. Example: value 3 stores
        // sizeType[2].
        getArguments().putString("size", PrintType.fromString(sizeType[pos - 1]).getValue());
    }

    private boolean isAddMoreSize() {
        return getArguments().getBoolean("isAddMoreSize");
    }

    private PrintType getCurrentSize() {
        // Resolves the stored "size" string to a print type. This value seeds the size picker and
        // is returned on OK.
        return PrintType.fromString(getArguments().getString("size"));
    }

    private PrintType getChoseSize() {
        // Resolves the size already chosen before this dialog, stored under "choseSize".
        return PrintType.fromString(getArguments().getString("choseSize"));
    }

    private CALPhotoBook getCurrentPhotoBook() {
        // Looks up the photo book by the "bookId" argument through the shared manager instance.
        return CALPhotoBookManager.getInstance()
                .getPhotoBook(getArguments().getString("bookId"));
    }

    private PRODUCT getProductType() {
        // Expects the "product_type" argument to hold a PRODUCT value. An absent entry gives null,
        // which matches no product check above.
        return (PRODUCT) getArguments().getSerializable("product_type");
    }
}
