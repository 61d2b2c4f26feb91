/*
 * Builds a horizontally scrolling single row of theme tiles from
 * CALDeveloperPreferences.getMenuList, keeping only THEME entries, and reports the tapped tile's
 * background to BackgroundColorMenuListener. The constructor sizes tiles from the screen width,
 * then createInstance builds the items and calls setMenuViewAdapter; the overridden addItemsToUI
 * and updateItemsPosition then attach and place the tiles. In portrait, tiles are added to
 * mThemeLayout and one title label is drawn above the row, and its measured height widens
 * getMenuBarRect and shifts every tile down. In landscape, tiles only go into viewItemButtons and
 * titles are hidden. Every line index is 0, so the whole layout is one row.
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
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;

import java.util.ArrayList;
import java.util.List;

public class CALBackgroundThemesView extends CALMenuView {

	private static final String TAG = "WDBackgroundColorAndPattern";
	
	private BackgroundColorMenuListener mBackgroundColorMenuListener;
	protected int numberMenuViewItems = 0;
	public static int ViewHeight_DIP = 160;
	protected LinearLayout mLayoutScrolls;
	protected CALSyncHorizontalScrollView mThemeScrollView;
	protected CALDeskRootView mThemeLayout;
	protected FrameLayout mTitleLayout;
	/**
	 * The initial value is replaced in the constructor by a screen-derived width, which
	 * createMenuViewItems, getMenuLineHeight and updateItemsPosition all read.
	 */
	private float itemViewSize = DeviceUtil.dp2px(180.0F);
	private final float itemPadding = DeviceUtil.dp2px(15.0F);
	private final int lineCount = 1;
	/**
	 * Raised to 3.5 in the constructor when the list has more than three entries, so half of a
	 * fourth tile is visible.
	 */
	private float visibleItemCountInOneLine = 3f;
	/**
	 * createMenuViewItems resets colorCount and patternCount to 0, so in portrait getIndexInLine
	 * returns the item index unchanged.
	 */
	private int colorCount = 0;
	private int patternCount = 0;
	private int themeCount = 0;

	protected List<CALMenuViewItem> menuViewItems = null;

	List<TextView> mTitles = new ArrayList<>();
	/**
	 * Stays 0 until addItemsToUI measures a title in portrait, so getMenuBarRect and tile
	 * positions include no title offset before that.
	 */
	private int mTitleHeight = 0;
	/**
	 * Only the first entry is shown, because lineCount is 1.
	 */
	private int[] titleRes = new int[] {
			R.string.TXT_MENU_BACKGROUND_THEME,
			R.string.TXT_MENU_BACKGROUND_PATTERN,
			R.string.TXT_MENU_BACKGROUND_THEME
	};

	public interface BackgroundColorMenuListener {
		void onBackgroundColorSelected(CALBackgroundBase bgBase);
		void onBackgroundColorMenuDismissed();
	}

	public CALBackgroundThemesView(Context context) {
		super(context);
		int screenWidth = DeviceUtil.getScreenWidth(context);

		// Sized from the whole-book list (true), whatever flag createInstance later receives.
		if (getMenuList(true).length > 3) {
			visibleItemCountInOneLine = 3.5f;
		}
		// Example: 1080px wide at 45px padding with 3.5 visible gives count 4 and (1080 - 180) /
		// 3.5 ≈ 257px per tile; with 3 visible, count is forced to 4, giving (1080 - 180) / 3 =
		// 300px.
		int count = (int) Math.ceil(visibleItemCountInOneLine);
		count = visibleItemCountInOneLine <= 3f ? 4 : count;
		itemViewSize = (screenWidth - itemPadding * count) / visibleItemCountInOneLine;
	}
	
	public static CALBackgroundThemesView createInstance(Context context, boolean isWholeBookBackgroundMenu) {
		CALBackgroundThemesView v = new CALBackgroundThemesView(context);
		v.createMenuViewItems(context, isWholeBookBackgroundMenu);
		v.setMenuViewAdapter();
		return v;
	}

	@Override
	protected int getMenuLineHeight() {
		// A line is one tile plus 45dp, which leaves room for the tile's text below it.
		return (int) (itemViewSize + DeviceUtil.dp2px(45.0F));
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
		inflater.inflate(R.layout.cal_wd_menu_view_calendar_themes, this, true);

		mLayoutScrolls = (LinearLayout) findViewById(R.id.layout_scrolls);
		mThemeScrollView = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_theme);
		mThemeLayout = (CALDeskRootView) findViewById(R.id.row_theme);
		mTitleLayout = (FrameLayout) findViewById(R.id.layout_title);
	}

	@Override
	public void reloadData() {
		// Children, the button list and the scroll offset are cleared before the base reload, so
		// rebuilt items are neither duplicated nor still attached to an old parent.
		mThemeLayout.removeAllViews();
		mTitleLayout.removeAllViews();
		viewItemButtons.clear();
		mThemeScrollView.scrollTo(0, 0);
		super.reloadData();
	}

	// set the listener
	public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
		mBackgroundColorMenuListener = listener;
	}
	
	protected void createMenuViewItems(Context context, boolean isWholeBookBackgroundMenu) {
		menuViewItems = new ArrayList<CALMenuViewItem>();
		CALBackgroundBase[] menuList = getMenuList(isWholeBookBackgroundMenu);

		// With no data, menuViewItems stays empty and numberMenuViewItems stays 0, so no items are
		// shown.
		if (null == menuList || menuList.length <= 0) {
			Log.e(TAG, "createMenuViewItems: menu data init error, no colors data");
			return;
		}

		// Counts every entry, while only THEME entries become items; for indices past
		// menuViewItems.size(), getMenuViewItem returns null.
		numberMenuViewItems = menuList.length;
		int pageCount = 0;
		for (int i = 0; i < menuList.length; i++) {
			if (menuList[i].getType() == CALBackgroundBase.Type.THEME) {
				CALRectThemeWithTextButton btn = new CALRectThemeWithTextButton(context, (CALBackgroundTheme) menuList[i]);
				pageCount++;
				btn.setWDCircleButtonClickListener(new CALCircleButton.WDCircleButtonClickListener() {

					@Override
					public void onClick(CALCircleButton button) {
						setSelected(button);

						if (mBackgroundColorMenuListener != null) {
							// Reports the tile's background object, not a color int as in the
							// plain color menu.
							mBackgroundColorMenuListener.onBackgroundColorSelected(button.getWDBackground());
						}
					}
				});

				// init layout params for this button
				int btnWidthHeight = (int) itemViewSize;
				// The square size goes to the button's child through setChildLayoutParams; the
				// tile's own position is set later in updateItemsPosition.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidthHeight, btnWidthHeight);
				params.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
				params.leftMargin = 0;
				btn.setChildLayoutParams(params);

				// create menuViewItem
				CALMenuViewItem item = new CALMenuViewItem();
				item.view = btn;
				item.icon = null;
				item.text = "";
				item.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {

					@Override
					public void onClick(CALMenuViewItem item) {
					}
				};

				menuViewItems.add(item);
			}
		}

		colorCount = 0;
		patternCount = 0;
		// Every built item is a theme, so the single row holds all of them.
		themeCount = pageCount;
	}

	protected CALBackgroundBase[] getMenuList(boolean isWholeBookBackgroundMenu) {
		return CALDeveloperPreferences.getMenuList(isWholeBookBackgroundMenu);
	}

	public CALMenuViewItem getMenuViewItem(int index) {
		if (index < 0 || index >= menuViewItems.size()) {
			return null;
		}
		return menuViewItems.get(index);
	}

	@Override
	public int getMenuTotalHeightInPixels() {
		return CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP);
	}

	@Override
	public void show(final Activity ownedActivity, final boolean animation, final CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		super.show(ownedActivity, animation, listener);

		// Posted so the selection is applied after the base show has run, on the UI thread. With
		// no current book the id is null, and no tile is selected.
		post(() -> {
            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            String calendarTemplateId = book != null ? book.getCalendarTemplateId() : null;
            for (CALMenuViewItem item : menuViewItems) {
                if (item.view instanceof CALRectThemeWithTextButton) {
                    CALRectThemeWithTextButton btn = (CALRectThemeWithTextButton) item.view;
                    // Matching is by calendar template id, so a tile without an id is never
                    // selected.
                    if ((btn.getCalendarTemplateId() != null) && (btn.getCalendarTemplateId().equals(calendarTemplateId))) {
                        btn.setSelected(true);
                    } else {
                        btn.setSelected(false);
                    }
                }
            }
        });
	}
	
	private void setSelected(CALCircleButton itemBtn) {
		itemBtn.setSelected(true);
		for(CALMenuViewItem item : menuViewItems){
			// The listener receives the inner mButton, not the wrapper, so identity is checked
			// against themeButton.mButton; the cast holds because only CALRectThemeWithTextButton
			// items are built.
			CALRectThemeWithTextButton themeButton = (CALRectThemeWithTextButton)item.view;
			if(themeButton.mButton != itemBtn){
				themeButton.setSelected(false);
			}
		}
	}

	private float getVisibleCountOneLine() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return 9.5f;
		} else {
			return visibleItemCountInOneLine;
		}
	}

	@Override
	protected void addItemsToUI() {
		// Stops if the base definitions are missing or hold fewer entries than numberOfItems,
		// which would make get(i) go out of range.
		if (viewItemDefs == null || numberOfItems > viewItemDefs.size()) {
			Log.e(TAG, "addItemsToUI: view items is null");
			return;
		}

		// add items
		for (int i = 0; i < numberOfItems; i++) {

			// Tiles are attached to the scroll row only in portrait; in landscape they are tracked
			// but not added to mThemeLayout.
			if (!CALUtils.isScreenLandscape(getContext())) {
				int line = getLineIndex(i);

				CALMenuViewItem viewItem = viewItemDefs.get(i);
				// add the button to scroll view
				if (viewItem.view != null) {
					mThemeLayout.addView(viewItem.view);
				}
				// In portrait, a null view is still appended, keeping indices aligned with
				// viewItemDefs.
				viewItemButtons.add(viewItem.view);
			} else {
				CALMenuViewItem viewItem = viewItemDefs.get(i);
				if (viewItem.view != null) {
					viewItemButtons.add(viewItem.view);
				}
			}
		}

		// add a title text view for each line of buttons (portrait only)
		if (!CALUtils.isScreenLandscape(getContext())) {
			mTitles.clear();

			for (int i = 0; i < lineCount; i++) {
				TextView textView = new TextView(getContext());
				textView.setText(titleRes[i]);
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(R.color.clrWhite));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
				mTitleLayout.addView(textView, layoutParams);
				mTitles.add(textView);
			}

			// The title is measured unconstrained to get its natural height, which then offsets
			// the bar rect and the tile positions.
			mTitles.get(0).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			mTitleHeight = mTitles.get(0).getMeasuredHeight();
		}
	}

	@Override
	protected Rect getMenuBarRect() {
		if (CALUtils.isScreenLandscape(getContext())) {
			return super.getMenuBarRect();
		} else {
			Rect rect = super.getMenuBarRect();
			// Grows the bar upward by the title height and down by 10dp, so the label and the tile
			// text fit.
			rect.top -= mTitleHeight;
			rect.bottom += DeviceUtil.dp2px(10.0F);
			return rect;
		}
	}

	@Override
	protected void updateItemsPosition() {

		Activity activity = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		final Rect r = getMenuBarRect();

		updateViewLayoutParam();

		final double x0 = itemPadding;
		final double space = itemViewSize;

		if (viewItemButtons.size() > 0) {
			// Right padding equal to one gap keeps a margin after the last tile when the row is
			// scrolled to its end.
			mThemeLayout.setPadding(0, 0, (int) x0, 0);
		}
		// Posted so layout params are applied after the current layout pass, when the child views
		// exist.
		mThemeLayout.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
				if (null == layoutParams) {
					Log.e(TAG, "menu param is null");
					return;
				}
				// The menu's own height is set to match the widened bar rect.
				layoutParams.height = r.height();
				setLayoutParams(layoutParams);

				int buttonH = getMenuButtonHeight();
				for (int i = 0; i < viewItemButtons.size(); i++) {

					int buttonW = getMenuButtonWidth(i);
					int indexInLine = getIndexInLine(i);
					int lineIndex = getLineIndex(i);

					// Tiles step by one width plus one gap; with 45px padding and 257px tiles, x
					// is 45, 347 and 649 for the first three.
					double x = x0 + indexInLine * (0.0 + space + x0);

					Rect viewFrame = getLineFrameWithItemIndex(i);
					double cy = viewFrame.top - r.top + 0.5f * viewFrame.height();
					// Centres the tile in its line, then moves it down 5dp and, in portrait, down
					// by the title height; the lineIndex terms are always 0 here.
					double y = cy - 0.5f * buttonH + DeviceUtil.dp2px(5.0F);
					if (!CALUtils.isScreenLandscape(getContext())) {
						y += mTitleHeight;
						y -= (mTitleHeight * lineIndex) / getLines();
						if (lineIndex > 0) {
							y -= mTitleHeight / 2;
						}
					}

					viewFrame = getLineTextFrameWithItemIndex(i);
					cy = viewFrame.top - r.top + 0.5f * viewFrame.height();
					// The title's top margin is y2 - mTitleHeight, which works out to the tile's
					// top minus (mTitleHeight + 5dp), so the label ends 5dp above the tile.
					double y2 = cy - 0.5f * buttonH;
					if (!CALUtils.isScreenLandscape(getContext())) {
						y2 += mTitleHeight;
					}

					View view = viewItemButtons.get(i);
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
					}
					if (view instanceof CALCirclePatternButton) {
						((CALCirclePatternButton)view).setBtnStatus();
					} else if (view instanceof CALCircleThemeButton) {
						((CALCircleThemeButton)view).setBtnStatus();
					} else if (view instanceof CALRectThemeButton) {
						((CALRectThemeButton)view).setBtnStatus();
					}

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
					params.gravity = Gravity.TOP | Gravity.LEFT;
					params.leftMargin = (int) x;
					params.topMargin = (int) y;
					params.width = buttonW;
					params.height = buttonH;
					// Only views actually attached to mThemeLayout are re-laid out; in landscape
					// the tiles are not children of it.
					if (mThemeLayout.equals(view.getParent())) {
						mThemeLayout.updateViewLayout(view, params);
					}

					if (!CALUtils.isScreenLandscape(getContext())) {
						if ((indexInLine == 0) && mTitles.size() > lineIndex) {
							TextView textView = mTitles.get(lineIndex);

							FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
							int leftMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 7.0F);
							// Rounding the 7dp margin up to even lets it halve exactly; for
							// example, 21px becomes 22, giving an 11px offset.
							if (leftMargin % 2 != 0) {
								++leftMargin;
							}
							titleParams.leftMargin = params.leftMargin + leftMargin/2;
							titleParams.width =  params.width;
							titleParams.height =  mTitleHeight;
							// The label is as wide as the first tile, so it aligns with the start
							// of the row.
							titleParams.topMargin = (int) y2 - mTitleHeight;
							textView.setVisibility(View.VISIBLE);
							textView.setLayoutParams(titleParams);
							textView.bringToFront();
						}
					} else {
						if (mTitles != null && mTitles.size() > lineIndex && mTitles.get(lineIndex) != null) {
							// Hides any titles left from an earlier portrait layout.
							mTitles.get(lineIndex).setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	protected void updateViewLayoutParam() {
		Rect r = getMenuBarRect();
		// update line view frame
		if (!CALUtils.isScreenLandscape(getContext())) {
			// With one line, the scroll row takes the full bar height in both orientations; the
			// title layout overlays the same area.
			int max = r.height() / getLines();
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mThemeLayout.getLayoutParams();
			layoutParams.height = max;
			layoutParams.width =  r.width();
			mThemeLayout.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mThemeLayout.getLayoutParams();
			layoutParams.height = r.height();
			layoutParams.width =  r.width();
			mThemeLayout.setLayoutParams(layoutParams);
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
		layoutParams.height = r.height();
		layoutParams.width =  r.width();
		mTitleLayout.setLayoutParams(layoutParams);
	}

	protected Rect getLineTextFrameWithItemIndex(int itemIndex) {
		int lines = getLineCount();
		double lineHeight = menuLineHeight;
		Rect frame = getMenuBarRect();
		// With more than one item, the frame is one menuLineHeight tall starting at the bar top;
		// otherwise the whole bar rect is used.
		if (numberOfItems > lines) {
			Rect r = frame;
			int lineIndex = getLineIndex(itemIndex);
			double top = r.top + lineIndex * lineHeight;
			frame = new Rect((int) (0.0D), (int) top, (int) (r.width() + 0.0D), (int) (top + lineHeight));
		}
		return frame;
	}

	@Override
	protected Rect getLineFrameWithItemIndex(int itemIndex) {
		int lines = getLineCount();
		double lineHeight = menuLineHeight;
		Rect frame = getMenuBarRect();
		if (numberOfItems > lines) {
			Rect r = frame;
			int lineIndex = getLineIndex(itemIndex);
			double top = r.top + lineIndex * lineHeight;
			frame = new Rect((int) (0.0D), (int) top, (int) (r.width() + 0.0D), (int) (top + lineHeight));
		}
		return frame;
	}

	/**
	 * Landscape uses the raw index; portrait would subtract preceding color and pattern counts,
	 * both 0 here.
	 */
	private int getIndexInLine(int itemIndex) {
		if (CALUtils.isScreenLandscape(getContext())) {
			return itemIndex;
		} else {
			if (itemIndex < colorCount) {
				return itemIndex;
			} else if (itemIndex < colorCount + patternCount) {
				return itemIndex - colorCount;
			} else {
				return itemIndex - colorCount - patternCount;
			}
		}
	}

	private int getLineCount() {
		return 1;
	}

	private int getLineIndex(int itemIndex) {
		return 0;
	}

	@Override
	public int getLines() {
		return 1;
	}

}
