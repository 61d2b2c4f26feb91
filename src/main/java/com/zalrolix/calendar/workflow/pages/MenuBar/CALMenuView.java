/*
 * Lays out a menu bar along the bottom of the display whose items come from a subclass: each item
 * is either a generated icon-and-text button or a caller-supplied view, and all are placed as
 * children of the inflated main_layout frame. reloadData pulls the line height, item count and
 * item definitions (fillProperties), then creates or reuses the views and places them
 * (addItemsToUI), then places them again (updateItemsPosition); onSizeChanged repeats only the
 * last step. viewItemDefs and viewItemButtons are kept index-aligned, so entry i of each describes
 * the same item. Items spread evenly across the display width on as many lines as the count needs,
 * at most 5 per line in portrait and 10 in landscape.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the three abstract hooks at the end; the context and inflater fields assigned
 * here are not declared in this class.
 */
public abstract class CALMenuView extends CALMenuViewBase {
    private static final String TAG = "CALMenuView";

    protected WDMenuViewAdapter menuViewAdapter = null;

    protected int menuLineHeight = 0;
    protected int numberOfItems = 0;
    /**
     * Rebuilt on every fillProperties call; null items returned by the subclass are not added.
     */
    protected List<CALMenuViewItem> viewItemDefs = null;
    /**
     * One view per item in item order, either a CALMenuViewButton or the item's own view; entries
     * are reused across reloads and trimmed to numberOfItems.
     */
    protected List<View> viewItemButtons = new ArrayList<View>();

    /**
     * Only the layout is inflated here; no items exist until reloadData or setMenuViewAdapter
     * runs.
     */
    public CALMenuView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * fillProperties must run first because both later steps read numberOfItems, viewItemDefs and
     * menuLineHeight.
     */
    public void reloadData() {
        fillProperties();
        addItemsToUI();
        updateItemsPosition();
    }

    /**
     * Builds and places the items like reloadData but skips updateItemsPosition, so the two-item
     * layout and restored visibility wait for a later size change or reload.
     */
    public void setMenuViewAdapter() {
        fillProperties();
        addItemsToUI();
    }

    protected void initLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view; it supplies the main_layout frame every item
        // is added to.
        inflater.inflate(R.layout.cal_wd_menu_view, this, true);
    }

    /**
     * Copies the subclass hooks into fields that the layout passes read instead of calling the
     * hooks again.
     */
    protected void fillProperties() {
        menuLineHeight = getMenuLineHeight();
        numberOfItems = getNumberOfMenuItems();
        viewItemDefs = new ArrayList<CALMenuViewItem>();
        for (int i = 0; i < numberOfItems; i++) {
            CALMenuViewItem vi = getMenuViewItemWithItemIndex(i);
            if (vi != null) {
                viewItemDefs.add(vi);
            }
        }
    }

    protected void addItemsToUI() {
        //get window width
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an Activity context; the display width, not this view's width, drives the
        // horizontal spacing.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int windowWidth = dm.widthPixels;

        double itemWidth = getIconOrViewWidth();
        int lines = Math.max(getLines(), 1);
        // Items per line are the item count over the lines, rounded up; for example, 10 items over
        // 2 lines give 5 per line. Zero items count as one line here.
        int limitCountEachLine = (numberOfItems + lines - 1) / lines;
        double interval = 0;
        double firstMargin = itemWidth * 0.5;
        double lastMargin = 0;
        // grow the side margin until the spacing no longer exceeds the item width or twice the margin
        while (true) {
            // A single item per line is centred on the screen and needs no interval.
            if (limitCountEachLine == 1) {
                lastMargin = windowWidth * 0.5;
                break;
            }
            // With zero items the divisor is -1, so the interval is negative and the next test
            // ends the loop at once.
            interval = (windowWidth - 2 * firstMargin) / (limitCountEachLine - 1);
            if (interval <= itemWidth || interval * 1.0 / firstMargin < 2.0) {
                lastMargin = firstMargin;
                break;
            } else {
                firstMargin += 1;
            }
        }

        Rect viewBounds = this.getMenuBarRect();
        int buttonHeight = getMenuButtonHeight();
        FrameLayout mainLayout = (FrameLayout) this.findViewById(R.id.main_layout);
        for (int index = 0; index < numberOfItems; index++) {
            final CALMenuViewItem viewItem = viewItemDefs.get(index);
            // Items without their own view get a button, reusing the one already at this slot, so
            // that slot must hold a CALMenuViewButton.
            if (viewItem.view == null) {
                CALMenuViewButton itemBtn = null;
                if (viewItemButtons.size() > index) {
                    itemBtn = (CALMenuViewButton) viewItemButtons.get(index);
                } else {
                    itemBtn = new CALMenuViewButton(context);
                }

                // The listener captures this reload's item definition, so a reused button reports
                // the latest item.
                CALMenuViewButton.WDMenuViewButtonClickListener listener = new CALMenuViewButton.WDMenuViewButtonClickListener() {
                    @Override
                    public void onClick(CALMenuViewButton button) {
                        if (viewItem.menuItemListener != null) {
                            viewItem.menuItemListener.onClick(viewItem);
                        }
                    }
                };
                itemBtn.setButtonProperty(viewItem.icon, viewItem.pressedIcon, viewItem.text, listener);

                itemBtn.setEnable(viewItem.enable);
                itemBtn.resetElementPosition();

                //Add if view is not exist
                boolean isExist = false;
                // A reused button is already in the list, so only a new one is appended.
                for (Object obj : viewItemButtons) {
                    if (obj.equals(itemBtn)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    viewItemButtons.add(itemBtn);
                }

                // Read after the append because the width comes from the button held at this index
                // in viewItemButtons.
                int btnWidth = getMenuButtonWidth(index);

                // The column is the index modulo the per-line count; the centre is the left margin
                // plus column times interval, and subtracting half the width turns it into a left
                // edge.
                double x = (index % limitCountEachLine) * interval + lastMargin - btnWidth * 0.5;
                // Menu type 1 of CALCommonMenuView shifts every item 5 dp to the left.
                if (this instanceof CALCommonMenuView && ((CALCommonMenuView) this).getMenuType() == 1) {
                    x -= CommonUtils.dipToPixels(AppInfo.getApplication(), 5.0F);
                }

                Rect lineFrame = this.getLineFrameWithItemIndex(index);
                // Centres the button vertically in its line, as an offset from the bar's top edge.
                double y = lineFrame.top - viewBounds.top + lineFrame.height() * 0.5 - buttonHeight * 0.5;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (int) x;
                lp.topMargin = (int) y;
                lp.width = btnWidth;
                lp.height = buttonHeight;

                // New buttons are added with these params; buttons already attached only get their
                // params replaced.
                if (itemBtn.getParent() == null) {
                    mainLayout.addView(itemBtn, lp);
                } else {
                    mainLayout.updateViewLayout(itemBtn, lp);
                }
                mainLayout.bringChildToFront(itemBtn);
            } else {
                // A caller-supplied view is added with default params and not positioned here;
                // updateItemsPosition sets its place later.
                if (viewItem.view.getParent() == null) {
                    mainLayout.addView(viewItem.view);
                }
                if (!viewItemButtons.contains(viewItem.view)) {
                    viewItemButtons.add(viewItem.view);
                }
            }

        }
        // Drops views left from a longer previous item list, from the end, detaching each from the
        // layout.
        while (viewItemButtons.size() > numberOfItems) {
            View stale = viewItemButtons.remove(viewItemButtons.size() - 1);
            mainLayout.removeView(stale);
        }

    }

    /**
     * Re-places the views already in viewItemButtons without creating any; each must already be a
     * child of main_layout so its params are FrameLayout params.
     */
    protected void updateItemsPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int windowWidth = dm.widthPixels;

        // two-item menu: position the social logo and profile photo buttons, hide the others
        if (this.numberOfItems == 2) {
            Rect viewBounds = this.getMenuBarRect();
            // Also sizes this view to the bar's height, which needs FrameLayout params on this
            // view.
            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
            mlp.height = viewBounds.height();
            this.setLayoutParams(mlp);

            int buttonHeight = getMenuButtonHeight();
            for (int i = 0; i < viewItemButtons.size(); i++) {
                int btnWidth = getMenuButtonWidth(i);
                View view = viewItemButtons.get(i);
                // Items are told apart by their button caption, so every view here must be a
                // CALMenuViewButton; views with an empty caption are left as they are.
                String description = ((CALMenuViewButton) view).descText.getText().toString();
                if (!TextUtils.isEmpty(description)) {
                    Rect lineFrame = this.getLineFrameWithItemIndex(i);
                    double y = lineFrame.top - viewBounds.top + lineFrame.height() * 0.5 - buttonHeight * 0.5;

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    lp.topMargin = (int) y;
                    lp.width = btnWidth;
                    lp.height = buttonHeight;

                    if (description.equals(context.getResources().getString(R.string.MENU_TXT_SOCIAL_LOGO))) {
                        // Centres the logo button at three eighths of the width; at 1080 px that
                        // is 405.
                        double tmpfir = (double) windowWidth * 0.5 - 0.125 * (double) windowWidth;
                        double x = tmpfir - btnWidth * 0.5;
                        lp.leftMargin = (int) x;
                        ViewGroup vg = (ViewGroup) this.findViewById(R.id.main_layout);
                        vg.updateViewLayout(view, lp);
                    }
                    else if (description.equals(context.getResources().getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO))) {
                        // Sets the left edge, not the centre, to half the width plus half the gap
                        // between a quarter width and the button width; at 1080 px with a 200 px
                        // button that is 540 + 35 = 575.
                        double maxfir = (double) windowWidth * 0.5 + Math.abs((double) windowWidth * 0.25 - btnWidth) * 0.5;
                        double x = maxfir;
                        lp.leftMargin = (int) x;
                        ViewGroup vg = (ViewGroup) this.findViewById(R.id.main_layout);
                        vg.updateViewLayout(view, lp);
                    } else {
                        // Any other captioned button is hidden; the multi-item branch makes it
                        // visible again.
                        view.setVisibility(GONE);
                    }
                }
            }
        } else {
            // Same spacing search as addItemsToUI, so both passes agree on positions.
            double itemWidth = getIconOrViewWidth();
            int lines = Math.max(getLines(), 1);
            int limitCountEachLine = (numberOfItems + lines - 1) / lines;
            double interval = 0;
            double firstMargin = itemWidth * 0.5;
            double lastMargin = 0;
            while (true) {
                if (limitCountEachLine == 1) {
                    lastMargin = windowWidth * 0.5;
                    break;
                }
                interval = (windowWidth - 2 * firstMargin) / (limitCountEachLine - 1);
                if (interval <= itemWidth || interval * 1.0 / firstMargin < 2.0) {
                    lastMargin = firstMargin;
                    break;
                } else {
                    firstMargin += 1;
                }
            }

            Rect viewBounds = this.getMenuBarRect();
            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
            mlp.height = viewBounds.height();
            this.setLayoutParams(mlp);

            int buttonHeight = getMenuButtonHeight();

            for (int i = 0; i < viewItemButtons.size(); i++) {
                int btnWidth = getMenuButtonWidth(i);

                double x = (i % limitCountEachLine) * interval + lastMargin - btnWidth * 0.5;
                if (this instanceof CALCommonMenuView
                        && ((CALCommonMenuView) this).getMenuType() == 1) {
                    x -= CommonUtils.dipToPixels(AppInfo.getApplication(), 5.0F);
                }

                Rect lineFrame = this.getLineFrameWithItemIndex(i);
                double y = lineFrame.top - viewBounds.top + lineFrame.height() * 0.5 - buttonHeight * 0.5;
                View view = viewItemButtons.get(i);
                // Undoes any hiding done by the two-item branch once the item count changes.
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = (int) x;
                lp.topMargin = (int) y;
                lp.width = btnWidth;
                lp.height = buttonHeight;

                ViewGroup vg = (ViewGroup) this.findViewById(R.id.main_layout);
                vg.updateViewLayout(view, lp);
            }
        }
    }

    /**
     * Width an item needs: a custom view's own layout width, or the button's horizontal space; an
     * out-of-range index gives 1.
     */
    int getMenuExactWidth(int itemIndex) {
        if (itemIndex < 0 || itemIndex >= numberOfItems) {
            return 1;
        }

        int viewWidth = 0;
        int btnWidth = 0;

        CALMenuViewItem viewItem = viewItemDefs.get(itemIndex);
        if (viewItem.view != null) {
            viewWidth = getIconOrViewWidthAtIndex(itemIndex);
        } else {
            CALMenuViewButton btn = (CALMenuViewButton) viewItemButtons.get(itemIndex);
            btnWidth = (int) (btn.getButtonHorzontalSpace() * 1.0);
        }
        return Math.max(viewWidth, btnWidth);
    }

    /**
     * Unlike getMenuExactWidth, a custom-view item takes the width of item 0, not its own; an
     * index at or past the count gives 1, and callers pass only non-negative indices.
     */
    protected int getMenuButtonWidth(int itemIndex) {
        if (itemIndex >= numberOfItems) {
            return 1;
        }

        CALMenuViewItem viewItem = viewItemDefs.get(itemIndex);
        if (viewItem.view != null) {
            return getIconOrViewWidth();
        } else {
            CALMenuViewButton btn = (CALMenuViewButton) viewItemButtons.get(itemIndex);
            return (int) (btn.getButtonHorzontalSpace() * 1.0);
        }
    }

    /**
     * All items share one height: item 0's view height if it has a view, otherwise the menu line
     * height; 1 when there are no items.
     */
    protected int getMenuButtonHeight() {
        if (this.numberOfItems <= 0) {
            return 1;
        }
        CALMenuViewItem viewItem = viewItemDefs.get(0);
        if (viewItem.view != null) {
            return getIconOrViewHeight();
        } else {
            return menuLineHeight;
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect later layout passes.
     */
    public List<View> getViewItemButtons() {
        return viewItemButtons;
    }

    /**
     * A replacement list must keep one view per item at matching indices, since the layout passes
     * cast entries by position.
     */
    public void setViewItemButtons(List<View> items) {
        viewItemButtons = items;
    }

    /**
     * Declares the same three hooks as the abstract methods below.
     */
    public interface WDMenuViewAdapter {
        public CALMenuViewItem getMenuViewItemWithItemIndex(int index);

        public int getNumberOfMenuItems();

        public int getMenuLineHeight();
    }

    /**
     * Gives 0 when the index is outside the item count or the definitions list; a custom view's
     * width is read from its layout params, so WRAP_CONTENT or MATCH_PARENT come back as their
     * negative constants.
     */
    int getIconOrViewWidthAtIndex(int itemIndex) {
        int viewWidth = 0;
        if (itemIndex < 0 || itemIndex >= numberOfItems) {
            return 0;
        }
        if (this.viewItemDefs == null || itemIndex >= this.viewItemDefs.size()) {
            return 0;
        }
        CALMenuViewItem viewItem = this.viewItemDefs.get(itemIndex);
        if (viewItem.view != null) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) viewItem.view.getLayoutParams();
            viewWidth = fp.width;
        } else {
            viewWidth = viewItem.icon.getWidth();
        }
        return viewWidth;
    }

    /**
     * Height counterpart of getIconOrViewWidthAtIndex, with the same bounds and sources.
     */
    int getIconOrViewHeightAtIndex(int itemIndex) {
        int viewHeight = 0;
        if (itemIndex < 0 || itemIndex >= numberOfItems) {
            return 0;
        }
        if (this.viewItemDefs == null || itemIndex >= this.viewItemDefs.size()) {
            return 0;
        }
        CALMenuViewItem viewItem = this.viewItemDefs.get(itemIndex);
        if (viewItem.view != null) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) viewItem.view.getLayoutParams();
            viewHeight = fp.height;
        } else {
            viewHeight = viewItem.icon.getHeight();
        }
        return viewHeight;
    }

    /**
     * Spacing uses item 0's width for every item.
     */
    protected int getIconOrViewWidth() {
        return getIconOrViewWidthAtIndex(0);
    }

    protected int getIconOrViewHeight() {
        return getIconOrViewHeightAtIndex(0);
    }

    /**
     * Most items on one line: 10 in landscape, 5 in portrait; the cast needs a FragmentActivity
     * context.
     */
    protected int getLimitCountEachLine() {
        boolean isLandScape = CommonUtils.isScreenLandScape((FragmentActivity) this.context);
        return isLandScape ? 10 : 5;
    }

    public int getLines() {
        int limitLength = getLimitCountEachLine();
        // Adding 0.99 before truncating rounds the quotient up for these counts: 6 items at 5 per
        // line give 1.2 + 0.99, so 2 lines; 5 items give exactly 1; 0 items give 0.
        int lines = (int) (numberOfItems * 1.0 / limitLength + 0.99);

        return lines;
    }

    /**
     * Full-width strip at the bottom of the display, one menuLineHeight per line; 2 lines of 120
     * px on a 2000 px tall display span 1760 to 2000.
     */
    protected Rect getMenuBarRect() {
        //Get window width and height
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

        int lines = getLines();
        int menuBarHeight = lines * menuLineHeight;

        return new Rect(0, windowHeight - menuBarHeight, windowWidth, windowHeight);
    }

    protected Rect getLineFrameWithItemIndex(int itemIndex) {
        int limitLength = getLimitCountEachLine();
        double lineHeight = menuLineHeight;

        Rect lineFrame = getMenuBarRect();
        if (numberOfItems > limitLength) {
            int lines = getLines();
            int offset = itemIndex / ((numberOfItems + lines - 1) / lines);
            double x = 0;
            double y = lineFrame.top + offset * lineHeight;
            double width = lineFrame.width();
            double height = lineHeight;

            lineFrame = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
        }
        return lineFrame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // re-layout the items for the new size
        updateItemsPosition();
    }

    /**
     * Height of one menu line in pixels, and the button height when item 0 has no view of its own.
     */
    abstract protected int getMenuLineHeight();

    /**
     * A null result leaves that item out of viewItemDefs.
     */
    abstract protected CALMenuViewItem getMenuViewItemWithItemIndex(int index);

    /**
     * Read once per fillProperties call into numberOfItems.
     */
    abstract protected int getNumberOfMenuItems();

}
