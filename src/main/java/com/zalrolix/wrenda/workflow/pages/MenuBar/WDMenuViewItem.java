/*
 * Holds the data for one menu entry: normal and pressed icons, caption text, enabled flag, click
 * listener, and references to its view and owning WDMenuView.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class WDMenuViewItem {

	public interface WDMenuViewItemClickListener {
		void onClick(WDMenuViewItem item);
	}

	public WDMenuViewItem.WDMenuViewItemClickListener menuItemListener = null;
	public WDMenuView menuView = null;

	public View view = null;
	public Bitmap icon = null;
	public Bitmap pressedIcon = null;
	
	public String text = "";
	public boolean enable = true;
}
