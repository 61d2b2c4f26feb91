package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The caption field of the product text editors; the editors set its filters, typeface and
 * gravity themselves.
 */
public class SpecialEditText extends AppCompatEditText {

    public SpecialEditText(Context context) {
        super(context);
    }

    public SpecialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
