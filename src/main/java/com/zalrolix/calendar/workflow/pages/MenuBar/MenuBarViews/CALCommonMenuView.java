/*
 * Builds the page editor's bottom menu bar, a row of icon-and-label items whose clicks go to a
 * page fragment held through a weak reference. createInstance first rewrites the shared static
 * index and count fields for the requested type. The constructor then builds the item list for
 * that type, and only after that is the adapter attached. Normal menus get four items (background,
 * arrange, my calendar, delete), and social menus get five, with metadata inserted third. The
 * static fields are shared by every instance, so the most recent createInstance call decides the
 * count each instance reports.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem.WDMenuViewItemClickListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CALCommonMenuView extends CALMenuView {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SOCIAL = 1;
    /**
     * Read by both getMenuLineHeight and getMenuTotalHeightInPixels, so the bar is a single 60 dp
     * line, and changing it resizes every instance.
     */
    public static int ViewHeight_DIP = 60;

    /**
     * Static and reassigned by initConstByType, so these positions follow the type of the last
     * menu created through createInstance, not a particular instance.
     */
    public static int INDEX_COLORS           = 0;
    public static int INDEX_ARRAGE           = 1;
    public static int INDEX_ADDPAGE          = 2;
    public static int INDEX_DELETEPAGE       = 3;
    public static int INDEX_METADATA         = 4;
    
    /**
     * Returned by getNumberOfMenuItems and must equal the size of menuViewItems. This holds for
     * views made by createInstance, because initConstByType sets it for the same type that
     * createMenuViewItems builds: 4 for normal and 5 for social.
     */
    private static int NumberMenuViewItems = 4;

    private int m_type = TYPE_NORMAL;
    /**
     * Weak, so the menu does not by itself keep the fragment in memory.
     */
    private WeakReference<CALPageBaseFragment> photoBookFragment;
    protected List<CALMenuViewItem> menuViewItems = null;

    /**
     * The click listeners read this reference at click time, so setting it after construction is
     * enough for them to use it.
     */
    public void setPhotoBookFragmentObj(CALPageBaseFragment photoBookFragment) {
        this.photoBookFragment = new WeakReference<>(photoBookFragment);
    }

    /**
     * Order matters here. The static constants must be set before the constructor builds the
     * items, because the delete label reads NumberMenuViewItems. The adapter is attached only once
     * the item list exists.
     */
    public static CALCommonMenuView createInstance(Context context, int type) {
        initConstByType(type);
        CALCommonMenuView menuView = new CALCommonMenuView(context, type);
        menuView.setMenuViewAdapter();
        return menuView;
    }

    /**
     * Calling the constructor directly skips initConstByType, so the static count and indices keep
     * whatever the previous createInstance call set, whichever type that was.
     */
    public CALCommonMenuView(Context context, int type) {
        super(context);
        m_type = type;
        createMenuViewItems(context);
    }


    @Override
    protected int getMenuLineHeight() {
        return DeviceUtil.dp2px(CALCommonMenuView.ViewHeight_DIP);
    }

    @Override
    protected int getNumberOfMenuItems() {
        return NumberMenuViewItems;
    }

    @Override
    protected CALMenuViewItem getMenuViewItemWithItemIndex(int index) {
        return getMenuViewItem(index);
    }

    /**
     * TYPE_SOCIAL reports five items and any other type four; unknown type values take the normal
     * branch.
     */
    private static void initConstByType(int type) {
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

    /**
     * Any index outside 0 to size minus 1, including a negative one, returns null instead of
     * throwing.
     */
    public CALMenuViewItem getMenuViewItem(int index) {
        if (index >= 0 && index < menuViewItems.size()) {
            return menuViewItems.get(index);
        }
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeight_DIP);
    }

    /**
     * Indices at or beyond the size are skipped by the guard. A negative index passes the guard,
     * and the exception from get is caught and printed. Only the item's enable flag changes;
     * nothing here redraws the bar.
     */
    public void enableItem(int item,boolean isEnable){
        if (menuViewItems != null && menuViewItems.size() > item) {
            try {
                CALMenuViewItem menuViewItem = menuViewItems.get(item);
                if (null != menuViewItem) {
                    menuViewItem.enable = isEnable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getMenuType(){
        return m_type;
    }
    private void createMenuViewItems(Context context) {
        menuViewItems = new ArrayList<>();

        // Background
        CALMenuViewItem menuViewItem = new CALMenuViewItem();
        menuViewItem.menuView = this;
        menuViewItem.view = null;
        menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_background);
        menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_background_h);
        menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_THEME);
        // Every listener below uses the same guard: if no fragment was set or it has been
        // collected, the click is dropped.
        menuViewItem.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
                if (photoBookFragment != null && photoBookFragment.get() != null) {
                    photoBookFragment.get().onClickBackground();
                }
            }
        };
        menuViewItems.add(menuViewItem);

        // Arrange page
        menuViewItem = new CALMenuViewItem();
        menuViewItem.view = null;
        menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_arrangepage);
        menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_arrangepage_h);
        menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_ARRANGEPAGES);
        menuViewItem.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
                if (photoBookFragment != null && photoBookFragment.get() != null) {
                    photoBookFragment.get().onClickArrangePage();
                }
            }
        };
        menuViewItems.add(menuViewItem);

        // Only the social type gets the metadata item, which pushes my calendar to index 3 and
        // delete to index 4. That matches INDEX_METADATA 2 and INDEX_DELETEPAGE 4 as set by
        // initConstByType for the social type.
        if (m_type == TYPE_SOCIAL) {
            // Metadata
            menuViewItem = new CALMenuViewItem();
            menuViewItem.view = null;
            menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_metadata);
            menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_metadata);
            menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_METADATA);
            menuViewItem.menuItemListener = new WDMenuViewItemClickListener() {
                @Override
                public void onClick(CALMenuViewItem menuViewItem) {
                    if (photoBookFragment != null && photoBookFragment.get() != null) {
                        photoBookFragment.get().onClickMetadata();
                    }
                }
            };
            menuViewItems.add(menuViewItem);
        }
        // My calendar
        menuViewItem = new CALMenuViewItem();
        menuViewItem.view = null;
        menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar);
        menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar_h);
        menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_OPTIONS);
        menuViewItem.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
                if (photoBookFragment != null && photoBookFragment.get() != null) {
                    photoBookFragment.get().onClickMyCalendar();
                }
            }
        };
        menuViewItems.add(menuViewItem);

        // Delete Page
        menuViewItem = new CALMenuViewItem();
        menuViewItem.view = null;
        menuViewItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_deletepage);
        menuViewItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_deletepage_h);
        // Worked case: a US device with a real screen size of 4.0 gets the short label, while one
        // at 5.0 gets the long one. NumberMenuViewItems is the static value, which initConstByType
        // has already set for this type when the view comes from createInstance.
        if (
                (((CALFPLocalize.isUS() || CALFPLocalize.isUK() || CALFPLocalize.isIE()) &&
                AppInfo.getApplication().getRealScreenSize() < 4.3) || 
                (CALFPLocalize.isFR() && NumberMenuViewItems == 5)) 
                ||
                (CALFPLocalize.isNL() || CALFPLocalize.isBE())
                ) 
        {
            // Restrict the Delete space for few languages
            // * USA, UK, IE for devices with screen size less than 4.3
            // * French for Social projects (5 items)
            // * All Netherlands / Belgium     
        	menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_DELETEPG);
        } else {
        	menuViewItem.text = CALFPLocalize.getString(R.string.TXT_MENU_DELETEPAGE);
        }
        
        menuViewItem.menuItemListener = new WDMenuViewItemClickListener() {
            @Override
            public void onClick(CALMenuViewItem menuViewItem) {
                if (photoBookFragment != null && photoBookFragment.get() != null) {
                    photoBookFragment.get().onClickDeletePage();
                }
            }
        };
        menuViewItems.add(menuViewItem);
    }
}
