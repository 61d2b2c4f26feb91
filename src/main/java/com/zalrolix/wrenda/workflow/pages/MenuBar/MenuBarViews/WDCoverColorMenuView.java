/*
 * A background menu for a cover or page that filters the available backgrounds by the page's
 * layout template and marks the button matching the page's current background. createInstance
 * builds the view, fills its items with includeHidden, then attaches an adapter that reads the
 * item count and items from the view. Each show call recomputes from mPage which color, pattern or
 * theme button is selected.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class WDCoverColorMenuView extends WDBackgroundColorAndPatternMenuView {
    protected WDPage mPage;
    private static final String TAG = "WDCoverColorMenuView";

    public WDCoverColorMenuView(Context context,WDPage page) {
        super(context);
        mPage = page;
    }

    public static WDCoverColorMenuView createInstance(Context context, WDPage page, boolean includeHidden) {
        final WDCoverColorMenuView menuView = new WDCoverColorMenuView(context, page);
        menuView.createMenuViewItems(context, includeHidden);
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
            public WDMenuViewItem getMenuViewItemWithItemIndex(int index) {
                return menuView.getMenuViewItem(index);
            }

        });
        return menuView;
    }

    @Override
    public void show(Activity wm, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        super.show(wm, animated, listener);
        WDBackgroundBase pageBgObj = mPage.getBgObj();
        Log.i("ThemePatternColor" , "WDCoverColorMenuView  show patternName: " + pageBgObj.getColorName());
        // Color and pattern buttons whose kind differs from the background type fall to the last
        // branch and are deselected; that branch calls item.view directly, so every item needs a
        // view.
        for (WDMenuViewItem item : menuViewItems) {
            if (item.view instanceof WDCircleColorButton && pageBgObj.getType() == WDBackgroundBase.Type.COLOR) {
                WDCircleColorButton b = (WDCircleColorButton) item.view;
                // Colors are compared as exact int values.
                if (b.getColor() == mPage.getBgColor()) {
                    b.setSelected(true);
                } else {
                    b.setSelected(false);
                }

            } else if (item.view instanceof WDCirclePatternButton && pageBgObj.getType() == WDBackgroundBase.Type.PATTERN) {
                WDCirclePatternButton b = (WDCirclePatternButton) item.view;
                // Names match case-insensitively; a button without a pattern name is never
                // selected.
                if (b.getPatternName() != null && b.getPatternName().equalsIgnoreCase(mPage.getBgPatternName())) {
                    b.setSelected(true);
                } else {
                    b.setSelected(false);
                }

            } else if (item.view instanceof WDCircleThemeButton) {
                WDCircleThemeButton b = (WDCircleThemeButton)item.view;

                if (pageBgObj.getType() == WDBackgroundBase.Type.THEME) {
                    // For a theme background, the theme name is compared case-insensitively with
                    // the page background's color name.
                    if (b.getWDBackground() != null && b.getWDBackground() instanceof WDBackgroundTheme
                        && b.getThemeName().equalsIgnoreCase(pageBgObj.getColorName())){
                        b.setSelected(true);
                    }else{
                        b.setSelected(false);
                    }
                } else {
                    WDBackgroundTheme theme = (WDBackgroundTheme) b.getWDBackground();
                    // For a non-theme background on a Page-type page, the theme button is still
                    // selected when the page's background object is one of the theme's items,
                    // matched with contains.
                    if (mPage.getPageType() == WDPage.PageType.Page && theme != null && theme.getItems() != null && theme.getItems().contains(mPage.getBgObj())){
                        b.setSelected(true);
                    }else{
                        b.setSelected(false);
                    }
                }

            } else {
                item.view.setSelected(false);
            }
        }
    }

    @Override
    protected WDBackgroundBase[] getMenuList(boolean includeHidden) {
        WDBackgroundBase[] bgs = DeveloperPreferences.getMenuList(includeHidden);
        List<WDBackgroundBase> tempBgs = new ArrayList<>();
        List<WDBackgroundBase> backgroundBlackList = new ArrayList<>();
        if(mPage != null && mPage.getLayoutTemplate() != null &&  mPage.getLayoutTemplate().getBackgroundBlackList() != null){
            backgroundBlackList = mPage.getLayoutTemplate().getBackgroundBlackList();
        }

        if (bgs != null) {
            for (int i = 0; i < bgs.length; i++) {
                if(!backgroundBlackList.contains(bgs[i])){
                    tempBgs.add(bgs[i]);
                }
            }
        }

        WDBackgroundBase[] tempBgArray = new WDBackgroundBase[tempBgs.size()];
        tempBgs.toArray(tempBgArray);
        return tempBgArray;
    }

    /**
     * Replaces the page used by later show calls for selection and by getMenuList for filtering.
     */
    public void setPage(WDPage page) {
        mPage = page;
    }

}
