/*
 * A photo editing bar with five fixed items in order: replace, rotate, flip vertical, flip
 * horizontal and filter. Each click goes to the matching OnPhotoEditListener method and is ignored
 * while no listener is set. The constructor builds the items so the list exists before
 * createInstance attaches the adapter, and the listener is attached last. That late assignment
 * still works because the listeners read the field at click time. enable switches every item and
 * the view itself together.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem.WDMenuViewItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CALEditPhotoMenuView extends CALMenuView {
    /**
     * Read by both height methods, giving a single 60 dp line.
     */
    public static int ViewHeight_DIP = 60;
    
    /**
     * Returned as the item count. It matches the five items createMenuViewItems always adds, so
     * changing that list means changing this value too.
     */
    private static int NumberMenuViewItems = 5;
    /**
     * Receives every item click. It can be replaced or cleared at any time, and the next click
     * uses the current value.
     */
    private OnPhotoEditListener mListener;

    protected List<CALMenuViewItem> menuViewItems = null;

    public OnPhotoEditListener getmListener() {
		return mListener;
	}
	public void setmListener(OnPhotoEditListener mListener) {
		this.mListener = mListener;
	}

	@Override
    protected int getMenuLineHeight() {
        return DeviceUtil.dp2px(CALEditPhotoMenuView.ViewHeight_DIP);
    }

    @Override
    protected int getNumberOfMenuItems() {
        return NumberMenuViewItems;
    }

    @Override
    protected CALMenuViewItem getMenuViewItemWithItemIndex(int index) {
        return getMenuViewItem(index);
    }

    public static CALEditPhotoMenuView createInstance(Context context, OnPhotoEditListener listener) {
        CALEditPhotoMenuView menuView = new CALEditPhotoMenuView(context);
        menuView.setMenuViewAdapter();
        menuView.setmListener(listener);
        return menuView;
    }

    public CALEditPhotoMenuView(Context context) {
        super(context);
        createMenuViewItems(context);
    }


    /**
     * Any index outside 0 to size minus 1 gives null rather than an exception.
     */
    public CALMenuViewItem getMenuViewItem(int index) {
        if (index >= 0 && index < menuViewItems.size()) {
            return menuViewItems.get(index);
        }
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeight_DIP);
    }

    private void createMenuViewItems(Context context) {
        menuViewItems = new ArrayList<>();

        CALMenuViewItem item = new CALMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_replace_normal);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_replace_highlight);
        // The first four labels come straight from the application resources; the filter label at
        // the end goes through CALFPLocalize instead.
        item.text = AppInfo.getApplication().getResources().getString(R.string.strReplace);
        item.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
                if(mListener != null)
                	mListener.onReplacePhoto();
            }
        };
        menuViewItems.add(item);

        item = new CALMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_rotate);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_rotate_h);
        item.text = AppInfo.getApplication().getResources().getString(R.string.strRotate);
        item.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
            	if(mListener != null)
            		mListener.onRotatePhoto();
            }

        };
        menuViewItems.add(item);

        item = new CALMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_flipv);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_flipv_h);
        item.text = AppInfo.getApplication().getResources().getString(R.string.TXT_VERTICAL_FLIP);
        item.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
            	if(mListener != null)
            		mListener.onFlipVerical();
            }
        };
        menuViewItems.add(item);

        item = new CALMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fliph);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fliph_h);
        item.text = AppInfo.getApplication().getResources().getString(R.string.TXT_HORIXONTAL_FLIP);
        item.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
            	if(mListener != null)
            		mListener.onFlipHorizontal();
            }
        };
        menuViewItems.add(item);

        item = new CALMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_filter);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_filter_h);
        item.text = CALFPLocalize.getString(R.string.TXT_Filter);
        item.menuItemListener = new WDMenuViewItemClickListener() {

			@Override
			public void onClick(CALMenuViewItem menuViewItem) {
				if(mListener != null)
					mListener.onFilterEffectPhoto();
			}
		};
        menuViewItems.add(item);

    }

    /**
     * One callback per menu item, in the same order as the items are built.
     */
    public interface OnPhotoEditListener{
    	void onReplacePhoto();
		void onRotatePhoto();
		void onFlipVerical();
		void onFlipHorizontal();
		void onFilterEffectPhoto();
    }

	/**
	 * Sets every item's enable flag and the view's own enabled state to the same value; the
	 * if/else simply passes en through.
	 */
	public void enable(boolean en) {
		Iterator<CALMenuViewItem> temp = menuViewItems.iterator();
		while(temp.hasNext()){
			temp.next().enable = en;
		}
		if (en) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}
}
