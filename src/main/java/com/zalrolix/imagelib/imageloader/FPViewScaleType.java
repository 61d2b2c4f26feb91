package com.zalrolix.imagelib.imageloader;

import android.widget.ImageView;

/**
 * Scale type of {@link FPImageAware image aware view}
 */
public enum FPViewScaleType {

    /**
     * Scale the image down (preserving the aspect ratio) so that both dimensions (width and height) of the
     * image will be equal to or less than the corresponding dimension of the view, if needed
     */
    FIT_INSIDE,

    /**
     * Scale the image to fill the view (preserving the aspect ratio), cropping the excess portion
     */
    CROP;

    /**
     * Maps the {@link ImageView.ScaleType} of {@link ImageView} to the matching view scale type.
     */
    public static FPViewScaleType fromImageView(ImageView imageView) {
        // Every FIT mode, FIT_XY included, maps to FIT_INSIDE. CENTER, MATRIX and any other type
        // map to CROP. imageView must not be null.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
