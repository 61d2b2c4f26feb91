package com.zalrolix.imagelib.glide.options;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum FPDiskCacheStrategy {
    /**
     * Saves all data to the local source
     */
    ALL,
    /**
     * Doesn't save any data to the local source
     */
    NONE,
    /**
     * Saves the original data to the local source
     */
    DATA,
    /**
     * Saves the final resource data, the downloaded original data is deleted
     */
    RESOURCE,
    /**
     * Tries to intelligently select between
     * {@link com.bumptech.glide.load.engine.DiskCacheStrategy#DATA},{@link com.bumptech.glide.load.engine.DiskCacheStrategy#RESOURCE}
     * and {@link com.bumptech.glide.load.engine.DiskCacheStrategy#NONE} to achieve the best
     * disk cache hit rate. In the default implementation the resource data is saved to the local source
     * if the optimal {@link com.bumptech.glide.load.EncodeStrategy} for the data
     * is {@link com.bumptech.glide.load.EncodeStrategy#TRANSFORMED}.
     */
    AUTOMATIC;

    /**
     * A null argument falls back to Glide's AUTOMATIC, the same result as passing AUTOMATIC. Each
     * other constant maps to the Glide strategy with the same name, so a constant added to this
     * enum without its own case also ends up as AUTOMATIC through the default branch.
     */
    public static DiskCacheStrategy toGlideDiskCacheStrategy(FPDiskCacheStrategy fpDiskCacheStrategy) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        if (fpDiskCacheStrategy != null) {
            switch (fpDiskCacheStrategy) {
                case ALL:
                    diskCacheStrategy = DiskCacheStrategy.ALL;
                    break;
                case NONE:
                    diskCacheStrategy = DiskCacheStrategy.NONE;
                    break;
                case DATA:
                    diskCacheStrategy = DiskCacheStrategy.DATA;
                    break;
                case RESOURCE:
                    diskCacheStrategy = DiskCacheStrategy.RESOURCE;
                    break;
                case AUTOMATIC:
                default:
                    diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
                    break;
            }
        }
        return diskCacheStrategy;
    }
}
