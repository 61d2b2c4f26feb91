/*
 * A FrameLayout that shows the grid_shadow drawable as its background, set by init from every
 * constructor; onSizeChanged only forwards to the base class.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrolix.fplib.R;

public class OverlayGridView extends FrameLayout {
    public OverlayGridView(Context context) {
        super(context);
        init();
    }

    public OverlayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverlayGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.grid_shadow);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
