/*
 * Turns touch events into a rotation gesture: a second finger landing starts it, moves report
 * angle changes to the listener, and any finger lifting or a cancel ends it. The listener's return
 * values decide whether the gesture starts and whether a reported change is consumed, which is
 * what getRotationDegreesDelta measures against.
 */
package com.zalrolix.calendar.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation: reports, while two fingers are down, the change in the angle of
 * the line between them since the previous report.
 */
public class CALRotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(CALRotateGestureDetector detector);

        boolean onRotateBegin(CALRotateGestureDetector detector);

        void onRotateEnd(CALRotateGestureDetector detector);
    }

    /**
     * These defaults accept the gesture but consume no change, so the delta keeps growing from the
     * start angle.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(CALRotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(CALRotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(CALRotateGestureDetector detector) {
        }
    }

    private final Context mContext;
    private final OnRotateGestureListener mListener;
    private boolean mGestureInProgress;
    private float mPrevAngle;
    private float mCurrAngle;

    public CALRotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts only as the second finger lands; a third finger arriving mid-gesture
                // changes nothing.
                if (event.getPointerCount() == 2 && !mGestureInProgress) {
                    // Both angles are equal, so the first delta is 0.
                    mPrevAngle = mCurrAngle = angleOf(event);
                    mGestureInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureInProgress && event.getPointerCount() >= 2) {
                    mCurrAngle = angleOf(event);
                    // The listener tells whether it used this change; if not, it keeps adding up.
                    if (mListener.onRotate(this)) {
                        mPrevAngle = mCurrAngle;
                    }
                }
                break;
            // Any finger lifting ends the gesture, even one of three; a restart needs exactly two
            // pointers at a POINTER_DOWN, so the user must first get back to one finger.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    mListener.onRotateEnd(this);
                    mGestureInProgress = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float angleOf(MotionEvent event) {
        // Screen y grows downward, so this angle increases as the line turns clockwise on screen.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Counter-clockwise change in degrees since the last accepted report, in -180..180.
     */
    public float getRotationDegreesDelta() {
        // Example: previous 170, current -170 gives 340, wrapped to -20, a 20 degree clockwise
        // turn across the ±180 seam.
        float delta = mPrevAngle - mCurrAngle;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return delta;
    }

    public boolean isInProgress() {
        return mGestureInProgress;
    }
}
