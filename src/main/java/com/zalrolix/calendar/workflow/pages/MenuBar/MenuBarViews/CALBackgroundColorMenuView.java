/*
 * Builds a single-row menu of round color swatches, one per color from
 * CALDeveloperPreferences.getPhotoBookBgColors(), and reports a tapped swatch's color to the
 * registered BackgroundColorMenuListener. The constructor fills menuViewItems, and createInstance
 * then calls setMenuViewAdapter, so the items exist before the adapter is set. Selection stays
 * exclusive: a tap selects that swatch and clears the others, and show re-marks the swatch whose
 * background equals the current photo book's background.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class CALBackgroundColorMenuView extends CALMenuView {

	private BackgroundColorMenuListener mBackgroundColorMenuListener;
	/**
	 * Starts at 6, but the constructor always overwrites it with the palette length, so the
	 * reported item count matches the swatches actually built.
	 */
	protected int numberMenuViewItems = 6;
	public static int ViewHeight_DIP = 60;
	protected List<CALMenuViewItem> menuViewItems = null;

	public interface BackgroundColorMenuListener {
		void onBackgroundColorSelected(int color);
		void onBackgroundColorMenuDismissed();
	}

	public CALBackgroundColorMenuView(Context context) {
		super(context);
		createMenuViewItems(context);
	}
	
	public static CALBackgroundColorMenuView createInstance(Context context) {
		CALBackgroundColorMenuView v = new CALBackgroundColorMenuView(context);
		v.setMenuViewAdapter();
		return v;
	}

	@Override
	protected int getMenuLineHeight() {
		return DeviceUtil.dp2px(ViewHeight_DIP);
	}

	@Override
	protected int getNumberOfMenuItems() {
		return numberMenuViewItems;
	}

	@Override
	protected CALMenuViewItem getMenuViewItemWithItemIndex(int itemIndex) {
		return getMenuViewItem(itemIndex);
	}

	@Override
	protected void initLayout() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cal_wd_menu_view, this, true);
	}

	// set the listener
	public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
		mBackgroundColorMenuListener = listener;
	}

	private void createMenuViewItems(Context context) {
		menuViewItems = new ArrayList<CALMenuViewItem>();

		int[] colors = CALDeveloperPreferences.getPhotoBookBgColors();
		numberMenuViewItems = colors.length;

		for (int i = 0; i < numberMenuViewItems; i++) {
			int color = colors[i];
			CALCircleColorButton btn = new CALCircleColorButton(context, color);

			btn.buttonListener = new CALCircleButton.WDCircleButtonClickListener() {

				@Override
				public void onClick(CALCircleButton button) {
					// Selection is updated before the listener runs, and it still changes when no
					// listener is set.
					setSelected(button);
					
					if (mBackgroundColorMenuListener != null) {
						// Only color buttons carry a color, so other button types are not
						// reported.
						if (button instanceof CALCircleColorButton) {
							CALCircleColorButton colorbtn = (CALCircleColorButton) button;
							mBackgroundColorMenuListener.onBackgroundColorSelected(colorbtn.getColor());
						}
					}
				}
			};

			// init layout params for this button
			int btnWidthHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 60.0F);
			// Each swatch is a fixed 60dp square, vertically centred and flush left in its cell.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnWidthHeight, btnWidthHeight);
			params.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
			params.leftMargin = 0;
			btn.setLayoutParams(params);

			// create menuViewItem
			CALMenuViewItem item = new CALMenuViewItem();
			item.view = btn;
			item.icon = null;
			item.text = "";
			// The item-level handler does nothing; taps are handled by the button listener set
			// above.
			item.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {

				@Override
				public void onClick(CALMenuViewItem item) {
				}
			};

			menuViewItems.add(item);
		}
	}

	public CALMenuViewItem getMenuViewItem(int index) {
		// Negative or too-large indices return null instead of throwing.
		if (index < 0 || index >= menuViewItems.size()) {
			return null;
		}
		return menuViewItems.get(index);
	}

	@Override
	public int getMenuTotalHeightInPixels() {
		// Uses CALCommonMenuView.ViewHeight_DIP rather than this class's ViewHeight_DIP, which
		// only feeds getMenuLineHeight.
		return CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP);
	}

	@Override
	public void show(Activity ownedActivity, boolean animation, CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		super.show(ownedActivity, animation, listener);
		CALBackgroundBase bgBase = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getBookBg();
		
		for (CALMenuViewItem item : menuViewItems) {
			if (item.view instanceof CALCircleButton) {
				CALCircleButton btn = (CALCircleButton) item.view;
				// A swatch is selected only when its background is non-null and equals the current
				// book's background; all others are cleared, so reopening the menu reflects
				// changes made elsewhere.
				if ((btn.getWDBackground() != null) && (btn.getWDBackground().equals(bgBase))) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			}
		}
	}
	
	private void setSelected(CALCircleButton itemBtn) {
		itemBtn.setSelected(true);
		for(CALMenuViewItem item : menuViewItems){
			// The cast holds because createMenuViewItems puts only CALCircleColorButton views in
			// the list.
			CALCircleColorButton colorBtn = (CALCircleColorButton)item.view;
			// Identity comparison, so exactly the tapped swatch stays selected.
			if(colorBtn != itemBtn){
				colorBtn.setSelected(false);
			}
		}
		
	}
}
