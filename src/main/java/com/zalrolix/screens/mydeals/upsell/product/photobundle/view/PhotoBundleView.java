/*
 * Lays out a bundle page. internalRefresh sets the overlay image and the layouts from named view
 * params, then rebuilds the photo layout from mPhotoSlotIds in order. The first time a slot is
 * seen, a PhotoBundlePhotoView is created, initialised and cached in mPhotoViewMap; later
 * refreshes reload the cached view instead. The page listener hears when loading starts, clicks,
 * image changes on the _0 slot, and completion when the last slot's photo loads. For caption-only
 * templates the photo layout is hidden instead.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundleView extends PCUView {

    public PhotoBundleView(Context context) {
        super(context);
    }

    public PhotoBundleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Tags the view with the resource id when no bitmap is reused, and with the url otherwise.
     * Always uses FIT_CENTER before the shared two-argument setup.
     */
    @Override
    protected void setViewParams(ImageView v, PCUView.ViewParams params, Bitmap reuseBitmap){
        if(reuseBitmap == null)
            v.setTag(params.urlId);
        else
            v.setTag(params.url);

        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setViewParams(v, params);
    }

    @Override
    protected void internalRefresh() {
        // Loading start is reported on every refresh, but completion comes only from listeners
        // attached when views are first created.
        if(mIPageListener != null)
            mIPageListener.onLoadingStarted(this);

        showProgress(false);

        PCUView.ViewParams params = getViewParams("overlay");
        mOverlayView.setImageResource(params.urlId);
        // A null bitmap makes the overlay's tag its resource id.
        setViewParams(mOverlayView, params, (Bitmap) null);

        mPhotosLayout.setVisibility(View.VISIBLE);

        setViewParams(mOverlayLayout, getViewParams("overlay_layout"));
        // The photo layout takes the mask_layer params, the same ones each slot receives as its
        // parent params below.
        setViewParams(mPhotosLayout, getViewParams("mask_layer"));

        if (!isPureCaptionTemplate()) {
            mPhotosLayout.setVisibility(View.VISIBLE);
            // Views are removed and then re-added from mPhotoViewMap. Each slot view is created
            // and initialised once, then reused on later refreshes, where it reloads its photo.
            mPhotosLayout.removeAllViews();
            // Slot order sets the insertion order in mPhotosLayout and decides which slot counts
            // as last for completion.
            for (int i = 0; i < mPhotoSlotIds.size(); i++) {
                final String slotName = mPhotoSlotIds.get(i);
                final ViewParams photoViewParams = getViewParams(mPhotoSlotIds.get(i));
                PhotoBundlePhotoView photoView = (PhotoBundlePhotoView) mPhotoViewMap.get(slotName);
                if (photoView == null) {
                    photoView = new PhotoBundlePhotoView(mContent);
                    // A slot with no params is still cached and added, but is never initialised.
                    if (mViewParamsMap.get(slotName) != null) {
                        // Copied into a final local so the listener can check whether this is the
                        // last slot.
                        final int index = i;
                        photoView.init(mContent, photoViewParams, getViewParams("mask_layer"), mFlag, new PCUPhotoView.IPhotoLoadingListener() {

                            @Override
                            public void onPhotoLoadingStarted(PCUPhotoView pcuPhotoView) {

                            }

                            @Override
                            public void onPhotoLoadingFailed(PCUPhotoView pcuPhotoView) {
                            }

                            @Override
                            public void onPhotoLoadingComplete(PCUPhotoView pcuPhotoView) {
                                final ImageTouchView imageTouchView = pcuPhotoView.getImageTouchView();

                                // Touch and gestures are enabled only when both the view-wide flag
                                // and this slot allow it.
                                if (touchEnable && photoViewParams.enableTouch) {
                                    imageTouchView.addTouchSupport();
                                    imageTouchView.enableGesture(true);
                                }

                                imageTouchView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (mIPageListener != null) {
                                            // Every slot reports mPhotoSlotIds.get(0) as the
                                            // clicked slot, not its own name.
                                            mIPageListener.onClickPhoto(PhotoBundleView.this, mPhotoSlotIds.get(0));
                                        }
                                    }
                                });

                                imageTouchView.setImageOnClickListener(new ImageTouchView.ImageOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (mIPageListener != null) {
                                            mIPageListener.onClickPhoto(PhotoBundleView.this, mPhotoSlotIds.get(0));
                                        }
                                    }
                                });

                                // Only an editable slot whose name ends in _0 reports image
                                // changes, such as photo_slot_0; photo_slot_10 ends in 10 and does
                                // not match.
                                if (photoViewParams.enableTouch && slotName.endsWith("_0")) {
                                    pcuPhotoView.setPhotoChangedListener(new PCUPhotoView.IPhotoChangedListener() {

                                        @Override
                                        public void imageChanged(PCUPhotoView photoView, MDPhotoEditHelper edit) {
                                            if (mIPageListener != null) {
                                                mIPageListener.onImageChanged(PhotoBundleView.this, slotName, edit);
                                            }
                                        }
                                    });
                                }

                                // Completion is judged by the loading slot's index rather than by
                                // counting loads, so it is reported when the last slot in
                                // mPhotoSlotIds finishes.
                                if (index == mPhotoSlotIds.size() - 1) {
                                    if (mIPageListener != null)
                                        mIPageListener.onLoadingComplete(PhotoBundleView.this);
                                }
                            }
                        });
                    }

                    mPhotoViewMap.put(slotName, photoView);
                } else {
                    // Cached views reload with a null listener, so the callbacks above are not run
                    // again on later refreshes.
                    photoView.refreshPhoto(photoViewParams, true, null);
                }
                // Applied on both paths, so each refresh updates position and size from the
                // current params.
                setViewParams(photoView, photoViewParams);
                mPhotosLayout.addView(photoView);
            }
        }else{
            // INVISIBLE rather than GONE, so the layout keeps its space.
            mPhotosLayout.setVisibility(INVISIBLE);
        }
    }

}
