/*
 * Draws one anti-aliased stroke from the (left, top) corner to the (right, bottom) corner of
 * lineBounds, with a color and width that callers set.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CALLineView extends View {

	private Paint paint;

	// 用于记录线的坐标
	private RectF lineBounds = new RectF();

	public CALLineView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CALLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CALLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 设置线的坐标,供外部调用
	 * 
	 * @param lineBounds
	 */
	public void setLineBounds(RectF lineBounds) {
		// The RectF is kept by reference, not copied, and no redraw is requested here.
		this.lineBounds = lineBounds;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With the default empty bounds this draws a zero-length line at (0, 0).
		canvas.drawLine(this.lineBounds.left, this.lineBounds.top, this.lineBounds.right, this.lineBounds.bottom, this.paint);
	}

	/**
	 * 设置颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		this.paint.setColor(color);
	}

	/**
	 * 设置线的厚度，最小为1
	 * 
	 * @param thickness
	 */
	public void setThickness(float thickness) {
		// Widths under 1, such as 0.5 or 0, are raised to 1.
		thickness = Math.max(thickness, 1);
		this.paint.setStrokeWidth(thickness);
	}

	
	/**
	 * 应该扩大的比例
	 */
	public static float getExtraRatio(){
		return 0.1f;
	}
	
}
