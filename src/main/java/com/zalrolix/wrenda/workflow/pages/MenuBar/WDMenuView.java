/*
 * Lays out a menu bar along the bottom of the screen, in one or more lines, using items supplied
 * by a WDMenuViewAdapter. fillProperties copies the adapter's line height, item count and item
 * definitions into fields. addItemsToUI then creates, reuses or removes the children of
 * main_layout to match, and updateItemsPosition places each child using the same spacing rules.
 * The sizing helpers read the index-aligned lists viewItemDefs and viewItemButtons, so they only
 * give correct answers after both lists are filled. The context is cast to Activity, and to
 * FragmentActivity for the orientation check, so it must be both.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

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
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions are measured against the whole display's width and height, not this view's own size,
 * and the bar is anchored to the bottom of the display.
 */
public class WDMenuView extends WDMenuViewBase {
    private static final String TAG = "WDMenuView";

    /** Interface definition for an adapter object to interact with menu view.  */
    public interface WDMenuViewAdapter {
        // the height of single menu button line.
        int getMenuLineHeight ();
        // the item count of this menu view.
        int getNumberOfMenuItems ();
        // build the WDMenuViewItem for specified index.
        WDMenuViewItem getMenuViewItemWithItemIndex(int itemIndex);
    }

    // The adapter used to update menu view's data
    protected WDMenuViewAdapter menuViewAdapter = null;

    // cached parameters for quicker access.
    protected int menuLineHeight = 0;
    /**
     * The adapter's raw count, used as the loop bound and range check by every layout and sizing
     * method.
     */
    protected int numberOfItems = 0;
    protected List<WDMenuViewItem> viewItemDefs = null; // keep the same order as WDMenuViewItem's index.

    // all the UI objects keep the same order as WDMenuViewItem's index.
    protected List<View> viewItemButtons = new ArrayList<>();

    /**
     * Inflates the layout right away, so main_layout exists before any adapter is set.
     */
    public WDMenuView(Context context) {
        super(context);
        this.context = context;
        initLayout ();
    }

    /**
     * Runs a full refresh in order: re-read the adapter, rebind the children, then reposition
     * them. Positioning reads the buttons that addItemsToUI has just configured and attached, so
     * the order matters.
     */
    public void reloadData(){
        fillProperties(menuViewAdapter);
        addItemsToUI();
        updateItemsPosition();
    }
    /**
     * Unlike reloadData, this does not call updateItemsPosition. Children keep the margins set by
     * addItemsToUI until a size change repositions them.
     */
    public void setMenuViewAdapter(WDMenuViewAdapter menuViewAdapter) {
        this.menuViewAdapter = menuViewAdapter;
        fillProperties(menuViewAdapter);
        addItemsToUI();
    }

    /**
     * Attaches wd_menu_view to this view. Its main_layout frame is the parent of every menu child.
     */
    protected void initLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wd_menu_view, this, true);
    }

    protected void fillProperties(WDMenuViewAdapter menuAdapter) {
        // A null adapter leaves all values cached from the previous adapter in place.
        if (menuAdapter == null)
            return;
        // The adapter gives the height in dip. It is converted to pixels once here, and all later
        // layout math works in pixels.
        menuLineHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), menuAdapter.getMenuLineHeight());
        numberOfItems = menuAdapter.getNumberOfMenuItems();
        // A fresh list is built each time, so definitions from an earlier load are dropped, while
        // the views in viewItemButtons are kept for reuse.
        viewItemDefs = new ArrayList<>();
        for (int i = 0; i < numberOfItems; ++i) {
            WDMenuViewItem item = menuAdapter.getMenuViewItemWithItemIndex(i);
            if (item != null) {
                viewItemDefs.add(item);
            }
        }
    }

    /**
     * For each index, this reuses the button already at that position or creates one. It rebinds
     * the button's icon, text, enabled state and click handler, then computes its margins. Views
     * supplied by the adapter are attached as they are.
     */
    protected void addItemsToUI() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // check if the current screen can fit into all icons in one line.
        double edgeOffset = getIconOrViewWidth() * 0.5; // initial start offset
        // getLines gives 0 for an empty menu; clamping it to 1 keeps the next division valid.
        int lines = Math.max(getLines(), 1);
        // Rounded up. Example: 7 items on 2 lines gives 4 per line, and a column index is i % 4.
        int linetItemCount = (numberOfItems + lines - 1) / lines;
        double buttonWidthAtStart = getIconOrViewWidth();
        // The distance between two neighbouring buttons.
        double distToNext = (screenWidth - 2.0 * edgeOffset) / (linetItemCount - 1);
        // Pulls the side margins outward 1px at a time, down to none, until the gap between
        // neighbouring centres is wider than the first icon and at least twice the side margin.
        // Example: screen 1080, icon 100, 5 per line gives edge 50 and gap (1080 - 100) / 4 = 245,
        // so the loop does not run.
        while (linetItemCount > 1 && edgeOffset >= 1.0 && (distToNext <= buttonWidthAtStart || (distToNext * 1.0 / edgeOffset) < 2)) {
            edgeOffset = edgeOffset - 1.0;
            distToNext = (screenWidth - 2.0 * edgeOffset) / (linetItemCount - 1);
        }
        // A single item per line sits in the middle.
        if (linetItemCount == 1) {
            edgeOffset = screenWidth * 0.5;
            // With one item per line, the earlier division by zero gives Infinity in double
            // arithmetic. Resetting the gap to 0 puts every item at the screen centre.
            distToNext = 0;
        }
        Rect wholeRect = getMenuBarRect();
        int menuButtonHeight = getMenuButtonHeight();
        FrameLayout.LayoutParams layoutParams;
        FrameLayout layout = (FrameLayout) findViewById(R.id.main_layout);
        for (int i = 0; i < numberOfItems; ++i) {
            final WDMenuViewItem itemDef = viewItemDefs.get(i);
            View viewToAdd = null;
            if (itemDef.view == null) {
                WDMenuViewButton menuButton = null;
                // Reuse is by index. An existing child at position i is taken to be a
                // WDMenuViewButton and is rebound rather than recreated.
                if (viewItemButtons.size() > i) {
                    menuButton = (WDMenuViewButton) viewItemButtons.get(i);
                } else {
                    menuButton = new WDMenuViewButton(context);
                }
                // The listener captures this pass's itemDef, so a reused button sends its clicks
                // to the new definition.
                WDMenuViewButton.WDMenuViewButtonClickListener listener = new WDMenuViewButton.WDMenuViewButtonClickListener() {
                    @Override
                    public void onClick(WDMenuViewButton button) {
                        if (itemDef.menuItemListener != null) {
                            itemDef.menuItemListener.onClick(itemDef);
                        }
                    }
                };
                menuButton.setButtonProperty(itemDef.icon, itemDef.pressedIcon, itemDef.text, listener);
                menuButton.setEnable(itemDef.enable);
                menuButton.resetElementPosition();
                // Make sure the menu buttons array has all the views in the correct order.
                boolean find = false;
                for (View result : viewItemButtons) {
                    if (result.equals(menuButton)) {
                        find = true;
                        break;
                    }
                }
                // A reused button is already in the list. A new one is appended, and because reuse
                // only happens while the list is longer than i, the append lands at index i.
                if (!find) {
                    viewItemButtons.add(menuButton);
                }

                viewToAdd = menuButton;

                // create the UIView and Add to container view.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                int width = getMenuButtonWidth(i);
                // The column centre (i % perLine) * gap + edge, minus half the width. Example:
                // screen 1080, edge 50, gap 245, width 100, i = 7 with 5 per line gives column 2,
                // so 2 * 245 + 50 - 50 = 490.
                double leftMargin = (i % linetItemCount) * distToNext + edgeOffset - width * 0.5;


                // Menu type 1 shifts every button 5 dip to the left, before the clamp is applied.
                if(this instanceof WDCommonMenuView && ((WDCommonMenuView)this).getMenuType()== 1)
                {
                    leftMargin = leftMargin - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0F);
                }
                // a label wider than the bar's edge offset stays on the screen
                leftMargin = Math.max(0, Math.min(leftMargin, screenWidth - width));

                double topMargin = 0;


                Rect currentLineRect = getLineFrameWithItemIndex(i);
                double topOffset = currentLineRect.top - wholeRect.top;
                topMargin = topOffset + 0.5 * currentLineRect.height() - menuButtonHeight * 0.5;

                layoutParams.leftMargin = (int)leftMargin;
                layoutParams.topMargin = (int)topMargin;
                layoutParams.width = width;
                layoutParams.height = menuButtonHeight;
                // A reused button is already attached, so its params are replaced instead of
                // adding it a second time.
                if (menuButton.getParent() == null)
                    layout.addView(menuButton, layoutParams);
                else
                    layout.updateViewLayout(menuButton, layoutParams);

                layout.bringChildToFront(menuButton);        // 确保最顶层
            } else {
                // An adapter-supplied view is attached with whatever layout params it carries. Its
                // margins are set only in updateItemsPosition.
                viewToAdd = itemDef.view;
                if (viewToAdd.getParent() == null) {
                    layout.addView(viewToAdd);
                }
                if (!viewItemButtons.contains(viewToAdd)) {
                    viewItemButtons.add(viewToAdd);
                }
            }
        }
        // Buttons left over from a longer item list are removed.
        while (viewItemButtons.size() > numberOfItems) {
            layout.removeView(viewItemButtons.remove(viewItemButtons.size() - 1));
        }
    }

    /**
     * Repositions the existing children without rebinding them, and sets this view's height to the
     * bar height. It reads each child's current layout params, so addItemsToUI must have attached
     * the children first.
     */
    protected void updateItemsPosition() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        FrameLayout.LayoutParams layoutParams;

        // Two items use a fixed layout. Buttons are matched by their label text and centred near
        // 37.5% and 62.5% of the screen width. Buttons with other labels are hidden, and buttons
        // with an empty label are left where they are.
        if (numberOfItems == 2) {
            Rect wholeRect = getMenuBarRect();

            // This cast requires the parent of this view to be a FrameLayout.
            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = wholeRect.height();
            setLayoutParams(layoutParams);
            int menuButtonHeight = getMenuButtonHeight();

            for (int i = 0; i < viewItemButtons.size(); ++i) {
                int width = getMenuButtonWidth(i);
                View button = viewItemButtons.get(i);
                String fullText = ((WDMenuViewButton) button).descText.getText().toString();
                if (!TextUtils.isEmpty(fullText)) {

                    double topMargin = 0;

                    Rect currentLineRect = getLineFrameWithItemIndex(i);
                    double topOffset = currentLineRect.top - wholeRect.top;
                    topMargin = topOffset + 0.5 * currentLineRect.height() - menuButtonHeight * 0.5;
                    layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();

                    layoutParams.topMargin = (int) topMargin;
                    layoutParams.width = width;
                    layoutParams.height = menuButtonHeight;

                    if (fullText.equals(context.getString(R.string.MENU_TXT_SOCIAL_LOGO))) {

                        // Example: screen 1080 and width 200 give 405 - 100 = 305, so the centre
                        // sits at 405, which is 37.5% across.
                        layoutParams.leftMargin = (int) (0.375 * screenWidth - width * 0.5);
                        ViewGroup layout = (ViewGroup) findViewById(R.id.main_layout);
                        layout.updateViewLayout(button, layoutParams);

                    } else if (fullText.equals(context.getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO))) {

                        // Mirrors the logo about the screen centre while the button is no wider
                        // than a quarter of the screen. Example: screen 1080 and width 200 give
                        // 540 + 0.5 * 70 = 575, so the centre is at 675, which is 62.5%.
                        layoutParams.leftMargin = (int) (0.5 * screenWidth + 0.5 * Math.abs((0.25 * screenWidth) - width));
                        ViewGroup layout = (ViewGroup) findViewById(R.id.main_layout);
                        layout.updateViewLayout(button, layoutParams);

                    } else {
                        // GONE set here is undone by the general path below, which makes every
                        // child visible again.
                        button.setVisibility(GONE);
                    }
                }
            }
            return;
        }

        // check if the current screen can fit into all icons in one line.
        double edgeOffset = getIconOrViewWidth() * 0.5; // initial start offset
        int lines = Math.max(getLines(), 1);
        int linetItemCount = (numberOfItems + lines - 1) / lines;
        double buttonWidthAtStart = getIconOrViewWidth();
        // The distance between two neighbouring buttons.
        double distToNext = (screenWidth - 2.0 * edgeOffset) / (linetItemCount - 1);
        // This is the same spacing search as in addItemsToUI, so both passes agree on where each
        // column lies.
        while (linetItemCount > 1 && edgeOffset >= 1.0 && (distToNext <= buttonWidthAtStart || (distToNext * 1.0 / edgeOffset) < 2)) {
            edgeOffset = edgeOffset - 1.0;
            distToNext = (screenWidth - 2.0 * edgeOffset) / (linetItemCount - 1);
        }
        // A single item per line sits in the middle.
        if (linetItemCount == 1) {
            edgeOffset = screenWidth * 0.5;
            distToNext = 0;
        }
        Rect wholeRect = getMenuBarRect();

        // The view is resized to the full bar height, so a change in line count also changes its
        // height.
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = wholeRect.height();
        setLayoutParams(layoutParams);
        int menuButtonHeight = getMenuButtonHeight();
        for (int i = 0; i < viewItemButtons.size(); ++i) {
            int width = getMenuButtonWidth(i);
            double leftMargin = (i % linetItemCount) * distToNext + edgeOffset - width * 0.5;

            if(this instanceof WDCommonMenuView && ((WDCommonMenuView)this).getMenuType()== 1)
            {
                leftMargin = leftMargin - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0F);
            }
            // Keeps the whole button between 0 and screenWidth, as in addItemsToUI.
            leftMargin = Math.max(0, Math.min(leftMargin, screenWidth - width));

            double topMargin = 0;

            Rect currentLineRect = getLineFrameWithItemIndex(i);
            double topOffset = currentLineRect.top - wholeRect.top;
            topMargin = topOffset + 0.5 * currentLineRect.height() - menuButtonHeight * 0.5;


            View button = viewItemButtons.get(i);
            // Restores children that the two-item layout hid.
            if (button.getVisibility() != VISIBLE)
                button.setVisibility(VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = (int)leftMargin;
            lp.topMargin = (int)topMargin;
            lp.width = width;
            lp.height = menuButtonHeight;

            ViewGroup layout = (ViewGroup) findViewById(R.id.main_layout);
            layout.updateViewLayout(button, lp);
        }
    }

    /**
     * Only one of the two widths is ever filled, so the max picks either the custom view's own
     * width or the button's text span. Out-of-range indexes give 1 rather than 0.
     */
    int getMenuExactWidth(int index) {
        if (index < 0 || index >= numberOfItems) {
            return 1;
        }
        WDMenuViewItem item = viewItemDefs.get(index);
        View view = item.view;
        int viewWidth = 0;
        int buttonTextWidth = 0;
        if (view != null) { // use icon image size
            viewWidth = getIconOrViewWidthAtIndex(index);
        } else { // use text size
            WDMenuViewButton button = (WDMenuViewButton) viewItemButtons.get(index);
            buttonTextWidth =(int) (button.getButtonHorzontalSpace() * 1.0);
        }
        return Math.max(viewWidth, buttonTextWidth);
    }

    /**
     * Unlike getMenuExactWidth, a custom view is sized by item 0's icon or view width rather than
     * its own. A text button is sized by its horizontal span.
     */
    protected int getMenuButtonWidth(int index) {
        if (index >= numberOfItems) {
            return 1;
        }
        WDMenuViewItem item = viewItemDefs.get(index);
        View view = item.view;
        int viewWidth = 0;
        if (view != null) { // use icon image size
            viewWidth = getIconOrViewWidth();
        } else { // use text size
            WDMenuViewButton button = (WDMenuViewButton) viewItemButtons.get(index);
            viewWidth = (int) ((button.getButtonHorzontalSpace()) * 1.0);
        }
        return viewWidth;
    }

    /**
     * All items share one height, decided by item 0. It is that item's custom view width when it
     * has one, otherwise the line height in pixels. An empty menu gives 1.
     */
    protected int getMenuButtonHeight() {
        if (numberOfItems <= 0) {
            return 1;
        }
        WDMenuViewItem item = viewItemDefs.get(0);
        View view = item.view;
        int viewHeight = menuLineHeight;
        if (view != null) { // use icon image size
            viewHeight = getIconOrViewWidth();
        }
        return viewHeight;
    }

    public List<View> getViewItemButtons() {
        return viewItemButtons;
    }

    /**
     * Replaces the list that addItemsToUI reuses by index. The new list must hold a
     * WDMenuViewButton at every index whose item has no custom view.
     */
    public void setViewItemButtons(List<View> viewItemButtons) {
        this.viewItemButtons = viewItemButtons;
    }

    /**
     * Returns 0 when the index is outside the item count or the definition list. A custom view
     * reports the width from its FrameLayout params; otherwise the icon's own width is used.
     */
    int getIconOrViewWidthAtIndex(int index) {
        if (index < 0 || index >= numberOfItems) {
            return 0;
        }
        if (viewItemDefs == null || index >= viewItemDefs.size()) {
            return 0;
        }
        WDMenuViewItem viewItem = viewItemDefs.get(index);
        int buttonWidth = 0;
        if (viewItem.view != null) {
            buttonWidth = ((FrameLayout.LayoutParams) viewItem.view.getLayoutParams()).width;
        } else {
            buttonWidth = viewItem.icon.getWidth();
        }
        return buttonWidth;
    }
    /**
     * Item 0's width stands for every item when the columns are spaced.
     */
    protected int getIconOrViewWidth() {
        return getIconOrViewWidthAtIndex(0);
    }

    /**
     * Limit button count in one line according to the screen mode.
     * @return number of buttons in one line.
     */
    protected int getLimitCountEachLine() {
        boolean screenLandScape = CommonUtils.isScreenLandScape((FragmentActivity) context);
        return screenLandScape ? 10 : 5;
    }
    public int getLines() {
        int limitCount = getLimitCountEachLine();
        // Rounds up to whole lines. Example with 5 per line: 5 items give 1.99, so 1 line; 7 items
        // give 2.39, so 2 lines. 0 items give 0 lines, which callers treat as one when dividing.
        return (int) (1.0 * numberOfItems / limitCount + 0.99);
    }
    protected Rect getMenuBarRect() {
        Rect resultFrame = null;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (((Activity) context).getWindowManager()).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int totalLinesHeight = menuLineHeight * getLines();
        resultFrame = new Rect(0, screenHeight - totalLinesHeight, screenWidth, screenHeight);
        return resultFrame;
    }
    protected Rect getLineFrameWithItemIndex(int itemIndex) {
        int limitCount = getLimitCountEachLine();
        double lineHeight = menuLineHeight;
        Rect resultFrame = getMenuBarRect();
        if (numberOfItems > limitCount) {
            int lines = getLines();
            int currentLineIndex = itemIndex / ((numberOfItems + lines - 1) / lines);
            double totalWidth = resultFrame.width();
            double left = 0, top = 0;
            left = 0;
            top = resultFrame.top + currentLineIndex * lineHeight;
            resultFrame = new Rect((int)left, (int)top, (int)(left + totalWidth), (int)(top + lineHeight));
        }
        return resultFrame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Placement is rerun so the margins follow the current display width and the per-line
        // limit for the current orientation.
        updateItemsPosition();
    }
}
