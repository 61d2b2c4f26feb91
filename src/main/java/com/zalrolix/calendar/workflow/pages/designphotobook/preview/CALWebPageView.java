/*
 * Renders one page of a book preview as a FrameLayout that stacks three ImageViews sized to the
 * width and height given to init: a page image, a background frame and a foreground border. init
 * can be called again on the same view. It resizes existing children, picks cover, inside-cover,
 * left or right artwork from index and pageCount, and starts an asynchronous load of the page
 * bitmap into the page image. Load progress is mirrored in isLoading and reported to a
 * PageLoadingListener. refreshSizeScaled changes the visible size by scaling rather than by a new
 * layout.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALWebPageView extends FrameLayout {
    /**
     * Bitmaps are cached in memory and on disk, EXIF orientation is honored, decoding downsamples
     * by powers of two, and ARGB_8888 keeps an alpha channel.
     */
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();
    private String url;
    private int width;
    private int height;
    private PageLoadingListener mPageLoadingListener = null;
    private int index = 0;
    private int pageCount = 0;
    private boolean isLoading = false;
    private ImageView mPageImageView = null;
    private ImageView bgView = null;
    private ImageView foregroundView = null;

    public CALWebPageView(final Context context) {
        super(context, null);
    }

    public CALWebPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALWebPageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageView getPageImageView() {
        return mPageImageView;
    }

    public void init(final String url, final int index, final int pageCount, final int width, final int height,
                     PageLoadingListener pageLoadingListener) {
        this.url = url;
        this.index = index;
        this.pageCount = pageCount;
        this.width = width;
        this.height = height;
        this.mPageLoadingListener = pageLoadingListener;
        // Existing layout params are kept and only resized, so params created by the parent keep
        // their type; plain params are created only when none are set.
        ViewGroup.LayoutParams params = this.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        setLayoutParams(params);
        // Inside covers get just a flat color and no children or image load; for example with
        // pageCount 10, indexes 1 and 8.
        if (index == pageCount - 2 || index == 1) {
            setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
        } else {
            // The first init creates the page image, and later inits only resize it; the same
            // create-or-resize pattern is used for the foreground and background views.
            if (mPageImageView == null) {

                mPageImageView = new ImageView(getContext());
                LayoutParams pageImageLayoutParams;
                pageImageLayoutParams = new LayoutParams(width, height);
                pageImageLayoutParams.leftMargin = 0;
                pageImageLayoutParams.topMargin = 0;
                pageImageLayoutParams.rightMargin = 0;
                pageImageLayoutParams.bottomMargin = 0;
                addView(mPageImageView, pageImageLayoutParams);
            } else {
                LayoutParams pageImageLayoutParams;
                pageImageLayoutParams = new LayoutParams(width, height);
                pageImageLayoutParams.leftMargin = 0;
                pageImageLayoutParams.topMargin = 0;
                pageImageLayoutParams.rightMargin = 0;
                pageImageLayoutParams.bottomMargin = 0;
                updateViewLayout(mPageImageView, pageImageLayoutParams);
            }
            if (foregroundView == null) {

                foregroundView = new ImageView(getContext());

                // Border choice uses the provider's page count, not the pageCount argument; the
                // first and last pages get no border, even indexes a right border, odd indexes a
                // left border.
                if (index != CALPageViewProvider.instance().getPageCount() - 1 && index != 0) {
                    if (index % 2 == 0) {
                        foregroundView.setBackgroundResource(R.drawable.cal_page_border_right);
                    } else {
                        foregroundView.setBackgroundResource(R.drawable.cal_page_border_left);
                    }
                }

                LayoutParams maskLayoutParams;
                maskLayoutParams = new LayoutParams(width, height);
                maskLayoutParams.leftMargin = 0;
                maskLayoutParams.topMargin = 0;
                addView(foregroundView, maskLayoutParams);
            } else {
                if (index != 0 && index != CALPageViewProvider.instance().getPageCount() - 1) {
                    if (index % 2 == 0) {
                        foregroundView.setBackgroundResource(R.drawable.cal_page_border_right);
                    } else {
                        foregroundView.setBackgroundResource(R.drawable.cal_page_border_left);
                    }
                }

                LayoutParams maskLayoutParams;
                maskLayoutParams = new LayoutParams(width, height);
                maskLayoutParams.leftMargin = 0;
                maskLayoutParams.topMargin = 0;
                updateViewLayout(foregroundView, maskLayoutParams);
            }
            if (url != null) {
                // A non-view target decodes at exactly width by height without binding the loader
                // to mPageImageView, so the bitmap is set by hand in onLoadingComplete; the scale
                // type is still taken from the page image.
                final FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(this.width, this.height),
                        FPViewScaleType.fromImageView(mPageImageView));
                FPImageLoader.getInstance()
                        .displayImage(url, imageAware, options, new FPSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                isLoading = true;
                                if (mPageLoadingListener != null) {
                                    mPageLoadingListener.onImageLoadingStarted(CALWebPageView.this);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                isLoading = false;
                                if (mPageLoadingListener != null) {
                                    mPageLoadingListener.onImageLoadingFailed(CALWebPageView.this);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Here url is the init parameter this load started with, while the
                                // field holds the latest one; if init was called again with
                                // another url, this older bitmap is dropped.
                                if (!url.equals(CALWebPageView.this.url)) {
                                    return;
                                }
                                isLoading = false;
                                mPageImageView.setImageBitmap(loadedImage);
                                if (mPageLoadingListener != null) {
                                    mPageLoadingListener.onImageLoadingComplete(CALWebPageView.this, false);
                                }
                            }
                        });
            }
            if (bgView == null) {
                bgView = new ImageView(getContext());
                LayoutParams bgViewLayoutParams;
                bgViewLayoutParams = new LayoutParams(width, height);
                bgViewLayoutParams.leftMargin = 0;
                bgViewLayoutParams.topMargin = 0;
                addView(bgView, bgViewLayoutParams);
            } else {
                LayoutParams bgViewLayoutParams;
                bgViewLayoutParams = new LayoutParams(width, height);
                bgViewLayoutParams.leftMargin = 0;
                bgViewLayoutParams.topMargin = 0;
                updateViewLayout(bgView, bgViewLayoutParams);
            }
            // The background is picked from the index on creation and again on every reuse.
            if (index == pageCount - 1) {
                bgView.setBackgroundResource(R.drawable.cal_page_cover_rear);
            } else if (index == 0) {
                bgView.setBackgroundResource(R.drawable.cal_page_cover_front);
            } else {
                if (index % 2 == 0) {
                    bgView.setBackgroundResource(R.drawable.cal_page_front_right);
                } else {
                    bgView.setBackgroundResource(R.drawable.cal_page_front_left);
                }
            }
            // Final z-order is the page image at the bottom, then the background frame, then the
            // border on top, whatever order the children were added in.
            bgView.bringToFront();
            foregroundView.bringToFront();
            requestLayout();
            invalidate();

        }
    }

    public void refresh(int width, int height) {

    }

    /**
     * Scales relative to the size given to init; for example init at 400x600 then
     * refreshSizeScaled(200, 300) gives 0.5 on both axes, and the same size resets the scale to 1.
     */
    public void refreshSizeScaled(int width, int height) {
        if (width != this.width || height != this.height) {
            float scaleX = (float) width / (float) this.width;
            float scaleY = (float) height / (float) this.height;
            setScaleX(scaleX);
            setScaleY(scaleY);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Only changes the stored index; artwork and borders are picked again only by the next init.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Lets callers override the flag that the load callbacks otherwise maintain.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public interface PageLoadingListener {
        void onImageLoadingStarted(CALWebPageView view);

        /**
         * This view always reports false for isScaleUpAnimation.
         */
        void onImageLoadingComplete(CALWebPageView view, boolean isScaleUpAnimation);

        void onImageLoadingFailed(CALWebPageView view);
    }

}
