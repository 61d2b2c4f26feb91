/*
 * Holds one tab's content view, header title as view, text or icon, and enabled state.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class CALMenuTabViewItem {
    public View tabView = null;
    public View titleView = null;
    public Bitmap titleIcon = null;
    public String titleText = "";
    public boolean enable = true;
}
