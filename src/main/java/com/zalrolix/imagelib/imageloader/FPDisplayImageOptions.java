/*
 * Holds display settings for one image request, collected by the nested Builder and turned into
 * Glide RequestOptions by convertToGlideOptions. The Builder gathers each value, build copies them
 * all into a new options object, and cloneFrom goes the other way to seed a fresh Builder from
 * existing options. A resource id of 0 means unset throughout. Only placeholders, memory and disk
 * caching, the signature key and the bitmap config reach Glide here; scale types, priority, EXIF
 * flag, GIF loop count and animation callback are only exposed through getters.
 */
package com.zalrolix.imagelib.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zalrolix.imagelib.glide.FPObjectKey;
import com.zalrolix.imagelib.glide.options.FPPriority;

public class FPDisplayImageOptions {

    /**
     * Android drawable resource ids; both the should* checks and convertToGlideOptions treat 0 as
     * no image.
     */
    int imageResForEmptyUri = 0;
    int imageResOnFail = 0;
    int imageLoading = 0;
    boolean resetViewBeforeLoading = false;
    boolean cacheInMemory = false;
    boolean cacheOnDisk = false;
    FPImageScaleType imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
    private ScaleTypeEx scaleTypeEx = ScaleTypeEx.NONE;
    Bitmap.Config inPreferredConfig = null;
    boolean considerExifParams = false;
    FPPriority priority = FPPriority.NORMAL;
    /**
     * The default of -2 is copied unchanged by build and cloneFrom, and no range check is applied.
     */
    private int gifLoopCount = -2;
    private Animatable2Compat.AnimationCallback animationCallback = null;
    /**
     * When non-null, it is wrapped in a Glide ObjectKey and set as the request signature, so a
     * different key gives a separate cache entry.
     */
    FPObjectKey fpObjectKey;

    /**
     * Copies each Builder value, so later Builder calls do not alter an options object that has
     * already been built.
     */
    private FPDisplayImageOptions(Builder builder) {
        this.imageResForEmptyUri = builder.imageResForEmptyUri;
        this.imageResOnFail = builder.imageResOnFail;
        this.imageLoading = builder.imageLoading;
        this.resetViewBeforeLoading = builder.resetViewBeforeLoading;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.imageScaleType = builder.imageScaleType;
        this.inPreferredConfig = builder.inPreferredConfig;
        this.considerExifParams = builder.considerExifParams;
        this.priority = builder.priority;
        this.gifLoopCount = builder.gifLoopCount;
        this.animationCallback = builder.animationCallback;
        this.scaleTypeEx = builder.scaleTypeEx;
        this.fpObjectKey=builder.fpObjectKey;
    }

    public boolean shouldShowImageForEmptyUri() {
        return imageResForEmptyUri != 0;
    }

    public boolean shouldShowImageOnFail() {
        return imageResOnFail != 0;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public FPImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public Animatable2Compat.AnimationCallback getAnimationCallback() {
        return animationCallback;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public FPPriority getPriority() {
        return priority;
    }

    /**
     * Builds a new RequestOptions on each call. The SuppressLint is needed because the setters'
     * return values are ignored; the code relies on those setters changing this same instance.
     */
    @SuppressLint("CheckResult")
    public RequestOptions convertToGlideOptions() {
        RequestOptions requestOptions = new RequestOptions();
        if (imageResForEmptyUri != 0) {
            requestOptions.fallback(imageResForEmptyUri);
        }
        if (imageResOnFail != 0) {
            requestOptions.error(imageResOnFail);
        }
        if (imageLoading != 0) {
            requestOptions.placeholder(imageLoading);
        }
        // Memory caching is opt-in: with the default false, skipMemoryCache(true) makes Glide
        // bypass its memory cache.
        requestOptions.skipMemoryCache(!cacheInMemory);

        if (fpObjectKey != null){
            requestOptions.signature(new ObjectKey(fpObjectKey));
        }

        // Disk caching is all or nothing here: true gives ALL, which stores both source and
        // transformed data, and false gives NONE. The finer choices in FPDiskCacheStrategy are not
        // used.
        requestOptions.diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        // A null config leaves Glide's default format. ARGB_8888 and RGB_565 map directly; any
        // other config, for example ALPHA_8, falls back to PREFER_ARGB_8888.
        if (inPreferredConfig != null) {
            if (inPreferredConfig == Bitmap.Config.ARGB_8888) {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            } else if (inPreferredConfig == Bitmap.Config.RGB_565) {
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
            } else {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            }
        }
        return requestOptions;
    }

    public ScaleTypeEx getScaleTypeEx() {
        return scaleTypeEx;
    }

    /**
     * Fluent, mutable collector whose defaults match the outer class's field initializers, so
     * build() with no setters gives those same values.
     */
    public static class Builder {
        private FPObjectKey fpObjectKey;
        private int imageResForEmptyUri = 0;
        private int imageResOnFail = 0;
        private int imageLoading = 0;
        private int gifLoopCount = -2;
        private Animatable2Compat.AnimationCallback animationCallback = null;
        private boolean resetViewBeforeLoading = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private FPImageScaleType imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        private android.graphics.Bitmap.Config inPreferredConfig = null;
        private boolean considerExifParams = false;
        private FPPriority priority = FPPriority.NORMAL;
        private ScaleTypeEx scaleTypeEx = ScaleTypeEx.NONE;

        public Builder objectKey(FPObjectKey key) {
            this.fpObjectKey = key;
            return this;
        }

        /**
         * A value of 0 leaves the fallback image unset.
         */
        public Builder showImageForEmptyUri(int imageRes) {
            this.imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            this.imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageLoading(int imageRes) {
            this.imageLoading = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder imageScaleType(FPImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder bitmapConfig(android.graphics.Bitmap.Config bitmapConfig) {
            this.inPreferredConfig = bitmapConfig;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        /**
         * A null priority is stored as is; FPPriority.toGlidePriority maps null to NORMAL.
         */
        public Builder priority(FPPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Stored as given, with no range check.
         */
        public Builder gifLoopCount(int gifLoopCount) {
            this.gifLoopCount = gifLoopCount;
            return this;
        }

        public Builder animationCallback(Animatable2Compat.AnimationCallback animationCallback) {
            this.animationCallback = animationCallback;
            return this;
        }

        public Builder scaleTypeEx(ScaleTypeEx scaleTypeEx) {
            this.scaleTypeEx = scaleTypeEx;
            return this;
        }

        public Builder displayer(FPBitmapDisplayer displayer) {
            return this;
        }

        public FPDisplayImageOptions build() {
            return new FPDisplayImageOptions(this);
        }

        /**
         * Returns a new Builder filled from options and leaves this Builder unchanged, so the
         * caller must use the returned object. It copies back every value the private constructor
         * takes, and a null options argument throws NullPointerException.
         */
        public Builder cloneFrom(FPDisplayImageOptions options) {
            Builder builder = new Builder();
            builder.cacheInMemory = options.cacheInMemory;
            builder.cacheOnDisk = options.cacheOnDisk;
            builder.considerExifParams = options.considerExifParams;
            builder.imageResForEmptyUri = options.imageResForEmptyUri;
            builder.imageResOnFail = options.imageResOnFail;
            builder.imageLoading = options.imageLoading;
            builder.imageScaleType = options.imageScaleType;
            builder.priority = options.priority;
            builder.inPreferredConfig = options.inPreferredConfig;
            builder.resetViewBeforeLoading = options.resetViewBeforeLoading;
            builder.fpObjectKey=options.fpObjectKey;
            builder.scaleTypeEx = options.scaleTypeEx;
            builder.gifLoopCount = options.gifLoopCount;
            builder.animationCallback = options.animationCallback;
            return builder;
        }
    }
}
