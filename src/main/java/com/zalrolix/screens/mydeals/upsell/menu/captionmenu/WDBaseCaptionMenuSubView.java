/*
 * Base for a caption menu's tab content views: a FrameLayout that keeps its Context, a
 * LayoutInflater taken from the system service, and the OnCaptionChangeListener that subclasses
 * report caption edits to.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WDBaseCaptionMenuSubView extends FrameLayout {

	protected Context context;
	protected LayoutInflater inflater;
	protected WDCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener;
	
	public WDBaseCaptionMenuSubView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnCaptionChangeListener(WDCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener) {
		this.onCaptionChangeListener = onCaptionChangeListener;
	}
}
