package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class MDTopCropImageView extends AppCompatImageView {
    private boolean needScaleCrop = false;

    public MDTopCropImageView(Context context) {
        this(context, null);
    }

    public MDTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for the matrix set in setFrame to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        float frameWidth = (r - l);
        float frameHeight = (b - t);
        float originalImageWidth = getDrawable().getIntrinsicWidth();
        float originalImageHeight = getDrawable().getIntrinsicHeight();
        Log.i("MDTopCropImageView", "frameHeight " + frameHeight + "  originalImageHeight " + originalImageHeight);
        // Width fit applied to both axes and anchored at the top-left, so the image keeps its top
        // edge and its height follows the width scale (with needScaleCrop, centred across instead).
        float scaleX = frameWidth / originalImageWidth;
        float scaleY = frameHeight / originalImageHeight;

        Matrix matrix = getImageMatrix();
        float dx = 0;
        if(needScaleCrop ) {
            // Taking the larger scale covers the frame, and the overflow is centred across. Example:
            // frame 300x200, image 600x200 gives 0.5 and 1, so 1 is used and dx is -150.
            scaleX = Math.max(scaleX, scaleY);
            dx = (frameWidth - (originalImageWidth * scaleX)) / 2f;
        }
        matrix.setScale(scaleX, scaleX, 0, 0);
        matrix.postTranslate(dx, 0);

        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }

    /**
     * 是否按宽高中较大的缩放比例进行缩放
     * @param imageCrop
     */
    public void setNeedScaleCrop(boolean imageCrop) {
        this.needScaleCrop = imageCrop;
    }
}
