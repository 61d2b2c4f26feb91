/*
 * Builds a tab menu whose header buttons and content panes come from an adapter. fillProperties
 * copies the adapter's heights, converted from dp to pixels, and its non-null items. addItemsToUI
 * rebuilds one header frame per tab plus the panes, then selects tab 0. updateItemsPosition sizes
 * everything to the screen width and sets the buttons side by side. setSelectedIndex highlights
 * one header, shows its pane, hides the others and notifies the listener.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.mydeaslib.R;

import java.util.ArrayList;
import java.util.List;

public class WDMenuTabView extends WDMenuViewBase {
  /**
   * Stacks every item's tabView; setSelectedIndex picks the visible one through visibility.
   */
  protected FrameLayout vwContent = null;
  /**
   * Pixel height of the content area, converted from the adapter's dp value by fillProperties.
   */
  protected int heightTabContent = 0;
  protected int heightTabHeader = 0;
  /**
   * Header FrameLayouts in tab order, each tagged with its index; replaced on every addItemsToUI.
   */
  protected List headerButtons = new ArrayList();
  protected FrameLayout vwHeader = null;
  protected WDMenuTabViewAdapter menuTabViewAdapter = null;
  protected OnTabChangeListener onTabChangeListener;
  /**
   * Count reported by the adapter, which addItemsToUI loops over; tabViewDefs holds only the items
   * the adapter returned non-null.
   */
  protected int numberOfTabs = 0;
  public int selectedIndex = 0;
  protected List<WDMenuTabViewItem> tabViewDefs = new ArrayList();

  public interface OnTabChangeListener {
    void onTabSelected(int tabIndex);
  }

  public interface WDMenuTabViewAdapter {
    int getMenuTabContentHeight();

    int getMenuTabHeaderHeight();

    WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex);

    int getNumberOfMenuItems();
  }

  /**
   * Inflates md_menu_tab_view straight into this view and finds its header and content frames; the
   * service string is the layout inflater service name.
   */
  public WDMenuTabView(Context context) {
    super(context);
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    this.inflater.inflate(R.layout.md_menu_tab_view, this, true);
    this.vwHeader = (FrameLayout) findViewById(R.id.header_layout);
    this.vwContent = (FrameLayout) findViewById(R.id.content_layout);
  }

  /**
   * Re-reads the stored adapter, rebuilds the UI and then sizes everything; with no adapter the
   * rebuild reuses the old fields.
   */
  public void reloadData() {
    fillProperties(this.menuTabViewAdapter);
    addItemsToUI();
    updateItemsPosition();
  }

  /**
   * Reads and builds at once but does not size the views; that waits for onLayout with changed
   * bounds or a call to refreshItems.
   */
  public void setMenuTabViewAdapter(WDMenuTabViewAdapter adapter) {
    this.menuTabViewAdapter = adapter;
    fillProperties(adapter);
    addItemsToUI();
  }

  public void setOnTabChangeListener(OnTabChangeListener listener) {
    this.onTabChangeListener = listener;
  }

  private WDMenuTabViewAdapter getAdapter() {
    return this.menuTabViewAdapter;
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  public void setSelectedIndex(int index) {
    this.selectedIndex = index;
    int size = this.headerButtons.size();
    // Rebuilds when header buttons and items disagree. The rebuild ends in setSelectedIndex(0), so
    // the listener hears 0 before index.
    if ((getAdapter() != null && size < 1 && this.tabViewDefs.size() > 0) || size != this.tabViewDefs.size()) {
      onDataSourceChanged();
    }
    // Checks against the header count read before any rebuild above, so a rebuild that changes the
    // count is not reflected here.
    if (index >= 0 && index < size) {
      WDMenuTabViewItem selectedItem = this.tabViewDefs.get(index);
      for (int i = 0; i < this.headerButtons.size(); i++) {
        FrameLayout frameLayout = (FrameLayout) this.headerButtons.get(i);
        View view = this.tabViewDefs.get(i).tabView;
        if (i == index) {
          frameLayout.setBackgroundColor(getResources().getColor(R.color.clrBottomTabMenuSelectedColor));
        } else {
          frameLayout.setBackgroundColor(getResources().getColor(R.color.clr_bottom_tab_menu_header_color));
        }
        // Panes switch only when the selected item has a tabView; otherwise every pane keeps its
        // visibility.
        if (selectedItem.tabView != null) {
          if (i == index) {
            if (view != null) {
              view.setVisibility(View.VISIBLE);
            }
          } else if (view != null) {
            view.setVisibility(View.GONE);
          }
        }
      }
    }
    requestLayout();
    invalidate();
    // Fires on every call, even when index is out of range or unchanged.
    OnTabChangeListener listener = this.onTabChangeListener;
    if (listener != null) {
      listener.onTabSelected(index);
    }
  }

  protected void onDataSourceChanged() {
    if (getAdapter() != null) {
      fillProperties(getAdapter());
      addItemsToUI();
    }
  }

  /**
   * A null adapter leaves every field as it was. Example: a header height of 48 at a density of 3
   * gives 144 pixels, if dipToPixels multiplies by density.
   */
  protected void fillProperties(WDMenuTabViewAdapter adapter) {
    if (adapter != null) {
      this.heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), (float) adapter.getMenuTabHeaderHeight());
      this.heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), (float) adapter.getMenuTabContentHeight());
      this.numberOfTabs = adapter.getNumberOfMenuItems();
      // A fresh list on each call, so items the adapter no longer returns are dropped, and null
      // items are skipped.
      this.tabViewDefs = new ArrayList();
      for (int i = 0; i < this.numberOfTabs; i++) {
        WDMenuTabViewItem item = adapter.getMenuTabViewItemWithTabIndex(i);
        if (item != null) {
          this.tabViewDefs.add(item);
        }
      }
    }
  }

  /**
   * Both containers are emptied first so repeated calls do not stack duplicate headers or panes.
   * Each header shows the item's titleView if set, else its non-empty titleText in white, else its
   * titleIcon, else stays empty.
   */
  private void addItemsToUI() {
    this.vwHeader.removeAllViews();
    this.vwContent.removeAllViews();
    this.headerButtons = new ArrayList();
    for (int i = 0; i < this.numberOfTabs; i++) {
      FrameLayout frameLayout = new FrameLayout(this.context);
      // The tag carries the tab index for onTabSelectChanged and for the left margin in
      // updateItemsPosition.
      frameLayout.setTag(Integer.valueOf(i));
      frameLayout.setOnClickListener(view -> onTabSelectChanged(view));
      this.vwHeader.addView(frameLayout);
      this.headerButtons.add(frameLayout);
      WDMenuTabViewItem item = this.tabViewDefs.get(i);
      if (item.titleView != null) {
        // The cast works because addView just gave the frame default FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams titleLayoutParams = item.titleView.getLayoutParams();
        if (titleLayoutParams != null) {
          layoutParams = new FrameLayout.LayoutParams(titleLayoutParams.width, titleLayoutParams.height);
        } else {
          layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // A view can have only one parent and addView fails on a view still attached elsewhere, so
        // the title is detached first; this matters when the same items are rebuilt.
        if (item.titleView.getParent() instanceof ViewGroup) {
          ((ViewGroup) item.titleView.getParent()).removeView(item.titleView);
        }
        frameLayout.addView(item.titleView, layoutParams);
      } else if (item.titleText != null && item.titleText.length() > 0) {
        TextView textView = new TextView(this.context);
        textView.setText(item.titleText);
        textView.setTextColor(Color.WHITE);
        frameLayout.addView(textView);
        textView.setGravity(Gravity.CENTER);
      } else if (item.titleIcon != null) {
        ImageButton imageButton = new ImageButton(this.context);
        imageButton.setImageBitmap(item.titleIcon);
        frameLayout.addView(imageButton);
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) imageButton.getLayoutParams();
        iconLayoutParams.gravity = Gravity.CENTER;
        imageButton.setLayoutParams(iconLayoutParams);
      }
    }
    for (int i = 0; i < this.tabViewDefs.size(); i++) {
      WDMenuTabViewItem item = this.tabViewDefs.get(i);
      if (item.tabView != null) {
        this.vwContent.addView(item.tabView);
      }
    }
    // Always ends on tab 0, which also fires the tab change listener.
    setSelectedIndex(0);
  }

  /**
   * Reads the tab index from the frame's tag; negative values are ignored.
   */
  private void onTabSelectChanged(View view) {
    int tabIndex = ((Integer) view.getTag()).intValue();
    if (tabIndex >= 0) {
      setSelectedIndex(tabIndex);
    }
  }

  public void refreshItems() {
    updateItemsPosition();
  }

  /**
   * The casts need this view's params to be FrameLayout ones and the header and content params to
   * be LinearLayout ones, all already set, or it throws.
   */
  private void updateItemsPosition() {
    Rect menuBarRect = getMenuBarRect();
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    layoutParams.width = menuBarRect.width();
    layoutParams.height = menuBarRect.height();
    setLayoutParams(layoutParams);
    LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) this.vwHeader.getLayoutParams();
    headerLayoutParams.width = menuBarRect.width();
    headerLayoutParams.height = this.heightTabHeader;
    this.vwHeader.setLayoutParams(headerLayoutParams);
    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) this.vwContent.getLayoutParams();
    contentLayoutParams.width = menuBarRect.width();
    contentLayoutParams.height = this.heightTabContent;
    this.vwContent.setLayoutParams(contentLayoutParams);
    int width = menuBarRect.width();
    int tabCount = this.numberOfTabs;
    // With no tabs the width is 0. Example: 1080px over 4 tabs gives 270px each at margins 0,
    // 270, 540 and 810. Over 7 tabs each gets 154px, leaving 2px unused.
    int tabWidth = tabCount > 0 ? width / tabCount : 0;
    int tabHeight = this.heightTabHeader;
    for (int i = 0; i < this.headerButtons.size(); i++) {
      FrameLayout frameLayout = (FrameLayout) this.headerButtons.get(i);
      int tabIndex = ((Integer) frameLayout.getTag()).intValue();
      FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
      // Top-left gravity, so leftMargin alone places each button.
      buttonLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      buttonLayoutParams.width = tabWidth;
      buttonLayoutParams.height = tabHeight;
      buttonLayoutParams.leftMargin = tabWidth * tabIndex;
      frameLayout.setLayoutParams(buttonLayoutParams);
    }
    // Every content pane spans the full width, unlike the header buttons, which split it.
    int n = width;
    for (int i = 0; i < this.tabViewDefs.size(); i++) {
      View view = this.tabViewDefs.get(i).tabView;
      if (view != null) {
        FrameLayout.LayoutParams tabLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        tabLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        tabLayoutParams.width = n;
        tabLayoutParams.height = this.heightTabContent;
        view.setLayoutParams(tabLayoutParams);
      }
    }
  }

  /**
   * Example: a 1920-pixel-high screen with 144 header and 600 content pixels gives a top of 1176;
   * updateItemsPosition uses only the width and height.
   */
  Rect getMenuBarRect() {
    int screenWidth = DeviceUtil.getScreenWidth(this.context);
    int screenHeight = DeviceUtil.getScreenHeight(this.context);
    int menuHeight = this.heightTabHeader + this.heightTabContent;
    return new Rect(0, screenHeight - menuHeight, screenWidth, screenHeight);
  }

  /**
   * Repositions only when bounds change; the setLayoutParams calls inside request a new layout,
   * which stops repeating once the bounds hold steady.
   */
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      updateItemsPosition();
    }
  }
}
