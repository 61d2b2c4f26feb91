/*
 * Builds a popup menu of circular background buttons, one per color, pattern or theme entry in the
 * list from the developer preferences. In portrait the buttons go into three horizontal scrolling
 * rows grouped by type, with text titles over them; in landscape all of them share the first row.
 * The list is turned into menu items first, then added to the rows, then placed by margins once
 * the screen width and bar rectangle are known. When the menu is shown it marks the button
 * matching the current photo book's background, and a click marks that button and passes its
 * background to the listener.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALSyncHorizontalScrollView;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

import java.util.ArrayList;
import java.util.List;

//
// 背景：颜色, 模版
//
public class CALBackgroundColorAndPatternMenuView extends CALMenuView {
	private static final String TAG = "WDBackgroundColorAndPattern";

	/**
	 * Number of rows used in portrait; landscape always uses a single row.
	 */
	private final static int ROWS = 3;
	/**
	 * Height of one menu line in dp, converted to pixels by getMenuLineHeight and returned as-is
	 * by the adapter in createInstance.
	 */
	public static int ViewHeight_DIP = 70;

	public interface BackgroundColorMenuListener {
		public void onBackgroundColorMenuDismissed();

		public void onBackgroundColorSelected(CALBackgroundBase bkg);
	}

	protected LinearLayout mLayoutScrolls;
	protected CALSyncHorizontalScrollView mColorScrollView;
	protected CALSyncHorizontalScrollView mPatternScrollView;
	protected CALSyncHorizontalScrollView mThemeScrollView;
	protected CALDeskRootView mColorLayout;
	protected CALDeskRootView mPatternLayout;
	protected CALDeskRootView mThemeLayout;
	protected FrameLayout mTitleLayout;
	/**
	 * Set to the length of the background list, and stays zero when that list is null or empty.
	 */
	protected int numberMenuViewItems = 0;

	/**
	 * The three counts split item indexes into rows: colors first, then patterns, then themes.
	 * getLineIndex and getIndexInLine depend on them.
	 */
	private int colorCount = 0;
	private int patternCount = 0;
	private int themeCount = 0;

	protected List<CALMenuViewItem> menuViewItems = null;
	List<TextView> mTitles = new ArrayList<TextView>();
	/**
	 * Natural height of the first title text, measured in addItemsToUI in portrait; stays zero
	 * before that and in landscape, so the bar rectangle is not shifted then.
	 */
	private int mTitleHeight = 0;
	/**
	 * Holds a single title, so only the first row gets a text label; the loop in addItemsToUI
	 * stops at this array's length.
	 */
	private int[] titleRes = { R.string.TXT_MENU_BACKGROUND_THEME };

	private BackgroundColorMenuListener mBackgroundColorMenuListener;

	public CALBackgroundColorAndPatternMenuView(Context context) {
		super(context);
	}

	/**
	 * Items must be created before the adapter is set, because the base class reads
	 * numberMenuViewItems and getMenuViewItem through it.
	 */
	public static CALBackgroundColorAndPatternMenuView createInstance(Context ctx, boolean isChina) {
		final CALBackgroundColorAndPatternMenuView menuView = new CALBackgroundColorAndPatternMenuView(ctx);
		menuView.createMenuViewItems(ctx, isChina);
		// prepare adapters

		CALMenuView.WDMenuViewAdapter adapter = new CALMenuView.WDMenuViewAdapter() {
			@Override
			public int getMenuLineHeight() {
				return CALBackgroundColorAndPatternMenuView.ViewHeight_DIP;
			}

			@Override
			public int getNumberOfMenuItems() {
				return menuView.numberMenuViewItems;
			}

			@Override
			public CALMenuViewItem getMenuViewItemWithItemIndex(int index) {
				return menuView.getMenuViewItem(index);
			}
		};
		menuView.setMenuViewAdapter();
		return menuView;
	}

	/** ### For the subclasses' override (begin) ### **/
	@Override
	protected void initLayout() {
		// Inflates the page layout into this view and caches the three scroll views, their row
		// containers and the title overlay; every later layout method assumes these are non-null.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cal_wd_menu_view_page_bg, this, true);

		mLayoutScrolls = (LinearLayout) findViewById(R.id.layout_scrolls);
		mColorScrollView = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_color);
		mPatternScrollView = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_pattern);
		mThemeScrollView = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_theme);
		mColorLayout = (CALDeskRootView) findViewById(R.id.row_color);
		mPatternLayout = (CALDeskRootView) findViewById(R.id.row_pattern);
		mThemeLayout = (CALDeskRootView) findViewById(R.id.row_theme);
		mTitleLayout = (FrameLayout) findViewById(R.id.layout_title);
	}

	@Override
	protected int getMenuLineHeight() {
		// For example, 70 dp on a screen with density 3 gives 210 pixels.
		return DeviceUtil.dp2px(ViewHeight_DIP);
	}

	@Override
	protected int getNumberOfMenuItems() {
		return numberMenuViewItems;
	}

	@Override
	protected CALMenuViewItem getMenuViewItemWithItemIndex(int index) {
		return getMenuViewItem(index);
	}

	/**
	 * Rows, titles and the button list are emptied and scrolling is reset before the base reload,
	 * so buttons are not added twice and each row starts at its left edge.
	 */
	public void reloadData() {
		// reload all menu view items
		mColorLayout.removeAllViews();
		mPatternLayout.removeAllViews();
		mThemeLayout.removeAllViews();
		mTitleLayout.removeAllViews();
		viewItemButtons.clear();
		mColorScrollView.scrollTo(0, 0);
		mPatternScrollView.scrollTo(0, 0);
		mThemeScrollView.scrollTo(0, 0);

		super.reloadData();
	}

	public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
		mBackgroundColorMenuListener = listener;
	}

	/**
	 * Each entry becomes one circle button wrapped in a menu item, in list order. The row split
	 * later comes only from the per-type counts, so rows match types only when the list holds all
	 * colors, then all patterns, then all themes.
	 */
	protected void createMenuViewItems(Context ctx, boolean isChina) {
		menuViewItems = new ArrayList<CALMenuViewItem>();

		CALBackgroundBase[] list = getMenuList(isChina);
		if (list == null || list.length <= 0) {
			Log.e(TAG, "createMenuViewItems: menu data init error, no colors data");
			return;
		}

		numberMenuViewItems = list.length;
		int numColors = 0, numPatterns = 0, numThemes = 0;

		for (int i = 0; i < list.length; i++) {
			CALCircleButton circleButton = null;
			if (list[i].getType() == CALBackgroundBase.Type.COLOR) {
				circleButton = new CALCircleBgColorButton(ctx, (CALBackgroundColor) list[i]);
				numColors++;
			} else if (list[i].getType() == CALBackgroundBase.Type.PATTERN) {
				circleButton = new CALCirclePatternButton(ctx, (CALBackgroundPattern) list[i]);
				numPatterns++;
			} else if (list[i].getType() == CALBackgroundBase.Type.THEME) {
				circleButton = new CALCircleThemeButton(ctx, (CALBackgroundTheme) list[i]);
				numThemes++;
			}
			// Marks this button as selected and clears the others, then reports the button's
			// background to the listener if one is set.
			circleButton.buttonListener = new CALCircleButton.WDCircleButtonClickListener() {
				@Override
				public void onClick(CALCircleButton btnmgr) {
					setSelected(btnmgr);

					if (mBackgroundColorMenuListener != null) {
						mBackgroundColorMenuListener.onBackgroundColorSelected(btnmgr.getWDBackground());
					}
				}
			};

			// Starting size of 60 dp square; updateItemsPosition later replaces gravity, margins
			// and size.
			int wh = CommonUtils.dipToPixels(AppInfo.getApplication(), 60);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh, wh);
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layoutParams.leftMargin = 0;
			circleButton.setLayoutParams(layoutParams);

			CALMenuViewItem item = new CALMenuViewItem();
			item.view = circleButton;
			item.icon = null;
			item.text = "";
			// This listener does nothing; selection is handled entirely by the button listener
			// above.
			item.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {

				@Override
				public void onClick(CALMenuViewItem item) {

				}
			};
			menuViewItems.add(item);
		}

		colorCount = numColors;
		patternCount = numPatterns;
		themeCount = numThemes;
	}

	protected CALBackgroundBase[] getMenuList(boolean isChina) {
		return CALDeveloperPreferences.getMenuList(isChina);
	}

	/**
	 * Returns null for an index outside the item list instead of throwing.
	 */
	public CALMenuViewItem getMenuViewItem(int index) {
		if (index >= 0 && index < menuViewItems.size()) {
			return menuViewItems.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Uses CALCommonMenuView's line height, not this class's ViewHeight_DIP.
	 */
	public int getMenuTotalHeightInPixels() {
		return CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP);
	}

	@Override
	public void show(Activity activity, boolean isAnimated, CALMenuViewAnimateController.WDMenuViewAnimateListener menuViewWDMenuViewAnimateListener) {
		// After the base show, each button is selected only if its background equals the current
		// book's background; with no current book every button is cleared, since equals(null) is
		// false.
		super.show(activity, isAnimated, menuViewWDMenuViewAnimateListener);
		CALBackgroundBase selectedBook = null;
		CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		if (book != null) {
			selectedBook = book.getBookBg();
		}
		for (CALMenuViewItem item : menuViewItems) {
			if (item.view instanceof CALCircleButton) {
				CALCircleButton bg = (CALCircleButton) item.view;
				if (bg.getWDBackground() != null && bg.getWDBackground().equals(selectedBook)) {
					bg.setSelected(true);
				} else {
					bg.setSelected(false);
				}
			}
		}
	}

	/**
	 * Casts every item view to a circle button, which holds for all items built in
	 * createMenuViewItems.
	 */
	private void setSelected(CALCircleButton bg) {
		bg.setSelected(true);
		for (CALMenuViewItem item : menuViewItems) {
			CALCircleButton bgg = (CALCircleButton) item.view;
			if (bgg != bg) {
				bgg.setSelected(false);
			}
		}
	}

	/**
	 * The button spacing divides the screen width by this value minus one, giving 8.5 gaps in
	 * landscape and 3.5 in portrait.
	 */
	private float getVisibleCountOneLine() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return 9.5f;
		} else {
			return 4.5f;
		}

	}

	/**
	 * In landscape every view goes into the color row; in portrait getLineIndex sends it to the
	 * color, pattern or theme row. viewItemDefs and numberOfItems come from the base class.
	 */
	protected void addItemsToUI() {
		if (viewItemDefs == null || numberOfItems > viewItemDefs.size()) {
			Log.e(TAG, "addItemsToUI: view items is null");
			return;
		}

		for (int i = 0; i < numberOfItems; i++) {
			if (CALUtils.isScreenLandscape(getContext())) {
				CALMenuViewItem item = viewItemDefs.get(i);
				if (item.view != null) {
					mColorLayout.addView(item.view);
					viewItemButtons.add(item.view);
				}
			} else {
				int lineIndex = getLineIndex(i);
				CALMenuViewItem item = viewItemDefs.get(i);
				if (item.view != null) {
					if (lineIndex == 0) {
						mColorLayout.addView(item.view);
					} else if (lineIndex == 1) {
						mPatternLayout.addView(item.view);
					} else if (lineIndex == 2) {
						mThemeLayout.addView(item.view);
					}
				}
				viewItemButtons.add(item.view);
			}
		}

		// Titles are rebuilt on each call and the first one is measured with no size limit, so
		// mTitleHeight is its natural single-line height.
		if (!CALUtils.isScreenLandscape(getContext())) {
			mTitles.clear();// 清空
			for (int i = 0; i < ROWS && i < titleRes.length; i++) {
				TextView tv = new TextView(getContext());
				tv.setText(titleRes[i]);
				tv.setTextSize(11);
				tv.setTextColor(getResources().getColor(R.color.clrWhite));
				FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				tvParams.gravity = Gravity.LEFT | Gravity.TOP;
				tvParams.leftMargin = 0;
				tvParams.topMargin = 0;
				mTitleLayout.addView(tv, tvParams);
				mTitles.add(tv);
			}
			mTitles.get(0).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mTitleHeight = mTitles.get(0).getMeasuredHeight();
		}
	}

	public int getLines() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return 1;
		}
		return ROWS;
	}

	@Override
	protected Rect getMenuBarRect() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return super.getMenuBarRect();
		}
		Rect r = super.getMenuBarRect();
		r.top -= mTitleHeight;
		return r;
	}

	/**
	 * Finds side padding and button spacing from the screen width, sizes the rows, then places
	 * each button and title by margins in a posted task.
	 */
	@Override
	protected void updateItemsPosition() {

		DisplayMetrics dm =  new DisplayMetrics();
		 ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  

		int screenWidth = dm.widthPixels;

		double finalItemWidth = getIconOrViewWidth();
		int linesCount = getLines();
		int itemCountOneLine = numberOfItems / linesCount;

		double paddingX = finalItemWidth * 0.5f;
		double btnSpace = 0.0;

		// widen the side padding until the button spacing gets too small
		while (true) {
			// Worked example, portrait, width 1080, item width 150: padding starts at 75 and
			// spacing at (1080-150)/3.5, about 265.7. Padding grows by 1 until spacing/padding
			// drops below 2, which first happens at 121 with spacing about 239.4. The loop also
			// stops once spacing is no larger than the item width.
			btnSpace = (screenWidth - paddingX * 2.0) / ((double) (getVisibleCountOneLine() - 1.0f));
			if (btnSpace <= finalItemWidth || btnSpace * 1.0 / paddingX < 2.0f) {
				break;
			}

			paddingX += 1.0;
		}

		final double finalPaddingX = paddingX;
		final double finalBtnSpace = btnSpace;

		final Rect barRect = getMenuBarRect();

		// update scroll layout
		updateViewLayoutParam();

		// adjust padding of scroll views
		if (viewItemButtons.size() > 0) {
			// Right padding is the side padding minus half the last button's width, so the end of
			// a row gets about the same margin as its start.
			mColorLayout.setPadding(0, 0, (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f), 0);
			mPatternLayout.setPadding(0, 0, (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f), 0);
			mThemeLayout.setPadding(0, 0, (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f), 0);
		}

		// Posted so the placement runs after the row layout parameters set above; it also sets
		// this menu's height to the bar rectangle, which includes the title height in portrait.
		mColorLayout.post(new Runnable() {
			public void run() {
				FrameLayout.LayoutParams viewParam = (FrameLayout.LayoutParams) getLayoutParams();
				if (viewParam == null) {
					Log.e(TAG, "menu param is null");
					return;
				}
				viewParam.height = barRect.height();
				setLayoutParams(viewParam);

				int btnHeight = getMenuButtonHeight();
				for (int i = 0; i < viewItemButtons.size(); i++) {
					int btnWidth = getMenuButtonWidth(i);

					int indexInLine = getIndexInLine(i);
					int lineIndex = getLineIndex(i);

					// Buttons are centred at padding plus indexInLine times spacing. With the
					// example above, the third button in a row is centred at about 121 + 2 × 239.4
					// = 599.8.
					double pX = finalPaddingX + (double) indexInLine * finalBtnSpace - btnWidth * 0.5;
					Rect lineRect = getLineFrameWithItemIndex(i);
					// getLineFrameWithItemIndex always returns the first line's frame, since each
					// row is its own container, so this centres the button vertically in one line
					// height.
					double pY = lineRect.top - barRect.top + lineRect.height() * 0.5f - btnHeight * .5f;
					 if (!CALUtils.isScreenLandscape(getContext())) {
						// Shifts rows against the titles using integer division. With a title
						// height of 30, row 0 moves down 30, row 1 moves down 30 - 10 - 15 = 5,
						// and row 2 moves up 5.
						pY = pY + mTitleHeight - mTitleHeight * lineIndex / ROWS;
						if (lineIndex > 0) {
							pY -= mTitleHeight / 2;
						}
					}
					Rect tvRect = getLineTextFrameWithItemIndex(i);
					// Unlike the button frame, the text frame is offset by the real line index, so
					// titles follow the line strips of the whole bar.
					double pTVY = tvRect.top - barRect.top + tvRect.height() * 0.5f - btnHeight * .5f ;
					
					if (!CALUtils.isScreenLandscape(getContext())) {
						pTVY = pTVY + mTitleHeight ;
					}

					View theView = viewItemButtons.get(i);
					if (theView.getVisibility() != View.VISIBLE) {
						theView.setVisibility(VISIBLE);
					}

					// for pattern menu
					if (theView instanceof CALCirclePatternButton) {
						((CALCirclePatternButton) theView).setBtnStatus();
					} else if (theView instanceof CALCircleThemeButton) {
						((CALCircleThemeButton) theView).setBtnStatus();
					}

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) theView.getLayoutParams();
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					layoutParams.leftMargin = (int) pX;
					layoutParams.topMargin = (int) pY;
					layoutParams.width = btnWidth;
					layoutParams.height = btnHeight;
					// The new parameters are applied through whichever row actually holds the
					// view; a view in none of the three rows keeps its old layout.
					if (mColorLayout.equals(theView.getParent())) {
						mColorLayout.updateViewLayout(theView, layoutParams);
					} else if(mPatternLayout.equals(theView.getParent())) {
						mPatternLayout.updateViewLayout(theView, layoutParams);
					}else if(mThemeLayout.equals(theView.getParent())) {
						mThemeLayout.updateViewLayout(theView, layoutParams);
					}
					if (!CALUtils.isScreenLandscape(getContext())) {
						// A title is placed only when the first button of a row is handled, and
						// only for rows that have a title.
						if (indexInLine == 0 && mTitles.size() > lineIndex) {
							TextView tvTitle = mTitles.get(lineIndex);
							FrameLayout.LayoutParams layoutParamsTv = (FrameLayout.LayoutParams) tvTitle
									.getLayoutParams();
							// The inset is 7 dp rounded up to an even pixel count and then halved.
							// For example, 21 pixels becomes 22, then 11.
							int padding = CommonUtils.dipToPixels(AppInfo.getApplication(), 7);
							if (padding % 2 != 0) {
								padding += 1;
							}
							padding = padding / 2;
							layoutParamsTv.leftMargin = layoutParams.leftMargin + padding;
							layoutParamsTv.width = layoutParams.width;
							layoutParamsTv.height = mTitleHeight;
							// The title sits one title height above the text-frame position, and
							// is brought to front so the row containers do not cover it.
							layoutParamsTv.topMargin = (int) pTVY - mTitleHeight;
							tvTitle.setVisibility(VISIBLE);
							tvTitle.setLayoutParams(layoutParamsTv);
							tvTitle.bringToFront();
						}
					} else {
						// In landscape the titles are hidden.
						if (mTitles != null && mTitles.size() > lineIndex && mTitles.get(lineIndex) != null) {
							mTitles.get(lineIndex).setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	/**
	 * In portrait each row gets a third of the bar height and the color row also gets half a title
	 * height. For example, a height of 600 with titles of 30 gives rows of 215, 200 and 200. In
	 * landscape only the color row is sized and covers the whole bar.
	 */
	protected void updateViewLayoutParam(){
		Rect r = getMenuBarRect();
		if(!CALUtils.isScreenLandscape(getContext())){
			int height = r.height();
			FrameLayout.LayoutParams layoutParamsColor = (FrameLayout.LayoutParams) mColorLayout.getLayoutParams();
			layoutParamsColor.height = height / 3 ;
			layoutParamsColor.height+= mTitleHeight/2;
			layoutParamsColor.width = r.width();
			mColorLayout.setLayoutParams(layoutParamsColor);
			
			FrameLayout.LayoutParams layoutParamsPattern = (FrameLayout.LayoutParams) mPatternLayout.getLayoutParams();
			layoutParamsPattern.height = height / 3;
			layoutParamsPattern.width = r.width();
			mPatternLayout.setLayoutParams(layoutParamsPattern);
			
			FrameLayout.LayoutParams layoutParamsTheme = (FrameLayout.LayoutParams) mThemeLayout.getLayoutParams();
			layoutParamsTheme.height = height / 3;
			layoutParamsTheme.width = r.width();
			mThemeLayout.setLayoutParams(layoutParamsTheme);
		}else{
			FrameLayout.LayoutParams layoutParamsColor = (FrameLayout.LayoutParams) mColorLayout.getLayoutParams();
			layoutParamsColor.height = r.height();
			layoutParamsColor.width = r.width();
			mColorLayout.setLayoutParams(layoutParamsColor);
		}
		FrameLayout.LayoutParams layoutParamsTitle = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
		layoutParamsTitle.height = r.height();
		layoutParamsTitle.width = r.width();
		mTitleLayout.setLayoutParams(layoutParamsTitle);
	}

	/**
	 * Returns the whole bar when there are no more items than lines; this is always the case in
	 * landscape, where the line count equals the item count. Otherwise it returns a full-width
	 * strip one line height tall at the item's row.
	 */
	protected Rect getLineTextFrameWithItemIndex(int itemIndex) {
		int lineCount = getLineCount();
		double height = menuLineHeight;
		Rect r = getMenuBarRect();

		if (numberOfItems <= lineCount) {
			return r;
		}

		int lineIndex = getLineIndex(itemIndex);
		double top = r.top + lineIndex * height;
		return new Rect((0), (int) (top), (0 + r.width()), (int) (top + height));
	}

	@Override
	protected Rect getLineFrameWithItemIndex(int itemIndex) {
		int lineCount = getLineCount();
		double height = menuLineHeight;
		Rect r = getMenuBarRect();

		if (numberOfItems <= lineCount) {
			return r;
		}

		int lineIndex = 0;
		double top = r.top + lineIndex * height;
		return new Rect((0), (int) (top), (0 + r.width()), (int) (top + height));
	}

	/**
	 * Position within the item's row. For example, with 5 colors and 4 patterns, index 7 is the
	 * third pattern, so it returns 2.
	 */
	private int getIndexInLine(int index) {
		if (CALUtils.isScreenLandscape(getContext())) {
			return index;
		}
		if (index < colorCount) {
			return index;
		} else if (index < (colorCount + patternCount)) {
			return index - colorCount;
		} else {
			return index - (colorCount + patternCount);
		}
	}

	/**
	 * Row by index range: below colorCount is row 0, below colorCount + patternCount is row 1, and
	 * the rest is row 2.
	 */
	private int getLineIndex(int index) {
		if (CALUtils.isScreenLandscape(getContext())) {
			return 0;
		}
		if (index < colorCount) {
			return 0;
		} else if (index < (colorCount + patternCount)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * In portrait this is the item count divided by ROWS, rounded up. For example, 10 items give
	 * (10 + 2) / 3 = 4.
	 */
	private int getLineCount() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return numberOfItems;
		}
		if (numberOfItems % ROWS == 0) {
			return numberOfItems / ROWS;
		} else {
			return (numberOfItems + (ROWS - numberOfItems % ROWS)) / ROWS;
		}
	}

}
