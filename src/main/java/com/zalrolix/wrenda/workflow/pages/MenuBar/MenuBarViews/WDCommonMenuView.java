/*
 * A bottom menu bar for the page editor with four or five entries: background, arrange pages, an
 * optional metadata entry, add page and delete page. createInstance first sets static index
 * constants and the item count for the chosen type, then builds the view, whose constructor
 * creates the items, and attaches an adapter that reads the count and items on demand. Each item's
 * click goes to the page fragment held through a weak reference, so clicks do nothing until
 * setPhotoBookFragmentObj has been called or after that fragment is collected.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WDCommonMenuView extends WDMenuView {

    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_SOCIAL = 1;
    /**
     * These indices are static and rewritten by initConstByType, so they reflect the type of the
     * most recently created instance. In normal mode INDEX_METADATA is 4, past the end of the
     * four-item list.
     */
    public static int INDEX_COLORS = 0;
    public static int INDEX_ARRAGE = 1;
    public static int INDEX_ADDPAGE = 2;
    public static int INDEX_DELETEPAGE = 3;
    public static int INDEX_METADATA = 4;

    /**
     * Read by the adapter each time it is asked, and by the label choice in createMenuViewItems.
     */
    private static int NumberMenuViewItems = 4;
    /**
     * Height of a menu line in dp; getMenuTotalHeightInPixels converts it to pixels.
     */
    public static int ViewHeight_DIP = 60;

    private int m_type = TYPE_NORMAL;

    protected List<WDMenuViewItem> menuViewItems = null;
    private WeakReference<WDPageBaseFragment> photoBookFragment;

    public void setPhotoBookFragmentObj(WDPageBaseFragment obj) {
        // Held weakly so the menu does not keep the fragment alive.
        photoBookFragment = new WeakReference<>(obj);
    }

    /**
     * initConstByType must run before the constructor, because createMenuViewItems tests
     * NumberMenuViewItems when choosing the add and delete labels.
     */
    public static WDCommonMenuView createInstance(Context context, int type) {
        initConstByType(type);
        final WDCommonMenuView menuView = new WDCommonMenuView(context, type);
        menuView.setMenuViewAdapter(new WDMenuViewAdapter() {
            @Override
            public int getMenuLineHeight() {
                return ViewHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                // Static value read at call time, so creating an instance of the other type later
                // changes what this adapter reports.
                return NumberMenuViewItems;
            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int index) {
                return menuView.getMenuViewItem(index);
            }

        });
        return menuView;
    }

    private static void initConstByType(int type) {
        // Social indices follow the list order built in createMenuViewItems, where metadata is
        // inserted third.
        if (type == TYPE_SOCIAL) {
            INDEX_COLORS = 0;
            INDEX_ARRAGE = 1;
            INDEX_METADATA = 2;
            INDEX_ADDPAGE = 3;
            INDEX_DELETEPAGE = 4;
            NumberMenuViewItems = 5;
        } else {
            INDEX_COLORS = 0;
            INDEX_ARRAGE = 1;
            INDEX_ADDPAGE = 2;
            INDEX_DELETEPAGE = 3;
            INDEX_METADATA = 4;
            NumberMenuViewItems = 4;
        }
    }

    public WDCommonMenuView(Context context, int type) {
        super(context);
        m_type = type;
        createMenuViewItems(context);
    }

    public WDMenuViewItem getMenuViewItem(int index) {
        // Returns null for an out-of-range index, such as INDEX_METADATA in normal mode.
        if (index >= 0 && index < menuViewItems.size()) {
            return menuViewItems.get(index);
        }

        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeight_DIP);
    }

    /**
     * An index outside the list makes get throw, and the catch only prints the trace, so nothing
     * changes. An empty or unbuilt list is skipped.
     */
    public void enableItem(int index, boolean enabled){
        if (menuViewItems != null && menuViewItems.size() > 0) {
            try{
                WDMenuViewItem item = menuViewItems.get(index);
                if (item != null){
                    item.enable = enabled;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getMenuType() {
        return m_type;
    }

    private void createMenuViewItems(Context context) {
        menuViewItems = new ArrayList<WDMenuViewItem>();

        WDMenuViewItem item = new WDMenuViewItem();
        item.menuView = this;
        item.view = null;
        // Icons are decoded from resources once at construction and kept as bitmaps on each item.
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_background);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_background_h);
        item.text = FPLocalize.getString(R.string.TXT_MENU_BACKGROUND);
        item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
            @Override
            public void onClick(WDMenuViewItem item) {
                // Skips the call when no fragment was set or it has been collected.
                if (photoBookFragment != null && photoBookFragment.get() != null)
                    photoBookFragment.get().onClickBackground();
            }
        };
        menuViewItems.add(item);

        item = new WDMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_arrangepage);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_arrangepage_h);
        item.text = FPLocalize.getString(R.string.TXT_MENU_ARRANGEPAGES);
        item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
            @Override
            public void onClick(WDMenuViewItem item) {
                if (photoBookFragment != null && photoBookFragment.get() != null)
                    photoBookFragment.get().onClickArrangePage();
            }
        };
        menuViewItems.add(item);

        // Only the social type adds the metadata entry, which moves add page and delete page to
        // indices 3 and 4.
        if (m_type == TYPE_SOCIAL) {
            item = new WDMenuViewItem();
            item.view = null;
            item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_metadata);
            item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_metadata);
            item.text = FPLocalize.getString(R.string.TXT_MENU_METADATA);
            item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem item) {
                    if (photoBookFragment != null && photoBookFragment.get() != null)
                        photoBookFragment.get().onClickMetadata();
                }
            };
            menuViewItems.add(item);
        }

        item = new WDMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_addpage);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_addpage_h);
        // Short labels are used for US, UK or Irish locales when getRealScreenSize is below 4.3,
        // for French in the five-item layout, and always for Dutch and Belgian locales; otherwise
        // the full label is used.
        if ( ( (FPLocalize.isUS() || FPLocalize.isUK() || FPLocalize.isIE()) && (PurpleRainApp.getLastInstance().getRealScreenSize() < 4.3) ) ||
                (FPLocalize.isFR() && (NumberMenuViewItems == 5)) ||
                FPLocalize.isNL() || FPLocalize.isBE() ) {
            item.text = FPLocalize.getString(R.string.TXT_MENU_ADDPG);
        } else {
            item.text = FPLocalize.getString(R.string.TXT_MENU_ADDPAGE);
        }
        item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
            @Override
            public void onClick(WDMenuViewItem item) {
                if (photoBookFragment != null && photoBookFragment.get() != null)
                    photoBookFragment.get().onClickAddPage();
            }
        };
        menuViewItems.add(item);

        item = new WDMenuViewItem();
        item.view = null;
        item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_deletepage);
        item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_deletepage_h);
        // Same label rule as the add page entry.
        if ( ( (FPLocalize.isUS() || FPLocalize.isUK() || FPLocalize.isIE()) && (PurpleRainApp.getLastInstance().getRealScreenSize() < 4.3) ) ||
                (FPLocalize.isFR() && (NumberMenuViewItems == 5)) ||
                FPLocalize.isNL() || FPLocalize.isBE() ) {
            item.text = FPLocalize.getString(R.string.TXT_MENU_DELETEPG);
        } else {
            item.text = FPLocalize.getString(R.string.TXT_MENU_DELETEPAGE);
        }
        item.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
            @Override
            public void onClick(WDMenuViewItem item) {
                if (photoBookFragment != null && photoBookFragment.get() != null)
                    photoBookFragment.get().onClickDeletePage();
            }
        };
        menuViewItems.add(item);
    }

}
