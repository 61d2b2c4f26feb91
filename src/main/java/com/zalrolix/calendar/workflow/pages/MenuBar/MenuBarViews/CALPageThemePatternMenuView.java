/*
 * A single-line picker for the patterns of one theme on a page. The constructor stores the theme
 * before createInstance builds the items, and getMenuList returns that theme's items with the
 * first one moved to the end. In portrait only the pattern layout is shown, and in landscape only
 * the color layout; the theme and title layouts are always hidden. updateViewLayoutParam sizes
 * whichever layout is visible to the menu bar rectangle. When the menu is shown, only the pattern
 * button whose name matches the page's pattern is selected.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class CALPageThemePatternMenuView extends CALCoverColorMenuView{
    public static final String TAG = "ThemePatternColor";
    /**
     * The source of the menu items. It must be non-null when getMenuList runs, because its item
     * list is read directly.
     */
    private CALBackgroundTheme wdBackgroundTheme;

    @Override
    public void show(Activity parent, boolean async,
                     CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // The parent's selection pass runs first, and the loop below then overwrites every view's
        // state, so theme and color buttons always end up deselected here.
        super.show(parent, async, listener);
        String patternName = mPage.getBgPatternName();
        CALBackgroundBase wdBackgroundBase = mPage.getBgObj();
        Log.i(TAG, "WDPageThemePatternMenuView  show patternName: " + patternName);
        for (CALMenuViewItem item : menuViewItems) {
            // A pattern button is selected only when the page background is a pattern and the
            // names match ignoring case. For example, page pattern "stripe" and button "STRIPE"
            // select that button.
            if (item.view instanceof CALCirclePatternButton && wdBackgroundBase.getType() == CALBackgroundBase.Type.PATTERN) {
                CALCirclePatternButton button = (CALCirclePatternButton) item.view;
                Log.i(TAG,"WDPageThemePatternMenuView button getPatternName: " + button.getPatternName());
                if (button.getPatternName() != null && button.getPatternName().equalsIgnoreCase(patternName)) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                item.view.setSelected(false);
            }
        }
    }

    @Override
    protected CALBackgroundBase[] getMenuList(boolean isDeveloper) {
         // Sized to the theme's item count. selectList keeps the same size after the rotation, so
         // toArray fills this array instead of allocating a new one.
         CALBackgroundBase[] backgroundList = new CALBackgroundBase[wdBackgroundTheme.getItems().size()];
        List<CALBackgroundBase> selectList = new ArrayList<CALBackgroundBase>(wdBackgroundTheme.getItems());
        // Move the first item to the end
        if(selectList.size() > 0) {
        	selectList.remove(0);
        	selectList.add(wdBackgroundTheme.getItems().get(0));
        }
        selectList.toArray(backgroundList);
        return backgroundList;
    }

	@Override
	public int getLines() {
		// Forces a single row however many patterns the theme holds.
		return 1;
	}
   @Override
   protected void updateViewLayoutParam(){

	    // Only the layout that initLayout made visible for this orientation is resized, to the
	    // full menu bar rectangle.
	    if(!CALUtils.isScreenLandscape(getContext())){
	        Rect rect = this.getMenuBarRect();
	        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPatternLayout.getLayoutParams();
	        params.height = rect.height();
	        params.width = rect.width();
	        mPatternLayout.setLayoutParams(params);
	    }else{
            Rect rect = this.getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mColorLayout.getLayoutParams();
            params.height = rect.height();
            params.width = rect.width();
            mColorLayout.setLayoutParams(params);
	    }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        if(!CALUtils.isScreenLandscape(getContext())){
            mColorLayout.setVisibility(GONE);
            mPatternLayout.setVisibility(VISIBLE);
        }else{
            mColorLayout.setVisibility(VISIBLE);
            mPatternLayout.setVisibility(GONE);
        }
        // Both are hidden in every orientation, leaving only the one color or pattern row.
        mThemeLayout.setVisibility(GONE);
        mTitleLayout.setVisibility(GONE);
    }

    public static CALPageThemePatternMenuView createInstance(Context context, CALPage page,boolean isDeveloper,CALBackgroundTheme wdBackgroundTheme){
        CALPageThemePatternMenuView menuView = new CALPageThemePatternMenuView(context,page,wdBackgroundTheme);
        menuView.createMenuViewItems(context, isDeveloper);
        menuView.setMenuViewAdapter();
        return menuView;
    }


    public CALPageThemePatternMenuView(Context context, CALPage page,CALBackgroundTheme wdBackgroundTheme) {
        super(context,page);
        this.wdBackgroundTheme = wdBackgroundTheme;
    }
}
