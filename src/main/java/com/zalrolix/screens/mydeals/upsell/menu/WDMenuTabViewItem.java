/*
 * Plain holder for one tab: a header shown as a view, text or icon, plus a content view.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.graphics.Bitmap;
import android.view.View;

public class WDMenuTabViewItem {
  public Bitmap titleIcon = null;
  public String titleText = "";
  public View titleView = null;
  public View tabView = null;
}
