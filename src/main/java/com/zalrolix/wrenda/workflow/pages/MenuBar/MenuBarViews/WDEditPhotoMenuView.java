/*
 * Builds a one-line menu bar of five photo edit actions: replace, rotate, vertical flip,
 * horizontal flip and a black-and-white filter. The constructor creates the item list, and
 * createInstance attaches an adapter that serves those items by index with a fixed count and line
 * height, then stores the OnPhotoEditListener. Each item's click handler reads the listener at
 * click time and forwards to the matching callback, doing nothing when none is set. enable()
 * toggles every item's enable flag together with the view's own enabled state.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WDEditPhotoMenuView extends WDMenuView {
	/**
	 * Matches the five items createMenuViewItems adds; the adapter reports this count, and
	 * getMenuViewItem returns null for any index past the list.
	 */
	private static int NumberMenuViewItems = 5;
	
	/**
	 * Line height in dip, used both by the adapter and by getMenuTotalHeightInPixels.
	 */
	public static int ViewHeight_DIP = 60;
	
	public interface OnPhotoEditListener
	{
		void onReplacePhoto();
		void onRotatePhoto();
		void onFlipHorizontal();
		void onFlipVerical();
		void onFilterEffectPhoto();
	}
	
	/**
	 * Filled once in the constructor; the list order is the order in which the items appear.
	 */
	protected List<WDMenuViewItem> menuViewItems 	= null;	
	
	private OnPhotoEditListener mListener;

	public WDEditPhotoMenuView(Context context) {
		super(context);
		
		createMenuViewItems(context);
	}
	
	public OnPhotoEditListener getmListener() {
		return mListener;
	}

	public void setmListener(OnPhotoEditListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Creates the view, then sets an adapter that reads items from the view itself. Because click
	 * handlers read mListener only when clicked, the listener set here, or later through
	 * setmListener, applies to all items.
	 */
	public static WDEditPhotoMenuView createInstance (Context context, OnPhotoEditListener listener)
	{
		final WDEditPhotoMenuView menuView = new WDEditPhotoMenuView(context);
		
		menuView.setMenuViewAdapter(new WDMenuViewAdapter() {
			
			@Override
			public WDMenuViewItem getMenuViewItemWithItemIndex(int nIndex) {
				return menuView.getMenuViewItem(nIndex);
			}
			
			@Override
			public int getNumberOfMenuItems() {				
				return NumberMenuViewItems;
			}
			
			@Override
			public int getMenuLineHeight() {
				return ViewHeight_DIP;
			}
		});
		menuView.mListener = listener;
		return menuView;
	}
	
	/**
	 * Returns null rather than throwing for a negative index or one at or past the list size.
	 */
	public WDMenuViewItem getMenuViewItem(int nIndex) {
		if(nIndex >= 0 && nIndex < menuViewItems.size()) {
			return menuViewItems.get(nIndex);
		}
		return null;
	}
	
	@Override
	public int getMenuTotalHeightInPixels() {
		// The dip value is converted using the application instance from
		// PurpleRainApp.getLastInstance, not this view's context.
		return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeight_DIP);
	}

	/**
	 * Every item gets a null view and two bitmaps, normal and pressed, decoded from resources each
	 * time a menu view is constructed.
	 */
	private void createMenuViewItems(Context context) {	
		menuViewItems = new ArrayList<WDMenuViewItem>();
		
		WDMenuViewItem item = new WDMenuViewItem();
		item.view = null;
		item.icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_replace_normal);
        item.pressedIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.menu_icon_replace_highlight);
		item.text = getContext().getResources().getString(R.string.strReplace);		
		item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
			
			@Override
			public void onClick(WDMenuViewItem item) {
				if(mListener != null)
				{
					mListener.onReplacePhoto();
				}
			}
		};		
		menuViewItems.add(item);
		
		item = new WDMenuViewItem();
		item.view = null;
		item.icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_rotate);     
        item.pressedIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.menu_icon_rotate_h);
		item.text = getContext().getResources().getString(R.string.strRotate);
		item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
			
			@Override
			public void onClick(WDMenuViewItem item) {
				if(mListener != null)
				{
					mListener.onRotatePhoto();
				}
			}
		};
		menuViewItems.add(item);
		
		item = new WDMenuViewItem();
		item.view = null;
		// Index 2 is the vertical flip and index 3 the horizontal flip, so onFlipVerical is
		// reached from the third item and onFlipHorizontal from the fourth.
		item.text = getContext().getResources().getString(R.string.TXT_VERTICAL_FLIP);
		item.icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_flipv);		
        item.pressedIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.menu_icon_flipv_h);
		item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
			
			@Override
			public void onClick(WDMenuViewItem item) {
				if(mListener != null)
				{
					mListener.onFlipVerical();
				}
			}
		};
		
		menuViewItems.add(item);
		item = new WDMenuViewItem();
		item.view = null;
		item.text = getContext().getResources().getString(R.string.TXT_HORIXONTAL_FLIP);
		item.icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_fliph);
        item.pressedIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.menu_icon_fliph_h);
		item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
			
			@Override
			public void onClick(WDMenuViewItem item) {
				if(mListener != null)
				{
					mListener.onFlipHorizontal();
				}
			}
		};
		
		menuViewItems.add(item);
		
		item = new WDMenuViewItem();
		item.view = null;
		// Unlike the other four labels, this one comes from FPLocalize instead of the view's
		// resources.
		item.text = FPLocalize.getString(R.string.TXT_B_W);
		item.icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_filter);
		item.pressedIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_icon_filter_h);
		item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
			
			@Override
			public void onClick(WDMenuViewItem item) {
				if(mListener != null)
				{
					mListener.onFilterEffectPhoto();
				}
			}
		};
		
		menuViewItems.add(item);
	
	}

	/**
	 * Sets the flag on each item, then gives the view's own enabled state the same value; both
	 * branches call setEnabled with the passed flag.
	 */
	public void enable(boolean enabled) {
		Iterator<WDMenuViewItem> it = menuViewItems.iterator();
		while(it.hasNext()) {
			it.next().enable = enabled;
			
		}
		if(enabled) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}


}
