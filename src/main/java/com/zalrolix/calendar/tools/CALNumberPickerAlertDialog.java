/*
 * Shows an AlertDialog with a NumberPicker listing 1..max plus step buttons. The picker's value is
 * tracked in position, and OK passes it to the IQuantityUpdate callback with -1 as the second
 * argument. Reflection is used to step the picker one value at a time and to recolor its selection
 * divider. show must run before any callback, because it fills max and position.
 */
package com.zalrolix.calendar.tools;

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

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CALNumberPickerAlertDialog {
	private int count=-1;
	private String[] priceArray;//datas
	private int min, max, defaultValue;
	/**
	 * Holds the picker value, which starts at 1, not an index into priceArray.
	 */
	private int position=-1;
	private CALPageNumberDialog.IQuantityUpdate m_IQuantityUpdate=null;

	public int getCount() {
		return count;
	}

	private void setCurrentPosition(int p) {
		position = p;
	}

	private int getCurrentPosition() {
		return position;
	}

	public CALNumberPickerAlertDialog() {
		super();
	}

	/**
	 * defaultPosition becomes the initial picker value and should lie in 1..max.
	 */
	public void show(Activity activity, int min, int max, int defaultPosition) {
		this.min = min;
		this.max = max;
		this.defaultValue = defaultPosition;
		this.position = defaultPosition;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.cal_selectsize_quantity, null);
		// If inflation returned null, the dialog is shown with no buttons, title or content.
		if (v != null) {
			initQualityListView(v);
			builder.setPositiveButton(CALFPLocalize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The value read here comes from the change listener, so it is the last
						// value the user picked.
						int quantity = getCurrentPosition();
						int ret = -1;
						if (m_IQuantityUpdate != null) {
							m_IQuantityUpdate.setItemQuantity(quantity, ret);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(CALFPLocalize.getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setTitle("Change transparency");

			View titleView = activity.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity_cutomtitle, null);
			TextView titleTextView = (TextView) titleView.findViewById(R.id.view_text_title);
			if (titleTextView != null) {
				titleTextView.setText("Change transparency");
			}
			ImageButton btn = (ImageButton) titleView.findViewById(R.id.button_info);
			if (btn != null) {
				btn.setVisibility(View.GONE);
			}
			builder.setCustomTitle(titleView);
			builder.setView(v);
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void initQualityListView(View v) {
		initPriceArray();
		final ImageButton increment = (ImageButton) v.findViewById(R.id.increment);
		final ImageButton decrement = (ImageButton) v.findViewById(R.id.decrement);

		final NumberPicker pickerPrice = (NumberPicker) v.findViewById(R.id.picker_price);

		// The range starts at 1 regardless of min. NumberPicker expects the displayed-values array
		// to have exactly max - min + 1 entries, which is max here, as built by initPriceArray.
		pickerPrice.setMinValue(1);
		pickerPrice.setMaxValue(max);
		pickerPrice.setLongClickable(false);
		pickerPrice.setDisplayedValues(priceArray);
		pickerPrice.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				picker.requestFocus();
				setCurrentPosition(newVal);
			}
		});
		pickerPrice.setLongClickable(false);
		pickerPrice.setValue(getCurrentPosition());
		increment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValueByOne(pickerPrice, true);

			}
		});
		decrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValueByOne(pickerPrice, false);
			}
		});

		setNumberPickerDividerColor(pickerPrice);

	}

	private void initPriceArray() {
		// For max 3 this yields {"1","2","3"}. A max of 0 gives an empty array, and a negative max
		// throws NegativeArraySizeException.
		priceArray = new String[max];
		for (int i = 1; i <= max; ++i) {
			String price = i + "";
			priceArray[i - 1] = price;
		}
	}

	/**
	 * Invokes the picker's private changeValueByOne(boolean) by reflection. getDeclaredMethod
	 * looks only at the runtime class itself, so on a subclass the lookup fails. Any failure is
	 * printed and swallowed, leaving the button with no effect.
	 */
	private void changeValueByOne(Object picker, boolean increment) {
		try {
			Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			method.setAccessible(true);
			method.invoke(picker, increment);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * reflection method, IMPORTANT: the name of variable can't change.
	 */
	private void setNumberPickerDividerColor(NumberPicker picker) {
		// Replaces the divider drawable with a solid color. If no field has this name, the loop
		// ends and nothing changes.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					int color = AppInfo.getApplication().getResources().getColor(R.color.clr_dlg_title);
					pf.set(picker, new ColorDrawable(color));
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
	 * show's OK handler calls the CALPageNumberDialog interface, not this nested one.
	 */
	public interface IQuantityUpdate {
		void setItemQuantity(int sizeOptionIndex, int position);
	}

	public void setM_IQuantityUpdate(CALPageNumberDialog.IQuantityUpdate IQuantityUpdate) {
		this.m_IQuantityUpdate = IQuantityUpdate;
	}

}
