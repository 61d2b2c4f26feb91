/*
 * Foreground color span that remembers its color. When that color equals the invalid-caption color
 * resource, it clears any shader on the paint before applying the color.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.R;

public class CALMyForegroundSpan extends ForegroundColorSpan {
    private int color;
    public CALMyForegroundSpan(@ColorInt int color) {
        super(color);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // A shader on the paint would override the flat color, so clearing it makes invalid text
        // show in its plain color.
        if(color == AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color)){
            tp.setShader(null);
        }
        super.updateDrawState(tp);
    }

}
