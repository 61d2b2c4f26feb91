/*
 * Shows a dialog with two number pickers, one for a print count and one for a book size, and
 * reports the chosen pair through ResultListener when OK is pressed. All working state lives in
 * the fragment's arguments Bundle under keys such as "count", "size", "choseCount",
 * "isAddMoreSize" and "product_type", so arguments must be set before the dialog is created. Each
 * picker's change listener writes its new value back into that Bundle, and the OK handler reads
 * from the Bundle rather than from the pickers. The add-more-size flag and the holiday gifting
 * product types narrow the pickers and change the title.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingbasket;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;


public class SizeAndCountPickerDialog extends DialogFragment {
    protected ResultListener listener = null;
    /**
     * Six entries: the three non-square print type values listed twice in the same order, so
     * picker position n maps to sizeType[n-1].
     */
    private String[] sizeType = {WDPhotoBook.PrintType.SmallSoft.getValue(), WDPhotoBook.PrintType.SmallHard.getValue(), WDPhotoBook.PrintType.LargeHard.getValue()
            , WDPhotoBook.PrintType.SmallSoft.getValue(), WDPhotoBook.PrintType.SmallHard.getValue(), WDPhotoBook.PrintType.LargeHard.getValue()};
    /**
     * Square counterpart of sizeType, swapped in by initSizesListView when the current size is
     * square.
     */
    private String[] sizeTypeSquare = {WDPhotoBook.PrintType.SquareSmallSoft.getValue(), WDPhotoBook.PrintType.SquareSmallHard.getValue(), WDPhotoBook.PrintType.SquareLargeHard.getValue()
            , WDPhotoBook.PrintType.SquareSmallSoft.getValue(), WDPhotoBook.PrintType.SquareSmallHard.getValue(), WDPhotoBook.PrintType.SquareLargeHard.getValue()};

    /**
     * Picker labels built from sizeType, one per entry and in the same order.
     */
    private String[] photobooksizes;

    public void setResultListener(ResultListener listener) {

        this.listener = listener;

    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        try{
            // The platform title divider is looked up by resource name; when it is not found, the
            // null check skips recolouring, and any exception is only logged.
            int dividerId = getActivity().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.spinner_focus));
            }
        }catch (Exception e){
            MyLog.error(e.getLocalizedMessage());
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity parentActivity = getActivity();
        // Kept final so the show listener below can reach its buttons.
        final AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
        LayoutInflater inflater = parentActivity.getLayoutInflater();
        View v = inflater.inflate(com.zalrolix.wrenda.R.layout.year_month_datepicker, null);
        initCountsListView(v);
        initSizesListView(v);

        // Build the picker dialog using our custom layout.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(com.zalrolix.wrenda.R.string.TXT_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Read from the arguments, so this is the last value stored by the count picker's
                // listener, or the initial "count" if the user never moved it.
                int count = getCurrentPosition();
                WDPhotoBook.PrintType type = getCurrentSize();
                if (listener != null) {

                    listener.onResult(count, type);

                }

                dialog.dismiss();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize.getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // AlertDialog creates its buttons only once it is shown, so their text colour is set here,
        // with null checks in case a button is absent.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow( DialogInterface dialogInterface ) {
                Button dialogButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (dialogButton != null) {
                    dialogButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                }

                Button negDialogButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negDialogButton != null) {
                    negDialogButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                }
            }
        });
        //custom title
        inflater = parentActivity.getLayoutInflater();
        View customTitleView = inflater.inflate(com.zalrolix.wrenda.R.layout.selectsize_quantity_cutomtitle, null);
        TextView viewTitleText = (TextView)customTitleView.findViewById(R.id.view_text_title);
        if (viewTitleText != null) {
            // The title mentions size alone in add-more-size mode or for either holiday gifting
            // product, and size plus count otherwise.
            if(isAddMoreSize() || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == getProductType()
                    || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == getProductType()){
                viewTitleText.setText(FPLocalize.getString(R.string.SELECTE_SIZE));
            }else{
                viewTitleText.setText(FPLocalize.getString(R.string.SELECTE_SIZE_COUNT));
            }

            viewTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
        }
        ImageButton buttonInfo = (ImageButton)customTitleView.findViewById(R.id.button_info);
        if (buttonInfo != null) {
            buttonInfo.setVisibility(View.GONE);
        }
        dialog.setCustomTitle(customTitleView);
        dialog.setView(v);
        return dialog;
    }

    // Initialise the size picker.
    private void initSizesListView(View v) {
        // Swapping the array here also changes what setCurrentSize maps picker positions to later.
        WDPhotoBook.PrintType type = getCurrentSize();
        if (type!=null && type.isSquare()) {
            sizeType = sizeTypeSquare;
        }
        photobooksizes = new String[sizeType.length];
        for (int i =0 ; i < sizeType.length; i ++) {
            try{
                String caption = Price.getPrintBookCaption(WDPhotoBook.PrintType.fromString(sizeType[i]));
                // The caption is split on "|" and its first two parts are trimmed and joined with
                // a space, e.g. "Small | 20x20" becomes "Small 20x20"; if this throws, for
                // instance when there is no second part, the label is left empty.
                photobooksizes[i] = caption.split("[|]")[0].trim()+" "+caption.split("[|]")[1].trim();
            }catch(Exception e){
                photobooksizes[i] = "";
                e.printStackTrace();
            }
        }
        NumberPicker mSizePicker = (NumberPicker) v.findViewById(com.zalrolix.wrenda.R.id.year_datepicker);
        // For holiday gifting the size picker is hidden, but it is still configured below, so the
        // preset size is what gets returned.
        if(ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == getProductType()
                || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == getProductType()){
            mSizePicker.setVisibility(View.GONE);

        }
        Utils.setNumberPickerDividerColor(mSizePicker, getActivity());
        mSizePicker.setMinValue(1);
        // In add-more-size mode the picker holds a single position, and its one label is set below
        // to the current size's caption, so the size cannot change.
        if(isAddMoreSize()){
            mSizePicker.setMaxValue(1);
        }else{
            mSizePicker.setMaxValue(photobooksizes.length);
            mSizePicker.setDisplayedValues(photobooksizes);
        }


        // The first matching entry wins, so with the duplicated list the selected position is
        // always one of 1 to 3; the +1 matches the picker's minimum of 1.
        String sizeValue = getCurrentSize().getValue();
        for (int i =0 ; i < sizeType.length; i ++){
            if (sizeType[i].equals(sizeValue)) {
                mSizePicker.setValue(i+1);
                if(isAddMoreSize()) {
                    String[] showSize = new String[1];
                    showSize[0] = photobooksizes[i];
                    mSizePicker.setDisplayedValues(showSize);
                }
                break;
            }
        }
        mSizePicker.setLongClickable(false);
        mSizePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                // newVal is 1-based; setCurrentSize subtracts one to index sizeType.
                setCurrentSize(newVal);
            }
        });

    }
    /**
     * Count range: 0 to 99 minus "choseCount" in add-more-size mode (choseCount 30 gives 0 to 69),
     * otherwise 1 to 99.
     */
    private void initCountsListView(View v) {
        NumberPicker mMonthPicker = (NumberPicker) v.findViewById(com.zalrolix.wrenda.R.id.month_datepicker);
        Utils.setNumberPickerDividerColor(mMonthPicker, getActivity());
        if(isAddMoreSize()){
            mMonthPicker.setMinValue(0);
            mMonthPicker.setMaxValue(99-getChosePosition());
        }else{
            mMonthPicker.setMinValue(1);
            mMonthPicker.setMaxValue(99);
        }

        mMonthPicker.setLongClickable(false);
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                setCurrentPosition(newVal);
            }
        });
        // Set after the range so the value is placed within it; NumberPicker does not fire its
        // change listener for setValue, so the stored count is not rewritten here.
        mMonthPicker.setValue(getCurrentPosition());
    }

    private void setCurrentPosition(int position) {
        getArguments().putInt("count", position);
    }

    private int getCurrentPosition() {
        // Bundle.getInt returns 0 when "count" was never set.
        return getArguments().getInt("count");
    }

    private int getChosePosition() {
        return getArguments().getInt("choseCount");
    }
    private void setCurrentSize(int type) {
        // Picker value 4 reads sizeType[3], which is the same type as position 1, so both copies
        // of a size store the same string.
        getArguments().putString("size", WDPhotoBook.PrintType.fromString(sizeType[type-1]).getValue());
    }

    private boolean isAddMoreSize() {
        // False when the key is absent.
        return getArguments().getBoolean("isAddMoreSize");
    }

    private WDPhotoBook.PrintType getCurrentSize() {
        return WDPhotoBook.PrintType.fromString(getArguments().getString("size"));
    }
    private WDPhotoBook.PrintType getChoseSize() {
        return WDPhotoBook.PrintType.fromString(getArguments().getString("choseSize"));
    }
    private WDPhotoBook getCurrentPhotoBook() {
        return WDPhotoBookManager.getInstance().getPhotoBook(getArguments().getString("bookId"));
    }
    private ProductCheckoutManager.PRODUCT getProductType(){
        // Null when "product_type" is absent, so the holiday gifting comparisons are simply false.
        return (ProductCheckoutManager.PRODUCT)getArguments().getSerializable("product_type");
    }

    /**
     * Called only from the OK button, with the stored count and size; cancelling does not call it.
     */
    public interface ResultListener {
        public void onResult(int count, WDPhotoBook.PrintType type);
    }
}
