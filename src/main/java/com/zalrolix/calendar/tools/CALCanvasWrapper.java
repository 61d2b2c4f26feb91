/*
 * Wraps an offscreen Canvas that draws into a bitmap sized by setSize. Callers compose bitmaps and
 * drawables off screen, then copy the result onto a real canvas with draw. setSize must succeed
 * before drawing has any effect, because until then the canvas has no bitmap and isValid returns
 * false. save clears the bitmap to transparent before pushing canvas state, so each save starts a
 * fresh frame.
 */
package com.zalrolix.calendar.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CALCanvasWrapper {
	private final Canvas mCanvas;
	private final Rect mDstRect;
	private final Paint mPaint;

	private Bitmap mDrawBitmap;
	private int mWidth;
	private int mHeight;

	public CALCanvasWrapper() {
		mCanvas = new Canvas();
		mDstRect = new Rect();
		mPaint = new Paint();

        mPaint.setAntiAlias(true);
	}

	/**
	 * Non-positive sizes are ignored, so the previous bitmap and bounds stay in place.
	 */
	public void setSize(int width, int height) {
		if (width > 0 && height > 0) {
			mWidth = width;
			mHeight = height;
			mDstRect.set(0, 0, width, height);
			createDrawBitmapIfNeed();
		}
	}

	public void save() {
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

	/**
	 * Scales the whole bitmap to fill the current 0,0 to width,height rectangle, using the
	 * anti-aliased paint.
	 */
	public void drawBitmap(Bitmap bmp) {
		if (bmp != null) {
			mCanvas.drawBitmap(bmp, null, mDstRect, mPaint);
		}
	}
	public void drawDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.draw(mCanvas);
		}
	}
	/**
	 * Copies the offscreen bitmap into the same bounds on the given canvas; before a bitmap exists
	 * this draws nothing.
	 */
	public void draw(Canvas canvas) {
		if (mDrawBitmap != null) {
			canvas.drawBitmap(mDrawBitmap, null, mDstRect, null);
		}
	}

	public boolean isValid() {
		return mDrawBitmap != null;
	}

	private void createDrawBitmapIfNeed() {
		int width = mWidth;
		int height = mHeight;

		// A bitmap of another size is dropped and rebuilt below; one of the same size is kept and
		// only cleared.
		if (mDrawBitmap != null) {
			if (mDrawBitmap.getWidth() != width || mDrawBitmap.getHeight() != height) {
				mDrawBitmap = null;
			}
		}

		if (mDrawBitmap == null) {
			// Allocation failures, including out of memory, are printed and leave no bitmap, so
			// isValid stays false.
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
			mDrawBitmap.eraseColor(Color.TRANSPARENT);
		}
	}

	public void setDrawFilter(DrawFilter filter) {
		mCanvas.setDrawFilter(filter);
	}
}
