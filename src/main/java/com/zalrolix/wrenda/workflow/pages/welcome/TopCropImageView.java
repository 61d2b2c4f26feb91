/*
 * Scales its drawable to cover the whole frame while keeping its aspect ratio, centred
 * horizontally and pinned to the top, so any overflow is cut off at the bottom or on both sides.
 * The matrix is rebuilt in setFrame on each layout, and the constructors set the MATRIX scale type
 * because the image matrix takes effect only with it.
 */
package com.zalrolix.wrenda.workflow.pages.welcome;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // With no drawable there is nothing to scale, so the frame is set as usual.
        if (getDrawable() == null) {
            return super.setFrame(left, top, right, bottom);
        }
        float frameWidth = right - left;
        float frameHeight = bottom - top;

        float originalImageWidth = getDrawable().getIntrinsicWidth();
        float originalImageHeight = getDrawable().getIntrinsicHeight();

        Log.i("TopCropImageView", "frameHeight " + frameHeight + "  originalImageHeight " + originalImageHeight);
        // The larger ratio covers both sides, e.g. frame 1080x1920 and image 1000x1600 give 1.08
        // and 1.2, so 1.2 wins and the image becomes 1200x1920.
        float origScale = Math.max(frameWidth / originalImageWidth, frameHeight / originalImageHeight);
        Matrix matrix = getImageMatrix();
        matrix.setScale(origScale, origScale, 0f, 0f);
        // Centres horizontally: (1080 - 1200) / 2 = -60 shifts the image 60 px left; there is no
        // vertical shift, so the top edge stays put.
        float scale = (frameWidth - originalImageWidth * origScale) / 2.0f;
        matrix.postTranslate(scale, 0);
        setImageMatrix(matrix);
        return super.setFrame(left, top, right, bottom);
    }
}
