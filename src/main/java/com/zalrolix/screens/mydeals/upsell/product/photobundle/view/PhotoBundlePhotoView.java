/*
 * Extends PCUPhotoView for one bundle slot by putting a DistortFrameLayout that holds a background
 * ImageView beneath the photo. The layout is distorted using the slot's margins and bounds. A
 * drawable may be set before or after init: it is applied during init, at once when the background
 * view already exists, and again on each refreshPhoto. The edit helper uses fit and vertical
 * centring for near-square bitmaps, and fill with top anchoring otherwise. Warnings show only an
 * icon.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.views.pcuview.DistortFrameLayout;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundlePhotoView extends PCUPhotoView {

    public static final String TAG = "PhotoBundlePhotoView";

    /**
     * Background drawable kept so that init and refreshPhoto can apply it again; may be null.
     */
    private Drawable drawable;
    private DistortFrameLayout photoViewBgView;
    private ImageView imageViewBg;

    public PhotoBundlePhotoView(Context context) {
        super(context);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, PCUView.ViewParams viewParams, PCUView.ViewParams parentViewParams, PCUView.ViewFlag flag, final IPhotoLoadingListener photoLoadingListener){

        // mViewParams, mParentViewParams and mContent are read only after the superclass init has
        // run.
        super.init(context, viewParams, parentViewParams, flag, photoLoadingListener);

        // Empty slot bounds fall back to the parent's full size; for example, a 600 by 400 parent
        // gives 0, 0, 600, 400.
        RectF bounds = !mViewParams.bounds.isEmpty() ? mViewParams.bounds: new RectF(0, 0, (float)mParentViewParams.width, (float)mParentViewParams.height);
        photoViewBgView = new DistortFrameLayout(mContent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageViewBg = new ImageView(mContent);
        // drawable is null here unless setCustomDrawable ran before init.
        imageViewBg.setBackground(drawable);
        photoViewBgView.addView(imageViewBg);
        photoViewBgView.enableDistortFeature(viewParams.margins, bounds);

        // Index 0 places the background beneath every child already added.
        addView(photoViewBgView, 0, layoutParams);
    }

    public void setCustomDrawable(Drawable drawable){

        this.drawable = drawable;
        // Before init there is no background view, so the drawable is only stored and init applies
        // it.
        if(imageViewBg != null){
            imageViewBg.setBackground(drawable);
        }
    }

    @Override
    public void refreshPhoto(PCUView.ViewParams viewParams, boolean isOverlay, final IPhotoLoadingListener photoLoadingListener){

        super.refreshPhoto(viewParams, isOverlay, photoLoadingListener);

        // Applied again after the superclass refresh, using the drawable that was set most
        // recently.
        if(imageViewBg != null){
            imageViewBg.setBackground(drawable);
        }
    }

    @Override
    protected MDPhotoEditHelper getMdPhotoEditHelper(final PCUView.ViewParams viewParams){
        // Both overrides use the same isAlmostSquareBitmap test, so anchor and option stay paired:
        // near-square gives VCenter with Fit, anything else gives VTop with Fill.
        MDPhotoEditHelper mdPhotoEditHelper = new UpsellPhotoEditHelper(){

            @Override
            protected ProperRectAnchor getProperRectAnchor() {
                Log.i(TAG, "slazzerSlot = "+viewParams.slazzerSlot + "  isAlmostSquareBitmap  "+ isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight()));
                if (isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight())) {
                    return ProperRectAnchor.VCenter;
                } else {
                    return ProperRectAnchor.VTop;
                }
            }

            @Override
            protected ProperRectOption getCurrentOption() {
                if (isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight())) {
                    return ProperRectOption.Fit;
                } else {
                    return ProperRectOption.Fill;
                }
            }
        };
        return mdPhotoEditHelper;
    }

    @Override
    protected LinearLayout.LayoutParams getLPForAddImageText(){
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showWarning(boolean show){

        super.showWarning(show);

        // Runs after the superclass call whatever show is, so the text is always hidden and the
        // image always replaced with the warning icon.
        mWarningLayout.findViewById(R.id.warning_view_text).setVisibility(View.GONE);
        ((ImageView)mWarningLayout.findViewById(R.id.warning_view_image)).setImageResource(R.drawable.md_ic_pcu_image_warning);
    }

    @Override
    protected void resetImageTouchView(Bitmap bitmap){

        // Passes this view's own photo view and params to the three-argument overload.
        resetImageTouchView(mPhotoView, bitmap, mViewParams);
    }

}
