/*
 * Gives the photo list adapter the image to show for a photo from an online source and the loader
 * options to use. The thumbnail URL is preferred, and both memory and disk caching are requested.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;

/**
 * The list adapter of the photos of an online source: each shows its thumbnail (or, without one,
 * its low resolution copy), cached on disk.
 */
public class OnlinePhotoAdapter extends BasePhotoAdapter {

    public OnlinePhotoAdapter(SelectPhotoMainFragment frag) {
        super(frag);
    }

    @Override
    protected String getDisplayImage(Photo photo) {
        // An empty-string thumbPath is not null, so it is still chosen. When both fields are null,
        // the loader gets null, which the options map to ic_empty.
        return photo.thumbPath != null ? photo.thumbPath : photo.lowResPath;
    }

    @Override
    protected FPDisplayImageOptions createDiaplayImageOptions() {
        // These options are the same as OnlinePhotoViewHolder's. They differ from the local cells
        // only in cacheOnDisk(true), so keep the two online copies in step.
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
