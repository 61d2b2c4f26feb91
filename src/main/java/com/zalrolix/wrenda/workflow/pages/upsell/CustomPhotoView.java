/*
 * Shows an image warped so that a chosen source rectangle of the drawn image fills the view's
 * bounds, with each of the four corners shifted by its own offsets. Callers set the rectangle with
 * setSrcRect and the offsets with setDstMargins. onSizeChanged records the view size, and onDraw
 * applies a four-point perspective matrix before the normal image drawing only once the size,
 * drawable, rectangle and offsets are all present. On the wrapper path the image is first drawn
 * into a CanvasWrapper sized in onSizeChanged and then copied to the real canvas. A registered
 * listener is told of every positive size change.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.wrenda.SizeTypesHelper;
import com.zalrolix.wrenda.tools.AndroidRomUtil;
import com.zalrolix.wrenda.tools.CanvasWrapper;

// 图片显示视图
public class CustomPhotoView extends AppCompatImageView {

    /**
     * Static, so one anti-aliased, bitmap-filtering paint is shared by every instance; load
     * creates it only when it is still null.
     */
    private static Paint mPaint;

    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public float xResRatio = 1.0f;
    public float yResRatio = 1.0f;
    public float xRatio = 1.0f;
    public float yRatio = 1.0f;
    private Rect srcR;
    private RectF destinationRect;
    public boolean hasPhotoFrame = false;
    public CustomPhotoViewListener customPhotoViewListener = null;
    private CanvasWrapper mCanvasWrapper = new CanvasWrapper();
    /**
     * Set only by the two-argument constructor, from AndroidRomUtil.isEMUI(); views built by the
     * other constructors always use the direct drawing path.
     */
    private boolean mIsNeedCanvasWrapper = false;

    private SizeTypesHelper.SizeTypeDescription mSizeDes;
    private RectF mSrc;
    private float[] mDstMargins;

    public interface CustomPhotoViewListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Holds the drawable set through setImageBitmap; images set by any other setter do not update
     * it.
     */
    public BitmapDrawable originalDrawable = null;

    private boolean isEaselMode = false;
    private boolean isPhotoFrameMode = false;

    public CustomPhotoView(Context context) {
        super(context);
        load(context);
    }

    public CustomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context);
        mIsNeedCanvasWrapper = AndroidRomUtil.isEMUI();
    }

    public CustomPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        load(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // getDrawable here returns the BitmapDrawable that super.setImageBitmap has just created
        // from bm, which is what makes the cast hold.
        originalDrawable = (BitmapDrawable) getDrawable();
    }

    private void load(Context context) {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
        }
        isEaselMode = false;
        isPhotoFrameMode = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setPhotoFrameMode(boolean isPhotoFrameMode) {
        this.isPhotoFrameMode = isPhotoFrameMode;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Easel mode keeps the view transparent; otherwise the view gets a black background behind the
     * image.
     */
    public void setEaselMode(boolean isEasel) {
        this.isEaselMode = isEasel;
        if (isEaselMode == true) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    public void setSizeDescription(SizeTypesHelper.SizeTypeDescription mSizeDes) {
        this.mSizeDes = mSizeDes;
    }

    public SizeTypesHelper.SizeTypeDescription getSizeDescription() {
        return this.mSizeDes;
    }

    public void setSrcRect(RectF srcRect) {
        this.mSrc = srcRect;
    }

    public void setDstMargins(float[] margins) {
        this.mDstMargins = margins;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mWidth and mHeight stay -1 until the first onSizeChanged, so before layout, or while any
        // input is missing, the superclass draws the image untransformed.
        if (mWidth != -1 && mHeight != -1 && getDrawable() != null && mSrc != null && mDstMargins != null) {
            // Corners of mSrc go in clockwise order from the top-left, as x,y pairs. The
            // destination array uses the same order, so each source corner maps to its partner.
            float[] srcValues = new float[8];
            //左上
            srcValues[0] = mSrc.left;
            srcValues[1] = mSrc.top;
            //右上
            srcValues[2] = mSrc.right;
            srcValues[3] = mSrc.top;
            //右下
            srcValues[4] = mSrc.right;
            srcValues[5] = mSrc.bottom;
            //左下
            srcValues[6] = mSrc.left;
            srcValues[7] = mSrc.bottom;

            float[] streach = new float[8];

            float left = 0;
            float top = 0;
            float right = mWidth;
            float bottom = mHeight;

            streach[0] = left;
            streach[1] = top;
            streach[2] = right;
            streach[3] = top;
            streach[4] = right;
            streach[5] = bottom;
            streach[6] = left;
            streach[7] = bottom;

            // Each view corner coordinate is shifted by the matching entry of mDstMargins, which
            // must hold at least eight values. For example, a 100x100 view with all margins zero
            // and mSrc 0,0,50,50 gives a matrix that scales the source by 2 on both axes.
            float[] dstValues = new float[8];
            for (int i = 0; i < 8; ++i) {
                dstValues[i] = streach[i] + mDstMargins[i];
            }

            if (mIsNeedCanvasWrapper && mCanvasWrapper.isValid()) {
                Matrix matrix = new Matrix();
                // With four point pairs, setPolyToPoly builds a full perspective mapping, so
                // unequal margins give a keystone-shaped image rather than a plain scale.
                matrix.setPolyToPoly(srcValues, 0, dstValues, 0, 4);
                // The wrapper's state is saved before its matrix changes and restored after
                // drawing, so the transform does not pile up on the wrapper canvas from frame to
                // frame.
                mCanvasWrapper.save();
                if (mCanvasWrapper.getMatrix() == null) {
                    mCanvasWrapper.setMatrix(matrix);
                } else {
                    mCanvasWrapper.concat(matrix);
                }
                mCanvasWrapper.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The image is drawn into the wrapper's own canvas, and the wrapper's result is
                // then drawn onto the canvas Android passed in.
                super.onDraw(mCanvasWrapper.getCanvas());
                mCanvasWrapper.restore();
                mCanvasWrapper.draw(canvas);
            } else {
                Matrix matrix = new Matrix();
                matrix.setPolyToPoly(srcValues, 0, dstValues, 0, 4);
                if (canvas.getMatrix() == null) {
                    canvas.setMatrix(matrix);
                } else {
                    canvas.concat(matrix);
                }
                canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Returns view pixels per unit of the size type's longer side, measured against the longer
     * side of the view. For example, a 600x400 view with a size of 8 by 10 gives 600 / 10 = 60.
     * Returns -1 when sizeType is null or the view has not yet been given a positive size.
     */
    public float caclulatePointsPerSizeInch(SizeTypesHelper.SizeTypeDescription sizeType) {
        float result = -1;
        if (sizeType != null) {
            float minSize;
            float maxSize;

            if (mWidth > 0 && mHeight > 0) {
                minSize = sizeType.SizeTypeWidth;
                maxSize = sizeType.SizeTypeHeight;
                minSize = Math.max(minSize, maxSize);
                maxSize = Math.max(mWidth, mHeight);
                if (maxSize > 0) {
                    result = maxSize / minSize;
                }
            }
        }
        return result;
    }

    private int mWidth = -1;
    private int mHeight = -1;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is recorded before the checks, so onDraw's size test passes after any layout,
        // even one with a zero side.
        mWidth = w;
        mHeight = h;
        try {
            // The wrapper is resized and the listener notified only for a positive size. Any
            // exception from either is printed and swallowed so layout can continue.
            if (mWidth > 0 && mHeight > 0) {
                if(mIsNeedCanvasWrapper) {
                    mCanvasWrapper.setSize(w, h);
                }
                if (customPhotoViewListener != null) {
                    customPhotoViewListener.onSizeChanged(w, h, oldw, oldh);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
