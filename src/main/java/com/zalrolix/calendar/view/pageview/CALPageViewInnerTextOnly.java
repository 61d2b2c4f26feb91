/*
 * Inner page view for text-only templates that can swap its normal rendering for a preview. When
 * the page exists and is in preview mode, internalRefresh refreshes the foreground and background
 * and then shows the template's thumbnail in previewImageView, sized to the full width and half
 * the height at the top-left. bringViewsToFront then lifts only the preview image and the
 * foreground view. Outside preview mode both methods defer to CALPageViewInner. previewImageView
 * is shared state: it is created on the first preview refresh and reused afterwards.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

import java.util.List;

public class CALPageViewInnerTextOnly extends CALPageViewInner {

    /**
     * Returns false while page is null, so a view without a page takes the normal path.
     */
    public boolean isPreviewMode() {
        return (page != null && page.isPreviewMode());
    }

    public CALPageViewInnerTextOnly(Context context) {
        super(context);
    }

    public CALPageViewInnerTextOnly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * In preview mode the preview image is raised first and the foreground second, so the
     * foreground ends up topmost.
     */
    @Override
    protected void bringViewsToFront() {
        if(!isPreviewMode()) {
            super.bringViewsToFront();
        } else {
            if (previewImageView != null) {
                previewImageView.bringToFront();
            }
            if (foregroundView != null) {
                foregroundView.bringToFront();
            }
        }

    }

    @Override
    protected void internalRefresh(boolean isOnPageFlipping){
        if(!isPreviewMode()) {
            super.internalRefresh(isOnPageFlipping);
        } else {
            // The foreground and background are refreshed before the preview image is laid out, so
            // the later bringViewsToFront can order all of them.
            refreshFgAndBg();

            CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();

            // Only text-only templates get a preview image, and other templates in preview mode
            // get just the foreground and background refresh.
            if (layoutTemplate.isTextOnlyTemplate()) {
                List<String> orderList = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());
                List<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
                if (null != orderList && !orderList.isEmpty() && photoSlots != null && ! photoSlots.isEmpty()) {
                    for (String name : orderList) {
                        for (CALPhotoSlot photoSlot : photoSlots) {
                            if (photoSlot != null && photoSlot.pslotName != null && photoSlot.pslotName.equalsIgnoreCase(name)) {
                                break;
                            }
                        }
                    }
                }
                // The box spans the view's width and halfHeight from the top-left corner. For
                // example, a width of 600 with a halfHeight of 400 gives a 600 by 400 box at 0,0.
                FrameLayout.LayoutParams previewImageLayoutParams = new FrameLayout.LayoutParams(width, halfHeight);
                previewImageLayoutParams.leftMargin = 0;
                previewImageLayoutParams.topMargin = 0;
                // An existing view is only moved and raised. The thumbnail is requested only when
                // the view is first created, so later refreshes do not load it again.
                if(previewImageView != null) {
                    updateViewLayout(previewImageView, previewImageLayoutParams);
                    previewImageView.bringToFront();
                } else {
                    previewImageView = new ImageView(getContext());
                    // FIT_XY stretches the bitmap to fill the box whatever its aspect ratio.
                    previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    addView(previewImageView, previewImageLayoutParams);

                    // The thumbnail variant follows the page background: the dark one is used
                    // whenever the background is not light.
                    boolean isDarkTheme = !page.isBgLight();
                    final String previewImagePath = layoutTemplate.getPreviewThumbnail(isDarkTheme);
                    // With no thumbnail path the preview view stays in place but shows nothing.
                    if (!TextUtils.isEmpty(previewImagePath)) {
                        FPImageLoader.getInstance().displayImage("templatethumbnail:\\" + previewImagePath, previewImageView, options,new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                Log.d(TAG,"onLoadingStarted: ");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                Log.d(TAG,"onLoadingFailed: ");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d(TAG,"onLoadingComplete: ");
                                // For regular pages in mask mode, the cover PNG is recoloured with
                                // the page's background colour before the bitmap is shown.
                                if (page.getPageType()== CALPage.PageType.Page && page.isMaskMode()){
                                    setCoverPngColor(page.getBgColor());
                                }
                                previewImageView.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG,"onLoadingCancelled: ");
                            }
                        });
                    }
                }
                // This dispatches to the override above, which raises the preview image and then
                // the foreground.
                bringViewsToFront();
            }
        }

        // Runs in both modes whenever the page and its template exist.
        if (page != null && page.getLayoutTemplate() != null) {
            showTemplateId(page.getLayoutTemplate());
        }
    }


    /**
     * The background view is raised after the preview image, so it ends up above the preview
     * image, and it is made visible first.
     */
    public void showFgAndBg(){
        if (previewImageView != null) {
            previewImageView.bringToFront();
        }

        if (bgView != null) {
            bgView.setVisibility(View.VISIBLE);
            bgView.bringToFront();
        }

    }

    /**
     * Stays null until a preview-mode refresh of a text-only template creates it, and is reused
     * after that.
     */
    private ImageView previewImageView = null;
}
