/*
 * A background picker for a page. Its list is the developer-preferences menu list minus the page
 * template's blacklist, and each time the menu is shown the button matching the page's current
 * background is marked selected. createInstance stores the page through the constructor before
 * building the items, so getMenuList can read the page's template. Color buttons are matched by
 * color value and pattern buttons by name, ignoring case. Theme buttons match either the theme
 * name or a theme that contains the page's current background.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class CALCoverColorMenuView extends CALBackgroundColorAndPatternMenuView {
    private static final String TAG = "WDCoverColorMenuView";
    /**
     * Read by show and getMenuList. show dereferences it without a null check, so a page must be
     * set before the menu is shown.
     */
    protected CALPage mPage = null;

    @Override
    public void show(Activity parent, boolean async,
                     CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // The parent's show logic runs first; the loop below then sets the selected state of every
        // item's view for the current page.
        super.show(parent, async, listener);
        CALBackgroundBase wdBackgroundBase = mPage.getBgObj();
        Log.i("ThemePatternColor", "WDCoverColorMenuView  show patternName: " + wdBackgroundBase.getColorName());
        for (CALMenuViewItem item : menuViewItems) {
            // A color button is compared only when the page background is a color; otherwise it
            // falls through to the last branch and is deselected. For example, a button whose
            // color equals the page's background color is selected.
            if (item.view instanceof CALCircleColorButton && wdBackgroundBase.getType() == CALBackgroundBase.Type.COLOR) {
                CALCircleColorButton button = (CALCircleColorButton) item.view;
                if (button.getColor() == mPage.getBgColor()) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else if (item.view instanceof CALCirclePatternButton && wdBackgroundBase.getType() == CALBackgroundBase.Type.PATTERN) {
                CALCirclePatternButton button = (CALCirclePatternButton) item.view;
                if (button.getPatternName() != null && button.getPatternName().equalsIgnoreCase(mPage.getBgPatternName())) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else if (item.view instanceof CALCircleThemeButton) {
                CALCircleThemeButton button = (CALCircleThemeButton) item.view;
                if(wdBackgroundBase.getType() == CALBackgroundBase.Type.THEME){
                    if (button.getWDBackground() != null && button.getWDBackground() instanceof CALBackgroundTheme) {
                        if (button.getThemeName().equalsIgnoreCase(wdBackgroundBase.getColorName())) {
                            button.setSelected(true);
                        } else {
                            button.setSelected(false);
                        }
                    } else {
                        button.setSelected(false);
                    }
                }else{
                    // The background is not a theme here. The theme button is selected when the
                    // page is a regular Page and the theme's item list contains the page's
                    // background object, using contains and therefore equals.
                    CALBackgroundTheme themeBackground = (CALBackgroundTheme) button.getWDBackground();
                    if (mPage.getPageType() == CALPage.PageType.Page &&
                            themeBackground != null && themeBackground.getItems() != null && themeBackground.getItems().contains(mPage.getBgObj())) {
                        button.setSelected(true);
                    } else {
                        button.setSelected(false);
                    }
                }
            } else {
                // Covers other view types and the type mismatches above. item.view is dereferenced
                // here, so every item must have a view by the time show runs.
                item.view.setSelected(false);
            }
        }
    }

    @Override
    protected CALBackgroundBase[] getMenuList(boolean isDeveloper){
        // Blacklist entries are removed by equals. If the page, its template or the blacklist is
        // missing, the empty list keeps everything, and a null source list yields an empty array.
        // For example, source [A, B, C] with blacklist [B] gives [A, C].
        CALBackgroundBase[] backgroundList = CALDeveloperPreferences.getMenuList(isDeveloper);
        List<CALBackgroundBase> selectList = new ArrayList<>();
        List<CALBackgroundBase> blackList = new ArrayList<>();
        if (mPage!=null && mPage.getLayoutTemplate()!=null
                &&  mPage.getLayoutTemplate().getBackgroundBlackList() != null) {
            blackList = mPage.getLayoutTemplate().getBackgroundBlackList();
        }
        if (backgroundList != null) {
            for (CALBackgroundBase background : backgroundList) {
                if (!blackList.contains(background)) {
                    selectList.add(background);
                }
            }
        }
        CALBackgroundBase[] menuList = new CALBackgroundBase[selectList.size()];
        selectList.toArray(menuList);
        return menuList;
    }


    public static CALCoverColorMenuView createInstance(Context context, CALPage page, boolean isDeveloper) {
        CALCoverColorMenuView menuView = new CALCoverColorMenuView(context,page);
        menuView.createMenuViewItems(context,isDeveloper);
        menuView.setMenuViewAdapter();
        return menuView;
    }

    public CALCoverColorMenuView(Context context, CALPage page) {
        super(context);
        mPage = page;
    }

    /**
     * Only changes the page used by later show calls. The item list, which was filtered by the
     * earlier page's blacklist, is not rebuilt.
     */
    public void setPage(CALPage page){
    	mPage = page;
    }
}
