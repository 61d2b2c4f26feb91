/*
 * Wraps cal_item_delete_image in a RelativeLayout with wrap-content size and a click listener that
 * does nothing. Only the context-only constructor inflates it; the XML constructors leave the
 * layout empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrolix.calendar.R;

public class CALDeleteImageView extends RelativeLayout {
    public CALDeleteImageView(Context context) {
        super(context);
        InitView(context);
    }

    public CALDeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALDeleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void InitView(Context context)
    {
        // With attachToRoot true, inflate returns the root, so view is this layout itself and the
        // params and listener below apply to it.
        View view = LayoutInflater.from(context).inflate(R.layout.cal_item_delete_image, this, true);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);

        // Setting any listener, even an empty one, makes the view clickable so it consumes taps.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
