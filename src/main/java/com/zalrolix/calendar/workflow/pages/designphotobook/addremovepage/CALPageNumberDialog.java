/*
 * Dialog fragment that lets the user pick a page count from 1 to a "max" argument, with a
 * NumberPicker and increment and decrement buttons. The starting value comes from the "quantity"
 * argument, and each change is written back into the same arguments bundle, which the OK button
 * reads and passes with "custom_argument" to the IQuantityUpdate listener. A static instance from
 * getInstance is shared until its onDestroy clears it; the show overrides and orientation changes
 * dismiss that shared instance when it is attached. Arguments must be set before the dialog is
 * created, since they are read without a null check.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CALPageNumberDialog extends DialogFragment {
	/**
	 * Top of the picker range, which starts at 1; it is reloaded from the arguments each time the
	 * dialog is created.
	 */
	private int max;
	private int count = -1;

	/**
	 * Picker labels, where index i-1 holds the text of value i.
	 */
	private String[] priceArray;
	private String size;

	/**
	 * Gets the chosen count on confirm; when null, confirm only dismisses.
	 */
	private IQuantityUpdate m_IQuantityUpdate = null;
	
	private static CALPageNumberDialog mInstance;

	public int getCount() {
		return this.count;
	}

	public interface ResultListener {
		void onResult(int pickResult);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * Creates the shared instance lazily and returns the same object until its onDestroy clears
	 * the field, so a caller gets a fresh dialog only after the last one is destroyed.
	 */
	public static CALPageNumberDialog getInstance()
	{
		if(mInstance==null)
		{
			mInstance = new CALPageNumberDialog();
			return mInstance;			
		}
		else
			return mInstance;
	}
	
	// 重写DialogFragment的show方法，在显示对话框之间先关闭已有的实例
	@Override
	public void show(FragmentManager manager, String tag) {
		// Dismisses an attached shared instance before showing, so two copies of the dialog don't
		// stack.
		if (null != mInstance && mInstance.isAdded()) {
			mInstance.dismiss();
		}

		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		if (null != mInstance && mInstance.isAdded()) {
			mInstance.dismiss();
		}

		return super.show(transaction, tag);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Either orientation change dismisses an attached shared instance, and other orientation
		// values leave it open.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {	
			if (null != mInstance && mInstance.isAdded()) {
				mInstance.dismiss();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (null != mInstance && mInstance.isAdded()) {
				mInstance.dismiss();
			}
		}
	}

	/**
	 * Keeping the value in the arguments bundle lets the OK handler read it, and it stays with the
	 * fragment's arguments.
	 */
	private void setCurrentPosition(int position) {
		Bundle bundle = getArguments();
		bundle.putInt("quantity", position);
	}

	/**
	 * Returns 0 when "quantity" was never set.
	 */
	private int getCurrentPosition() {
		Bundle bundle = getArguments();
		return bundle.getInt("quantity");
	}

	/**
	 * Defaults to 0 and is passed through to the listener unchanged.
	 */
	private int getCustomArgument() {
		Bundle bundle = getArguments();
		return bundle.getInt("custom_argument", 0);
	}

	private int getForcePaid() {
		Bundle bundle = getArguments();
		return bundle.getInt("force4x6Paid", 0);
	}

	private boolean getIsAlertShown() {
		Bundle bundle = getArguments();
		return bundle.getBoolean("isAlertShown", false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		this.max = bundle.getInt("max");
		this.size = bundle.getString("size");

		final Activity activity = getActivity();
		// Use the Builder class for convenient dialog construction
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		View root = activity.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity, null);
		this.initQualityListView(root);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.TXT_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {			
							// Reads the value last stored by the picker listener, or the starting
							// argument when the user made no change; a listener exception is
							// printed and the dialog still closes.
							int result = CALPageNumberDialog.this.getCurrentPosition();

							if (m_IQuantityUpdate != null) {
								m_IQuantityUpdate.setItemQuantity(result, CALPageNumberDialog.this.getCustomArgument());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.TXT_CANCEL),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		dialog.setTitle(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGES));
		
		// 自定义title
		View titleView = activity.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity_cutomtitle, null);

		TextView tv = (TextView)titleView.findViewById(R.id.view_text_title);
		if(tv != null)
			tv.setText(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGES));

		ImageButton btn = (ImageButton)titleView.findViewById(R.id.button_info);
		if(btn != null)
		{
			btn.setVisibility(View.GONE); // 先去掉info信息
		}

		dialog.setCustomTitle(titleView);
		
		dialog.setView(root);
		return dialog;
	}

	/**
	 * Asks whether to apply several copies, with result in the message; Yes hands the stored
	 * position to m_IQuantityUpdate the same way OK does, and No only cancels.
	 */
	private void vShowConfirmDialog(int result, IQuantityUpdate iQuantityUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

		builder.setTitle(getString(R.string.DLG_TITLE_MULTIPLE_COPIES));
		builder.setMessage(String.format(getString(R.string.DLG_TEXT_MULTIPLE_COPIES), result));
		builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {					
					int result = CALPageNumberDialog.this.getCurrentPosition();

					if (m_IQuantityUpdate != null) {
						m_IQuantityUpdate.setItemQuantity(result, CALPageNumberDialog.this.getCustomArgument());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds the labels "1" to "max", for example max 3 gives {"1","2","3"}, so the array length
	 * matches the picker range of 1 to max.
	 */
	private void initPriceArray() {
		priceArray = new String[max];

		for (int i = 1; i <= max; i++) {
			String content = "" + i;
			priceArray[i - 1] = content;
		}
	}

	private void initQualityListView(View view) {
		initPriceArray();

		final ImageButton incrementButton = (ImageButton) view.findViewById(R.id.increment);
		final ImageButton decrementButton = (ImageButton) view.findViewById(R.id.decrement);

		final NumberPicker pickerPrice = (NumberPicker) view.findViewById(R.id.picker_price);

		pickerPrice.setMinValue(1);
		pickerPrice.setMaxValue(max);
		pickerPrice.setLongClickable(false);
		pickerPrice.setDisplayedValues(priceArray);
		pickerPrice.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			// It seems when it is disabled, the focus will be set to the
			// editText
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				picker.requestFocus();
				// Each change is stored at once, so OK always sees the latest value.
				setCurrentPosition(newVal);
			}
		});

		pickerPrice.setLongClickable(false);

		// The picker starts at the "quantity" argument.
		int pos = getCurrentPosition();
		pickerPrice.setValue(pos);

		incrementButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons step through the picker's own private method rather than setValue.
				changeValueByOne(pickerPrice, true);
			}
		});

		decrementButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeValueByOne(pickerPrice, false);
			}
		});

		setNumberPickerDividerColor(pickerPrice);

	}

	// Calls the picker's private changeValueByOne via reflection so the step is animated
	private void changeValueByOne(Object numberPicker, boolean increment) {

		try {
			Method m = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			m.setAccessible(true);
			m.invoke(numberPicker, increment);

		} catch (Throwable throwable) {
			// When the method can't be found or called, the error is printed and the click changes
			// nothing.
			throwable.printStackTrace();
		}
	}

	/**
	 * Scans NumberPicker's declared fields for the divider drawable and swaps in a solid
	 * dialog-title color; the first match ends the loop whether or not the set works, and without
	 * the field the default divider stays.
	 */
	private void setNumberPickerDividerColor(NumberPicker pickerPrice) {
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(pickerPrice, new ColorDrawable(getResources().getColor(R.color.clr_dlg_title)));
					break;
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
	 * The listener is a plain field, not saved in the arguments, so it has to be set on each
	 * instance before the user confirms.
	 */
	public void setM_IQuantityUpdate(IQuantityUpdate m_IQuantityUpdate) {
		this.m_IQuantityUpdate = m_IQuantityUpdate;
	}

	/**
	 * Receives the picked count and the "custom_argument" value from the arguments.
	 */
	public interface IQuantityUpdate {
		void setItemQuantity(int quantity, int customArgument);
	}

}
