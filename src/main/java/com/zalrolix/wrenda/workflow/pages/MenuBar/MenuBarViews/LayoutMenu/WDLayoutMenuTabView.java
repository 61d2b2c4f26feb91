/*
 * Builds the layout menu tabs for the current photo book page and relays template choices from the
 * tab views to an outside listener. The constructor reads the current page and creates one tab per
 * photo count, each holding a WDLayoutView wired back to this object. createInstance then attaches
 * an adapter whose counts and heights come from the static fields. When a layout view reports a
 * template, LayoutTempalteUpdated forwards it to the listener and re-marks every tab's thumbnails
 * against the new template id. The static item count is rewritten by each construction, so it
 * reflects the last view built.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuTabViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WDLayoutMenuTabView extends WDMenuTabView implements IWDLayoutTemplateUpdate {
    /**
     * Static values shared by all instances. The adapter in createInstance returns them, and
     * NumberMenuTabViewItems is rewritten whenever menu items are created.
     */
    public static int ViewHeaderHeight_DIP = 30; //menu tab view header height in dip
    public static int ViewContentHeight_DIP = WDLayoutView.ViewHeight; //menu tab view content height in dip
    public static int NumberMenuTabViewItems = 4; //total number of menu tab view items
    public interface OnLayoutChangedListener {
        void onLayoutChanged(WDLayoutTemplate newTemplate);
    }

    /**
     * Set by refreshAllThumbnailImageStatus. It stays empty when there is no current page.
     */
    protected String currentTemplateUID = ""; //current layout template id
    protected List<WDMenuTabViewItem> menuTabViewItems = null; //menu tab view item
    protected OnLayoutChangedListener _layoutChangedListener = null; //layout change listener
    private WDPageBaseFragment photoBookFragment;

    public String getCurrentTemplateUID() {
        return currentTemplateUID;
    }

    public WDLayoutMenuTabView(Context context, OnLayoutChangedListener callbackListener) {
        super(context);

        // set layout change listener
        setLayoutChangedListener(callbackListener);
        // create menu tab view items
        createMenuViewItems(context);
    }

    public void setPhotoBookFragmentObj(WDPageBaseFragment photoBookFragment) {
        this.photoBookFragment = photoBookFragment;
    }

    public void setLayoutChangedListener(OnLayoutChangedListener listener) {
        _layoutChangedListener = listener;
    }

    /**
     * The constructor builds the menu items before the adapter is attached, so the adapter's count
     * and item lookup both read state set by that step.
     */
    public static WDLayoutMenuTabView createInstance(Context context, OnLayoutChangedListener callbackListener) {
        final WDLayoutMenuTabView menuView = new WDLayoutMenuTabView(context, callbackListener);
        menuView.setMenuTabViewAdapter(new WDMenuTabViewAdapter() {
            @Override
            public int getMenuTabHeaderHeight() {
                return ViewHeaderHeight_DIP;
            }

            @Override
            public int getMenuTabContentHeight() {
                return ViewContentHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                return NumberMenuTabViewItems;
            }

            @Override
            public WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int index) {
                return menuView.getMenuTabViewItem(index);
            }
        });

        return menuView;
    }

    /**
     * Returns null, rather than throwing, for a negative or out-of-range index or when no items
     * exist.
     */
    public WDMenuTabViewItem getMenuTabViewItem(int at) {
        if (menuTabViewItems != null && at >= 0 && at < menuTabViewItems.size()) {
            return menuTabViewItems.get(at);
        }

        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Sum of the header and content heights, each converted from dip to pixels through the
        // application instance.
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels() {
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeaderHeight_DIP);
    }

    public int getMenuContentHeightInPixels()
    {
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewContentHeight_DIP);
    }

    public void refreshAllThumbnailImageStatus(String currentTemplateId)
    {
        // Records the id and asks each tab's layout view to mark its thumbnails. Every tabView is
        // cast to WDLayoutView, so the items must hold that type. Expects menuTabViewItems to be
        // non-null, which createMenuViewItems ensures.
        currentTemplateUID = currentTemplateId;

        int size = menuTabViewItems.size();
        for (int i = 0; i < size; i++) {
            WDMenuTabViewItem item = menuTabViewItems.get(i);
            WDLayoutView layoutView = (WDLayoutView) item.tabView;
            if (layoutView != null)
                layoutView.refreshThumbnailImageStatus(currentTemplateId);
        }
    }

    private void createMenuViewItems(Context context) {
        WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage();
        // With no current page, keep an empty item list and a count of 0 so the adapter shows no
        // tabs.
        if (wdPage == null) {
            menuTabViewItems = new ArrayList<>();
            NumberMenuTabViewItems = 0;
            return;
        }

        WDPage.PageType pageType = wdPage.getPageType();
        WDPage.LayoutMode layoutMode = wdPage.getLayout();
        WDLayoutTemplate wdLayoutTemplate = wdPage.getLayoutTemplate();

        menuTabViewItems = new ArrayList<>();
        int tabNumber = 4;
        // A front or rear cover gets a single one-photo tab; other pages get tabs for one to four
        // photos.
        if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.CoverRear) {
            tabNumber = 1;
        }
        for (int i = 0; i < tabNumber; i++) {
            // Initiate the tab page
            WDMenuTabViewItem item = new WDMenuTabViewItem();
            // Titles are plural after the first tab: i=0 gives "1 Photo", i=2 gives "3 Photos".
            if (i > 0)
                item.titleText = String.format(Locale.getDefault(), "%d Photos", i + 1);
            else
                item.titleText = String.format(Locale.getDefault(), "%d Photo", i + 1);
            item.titleIcon = null;

            // Each view is built for the page's layout mode and i+1 photos, and reports picks back
            // through this object's LayoutTempalteUpdated.
            WDLayoutView view = new WDLayoutView(this.context, layoutMode, i + 1);
            view.setListener(this);
            item.tabView = view;
            view.setParentTabView(this);

            menuTabViewItems.add(item);
        }

        // Updates the shared static count that the adapter reports.
        NumberMenuTabViewItems = tabNumber;

        // Marks the page's current template across the new tabs, which also sets
        // currentTemplateUID.
        refreshAllThumbnailImageStatus(wdLayoutTemplate.getTemplateUID());
    }

    @Override
    public boolean LayoutTempalteUpdated(WDLayoutTemplate layoutTemplate) {
        // The listener is notified before the thumbnails are refreshed. The method returns false
        // in every case.
        if (_layoutChangedListener != null) {
            _layoutChangedListener.onLayoutChanged(layoutTemplate);
        }
        refreshAllThumbnailImageStatus(layoutTemplate.getTemplateUID());
        return false;
    }
}
