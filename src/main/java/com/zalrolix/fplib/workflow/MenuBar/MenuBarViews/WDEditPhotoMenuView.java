/*
 * Builds a menu bar of photo-editing actions (replace, rotate, vertical flip, horizontal flip and
 * filter) and passes taps to one OnPhotoEditListener. Each constructor turns a MenuShowInfo into
 * the list menuViewItems. It keeps only the actions whose flag is set, always in that fixed order.
 * createInstance attaches an adapter that reads the item count and the items back from that list,
 * so adapter indices follow list order rather than fixed slots. Each tap reads mListener when it
 * happens, so the listener can be set or replaced after construction.
 */
package com.zalrolix.fplib.workflow.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuView;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class WDEditPhotoMenuView extends WDMenuView {

    /**
     * Only the starting value of menuItemsCount; createMenuViewItems, run from both constructors,
     * replaces it with the number of items actually built.
     */
    private static int NumberMenuViewItems = 4;
    /**
     * Menu height in dip; the adapter reports it as the line height, and
     * getMenuTotalHeightInPixels converts it to pixels.
     */
    public static int ViewHeight_DIP = 60;

    /**
     * Flags are read once, at construction, so changing them later does not alter a built menu.
     * The defaults show four actions and hide the filter.
     */
    public static class MenuShowInfo {
        public boolean showReplace = true;
        public boolean showRotate = true;
        public boolean showVertical = true;
        public boolean showHorizontal = true;
        public boolean showFilter = false;
    }

    public interface OnPhotoEditListener {
        void onReplacePhoto();
        void onRotatePhoto();
        void onFlipVerical();
        void onFlipHorizontal();
        void onFilterEffectPhoto();
    }

    /**
     * Items in display order. Only the actions enabled in MenuShowInfo are present, so an index
     * does not stand for a fixed action.
     */
    protected List<WDMenuViewItem> menuViewItems = null;
    private int menuItemsCount = NumberMenuViewItems;
    private OnPhotoEditListener mListener;

    public OnPhotoEditListener getmListener() {
        return mListener;
    }

    public void setmListener(OnPhotoEditListener mListener) {
        this.mListener = mListener;
    }

    public WDEditPhotoMenuView(Context context) {
        super(context);
        MenuShowInfo menuShowInfo = new MenuShowInfo();
        createMenuViewItems(menuShowInfo);
    }

    public WDEditPhotoMenuView(Context context, MenuShowInfo menuShowInfo) {
        super(context);
        createMenuViewItems(menuShowInfo);
    }

    /**
     * Uses a default MenuShowInfo, which gives four items: replace, rotate, vertical flip and
     * horizontal flip.
     */
    public static WDEditPhotoMenuView createInstance(Context context, OnPhotoEditListener listener) {
        return createInstance(context, new MenuShowInfo(), listener);
    }

    public static WDEditPhotoMenuView createInstance(Context context, MenuShowInfo menuShowInfo, OnPhotoEditListener listener) {
        final WDEditPhotoMenuView menuView = new WDEditPhotoMenuView(context, menuShowInfo);
        // The adapter reads menuView's fields directly, so its count and items always match the
        // list built by the constructor above.
        menuView.setMenuViewAdapter(new WDMenuViewAdapter() {

            @Override
            public int getMenuLineHeight() {
                return  ViewHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                return menuView.menuItemsCount;
            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int index) {
                return menuView.getMenuViewItem(index);
            }
        });

        menuView.mListener = listener;
        return menuView;
    }

    /**
     * Returns null for an index outside 0..size-1 instead of throwing. Example: with showRotate
     * off, the list holds replace, vertical and horizontal, so index 1 is vertical flip and index
     * 3 gives null.
     */
    public WDMenuViewItem getMenuViewItem(int index) {
        if (index >= 0 && index < menuViewItems.size()) {
            return menuViewItems.get(index);
        }
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Converts with the library-wide context from FPLib rather than this view's own context.
        return CommonUtils.dipToPixels(FPLib.getInstance().getContext(), ViewHeight_DIP);
    }

    /**
     * Called once from each constructor. It starts a fresh list and decodes both a normal and a
     * pressed bitmap from resources for every action it keeps.
     */
    private void createMenuViewItems(MenuShowInfo menuShowInfo) {
        menuViewItems = new ArrayList<>();

        WDMenuViewItem menuViewItem = new WDMenuViewItem();
        if(menuShowInfo.showReplace) {
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_replace_normal);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_replace_highlight);
            menuViewItem.text = FPLib.getInstance().getContext().getResources().getString(R.string.strReplace);
            // The click checks mListener only when tapped, so with no listener set the tap does
            // nothing instead of failing.
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (mListener != null) {
                        mListener.onReplacePhoto();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }

        if(menuShowInfo.showRotate) {
            // Each later action gets a new WDMenuViewItem, so list entries never share icons, text
            // or click handlers.
            menuViewItem = new WDMenuViewItem();
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_rotate);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_rotate_h);
            menuViewItem.text = FPLib.getInstance().getContext().getResources().getString(R.string.strRotate);
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (mListener != null) {
                        mListener.onRotatePhoto();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }

        if(menuShowInfo.showVertical) {
            menuViewItem = new WDMenuViewItem();
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_flipv);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_flipv_h);
            menuViewItem.text = FPLib.getInstance().getContext().getResources().getString(R.string.TXT_VERTICAL_FLIP);
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (mListener != null) {
                        mListener.onFlipVerical();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }

        if(menuShowInfo.showHorizontal) {
            menuViewItem = new WDMenuViewItem();
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_fliph);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_fliph_h);
            menuViewItem.text = FPLib.getInstance().getContext().getResources().getString(R.string.TXT_HORIXONTAL_FLIP);
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (mListener != null) {
                        mListener.onFlipHorizontal();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }

        if(menuShowInfo.showFilter) {
            menuViewItem = new WDMenuViewItem();
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_filter);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_filter_h);
            // Unlike the other labels, this text comes from FPLocalize.getString instead of the
            // library context's resources.
            menuViewItem.text = FPLocalize.getString(R.string.TXT_Filter);
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (mListener != null) {
                        mListener.onFilterEffectPhoto();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }

        // Keeps the adapter's count equal to the list size. The default flags give 4; all flags on
        // give 5.
        menuItemsCount = menuViewItems.size();
    }

    /**
     * Applies e to every item's enable flag and then to the view itself through setEnabled.
     */
    public void enable(boolean e){
        for(WDMenuViewItem item : menuViewItems){
            item.enable = e;
        }
        if(e){
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
