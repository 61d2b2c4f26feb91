package com.alnoro.wrenda.commonlibrary.view;

import android.transition.Slide;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

/**
 * The window transitions of the screens that open as a sheet from the bottom.
 */
public class TransitionAnimation {
    private static final long DURATION = 300;

    private TransitionAnimation() {
    }

    /**
     * Exit: the screen slides down out of the bottom edge.
     */
    public static Slide createSlideDownAnim() {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(DURATION);
        slide.setInterpolator(new DecelerateInterpolator());
        return slide;
    }

    /**
     * Enter: the screen slides up in from the bottom edge.
     */
    public static Slide createSlideUpAnim() {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(DURATION);
        slide.setInterpolator(new DecelerateInterpolator());
        return slide;
    }
}
