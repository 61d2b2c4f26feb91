/*
 * Initializes the shared FPImageLoader and builds one set of thumbnail display options, kept in a
 * static field. initImageLoader has to run before getThumbnailDisplayOptions, which otherwise
 * returns null.
 */
package com.zalrolix.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;

import java.io.File;

public class MDImageLoaderManager {

    private static FPDisplayImageOptions optionsThumbnail;
    public static void initImageLoader( Context context ) {
        final String strDir = MDCart.getItemCachePath() + "/UniversalImageLoader/thumbnail";

        File fileCache = new File(strDir);

        FPImageLoader.getInstance().init(context);

        // Thumbnails are cached in memory and on disk and downsampled by powers of two. They are
        // decoded as RGB_565, which uses two bytes per pixel, and placeholder drawables cover an
        // empty URI and a failed load.
        optionsThumbnail = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();

    }

    public static FPDisplayImageOptions getThumbnailDisplayOptions(){
        return optionsThumbnail;
    }
}
