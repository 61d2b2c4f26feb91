/*
 * Holds the data for one menu entry as public fields with defaults: no listener, view, menu or
 * icons, empty text, and enabled.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class WDMenuViewItem {
    public interface WDMenuViewItemClickListener{
        public void onClick(WDMenuViewItem menuItem);
    }

    public WDMenuViewItemClickListener menuItemListener = null;
    public WDMenuView menuView = null;
    public View view = null;
    public Bitmap icon = null;
    public Bitmap pressedIcon = null;
    public String text = "";
    public boolean enable = true;

    public WDMenuViewItem(){

    }
}
