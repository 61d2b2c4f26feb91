/*
 * Supplies a Glide DownsampleStrategy that clamps the requested size to a process-wide cap and
 * then delegates scaling to FIT_CENTER, with sample sizes always rounded for quality. The cap
 * lives in two static fields that setMaxImageSize overwrites, so a change affects every later
 * decode that uses NONE_SAFE.
 */
package com.zalrolix.imagelib.glide.options;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class FPCustomDownSampleStrategy {

    /**
     * Default cap of 2048 per side; these static fields are shared by every use of NONE_SAFE.
     */
    private static int MAX_WIDTH = 2048;
    private static int MAX_HEIGHT = 2048;

    /**
     * If either requested side exceeds its cap, it is clamped to that cap first.
     * FIT_CENTER then applies, for example source 4000x3000 with request 1000x1000 gives
     * min(0.25, 0.33) = 0.25.
     */
    public static DownsampleStrategy NONE_SAFE = new DownsampleStrategy() {
        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            boolean changed = false;
            if (requestedWidth > MAX_WIDTH) {
                requestedWidth = MAX_WIDTH;
                changed = true;
            }
            if (requestedHeight > MAX_HEIGHT) {
                requestedHeight = MAX_HEIGHT;
                changed = true;
            }
            // With source 4000x3000 and request 3000x1000, the width is clamped to 2048, so
            // FIT_CENTER gets min(2048/4000, 1000/3000) = min(0.512, 0.333) = 0.333.
            return DownsampleStrategy.FIT_CENTER.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

        @Override
        public DownsampleStrategy.SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // QUALITY rounding lets Glide decode somewhat larger than requested instead of
            // smaller.
            return DownsampleStrategy.SampleSizeRounding.QUALITY;
        }
    };

    /**
     * Values are stored without validation, and each side is capped on its own; after
     * setMaxImageSize(1024, 768), a 2000x2000 request becomes 1024x768 before FIT_CENTER runs.
     */
    public static void setMaxImageSize(int width, int height) {
        MAX_WIDTH = width;
        MAX_HEIGHT = height;
    }

}
