/*
 * A plain ViewPager. The (Context, AttributeSet) constructor is the one layout inflation uses.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The month pager of the select-month screen.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
