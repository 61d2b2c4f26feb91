/*
 * Full-screen viewer whose gestures change the image through the inherited maskHelper and then
 * show the helper's resulting matrix. addTouchSupport installs the inner listener. A second tap
 * within 1000 ms and 30 px of the first toggles zoom, one finger pans, and two fingers pinch
 * around their midpoint. On release the listener applies the helper's no-blank limit and animates
 * to the corrected matrix. The double-tap state in _firstDownTime and _previousDown persists
 * between events, and _initScale is the scale the toggle returns to.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class FullScreenImageView extends ImageTouchView {

    /**
     * Reference x-scale for the double-tap toggle; it stays 1 until updateInitScale is called.
     */
    float _initScale = 1.0f;

    public FullScreenImageView(Context context) {
        super(context);
        _context = context;
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        load(context);
    }

    private void load(Context context) {
        _context = context;

        setBackgroundColor(Color.TRANSPARENT);
    }

    public void updateInitScale(float initScale){
        _initScale = initScale;
    }

    private Context _context;

    public void addTouchSupport() {
        // The gestures below take effect only once this stores the listener in the inherited field
        // and registers it on the view.
        m_MulitPointTouchListener = mulitPointTouchListener;
        this.setOnTouchListener(mulitPointTouchListener);
        this.setParentForceInterceptTouchEvent(true);
    }

    /**
     * Time of the first tap of a possible double tap, or 0 when none is pending.
     */
    long _firstDownTime = 0;
    public class FullScreenMulitPointTouchListener extends MulitPointTouchListener {
        /**
         * Where that first tap landed; null when no double tap is pending.
         */
        private PointF _previousDown = null;

        public boolean onTouch(View v, MotionEvent event) {
            // Events are consumed but ignored until a helper exists, and while a moving animation
            // runs.
            if ( maskHelper == null ) {
                return true;
            }

            if (inMovingAnimation) {
                return true;
            }

            FullScreenImageView view = (FullScreenImageView) v;

            // Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                Log.d("FullScreenImageView",
                        "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                // Each gesture starts from the helper's current matrix, so the setImageMatrix at
                // the end shows it.
                matrix.set(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
                lastPoint.set(event.getX(), event.getY());

                if ( _firstDownTime == 0 ){
                    _firstDownTime = System.currentTimeMillis();
                    if ( _previousDown == null ){
                        _previousDown = new PointF(event.getX(), event.getY());
                    }
                }else{
                    long currentTime = System.currentTimeMillis() ;
                    // For example, taps at (100,100) and (110,120) 400 ms apart are about 22 px
                    // apart, so they count as a double tap.
                    if ( currentTime - _firstDownTime < 1000 ){
                        float dis = (float) Math.sqrt((_previousDown.x - lastPoint.x) * (_previousDown.x - lastPoint.x)+(_previousDown.y-lastPoint.y) * (_previousDown.y-lastPoint.y));
                        if ( dis < 30 ){
                            float[] matrix = new float[9];
                            maskHelper.getMatrix(maskHelper.getCurrentMeta()).getValues(matrix);
                            float scale = matrix[Matrix.MSCALE_X];
                            // Off the initial scale, this zooms back to it (scale 2.5 with init 1
                            // gives factor 0.4). At the initial scale it doubles it (factor 2).
                            if ( Math.abs(scale - _initScale) > 0.0001 ){
                                maskHelper.zoom(new PointF(event.getX(), event.getY()), _initScale / scale);
                                this.matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
                            }else{
                                maskHelper.zoom(new PointF(event.getX(), event.getY()), _initScale*2.0f / scale);
                                this.matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
                            }
                            Log.d("test", "zoom factor:" + (scale - _initScale));
                        }

                        _firstDownTime = 0;
                        _previousDown = null;

                        Log.d("test", "ACTION_DOWN less then second");
                        // Breaking here skips setting mode 1, so the second tap doesn't start a
                        // drag.
                        break;
                    }else{
                        // The tap came too late: the pending tap is dropped and this tap opens no
                        // new window, so the next tap starts one.
                        _firstDownTime = 0;
                        _previousDown = null;
                    }

                    setMode(0);

                }

                lastPoint.set(event.getX(), event.getY());

                if (event.getPointerCount() == 1) {
                    setMode(1);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                lastDist = spacing(event);
                // limit zoom
                if (lastDist > 10f) {
                    midPoint(midPoint, event);
                    setMode(2);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                setMode(0);
                if (listener != null) {
                    listener.imageChanged(v);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                setMode(0);

                // The view's matrix from before the limit is compared with the corrected one, so
                // the animation runs only when the limit changed something.
                Matrix matrixBeforeFix = view.getImageMatrix();

                maskHelper.applyNoBlankLimit();
                Matrix matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

                if (matrix.equals(matrixBeforeFix) == false) {
                    animateTo(matrix);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mode == 1) {
                    // only move once the finger has left the first touch point
                    if ( (_previousDown == null) || !(Math.abs(event.getX() -   _previousDown.x) <= 2 && Math.abs(event.getY() - _previousDown.y) <= 2) ){
                        maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                } else if (mode == 2) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // For example, a spacing that grows from 100 to 150 zooms by 1.5 around
                        // the midpoint taken when the pinch began.
                        float scale = newDist / lastDist;
                        maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
                        matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

                        lastDist = newDist;
                    }

                    // A pinch cancels any pending double tap.
                    _firstDownTime = 0;
                    _previousDown = null;
                }
                break;
            }
            }

            //add for only set matrix when it really has difference
            if ( _previousDown != lastPoint ){
                view.setImageMatrix(matrix);
            }

            return true; // indicate event was handled
        }
    }

    /**
     * A single listener per view; as an inner class it reads the view's _initScale and shares the
     * double-tap state.
     */
    FullScreenMulitPointTouchListener mulitPointTouchListener = new FullScreenMulitPointTouchListener();
}
