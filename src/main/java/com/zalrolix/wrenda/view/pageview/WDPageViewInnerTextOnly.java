/*
 * Inner page view that, in preview mode, shows a full-page template thumbnail instead of building
 * slot views. Outside preview mode it defers to the inner page refresh and stacking order. In
 * preview mode it creates one preview ImageView, loads the thumbnail into it once, and restacks it
 * on later refreshes. The template id is shown after either path. Preview mode is read from the
 * page field each time, so stacking follows the page's current state.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoSlot;

import java.util.List;

public class WDPageViewInnerTextOnly extends WDPageViewInner {

    /**
     * Created lazily on the first preview refresh and reused afterwards, so the thumbnail is
     * loaded only once per view.
     */
    private ImageView previewImageView = null;

    public WDPageViewInnerTextOnly(Context context) {
        super(context);
    }

    public WDPageViewInnerTextOnly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPreviewMode() {
        // False when no page is set, so a view without a page takes the normal refresh path.
        return page != null && page.isPreviewMode();
    }

    @Override
    protected void internalRefresh() {
        if (!isPreviewMode()) {
            super.internalRefresh();
        } else {
            // Sizes the view first, because width and height are used below for the preview's
            // layout params.
            updatePageLayoutParams();

            refreshPageBackground();  //  blank with background color
            addForegroundView();
            addBgView();

            WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
            // Only text-only templates get a preview image; otherwise the preview path stops after
            // background, foreground and bg views.
            if (layoutTemplate.isTextOnlyTemplate()) {
                List<String> zOrderList = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());
                List<WDPhotoSlot> list = page.getPhotoSlotList();
                if (zOrderList != null && !zOrderList.isEmpty()
                        && list != null && !list.isEmpty()) {
                    for (String slotName : zOrderList) {
                        for (WDPhotoSlot photoSlot : list) {
                            if (photoSlot != null && photoSlot.pslotName != null
                                    && photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                                break;
                            }
                        }
                    }
                }
                // Covers the whole page from the top-left corner, for example a 600 by 800 page
                // gives a 600 by 800 image at 0,0.
                FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(width, height);
                rlp.leftMargin = 0;
                rlp.topMargin = 0;

                if (previewImageView != null) {
                    // On later refreshes the existing view is only resized and raised; the
                    // thumbnail is not reloaded even if the background lightness has changed.
                    updateViewLayout(previewImageView, rlp);
                    previewImageView.bringToFront();
                } else {
                    previewImageView = new ImageView(getContext());
                    // FIT_XY stretches the thumbnail to the page's exact size, ignoring its aspect
                    // ratio.
                    previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    addView(previewImageView, rlp);

                    // A dark background (not light) selects the heavy-colour thumbnail variant.
                    boolean isHeavyColor = !page.isBgLight(); // dark
                    // Without a thumbnail name the preview view stays empty but remains in the
                    // hierarchy.
                    if (!TextUtils.isEmpty(layoutTemplate.getPreviewThumbnail(isHeavyColor))) {
                        // The thumbnail name gets a fixed prefix before being handed to the shared
                        // image loader with this view's options.
                        FPImageLoader.getInstance().displayImage("templatethumbnail:\\" + layoutTemplate.getPreviewThumbnail(isHeavyColor), previewImageView, options, new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                Log.d(TAG, "onLoadingStarted: ");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                Log.d(TAG, "onLoadingFailed: ");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d(TAG, "onLoadingComplete: ");
                                // For an ordinary page in mask mode the cover PNG is tinted with
                                // the page background colour before the image appears.
                                if (page.getPageType() == WDPage.PageType.Page && page.isMaskMode()) {
                                    setCoverPngColor(page.getBgColor());
                                }
                                // The loaded bitmap is set only on success; failure and cancel
                                // just log.
                                previewImageView.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "onLoadingCancelled: ");
                            }
                        });
                    }
                }
                // Runs after the preview is added so the foreground view ends up above it.
                bringViewsToFront();
            }
        }

        if (page != null && page.getLayoutTemplate() != null) {
            // Runs after both refresh paths whenever the page has a template.
            showTemplateId(page.getLayoutTemplate());
        }
    }

    @Override
    protected void bringViewsToFront() {
        // Outside preview mode the inherited stacking is used unchanged.
        if (!isPreviewMode()) {
            super.bringViewsToFront();
        } else {
            if (previewImageView != null) {
                // Raising the preview first and the foreground second leaves the foreground on
                // top.
                previewImageView.bringToFront();
            }
            if (foregroundView != null) {
                foregroundView.bringToFront();
            }
        }
    }

    /**
     * Makes bgView visible and raises it after the preview image, so bgView ends up above the
     * preview; this runs in any mode.
     */
    public void showFgAndBg() {
        if (previewImageView != null) {
            previewImageView.bringToFront();
        }
        if (bgView != null) {
            bgView.setVisibility(View.VISIBLE);
            bgView.bringToFront();
        }
    }

}
