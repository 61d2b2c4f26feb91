/*
 * Offers the current photo book's background choices as 60dip circular buttons: colors, patterns
 * and themes go on three titled rows in portrait, and everything goes on one row in landscape.
 * createInstance builds one menu item per entry from getMenuList and installs an adapter that
 * serves those items. The color, pattern and theme counts found while building drive getLineIndex
 * and getIndexInLine, which expect the entries grouped in that order. The title height measured in
 * addItemsToUI feeds getMenuBarRect and every later position calculation. A button click selects
 * that button, clears all the others and reports the background to the registered listener.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.SyncHorizontalScrollView;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

import java.util.ArrayList;
import java.util.List;

public class WDBackgroundColorAndPatternMenuView extends WDMenuView {

    /**
     * Line height in dip that the adapter from createInstance reports for every menu line.
     */
    public static int ViewHeight_DIP = 70;
    private static final String TAG = "WDBackgroundColorAndPattern";
    /**
     * Number of rows used in portrait; each row holds one background type, in the same order as
     * titleRes.
     */
    private static final int ROWS = 3;
    protected int numberMenuViewItems = 0;
    /**
     * Per-type counts written at the end of createMenuViewItems; they turn a flat item index into
     * a row and a position within that row.
     */
    private int colorCount = 0;
    private int patternCount = 0;
    private int themeCount = 0;

    protected LinearLayout mLayoutScrolls;
    protected SyncHorizontalScrollView mColorScrollView, mPatternScrollView, mThemeScrollView;
    protected DeskRootView mColorLayout, mPatternLayout, mThemeLayout;
    private BackgroundColorMenuListener mBackgroundColorMenuListener;

    protected List<WDMenuViewItem> menuViewItems = null;
    protected FrameLayout mTitleLayout;

    List<TextView> mTitles = new ArrayList<>();
    /**
     * Measured height of a row title in pixels; it stays 0 until portrait addItemsToUI runs, so
     * geometry computed before then leaves no room for titles.
     */
    private int mTitleHeight = 0;
    /**
     * Indexed by row number, so entry 0 titles the color row, 1 the pattern row and 2 the theme
     * row.
     */
    private int[] titleRes = new int[] { R.string.TXT_MENU_BACKGROUND_COLOR, R.string.TXT_MENU_BACKGROUND_PATTERN,
            R.string.TXT_MENU_BACKGROUND_THEME };

    /**
     * Builds the items before setting the adapter, so the adapter's count and lookups see the
     * finished list; if getMenuList gives nothing, numberMenuViewItems stays 0 and the adapter
     * reports no items.
     */
    public static WDBackgroundColorAndPatternMenuView createInstance(Context context, boolean testMode) {
        final WDBackgroundColorAndPatternMenuView menuView = new WDBackgroundColorAndPatternMenuView(context);
        menuView.createMenuViewItems(context, testMode);
        menuView.setMenuViewAdapter(new WDMenuViewAdapter() {

            @Override
            public int getNumberOfMenuItems() {
                return menuView.numberMenuViewItems;
            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int itemIndex) {
                return menuView.getMenuViewItem(itemIndex);
            }

            @Override
            public int getMenuLineHeight() {
                return WDBackgroundColorAndPatternMenuView.ViewHeight_DIP;
            }

        });
        return menuView;
    }

    @Override
    protected void initLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wd_menu_view_page_bg, this, true);
        mLayoutScrolls = (LinearLayout) this.findViewById(R.id.layout_scrolls);
        mColorScrollView = (SyncHorizontalScrollView) this.findViewById(R.id.scroll_color);
        mPatternScrollView = (SyncHorizontalScrollView) this.findViewById(R.id.scroll_pattern);
        mThemeScrollView = (SyncHorizontalScrollView) this.findViewById(R.id.scroll_theme);

        mColorLayout = (DeskRootView) this.findViewById(R.id.row_color);
        mPatternLayout = (DeskRootView) this.findViewById(R.id.row_pattern);
        mThemeLayout = (DeskRootView) this.findViewById(R.id.row_theme);

        mTitleLayout = (FrameLayout) this.findViewById(R.id.layout_title);
    }

    public WDBackgroundColorAndPatternMenuView(Context context) {
        super(context);
    }

    /**
     * Empties the three button rows, the title layer and viewItemButtons, and scrolls each row
     * back to its start, before handing over to the superclass reload.
     */
    @Override
    public void reloadData() {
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
     * Wraps every background entry in a type-specific circular button inside a WDMenuViewItem,
     * counting each type as it goes. For example, entries of 5 colors, 4 patterns and 2 themes
     * give 11 items with colorCount 5, patternCount 4 and themeCount 2.
     */
    protected void createMenuViewItems(Context context, boolean testMode) {
        menuViewItems = new ArrayList<WDMenuViewItem>();

        final WDBackgroundBase[] colors = getMenuList(testMode);
        // A null or empty list leaves menuViewItems empty and the counts at 0.
        if (colors == null || colors.length <= 0) {
            Log.e(TAG, "createMenuViewItems: menu data init error, no colors data");
            return;
        }
        numberMenuViewItems = colors.length;

        int ccount = 0;
        int pcount = 0;
        int tcount = 0;
        for (int i = 0; i < colors.length; i++) {
            WDCircleButton button = null;
            if (colors[i].getType() == WDBackgroundBase.Type.COLOR) {
                WDBackgroundColor color = (WDBackgroundColor) colors[i];
                button = new WDCircleBgColorButton(context, color);
                ccount++;
            } else if (colors[i].getType() == WDBackgroundBase.Type.PATTERN) {
                WDBackgroundPattern pattern = (WDBackgroundPattern) colors[i];
                button = new WDCirclePatternButton(context, pattern);
                pcount++;
            } else if (colors[i].getType() == WDBackgroundBase.Type.THEME) {
                WDBackgroundTheme theme = (WDBackgroundTheme) colors[i];
                button = new WDCircleThemeButton(context, theme);
                tcount++;
            }

            // The button does the selecting itself: it marks itself as the only selected button,
            // then passes its background to the listener if one is set.
            button.buttonListener = new WDCircleButton.WDCircleButtonClickListener() {
                @Override
                public void onClick(WDCircleButton button) {
                    setSelected(button);

                    if (null != mBackgroundColorMenuListener) {
                        mBackgroundColorMenuListener.onBackgroundColorSelected(button.getWDBackground());
                    }
                }
            };

            // Fixed 60dip square, left-aligned and vertically centered; updateItemsPosition later
            // replaces gravity, margins and size.
            int width_height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_height, width_height);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params.leftMargin = 0;
            button.setLayoutParams(params);

            WDMenuViewItem item = new WDMenuViewItem();
            item.view = button;
            item.icon = null;
            item.text = "";

            // The listener does nothing because the button's own listener already handles the
            // click.
            item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {

                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    // nothing to do, button itself has got the action.
                }
            };
            menuViewItems.add(item);
        }

        // Stored only after the loop, so the row mapping changes all at once.
        colorCount = ccount;
        patternCount = pcount;
        themeCount = tcount;
    }

    /**
     * Kept as its own method so a subclass can supply a different background list.
     */
    protected WDBackgroundBase[] getMenuList(boolean testMode) {
        return DeveloperPreferences.getMenuList(testMode);
    }

    /**
     * Returns null for an index outside the built list, including any index when the list is
     * empty.
     */
    public WDMenuViewItem getMenuViewItem(int itemIndex) {
        if (itemIndex < 0 || itemIndex >= menuViewItems.size()) {
            return null;
        }
        return menuViewItems.get(itemIndex);
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
    }

    /**
     * After the superclass shows the menu, the selection is synced to the current book: only a
     * button whose background equals the book's background stays selected. With no current book,
     * currentBg is null and no button is selected.
     */
    @Override
    public void show(Activity activity, boolean animated,
            WDMenuViewAnimateController.WDMenuViewAnimateListener aniListener) {
        super.show(activity, animated, aniListener);
        // current background status
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDBackgroundBase currentBg = null;
        if (null != book) {
            currentBg = book.getBookBg();
        }
        for (WDMenuViewItem item : menuViewItems) {
            if (item.view instanceof WDCircleButton) {
                WDCircleButton button = (WDCircleButton) item.view;
                if (button != null && button.getWDBackground() != null) {
                    if (button.getWDBackground().equals(currentBg)) {
                        button.setSelected(true);
                        continue;
                    }
                }
                button.setSelected(false);

            }
        }
    }

    /**
     * Every item view is cast to WDCircleButton, which holds for every item built in
     * createMenuViewItems.
     */
    private void setSelected(WDCircleButton circleButton) {
        circleButton.setSelected(true);

        for (WDMenuViewItem item : menuViewItems) {
            WDCircleButton button = (WDCircleButton) item.view;
            if (button != circleButton) {
                button.setSelected(false);
            }
        }
    }

    /**
     * The spacing in updateItemsPosition places this many button centers across the screen between
     * the two side paddings, so the fraction leaves the next button partly visible at the edge.
     */
    private float getVisibleCountOneLine() {
        if (Utils.isScreenLandscape(getContext())) {
            return 9.5f;
        }
        return 4.5f;
    }

    /**
     * Exits early when the item definitions are missing or fewer than numberOfItems.
     */
    @Override
    protected void addItemsToUI() {
        if (viewItemDefs == null || numberOfItems > viewItemDefs.size()) {
            Log.e(TAG, "addItemsToUI: view items is null");
            return;
        }

        for (int i = 0; i < numberOfItems; i++) {
            // Landscape puts every item into the color row; portrait sends each item to the row
            // chosen by getLineIndex.
            if (Utils.isScreenLandscape(getContext())) {
                WDMenuViewItem viewItem = viewItemDefs.get(i);
                if (viewItem.view != null) {
                    mColorLayout.addView(viewItem.view);
                    viewItemButtons.add(viewItem.view);
                }
            } else {
                int lineNum = getLineIndex(i);
                WDMenuViewItem viewItem = viewItemDefs.get(i);
                if (viewItem.view != null) {
                    if (lineNum == 0) {
                        mColorLayout.addView(viewItem.view);
                    } else if (lineNum == 1) {
                        mPatternLayout.addView(viewItem.view);
                    } else if (lineNum == 2) {
                        mThemeLayout.addView(viewItem.view);
                    }
                }
                viewItemButtons.add(viewItem.view);
            }
        }
        // Portrait only: adds one TextView per row to the title layer, all starting at the top
        // left. Measuring the first title without size limits gives mTitleHeight, which is shared
        // by all three rows.
        if (!Utils.isScreenLandscape(getContext())) {
            mTitles.clear();
            for (int i = 0; i < ROWS; i++) {
                TextView title = new TextView(getContext());
                title.setText(titleRes[i]);
                title.setTextSize(11);
                title.setTextColor(getResources().getColor(R.color.clrWhite));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = 0;
                params.topMargin = 0;
                mTitleLayout.addView(title, params);
                mTitles.add(title);
            }

            mTitles.get(0).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mTitleHeight = mTitles.get(0).getMeasuredHeight();
        }
    }

    @Override
    public int getLines() {
        if (Utils.isScreenLandscape(getContext())) {
            return 1;
        }
        return ROWS;
    }

    /**
     * In portrait, the bar's top is raised by mTitleHeight, which makes the bar taller by one
     * title height. Before titles are measured this adds nothing.
     */
    @Override
    protected Rect getMenuBarRect() {
        if (Utils.isScreenLandscape(getContext())) {
            return super.getMenuBarRect();
        } else {
            Rect orgRect = super.getMenuBarRect();
            orgRect.top = orgRect.top - mTitleHeight;
            return orgRect;
        }
    }

    /**
     * Works out horizontal spacing from the screen width, sizes the rows, and then, in a posted
     * runnable, places each button and row title with explicit margins. The context must be an
     * Activity, because it is cast to read the display metrics.
     */
    @Override
    protected void updateItemsPosition() {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        int screenWidth = metric.widthPixels;

        double itemWidth = getIconOrViewWidth();
        int lineNumberTEMP = getLines();
        int itemsOneLineTEMP = numberOfItems / lineNumberTEMP;

        // grow the side padding while the spacing between items stays wide enough
        double paddingX = 0.5 * itemWidth;
        while (true) {
            double space = (screenWidth - paddingX * 2) / (getVisibleCountOneLine() - 1.0f);
            if (space <= itemWidth || (space * 1.0 / paddingX) < 2.0) {
                break;
            }
            paddingX++;
        }

        final double finalPaddingX = paddingX;
        final double finalSpace = (screenWidth - paddingX * 2) / (getVisibleCountOneLine() - 1.0f);
        final Rect barRect = getMenuBarRect();

        updateViewLayoutParam();
        if (viewItemButtons.size() > 0) {
            // Each row gets a right padding of the side padding minus half of the last button's
            // width; in the example, 121 - 50 = 71.
            mColorLayout.setPadding(0, 0, (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f),
                    0);
            mPatternLayout.setPadding(0, 0,
                    (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f), 0);
            mThemeLayout.setPadding(0, 0, (int) (finalPaddingX - getMenuButtonWidth(viewItemButtons.size() - 1) * 0.5f),
                    0);
        }
        // Posted so that the margins are applied after the row sizes set just above have been
        // queued for layout. It first sets this view's height to the bar height.
        mColorLayout.post(new Runnable() {

            @Override
            public void run() {
                FrameLayout.LayoutParams viewParam = (FrameLayout.LayoutParams) getLayoutParams();
                if (viewParam == null) {
                    Log.e(TAG, "menu param is null");
                    return;
                }
                viewParam.height = barRect.height();
                setLayoutParams(viewParam);

                int buttonHeight = getMenuButtonHeight();

                for (int btnIndex = 0; btnIndex < viewItemButtons.size(); btnIndex++) {

                    int buttonWidth = getMenuButtonWidth(btnIndex);
                    int indexInLine = getIndexInLine(btnIndex);
                    int lineIndex = getLineIndex(btnIndex);
                    double btnFrameX = 0;
                    double btnFrameY;

                    // Centers button n of its row at paddingX + n*space; in the example, index 2
                    // with width 100 gives 121 + 478.9 - 50, so the margin is 549.
                    btnFrameX = finalPaddingX + indexInLine * finalSpace - buttonWidth * 0.5;

                    Rect lineFrame = getLineFrameWithItemIndex(btnIndex);
                    btnFrameY = (lineFrame.top - barRect.top) + lineFrame.height() * 0.5f - buttonHeight * 0.5f;

                    if (!Utils.isScreenLandscape(getContext())) {
                        btnFrameY = btnFrameY + mTitleHeight - (mTitleHeight * lineIndex / ROWS);
                        if (lineIndex > 0) {
                            btnFrameY = btnFrameY - mTitleHeight / 2;
                        }
                    }

                    Rect frameTxt = getLineTextFrameWithItemIndex(btnIndex);
                    double centerYTxt = (frameTxt.top - barRect.top) + frameTxt.height() * 0.5f;
                    double topYTxt = centerYTxt - buttonHeight * 0.5f;

                    if (!Utils.isScreenLandscape(getContext())) {
                        topYTxt = topYTxt + mTitleHeight;
                    }

                    View iconOrButton = viewItemButtons.get(btnIndex);
                    if (iconOrButton.getVisibility() != View.VISIBLE) {
                        iconOrButton.setVisibility(View.VISIBLE);
                    }
                    // Pattern and theme buttons refresh their own state each time they are placed.
                    if (iconOrButton instanceof WDCirclePatternButton) {
                        WDCirclePatternButton pButton = (WDCirclePatternButton) iconOrButton;
                        pButton.setBtnStatus();
                    } else if (iconOrButton instanceof WDCircleThemeButton) {
                        WDCircleThemeButton tButton = (WDCircleThemeButton) iconOrButton;
                        tButton.setBtnStatus();
                    }
                    FrameLayout.LayoutParams iconLayOutParam = (FrameLayout.LayoutParams) iconOrButton.getLayoutParams();
                    iconLayOutParam.gravity = Gravity.TOP | Gravity.LEFT;
                    iconLayOutParam.leftMargin = (int) btnFrameX;
                    iconLayOutParam.topMargin = (int) btnFrameY;
                    iconLayOutParam.width = buttonWidth;
                    iconLayOutParam.height = buttonHeight;
                    // A button is updated through whichever row it was added to; a view found in
                    // none of the three rows keeps its old params.
                    if (mColorLayout.equals(iconOrButton.getParent())) {
                        mColorLayout.updateViewLayout(iconOrButton, iconLayOutParam);
                    } else if (mPatternLayout.equals(iconOrButton.getParent())) {
                        mPatternLayout.updateViewLayout(iconOrButton, iconLayOutParam);
                    } else if (mThemeLayout.equals(iconOrButton.getParent())) {
                        mThemeLayout.updateViewLayout(iconOrButton, iconLayOutParam);
                    }

                    // The first button of each portrait row also positions that row's title.
                    // Because topYTxt already includes mTitleHeight, the title ends one title
                    // height above the button top that would center it in the row's text band.
                    if (!Utils.isScreenLandscape(getContext())) {
                        if (indexInLine == 0 && mTitles.size() > lineIndex) {
                            TextView title = mTitles.get(lineIndex);
                            FrameLayout.LayoutParams titleLayoutParam = (FrameLayout.LayoutParams) title.getLayoutParams();
                            // The inset is half of the 7dip pixel value after rounding up to an
                            // even number: for example 21 becomes 22, which gives 11.
                            int ml = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 7);
                            if (ml % 2 != 0) {
                                ml += 1;
                            }
                            ml = ml / 2;
                            titleLayoutParam.leftMargin = iconLayOutParam.leftMargin + ml;
                            titleLayoutParam.width = buttonWidth;
                            titleLayoutParam.height = mTitleHeight;
                            titleLayoutParam.topMargin = (int) topYTxt - mTitleHeight;
                            title.setVisibility(View.VISIBLE);
                            title.setLayoutParams(titleLayoutParam);
                            title.bringToFront();
                        }
                    } else {
                        // Landscape hides any titles made earlier in portrait.
                        if (mTitles != null && mTitles.size() > lineIndex && mTitles.get(lineIndex) != null) {
                            mTitles.get(lineIndex).setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

    /**
     * In portrait, each row is a third of the bar's height (integer division), and the color row
     * gets an extra half title height. In landscape, only the color row is sized, and it takes the
     * full bar. In both, the title layer covers the whole bar.
     */
    protected void updateViewLayoutParam() {
        Rect barRect = getMenuBarRect();
        int tw = barRect.width();
        if (!Utils.isScreenLandscape(getContext())) {
            FrameLayout.LayoutParams colorLayoutParam = (FrameLayout.LayoutParams) mColorLayout.getLayoutParams();
            int th = barRect.height() / ROWS;
            colorLayoutParam.height = th;
            colorLayoutParam.height = colorLayoutParam.height + mTitleHeight / 2;
            colorLayoutParam.width = tw;
            mColorLayout.setLayoutParams(colorLayoutParam);

            FrameLayout.LayoutParams patternLayoutParam = (FrameLayout.LayoutParams) mPatternLayout.getLayoutParams();
            patternLayoutParam.height = th;
            patternLayoutParam.width = tw;
            mPatternLayout.setLayoutParams(patternLayoutParam);

            FrameLayout.LayoutParams themeLayoutParam = (FrameLayout.LayoutParams) mThemeLayout.getLayoutParams();
            themeLayoutParam.height = th;
            themeLayoutParam.width = tw;
            mThemeLayout.setLayoutParams(themeLayoutParam);
        } else {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mColorLayout.getLayoutParams();
            param.height = barRect.height();
            param.width = tw;
            mColorLayout.setLayoutParams(param);
        }

        FrameLayout.LayoutParams layoutParamTitle = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParamTitle.height = barRect.height();
        layoutParamTitle.width = tw;
        mTitleLayout.setLayoutParams(layoutParamTitle);

    }

    /**
     * When items outnumber lines, returns a band menuLineHeight tall starting at the item's row,
     * indexed from the bar's top. Otherwise it returns the whole bar.
     */
    protected Rect getLineTextFrameWithItemIndex(int itemIndex) {

        Rect barRect = getMenuBarRect();

        final int totelCount = getLineCount();
        double lineHeight = this.menuLineHeight;
        if (this.numberOfItems > totelCount) {
            int lineIndex = getLineIndex(itemIndex);
            double topY = barRect.top + lineIndex * lineHeight;
            barRect = new Rect((int) 0.0, (int) topY, (int) (barRect.width() + 0.0), (int) (topY + lineHeight));
        }

        return barRect;
    }

    /**
     * When items outnumber lines, returns the first line's band for every item, whatever its row;
     * otherwise it returns the whole bar.
     */
    @Override
    protected Rect getLineFrameWithItemIndex(int itemIndex) {

        Rect barRect = getMenuBarRect();

        final int totelCount = getLineCount();
        double lineHeight = this.menuLineHeight;
        if (this.numberOfItems > totelCount) {
            int lineIndex = 0;
            double topY = barRect.top + lineIndex * lineHeight;
            barRect = new Rect((int) 0.0, (int) topY, (int) (barRect.width() + 0.0), (int) (topY + lineHeight));
        }

        return barRect;
    }

    /**
     * Callback for the owner of this menu; onBackgroundColorSelected receives the background of
     * the clicked button.
     */
    public interface BackgroundColorMenuListener {
        void onBackgroundColorSelected(WDBackgroundBase bgColor);

        void onBackgroundColorMenuDismissed();
    }

    /**
     * Position of an item within its portrait row, found by subtracting the counts of the earlier
     * types. With 5 colors and 4 patterns, index 7 is position 2 of the pattern row and index 10
     * is position 1 of the theme row. In landscape the item index itself is the position.
     */
    private int getIndexInLine(int itemIndex) {
        if (Utils.isScreenLandscape(getContext())) {
            return itemIndex;
        }
        if (itemIndex < colorCount) {
            return itemIndex;
        }
        if (itemIndex < colorCount + patternCount) {
            return itemIndex - colorCount;
        }
        return itemIndex - (colorCount + patternCount);
    }

    /**
     * Row of an item: 0 for colors, 1 for patterns and 2 for everything after them, so the mapping
     * only holds when the list is grouped by type in that order. Landscape always gives row 0.
     */
    private int getLineIndex(int itemIndex) {
        if (Utils.isScreenLandscape(getContext())) {
            return 0;
        }
        if (itemIndex < colorCount) {
            return 0;
        } else if (itemIndex < colorCount + patternCount) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * In portrait this is the item count divided by 3, rounded up; for example, 7 items give (7 +
     * 2) / 3 = 3. In landscape it is the item count itself.
     */
    private int getLineCount() {
        if (Utils.isScreenLandscape(getContext())) {
            return numberOfItems;
        }
        if (numberOfItems % 3 == 0) {
            return numberOfItems / 3;
        }
        return (numberOfItems + (3 - numberOfItems % 3)) / 3;
    }
}
