/*
 * Relative layout that hosts the delete-image item layout as its child.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrolix.wrenda.R;

public class WDDeleteImageView extends RelativeLayout {
    public WDDeleteImageView(Context context) {
        super(context);
        // Only this constructor inflates the child layout; views built through the other two
        // constructors start empty.
        InitView(context);
    }
    public WDDeleteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public WDDeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void InitView(Context context) {
        // With attachToRoot true, inflate adds the layout to this view and returns this view
        // itself, so v_delete_image is this layout and the params set below apply to it.
        RelativeLayout v_delete_image = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_delete_image, this,true);

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v_delete_image.setLayoutParams(params);

        // Setting a click listener, even an empty one, makes the view clickable, so taps on it are
        // consumed and do not reach views behind it.
        v_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
