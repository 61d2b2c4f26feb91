package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Rect;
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

/**
 * Bottom menu: a row of equal-width tab buttons above a content area that shows only the selected
 * tab's view.
 */
public class WDMenuTabView extends WDMenuViewBase {
  protected FrameLayout vwContent = null;
  protected int heightTabContent = 0;
  protected int heightTabHeader = 0;
  /**
   * One FrameLayout per tab index, each tagged with that index.
   */
  protected List headerButtons = new ArrayList();
  protected FrameLayout vwHeader = null;
  protected WDMenuTabViewAdapter menuTabViewAdapter = null;
  protected OnTabChangeListener onTabChangeListener;
  protected int numberOfTabs = 0;
  public int selectedIndex = 0;
  protected List<WDMenuTabViewItem> tabViewDefs = new ArrayList();

  public interface OnTabChangeListener {
    void onTabSelected(int i);
  }

  public interface WDMenuTabViewAdapter {
    int getMenuTabContentHeight();

    int getMenuTabHeaderHeight();

    WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int i);

    int getNumberOfMenuItems();
  }

  public WDMenuTabView(Context context) {
    super(context);
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    this.inflater.inflate(R.layout.md_menu_tab_view, this, true);
    this.vwHeader = (FrameLayout) findViewById(R.id.header_layout);
    this.vwContent = (FrameLayout) findViewById(R.id.content_layout);
  }

  /**
   * Unlike setMenuTabViewAdapter, this also sizes and positions the views, so it needs the layout
   * params of a FrameLayout parent.
   */
  public void reloadData() {
    fillProperties(this.menuTabViewAdapter);
    addItemsToUI();
    updateItemsPosition();
  }

  public void setMenuTabViewAdapter(WDMenuTabViewAdapter wDMenuTabViewAdapter) {
    this.menuTabViewAdapter = wDMenuTabViewAdapter;
    fillProperties(wDMenuTabViewAdapter);
    addItemsToUI();
  }

  public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener2) {
    this.onTabChangeListener = onTabChangeListener2;
  }

  private WDMenuTabViewAdapter getAdapter() {
    return this.menuTabViewAdapter;
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  public void setSelectedIndex(int i) {
    this.selectedIndex = i;
    int size = this.headerButtons.size();
    // Rebuilds when header buttons and items disagree. The rebuild ends in setSelectedIndex(0), so
    // the listener hears 0 before i.
    if ((getAdapter() != null && size < 1 && this.tabViewDefs.size() > 0) || size != this.tabViewDefs.size()) {
      onDataSourceChanged();
    }
    if (i >= 0 && i < size) {
      WDMenuTabViewItem wDMenuTabViewItem = this.tabViewDefs.get(i);
      for (int i2 = 0; i2 < this.headerButtons.size(); i2++) {
        FrameLayout frameLayout = (FrameLayout) this.headerButtons.get(i2);
        View view = this.tabViewDefs.get(i2).tabView;
        if (i2 == i) {
          frameLayout.setBackgroundColor(getResources().getColor(R.color.clrBottomTabMenuSelectedColor));
        } else {
          frameLayout.setBackgroundColor(getResources().getColor(R.color.clr_bottom_tab_menu_header_color));
        }
        // Content visibility changes only when the selected item has a content view.
        if (wDMenuTabViewItem.tabView != null) {
          if (i2 == i) {
            if (view != null) {
              view.setVisibility(0);
            }
          } else if (view != null) {
            view.setVisibility(8);
          }
        }
      }
    }
    requestLayout();
    invalidate();
    // Fires on every call, even when i is out of range or unchanged.
    OnTabChangeListener onTabChangeListener2 = this.onTabChangeListener;
    if (onTabChangeListener2 != null) {
      onTabChangeListener2.onTabSelected(i);
    }
  }

  protected void onDataSourceChanged() {
    if (getAdapter() != null) {
      fillProperties(getAdapter());
      addItemsToUI();
    }
  }

  protected void fillProperties(WDMenuTabViewAdapter wDMenuTabViewAdapter) {
    // A null adapter leaves the previous heights and items in place.
    if (wDMenuTabViewAdapter != null) {
      this.heightTabHeader = CommonUtils.dipToPixels(AppInfo.getApplication(), (float) wDMenuTabViewAdapter.getMenuTabHeaderHeight());
      this.heightTabContent = CommonUtils.dipToPixels(AppInfo.getApplication(), (float) wDMenuTabViewAdapter.getMenuTabContentHeight());
      this.numberOfTabs = wDMenuTabViewAdapter.getNumberOfMenuItems();
      this.tabViewDefs = new ArrayList();
      // Null items are skipped, so tabViewDefs can be shorter than numberOfTabs.
      for (int i = 0; i < this.numberOfTabs; i++) {
        WDMenuTabViewItem menuTabViewItemWithTabIndex = wDMenuTabViewAdapter.getMenuTabViewItemWithTabIndex(i);
        if (menuTabViewItemWithTabIndex != null) {
          this.tabViewDefs.add(menuTabViewItemWithTabIndex);
        }
      }
    }
  }

  private void addItemsToUI() {
    this.vwHeader.removeAllViews();
    // Content is cleared first so the same tab views can be added again, since a view has only one
    // parent.
    this.vwContent.removeAllViews();
    this.headerButtons = new ArrayList();
    for (int i = 0; i < this.numberOfTabs; i++) {
      FrameLayout frameLayout = new FrameLayout(this.context);
      // onTabSelectChanged and updateItemsPosition read this tag back as the tab index.
      frameLayout.setTag(Integer.valueOf(i));
      frameLayout.setOnClickListener(view -> onTabSelectChanged(view));
      this.vwHeader.addView(frameLayout);
      this.headerButtons.add(frameLayout);
      WDMenuTabViewItem wDMenuTabViewItem = this.tabViewDefs.get(i);
      if (wDMenuTabViewItem.titleView != null) {
        // The cast works because addView just gave the frame default FrameLayout params. 17 is
        // Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.gravity = 17;
        frameLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = wDMenuTabViewItem.titleView.getLayoutParams();
        if (layoutParams2 != null) {
          layoutParams = new FrameLayout.LayoutParams(layoutParams2.width, layoutParams2.height);
        } else {
          layoutParams = new FrameLayout.LayoutParams(-2, -2);
        }
        layoutParams.gravity = 17;
        if (wDMenuTabViewItem.titleView.getParent() instanceof ViewGroup) {
          ((ViewGroup) wDMenuTabViewItem.titleView.getParent()).removeView(wDMenuTabViewItem.titleView);
        }
        frameLayout.addView(wDMenuTabViewItem.titleView, layoutParams);
      } else if (wDMenuTabViewItem.titleText != null && wDMenuTabViewItem.titleText.length() > 0) {
        TextView textView = new TextView(this.context);
        textView.setText(wDMenuTabViewItem.titleText);
        textView.setTextColor(-1);
        frameLayout.addView(textView);
        textView.setGravity(17);
      } else if (wDMenuTabViewItem.titleIcon != null) {
        ImageButton imageButton = new ImageButton(this.context);
        imageButton.setImageBitmap(wDMenuTabViewItem.titleIcon);
        frameLayout.addView(imageButton);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) imageButton.getLayoutParams();
        layoutParams3.gravity = 17;
        imageButton.setLayoutParams(layoutParams3);
      }
    }
    for (int i2 = 0; i2 < this.tabViewDefs.size(); i2++) {
      WDMenuTabViewItem wDMenuTabViewItem2 = this.tabViewDefs.get(i2);
      if (wDMenuTabViewItem2.tabView != null) {
        this.vwContent.addView(wDMenuTabViewItem2.tabView);
      }
    }
    // Every rebuild returns to the first tab.
    setSelectedIndex(0);
  }

  private void onTabSelectChanged(View view) {
    int intValue = ((Integer) view.getTag()).intValue();
    if (intValue >= 0) {
      setSelectedIndex(intValue);
    }
  }

  public void refreshItems() {
    updateItemsPosition();
  }

  private void updateItemsPosition() {
    Rect menuBarRect = getMenuBarRect();
    // This view must sit in a FrameLayout, and its header and content in a LinearLayout, or these
    // casts fail.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    layoutParams.width = menuBarRect.width();
    layoutParams.height = menuBarRect.height();
    setLayoutParams(layoutParams);
    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.vwHeader.getLayoutParams();
    layoutParams2.width = menuBarRect.width();
    layoutParams2.height = this.heightTabHeader;
    this.vwHeader.setLayoutParams(layoutParams2);
    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.vwContent.getLayoutParams();
    layoutParams3.width = menuBarRect.width();
    layoutParams3.height = this.heightTabContent;
    this.vwContent.setLayoutParams(layoutParams3);
    int width = menuBarRect.width();
    int i = this.numberOfTabs;
    // With no tabs the width is 0. Example: 1080px over 4 tabs gives 270px each at margins 0,
    // 270, 540 and 810. Over 7 tabs each gets 154px, leaving 2px unused.
    int i2 = i > 0 ? width / i : 0;
    int i3 = this.heightTabHeader;
    for (int i4 = 0; i4 < this.headerButtons.size(); i4++) {
      FrameLayout frameLayout = (FrameLayout) this.headerButtons.get(i4);
      int intValue = ((Integer) frameLayout.getTag()).intValue();
      FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
      // 51 is Gravity.TOP | Gravity.LEFT, so leftMargin alone places each button.
      layoutParams4.gravity = 51;
      layoutParams4.width = i2;
      layoutParams4.height = i3;
      layoutParams4.leftMargin = i2 * intValue;
      frameLayout.setLayoutParams(layoutParams4);
    }
    int n = width;
    for (int i5 = 0; i5 < this.tabViewDefs.size(); i5++) {
      View view = this.tabViewDefs.get(i5).tabView;
      if (view != null) {
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams5.gravity = 51;
        layoutParams5.width = n;
        layoutParams5.height = this.heightTabContent;
        view.setLayoutParams(layoutParams5);
      }
    }
  }

  Rect getMenuBarRect() {
    int screenWidth = DeviceUtil.getScreenWidth(this.context);
    int screenHeight = DeviceUtil.getScreenHeight(this.context);
    // Full screen width, anchored to the bottom edge. Example: a 1920px screen with a 100px header
    // and 500px content gives top 1320.
    int i = this.heightTabHeader + this.heightTabContent;
    Rect rect = new Rect(0, screenHeight - i, screenWidth, screenHeight);
    return rect;
  }

  protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
    super.onLayout(z, i, i2, i3, i4);
    // Repositions only when the bounds changed; setMenuTabViewAdapter leaves positioning to this.
    if (z) {
      updateItemsPosition();
    }
  }
}
