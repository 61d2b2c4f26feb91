/*
 * Shows a number picker dialog for choosing how many pages to add, from 1 up to the "max"
 * argument, and reports the choice to an IQuantityUpdate listener. Its state lives in the
 * arguments bundle: "max" sizes the picker, "quantity" holds the current pick and is rewritten on
 * every wheel change, and "custom_argument" travels with the pick when OK is pressed. One shared
 * instance is handed out by getInstance, and both show overloads dismiss that instance first if it
 * is already added, so a new show replaces the visible dialog instead of stacking on it. Arguments
 * and the listener must be set before the dialog is shown.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WDPageNumberDialog extends DialogFragment {
    private String[] priceArray;
    /**
     * Shared instance returned by getInstance; the show and configuration overrides check and
     * dismiss it.
     */
    private static WDPageNumberDialog mInstance;
    private int max;
    private String size;
    private int count = -1;


   public int getCount() {
        return count;
    }



    public static WDPageNumberDialog getInstance() {
        if( mInstance == null ) {
            mInstance = new WDPageNumberDialog();
        }

        return mInstance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismissing the already-added shared instance first means showing again replaces it
        // rather than adding it twice.
        if( mInstance != null && mInstance.isAdded() ) {
            mInstance.dismiss();
        }

        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if( mInstance != null && mInstance.isAdded() ) {
            mInstance.dismiss();
        }

        return super.show(transaction, tag);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // A switch to either landscape or portrait dismisses the shared dialog instead of keeping
        // it open across the change.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if( mInstance != null && mInstance.isAdded() ) {
                mInstance.dismiss();
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if( mInstance != null && mInstance.isAdded() ) {
                mInstance.dismiss();
            }

        }
    }

    /**
     * The pick is kept in the arguments bundle rather than a field, where both the OK button and
     * the initial setValue read it; getArguments() must not be null here or in the other readers.
     */
    private void setCurrentPosition(int position) {
        this.getArguments().putInt("quantity", position);
    }

    /**
     * Returns 0 when no "quantity" has been stored yet.
     */
    private int getCurrentPosition() {
        return this.getArguments().getInt("quantity");
    }

    /**
     * Value passed as the second argument to setItemQuantity; 0 when absent.
     */
    private int getCustomArgument() {
        int custArg = this.getArguments().getInt("custom_argument", 0);
        return custArg;
    }

    /**
     * Reads the "force4x6Paid" entry, 0 when absent.
     */
    private int getForcePaid() {
        int force4x6Paid = this.getArguments().getInt("force4x6Paid", 0);
        return force4x6Paid;
    }
    /**
     * Reads the "isAlertShown" entry, false when absent.
     */
    private boolean getIsAlertShown() {
        boolean isAlertShown = this.getArguments().getBoolean("isAlertShown", false);
        return isAlertShown;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing "max" reads as 0 and a missing "size" as null.
        max = bundle.getInt("max");
        size= bundle.getString("size");

        Activity activity = getActivity();

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.selectsize_quantity, null);

        initQualityListView(layout);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, FPLocalize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                try {
                    // OK re-reads the pick from the arguments, so it reports whatever the wheel or
                    // the step buttons last stored; an exception from the listener is printed and
                    // the dialog still closes.
                    int quantity = getCurrentPosition();

                    // Apply the new quantity to the cart item
                    if (m_IQuantityUpdate != null) {
                        m_IQuantityUpdate.setItemQuantity(quantity, getCustomArgument());
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
                dialog1.dismiss();

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, FPLocalize.getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.cancel();
            }
        });
        dialog.setTitle(FPLocalize.getString(R.string.TXT_MENU_ADDPAGES));

        // The custom title replaces the one set just above, repeating the same text and hiding the
        // info button.
        View customTitleView = activity.getLayoutInflater().inflate(R.layout.selectsize_quantity_cutomtitle, null);

        TextView titleTextView = (TextView)customTitleView.findViewById(R.id.view_text_title);
        if (titleTextView != null) {
            titleTextView.setText(FPLocalize.getString(R.string.TXT_MENU_ADDPAGES));
        }

        ImageButton imgButton = (ImageButton)customTitleView.findViewById(R.id.button_info);
        if (imgButton != null) {
            imgButton.setVisibility(View.GONE);
        }

        dialog.setCustomTitle(customTitleView);

        dialog.setView(layout);
        return dialog;
    }
    /**
     * Receiver of the chosen quantity; while null, OK only closes the dialog.
     */
    private IQuantityUpdate m_IQuantityUpdate = null;
    public interface IQuantityUpdate {
        /**
         * Receives the picked value and the custom argument from the arguments bundle.
         */
        public void setItemQuantity(int value,int cartIndex);
    }

    public interface ResultListener {
        void onResult(int result);
    }

    /**
     * Builds a separate yes/no dialog whose message shows the given quantity; Yes applies the pick
     * stored in the arguments through m_IQuantityUpdate, and No cancels it.
     */
    private void vShowConfirmDialog(final int quantity, final IQuantityUpdate updatepage) {

        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(getActivity());
        alertDlgBuilder.setTitle(getString(R.string.DLG_TITLE_MULTIPLE_COPIES));
        alertDlgBuilder.setMessage(String.format(getString(R.string.DLG_TEXT_MULTIPLE_COPIES), quantity));
        // If user clicked the OK button than apply the quantity to the cart item
        alertDlgBuilder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {

                try {
                    int quantity = getCurrentPosition();

                    if (m_IQuantityUpdate != null) {
                        m_IQuantityUpdate.setItemQuantity(quantity, getCustomArgument());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog1.dismiss();
            }
        });

        // If User Clicked NO then get back to Quantity listview and allow user to select option
        alertDlgBuilder.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog1, int which) {
                dialog1.cancel();
            }
        });

        AlertDialog mAlertDialog = alertDlgBuilder.create();
        mAlertDialog.show();

    }

    private void initPriceArray(){
            // Builds one label per picker value: with max 3 the values 1, 2 and 3 show as "1", "2"
            // and "3".
            priceArray = new String[max];
            for (int i=1; i<=max; i++) {
                String val= ""+i;
                priceArray[i - 1] = val;
            }
    }

    private void initQualityListView(View view) {
        initPriceArray();

        final ImageButton increment = (ImageButton)view.findViewById(R.id.increment);
        final ImageButton decrement = (ImageButton)view.findViewById(R.id.decrement);

        final NumberPicker pickerPrice = (NumberPicker) view.findViewById(R.id.picker_price);
        pickerPrice.setMinValue(1);
        pickerPrice.setMaxValue(max);
        pickerPrice.setLongClickable(false);

        // setDisplayedValues needs a label for every value from 1 to max, which initPriceArray
        // provides.
        pickerPrice.setDisplayedValues(priceArray);

        pickerPrice.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                // Each wheel change is saved at once so OK sees it without reading the picker.
                setCurrentPosition(newVal);
            }
        });

        pickerPrice.setLongClickable(false);
        int pos = getCurrentPosition();
        // Starts the wheel at the stored pick.
        pickerPrice.setValue(pos);




        // The plus and minus buttons step the wheel by one through NumberPicker's own step method.
        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByOne(pickerPrice,true);
            }
        });
        decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByOne(pickerPrice,false);
            }
        });

        setNumberPickerDividerColor(pickerPrice);
    }

    // Calls NumberPicker's private changeValueByOne(boolean) through reflection
    private void changeValueByOne(Object np,boolean up) {
        // If the method is missing or the call fails, the error is only printed.
        try {
            Method method = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(np,up);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void setNumberPickerDividerColor(NumberPicker picker) {
        // Replaces the private mSelectionDivider drawable with a plain colour; the loop stops at
        // the first field with that name, and if none is found the divider is left as it was.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.clr_dlg_title)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Must be set before OK is pressed for the pick to reach anyone.
     */
    public void setM_IQuantityUpdate(IQuantityUpdate m_IQuantityUpdate) {
        this.m_IQuantityUpdate = m_IQuantityUpdate;
    }
}
