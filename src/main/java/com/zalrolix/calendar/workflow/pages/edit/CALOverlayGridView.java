/*
 * Subclass of OverlayGridView that adds no behaviour; each constructor passes its arguments
 * unchanged to the matching parent constructor.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.fplib.workflow.edit.OverlayGridView;

/**
 * The calendar editor's name for the photo editor's grid overlay.
 */
public class CALOverlayGridView extends OverlayGridView {
    public CALOverlayGridView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this two-argument form when the view is declared in XML.
     */
    public CALOverlayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALOverlayGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
