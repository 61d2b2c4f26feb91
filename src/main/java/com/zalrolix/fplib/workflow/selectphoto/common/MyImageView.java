package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that asks its delegate whether it is enabled and tells it the position it shows.
 */
public class MyImageView extends AppCompatImageView {
    public interface IMyImageViewDelegate {
        boolean EnableImageView();

        void IMyImageViewScrollPosition(int position);
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
