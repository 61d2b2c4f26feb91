/*
 * Binds a grid cell for a photo from an online source: getDisplayImage picks the smaller remote
 * copy and createDiaplayImageOptions sets how the loader fetches, caches and decodes it.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;

/**
 * A cell of a photo of an online source: it shows the source's thumbnail (or, without one, the
 * low resolution copy), cached on disk.
 */
public class OnlinePhotoViewHolder extends BasePhotoViewHolder {

    public OnlinePhotoViewHolder(View itemView, SelectPhotoMainFragment parentFragment) {
        super(itemView, parentFragment);
    }

    @Override
    protected String getDisplayImage(Photo photo) {
        // thumbPath wins whenever it is non-null, even when it is empty. Otherwise lowResPath is
        // used, and if that is also null the ic_empty drawable is shown.
        return photo.thumbPath != null ? photo.thumbPath : photo.lowResPath;
    }

    @Override
    protected FPDisplayImageOptions createDiaplayImageOptions() {
        // Disk caching is on here, unlike the local cells. ic_error covers a failed download and
        // ic_empty covers a null URL.
        return new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
    }
}
