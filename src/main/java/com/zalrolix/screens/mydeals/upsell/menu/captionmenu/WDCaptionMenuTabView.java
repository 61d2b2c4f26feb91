/*
 * Builds one caption menu as a tab view whose tabs are, in order, text, font, size, colour and
 * align. A cover drops size, and foil text or one colour or fewer drops colour. Align appears only
 * when asked for, and a spine stops after font. createInstance wraps a new instance in an adapter
 * that reports the tab count and heights. It also makes the view its own tab listener, so tab
 * choices reach the OnMenuListener. A content height of 0 yields a header-only menu whose tabs
 * have icons but no content views. The setters push caption values into content views by fixed tab
 * index, logging any failure.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabViewItem;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.ArrayList;
import java.util.List;

public class WDCaptionMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener {
	private Configuration configuration;
	
	/**
	 * Largest possible tab count, the starting point of the adapter's count.
	 */
	private static int NumberMenuTabViewItems = 5;

	private WDTextColorMenuSubView tabViewColor;
	private ImageView alignTitleView;

	public static int ViewHeaderHeight_DIP = 38;
	public static int ViewHeaderHeight_Land_DIP = 28;

	public static int ViewContentHeight_Land_DIP = 145;
	public static int ViewContentHeight_DIP = 220;
	
	
	/**
	 * These are per instance, so each menu keeps the heights its own constructor computed.
	 */
	private int headerHeightInDIP;
	/**
	 * Zero marks a header-only menu; createMenuViewItems checks it to skip every content view.
	 */
	private int contentHeightInDIP;

	protected List<WDMenuTabViewItem> menuTabViewItems = null;
	private OnCaptionChangeListener onCaptionChangeListener;
	
	/**
	 * A zero content height stays zero; any other value becomes the default for the current
	 * orientation, so a portrait menu asked for 145 gets 220. The items are built last because
	 * they read that height.
	 */
	private WDCaptionMenuTabView(Context context, int[] textColors, int contentHeightInDIP, OnCaptionChangeListener onCaptionChangeListener, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign) {
		super(context);
		this.onCaptionChangeListener = onCaptionChangeListener;
		this.contentHeightInDIP = contentHeightInDIP;
		configuration = context.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			headerHeightInDIP = ViewHeaderHeight_DIP;
			if (contentHeightInDIP != 0) this.contentHeightInDIP = ViewContentHeight_DIP;
		} else {
			headerHeightInDIP = ViewHeaderHeight_Land_DIP;
			if (contentHeightInDIP != 0) this.contentHeightInDIP = ViewContentHeight_Land_DIP;				
		}
		createMenuViewItems(context, textColors, isCover, isSpine, isFoilText, showAlign);
	}
	
	void setOnMenuListener(OnMenuListener onMenuListener) {
		this.onMenuListener = onMenuListener;
	}
	
	/**
	 * The adapter captures the flags given here, so update() rebuilds the items but the reported
	 * tab count keeps these flags.
	 */
	final public static WDCaptionMenuTabView createInstance(Context context, int[] textColors, int contentHeight, OnCaptionChangeListener onCaptionChangeListener, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign) {
		
		
		final WDCaptionMenuTabView menuView = new WDCaptionMenuTabView(context, textColors, contentHeight, onCaptionChangeListener, isCover, isSpine, isFoilText, showAlign);
		menuView.setMenuTabViewAdapter(new WDMenuTabViewAdapter() {
			
			@Override
			public WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex) {
				return menuView.getMenuTabViewItem(tabIndex);
			}
			
			@Override
			public int getNumberOfMenuItems() {
				// Example: no cover, no foil, align shown and three colours gives 5; a cover with
				// foil text and align gives 5 - 1 - 1 = 3, for text, font and align.
				if (isSpine) {
					return 2;
				}
				int nb = NumberMenuTabViewItems;
				if (isCover) nb--;
				if (isFoilText) nb--;
				if (!showAlign) nb--;

				// foil text has no colour tab whatever its colours, and was counted out above
				if (!isFoilText && textColors.length <= 1) nb--;

				return nb;
			}
			
			@Override
			public int getMenuTabContentHeight() {
				// Returns the height passed in, not the per-instance value the constructor may
				// have replaced.
				return contentHeight;
			}
			
			@Override
			public int getMenuTabHeaderHeight() {
				return menuView.headerHeightInDIP;
			}
		});
		// Tab choices come back to onTabSelected and go from there to the OnMenuListener.
		menuView.setOnTabChangeListener(menuView);
		return menuView;
	}

	public WDMenuTabViewItem getMenuTabViewItem(int index) {
		// An out-of-range index gives null instead of throwing.
		if(index < 0 || index >= menuTabViewItems.size()){
			return null;
		}
		return menuTabViewItems.get(index);
	}
	
	@Override
	public int getMenuTotalHeightInPixels() {
		// For a header-only menu the content part is 0 px, so this equals the header height.
		return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
	}

	public int getMenuHeaderHeightInPixels() {
		// Reads the orientation of the latest configuration rather than the header height stored
		// at construction.
		return CommonUtils.dipToPixels(AppInfo.getApplication(), configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? ViewHeaderHeight_DIP : ViewHeaderHeight_Land_DIP);
	}

	public int getMenuContentHeightInPixels() {
		return CommonUtils.dipToPixels(AppInfo.getApplication(), contentHeightInDIP);
	}

	/**
	 * Replaces every tab with items built from the given options, then has the base view reload
	 * them.
	 */
	public void update(Context context, int[] pColors, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign){
		createMenuViewItems(context, pColors, isCover, isSpine, isFoilText, showAlign);
		reloadData();
	}
	
	private void createMenuViewItems(Context context, int[] textColors, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign){
		// A new list each call, so update() discards every earlier tab.
		menuTabViewItems = new ArrayList<>();
		
		// The text tab never has a content view; a choice of it is handled by the menu listener.
		WDMenuTabViewItem item = new WDMenuTabViewItem();
		ImageView tabTitleView = new ImageView(context);
		tabTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tabTitleView.setImageResource(R.drawable.menu_icon_text);
		item.titleView = tabTitleView;
		item.tabView = null;
		menuTabViewItems.add(item);
		
		item = new WDMenuTabViewItem();
		// A header-only menu gets icons only, here and for every later tab.
		if (contentHeightInDIP == 0) {
			item.tabView = null;
		} else {
			WDTextFontMenuSubView tabViewName = new WDTextFontMenuSubView(context);
			tabViewName.setOnCaptionChangeListener(onCaptionChangeListener);
			item.tabView = tabViewName;
		}
		tabTitleView = new ImageView(context);
		tabTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tabTitleView.setImageResource(R.drawable.menu_icon_fontname);
		item.titleView = tabTitleView;
		menuTabViewItems.add(item);

		// check if this is a spine
		if (isSpine)
			return;

		// check if this is a cover
		if (!isCover){
			item = new WDMenuTabViewItem();
			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				WDTextSizeMenuSubView tabViewSize = new WDTextSizeMenuSubView(context);
				tabViewSize.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewSize;
			}
			tabTitleView = new ImageView(context);
			tabTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tabTitleView.setImageResource(R.drawable.menu_icon_fontsize);
			item.titleView = tabTitleView;
			menuTabViewItems.add(item);
		}
		
		// A single colour needs no picker, so the colour tab needs at least two colours.
		if (!isFoilText && textColors.length > 1) {
			item = new WDMenuTabViewItem();
			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				tabViewColor = new WDTextColorMenuSubView(context, textColors);
				tabViewColor.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewColor;
			}
			tabTitleView = new ImageView(context);
			tabTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tabTitleView.setImageResource(R.drawable.menu_icon_paint_bucket);
			item.titleView = tabTitleView;
			menuTabViewItems.add(item);
		}


		if (showAlign) {
			item = new WDMenuTabViewItem();
			if (contentHeightInDIP == 0) {
				item.tabView = null;
			} else {
				WDTextAlignMenuSubView tabViewAlign = new WDTextAlignMenuSubView(context);
				tabViewAlign.setOnCaptionChangeListener(onCaptionChangeListener);
				item.tabView = tabViewAlign;
			}

			// No image is set on this title; setAlignMenuText sets its background to the icon for
			// the current alignment.
			alignTitleView = new ImageView(context);
			tabTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			item.titleView = alignTitleView;
			menuTabViewItems.add(item);
		}
	}
	
	/**
	 * Does nothing when no colour content view was built, as in the strip or with one colour.
	 */
	public void setColorMenuColor(int pColor) {
		if(tabViewColor != null){
			tabViewColor.setSelected(pColor);
		}
	}

	public void setAlignMenuText(MDBaseCaption.Align align) {
		// Any alignment other than left, center or right, null included, shows the center icon.
		if (align == MDBaseCaption.Align.LEFT) {
			alignTitleView.setBackgroundResource(R.drawable.menu_icon_alignleft);
		} else if (align == MDBaseCaption.Align.CENTER) {
			alignTitleView.setBackgroundResource(R.drawable.menu_icon_aligncenter);
		} else if (align == MDBaseCaption.Align.RIGHT) {
			alignTitleView.setBackgroundResource(R.drawable.menu_icon_alignright);
		} else {
			alignTitleView.setBackgroundResource(R.drawable.menu_icon_aligncenter);
		}

		// The align tab sits at index 4 when all five tabs exist and at 3 when one earlier tab is
		// missing, so both slots are tried. Example: a cover with two colours has text, font,
		// colour, align, so index 4 is out of range and index 3 takes the value. Each failure is
		// logged and ignored.
		try {
			((WDTextAlignMenuSubView) menuTabViewItems.get(4).tabView).setCurrentAlign(align);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			((WDTextAlignMenuSubView) menuTabViewItems.get(3).tabView).setCurrentAlign(align);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setFontMenuFont(WDFont pFont) {
		// Index 1 is the font tab in every menu, a spine's included; in the strip its content view
		// is null, and the failed call is logged.
		try {
			((WDTextFontMenuSubView)menuTabViewItems.get(1).tabView).setCurrentFont(pFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setFontMenuFontList(List<WDFont> pFontList) {
		// A null or empty list leaves the fonts unchanged.
		if(pFontList != null && pFontList.size() > 0){
			WDFont[] array = new WDFont[0];
			try {
				((WDTextFontMenuSubView)menuTabViewItems.get(1).tabView).setFonts(pFontList.toArray(array));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSizeMenuSize(MDBaseCaption.Size pSize) {
		// Index 2 is the size tab only when it was built; for a cover or a spine something else or
		// nothing sits there, and the failure is logged.
		try {
			((WDTextSizeMenuSubView)menuTabViewItems.get(2).tabView).setCurrentSize(pSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTabSelected(int paramInt) {
		if (onMenuListener != null) {
			onMenuListener.onItemMenuSelected(this, paramInt);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_DIP);
			if (heightTabContent != 0) heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_DIP);
		} else {
			heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_Land_DIP);
			if (heightTabContent != 0) heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_Land_DIP);				
		}
		refreshItems();

	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Stored for the height getters and onSizeChanged, which read its orientation.
		configuration = newConfig;
	}
	
	/**
	 * WDCaptionMenuManager implements this and receives the edits made in the content views.
	 */
	public interface OnCaptionChangeListener {
		public void onTextColorChanged(String paramString);
		public void onTextFontChanged(WDFont font, WDFont viewFont);
		public void onTextSizeChanged(MDBaseCaption.Size size);
		public void onTextAlignChanged(MDBaseCaption.Align align);
	}
	
	public interface OnMenuListener {
		public void onItemMenuSelected(WDMenuViewBase menuView, int position);
	}
	
	private OnMenuListener onMenuListener;
	
}
