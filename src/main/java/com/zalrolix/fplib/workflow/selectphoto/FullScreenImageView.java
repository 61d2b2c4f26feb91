/*
 * Shows an image that can be panned, pinch-zoomed and double-tapped by swapping in a touch
 * listener that turns touch events into offset and zoom calls on maskHelper. After each handled
 * event, the matrix for maskHelper's current meta is read back and applied with setImageMatrix.
 * Double-tap detection keeps state across events: the first tap's time lives in the view and its
 * position in the listener, and both are cleared after a second tap or a pinch. On release,
 * applyNoBlankLimit runs and the view animates to the resulting matrix if it differs.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;

public class FullScreenImageView extends ImageTouchView
{
    /**
     * Base scale for the double tap, which either restores this scale or doubles it; nothing shown
     * changes it from 1.
     */
    private float _initscale = 1f;
    /**
     * Time in milliseconds of the first tap of a possible double tap; 0 means no tap is pending.
     */
    private long _firstDownTime = 0;

    /**
     * Unlike the other two constructors, this one does not call load, so it leaves the background
     * as it is.
     */
    public FullScreenImageView(Context context)
    {
        super(context);
    }

    public FullScreenImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        load(context);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        load(context);
    }

    private void load(Context context)
    {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Installs the full-screen listener in place of the inherited touch handling.
     */
    @Override
    public void addTouchSupport()
    {
        setOnTouchListener(new FullScreenMulitPointTouchListener());
        setParentForceInterceptTouchEvent(true);
    }

    public class FullScreenMulitPointTouchListener extends MulitPointTouchListener
    {
        /**
         * First down point of a pending double tap; ACTION_MOVE drags only while it is non-null
         * and the finger has left a 2-pixel box around it.
         */
        private PointF _previousDown = null;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (maskHelper == null) return true;//if this view has not been initialized, can not be touched.

            // Events during an animation are consumed without touching the matrix or mode.
            if (inMovingAnimation)
                return true;

            FullScreenImageView view = (FullScreenImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {

                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts from maskHelper's current matrix, so edits build on the
                    // state maskHelper holds.
                    matrix.set(maskHelper.getMatrix((maskHelper.getCurrentMeta())));
                    lastPoint.set(event.getX(), event.getY());

                    if (_firstDownTime == 0)
                    {
                        _firstDownTime = System.currentTimeMillis();
                        if (_previousDown == null)
                        {
                            // This stores a copy of the first down point, so later changes to
                            // lastPoint do not move it.
                            _previousDown = new PointF(event.getX(), event.getY());
                        }
                        lastPoint.set(event.getX(), event.getY());
                        setMode(DRAG);
                    }
                    else
                    {
                        // a second tap within a second near the first one toggles the zoom
                        if (System.currentTimeMillis() - _firstDownTime < 1000)
                        {
                            // lastPoint was just set to this down, so this is the distance between
                            // the two taps; taps at (100,100) and (110,120) are about 22.4 px
                            // apart and count as a double tap.
                            float xDiff = _previousDown.x - lastPoint.x;
                            float yDiff = _previousDown.y - lastPoint.y;
                            float dist = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                            if (dist < 30)
                            {
                                float[] f = new float[9];
                                maskHelper.getMatrix((maskHelper.getCurrentMeta())).getValues(f);
                                float zoom = f[Matrix.MSCALE_X];
                                // A scale away from _initscale is reset to it, e.g. zoom 2.5 gives
                                // factor 0.4; at _initscale the image doubles, e.g. zoom 1 gives
                                // factor 2.
                                if (Math.abs(zoom - _initscale) > 0.0001)
                                {
                                    maskHelper.zoom(new PointF(event.getX(), event.getY()), _initscale / zoom);
                                    matrix = maskHelper.getMatrix((maskHelper.getCurrentMeta()));
                                }
                                else
                                {
                                    maskHelper.zoom(new PointF(event.getX(), event.getY()), _initscale * 2 / zoom);
                                    matrix = maskHelper.getMatrix((maskHelper.getCurrentMeta()));
                                }
                                Log.d("test", "zoom factor:" + String.valueOf(zoom - _initscale));
                            }
                            // Cleared whether or not the taps were close, so the next tap starts a
                            // new pair; with _previousDown null, moves in this touch do not drag.
                            _firstDownTime = 0;
                            _previousDown = null;
                            Log.d("test", "ACTION_DOWN less then second");
                        }
                        else
                        {
                            // The second tap came too late: this down counts as a new first tap,
                            // so ACTION_MOVE drags from this point.
                            _firstDownTime = System.currentTimeMillis();
                            _previousDown = new PointF(event.getX(), event.getY());
                            setMode(NONE);
                            lastPoint.set(event.getX(), event.getY());
                            setMode(DRAG);
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDist = spacing(event);
                    // Fingers closer than 10 px do not start a pinch, which keeps lastDist away
                    // from zero before it divides the next spacing.
                    if (lastDist > 10f)
                    {
                        setMidPoint(midPoint, event);
                        setMode(ZOOM);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG)
                    {
                        if (_previousDown != null && !((Math.abs(event.getX() - _previousDown.x) <= 2) && (Math.abs(event.getY() - _previousDown.y) <= 2)))
                        {
                            maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            matrix = maskHelper.getMatrix((maskHelper.getCurrentMeta()));
                            lastPoint = new PointF(event.getX(), event.getY());
                        }
                    }
                    else if (mode == ZOOM)
                    {
                        float newDist = spacing(event);
                        if (newDist > 10f)
                        {
                            // The ratio is relative to the previous move, e.g. 200 to 220 px gives
                            // 1.1, and lastDist is then updated so successive scales compound.
                            float scale = newDist / lastDist;
                            maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
                            matrix = maskHelper.getMatrix((maskHelper.getCurrentMeta()));
                            lastDist = newDist;
                        }
                        // Any pinch move cancels a pending double tap.
                        _firstDownTime = 0;
                        _previousDown = null;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger ends the pinch; the remaining finger does not drag until
                    // a new down sets DRAG.
                    setMode(NONE);

                    if (listener != null)
                    {
                        listener.imageChanged(view);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setMode(NONE);

                    final Matrix orgMatrix = view.getImageMatrix();
                    maskHelper.applyNoBlankLimit();
                    final Matrix newMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
                    // Animates only when the limited matrix differs from the one the view
                    // currently shows.
                    if (!newMatrix.equals(orgMatrix))
                    {
                        animateTo(newMatrix, true, -1);
                    }
                    break;
            }

            // Applies the matrix for every action that reaches here; returning true consumes the
            // event.
            view.setImageMatrix(matrix);
            return true;
        }
    }

}
