/*
 * Plain holder for one tab: its content view, title sources in priority order, and an enabled
 * flag.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class WDMenuTabViewItem {
    public View tabView = null;

    public View titleView = null;
    public Bitmap titleIcon = null;
    public String titleText = "";
    public boolean enable = true;
}
