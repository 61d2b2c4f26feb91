/*
 * Bottom-docked tab menu driven by an adapter: fillProperties reads the header and content
 * heights, converted from dip to pixels, and the tab items; addItemsToUI then rebuilds one
 * clickable header frame per item plus the content views. setSelectedIndex highlights the chosen
 * header, shows its content and notifies the listener, and updateItemsPosition sizes everything to
 * a strip at the bottom of the screen, dividing the header width equally. tabViewDefs and
 * headerButtons are index-aligned, and each header frame's tag is its index.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;

import java.util.ArrayList;
import java.util.List;

public class WDMenuTabView extends WDMenuViewBase {

    protected WDMenuTabViewAdapter menuTabViewAdapter = null;
    protected OnTabChangeListener onTabChangeListener = null;

    /**
     * Holds the last index passed to setSelectedIndex, even one outside the tab range.
     */
    public int selectedIndex = 0;
    /**
     * Both heights are in pixels, converted from the adapter's dip values in fillProperties.
     */
    protected int heightTabHeader = 0;
    protected int heightTabContent = 0;
    /**
     * The adapter's reported count; tabViewDefs can be shorter when the adapter returns null
     * items, yet button width still divides by this count.
     */
    protected int numberOfTabs = 0;
    protected List<WDMenuTabViewItem> tabViewDefs = new ArrayList<>();
    protected FrameLayout vwHeader = null;
    protected FrameLayout vwContent = null;
    protected List<View> headerButtons = new ArrayList<>();

    public WDMenuTabView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wd_menu_tab_view, this, true);

        vwHeader = (FrameLayout)findViewById(R.id.header_layout);
        vwContent = (FrameLayout)findViewById(R.id.content_layout);
    }

    /**
     * Unlike setMenuTabViewAdapter this also reapplies sizes and positions, so this view must
     * already have FrameLayout layout params from its parent.
     */
    public void reloadData() {
        fillProperties(menuTabViewAdapter);
        addItemsToUI();

        updateItemsPosition();
    }

    /**
     * Reads the adapter and rebuilds the views, which also selects tab 0 and fires the listener;
     * sizing waits for reloadData, refreshItems or the next layout pass with changed bounds.
     */
    public void setMenuTabViewAdapter(WDMenuTabViewAdapter adapter) {
        menuTabViewAdapter = adapter;
        fillProperties(menuTabViewAdapter);
        addItemsToUI();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    private WDMenuTabViewAdapter getAdapter() {
        return menuTabViewAdapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * When the header frames no longer match the tab definitions in count, the views are rebuilt
     * from the adapter first; highlight and visibility change only for an index inside the header
     * count, but the listener is called with selIndex either way.
     */
    public void setSelectedIndex(int selIndex) {
        selectedIndex = selIndex;
        int nbTabs = headerButtons.size();
        if ((getAdapter() != null && nbTabs < 1 && tabViewDefs.size() > 0) ||
                (nbTabs != tabViewDefs.size())) {
            // Rebuild the tabs when the header buttons are out of sync with the tab definitions
            onDataSourceChanged();
        }

        if (selIndex >= 0 && selIndex < nbTabs) {
            View kevlar = tabViewDefs.get(selIndex).tabView;
            for (int i = 0; i < headerButtons.size(); i++) {
                View frame = headerButtons.get(i);
                View kevlar_ = tabViewDefs.get(i).tabView;
                if (i == selIndex) {
                    frame.setBackgroundColor(getResources().getColor(R.color.clrBottomTabMenuSelectedColor));
                } else {
                    frame.setBackgroundColor(getResources().getColor(R.color.clr_bottom_tab_menu_header_color));
                }

                // Content visibility is toggled only when the selected tab has a content view;
                // otherwise every content view keeps its previous visibility.
                if (kevlar != null) {
                    if (i == selIndex) {
                        if (kevlar_ != null) {
                            kevlar_.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (kevlar_ != null) {
                            kevlar_.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        requestLayout();
        invalidate();

        if (onTabChangeListener != null) {
            onTabChangeListener.onTabSelected(selIndex);
        }
    }

    /**
     * Does nothing without an adapter; with one, the rebuild in addItemsToUI ends in a call to
     * setSelectedIndex(0).
     */
    protected void onDataSourceChanged() {

        if (getAdapter() != null) {
            WDMenuTabViewAdapter adapter = getAdapter();
            fillProperties(adapter);
            addItemsToUI();
        }
    }

    /**
     * A null adapter leaves every field unchanged; null items are skipped, so e.g. 4 reported tabs
     * with one null item give 3 definitions.
     */
    protected void fillProperties(WDMenuTabViewAdapter adapter) {
        if (adapter == null) {
            return;
        }

        heightTabHeader = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), adapter.getMenuTabHeaderHeight());
        heightTabContent = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), adapter.getMenuTabContentHeight());
        numberOfTabs = adapter.getNumberOfMenuItems();

        tabViewDefs = new ArrayList<WDMenuTabViewItem>();
        for (int i = 0; i < numberOfTabs; i++) {
            WDMenuTabViewItem item = adapter.getMenuTabViewItemWithTabIndex(i);
            if (item != null) {
                tabViewDefs.add(item);
            }
        }

    }

    /**
     * Both containers are cleared before rebuilding, so repeated calls don't stack duplicate
     * frames.
     */
    private void addItemsToUI() {
        vwHeader.removeAllViews();
        vwContent.removeAllViews();
        headerButtons = new ArrayList<View>();
        for (int i = 0; i < tabViewDefs.size(); i++) {
            WDMenuTabViewItem viewItem = tabViewDefs.get(i);
            FrameLayout frame = new FrameLayout(context);
            // Disabled tabs are drawn at 30% opacity, and a disabled view delivers no clicks, so
            // such a tab can only be selected in code.
            frame.setEnabled(viewItem.enable);
            if(viewItem.enable){
                frame.setAlpha(1f);
            }else{
                frame.setAlpha(0.3f);
            }
            // The tag is the index into tabViewDefs and is read back for clicks and for the left
            // margin in updateItemsPosition.
            frame.setTag(i);
            frame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onTabSelectChanged(v);
                }
            });
            vwHeader.addView(frame);
            headerButtons.add(frame);
            // The title comes from the first available source: a custom titleView, then non-empty
            // titleText, then titleIcon; a tab with none gets an empty frame.
            if (viewItem.titleView != null) {
                // The frame was just added to a FrameLayout, so its generated layout params are
                // FrameLayout params and the cast holds.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)frame.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                frame.setLayoutParams(lp);

                ViewGroup.LayoutParams frameLp = viewItem.titleView.getLayoutParams();
                FrameLayout.LayoutParams frameLayout;
                if (frameLp != null) {
                    frameLayout = new FrameLayout.LayoutParams(frameLp.width, frameLp.height);
                }
                else {
                    frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                frameLayout.gravity = Gravity.CENTER;

                // A view can have only one parent, so the title view is detached from any earlier
                // frame before it is added again.
                if (viewItem.titleView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) viewItem.titleView.getParent()).removeView(viewItem.titleView);
                }
                frame.addView(viewItem.titleView, frameLayout);
            }
            else if (viewItem.titleText != null && viewItem.titleText.length() > 0) {
                TextView txt = new TextView(context);
                txt.setText(viewItem.titleText);
                txt.setTextColor(Color.WHITE);
                frame.addView(txt);
                txt.setGravity(Gravity.CENTER);
            }
            else if (viewItem.titleIcon != null) {
                ImageButton btn = new ImageButton(context);
                btn.setImageBitmap(viewItem.titleIcon);
                frame.addView(btn);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)btn.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                btn.setLayoutParams(lp);
            }
        }

        // Content views are stacked in one container; only the visibility set in setSelectedIndex
        // tells them apart.
        for (int i = 0; i < tabViewDefs.size(); i++) {
            WDMenuTabViewItem viewItem = tabViewDefs.get(i);
            if (viewItem.tabView != null) {
                vwContent.addView(viewItem.tabView);
            }
        }

        // Every rebuild resets the selection to the first tab and notifies the listener.
        setSelectedIndex(0);
    }

    private void onTabSelectChanged(View sender) {
        // Taps reach here only from header frames, whose tags are non-negative indices set in
        // addItemsToUI.
        int tabIndex = (Integer)sender.getTag();
        if (tabIndex >= 0) {
            setSelectedIndex(tabIndex);
        }
    }

    public void refreshItems() {
        updateItemsPosition();
    }

    /**
     * Sizes this view, the header and the content to the rect from getMenuBarRect; this view's
     * params must be FrameLayout params and the header and content params LinearLayout params, or
     * the casts fail.
     */
    private void updateItemsPosition() {
        Rect panelRect = getMenuBarRect();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
        lp.width = panelRect.width();
        lp.height = panelRect.height();
        this.setLayoutParams(lp);
        LinearLayout.LayoutParams lpHead = (LinearLayout.LayoutParams)vwHeader.getLayoutParams();
        lpHead.width = panelRect.width();
        lpHead.height = heightTabHeader;
        vwHeader.setLayoutParams(lpHead);

        LinearLayout.LayoutParams lpBody = (LinearLayout.LayoutParams)vwContent.getLayoutParams();
        lpBody.width = panelRect.width();
        lpBody.height = heightTabContent;
        vwContent.setLayoutParams(lpBody);

        int headWidth = panelRect.width();
        // The header width is split by numberOfTabs with integer division, e.g. 1080 px and 4 tabs
        // give 270 px buttons at left margins 0, 270, 540 and 810; 0 tabs gives width 0.
        int buttonWidth = numberOfTabs > 0 ? headWidth / numberOfTabs : 0;
        int buttonHeight = heightTabHeader;
        for (int i = 0; i < headerButtons.size(); i++) {
            FrameLayout frame = (FrameLayout)headerButtons.get(i);
            int btnTag = (Integer)frame.getTag();

            FrameLayout.LayoutParams lpFrame = (FrameLayout.LayoutParams)frame.getLayoutParams();
            lpFrame.gravity = Gravity.TOP | Gravity.LEFT;
            lpFrame.width = buttonWidth;
            lpFrame.height = buttonHeight;
            lpFrame.leftMargin = btnTag * buttonWidth;
            frame.setLayoutParams(lpFrame);
        }

        for (int i = 0; i < tabViewDefs.size(); i++) {
            WDMenuTabViewItem viewItem = tabViewDefs.get(i);
            View kevlar = viewItem.tabView;
            if (kevlar != null) {
                // Each content view gets the full width and the content height, so all of them
                // overlap at the top-left of the content container.
                FrameLayout.LayoutParams lpKev = (FrameLayout.LayoutParams)kevlar.getLayoutParams();
                lpKev.gravity = Gravity.TOP | Gravity.LEFT;
                lpKev.width = headWidth;
                lpKev.height = heightTabContent;

                kevlar.setLayoutParams(lpKev);
            }
        }
    }

    /**
     * Spans the full screen width and the bottom heightTabHeader + heightTabContent pixels; e.g. a
     * 1920 px tall screen with 150 + 600 px gives top 1170 and bottom 1920.
     */
    Rect getMenuBarRect() {
        // The context must be an Activity for the window manager lookup below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        int heightTotal = heightTabHeader + heightTabContent;
        float top = screenHeight - heightTotal;
        float bottom = screenHeight;

        return new Rect(0, (int) top, screenWidth, (int) bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right ,bottom);
        // Only a layout pass with changed bounds repositions the items.
        if (changed) {
            updateItemsPosition();
        }
    }

    /**
     * ************************************************************************************************************************************************************************************************************************************
     * Adapter
     * ************************************************************************************************************************************************************************************************************************************
     */
    public interface WDMenuTabViewAdapter {
        /**
         * Both heights are given in dip; fillProperties converts them to pixels.
         */
        int getMenuTabHeaderHeight();
        int getMenuTabContentHeight();
        int getNumberOfMenuItems();
        /**
         * Called once per index from 0 up to getNumberOfMenuItems() - 1; returning null drops that
         * tab.
         */
        WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex);
    }

    /**
     * ************************************************************************************************************************************************************************************************************************************
     * OnTabChangeListener
     * ************************************************************************************************************************************************************************************************************************************
     */
    public interface OnTabChangeListener {
        /**
         * Called on every selection, including the reset to 0 after each rebuild, with the index
         * as passed even when it is out of range.
         */
        void onTabSelected(int tabIndex);
    }

}
