/*
 * Shows a page theme's background patterns in a single line, reusing the color menu it extends
 * with the theme and title areas hidden. In portrait only the pattern layout is visible and in
 * landscape only the color layout, and updateViewLayoutParam sizes whichever one is visible to the
 * menu bar rectangle. The items come from the theme passed in, reordered so the theme's first item
 * goes last. On show, the button whose pattern name matches the page's background pattern is
 * marked selected when the page background is a pattern.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;

import java.util.ArrayList;
import java.util.List;

//页面背景图案
public class WDPageThemePatternMenuView extends WDCoverColorMenuView {

    public final static String TAG = "ThemePatternColor";

    /**
     * Assigned only after the superclass constructor returns, so it is null during that
     * constructor; createInstance builds the items after construction.
     */
    private WDBackgroundTheme wdBackgroundTheme;

    public WDPageThemePatternMenuView(Context context, WDPage wdPage,
                                      WDBackgroundTheme wdBackgroundTheme) {
        super(context, wdPage);

        this.wdBackgroundTheme = wdBackgroundTheme;

    }

    public static WDPageThemePatternMenuView createInstance(Context context,
                                                         WDPage wdPage,
                                                         boolean hasColorFull,
                                                         WDBackgroundTheme wdBackgroundTheme) {

        final WDPageThemePatternMenuView menuView = new WDPageThemePatternMenuView(context, wdPage, wdBackgroundTheme);

        // Items are built before the adapter is set; the adapter reads numberMenuViewItems and the
        // items at call time.
        menuView.createMenuViewItems(context, hasColorFull);

        menuView.setMenuViewAdapter(new WDMenuView.WDMenuViewAdapter() {

            @Override
            public int getMenuLineHeight() {
                return ViewHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                return menuView.numberMenuViewItems;

            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int idx) {
                return menuView.getMenuViewItem(idx);
            }

        });

        return menuView;
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // Portrait keeps the pattern layout and landscape the color layout; updateViewLayoutParam
        // follows the same split.
        if (!Utils.isScreenLandscape(getContext())) {
            mColorLayout.setVisibility(View.GONE);
            mPatternLayout.setVisibility(View.VISIBLE);
        } else {
            mColorLayout.setVisibility(View.VISIBLE);
            mPatternLayout.setVisibility(View.GONE);
        }
        mThemeLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void show(final Activity parent, boolean animated,
                     WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        super.show(parent, animated, listener);

        final String patternName = mPage.getBgPatternName();
        final WDBackgroundBase bgObj = mPage.getBgObj();

        Log.i(TAG, "WDPageThemePatternMenuView  show patternName: " + patternName);
        // Expects every item to have a non-null view and the page to have a background object.
        // Matching ignores case, so a page pattern "Dots" selects a button named "dots". Every
        // other item is deselected, as is every item when the background type is not PATTERN.
        for (WDMenuViewItem item : this.menuViewItems) {

            if (item.view instanceof WDCirclePatternButton && bgObj.getType() == WDBackgroundBase.Type.PATTERN) {
                WDCirclePatternButton patternButton = (WDCirclePatternButton) item.view;

                Log.i(TAG, "WDPageThemePatternMenuView button getPatternName: " + patternButton.getPatternName());

                if (patternButton.getPatternName() != null && patternButton.getPatternName().equalsIgnoreCase(patternName)) {
                    patternButton.setSelected(true);
                    continue;
                }
            }
            item.view.setSelected(false);
        }
    }

    @Override
    protected WDBackgroundBase[] getMenuList(boolean hasColorFull) {
        // The array is sized from the theme's item count, which the reordered copy keeps.
        WDBackgroundBase mColorImages[] = new WDBackgroundBase[wdBackgroundTheme.getItems().size()];

        // A copy, so the reordering leaves the theme's own list untouched.
        List<WDBackgroundBase> patternList = new ArrayList<>(wdBackgroundTheme.getItems());
        // For example, theme items [base, p1, p2] become [p1, p2, base]; an empty theme yields an
        // empty array.
        if (patternList.size() > 0) {
            //主题背景图案中[0]为底色，跟图案选择关联显示时，应放在最后
            patternList.remove(0);
            patternList.add(wdBackgroundTheme.getItems().get(0));
        }

        patternList.toArray(mColorImages);

        return mColorImages;
    }

    @Override
    public int getLines() {
        return 1; // 单行显示
    }


    @Override
    protected void updateViewLayoutParam() {

        if (!Utils.isScreenLandscape(getContext())) {
            Rect menuBarRect = getMenuBarRect();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPatternLayout.getLayoutParams();
            params.height = menuBarRect.height();
            params.width = menuBarRect.width();
            mPatternLayout.setLayoutParams(params);

        } else {
            Rect menuBarRect = getMenuBarRect();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mColorLayout.getLayoutParams();
            params.height = menuBarRect.height();
            params.width = menuBarRect.width();
            mColorLayout.setLayoutParams(params);
        }
    }

}
