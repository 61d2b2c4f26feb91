/*
 * Lays out a menu bar anchored to the bottom of the screen, with items from a WDMenuViewAdapter
 * placed in one or more rows across the display width. fillProperties pulls the row height and
 * item definitions from the adapter. addItemsToUI creates or reuses a WDMenuViewButton for each
 * item that has no view of its own and places every entry in the inflated main_layout.
 * updateItemsPosition recomputes positions and this view's height, and runs again on every size
 * change. viewItemButtons holds one view per item index and is read by the width helpers, so
 * definitions must be filled before buttons are added, and buttons added before they are measured
 * or moved.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;

import java.util.ArrayList;
import java.util.List;

public class WDMenuView extends WDMenuViewBase {

    private static final String TAG = "WDMenuView";

    /**
     * Source of the item count, row height and item definitions; fillProperties does nothing while
     * it is null.
     */
    protected WDMenuViewAdapter menuViewAdapter = null;

    /**
     * Row height in pixels, used for every row and as the button height unless the first item has
     * its own view.
     */
    protected int menuLineHeight = 0;
    protected int numberOfItems = 0;
    protected List<WDMenuViewItem> viewItemDefs = null;
    /**
     * One view per item index, either a WDMenuViewButton or the item's own view; kept across
     * reloads so buttons are reused and trimmed rather than rebuilt.
     */
    protected List<View> viewItemButtons = new ArrayList<View>();

    /**
     * Items are requested for indices 0 up to getNumberOfMenuItems() minus one, and a null item is
     * skipped.
     */
    public interface WDMenuViewAdapter {

        int getNumberOfMenuItems();

        int getMenuLineHeight();

        WDMenuViewItem getMenuViewItemWithItemIndex(int index);
    }

    public WDMenuView(Context context)
    {
        super(context);
        // Stored before initLayout, which needs it to get the layout inflater service.
        this.context = context;
        initLayout();
    }

    public void reloadData()
    {
        // Refetches from the current adapter, reuses or adds buttons, then sets this view's height
        // and positions every entry.
        fillProperties(menuViewAdapter);
        addItemsToUI();
        updateItemsPosition();
    }

    public void setMenuViewAdapter(WDMenuViewAdapter menuViewAdapter)
    {
        // Unlike reloadData, this does not call updateItemsPosition, so this view's height is set
        // later by reloadData or a size change.
        this.menuViewAdapter = menuViewAdapter;
        fillProperties(menuViewAdapter);
        addItemsToUI();
    }

    private WDMenuViewAdapter getAdapter() {
        return this.menuViewAdapter ;
    }

    protected void initLayout()
    {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = inflater;
        // attachToRoot is true, so the inflated views, including main_layout, become children of
        // this view.
        inflater.inflate(R.layout.fplib_wd_menu_view, this, true);
    }

    protected	void	fillProperties(WDMenuViewAdapter adp)
    {
        if (adp == null)
            return;
        menuLineHeight = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), adp.getMenuLineHeight());
        numberOfItems = adp.getNumberOfMenuItems();

        // A fresh list on each call, so definitions from an earlier adapter or reload are dropped.
        viewItemDefs = new ArrayList<WDMenuViewItem>();
        for (int i = 0; i < numberOfItems; ++i) {
            WDMenuViewItem item = adp.getMenuViewItemWithItemIndex(i);
            if (item != null)
                viewItemDefs.add(item);
        }
    }
    protected	void	addItemsToUI()
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int viewWidth = dm.widthPixels;
        int	iconWidth = getIconOrViewWidth();
        int lines = getLines();
        // Rounded up. For example, 10 items in portrait give 2 lines of 5 each, 7 give 4 and 3.
        int limitItemEachLine = (numberOfItems + lines - 1)/lines;
        // Starts with half an icon of margin per side: for a 1080 px screen, 100 px icons and 5
        // per row, edgeGap is 50 and iconGap is (1080 - 100) / 4 = 245, which already passes the
        // loop test because 245 > 100 and 245 / 50 = 4.9.
        double	edgeGap = iconWidth * 0.5;
        // With one item per row this divides by zero; in double arithmetic a positive width gives
        // Infinity, which fails the loop test, and the branch below then sets both gaps.
        double iconGap = ((double)viewWidth - edgeGap * 2) / (limitItemEachLine-1);
        // While the gap between items doesn't meet the requirement, enlarge the edge gap step by step.
        while (iconGap <= iconWidth || (iconGap*1.0/edgeGap) < 2)
        {
            edgeGap += 1.0;
            iconGap = ((double)viewWidth - edgeGap * 2) / (limitItemEachLine-1);
        }
        // A single item per line sits in the middle.
        if (limitItemEachLine == 1) {
            // The lone item's centre x becomes half the screen width.
            edgeGap = viewWidth * 0.5;
            iconGap = 0;
        }

        // required rect for WDMenuView;
        Rect menuRect = getMenuBarRect();

        FrameLayout.LayoutParams paras = (FrameLayout.LayoutParams)this.getLayoutParams();
        // One height for every button, decided by the first item.
        int button_height = getMenuButtonHeight();

        FrameLayout layout = findViewById(R.id.main_layout);
        for (int i = 0; i < numberOfItems; ++i) {
            final WDMenuViewItem itemDef = viewItemDefs.get(i);
            // Items without their own view get a WDMenuViewButton, reusing the one already at this
            // index when the list is long enough.
            if (itemDef.view == null) {
                WDMenuViewButton btn = null;
                if (viewItemButtons.size() > i)
                    btn = (WDMenuViewButton) viewItemButtons.get(i);
                else {
                    btn = new WDMenuViewButton(context);
                }

                // Captures itemDef, so a click reports the item definition rather than the button,
                // and does nothing when the item has no menuItemListener.
                WDMenuViewButton.WDMenuViewButtonClickListener listener = new WDMenuViewButton.WDMenuViewButtonClickListener() {
                    @Override
                    public void onClick(WDMenuViewButton mhButton)
                    {
                        if (itemDef.menuItemListener != null)
                            itemDef.menuItemListener.onClick(itemDef);
                    }
                };

                btn.setButtonProperty(itemDef.icon, itemDef.pressedIcon, itemDef.text, listener);
                btn.setEnable(itemDef.enable);
                btn.resetElementPosition();

                // A reused button is already in the list; only a new one is appended, which keeps
                // list index equal to item index while each earlier index added one view.
                boolean isExist = false;
                for (View v : viewItemButtons) {
                    if (v.equals(btn)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    viewItemButtons.add(btn);
                }
                // Must come after the button is in viewItemButtons, because getMenuButtonWidth
                // reads it back by index.
                int btn_width = this.getMenuButtonWidth(i);
                // This is the centre x of the button: with edgeGap 50 and iconGap 245, item 7 in a
                // 5-per-row layout sits in column 2, so its centre is 245 * 2 + 50 = 540.
                double btn_left = iconGap * (i % limitItemEachLine) + edgeGap;
                Rect lineRect = getLineFrameWithItemIndex(i);
                // The top is relative to this view and centres the button in its row; with 150 px
                // rows and 150 px buttons, an item on the second row gets 150.
                double btn_top = lineRect.top - menuRect.top + lineRect.height() * 0.5 - button_height * 0.5;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The centre minus half the width, e.g. 540 - 100 = 440 for a 200 px button.
                layoutParams.leftMargin = (int)(btn_left - btn_width * 0.5);
                layoutParams.topMargin = (int)(btn_top);
                layoutParams.width  = btn_width;
                layoutParams.height  = button_height;

                // A new button is added, while a reused button that is already attached only has
                // its layout parameters replaced.
                if (btn.getParent() == null) {
                    layout.addView(btn, layoutParams);
                } else {
                    layout.updateViewLayout(btn, layoutParams);
                }
                // Draws the button above its siblings in main_layout.
                layout.bringChildToFront(btn);
            }
            else {
                // Custom views are added with main_layout's default parameters and are not
                // positioned here.
                if (itemDef.view.getParent() == null) {
                    layout.addView(itemDef.view);
                }
                if (!viewItemButtons.contains(itemDef.view)) {
                    viewItemButtons.add(itemDef.view);
                }
            }
        }
        // Buttons left over from a longer item list are removed.
        while (viewItemButtons.size() > numberOfItems) {
            // Removes views from the end of the list and from main_layout; going from 7 items to 5
            // removes the last two.
            layout.removeView(viewItemButtons.remove(viewItemButtons.size() - 1));
        }
    }
    // Adjust menu's position after resize.
    protected	void	updateItemsPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int viewWidth = dm.widthPixels;

        Rect menuBarRect;
        // With exactly two items, only the bar height and each text-bearing button's top, width
        // and height are reset, and those buttons are hidden; horizontal positions stay as
        // addItemsToUI left them.
        if (numberOfItems == 2) {
            menuBarRect = this.getMenuBarRect();

            FrameLayout.LayoutParams paras = (FrameLayout.LayoutParams) this.getLayoutParams();
            paras.height = menuBarRect.height();
            this.setLayoutParams(paras);
            int button_height = this.getMenuButtonHeight();
            for (int i = 0; i < this.viewItemButtons.size(); ++i) {
                int btn_width = getMenuButtonWidth(i);
                View btn_view = viewItemButtons.get(i);
                WDMenuViewButton button_view = (WDMenuViewButton)btn_view;
                CharSequence seq = button_view.descText.getText();
                if (!TextUtils.isEmpty(seq.toString()))
                {
                    Rect lineRect = getLineFrameWithItemIndex(i);
                    double btn_top = lineRect.top - menuBarRect.top +lineRect.height() * 0.5 - button_height * 0.5;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)btn_view.getLayoutParams();
                    params.topMargin = (int)(btn_top);
                    params.width  = btn_width;
                    params.height  = button_height;
                    btn_view.setVisibility(View.GONE);
                }
            }
            return;
        }
        // Repeats addItemsToUI's row and gap maths, because screen width and the per-row limit
        // change with orientation.
        int	iconWidth = this.getIconOrViewWidth();
        int lines = this.getLines();
        int limitItemEachLine = (this.numberOfItems + lines - 1)/lines;
        double	edgeGap = iconWidth * 0.5;

        double	iconGap = ((double)viewWidth - edgeGap * 2) / (limitItemEachLine-1);
        // While the gap between items doesn't meet the requirement, enlarge the edge gap step by step.
        while (iconGap <= iconWidth || (iconGap * 1.0/edgeGap) < 2)
        {
            edgeGap += 1.0;
            iconGap = ((double)viewWidth - edgeGap * 2) / (limitItemEachLine-1);
        }
        // A single item per line sits in the middle.
        if (limitItemEachLine == 1) {
            edgeGap = viewWidth * 0.5;
            iconGap = 0;
        }

        menuBarRect = getMenuBarRect();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
        // This view's height becomes lines times menuLineHeight, e.g. 2 × 150 = 300 px.
        lp.height = menuBarRect.height();
        this.setLayoutParams(lp);

        int button_height = this.getMenuButtonHeight();
        for (int i = 0; i < this.viewItemButtons.size(); ++i) {
            int btn_width = getMenuButtonWidth(i);
            // The half-width subtraction is folded into the left edge here.
            double btn_left = iconGap * (i % limitItemEachLine) + edgeGap -btn_width * 0.5;
            Rect lineRect = getLineFrameWithItemIndex(i);
            double btn_top = lineRect.top - menuBarRect.top +lineRect.height() * 0.5 - button_height * 0.5;
            View btn = viewItemButtons.get(i);
            // Undoes the GONE set by the two-item branch once the item count has changed.
            if(btn.getVisibility() !=  View.VISIBLE)
                btn.setVisibility(View.VISIBLE);
            // Relies on every entry already being a child of main_layout with FrameLayout
            // parameters, as addItemsToUI leaves them.
            FrameLayout.LayoutParams paras = (FrameLayout.LayoutParams)btn.getLayoutParams();
            paras.gravity = Gravity.TOP | Gravity.LEFT;
            paras.leftMargin = (int)(btn_left);
            paras.topMargin = (int)(btn_top);
            paras.width  = btn_width;
            paras.height  = button_height;
            ViewGroup group = (ViewGroup)this.findViewById(R.id.main_layout);
            group.updateViewLayout(btn, paras);
        }
    }


    /**
     Get exact width of specific menu item.

     @param itemIndex menu item index
     @return - a value
     */
    int		getMenuExactWidth(int itemIndex) {
        // Indices out of range give 1, not 0.
        if (itemIndex < 0 || itemIndex >= numberOfItems) {
            return 1;
        }
        WDMenuViewItem	viewItem = viewItemDefs.get(itemIndex);
        View	view = viewItem.view;
        int	itemWidth = 0;
        int	iconWidth = 0;

        if (view != null) {
            // Only one of the two widths is set and the other stays 0, so the max picks whichever
            // was set.
            iconWidth = getIconOrViewWidthAtIndex(itemIndex);
        }
        else {
            WDMenuViewButton	viewButton = (WDMenuViewButton)viewItemButtons.get(itemIndex);
            double horiSpace = viewButton.getButtonHorzontalSpace() * 1.0;
            itemWidth = (int) (horiSpace);
        }

        return Math.max(iconWidth, itemWidth);
    }

    /**
     Get menu item's view width

     @param itemIndex The index of menu item in menu's item array.
     @return A value representing menu item's width.
     */
    protected	int	getMenuButtonWidth(int itemIndex){
        // Only the upper bound is checked; an index at or past the count gives 1.
        if (itemIndex >= numberOfItems) {
            return 1;
        }
        WDMenuViewItem	viewItem = viewItemDefs.get(itemIndex);
        View itemView = viewItem.view;
        int ret = 0;
        if (itemView != null) {
            // A custom view takes the width of item 0's icon or view, not its own, so all
            // custom-view items share one width.
            ret = getIconOrViewWidth();
        }
        else {
            WDMenuViewButton	viewButton = (WDMenuViewButton)viewItemButtons.get(itemIndex);
            double right =  viewButton.getButtonHorzontalSpace() * 1.0;
            ret = (int)(right);
        }
        return ret;
    }

    /**
     Get menu button's height

     @return A value representing menu's height.
     */
    protected int getMenuButtonHeight(){
        // With no items this returns 1, not 0.
        if ( numberOfItems <= 0) {
            return 1;
        }
        WDMenuViewItem firstViewItem = viewItemDefs.get(0);
        // A custom first item gives a square as tall as its width; otherwise the button is one
        // full row high.
        if (firstViewItem.view != null) {
            return getIconOrViewWidth();
        }
        else {
            return menuLineHeight;
        }
    }

    /**
     Get view items container

     @return The view items container.
     */
    public List<View> getViewItemButtons(){
        // Returns the field itself, so changes through it affect reuse and trimming in
        // addItemsToUI.
        return this.viewItemButtons;
    }

    /**
     Update view items container

     @param viewItemButtons view items container
     */
    public void setViewItemButtons(List<View> viewItemButtons){
        // addItemsToUI reuses entries by index and casts those at button items to
        // WDMenuViewButton.
        this.viewItemButtons = viewItemButtons;
    }

    /**
     Get icon or view width for specific menu item.

     @param itemIndex menu item index
     @return - A value representing menu item's icon or customized view's width.
     */
    int		getIconOrViewWidthAtIndex(int itemIndex){
        int	iconSize = 0;

        // Returns 0 for an out-of-range index or when no definitions are loaded yet.
        if (itemIndex >= 0 && itemIndex < numberOfItems) {
            if (viewItemDefs != null && itemIndex < viewItemDefs.size()) {
                WDMenuViewItem	viewItem = viewItemDefs.get(itemIndex);
                if (viewItem.view != null) {
                    // The width comes from the view's layout parameters, not its measured width.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)viewItem.view.getLayoutParams();
                    iconSize =  lp.width;
                }
                else {
                    iconSize = viewItem.icon.getWidth();
                }
            }
        }
        return iconSize;
    }

    /**
     Get icon or view width for menu.

     @return - A value representing menu item's icon or customized view's width.
     */
    protected	int	getIconOrViewWidth()
    {
        // Item 0's size is used for every item in the spacing maths.
        return getIconOrViewWidthAtIndex(0);
    }

    /**
     Get limited item count for each bar.

     @return - A value.
     */
    protected	int	getLimitCountEachLine(){
        // Five items per row in portrait and ten in landscape; the context must be a
        // FragmentActivity for this cast.
        int limitCount = 5;

        if (CommonUtils.isScreenLandScape((FragmentActivity) this.context)) {
            limitCount = 10;
        }

        return limitCount;
    }

    /**
     Calculate the lines that rectangle will show.

     @return - A value.
     */
    public int getLines(){
        int limitItemEachLine = getLimitCountEachLine();
        // Rounds up by adding 0.99 and truncating: 7 items in portrait give 1.4 + 0.99 = 2.39, so
        // 2 lines; 5 give 1.99, so 1; 11 give 3.19, so 3.
        return (int) (this.numberOfItems * 1.0 / limitItemEachLine + 0.99);
    }

    /**
     Get WDMenuView required rectangle.

     @return - A rectangle.
     */
    protected	Rect	getMenuBarRect(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int viewWidth = dm.widthPixels;
        int viewHeight = dm.heightPixels;

        int lines = this.getLines();
        int bar_height = lines * menuLineHeight;
        // The bar sits at the bottom of the display: a 2400 px tall screen with 2 lines of 150 px
        // gives Rect(0, 2100, width, 2400).
        int orgY = (viewHeight - bar_height);
        return new Rect(0, orgY, viewWidth, viewHeight);
    }

    /**
     Get rectangle required by each line.

     @param itemIndex Item index which will take effect when need more than one line.
     @return A rectangle.
     */
    protected	Rect	getLineFrameWithItemIndex(int itemIndex){
        int limitCount = getLimitCountEachLine();
        double lineHeight = menuLineHeight;
        Rect menuBarRect = getMenuBarRect();
        double orgX = 0.0;
        double orgY = menuBarRect.top;
        // Only menus with more than one row are split; a single row uses the whole bar rect.
        if (this.numberOfItems > limitCount) {
            int lines = getLines();
            // The row is the item index divided by the items per row: 7 items give 4 per row, so
            // item 5 is on row 1, and its rect starts 150 px below the bar top when rows are 150
            // px.
            int line = itemIndex / ((numberOfItems + lines - 1) / lines);
            orgY = orgY + line * lineHeight;
            return new Rect((int)orgX, (int)orgY, (int)(orgX + menuBarRect.width()), (int)(orgY + lineHeight));
        }

        return menuBarRect;
    }


    // FrameChanged Handler
    @Override
    protected	void onSizeChanged (int w, int h, int oldw, int oldh)
    {

        super.onSizeChanged(w, h, oldw, oldh);
        // A rotation or resize changes the width and the per-row limit, so every entry is placed
        // again.
        updateItemsPosition();
    }
}
