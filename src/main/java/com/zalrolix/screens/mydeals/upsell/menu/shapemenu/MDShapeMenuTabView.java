/*
 * Builds a two-tab menu: tab 0 picks a shape style and tab 1 picks a colour, and both sub views
 * report to the same OnShapeChangeListener. Instances come only from createInstance, which
 * installs an adapter that the base view asks for heights, tab count and items, and makes the view
 * its own tab listener so tab picks reach an OnMenuSelectListener. Heights are chosen by
 * orientation at construction and kept in static fields shared by all instances. onSizeChanged
 * chooses pixel heights again from the last configuration seen, and update rebuilds both tabs.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabViewItem;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.ArrayList;
import java.util.List;

public class MDShapeMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener {

    public interface OnMenuSelectListener {
        void onItemMenuSelected(WDMenuViewBase menuView, int itemIndex);
    }

    /**
     * Heights in dp for portrait; the pair below is for landscape.
     */
    public static int ViewHeaderHeight_DIP = 36;
    public static int ViewContentHeight_DIP = 170;

    public static int ViewHeaderHeight_Land_DIP = 28;
    public static int ViewContentHeight_Land_DIP = 145;

    /**
     * Must match the two items built in createMenuViewItems.
     */
    private static int NumberMenuTabViewItems = 2;

    private MDShapeColorMenuSubView tabViewColor;
    private OnShapeChangeListener onShapeChangeListener;
    /**
     * These are static, so each new instance overwrites the values that every other instance
     * reads.
     */
    private static int contentHeightInDIP = 0;
    private static int headerHeightInDIP = 0;
    private OnMenuSelectListener onMenuListener;
    private Configuration configuration;

    protected List<WDMenuTabViewItem> menuTabViewItems = null;

    /**
     * The adapter reports the contentHeight argument as given, while getMenuContentHeightInPixels
     * uses the static value the constructor may replace. For example, in portrait with 200 the
     * adapter says 200 but the pixel getter uses 170 dp.
     */
    public static MDShapeMenuTabView createInstance(final Context context, final int contentHeight, OnShapeChangeListener onShapeChangeListener) {
        final MDShapeMenuTabView menuView = new MDShapeMenuTabView(context, contentHeight, onShapeChangeListener);

        menuView.setMenuTabViewAdapter(new WDMenuTabViewAdapter() {
            @Override
            public int getMenuTabHeaderHeight() {
                // This reads the static field, so a later instance built in the other orientation
                // changes what this adapter reports.
                return headerHeightInDIP;
            }

            @Override
            public int getMenuTabContentHeight() {
                return contentHeight;
            }

            @Override
            public int getNumberOfMenuItems() {
                return NumberMenuTabViewItems;
            }

            @Override
            public WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex) {
                // Out-of-range indexes yield null.
                return menuView.getMenuTabViewItem(tabIndex);
            }

        });

        // Tab changes come back to this view and are forwarded in onTabSelected.
        menuView.setOnTabChangeListener(menuView);

        return menuView;
    }

    private MDShapeMenuTabView(Context context, int contentHeightInDIP, OnShapeChangeListener onShapeChangeListener) {
        super(context);
        this.onShapeChangeListener = onShapeChangeListener;
        MDShapeMenuTabView.contentHeightInDIP = contentHeightInDIP;
        // This is a snapshot; onConfigurationChanged replaces it for later onSizeChanged calls.
        configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerHeightInDIP = ViewHeaderHeight_DIP;
            // A nonzero content height is replaced by the fixed value for the orientation; zero
            // stays zero.
            if (contentHeightInDIP != 0)
                MDShapeMenuTabView.contentHeightInDIP = ViewContentHeight_DIP;
        } else {
            headerHeightInDIP = ViewHeaderHeight_Land_DIP;
            if (contentHeightInDIP != 0)
                MDShapeMenuTabView.contentHeightInDIP = ViewContentHeight_Land_DIP;
        }
        // This must run after the listener is stored, because the sub views are handed
        // onShapeChangeListener as they are built.
        createMenuViewItems(context);
    }

    void setOnMenuListener(OnMenuSelectListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    public WDMenuTabViewItem getMenuTabViewItem(int itemIndex) {
        if (itemIndex >= 0 && itemIndex < menuTabViewItems.size())
            return menuTabViewItems.get(itemIndex);
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Sum of header and content, each converted from dp to pixels.
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels() {
        // This uses the header height chosen for the orientation at construction.
        return CommonUtils.dipToPixels(AppInfo.getApplication(), headerHeightInDIP);
    }

    /**
     * This uses the static content field, not the value the adapter reports.
     */
    public int getMenuContentHeightInPixels() {
        return CommonUtils.dipToPixels(AppInfo.getApplication(), contentHeightInDIP);
    }

    public void update(Context context, int[] imageGroupIds) {
        // New sub views replace the old ones, so a shape list or selected colour set earlier is
        // not carried over.
        createMenuViewItems(context);
        reloadData();
    }

    /**
     * Order matters: index 0 must be the shape view, because setCurrentShapeStyle and
     * updateShapeMenuShapeList cast item 0 to it.
     */
    private void createMenuViewItems(Context context) {
        menuTabViewItems = new ArrayList<WDMenuTabViewItem>();
        WDMenuTabViewItem item = new WDMenuTabViewItem();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.menu_icon_shape_small);
        item.titleView = imageView;
        MDShapeStyleMenuSubView tabView = new MDShapeStyleMenuSubView(context);
        tabView.setOnShapeChangeListener(onShapeChangeListener);
        item.tabView = tabView;
        menuTabViewItems.add(item);

        item = new WDMenuTabViewItem();
        MDShapeColorMenuSubView tabViewColor = new MDShapeColorMenuSubView(context);
        tabViewColor.setOnShapeChangeListener(onShapeChangeListener);
        // This reference lets setColorMenuColor reach the colour tab without looking it up by
        // index.
        this.tabViewColor = tabViewColor;
        item.tabView = tabViewColor;
        ImageView colorIcon = new ImageView(context);
        colorIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        colorIcon.setImageResource(R.drawable.menu_icon_paint_bucket);
        item.titleView = colorIcon;
        menuTabViewItems.add(item);
    }

    public void setColorMenuColor(int color) {
        if (tabViewColor != null) {
            tabViewColor.setSelectedColor(color);
        }
    }

    public void setCurrentShapeStyle(String shapeStyle) {
        ((MDShapeStyleMenuSubView) menuTabViewItems.get(0).tabView).setCurrentShape(shapeStyle);
    }

    public void updateShapeMenuShapeList(List<ShapeModel> shapeArray) {
        // A null or empty list is ignored, so the shapes already shown stay.
        if (null != shapeArray && shapeArray.size() > 0) {
            ((MDShapeStyleMenuSubView) menuTabViewItems.get(0).tabView).setShapeList(shapeArray);
        }
    }

    /**
     * public OnTabChangeListener
     */
    @Override
    public void onTabSelected(int tabIndex) {
        if (null != onMenuListener) {
            onMenuListener.onItemMenuSelected(this, tabIndex);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The orientation comes from the configuration last stored by the constructor or
        // onConfigurationChanged.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_DIP);
            // As in the constructor, only a nonzero content height is replaced.
            if (heightTabContent != 0)
                heightTabContent = Utils.dipToPixels(ViewContentHeight_DIP);
        } else {
            heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeaderHeight_Land_DIP);
            if (heightTabContent != 0)
                heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), ViewContentHeight_Land_DIP);
        }
        // The new header and content pixel heights are applied to the items.
        refreshItems();
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored for the next onSizeChanged, which picks the header and content heights from it.
        configuration = newConfig;
    }


    /**
     * Style changes carry the shape name, mask layer and default colour; colour changes carry a
     * hex string.
     */
    public interface OnShapeChangeListener {
        void onShapeStyleChanged(String shape, String maskUrl, String color);

        void onShapeColorChanged(String color);
    }

}
