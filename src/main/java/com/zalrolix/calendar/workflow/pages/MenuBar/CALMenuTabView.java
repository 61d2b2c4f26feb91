/*
 * Shows a tabbed menu pinned to the bottom of the screen: a header strip of equal-width buttons
 * above a content area that shows one tab's view at a time. An adapter supplies header and content
 * heights in dip, a tab count and one item per index; fillProperties copies these into pixel
 * heights and tabViewDefs, addItemsToUI rebuilds the buttons and content children from them and
 * selects tab 0, and updateItemsPosition sizes everything from the display. setMenuTabViewAdapter
 * builds without positioning, so sizes come from reloadData, refreshItems or a changed layout
 * pass.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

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

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class CALMenuTabView extends CALMenuViewBase {
    /**
     * Kept so onDataSourceChanged and reloadData can rebuild from the same adapter later.
     */
    protected WDMenuTabViewAdapter menuTabViewAdapter = null;
    public int selectedIndex = 0;

    // DataSource
    protected int heightTabHeader = 0;
    protected int heightTabContent = 0;
    /**
     * The adapter's count, including any indices whose item was null; tab widths divide by this,
     * not by tabViewDefs.size().
     */
    protected int numberOfTabs = 0;
    /**
     * Only the non-null items, in adapter order; header buttons and content children are built
     * from this list and share its indices.
     */
    protected List<CALMenuTabViewItem> tabViewDefs = new ArrayList<CALMenuTabViewItem>();

    // UI
    protected FrameLayout vwHeader = null;
    protected FrameLayout vwContent = null;

    protected List<View> headerButtons = new ArrayList<View>();
    protected OnTabChangeListener onTabChangeListener;

    public interface OnTabChangeListener {
        void onTabSelected(int index);
    }

    public interface WDMenuTabViewAdapter {
        int getMenuTabHeaderHeight();
        int getMenuTabContentHeight();
        int getNumberOfMenuItems();
        CALMenuTabViewItem getMenuTabViewItemWithTabIndex(int index);
    }

    // ===========================================
    // Initial methods
    // ===========================================
    public CALMenuTabView(Context context) {
        super(context);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cal_wd_menu_tab_view, this, true);

        vwHeader = (FrameLayout) findViewById(R.id.header_layout);
        vwContent = (FrameLayout) findViewById(R.id.content_layout);
    }

    /**
     * Reload all datasource
     */
    public void reloadData() {
        // Unlike setMenuTabViewAdapter this also positions the views, after the rebuild so the new
        // pixel heights are used.
        fillProperties(menuTabViewAdapter);
        addItemsToUI();
        updateItemsPosition();
    }

    // ===========================================
    // Public methods
    // ===========================================
    public void setMenuTabViewAdapter(WDMenuTabViewAdapter menuTabViewAdapter) {
        this.menuTabViewAdapter = menuTabViewAdapter;
        fillProperties(menuTabViewAdapter);
        addItemsToUI();
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    // ===========================================
    // Properties
    // ===========================================
    private WDMenuTabViewAdapter getAdapter() {
        return menuTabViewAdapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        int count = headerButtons.size();
        // A rebuild runs when an adapter exists but no buttons were built yet, or when the button
        // count no longer matches the definitions; count is read before it, so the range check
        // below uses the earlier count.
        if((getAdapter() != null && count<1 && tabViewDefs.size()>0) || count!=tabViewDefs.size())
            onDataSourceChanged();

        // An index outside the built buttons changes no colors or visibility but is still stored
        // and passed to the listener.
        if(selectedIndex>=0 && selectedIndex<count) {
            View tabView = tabViewDefs.get(selectedIndex).tabView;
            for(int i=0; i<headerButtons.size(); i++) {
                View headerbtn = headerButtons.get(i);
                View contentV = tabViewDefs.get(i).tabView;
                if(i == selectedIndex) {
                    headerbtn.setBackgroundColor(getResources().getColor(R.color.clrBottomTabMenuSelectedColor));
                } else {
                    headerbtn.setBackgroundColor(getResources().getColor(R.color.clr_bottom_tab_menu_header_color));
                }
                // Visibility is toggled only when the selected tab has a content view; selecting a
                // tab without one leaves the previous content showing.
                if(tabView != null) {
                    if(i==selectedIndex) {
                        if(contentV != null)
                            contentV.setVisibility(VISIBLE);
                    } else {
                        if(contentV != null)
                            contentV.setVisibility(GONE);
                    }
                }
            }
        }

        requestLayout();
        invalidate();

        // Fires on every call, including the setSelectedIndex(0) made by each rebuild in
        // addItemsToUI.
        if(onTabChangeListener != null)
            onTabChangeListener.onTabSelected(selectedIndex);
    }

    // ===========================================
    // methods
    // ===========================================
    protected void onDataSourceChanged() {
        if(getAdapter() != null) {
            fillProperties(getAdapter());
            addItemsToUI();
        }
    }

    protected void fillProperties(WDMenuTabViewAdapter adapter) {
        // A null adapter leaves heights, count and definitions as they were.
        if(adapter == null)
            return;

        // Heights come from the adapter in dip and are converted once here to pixels for layout.
        heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), adapter.getMenuTabHeaderHeight());
        heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), adapter.getMenuTabContentHeight());
        numberOfTabs = adapter.getNumberOfMenuItems();

        // A fresh list each time, so a rebuild never keeps items from an earlier adapter state.
        tabViewDefs = new ArrayList<CALMenuTabViewItem>();
        for (int i = 0; i < numberOfTabs; i++) {
            CALMenuTabViewItem viewItem = adapter.getMenuTabViewItemWithTabIndex(i);
            if(viewItem != null)
                tabViewDefs.add(viewItem);
        }
    }

    private void addItemsToUI() {
        // Both containers are emptied first, which also detaches the previous content views so
        // they can be added again below.
        vwHeader.removeAllViews();
        vwContent.removeAllViews();
        headerButtons = new ArrayList<View>();

        for (int i = 0; i < tabViewDefs.size(); i++) {
             CALMenuTabViewItem item = tabViewDefs.get(i);
             FrameLayout btn = new FrameLayout(context);
             btn.setEnabled(item.enable);
             if(item.enable) {
                 btn.setAlpha(1.0f);
             } else {
                 btn.setAlpha(0.3f);
             }
            // The tag holds the button's index into tabViewDefs; clicks and horizontal positioning
            // read it back.
            btn.setTag(i);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabSelectChanged(v);
                }
            });
             vwHeader.addView(btn);
             headerButtons.add(btn);

            // Title choice goes titleView first, then non-empty titleText, then titleIcon; a tab
            // with none gets an empty button.
            if(item.titleView != null) {
                // The button was already added to vwHeader, so it has FrameLayout params to edit
                // here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                btn.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams lp = item.titleView.getLayoutParams();
                FrameLayout.LayoutParams btnLayoutParams;
                if(lp != null) {
                    btnLayoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);
                } else {
                    btnLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                btnLayoutParams.gravity = Gravity.CENTER;
                // A View can have only one parent, so a title view still attached from an earlier
                // rebuild is removed before being added again.
                if(item.titleView.getParent() instanceof ViewGroup)
                    ((ViewGroup) item.titleView.getParent()).removeView(item.titleView);
                btn.addView(item.titleView, btnLayoutParams);

            } else if(item.titleText != null && item.titleText.length() > 0) {
                TextView btnTxt = new TextView(context);
                btnTxt.setText(item.titleText);
                btnTxt.setTextColor(Color.WHITE);
                btn.addView(btnTxt);
                btnTxt.setGravity(Gravity.CENTER);
            } else if(item.titleIcon != null) {
                ImageButton btnImg = new ImageButton(context);
                btnImg.setImageBitmap(item.titleIcon);
                btn.addView(btnImg);

                // btnImg was added to btn just above, which is what gives it FrameLayout params to
                // cast.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnImg.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                btnImg.setLayoutParams(layoutParams);
            }
        }

        for (int i = 0; i < tabViewDefs.size(); i++) {
            CALMenuTabViewItem item = tabViewDefs.get(i);
            if(item.tabView != null)
                vwContent.addView(item.tabView);
        }

        // Every rebuild resets the selection to the first tab and applies its highlight and
        // visibility.
        setSelectedIndex(0);
    }

    private void onTabSelectChanged(View tab) {
        Integer index = (Integer) tab.getTag();
        // Negative indices are ignored; addItemsToUI sets each tag to a non-negative index.
        if(index >= 0)
            setSelectedIndex(index);
    }

    public void refreshItems() {
        updateItemsPosition();
    }

    private void updateItemsPosition() {
        FrameLayout.LayoutParams lp;
        // Size follows the display, not the parent's measurements; this view's params must be
        // FrameLayout params, so its parent has to be a FrameLayout.
        Rect menuRect = getMenuBarRect();

        lp = (FrameLayout.LayoutParams)getLayoutParams();
        lp.width = menuRect.width();
        lp.height = menuRect.height();
        this.setLayoutParams(lp);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vwHeader.getLayoutParams();
        layoutParams.width = menuRect.width();
        layoutParams.height = heightTabHeader;
        vwHeader.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) vwContent.getLayoutParams();
        layoutParams.width = menuRect.width();
        layoutParams.height = heightTabContent;
        vwContent.setLayoutParams(layoutParams);

        // Example: a 1080-pixel-wide display with four adapter tabs gives 270 pixels each, with
        // button i at left margin i*270; zero tabs gives zero width instead of dividing by zero.
        int everyWidth = numberOfTabs > 0 ? menuRect.width()/numberOfTabs : 0;
        int every_width = everyWidth;
        int every_height = heightTabHeader;

        for(int i=0; i<headerButtons.size(); i++) {
            FrameLayout headerBtn = (FrameLayout) headerButtons.get(i);
            int index = (Integer) headerBtn.getTag();
            FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams) headerBtn.getLayoutParams();
            btnLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            btnLayoutParams.width = every_width;
            btnLayoutParams.height = every_height;
            // Position uses the tag, not the loop counter; both equal the button's index in
            // tabViewDefs.
            btnLayoutParams.leftMargin = index * every_width;
            headerBtn.setLayoutParams(btnLayoutParams);
        }

        for(int i=0; i<tabViewDefs.size(); i++) {
            View contentV = tabViewDefs.get(i).tabView;
            if(contentV != null) {
                // Content views have FrameLayout params because addItemsToUI added them to
                // vwContent.
                FrameLayout.LayoutParams sublayoutParams = (FrameLayout.LayoutParams) contentV.getLayoutParams();
                sublayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                sublayoutParams.width = menuRect.width();
                sublayoutParams.height = heightTabContent;
                contentV.setLayoutParams(sublayoutParams);
            }
        }

    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Example: header 150
     * px and content 600 px on a 1920-pixel-high display give a rect from y = 1170 to 1920 across
     * the full width.
     */
    Rect getMenuBarRect() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        int menuHeight = heightTabHeader + heightTabContent;
        Rect menubarRect = new Rect(0, h-menuHeight, w, h);

        return menubarRect;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Repositions only when this view's bounds changed in the pass.
        if (changed) {
            updateItemsPosition();
        }
    }
}
