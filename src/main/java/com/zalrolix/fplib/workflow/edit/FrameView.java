/*
 * Paints an edit frame over a content rectangle in up to four layers: a border stroke, an easel
 * bleeding fill, a mask around the frame, and a warning icon at the frame's bottom-right corner.
 * preProcessAfterInit turns the content rectangle, border width and bleed settings into the
 * rectangles that onDraw paints. It uses one of three layouts, chosen by the easel bleeding and
 * photo frame flags. Setters only store values. onDraw computes the geometry the first time it
 * runs with a content rectangle, and later setter changes take effect only when
 * preProcessAfterInit runs again.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.R;

public class FrameView extends View {
    private Paint paint;
    private Paint paint_bmp;

    /**
     * The content rectangle shrunk by the four bleeding amounts; set only in easel bleeding mode.
     */
    private RectF contentRectWithEaselBleed;

    // Border rectangle drawn around the content
    private RectF frameRect;

    private RectF topRect;
    private RectF bottomRect;
    private RectF leftRect;
    private RectF rightRect;

    private RectF bleedingRectTop;
    private RectF bleedingRectBottom;
    private RectF bleedingRectLeft;
    private RectF bleedingRectRight;

    private RectF mContentRect;

    private Context context;
    private Bitmap mBmpWarning;

    private float mBorderWidth;
    private int mBorderColor;
    /**
     * Defaults to 0, a fully transparent color, so the mask bands stay invisible until a color is
     * set.
     */
    private int mMaskColor;
    private int mEaselBleedingColor;
    private float mBleedingLeft, mBleedingRight, mBleedingTop, mBleedingBottom;

    private boolean mNeedEaselBleeding = false;
    private boolean hasPhotoFrame = false; // need to shrink the rect by half of the border width.
    private boolean mVisibleWarning = false;
    private Rect src_warining, dst_warining;

    public FrameView(Context c) {
        super(c);
        paint = new Paint();
        paint_bmp = new Paint();
        context = c;
    }

    public FrameView(Context c, AttributeSet attrs) {
        super(c, attrs);

        paint = new Paint();
        paint_bmp = new Paint();

        context = c;
    }
    public FrameView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

        paint = new Paint();
        paint_bmp = new Paint();

        context = c;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setContentRect(RectF rect) {
        mContentRect = rect;
    }

    public void setHasPhotoFrameFlag(boolean b) {
        hasPhotoFrame = b;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public int getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int color) {
        mMaskColor = color;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setNeedEaselBleeding(boolean b) {
        mNeedEaselBleeding = b;
    }

    public void setEaselBleeding(float left, float top, float right, float bottom) {
        mBleedingLeft = left;
        mBleedingTop = top;
        mBleedingRight = right;
        mBleedingBottom = bottom;
    }

    public void setEaselBleeding(float v) {
        mBleedingLeft = v;
        mBleedingTop = v;
        mBleedingRight = v;
        mBleedingBottom = v;
    }

    public void setWarnVisible(boolean b) {
        mVisibleWarning = b;
    }

    public void setEaselBleedingColor(int color) {
        mEaselBleedingColor = color;
    }

    /**
     * Where the border sits depends on the layout. In easel mode it sits around the content shrunk
     * by the bleed; with a photo frame it sits fully inside the content; otherwise it sits fully
     * outside. In every layout the mask bands lie between overlayRect and innerRect.
     */
    public void preProcessAfterInit() {
        RectF rect_bleeding_left, rect_bleeding_right, rect_bleeding_top, rect_bleeding_bottom;
        RectF overlayRect, innerRect;

        if (mNeedEaselBleeding) {
            // Example: content left 0, bleeding left 20 and border 4 give an inner content left of
            // 20, frame left 18, a stroke covering 16..20, and innerRect left 16.
            contentRectWithEaselBleed = new RectF(mContentRect.left + mBleedingLeft, mContentRect.top + mBleedingTop,
                                                    mContentRect.right - mBleedingRight, mContentRect.bottom - mBleedingBottom);
            frameRect = new RectF(contentRectWithEaselBleed.left - mBorderWidth / 2, contentRectWithEaselBleed.top - mBorderWidth / 2,
                                  contentRectWithEaselBleed.right + mBorderWidth / 2, contentRectWithEaselBleed.bottom + mBorderWidth / 2);


            overlayRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
            innerRect = new RectF(contentRectWithEaselBleed.left - mBorderWidth, contentRectWithEaselBleed.top - mBorderWidth,
                    contentRectWithEaselBleed.right + mBorderWidth,contentRectWithEaselBleed.bottom + mBorderWidth);

            // The bleeding rectangles follow the mask's band layout but are clipped to
            // mContentRect. rect_bleeding_left is the strip above innerRect and
            // rect_bleeding_right the strip below it. rect_bleeding_top is the strip to its left
            // and rect_bleeding_bottom the strip to its right. In the example above, the left-hand
            // strip runs from 0 to 16.
            rect_bleeding_left = new RectF(mContentRect.left, mContentRect.top, mContentRect.right, innerRect.top);
            rect_bleeding_right = new RectF(mContentRect.left, innerRect.bottom, mContentRect.right, mContentRect.bottom);
            rect_bleeding_top = new RectF(mContentRect.left, innerRect.top, innerRect.left, innerRect.bottom);
            rect_bleeding_bottom = new RectF(innerRect.right, innerRect.top, mContentRect.right, innerRect.bottom);

            bleedingRectLeft = rect_bleeding_left;
            bleedingRectRight = rect_bleeding_right;
            bleedingRectTop = rect_bleeding_top;
            bleedingRectBottom = rect_bleeding_bottom;
        } else {
            if (hasPhotoFrame) {
                // Insetting by half the border keeps the whole stroke inside the content. Example:
                // content 0..100 with border 4 gives frame 2..98, so the stroke covers 0..4 and
                // 96..100.
                frameRect = new RectF(mContentRect.left + mBorderWidth/2, mContentRect.top + mBorderWidth/2,
                        mContentRect.right - mBorderWidth/2, mContentRect.bottom - mBorderWidth/2);
                // With overlay and inner both equal to the content, every mask band has zero
                // height or width, so nothing is masked in this layout.
                overlayRect = mContentRect;
                innerRect = mContentRect;
            } else {
                // The easel layout without bleed: the stroke lies just outside the content, and
                // the bands start at the stroke's outer edge.
                frameRect = new RectF(mContentRect.left - mBorderWidth / 2, mContentRect.top - mBorderWidth / 2,
                        mContentRect.right + mBorderWidth / 2, mContentRect.bottom + mBorderWidth / 2);
                overlayRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
                innerRect = new RectF(mContentRect.left - mBorderWidth, mContentRect.top - mBorderWidth,
                        mContentRect.right + mBorderWidth, mContentRect.bottom + mBorderWidth);
            }
        }

        topRect = new RectF(overlayRect.left, overlayRect.top, overlayRect.right, innerRect.top);
        bottomRect = new RectF(overlayRect.left, innerRect.bottom, overlayRect.right, overlayRect.bottom);
        leftRect = new RectF(overlayRect.left, innerRect.top, innerRect.left, innerRect.bottom);
        rightRect = new RectF(innerRect.right, innerRect.top, overlayRect.right, innerRect.bottom);

        // Decoded once, then reused on later calls.
        if (mBmpWarning == null)
            mBmpWarning = ((BitmapDrawable) getResources().getDrawable(R.drawable.warning)).getBitmap();
        src_warining = new Rect(0, 0, mBmpWarning.getWidth(), mBmpWarning.getHeight());
        // A 20-dip square placed 4 dip in from the bottom-right corner of frameRect.
        dst_warining = new Rect(((int)(frameRect.right - CommonUtils.dipToPixels(context, 20)) - CommonUtils.dipToPixels(context, 4)),
                                ((int)(frameRect.bottom - CommonUtils.dipToPixels(context, 20)) - CommonUtils.dipToPixels(context, 4)),
                                ((int)frameRect.right - CommonUtils.dipToPixels(context, 4)),
                                ((int)frameRect.bottom - CommonUtils.dipToPixels(context, 4)));

    }

    public RectF getFrameRect() {
        return frameRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mContentRect == null)
            return;

        // Geometry is built only on the first draw. Once frameRect exists, new content, border or
        // bleed values are not applied here.
        if(frameRect == null)
            preProcessAfterInit();

        // A zero color, the default, skips the border entirely.
        if(0 != mBorderColor){
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawRect(frameRect, paint);
        }

        // Drawn before the mask, which covers the same area outside innerRect and so paints over
        // it.
        if (mNeedEaselBleeding) {
            paint.setColor(mEaselBleedingColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bleedingRectLeft, paint);
            canvas.drawRect(bleedingRectRight, paint);
            canvas.drawRect(bleedingRectTop, paint);
            canvas.drawRect(bleedingRectBottom, paint);
        }

        paint.setColor(mMaskColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);

        // The icon's position was fixed by the last preProcessAfterInit call, so it stays with the
        // frame as computed then.
        if (mVisibleWarning) {
            canvas.drawBitmap(mBmpWarning, src_warining, dst_warining, paint_bmp);
        }
    }
}
