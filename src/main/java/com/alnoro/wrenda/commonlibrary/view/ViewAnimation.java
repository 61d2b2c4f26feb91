/*
 * Runs short animations on Android views. The static helpers build a translate, scale or alpha
 * animation, or a set of them, start it on the given view and forward the framework's callbacks to
 * the caller's listener. The first two helpers run for a fixed 200 ms, keep their end state and
 * need a non-null listener. The overloads that take a duration and fill flag leave those choices
 * to the caller and skip a null listener. threadAnimation instead moves and resizes a view inside
 * a FrameLayout by rewriting its layout params frame by frame, using timing fields of the shared
 * instance from getInstance.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class ViewAnimation {
    private static final String TAG = "ViewAnimation";

    /**
     * Created lazily by getInstance; it holds the timing state that threadAnimation reads on every
     * frame.
     */
    private static ViewAnimation instance;
    /**
     * Cleared only on the last frame of a threadAnimation run, and that same frame reports
     * onAnimationEnd.
     */
    boolean inMovingAnimation = true;
    /**
     * Wall-clock start of the current threadAnimation run; a second run started meanwhile
     * overwrites it, so every run still posting measures its time from the new start.
     */
    long startTime = 0;

    /**
     * 200 ms, used by the two helpers that take no duration.
     */
    public static final int ANIMATION_DURATION_COMMON = 2 * 100;

    /**
     * Move a view while scaling
     *
     * @param objectView
     * @param horizontal
     * @param vertical
     * @param scaleX     horizontal scale at the end
     * @param scaleY     vertical scale at the end
     * @param listener
     */
    public static void doScaleAnimation(View objectView, float horizontal, float vertical, float scaleX, float scaleY, final Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true); //share one interpolator across the animations

        // This constructor takes absolute pixel offsets from where the view is drawn, so
        // horizontal 100 ends the view 100 px to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, horizontal, 0, vertical);
        // Scales about the view's own centre (half its width and height), starting from full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scaleX, 1, scaleY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);

        set.setDuration(ANIMATION_DURATION_COMMON);
        set.setFillEnabled(true);
        set.setFillAfter(true); //set to stay the state after finished

        objectView.startAnimation(set);
        //the listener is bound to the scale animation
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the end event is forwarded, with no null check, so listener must not be
                // null; start and repeat events are dropped.
                listener.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Moves the view by pixel offsets over 200 ms and keeps the end position as drawn; only
     * onAnimationEnd is forwarded, so listener must not be null.
     */
    public static void doTranslateAnimation(View objectView, float horizontal, float vertical, final Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, horizontal, 0, vertical);
        set.addAnimation(translateAnimation);

        set.setDuration(ANIMATION_DURATION_COMMON);
        set.setFillEnabled(true);
        set.setFillAfter(true); //set to stay the state after finished

        objectView.startAnimation(set);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ViewAnimation getInstance() {
        if (instance == null)
            instance = new ViewAnimation();
        return instance;
    }

    /**
     * Moves a view by x and y pixels and scales its size by wScale and hScale over 500 ms by
     * changing its FrameLayout margins, width and height, so the change is real layout, not a
     * drawn transform. The params must be FrameLayout.LayoutParams or the cast throws. A listener
     * gets onAnimationRepeat(null) each frame and onAnimationEnd(null) once after the last.
     */
    public void threadAnimation(final View view, final float x, final float y, final float wScale, final float hScale, final Animation.AnimationListener animationListener) {
        //Step the layout params on the UI thread over 500 ms

        startTime = System.currentTimeMillis();
        inMovingAnimation = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Start values are captured once and every frame interpolates from them, so x and y are
        // offsets from the starting margins.
        final float oldx = params.leftMargin;
        final float oldy = params.topMargin;

        final float oldw = params.width;
        final float oldh = params.height;

        // Each pass runs on the view's UI thread and re-posts itself until the time fraction
        // reaches 1.
        view.post(new Runnable() {

            @Override
            public void run() {
                long nowTimer = System.currentTimeMillis() - startTime;
                float change = 500.0f;
                // Fraction of the 500 ms elapsed, capped at 1: after 250 ms delta is 0.5, so with
                // oldx 20 and x 100 the left margin becomes 70.
                float delta = Math.min(nowTimer / change, 1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

                params.leftMargin = (int) (oldx + x * delta);
                params.topMargin = (int) (oldy + y * delta);

                // Size moves linearly toward old size times scale: oldw 200, wScale 1.5 and delta
                // 0.5 give 200 + 200 * 0.5 * 0.5 = 250.
                params.width = (int) (oldw + oldw * (wScale - 1.0) * delta);
                params.height = (int) (oldh + oldh * (hScale - 1.0) * delta);

                view.setLayoutParams(params);

                // Math.min returns exactly 1 once 500 ms have passed, so this equality ends the
                // loop on that frame.
                if (delta == 1) {
                    if (animationListener != null)
                        animationListener.onAnimationRepeat(null);
                    inMovingAnimation = false;
                } else {
                    if (animationListener != null)
                        animationListener.onAnimationRepeat(null);
                    view.post(this);
                }

                // Reached only on the final frame, right after that frame's repeat callback.
                if (inMovingAnimation == false && animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
            }
        });
    }

    /**
     * Translates with the caller's duration and fill setting, eased in and out; the values are
     * absolute pixel offsets, and a null listener is simply not attached.
     */
    public static void doTranslateAnimation(View view, int duration, boolean fillAfter, float fromX, float toX, float fromY, float toY, final Animation.AnimationListener animationListener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(fillAfter);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        view.startAnimation(translateAnimation);
        if (null != animationListener) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animationListener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationListener.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Like the previous overload, but each coordinate has its own type, such as
     * Animation.RELATIVE_TO_SELF or RELATIVE_TO_PARENT, so values can be fractions of a size
     * instead of pixels.
     */
    public static void doTranslateAnimation(View view,
                                            int duration,
                                            boolean fillAfter, int fromXType, float fromXValue, int toXType, float toXValue,
                                            int fromYType, float fromYValue, int toYType, float toYValue, final Animation.AnimationListener animationListener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(fillAfter);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        view.startAnimation(translateAnimation);
        if (null != animationListener) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animationListener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationListener.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Fades between two alpha values (0 transparent, 1 opaque); no interpolator is set here, so
     * the animation's default applies.
     */
    public static void doAlphaAnimation(View view, int duration, boolean fillAfter, float from, float to, final Animation.AnimationListener animationListener) {
        AlphaAnimation translateAnimation = new AlphaAnimation(from, to);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(fillAfter);

        view.startAnimation(translateAnimation);
        if (null != animationListener) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animationListener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationListener.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Scales about a pivot given by type and value, for example RELATIVE_TO_SELF with 0.5 for the
     * centre; a non-null listener gets every callback.
     */
    public static void doScaleAnimation(View view, int duration, boolean fillAfter, float fromX, float toX, float fromY, float toY,
                                        int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, final Animation.AnimationListener animationListener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(fillAfter);

        view.startAnimation(scaleAnimation);
        if (null != animationListener) {
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animationListener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationListener.onAnimationEnd(animation);
                }
            });
        }
    }

}
