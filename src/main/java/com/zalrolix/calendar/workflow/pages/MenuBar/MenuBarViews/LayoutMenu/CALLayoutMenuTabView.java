/*
 * Builds the layout-choice tab menu for the current page, with one tab per photo count, each
 * holding a CALLayoutView of layout thumbnails. createInstance wires an adapter whose header
 * height, content height, tab count and tab lookup all read this class's static values and item
 * list. The item list is built once in the constructor from the current page: cover pages get one
 * tab, other pages four, and no page gives none. When a thumbnail view reports a chosen template,
 * the outer listener is told and every tab re-marks the thumbnail matching the new template UID.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CALLayoutMenuTabView extends CALMenuTabView implements ICALLayoutTemplateUpdate {

    public static int ViewHeaderHeight_DIP = 30;
    /**
     * Read once when the class loads, from CALLayoutView.ViewHeight.
     */
    public static int ViewContentHeight_DIP  = CALLayoutView.ViewHeight;

    /**
     * Static and shared by every instance; each construction overwrites it with its own tab count,
     * so the adapter reports the count of the most recently built menu.
     */
    public static int NumberMenuTabViewItems = 4;

    // layout selectd listener.
    public interface OnLayoutChangedListener {
        void onLayoutChanged(CALLayoutTemplate t);
    }

    private CALPageBaseFragment photoBookFragment;
    /**
     * UID of the template last passed to refreshAllThumbnailImageStatus; empty until the first
     * refresh.
     */
    protected String currentTemplateUID = "";
    protected List<CALMenuTabViewItem> menuTabViewItems = null;
    protected OnLayoutChangedListener _layoutChangedListener = null;

    public CALLayoutMenuTabView(Context context, OnLayoutChangedListener  listener) {
        super(context);
        // The listener is stored before the items are built, so it is in place before any tab view
        // exists that could call back.
        setLayoutChangedListener(listener);
        createMenuViewItems(context);
    }

    public String getCurrentTemplateUID() {
        return currentTemplateUID;
    }

    public void setPhotoBookFragmentObj(CALPageBaseFragment photoBookFragmentObj) {
        photoBookFragment = photoBookFragmentObj;
    }

    public void setLayoutChangedListener(OnLayoutChangedListener listener) {
        _layoutChangedListener = listener;
    }

    public static CALLayoutMenuTabView createInstance(Context context,  final OnLayoutChangedListener listener) {
        CALLayoutMenuTabView menuView = new CALLayoutMenuTabView(context, listener);

        // The anonymous adapter captures menuView, so tab lookups go to this instance's list,
        // while the heights and the count come from the shared static fields.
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
            public CALMenuTabViewItem getMenuTabViewItemWithTabIndex(int iTabIndex) {
                return menuView.getMenuTabViewItem(iTabIndex);
            }
        });

        return menuView;
    }

    public CALMenuTabViewItem getMenuTabViewItem(int iTabIndex) {
        // An out-of-range index, negative or at least the list size, gives null instead of
        // throwing.
        if (iTabIndex >= 0 && iTabIndex < menuTabViewItems.size())
            return menuTabViewItems.get(iTabIndex);
        else
            return null;
    }

    @Override
    public int getMenuTotalHeightInPixels()
    {
        // Header and content heights are each converted from dip by CommonUtils.dipToPixels and
        // then added.
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels()
    {
        return CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_DIP);
    }

    public int getMenuContentHeightInPixels()
    {
        return CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_DIP);
    }

    /**
     * Records tuid as the current template, then asks each tab's CALLayoutView to mark the
     * thumbnail matching it; items without a tab view are skipped.
     */
    public void refreshAllThumbnailImageStatus(String tuid) {
        currentTemplateUID = tuid;
        // re-draw each layout view
        int totalTabViewItems = menuTabViewItems.size();
        for (int i = 0; i < totalTabViewItems; i++) {
            // The cast relies on every tab view being a CALLayoutView, as createMenuViewItems
            // builds them.
            CALLayoutView vv = (CALLayoutView) menuTabViewItems.get(i).tabView;
            if (vv != null) {
                vv.refreshThumbnailImageStatus(tuid);
            }
        }
    }


    private void createMenuViewItems(Context context) {
        CALPage currentPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage();
        // With no current page, the item list stays empty and NumberMenuTabViewItems is 0.
        if (currentPage == null) {
            menuTabViewItems = new ArrayList<CALMenuTabViewItem>();
            NumberMenuTabViewItems = 0;
            return;
        }

        CALPage.PageType pageType = currentPage.getPageType();
        CALPage.LayoutMode layoutMode = currentPage.getLayout();
        CALLayoutTemplate currentLayoutTemplate = currentPage.getLayoutTemplate();

        // =1  for cover pages.
        menuTabViewItems = new ArrayList<CALMenuTabViewItem>();
        // Tab i holds layouts for i + 1 photos, so the four tabs cover one to four photos.
        int tabCounts = 4;
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear)
            tabCounts = 1;

        for (int i = 0; i < tabCounts; i++) {
            CALMenuTabViewItem tabViewItem = new CALMenuTabViewItem();

            // Only the first tab gets a singular title: i = 0 gives 1 Photo, and i = 2 gives 3
            // Photos.
            if (i > 0) tabViewItem.titleText = String.format(Locale.getDefault(), "%d Photos", i + 1);
            else tabViewItem.titleText = String.format(Locale.getDefault(), "%d Photo", i + 1);

            tabViewItem.titleIcon = null;
            int photoCnt = i + 1;
            CALLayoutView tabView = new CALLayoutView(this.context, layoutMode, photoCnt);
            // Tab views report picks back through LayoutTempalteUpdated on this object.
            tabView.setListener(this);

            tabViewItem.tabView = tabView;
            tabView.setParentTabView(this);
            menuTabViewItems.add(tabViewItem);
        }

        // reset total menu tab view items from the default value =4
        NumberMenuTabViewItems = tabCounts;

        // set the current selected layout template.
        refreshAllThumbnailImageStatus(currentLayoutTemplate.getTemplateUID());
    }

    @Override
    public boolean LayoutTempalteUpdated(CALLayoutTemplate layoutTemplate) {
        if (_layoutChangedListener != null) {
            _layoutChangedListener.onLayoutChanged(layoutTemplate);
        }
        refreshAllThumbnailImageStatus(layoutTemplate.getTemplateUID());
        return false;
    }
}
