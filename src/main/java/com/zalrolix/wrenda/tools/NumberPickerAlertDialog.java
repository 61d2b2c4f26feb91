/*
 * Shows an AlertDialog whose NumberPicker lists the values 1 to max as strings, with increment and
 * decrement buttons stepping it, and reports the chosen value through a
 * WDPageNumberDialog.IQuantityUpdate callback when OK is pressed. show stores the bounds and seeds
 * position with the default; the picker's change listener keeps position current, and the OK
 * handler reads it. The callback must be set through setM_IQuantityUpdate before OK is pressed, or
 * the choice is dropped. Reflection steps the picker with animation and recolors its divider.
 */
package com.zalrolix.wrenda.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NumberPickerAlertDialog {

    private int count = -1;
    private int min;
    private int max;
    private int position = -1;
    private int defaultValue;
    private WDPageNumberDialog.IQuantityUpdate m_IQuantityUpdate = null;
    private String[] priceArray;

    public int getCount() {
        return count;
    }

    private void setCurrentPosition(int position) {
        this.position = position;
    }

    private int getCurrentPosition() {
        return this.position;
    }

    public void show(Activity activity, int minNumber, int maxNumber, int defaultValueNumber) {
        this.min = minNumber;
        this.max = maxNumber;
        this.defaultValue = defaultValueNumber;
        // Seeding position means OK pressed without touching the picker reports the default value.
        this.position = defaultValueNumber;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.selectsize_quantity, null);


        // If inflation returns null, the dialog is shown without buttons, title or content.
        if (view != null) {
            initQualityListView(view);


            builder.setPositiveButton(FPLocalize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        int nSelectedNumber = getCurrentPosition();
                        if (m_IQuantityUpdate != null) {
                            // The second argument is always -1 here; callback exceptions are
                            // printed and the dialog still closes.
                            m_IQuantityUpdate.setItemQuantity(nSelectedNumber, -1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(FPLocalize.getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setTitle("Change transparency");
            View vDialogTitle = activity.getLayoutInflater().inflate(R.layout.selectsize_quantity_cutomtitle, null);
            TextView titleText = (TextView) vDialogTitle.findViewById(R.id.view_text_title);
            if (titleText != null) {
                titleText.setText("Change transparency");
            }
            ImageButton infoButton = (ImageButton) vDialogTitle.findViewById(R.id.button_info);
            if (infoButton != null) {
                infoButton.setVisibility(View.GONE);
            }
            builder.setCustomTitle(vDialogTitle);
            builder.setView(view);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void initQualityListView(final View v) {
        initPriceArray();

        ImageButton increment =  v.findViewById(R.id.increment);
        ImageButton decrement =  v.findViewById(R.id.decrement);

        final NumberPicker pickerPrice =  v.findViewById(R.id.picker_price);
        pickerPrice.setMinValue(1);
        // The range always starts at 1, so the displayed array must hold exactly max entries,
        // which initPriceArray builds beforehand.
        pickerPrice.setMaxValue(max);
        pickerPrice.setLongClickable(false);

        // Set after the range because NumberPicker rejects an array shorter than max - min + 1.
        pickerPrice.setDisplayedValues(priceArray);

        pickerPrice.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                // Fires for scrolls and for the reflective steps; setValue below does not call it,
                // so position keeps the seeded default until the user moves the picker.
                setCurrentPosition(newVal);
            }
        });

        pickerPrice.setLongClickable(false);

        pickerPrice.setValue(getCurrentPosition());
        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByOne(pickerPrice, true);
            }
        });
        decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByOne(pickerPrice, false);
            }
        });

        setNumberPickerDividerColor(pickerPrice);
    }

    private void initPriceArray() {
        {
            // Index i - 1 holds the text of i: max 3 gives {"1", "2", "3"}.
            priceArray = new String[max];
            for (int i = 1; i <= max; i++) {
                String price = i + "";
                priceArray[i - 1] = price;
            }
        }
    }

    // Calls NumberPicker's private changeValueByOne through reflection to get the animated step.
    private void changeValueByOne(Object picker, boolean increment) {
        try {
            // getDeclaredMethod looks only at the runtime class, so a NumberPicker subclass finds
            // nothing; any failure is printed and the button then does nothing.
            Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(picker, increment);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setNumberPickerDividerColor(NumberPicker picker) {
        // Finds the private mSelectionDivider field by name and replaces it with a ColorDrawable
        // of clr_dlg_title; if no field has that name the picker keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(PurpleRainApp.getLastInstance().getResources().getColor(R.color.clr_dlg_title));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field.
                break;
            }
        }
    }

    public void setM_IQuantityUpdate(WDPageNumberDialog.IQuantityUpdate m_IQuantityUpdate) {
        this.m_IQuantityUpdate = m_IQuantityUpdate;
    }

    public interface IQuantityUpdate {
        void setItemQuantity(int quantity, int pos);
    }
}
