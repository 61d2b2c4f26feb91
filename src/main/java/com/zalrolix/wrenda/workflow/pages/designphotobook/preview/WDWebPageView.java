/*
 * Renders one page of a book preview as a FrameLayout sized by init. The page can hold up to three
 * stacked ImageViews: the page image, a background drawable and a border overlay. Child views are
 * created on the first init and resized on later calls, so one instance can be reused for another
 * page. The image is fetched from its URL through FPImageLoader, and start, failure and completion
 * are reported to a PageLoadingListener. refreshSizeScaled then stretches the laid-out page to fit
 * a container through view scaling, without changing its layout size.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;

public class WDWebPageView extends FrameLayout {
    /**
     * Layout size from the last init call; both stay 0 until then, which refreshSizeScaled relies
     * on.
     */
    private int width,height;
    private String url;
    /**
     * One options object is shared by every load from this view: memory and disk caching,
     * power-of-two downsampling and ARGB_8888 bitmaps.
     */
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    private PageLoadingListener mPageLoadingListener = null;
    private int index = 0;
    private int pageCount = 0;
    /**
     * Set true when a load starts and false on failure or on a completion whose URL still matches
     * the current one.
     */
    private boolean isLoading = false;
    private ImageView mPageImageView = null;
    private ImageView bgView = null;
    private ImageView foregroundView = null;

    public WDWebPageView(Context context) {
        super(context,null);
    }

    public WDWebPageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WDWebPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /***
     * 注意，这个方法可能返回null！
     * @return
     */
    public ImageView getPageImageView(){
        return mPageImageView;
    }

    /**
     * Can be called again on the same instance with a new page; it overwrites the stored fields
     * and resizes existing children instead of adding new ones.
     */
    public void init(final String url, int index, int pageCount, int width, int height, PageLoadingListener listener){
        this.url = url;
        this.index = index;
        this.pageCount = pageCount;
        this.width = width;
        this.height = height;
        this.mPageLoadingListener = listener;

        // Reuses existing layout params when present so the parent's params subclass is kept, and
        // only the width and height are replaced.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        // Indices 1 and pageCount-2 only get the inside-cover colour; no child views are created
        // or loaded for them.
        if (index == pageCount - 2 || index ==  1) {// 首页及末页不需要显示

            setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
        }else {

            LayoutParams itemLayoutParams;
            if (mPageImageView == null) {
                mPageImageView = new ImageView(getContext());
                FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                pageParams.leftMargin = margin;
                pageParams.topMargin = margin;
                pageParams.rightMargin = margin;
                pageParams.bottomMargin = margin;
                this.addView(mPageImageView, pageParams);
            } else {
                itemLayoutParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                itemLayoutParams.leftMargin = margin;
                itemLayoutParams.topMargin = margin;
                itemLayoutParams.rightMargin = margin;
                itemLayoutParams.bottomMargin = margin;
                this.updateViewLayout(mPageImageView, itemLayoutParams);
            }
            if (foregroundView == null) {

                foregroundView = new ImageView(getContext());
                // Covers are tested against WDPageViewProvider's page count, not the pageCount
                // argument. Cover indices get no border, even indices the right border and odd
                // ones the left, e.g. index 4 gets page_border_right.
                if (index == WDPageViewProvider.instance().getPageCount()-1 || index == 0) {
                }else {
                    if (index%2 == 0) {
                        foregroundView.setBackgroundResource(R.drawable.page_border_right);
                    }else {
                        foregroundView.setBackgroundResource(R.drawable.page_border_left);
                    }
                }
                itemLayoutParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                itemLayoutParams.leftMargin = margin;
                itemLayoutParams.topMargin = margin;
                this.addView(foregroundView, itemLayoutParams);
            } else {
                if (index == 0 || index == WDPageViewProvider.instance().getPageCount()-1) {
                }else {

                    if (index%2 == 0) {
                        foregroundView.setBackgroundResource(R.drawable.page_border_right);
                    }else {
                        foregroundView.setBackgroundResource(R.drawable.page_border_left);
                    }
                }
                itemLayoutParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                itemLayoutParams.leftMargin = margin;
                itemLayoutParams.topMargin = margin;
                this.updateViewLayout(foregroundView, itemLayoutParams);
            }

            if (url != null) {
                // The request is tied to a target size and scale type rather than to
                // mPageImageView, so the bitmap is applied by hand in onLoadingComplete.
                FPNonViewAware pageAware = new FPNonViewAware(
                        new FPImageSize(this.width, this.height),
                        FPViewScaleType.fromImageView(mPageImageView));

                FPImageLoader.getInstance().displayImage(url, pageAware, options, new FPSimpleImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        isLoading = true;

                        if (mPageLoadingListener != null) {
                            mPageLoadingListener.onImageLoadingStarted(WDWebPageView.this);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                        isLoading = false;
                        if (mPageLoadingListener != null) {
                            mPageLoadingListener.onImageLoadingFailed(WDWebPageView.this);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The captured url is compared with the current field. If init has since
                        // been called for another page, the late bitmap is dropped, so a reused
                        // view never shows the wrong page.
                        if (!url.equals(WDWebPageView.this.url)) {
                            return;
                        }
                        isLoading = false;
                        mPageImageView.setImageBitmap(loadedImage);
                        if (mPageLoadingListener != null) {
                            // fromCache is always passed as false here, whatever source the loader
                            // used.
                            mPageLoadingListener.onImageLoadingComplete(WDWebPageView.this, false);
                        }
                    }
                });
            }

            if (bgView == null) {
                bgView = new ImageView(getContext());
                itemLayoutParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                itemLayoutParams.leftMargin = margin;
                itemLayoutParams.topMargin = margin;
                this.addView(bgView, itemLayoutParams);
            } else {
                itemLayoutParams = new FrameLayout.LayoutParams(width, height);
                int margin = 0;
                itemLayoutParams.leftMargin = margin;
                itemLayoutParams.topMargin = margin;
                this.updateViewLayout(bgView, itemLayoutParams);
            }
            // The background drawable is picked from the index on creation and again on every
            // reuse. Index 0 is the front cover and pageCount-1 the rear. Other even indices
            // are right-hand pages, odd ones left-hand.
            if (index == pageCount - 1) {
                bgView.setBackgroundResource(R.drawable.page_cover_rear);
            }else if (index == 0) {
                bgView.setBackgroundResource(R.drawable.page_cover_front);
            } else if (index%2 == 0) {
                bgView.setBackgroundResource(R.drawable.page_front_right);
            }else {
                bgView.setBackgroundResource(R.drawable.page_front_left);
            }

            // bringToFront moves a child to the end of the draw order. Calling it on bgView and
            // then foregroundView leaves the border on top, the background beneath it and the page
            // image at the bottom.
            bgView.bringToFront();
            foregroundView.bringToFront();

            // Children were added or re-laid out above, so a new layout pass and redraw are
            // requested.
            this.requestLayout();
            invalidate();
        }
    }

    /**
     * Scales the view to fill the container without changing its layout size. Nothing happens
     * before init has set a non-zero size, which avoids dividing by zero. When the sizes already
     * match, the scale is reset to 1.
     */
    public void refreshSizeScaled(final int containerWidth, final int containerHeight){
        if (this.width!=0 && this.height!=0 &&
                (containerWidth!=this.width || containerHeight!=this.height)) {
            // For example, a page laid out at 500x700 inside a 1000x1400 container gives fx = fy =
            // 2.0, doubling the drawn size around the pivot.
            float fx = (float) containerWidth / (float) this.width;
            float fy = (float) containerHeight / (float) this.height;
            setScaleX(fx);
            setScaleY(fy);
        } else if (this.width!=0 && this.height!=0) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void refresh(int wWidth, int wHeight) {

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    /**
     * Callbacks receive this view so one listener can serve many pages and tell them apart, e.g.
     * by getIndex.
     */
    public interface PageLoadingListener {
        void onImageLoadingComplete(WDWebPageView webPageView, boolean fromCache);

        void onImageLoadingFailed(WDWebPageView webPageView);

        void onImageLoadingStarted(WDWebPageView webPageView);
    }
}
