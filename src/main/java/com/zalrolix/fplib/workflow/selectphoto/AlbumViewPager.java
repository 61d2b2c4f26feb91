/*
 * Shows photo urls as swipeable pages, each inflated from the album pager item with an image and a
 * spinner. Before turning a page, the pager asks a zoomed MatrixImageView whether it can still
 * pan. The adapter hands each page's image to the shared FPImageLoader, whose callbacks hide the
 * spinner and set the bitmap.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.databinding.FplibItemAlbumPagerBinding;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.List;

/**
 * The pager of the full-screen photo browser: one zoomable photo a page. While a photo is zoomed
 * in, a drag moves the photo rather than the pages.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager passes dx > 0 for a drag to the right, which needs the content to move toward its
     * left edge, hence -dx; while a zoomed photo still has room that way, the drag stays with the
     * photo and no page turns.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof MatrixImageView && ((MatrixImageView) v).canScrollHorizontally(-dx))
            return true;
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * The pages of the photos at the given urls. A local photo is decoded at screen size only.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private final List<String> mUrls;
        /**
         * Read as each page is made, so it must be set before pages are created; pages already
         * made keep the way they were loaded.
         */
        public boolean mIsLocalPhotoPreview = false;

        public ViewPagerAdapter(List<String> urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls == null ? 0 : mUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated unattached and added by hand below, since instantiateItem must put its own
            // page into the container.
            final FplibItemAlbumPagerBinding binding = FplibItemAlbumPagerBinding.inflate(LayoutInflater.from(getContext()), container, false);
            binding.videoicon.setVisibility(View.GONE);
            binding.loading.setVisibility(View.VISIBLE);
            FPSimpleImageLoadingListener listener = new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    binding.loading.setVisibility(View.GONE);
                    binding.image.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    binding.loading.setVisibility(View.GONE);
                }
            };
            String url = mUrls.get(position);
            if (mIsLocalPhotoPreview) {
                // On a screen 1080 pixels wide the target is 1080 by 1080; remote urls go to the
                // loader with no target size.
                int size = DeviceUtil.getScreenWidth(getContext());
                FPImageLoader.getInstance().loadImage(url, new FPImageSize(size, size), listener);
            } else {
                FPImageLoader.getInstance().loadImage(url, listener);
            }
            container.addView(binding.getRoot());
            // The root is also the key object, so isViewFromObject compares by identity and
            // destroyItem removes it as a View.
            return binding.getRoot();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged rebuild all live pages, so a changed
            // url list always shows, at the cost of reloading the visible photos.
            return POSITION_NONE;
        }
    }
}
