/*
 * Mirrors Glide's DownsampleStrategy constants as a library enum and converts each value to the
 * Glide constant of the same name. A null argument yields DownsampleStrategy.DEFAULT, so callers
 * can pass an unset option without checking it first.
 */
package com.zalrolix.imagelib.glide.options;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public enum FPDownSampleStrategy {

    AT_LEAST,
    AT_MOST,
    FIT_CENTER,
    CENTER_INSIDE,
    CENTER_OUTSIDE,
    /**
     * NONE maps to Glide's NONE, which skips downsampling entirely; this differs from passing
     * null, which yields DEFAULT.
     */
    NONE;

    public static DownsampleStrategy toGlideDownSampleStrategy(FPDownSampleStrategy fpDownSampleStrategy) {
        // DEFAULT stays in place when the argument is null. The switch's default branch also
        // returns DEFAULT, but every current constant has its own case, so that branch is not
        // reached.
        DownsampleStrategy downsampleStrategy = DownsampleStrategy.DEFAULT;
        if (fpDownSampleStrategy != null) {
            switch (fpDownSampleStrategy) {
                case AT_LEAST:
                    downsampleStrategy = DownsampleStrategy.AT_LEAST;
                    break;
                case AT_MOST:
                    downsampleStrategy = DownsampleStrategy.AT_MOST;
                    break;
                case FIT_CENTER:
                    downsampleStrategy = DownsampleStrategy.FIT_CENTER;
                    break;
                case CENTER_INSIDE:
                    downsampleStrategy = DownsampleStrategy.CENTER_INSIDE;
                    break;
                case CENTER_OUTSIDE:
                    downsampleStrategy = DownsampleStrategy.CENTER_OUTSIDE;
                    break;
                case NONE:
                    downsampleStrategy = DownsampleStrategy.NONE;
                    break;
                default:
                    downsampleStrategy = DownsampleStrategy.DEFAULT;
                    break;
            }
        }
        return downsampleStrategy;
    }
}
