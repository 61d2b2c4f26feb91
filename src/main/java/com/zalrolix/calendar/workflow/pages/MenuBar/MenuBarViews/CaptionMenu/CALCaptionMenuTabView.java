/*
 * Builds a tabbed caption-editing menu with tabs for add text, font, size, color and alignment,
 * chosen by a CALCaptionMenuInfo; its content panels send edits to an OnCaptionChangeListener.
 * createInstance makes the view, which picks header and content heights from the current
 * orientation and builds the item list. It then installs an adapter that serves the header height,
 * item count and items from that list, and registers the view as its own tab-change listener so
 * selections reach an optional OnMenuListener. The item list and both DIP heights are static, so
 * every instance shares them and the latest build or update overwrites them. The setter methods
 * push the current alignment, font, size and color into whichever sub views exist.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.List;

public class CALCaptionMenuTabView extends CALMenuTabView implements CALMenuTabView.OnTabChangeListener {
	/**
	 * Heights in density-independent pixels; the Land variants are used whenever the configuration
	 * is not portrait. They are public and not final, so any code can change them before a view is
	 * built.
	 */
	public static int ViewContentHeight_DIP = 220;
	public static int ViewContentHeight_Land_DIP = 145;
	public static int ViewHeaderHeight_DIP = 38;
	public static int ViewHeaderHeight_Land_DIP = 28;

	public interface OnMenuListener {
		void onItemMenuSelected(CALMenuViewBase menuView, int index);
	}

	public interface OnCaptionChangeListener {
		void onTextAlignChanged(CALCaption.Algin align);
		void onTextFontChanged(WDFont fontIdOld, WDFont fontIdNew);
		void onTextSizeChanged(CALCaption.Size size);
		void onTextColorChanged(String colorHex);
	}

	private OnCaptionChangeListener onCaptionChangeListener;
	/**
	 * Zero means a menu with no content panels: the constructor keeps zero, and
	 * createMenuViewItems then leaves the tabView of the font, size, color and align tabs null.
	 * Any nonzero request is replaced by the orientation's fixed height, so asking for 500 in
	 * portrait gives 220.
	 */
	private static int contentHeightInDIP;
	private static int headerHeightInDIP;
	private OnMenuListener onMenuListener;
	/**
	 * Static, so each instance's createMenuViewItems replaces it, and the adapter and
	 * getMenuTabViewItem of every instance read the most recent list.
	 */
	private static List<CALMenuTabViewItem> menuTabViewItems;
	private CALCircleColorButton buttonMenuColor;
	private CALTextColorMenuSubView tabViewColor;
	private CALTextSizeMenuSubView tabViewSize;
	private CALTextFontMenuSubView tabViewFont;
	private CALTextAlignMenuSubView tabViewAlign;
	private ImageView alignTitleView;
	private Configuration configuration;

	/**
	 * contentHeightInDIP must be settled before createMenuViewItems runs, because that method
	 * tests it for zero to decide whether to build content panels.
	 */
	private CALCaptionMenuTabView(Context context, int[] addColorArray, int _contentHeightInDIP, OnCaptionChangeListener _onCaptionChangeListener, CALCaptionMenuInfo menuInfo) {
		super(context);

		onCaptionChangeListener = _onCaptionChangeListener;
		contentHeightInDIP = _contentHeightInDIP;

		configuration = context.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			headerHeightInDIP = ViewHeaderHeight_DIP;
			if (contentHeightInDIP != 0) {
				contentHeightInDIP = ViewContentHeight_DIP;
			}
		} else {
			headerHeightInDIP = ViewHeaderHeight_Land_DIP;
			if (contentHeightInDIP != 0) {
				contentHeightInDIP = ViewContentHeight_Land_DIP;
			}
		}

		createMenuViewItems(context, addColorArray, menuInfo);
	}
	/**
	 * The adapter reports contentHeight exactly as the caller passed it, not the
	 * orientation-adjusted contentHeightInDIP. The header height and item list are read from the
	 * static fields on each call, so they follow later updates.
	 */
	public static CALCaptionMenuTabView createInstance(Context context, int[] addColorArray, int contentHeight, final OnCaptionChangeListener onCaptionChangeListener, CALCaptionMenuInfo menuInfo) {
		final CALCaptionMenuTabView menuView = new CALCaptionMenuTabView(context, addColorArray, contentHeight, onCaptionChangeListener, menuInfo);

		menuView.setMenuTabViewAdapter(new CALMenuTabView.WDMenuTabViewAdapter() {
			@Override
			public int getMenuTabHeaderHeight() {
				return headerHeightInDIP;
			}

			public int getMenuTabContentHeight() {
				return contentHeight;
			}

			@Override
			public int getNumberOfMenuItems() {
				return menuTabViewItems.size();
			}

			@Override
			public CALMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex) {
				return menuView.getMenuTabViewItem(tabIndex);
			}
		});

		// Registering the view itself routes tab selections to onTabSelected, which forwards them
		// to onMenuListener when one is set.
		menuView.setOnTabChangeListener(menuView);

		return menuView;
	}

	void setOnMenuListener(OnMenuListener listener) {
		onMenuListener = listener;
	}

	/**
	 * Returns null for any index outside the list, including every index when no tab is shown.
	 */
	public CALMenuTabViewItem getMenuTabViewItem(int tabIndex) {
		if (tabIndex < 0 || tabIndex >= menuTabViewItems.size()) {
			return null;
		}

		return menuTabViewItems.get(tabIndex);
	}

	public int getMenuTotalHeightInPixels() {
		return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
	}

	/**
	 * Reads the fixed header constant for the stored configuration's orientation rather than
	 * headerHeightInDIP, so it follows onConfigurationChanged at once.
	 */
	public int getMenuHeaderHeightInPixels(){
		return CommonUtils.dipToPixels(AppInfo.getApplication(), configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? ViewHeaderHeight_DIP : ViewHeaderHeight_Land_DIP);
	}

	/**
	 * Zero for a menu built without content panels.
	 */
	public int getMenuContentHeightInPixels(){
		return CommonUtils.dipToPixels(AppInfo.getApplication(), contentHeightInDIP);
	}

	/**
	 * Rebuilds the item list, which replaces the stored sub views for shown tabs, then asks the
	 * base view to reload so the adapter's queries see the new list. Sub view fields for tabs that
	 * are now hidden keep their earlier values.
	 */
	public void update(Context context, int[] addColorArray, CALCaptionMenuInfo menuInfo) {
		createMenuViewItems(context, addColorArray, menuInfo);
		this.reloadData();
	}

	/**
	 * Tabs are added in a fixed order, add text, font, size, color, align, each only when its show
	 * flag is set, so hiding an earlier tab shifts the later indexes: with font hidden, size
	 * becomes index 1. The add-text tab never gets a content panel.
	 */
	private void createMenuViewItems(Context context, int[] addColorArray, CALCaptionMenuInfo menuInfo) {
		menuTabViewItems = new ArrayList<CALMenuTabViewItem>();

		if (menuInfo.addTextMenuStatus.show) {
			CALMenuTabViewItem item = new CALMenuTabViewItem();

			item.enable = menuInfo.addTextMenuStatus.enable;

			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			v.setImageResource(R.drawable.cal_menu_icon_text);
			item.titleView = v;

			item.tabView = null;

			menuTabViewItems.add(item);
		}

		if (menuInfo.fontMenuStatus.show) {
			CALMenuTabViewItem item = new CALMenuTabViewItem();

			item.enable = menuInfo.fontMenuStatus.enable;

			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				CALTextFontMenuSubView tabView = new CALTextFontMenuSubView(context);
				tabView.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewFont = tabView;
			}

			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			v.setImageResource(R.drawable.cal_menu_icon_fontname);
			item.titleView = v;

			menuTabViewItems.add(item);
		}

		if (menuInfo.sizeMenuStatus.show) {
			CALMenuTabViewItem item = new CALMenuTabViewItem();

			item.enable = menuInfo.sizeMenuStatus.enable;

			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				CALTextSizeMenuSubView tabView = new CALTextSizeMenuSubView(context);
				tabView.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewSize = tabView;
			}

			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			v.setImageResource(R.drawable.cal_menu_icon_fontsize);
			item.titleView = v;

			menuTabViewItems.add(item);
		}

		if (menuInfo.colorMenuStatus.show) {
			CALMenuTabViewItem item = new CALMenuTabViewItem();
			item.enable = menuInfo.colorMenuStatus.enable;

			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				CALTextColorMenuSubView subview = new CALTextColorMenuSubView(context, addColorArray);
				subview.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewColor = subview;
			}

			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			v.setImageResource(R.drawable.cal_menu_icon_paint_bucket);
			item.titleView = v;

			menuTabViewItems.add(item);
		}

		if (menuInfo.alignMenuStatus.show) {
			CALMenuTabViewItem item = new CALMenuTabViewItem();
			item.enable = menuInfo.alignMenuStatus.enable;

			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				CALTextAlignMenuSubView v = new CALTextAlignMenuSubView(context);
				v.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewAlign = v;
			}

			// This title image gets no source image; setAlignMenuText sets its background instead,
			// so it stays blank until that method is called.
			alignTitleView = new ImageView(context);
			alignTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			item.titleView = alignTitleView;

			menuTabViewItems.add(item);
		}

		buttonMenuColor = new CALCircleColorButton(context, 0xFF000000);
		buttonMenuColor.setFocusable(false);
		buttonMenuColor.setClickable(false);
	}

	/**
	 * Updates the color button, then marks the matching swatch in the color panel. The panel
	 * stores the value, so swatches rebuilt later still show it selected.
	 */
	public void setColorMenuColor(int color) {
		if (buttonMenuColor != null) {
			buttonMenuColor.updateColor(color);
			if (tabViewColor != null) {
				tabViewColor.setSelected(color);
			}
		}
	}

	/**
	 * Requires that the align tab was built, because alignTitleView exists only then. A null or
	 * unknown alignment shows the center icon, but the raw value, null included, still goes to the
	 * align panel.
	 */
	public void setAlignMenuText(CALCaption.Algin align) {
		if (align != null && align == CALCaption.Algin.LEFT) {
			alignTitleView.setBackgroundResource(R.drawable.cal_menu_icon_alignleft);
		} else if (align != null && align == CALCaption.Algin.CERTER) {
			alignTitleView.setBackgroundResource(R.drawable.cal_menu_icon_aligncenter);
		} else if (align != null && align == CALCaption.Algin.RIGHT) {
			alignTitleView.setBackgroundResource(R.drawable.cal_menu_icon_alignright);
		} else {
			alignTitleView.setBackgroundResource(R.drawable.cal_menu_icon_aligncenter);
		}

		if (tabViewAlign != null) {
			tabViewAlign.setCurrentAlign(align);
		}
	}

	/**
	 * Has no effect when the menu has no content panels or the font tab was never shown;
	 * setSizeMenuSize behaves the same for the size tab.
	 */
	public void setFontMenuFont(WDFont wdFont) {
		if (tabViewFont != null) {
			tabViewFont.setCurrentFont(wdFont);
		}
	}

	public void setSizeMenuSize(CALCaption.Size curSize) {
		if (tabViewSize != null) {
			tabViewSize.setCurrentSize(curSize);
		}
	}

	@Override
	public void onTabSelected(int tabIndex) {
		if (onMenuListener != null) {
			onMenuListener.onItemMenuSelected(CALCaptionMenuTabView.this, tabIndex);
		}
	}

	/**
	 * Recomputes the base-class pixel heights from the fixed constants for the stored orientation.
	 * A zero content height stays zero, so a header-only menu stays header-only; refreshItems then
	 * lays the tabs out again with the new heights.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_DIP);
			if (heightTabContent != 0) {
				heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_DIP);
			}
		} else {
			heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_Land_DIP);
			if (heightTabContent != 0) {
				heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_Land_DIP);
			}
		}
		refreshItems();
	}

	/**
	 * Only records the new configuration; the heights are recomputed at the next onSizeChanged.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration = newConfig;
	}
}
