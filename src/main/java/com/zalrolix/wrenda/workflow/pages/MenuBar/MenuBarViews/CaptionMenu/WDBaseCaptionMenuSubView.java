/*
 * Base FrameLayout for the caption menu's sub-views. It keeps the creating Context and a
 * LayoutInflater taken from that Context for subclasses to inflate their layouts. It also holds
 * the caption-change listener that subclasses call when the user changes a caption setting.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WDBaseCaptionMenuSubView extends FrameLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected WDCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener;

    public WDBaseCaptionMenuSubView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCaptionChangeListener( final WDCaptionMenuTabView.OnCaptionChangeListener l) {
        onCaptionChangeListener = l;
    }
}
