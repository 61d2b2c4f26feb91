/*
 * An ImageTouchView that carries the DynamicPhoto and DynamicPhotoSlot it shows and can animate
 * its image matrix toward the matrix of an MDPhotoEditHelper. getAnimatorToMaskHelper works out a
 * scale and a shift of the view's centre from the current and target matrices. It returns an
 * unstarted ValueAnimator that blends from no change to that change, and the inherited
 * inMovingAnimation flag is raised while it runs.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.views.ImageTouchView;

public class WDImageTouchView extends ImageTouchView {
    public WDImageTouchView(Context context) {
        super(context);

    }
    public WDImageTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public WDImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DynamicPhoto photo;
    public void setPhoto(DynamicPhoto photo){
        this.photo = photo;
    }

    private DynamicPhotoSlot photoSlot;
    public void setPhotoSlot(DynamicPhotoSlot slot) {
        this.photoSlot = slot;
    }

    public DynamicPhoto getPhoto() {
        return photo;
    }

    public DynamicPhotoSlot getPhotoSlot() {
        return photoSlot;
    }

    public boolean isInMovingAnimation() {
        return inMovingAnimation;
    }

    /**
     * Returns null if the edit helper or the inherited maskHelper is null. When the flag is true,
     * the start matrix is the mask helper's current matrix and the centre comes from the mask
     * helper's frame size; otherwise both come from this view's own image matrix and size.
     */
    public Animator getAnimatorToMaskHelper(MDPhotoEditHelper mdProductEditHelper,
                                            boolean mdProductEditHelperIsInMaskedView){
        if (mdProductEditHelper == null || maskHelper== null) return null;
        MDPhotoEditHelper.MDImageMeta maskMeta = null;
        Matrix matrix1 = mdProductEditHelper.getMatrix(mdProductEditHelper.getCurrentMeta());

        Matrix matrix2 = null;
        if (mdProductEditHelperIsInMaskedView){
            maskMeta = maskHelper.getCurrentMeta();
            matrix2 = maskHelper.getMatrix(maskMeta);
        } else {
            matrix2 = getImageMatrix();
        }
        
        Matrix matrix11 = new Matrix(matrix2);

        int realWidth = getWidth();
        int realHeight = getHeight();
        if (mdProductEditHelperIsInMaskedView){
            realWidth = (int) maskHelper.getFrameSize().getWidth();
            realHeight = (int) maskHelper.getFrameSize().getHeight();
        }
        PointF mid = new PointF(realWidth / 2.0f, realHeight / 2.0f);

        // matrix22 = matrix1 × inverse(matrix2), the map that carries points as drawn now to where
        // the target matrix draws them.
        Matrix matrix22 = new Matrix(matrix1);

        // calculate scale: concat inverse of matrix2
        Matrix m1Invert = new Matrix();
        matrix2.invert(m1Invert);
        matrix22.preConcat(m1Invert);

        // Maps the origin and the unit x point. The distance between their images is the scale,
        // because translation cancels in the difference and the source distance value1 is 1. A map
        // that doubles size and shifts by (10,5) sends them to (10,5) and (12,5), giving a scale
        // of 2.
        float[] pts = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f};
        float[] dst = new float[6];
        matrix22.mapPoints(dst, pts);
        double width1 = Math.sqrt((dst[2] - dst[0]) * (dst[2] - dst[0])
                + (dst[3] - dst[1]) * (dst[3] - dst[1]));
        double value1 = Math.sqrt((pts[2] - pts[0]) * (pts[2] - pts[0]) + (pts[3] - pts[1]) * (pts[3] - pts[1]));

        float scale = (float) (width1 / value1);

        // translate
        float[] pointMid = new float[2];
        pointMid[0] = mid.x;
        pointMid[1] = mid.y;

        // The shift of the view centre under matrix22 is the translation to animate; for a pure
        // scale about the centre it is zero.
        matrix22.mapPoints(pointMid);
        float deltaX = pointMid[0] - mid.x;
        float deltaY = pointMid[1] - mid.y;

        //Animation Initial Values
        float initialScale = 1.0f;
        float initialTranslateX = 0.0f;
        float initialTranslateY = 0.0f;

        final float finalDeltaX = deltaX, finalDeltaY = deltaY, finalScale = scale;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
        // At fraction f, each frame translates by f×delta, then scales by 1+f(scale−1) about the
        // moved centre, and applies this on top of matrix11, the copy of the start matrix. At f=0
        // this gives the start matrix. At f=1 it equals matrix1 when matrix22 holds only scale and
        // translation.
        valueAnimator.addUpdateListener(animation -> {
            float animateFactor = animation.getAnimatedFraction();
            float animateTranslateX = initialTranslateX + animateFactor*finalDeltaX;
            float animateTranslateY = initialTranslateY + animateFactor*finalDeltaY;
            float animateScale = initialScale + animateFactor*(finalScale-1.0f);
            
            Matrix viewMatrix2 = new Matrix();
            viewMatrix2.postTranslate(animateTranslateX, animateTranslateY);

            viewMatrix2.postScale(animateScale, animateScale,
                    mid.x + animateTranslateX, mid.y + animateTranslateY);
            
            //! preConcat to concatenate the view Matrix for representing in dst matrix
            viewMatrix2.preConcat(matrix11);
            setScaleType(ImageView.ScaleType.MATRIX);
            setImageMatrix(viewMatrix2);
            float[] topLeft = new float[]{0.0f, 0.0f};
            viewMatrix2.mapPoints(topLeft);
            Log.d("adjust-top", topLeft[0] + "," + topLeft[1]);

            setScaleType(ImageView.ScaleType.MATRIX);
        });
        // The flag is set when the animator starts and cleared when it ends, and
        // isInMovingAnimation reports it.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inMovingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                inMovingAnimation = false;
            }
        });

        return valueAnimator;
    }

    private String mSlotName = null;
    public void setSlotName(String slotName) {
        mSlotName = slotName;
    }

    /**
     * Drops the touch listener so the view no longer reacts to gestures through it.
     */
    public void removeTouchSupport() {
        setOnTouchListener(null);
    }

    @Override
    public String toString() {
        // Appends the identity hash so instances can be told apart in logs.
        return "WDImageTouchView" + hashCode();
    }
}
