/*
 * Draws a horizontal pill-shaped strip with one equal-width slot per style, a small colored dot at
 * each slot center, and a draggable white selector circle whose ring and center dot blend the
 * colors of the two nearest styles. setStyles sizes the view, builds the slot-center array and
 * resets the selector to the first slot. The other position methods read that array, so it must
 * run before any position query or touch. Dragging moves the shared mPosX and reports each change
 * of closest slot through the callback. Leaving the circle or lifting the finger snaps the
 * selector to the slot nearest the finger via ReturnAnimation, which rewrites mPosX every frame.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.dialog.entity.Style;

import java.util.List;

/**
 * An object that represents an ink style selector for an ink editor.
 **/
public class InkStyleSelectView extends View {

    /**
     * Receives the chosen style and its index; it fires on each change of closest slot while
     * dragging and on every snap, even when the index is unchanged.
     */
    public interface StyleSelectedCallback{
        void onStyleSelected(Style s, int position);
    }


    /**
     * Slot width and height in dp, converted to pixels in setStyles; being public and mutable, a
     * change only affects views whose styles are set afterwards.
     */
    public static int CIRCLE_DIAMETER = 50;
    /**
     * Stroke width in pixels; it also shrinks the selector's radius so the ring fits inside its
     * slot.
     */
    private static int STROKE_WIDTH = 4;
    /**
     * Snap animation length in milliseconds.
     */
    private static int ANIMATION_DURATION = 300;
    private List<Style> mStyles;
    private float mDiameter;
    private float mRadius;
    /**
     * Selector center x in pixels, shared by touch handling, drawing and ReturnAnimation;
     * getCurrentPosition derives the index from it.
     */
    private float mPosX;
    private int mNumberOfStyles;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by an in-bounds ACTION_DOWN and cleared on the first move that leaves the selector
     * circle; with mHasGoneOutOfBounds, which is cleared only on ACTION_UP, this limits that snap
     * to once per gesture.
     */
    private boolean mHasBeenTouched = false;
    private boolean mHasGoneOutOfBounds = false;
    /**
     * Slot centers at radius + i * diameter; e.g. a 100 px diameter and three styles give 50, 150,
     * 250.
     */
    private float[] mStyleCircleXCoords;
    private float mLastTouchX;
    private StyleSelectedCallback mCallback;
    /**
     * Last index reported during a drag, so the callback fires only when the closest slot changes.
     */
    private int mCurrentPosition = 0;
    private int mBlendedColor;

    public InkStyleSelectView(Context context) {
        super(context);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets styles; views made with the others need setStyles before
     * positions are queried or the view is touched.
     */
    public InkStyleSelectView(Context context, List<Style> styles, StyleSelectedCallback callback){
        super(context);
        setStyles(styles);
        mCallback = callback;

    }

    /**
     * Jumps straight to a slot with no animation or callback; the index must be within the styles
     * list.
     */
    public void setDefaultPosition(int position){
        moveToPosition(position);
    }

    /**
     * Derived from mPosX rather than mCurrentPosition, so it tracks the selector mid-animation.
     */
    public int getCurrentPosition(){
        return getClosestPositionInfo(mPosX).getClosestPosition();
    }

    public Style getCurrentStyle(){
        return mStyles.get(getCurrentPosition());
    }

    public Style getStyleAtPosition(int position){
        return mStyles.get(position);
    }

    public void setOnStyleSelectedListener(StyleSelectedCallback callback){
        mCallback = callback;
    }

    public int getStyleCount(){
        return mNumberOfStyles;
    }

    public void setStyles(List<Style> styles){

        // Exactly one style hides the view; any other count shows it.
        if(styles.size() == 1){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
        mStyles = styles;
        mNumberOfStyles = mStyles.size();
        mDiameter = CommonUtils.dipToPixels(getContext(), CIRCLE_DIAMETER);

        // Width is one diameter per style, truncated to int; -1 is RelativeLayout.TRUE for the
        // centering rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mNumberOfStyles * (int)mDiameter, (int)mDiameter);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        setLayoutParams(params);

        requestLayout();

        mRadius = mDiameter / 2;
        // Rebuilds the centers and moves the selector back to slot 0; an empty list has no slot 0,
        // so indexing it throws.
        initStyleCircleLocations();

    }



    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawStyleDots(canvas);
        // The selector's fill must be reset to white each frame because drawSelector leaves mPaint
        // holding the blended color.
        mPaint.setColor(getResources().getColor(android.R.color.white));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // Clamps only the drawn center, between the first center and the strip's total width;
        // mPosX itself is left as is.
        float drawPoint = mPosX;
        if(drawPoint < mRadius){
            drawPoint = mRadius;
        }else if(drawPoint > mDiameter * mNumberOfStyles){
            drawPoint = mDiameter * mNumberOfStyles;
        }

        if(mStyles != null) {
            drawSelector(canvas, drawPoint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(isWithinBounds(x, y)) {
                    mHasBeenTouched = true;
                    mLastTouchX = x;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float yOffset = CommonUtils.dipToPixels(getContext(), 15);

                // Don't allow touches below or above the circles (x, y) locations
                if(x > mPosX - mRadius && x < mPosX + mRadius && y < mDiameter + yOffset && y > 0 - yOffset) {
                    // Moves by the finger's change since the last event rather than to the finger,
                    // so grabbing off-center doesn't make the selector jump.
                    mPosX = mPosX + (x - mLastTouchX);

                    // Keeps the whole selector inside the strip: with diameter 100 and three
                    // styles, mPosX stays within 50..250.
                    if(mPosX < mRadius){
                        mPosX = mRadius;
                    }

                    if(mPosX > mDiameter * mNumberOfStyles - mRadius) {
                        mPosX = mDiameter * mNumberOfStyles - mRadius;
                    }

                    invalidate();
                    // With diameter 100, mPosX moving from 100 to 101 changes the closest slot
                    // from 0 to 1, which fires the callback.
                    int newPosition = getCurrentPosition();
                    if(newPosition != mCurrentPosition) {
                        mCurrentPosition = newPosition;
                        if(mCallback != null){
                            mCallback.onStyleSelected(getStyleAtPosition(newPosition), newPosition);
                        }
                    }

                    mLastTouchX = x;
                }else if(mHasGoneOutOfBounds == false && mHasBeenTouched == true) {
                    mHasBeenTouched = false;
                    mHasGoneOutOfBounds = true;

                    animateToPosition(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting re-arms the out-of-bounds snap for the next gesture, and a lift inside
                // the strip snaps to the slot under the finger.
                mHasGoneOutOfBounds = false;
                if(isWithinBounds(x, y)){
                    animateToPosition(x);
                }


                break;
        }

        // Returning true for every event keeps the later move and up events of the gesture
        // arriving.
        return true;
    }


    /**
     * Returns the first slot whose center is within one radius, so a point exactly between two
     * centers goes to the left one; delta is the rounded signed offset from that center. Unmatched
     * points from (n - 1) * diameter on fall to the last slot; anything else, such as a negative
     * x, yields slot 0 with delta 0.
     */
    private ClosestPositionInfo getClosestPositionInfo(float position){
        ClosestPositionInfo info = new ClosestPositionInfo();
        for(int i = 0; i < mStyleCircleXCoords.length; i++){

            if(Math.abs(position - mStyleCircleXCoords[i]) <= mRadius){
                info.setClosestPosition(i);
                info.setDelta(Math.round(position - mStyleCircleXCoords[i]));
                return info;
            }
        }

        if(position >= mDiameter * (mNumberOfStyles - 1)){
            info.setClosestPosition(mNumberOfStyles - 1);
            info.setDelta(Math.round(position - mStyleCircleXCoords[mNumberOfStyles - 1]));
        }

        return info;
    }

    /** A class that will hold information about the current position in the style picker, mainly
     * used when animating between styles
     */
    private static class ClosestPositionInfo {
        private int closestPosition = 0;
        private int delta = 0;

        public int getDelta() {
            return delta;
        }

        public void setDelta(int delta) {
            this.delta = delta;
        }

        public int getClosestPosition() {
            return closestPosition;
        }

        public void setClosestPosition(int closestPosition) {
            this.closestPosition = closestPosition;
        }
    }

    private void initStyleCircleLocations(){
        float startPos = mRadius;
        mStyleCircleXCoords = new float[mNumberOfStyles];

        for(int i = 0; i < mStyleCircleXCoords.length; i++) {
            mStyleCircleXCoords[i] = startPos;
            startPos += mDiameter;
        }

        mPosX = mStyleCircleXCoords[0];
    }


    private void drawStyleDots(Canvas canvas) {
        for(int i = 0; i < mNumberOfStyles; i++) {
            Style s = mStyles.get(i);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkIfColorlessStyle(s.getSwatchColor()));

            // Dot centered in slot i, with a radius of one tenth of the diameter.
            canvas.drawCircle((i * mDiameter) + mDiameter / 2, mDiameter / 2, mDiameter / 10, paint);
        }
    }

    /**
     * Check if the style is 'colorless' and provide a different color so that the color can be seen on white
     * @param color the color to check
     * @return the same color, unless the color is white, then it will return a light gray
     */
    private int checkIfColorlessStyle(int color) {
        // Only exact opaque white is swapped, so dots and selector colors stay visible on the
        // light background.
        if(color == Color.WHITE) {
            return getResources().getColor(R.color.lightest_gray);
        }
        return color;
    }

    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.lightest_gray3));
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();

        // Draw rounded rectangle
        RectF leftRect = new RectF();
        leftRect.set(0, 0, mDiameter, mDiameter);
        // Angles run clockwise from the positive x axis, so 90 starts at the bottom of the left
        // circle and sweeps 180 over its left side to the top. The top edge, right half-circle and
        // bottom edge then close a pill n diameters wide and one diameter tall.
        path.arcTo(leftRect, 90, 180);
        path.rLineTo((mNumberOfStyles - 1) * mDiameter, 0);
        RectF rightRect = new RectF();
        rightRect.set((mNumberOfStyles - 1) * mDiameter, 0, mNumberOfStyles * mDiameter, mDiameter);
        path.arcTo(rightRect, -90, 180);
        path.rLineTo((mNumberOfStyles - 1) * mDiameter * -1, 0);

        canvas.drawPath(path, paint);
    }

    private boolean isWithinBounds(float x, float y){
        float yOffset = CommonUtils.dipToPixels(getContext(), 15);
        // x must be strictly inside the strip, while y may extend 15 dp above and below it.
        if(x > 0 && x < (mNumberOfStyles * mDiameter) && (y  < mDiameter + yOffset) && y > 0 - yOffset) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Blends the two styles the selector sits between; after the swap for a negative delta, the
     * first color is the left slot's and ratio is the fraction of the way to the right one. With
     * diameter 100, mPosX 130 gives slot 1, delta -20, left neighbor 0, delta 80, ratio 0.8; mPosX
     * 170 gives slot 1, right neighbor 2, ratio 0.2.
     */
    private int getCircleColor(){
        ClosestPositionInfo info = getClosestPositionInfo(mPosX);

        int topColorPos = info.getClosestPosition();
        int deltaY = info.getDelta();

        int bottomColorPos;
        if(deltaY < 0){
            bottomColorPos = topColorPos - 1;
        }else{
            bottomColorPos = topColorPos + 1;
        }

        // At either end there is no neighbor, so the slot blends with itself and the ratio has no
        // visible effect.
        if(bottomColorPos >= mStyles.size() || bottomColorPos < 0) {
            bottomColorPos = topColorPos;
        }

        int topColor = checkIfColorlessStyle(mStyles.get(topColorPos).getSwatchColor());
        int bottomColor = checkIfColorlessStyle(mStyles.get(bottomColorPos).getSwatchColor());

        if(deltaY < 0) {
            deltaY += mDiameter;
            int tempTop = topColor;
            topColor = bottomColor;
            bottomColor = tempTop;
        }


        float ratio = deltaY / mDiameter;

        return CommonUtils.blendColors(topColor, bottomColor, ratio);

    }

    /**
     * Expects mPaint to arrive as white fill: it draws a white disc, then a ring in the blended
     * color, then a center dot one fifth of the radius.
     */
    private void drawSelector(Canvas canvas, float posX){
        mBlendedColor = getCircleColor();
        float circleRadius = mRadius - STROKE_WIDTH;
        canvas.drawCircle(posX, mRadius, circleRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBlendedColor);

        canvas.drawCircle(posX, mRadius, circleRadius, mPaint);

        mPaint.setColor(mBlendedColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(posX, mRadius, Math.round(mRadius / 5), mPaint);
    }

    private void moveToPosition(int position){
        mPosX = mStyleCircleXCoords[position];
        // Setting mCurrentPosition here means the next drag reports only changes away from this
        // slot.
        mCurrentPosition = position;
        invalidate();
    }

    /**
     * Reports the target slot before the animation starts, even if it equals the current one; the
     * slot comes from the finger x, not from mPosX.
     */
    private void animateToPosition(float x){
        int newPosition = getClosestPositionInfo(x).getClosestPosition();
        mCurrentPosition = newPosition;

        if(mCallback != null){
            mCallback.onStyleSelected(mStyles.get(newPosition), newPosition);
        }

        startAnimation(new ReturnAnimation(x));
    }

    /**
     * Springs mPosX from its value at construction to the target slot's center. The overshoot
     * interpolator with tension 0.2 carries interpolatedTime slightly past 1 before settling, so
     * the selector briefly passes the center.
     */
    private class ReturnAnimation extends Animation {

        private float mInitialPos;
        private float mDelta;
        private float mClosestPositionX;
        private int mPositionToSpringTo;

        public ReturnAnimation(float x){
            setDuration(ANIMATION_DURATION);
            setInterpolator(new OvershootInterpolator(0.2f));
            mInitialPos = mPosX;
            mPositionToSpringTo = getClosestPositionInfo(x).getClosestPosition();
            mClosestPositionX = mStyleCircleXCoords[mPositionToSpringTo];
            mDelta = mClosestPositionX - mInitialPos;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Each frame writes mPosX directly and redraws, since the view draws from mPosX rather
            // than from the transformation.
            mPosX = mInitialPos + interpolatedTime * mDelta;
            invalidate();

        }
    }


}
