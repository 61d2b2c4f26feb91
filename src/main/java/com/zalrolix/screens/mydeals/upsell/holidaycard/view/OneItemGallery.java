package com.zalrolix.screens.mydeals.upsell.holidaycard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves by one item per fling, like a pager, instead of scrolling freely.
 */
@SuppressWarnings("deprecation")
public class OneItemGallery extends Gallery {

    public OneItemGallery(Context context) {
        super(context);
    }

    public OneItemGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneItemGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the left shows the next item, to the right the previous one.
        int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        onKeyDown(keyCode, null);
        return true;
    }
}
