/*
 * FrameLayout base for the caption menu's sub-views: it keeps the context and a layout inflater
 * taken from it for subclasses, and holds the listener that caption edits from the sub-view are
 * reported to.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class CALBaseCaptionMenuSubView extends FrameLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected CALCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener;

    public CALBaseCaptionMenuSubView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCaptionChangeListener( final CALCaptionMenuTabView.OnCaptionChangeListener l) {
        onCaptionChangeListener = l;
    }
}
