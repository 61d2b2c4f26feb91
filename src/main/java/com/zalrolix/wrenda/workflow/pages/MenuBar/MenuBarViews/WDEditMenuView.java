/*
 * Builds and lays out the editing toolbar for one photo book page. createMenuViewItems picks
 * icon-and-label items from two inputs: whether the current photo book is a social book, and the
 * page type. Each item's click goes to the fragment held in photoBookFragment. The static INDEX_*
 * fields and NumberMenuViewItems are shared by all instances and are rewritten by initConst and
 * refreshMenuItemCount on every build, so they only describe the page built last. The base class
 * reads items through a WDMenuViewAdapter; addItemsToUI turns them into WDMenuViewButton views
 * inside main_layout, and updateItemsPosition re-places them using the line and column arithmetic
 * at the end of the class.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewButton;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit-page menu built on WDMenuView; the page passed at construction or to update/reloadData
 * decides which items exist and in what order.
 */
public class WDEditMenuView extends WDMenuView {
    private static final String TAG = "WDEditMenuView";

    /**
     * Replaced with a new list on every createMenuViewItems call; its order is the on-screen order
     * and the order that the INDEX_* positions refer to.
     */
    protected List<WDMenuViewItem> menuViewItems = null;
    /**
     * Height of one menu line in dip; the adapters return it as the line height, and
     * getMenuTotalHeightInPixels multiplies its pixel value by getLines().
     */
    public static int ViewHeight_DIP = 60;
    /**
     * Static, so every instance sees the last count computed by refreshMenuItemCount; it is
     * reassigned on each build and on each adapter count query.
     */
    private static int NumberMenuViewItems = 6;
    /**
     * Held weakly so this view does not keep the fragment alive; each item listener checks both
     * the reference and its target, so clicks before setPhotoBookFragmentObj or after the fragment
     * is gone do nothing.
     */
    private WeakReference<WDPageBaseFragment> photoBookFragment;
    /**
     * Positions of items within menuViewItems. They are static and initConst overwrites some of
     * them for the page being built; INDEX_LOGO, INDEX_PROFILEIMAGE and INDEX_ADD_AUTHOR are never
     * reassigned. Several share a value because they belong to different layouts, e.g. INDEX_LOGO
     * and INDEX_CROP are both 0.
     */
    public static int INDEX_CROP = 0;
    public static int INDEX_COLOR_ZOOM = 1;
    public static int INDEX_TEXT = 2;
    public static int INDEX_LAYOUT = 4;
    public static int INDEX_BACKGROUND = 6;//除了封面外，其余页面;
    public static int INDEX_DELETE = 5;
    public static int INDEX_LOGO = 0;
    public static int INDEX_PROFILEIMAGE = 1;
    public static int INDEX_ADD_AUTHOR = 3;
    public static int INDEX_SHAPE = 3;
    /**
     * Points at the caption item, or at the add-author item on a non-social rear cover; it is
     * reassigned only by builds that create one of those items.
     */
    private WDMenuViewItem menuTextEdit;

    /**
     * Items are built immediately, so the page decides the item set before any adapter is
     * attached.
     */
    public WDEditMenuView(Context context, WDPage page) {
        super(context);
        createMenuViewItems(context, page);
    }

    /**
     * reloadData calls photoBookFragment.get() directly, so this must be called before reloadData;
     * resetTextMenu and every item listener also read this reference.
     */
    public void setPhotoBookFragmentObj(WDPageBaseFragment fragment){
        photoBookFragment = new WeakReference<>(fragment);
    }

    /**
     * Pairs a new view with an adapter. The adapter recomputes the count from the captured page on
     * every query instead of caching it. It fetches items through getMenuViewItem, which gives
     * null outside the list.
     */
    public static WDEditMenuView createInstance(final Context context, final WDPage page) {
        final WDEditMenuView menuView = new WDEditMenuView(context, page);
        menuView.setMenuViewAdapter(new WDMenuViewAdapter() {
            @Override
            public int getMenuLineHeight() {
                return ViewHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                // Also refreshes the shared static count as a side effect of the base class asking
                // for it.
                NumberMenuViewItems = refreshMenuItemCount(page);
                return NumberMenuViewItems;
            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int itemIndex) {
                return menuView.getMenuViewItem(itemIndex);
            }
        });
        return menuView;
    }

    /**
     * Sets the shared indexes to match the order in which createMenuViewItems adds items. A social
     * book uses 0–4 for crop, color/zoom, text, layout and delete. A non-social inner page uses
     * seven slots, with background at 1 and the enlarge item as color/zoom at 5. A non-social
     * cover uses six slots, with the background item as color/zoom at 1.
     */
    private static void initConst(WDPage page) {
        if (isSoicalBook()) {
            INDEX_CROP = 0;
            INDEX_COLOR_ZOOM = 1;
            INDEX_TEXT = 2;
            INDEX_LAYOUT = 3;
            INDEX_DELETE = 4;
        } else {
            // A null page takes the inner-page indexes here, while createMenuViewItems builds the
            // front-cover items for a null page.
            WDPage.PageType pageType = page != null?page.getPageType(): WDPage.PageType.Page;
            if (pageType == WDPage.PageType.Page) {
                INDEX_CROP = 0;
                INDEX_BACKGROUND = 1;
                INDEX_TEXT = 2;
                INDEX_SHAPE = 3;
                INDEX_LAYOUT = 4;
                INDEX_COLOR_ZOOM = 5;
                INDEX_DELETE = 6;
            } else {
                INDEX_CROP = 0;
                INDEX_COLOR_ZOOM = 1;
                INDEX_TEXT = 2;
                INDEX_SHAPE = 3;
                INDEX_LAYOUT = 4;
                INDEX_DELETE = 5;
            }
        }
    }

    /**
     * Bounds-checked lookup that returns null for a negative or past-the-end index instead of
     * throwing; both adapters return this value directly to the base class.
     */
    public WDMenuViewItem getMenuViewItem(int itemIndex) {
        int menuItemCount = menuViewItems.size();
        if (itemIndex >= 0 && itemIndex < menuItemCount) {
            return menuViewItems.get(itemIndex);
        }
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Total height is the pixel value CommonUtils.dipToPixels gives for ViewHeight_DIP, using
        // the application instance, times getLines().
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeight_DIP) * getLines();
    }

    /**
     * Rebuilds the item list only; reloadData calls it and then installs a new adapter bound to
     * the same page.
     */
    public void update(Context context, WDPage page) {
        createMenuViewItems(context, page);
    }

    /**
     * Chooses the item set in two steps: first the social flag, then the page type. Each item gets
     * a label, a normal and a pressed icon decoded from resources, and a listener that calls one
     * fragment method.
     */
    private void createMenuViewItems(Context context, final WDPage page) {
        boolean isSoicalBook = isSoicalBook();
        // A null page builds the front-cover set, so a CoverRear type always comes from a non-null
        // page; the rear-cover branch below can call page.isShowDediction() for that reason.
        WDPage.PageType pageType = page != null?page.getPageType(): WDPage.PageType.CoverFront;
        // initConst and refreshMenuItemCount run before the list is filled, so the shared indexes
        // and the count match what is built below.
        initConst(page);

        NumberMenuViewItems = refreshMenuItemCount(page);

        // The old list and its items' enable flags are dropped here; reloadData snapshots those
        // flags before calling update.
        menuViewItems = new ArrayList<>();

        // Social book: a rear cover gets only logo and profile photo. A front cover or inner page
        // gets crop, a second tool, caption, layout and delete, five in all. Any other page type
        // adds nothing.
        if (isSoicalBook) {
            if (pageType == WDPage.PageType.CoverRear) {
                WDMenuViewItem logoItem = new WDMenuViewItem();
                // A null view makes addItemsToUI create a WDMenuViewButton for this item instead
                // of adding a custom view.
                logoItem.view = null;
                logoItem.text = getContext().getResources().getString(R.string.MENU_TXT_SOCIAL_LOGO);
                logoItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_logo);
                logoItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_hightlight_logo);
                logoItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickLogo();
                        }
                    }
                };
                menuViewItems.add(logoItem);

                WDMenuViewItem profilePhotoItem = new WDMenuViewItem();
                profilePhotoItem.view = null;
                profilePhotoItem.text = getContext().getResources().getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO);
                profilePhotoItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_profile);
                profilePhotoItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_hightlight_profile);
                profilePhotoItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickProfile();
                        }
                    }
                };
                menuViewItems.add(profilePhotoItem);
            } else if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.Page) {
                WDMenuViewItem cropItem = new WDMenuViewItem();
                cropItem.view = null;
                cropItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
                cropItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_crop);
                cropItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_crop_h);
                cropItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickCrop();
                        }
                    }
                };
                menuViewItems.add(cropItem);

                // This branch already excludes CoverRear, so only CoverFront is true here. A front
                // cover gets the background item at position 1 and an inner page gets the
                // enlarge/shrink item there, which is why initConst names position 1
                // INDEX_COLOR_ZOOM.
                if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.CoverRear) {
                    WDMenuViewItem colorItem_Cover = new WDMenuViewItem();
                    colorItem_Cover.view = null;
                    colorItem_Cover.text = getContext().getString(R.string.TXT_MENU_BACKGROUND);
                    colorItem_Cover.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_color);
                    colorItem_Cover.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_color_h);
                    colorItem_Cover.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                        @Override
                        public void onClick(WDMenuViewItem menuViewItem) {
                            if (photoBookFragment != null && photoBookFragment.get() != null) {
                                photoBookFragment.get().onClickBackground_Cover();
                            }
                        }
                    };
                    menuViewItems.add(colorItem_Cover);
                } else {
                    WDMenuViewItem enlargeItem = new WDMenuViewItem();
                    enlargeItem.view = null;
                    enlargeItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_ENLARGE);
                    enlargeItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_bleed);
                    enlargeItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_bleed_h);
                    enlargeItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                        @Override
                        public void onClick(WDMenuViewItem menuViewItem) {
                            if (photoBookFragment != null && photoBookFragment.get() != null) {
                                photoBookFragment.get().onClickEnlargeShrink();
                            }
                        }
                    };
                    menuViewItems.add(enlargeItem);
                }

                WDMenuViewItem textItem = new WDMenuViewItem();
                textItem.view = null;
                // A front cover uses the cover caption label; an inner page uses the plain caption
                // label.
                textItem.text = getContext().getString((pageType == WDPage.PageType.CoverFront) ? R.string.EDIT_PAGE_MENU_TEXT_COVER_CAPTION : R.string.EDIT_PAGE_MENU_TEXT_CAPTION);
                textItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text);
                textItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text_h);
                textItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickFont();
                        }
                    }
                };
                menuViewItems.add(textItem);
                // The social caption item becomes menuTextEdit; a social rear cover leaves
                // menuTextEdit as it was.
                menuTextEdit = textItem;
                WDMenuViewItem layoutItem = new WDMenuViewItem();
                layoutItem.view = null;
                // Within the social branch only CoverFront gets the covers label here; an inner
                // page gets the layout label.
                if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.CoverRear) {
                    layoutItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_COVERS);
                } else {
                    layoutItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_LAYOUT);
                }
                layoutItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_layout);
                layoutItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_layout_h);
                layoutItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickLayout();
                        }
                    }
                };
                menuViewItems.add(layoutItem);

                WDMenuViewItem deleteItem = new WDMenuViewItem();
                deleteItem.view = null;
                deleteItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_DELETE);
                deleteItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_delete);
                deleteItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_delete_h);
                deleteItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickDelete();
                        }
                    }
                };
                menuViewItems.add(deleteItem);
            }
        } else {
            // Non-social book: every page starts with crop and background. A rear cover then gets
            // logo and author; other pages get caption and change-shape. All get layout, inner
            // pages also get enlarge, and delete ends the list. An inner page therefore yields
            // seven items: crop 0, background 1, caption 2, shape 3, layout 4, enlarge 5, delete
            // 6.
            WDMenuViewItem cropItem = new WDMenuViewItem();
            cropItem.view = null;
            cropItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
            cropItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_crop);
            cropItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_crop_h);
            cropItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (photoBookFragment != null && photoBookFragment.get() != null) {
                        photoBookFragment.get().onClickCrop();
                    }
                }
            };
            menuViewItems.add(cropItem);

            WDMenuViewItem colorItem = new WDMenuViewItem();
            colorItem.view = null;
            colorItem.text = getContext().getString(R.string.TXT_MENU_BACKGROUND);
            colorItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_color);
            colorItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_color_h);

            // A final copy lets the anonymous listener read the page type when the click happens.
            final WDPage.PageType finalPageType = pageType;
            colorItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (photoBookFragment != null && photoBookFragment.get() != null) {
                        // Only inner-page background taps are reported through
                        // AmplitudeValueHelper; both covers and inner pages then call
                        // onClickBackground_Cover.
                        if (finalPageType == WDPage.PageType.Page) {
                            AmplitudeValueHelper.editPageBackgroundTapped();
                        }
                        photoBookFragment.get().onClickBackground_Cover();
                    }
                }
            };
            menuViewItems.add(colorItem);
            // On a rear cover, logo takes slot 2 and the author item slot 3, the slots that other
            // pages use for caption and change-shape.
            if (pageType == WDPage.PageType.CoverRear){
                WDMenuViewItem logoItem = new WDMenuViewItem();
                logoItem.view = null;
                logoItem.text = getContext().getResources().getString(R.string.MENU_TXT_SOCIAL_LOGO);
                logoItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_logo);
                logoItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_hightlight_logo);
                logoItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickLogo();
                        }
                    }
                };
                menuViewItems.add(logoItem);
                WDMenuViewItem addAuthorItem = new WDMenuViewItem();
                addAuthorItem.view = null;
                // The label is chosen from page.isShowDediction() at build time, so it only
                // switches between hide and add after a rebuild such as reloadData.
                addAuthorItem.text = FPLocalize.getString(page.isShowDediction()?R.string.EDIT_PAGE_MENU_HIDE_AUTHOR:R.string.EDIT_PAGE_MENU_ADD_AUTHOR);
                addAuthorItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text);
                addAuthorItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text_h);
                addAuthorItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            // This is the only listener that passes its own item on to the
                            // fragment.
                            photoBookFragment.get().onClickDedication(menuViewItem);
                        }
                    }
                };
                menuViewItems.add(addAuthorItem);
                menuTextEdit = addAuthorItem;
            }else {
                WDMenuViewItem textItem = new WDMenuViewItem();
                textItem.view = null;
                textItem.text = getContext().getString((pageType == WDPage.PageType.CoverFront) ? R.string.EDIT_PAGE_MENU_TEXT_COVER_CAPTION : R.string.EDIT_PAGE_MENU_TEXT_CAPTION);
                textItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text);
                textItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_text_h);
                textItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickFont();
                        }
                    }
                };
                menuViewItems.add(textItem);
                menuTextEdit = textItem;
                WDMenuViewItem changeShapeItem = new WDMenuViewItem();
                changeShapeItem.view = null;
                changeShapeItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_CHANGE_SHAPE);
                changeShapeItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_shapes);
                changeShapeItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_shapes_h);
                changeShapeItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickChangeShape();
                        }
                    }
                };
                menuViewItems.add(changeShapeItem);
            }
            // Layout shows the covers label on either cover and the layout label on inner pages.
            WDMenuViewItem layoutItem = new WDMenuViewItem();
            layoutItem.view = null;
            if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.CoverRear) {
                layoutItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_COVERS);
            } else {
                layoutItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_LAYOUT);
            }
            layoutItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_layout);
            layoutItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_layout_h);
            layoutItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (photoBookFragment != null && photoBookFragment.get() != null) {
                        photoBookFragment.get().onClickLayout();
                    }
                }
            };
            menuViewItems.add(layoutItem);

            // Only inner pages get enlarge, which is why refreshMenuItemCount gives 7 for them and
            // 6 for non-social covers.
            if (pageType == WDPage.PageType.Page) {
                WDMenuViewItem enlargeItem = new WDMenuViewItem();
                enlargeItem.view = null;
                enlargeItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_ENLARGE);
                enlargeItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_bleed);
                enlargeItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_bleed_h);
                enlargeItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick(WDMenuViewItem menuViewItem) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickEnlargeShrink();
                        }
                    }
                };
                menuViewItems.add(enlargeItem);
            }
            WDMenuViewItem deleteItem = new WDMenuViewItem();
            deleteItem.view = null;
            deleteItem.text = getContext().getString(R.string.EDIT_PAGE_MENU_TEXT_DELETE);
            deleteItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_delete);
            deleteItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_delete_h);
            deleteItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem menuViewItem) {
                    if (photoBookFragment != null && photoBookFragment.get() != null) {
                        photoBookFragment.get().onClickDelete();
                    }
                }
            };
            menuViewItems.add(deleteItem);
        }
    }

    /**
     * Sets every item's flag and this view's enabled state to the same value; addItemsToUI copies
     * each item flag onto its button through setEnable.
     */
    public void enable(boolean isEnable){
        for (WDMenuViewItem item: menuViewItems
                ) {
            item.enable = isEnable;
        }
        if (isEnable){
            setEnabled(true);
        }else {
            setEnabled(false);
        }
    }

    /**
     * Does nothing for a null or empty list. An out-of-range index throws inside the try, where
     * the exception is only printed, so no item changes.
     */
    public void enableItem(int index, boolean isEnable){
        if (menuViewItems != null && menuViewItems.size() > 0){
            try {
                WDMenuViewItem item = menuViewItems.get(index);
                if (item != null){
                    item.enable = isEnable;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds the menu only when the attached fragment is a WDEditPageFragment; with no fragment
     * or another fragment type it does nothing.
     */
    public void resetTextMenu(final WDPage page) {
        if (photoBookFragment != null && photoBookFragment.get() != null) {
            if ((photoBookFragment.get() instanceof WDEditPageFragment)) {
                reloadData(page);
            }
        }
    }

    /**
     * Rebuilds the items for page but keeps each slot's enabled state. The steps are: snapshot the
     * enable flags in list order, rebuild through update (which reruns initConst), install an
     * adapter tied to the new page, then copy the saved flags back at the refreshed INDEX_*
     * positions. super.reloadData() is called in every case, including a null page.
     */
    public void reloadData(WDPage page) {
        if (page != null && photoBookFragment.get() != null){
            final WDPage finalPage = page;
            // Null entries would be skipped and shift later positions, but createMenuViewItems
            // never adds null, so snapshot position equals item position.
            List<Boolean> list = new ArrayList<>();
            for (WDMenuViewItem item: menuViewItems
                 ) {
                if (item != null){
                    list.add(item.enable);
                }
            }
            // The rebuild uses the fragment's context rather than the one this view was created
            // with.
            update(photoBookFragment.get().getContext(),page);

            setMenuViewAdapter(new WDMenuViewAdapter() {
                @Override
                public int getMenuLineHeight() {
                    return ViewHeight_DIP;
                }

                @Override
                public int getNumberOfMenuItems() {
                    NumberMenuViewItems = refreshMenuItemCount(finalPage);
                    return NumberMenuViewItems;
                }

                @Override
                public WDMenuViewItem getMenuViewItemWithItemIndex(int itemIndex) {
                    return getMenuViewItem(itemIndex);
                }
            });
            // Flags are copied by position: the value saved at slot INDEX_X of the old list is
            // applied to slot INDEX_X of the new one. With an unchanged page type this gives each
            // item back its own state.
            if (isSoicalBook()){
                if (page.getPageType() == WDPage.PageType.CoverRear){
                    // A social rear cover has only two items, so only the logo and profile slots
                    // are restored.
                    enableItem(INDEX_LOGO,list.get(INDEX_LOGO));
                    enableItem(INDEX_PROFILEIMAGE,list.get(INDEX_PROFILEIMAGE));
                }else if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.Page){
                    enableItem(INDEX_CROP,list.get(INDEX_CROP));
                    enableItem(INDEX_COLOR_ZOOM,list.get(INDEX_COLOR_ZOOM));
                    enableItem(INDEX_TEXT,list.get(INDEX_TEXT));
                    enableItem(INDEX_LAYOUT,list.get(INDEX_LAYOUT));
                    enableItem(INDEX_DELETE,list.get(INDEX_DELETE));
                }
            }else {//必须要放在index更新完成之后
                enableItem(INDEX_CROP,list.get(INDEX_CROP));
                enableItem(INDEX_COLOR_ZOOM,list.get(INDEX_COLOR_ZOOM));
                enableItem(INDEX_TEXT,list.get(INDEX_TEXT));
                enableItem(INDEX_LAYOUT,list.get(INDEX_LAYOUT));
                enableItem(INDEX_DELETE,list.get(INDEX_DELETE));
                enableItem(INDEX_SHAPE,list.get(INDEX_SHAPE));
                // initConst sets INDEX_BACKGROUND only for non-social inner pages, so it is
                // restored only for them.
                if (page.getPageType() == WDPage.PageType.Page){
                    enableItem(INDEX_BACKGROUND,list.get(INDEX_BACKGROUND));
                }
            }
        }
        // Called after the adapter swap so the base class works from the rebuilt items.
        super.reloadData();
    }

    /**
     * Counts follow the lists built by createMenuViewItems. A social rear cover has 2, a social
     * front cover or inner page 5, and a non-social inner page 7. Every other case, including
     * non-social covers, gives 6. A null page is counted as an inner page.
     */
    private static int refreshMenuItemCount(WDPage page) {
        WDPage.PageType pageType = page != null? page.getPageType(): WDPage.PageType.Page;
        if (isSoicalBook()){
            if (pageType == WDPage.PageType.CoverRear){
                return 2;
            }else if (pageType == WDPage.PageType.CoverFront || pageType == WDPage.PageType.Page){
                return 5;
            }
        }else {
            if (pageType == WDPage.PageType.Page) {
                return 7;
            }
        }
        return 6;
    }

    /**
     * Reads the current book from the WDPhotoBookManager singleton on every call, so results
     * follow whichever book is current at that moment.
     */
    private static boolean isSoicalBook(){
        return WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook();
    }


    /**
     * 添加MenuItemView
     */
    @Override
    protected void addItemsToUI() {

        // Walks the inherited item definitions in order. It reuses the button already at the same
        // position in viewItemButtons and creates one only when that list is shorter, so repeated
        // calls update buttons in place.
        Rect frame = getMenuBarRect();
        int buttonHeight = getMenuButtonHeight();
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main_layout);//要添加的主View
        for (int itemIndex = 0; itemIndex < viewItemDefs.size(); itemIndex++) {

            final WDMenuViewItem itemDef = viewItemDefs.get(itemIndex);
            // Items that carry their own view are added as they are; every item built in this
            // class leaves view null and takes the button path.
            if (itemDef.view == null) {

                WDMenuViewButton viewButton;
                // Reuse depends on viewItemButtons holding WDMenuViewButton instances at these
                // positions; the cast fails for any other view type.
                if (viewItemButtons.size() > itemIndex) {
                    viewButton = (WDMenuViewButton) viewItemButtons.get(itemIndex);
                } else {
                    viewButton = new WDMenuViewButton(context);
                }

                // The button click is forwarded to the item's listener with the item itself, so
                // the fragment method chosen in createMenuViewItems runs.
                WDMenuViewButton.WDMenuViewButtonClickListener wdMenuViewButtonClickListener = new WDMenuViewButton.WDMenuViewButtonClickListener() {

                    @Override
                    public void onClick(WDMenuViewButton wdMenuViewButton) {
                        if (itemDef.menuItemListener != null) {
                            itemDef.menuItemListener.onClick(itemDef);
                        }
                    }
                };

                // The icons, label and wrapper listener are set again on each call, so a reused
                // button takes on whatever item now sits at its position.
                viewButton.setButtonProperty(itemDef.icon, itemDef.pressedIcon, itemDef.text, wdMenuViewButtonClickListener);
                // This is where the item's enable flag, set by enable, enableItem or reloadData,
                // reaches the button.
                viewButton.setEnable(itemDef.enable);
                viewButton.resetElementPosition();

                // The equality scan keeps a reused button from being added to viewItemButtons a
                // second time; a new button is appended, so on a first build list order equals
                // item order.
                boolean isContained = false;
                for (View value : viewItemButtons) {
                    if (value.equals(viewButton)) {
                        isContained = true;
                        break;
                    }
                }
                if (isContained == false) {
                    viewItemButtons.add(viewButton);
                }
                // Position depends on numberOfItems, getLines() and itemIndex; see
                // getLayoutParams.
                FrameLayout.LayoutParams lp = getLayoutParams(frame, buttonHeight, itemIndex);
                // An unattached button is added to main_layout with the computed params; an
                // attached one only gets its params replaced. Either way it is then brought above
                // the other children.
                if (viewButton.getParent() == null) {
                    mainLayout.addView(viewButton, lp);
                } else {
                    mainLayout.updateViewLayout(viewButton, lp);
                }
                mainLayout.bringChildToFront(viewButton);
            } else {
                // Custom views are added and recorded directly, with no computed position.
                mainLayout.addView(itemDef.view);
                viewItemButtons.add(itemDef.view);
            }
        }
    }

    /**
     * X間隔
     * paddingX   距离两边的距离
     */
    public Map<String, Double> getBtnSizeAndPadding(int itemIndex) {
        // Returns paddingX, the distance from each screen edge to the first and last button
        // centres, and btnSpace, the distance between neighbouring centres, for the line holding
        // itemIndex. The last centre falls at width − paddingX.
        Map<String, Double> dic = new HashMap<String, Double>();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the Activity window's display metrics, so context must be an Activity
        // and spacing is measured against the whole screen, not this view.
        int topViewWidth = dm.widthPixels;
        double btnWidth = getIconOrViewWidth();

        int inlineCount = getCountInLine(itemIndex);
        double paddingX;
        double ratio;
        //按钮和Icon间隔大小
        if (numberOfItems % getLines() != 0 && itemIndex < numberOfItems / getLines()) {
            paddingX = btnWidth * 1.0;
            ratio = 1.5;// btnSpace 和 paddingX 间隔是1.5 倍
        } else {
            paddingX = btnWidth * 0.5;
            ratio = 2.0;//btnSpace 和 paddingX 间隔是2 倍
        }
        //间距
        double btnSpace = 0;
        // Each pass widens paddingX by 5, which shrinks btnSpace, until btnSpace is no wider than
        // a button or is under ratio times paddingX. Example: width 1080, button 100, 4 per line,
        // ratio 2. paddingX runs 50, 55, … 140; at 135 the ratio is exactly 2 and the loop
        // continues. At 140, btnSpace = (1080 − 280) / 3 ≈ 266.7 and 266.7 / 140 ≈ 1.9, so it
        // stops.
        while (true) {
            btnSpace = (topViewWidth - paddingX * 2.0) / (inlineCount - 1);
            //间距不大于按钮宽度，或间距与 paddingX 之比小于 ratio 时跳出
            if (btnSpace <= btnWidth || btnSpace * 1.0 / paddingX < ratio) {
                break;
            }
            paddingX += 5.0;//以5为间距递增
        }
        // Values are boxed Doubles under these two keys; getLayoutParams reads them back by name.
        dic.put("paddingX", paddingX);
        dic.put("btnSpace", btnSpace);
        return dic;
    }

    /**
     * 获取每个按钮的位置
     * @param frame
     * @param buttonHeight
     * @param itemIndex
     * @return
     */
    private FrameLayout.LayoutParams getLayoutParams(Rect frame, int buttonHeight, int itemIndex) {
        // Computes the button's top-left margins inside main_layout. The horizontal centre comes
        // from the line's padding and spacing; the vertical centre comes from the line frame.
        int inlineCount = getCountInLine(itemIndex);
        int itemWidth = getMenuButtonWidth(itemIndex);
        // getBtnSizeAndPadding is evaluated once for each value it returns.
        double paddingX = (double) getBtnSizeAndPadding(itemIndex).get("paddingX");
        double btnSpace = (double) getBtnSizeAndPadding(itemIndex).get("btnSpace");

        Log.i(TAG,"paddingX  " + paddingX + ", btnSpace  " + btnSpace + ", btnWidth:  " + itemWidth);

        // Column within the line. On the longer line of an uneven split the index is shifted by
        // one. With 7 items on two lines, index 3 becomes (3 + 1) % 4 = 0 and index 6 becomes 3,
        // while indexes 0–2 stay 0–2.
        int xLineIndex = itemIndex % inlineCount;
        if ((numberOfItems % getLines() != 0) && itemIndex > numberOfItems / getLines() - 1) {
            xLineIndex = (itemIndex + 1) % inlineCount;
        }

        // Subtracting half the width turns the column centre into a left margin. For example,
        // paddingX 140, btnSpace 266.7, column 1 and width 100 give 140 + 266.7 − 50 ≈ 356.
        double leftX = paddingX + xLineIndex * btnSpace - itemWidth * 0.5;

        Rect LineFrame = getLineFrameWithItemIndex(itemIndex);
        double topY = (LineFrame.top - frame.top) + LineFrame.height() * 0.5 - buttonHeight * 0.5;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP|Gravity.LEFT;
        lp.leftMargin=(int) (leftX);
        lp.topMargin=(int) (topY);
        // The explicit width and height replace WRAP_CONTENT, so each button is exactly itemWidth
        // by buttonHeight.
        lp.width = itemWidth;
        lp.height = buttonHeight;
        return lp;
    }

    /**
     * Re-places the buttons already in viewItemButtons. It first stretches this view's own height
     * to the menu bar rect, and uses the screen width from the Activity's display metrics.
     */
    @Override
    protected void updateItemsPosition() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int topViewWidth = dm.widthPixels;

        // Two items means the social rear cover. Buttons are matched by their label text, not by
        // index. The logo is centred at 37.5% of the screen width and the profile photo is placed
        // from the half-way mark. Any other labelled button is hidden, and unlabelled buttons are
        // left untouched.
        if (numberOfItems == 2) {//社交里面的两个按钮
            Rect fr = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = fr.height();//背景整个View的高度
            setLayoutParams(params);

            int buttonHeight = getMenuButtonHeight();
            for (int itemIndex = 0; itemIndex < viewItemButtons.size(); itemIndex++) {
                int itemWidth = getMenuButtonWidth(itemIndex);//每一个item宽度

                View view = viewItemButtons.get(itemIndex);


                // Relies on every entry being a WDMenuViewButton, which holds when all items have
                // a null view.
                String titleString = ((WDMenuViewButton) view).getDescText().getText().toString();

                if (TextUtils.isEmpty(titleString) == false) {
                    Rect LineFrame = getLineFrameWithItemIndex(itemIndex);
                    double topY = (LineFrame.top - fr.top) + LineFrame.height() * 0.5 - buttonHeight * 0.5;

                    FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    lp1.topMargin = (int) topY;
                    lp1.width = itemWidth;
                    lp1.height = buttonHeight;
                    if (titleString.equals(context.getString(R.string.MENU_TXT_SOCIAL_LOGO))) {
                        // Centre of the logo is 0.375 of the width; for example, width 1080 and
                        // item 200 give 405 − 100 = 305.
                        lp1.leftMargin = (int) (topViewWidth * 0.375 - itemWidth * 0.5);
                        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.main_layout);
                        mainLayout.updateViewLayout(view, lp1);//logo
                    } else if (titleString.equals(context.getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO))) {
                        // For example, width 1080 and item 200 give 540 + |270 − 200| / 2 = 575,
                        // centring the button at 675, i.e. 62.5%, which mirrors the logo. The
                        // centre lands there only while itemWidth is at most a quarter of the
                        // width.
                        lp1.leftMargin = (int) (topViewWidth * 0.5 + Math.abs(topViewWidth * 0.25 - itemWidth) * 0.5);
                        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.main_layout);
                        mainLayout.updateViewLayout(view, lp1);//profile
                    } else {
                        // Hidden buttons are shown again by the branch below when the menu later
                        // has another item count.
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }else {
            Rect fr = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = fr.height();//背景整个View的高度
            setLayoutParams(params);

            int buttonHeight = getMenuButtonHeight();
            for (int itemIndex = 0; itemIndex < viewItemButtons.size(); itemIndex++) {
                View view = viewItemButtons.get(itemIndex);

                // Buttons are reused across layouts, so one hidden by the two-item branch must be
                // made visible before it is placed.
                if (view.getVisibility() != View.VISIBLE){
                    view.setVisibility(View.VISIBLE);
                }

                // The same layout math as addItemsToUI, so the two stay consistent after a size or
                // count change.
                FrameLayout.LayoutParams lp = getLayoutParams(fr,buttonHeight,itemIndex);
                final ViewGroup mainLayout = (ViewGroup) findViewById(R.id.main_layout);//要添加的主View
                mainLayout.updateViewLayout(view, lp);
            }
        }
    }


    /**
     * 根据要显示的item index，返回当前item index 所在的frame(所在的行)
     */
    @Override
    protected Rect getLineFrameWithItemIndex(int itemIndex) {
        // Returns the whole bar rect when all items fit on one line, i.e. numberOfItems is not
        // above getLimitCountEachLine(). Otherwise it returns a band one menuLineHeight tall at
        // row getYLineIndex, spanning the bar's width from x 0.
        int perMenuCount = getLimitCountEachLine();
        double lineHeight = menuLineHeight;

        Rect itemIndexLineFrame = getMenuBarRect();
        if (numberOfItems > perMenuCount) {
            int yLineIndex = getYLineIndex(itemIndex);
            double yPosition = itemIndexLineFrame.top + yLineIndex * lineHeight;
            itemIndexLineFrame = new Rect((0), (int) (yPosition), (itemIndexLineFrame.width() + 0), (int) (yPosition + lineHeight));
        }

        return itemIndexLineFrame;
    }

    //行号
    public int getYLineIndex(int itemIndex) {
        int yLineIndex = 0;
        if (numberOfItems % getLines() != 0) {
            // Uneven split: adding 1 before dividing by (numberOfItems + 1) / getLines() makes the
            // first line one item short. With 7 items on two lines, (i + 1) / 4 gives row 0 for
            // indexes 0–2 and row 1 for 3–6.
            yLineIndex = (itemIndex + 1) / ((numberOfItems + 1) / getLines());
        } else {
            // Even split: plain division, e.g. 6 items on two lines gives i / 3, rows 0 for 0–2
            // and 1 for 3–5.
            yLineIndex = itemIndex / (numberOfItems / getLines());
        }
        return yLineIndex;
    }

    //返回每列的个数
    public int getCountInLine(int itemIndex) {
        // Base count per line is numberOfItems / getLines() using integer division, e.g. 7 / 2 =
        // 3.
        int inlineCount = numberOfItems / getLines();
        //行line有2行的时候，第二行的
        if (numberOfItems % getLines() != 0) {
            // Items past the first line of an uneven split get one more, so 7 items on two lines
            // count 3 for indexes 0–2 and 4 for 3–6, matching getYLineIndex and the column shift
            // in getLayoutParams.
            if (itemIndex > numberOfItems / getLines() - 1) {
                inlineCount = numberOfItems / getLines() + 1;
            }
        }
        return inlineCount;
    }
}
