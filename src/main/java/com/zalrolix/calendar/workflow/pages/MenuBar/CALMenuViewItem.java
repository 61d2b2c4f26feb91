/*
 * Holds one menu entry's icons, label, enabled flag, click listener and linked views in public
 * mutable fields, with no logic of its own.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class CALMenuViewItem {
    // Define the Click event handlers for the view.
    public interface WDMenuViewItemClickListener{
        void onClick(CALMenuViewItem v);
    }
    public WDMenuViewItemClickListener menuItemListener = null;
    public CALMenuView menuView = null;
    public View view = null;

    public Bitmap icon = null;
    public Bitmap pressedIcon = null;
    /**
     * Starts empty rather than null, so an unset label still reads as text.
     */
    public String text = "";
    public boolean enable = true;

}
