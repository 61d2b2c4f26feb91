/*
 * Colors a text range like ForegroundColorSpan and keeps its own copy of the color to compare at
 * draw time.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;

/**
 * 重写ForegroundColorSpan，无效文字颜色时清除渐变Shader
 */

public class MyForegroundSpan extends ForegroundColorSpan {

    public MyForegroundSpan(int color) {
        super(color);
        this.color = color;
    }

    private int color;
    @Override
    public void updateDrawState(TextPaint tp) {
        // The invalid color resource is looked up on every draw. Only an exact int match drops the
        // paint's shader, so other colors keep any shader they have.
        if (this.color == PurpleRainApp.getLastInstance().getResources().getColor(R.color.invalid_caption_color)){
            tp.setShader(null);
        }
        super.updateDrawState(tp);
    }
}
