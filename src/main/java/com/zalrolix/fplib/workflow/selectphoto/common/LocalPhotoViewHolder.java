/*
 * Binds a cell for a photo on the device by handing the photo's file path to the image loader,
 * with options that ask for memory caching but no disk caching.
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
 * A cell of a device photo: the thumbnail is decoded from the photo itself, at the cell's size.
 */
public class LocalPhotoViewHolder extends BasePhotoViewHolder {

    public LocalPhotoViewHolder(View itemView, SelectPhotoMainFragment parentFragment) {
        super(itemView, parentFragment);
    }

    @Override
    protected String getDisplayImage(Photo photo) {
        // The full-size file path is used. IN_SAMPLE_POWER_OF_2 in the options asks for the image
        // to be shrunk by a power of two while it is decoded.
        return photo.path;
    }

    @Override
    protected FPDisplayImageOptions createDiaplayImageOptions() {
        // The options differ from the online cells only in cacheOnDisk(false). RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888, so a 200×200 thumbnail takes 80,000 bytes
        // rather than 160,000.
        return new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
    }
}
