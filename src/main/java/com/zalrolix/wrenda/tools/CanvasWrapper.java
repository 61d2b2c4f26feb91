/*
 * Keeps an offscreen ARGB_8888 bitmap sized by setSize, and a Canvas bound to it. Callers draw
 * bitmaps and drawables into it between save and restore, then draw copies the bitmap onto another
 * canvas. Nothing reaches the bitmap until setSize gets positive sizes and the allocation
 * succeeds, which isValid reports. save clears the bitmap first, so each frame starts transparent.
 */
package com.zalrolix.wrenda.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CanvasWrapper {
    private final Canvas mCanvas;
    private Bitmap mDrawBitmap;
    private int mWidth;
    private int mHeight;
    private final Rect mDstRect;
    /**
     * Anti-aliased paint for drawBitmap; draw paints with no Paint.
     */
    private final Paint mPaint;

    public CanvasWrapper() {
        mCanvas = new Canvas();
        mDstRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setSize(int width, int height) {
        // Zero or negative sizes are ignored, and the previous size and bitmap stay in place.
        if (width > 0 && height > 0) {
            mWidth = width;
            mHeight = height;
            mDstRect.set(0, 0, mWidth, mHeight);
            createDrawBitmapIfNeed();
        }
    }

    public void save() {
        // Clears the whole bitmap, then saves the matrix and clip so restore can undo transforms
        // set for this frame.
        reset();
        mCanvas.save();
    }

    public void restore() {
        mCanvas.restore();
    }

    public void setMatrix(Matrix matrix) {
        mCanvas.setMatrix(matrix);
    }

    public Matrix getMatrix() {
        return mCanvas.getMatrix();
    }

    public void concat(Matrix matrix) {
        mCanvas.concat(matrix);
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public void drawBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The source is scaled to fill mDstRect, which is the full surface. For example, a
            // 100x50 bitmap drawn on a 400x400 surface is stretched to 400x400, and the current
            // matrix is then applied.
            mCanvas.drawBitmap(bitmap, null, mDstRect, mPaint);
        }
    }

    public void drawDrawable(Drawable drawable) {
        if (drawable != null) {
            // The drawable paints at its own bounds, which the caller must set beforehand.
            drawable.draw(mCanvas);
        }
    }

    public void draw(Canvas canvas) {
        if (mDrawBitmap != null) {
            canvas.drawBitmap(mDrawBitmap, null, mDstRect, null);
        }
    }

    public boolean isValid(){
        return mDrawBitmap != null;
    }

    /**
     * An existing bitmap is reused when its size matches; otherwise it is dropped and a new one is
     * allocated. If allocation fails, including OutOfMemoryError, mDrawBitmap stays null and the
     * canvas keeps its previous bitmap.
     */
    private void createDrawBitmapIfNeed() {
        int width = mWidth, height = mHeight;
        if (mDrawBitmap != null) {
            if (mDrawBitmap.getWidth() != width || mDrawBitmap.getHeight() != height) {
                mDrawBitmap = null;
            }
        }

        if (mDrawBitmap == null) {
            try {
                mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (mDrawBitmap != null) {
            reset();
            mCanvas.setBitmap(mDrawBitmap);
        }
    }

    private void reset() {
        if (mDrawBitmap != null) {
            // eraseColor(0) fills every pixel with fully transparent black.
            mDrawBitmap.eraseColor(0);
        }
    }

    public void setDrawFilter(DrawFilter drawFilter) {
        mCanvas.setDrawFilter(drawFilter);
    }

}
