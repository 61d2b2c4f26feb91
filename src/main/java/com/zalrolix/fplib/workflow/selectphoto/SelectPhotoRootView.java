package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a source's photo page; it tells its observer when its size changes (rotation,
 * half/full screen), so the grid can lay its columns out again.
 */
public class SelectPhotoRootView extends RelativeLayout {
    public interface RootSizeChangedObserver {
        void onSizeChanged(int width, int height, int oldw, int oldh);
    }

    private RootSizeChangedObserver mSizeChangedObserver;

    public SelectPhotoRootView(Context context) {
        super(context);
    }

    public SelectPhotoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPhotoRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeChangedObserver(RootSizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedObserver != null)
            mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
    }
}
