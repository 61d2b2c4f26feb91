/*
 * Gives AdapterView a click-listener type of its own. setOnItemClickListener here overloads the
 * framework's method of that name. performItemClick plays the click sound and passes the view,
 * position and id to this listener.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView whose item clicks go to a TwoWayAdapterView.OnItemClickListener.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AdapterView<T> {
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * This is separate from AdapterView's own item-click listener. Because performItemClick is
     * overridden, only a listener set here gets clicks.
     */
    private OnItemClickListener mTwoWayOnItemClickListener;

    public TwoWayAdapterView(Context context) {
        super(context);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mTwoWayOnItemClickListener = listener;
    }

    public final OnItemClickListener getTwoWayOnItemClickListener() {
        return mTwoWayOnItemClickListener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mTwoWayOnItemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            mTwoWayOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        // Without a listener this returns false and plays no sound, so callers can tell that
        // nothing handled the click.
        return false;
    }
}
