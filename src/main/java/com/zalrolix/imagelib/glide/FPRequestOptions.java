/*
 * Collects image request settings through a Builder and turns them into a Glide RequestOptions
 * when build is called. The constructor first converts the builder's fields into
 * glideRequestOptions, then copies the same fields into this object. This keeps the settings
 * readable without Glide and lets Builder.apply copy them back into a new builder to derive
 * changed options. No method of this class changes the fields or glideRequestOptions after
 * construction; callers read the Glide form through getGlideRequestOptions.
 */
package com.zalrolix.imagelib.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.zalrolix.imagelib.glide.options.FPDiskCacheStrategy;
import com.zalrolix.imagelib.glide.options.FPDownSampleStrategy;
import com.zalrolix.imagelib.glide.options.FPPriority;
import com.zalrolix.imagelib.imageloader.FPImageSize;

/**
 * This is a wrapper of Glide RequestOptions api.
 * It used to hide the Glide related api directly.
 * Meanwhile, it gives us a chance to keep more variables for the sub system.
 */
public class FPRequestOptions {
	/**
	 * Marks overrideWidth, overrideHeight and encodeQuality as not set; values equal to it are not
	 * passed to Glide.
	 */
	public static final int UNSET = -1;

	/**
	 * Filled once per instance by convertToGlideOptions and then returned as the same object each
	 * time.
	 */
	@NonNull
	private RequestOptions glideRequestOptions = new RequestOptions();

	// this is the list we want to keep in the wrapper
	private float sizeMultiplier = 1.0f;
	private FPDiskCacheStrategy diskCacheStrategy = FPDiskCacheStrategy.AUTOMATIC;
	private FPPriority priority = FPPriority.NORMAL;
	@Nullable
	private Drawable errorPlaceholder = null;
	@DrawableRes
	private int errorDrawableId = 0;
	@Nullable
	private Drawable loadingPlaceHolder = null;
	@DrawableRes
	private int loadingDrawableResId;
	private boolean isMemoryCacheable = true;
	private int overrideHeight = UNSET;
	private int overrideWidth = UNSET;
	@Nullable
	private Key signature = null;
	@Nullable
	private Drawable fallbackDrawable = null;
	@DrawableRes
	private int fallbackDrawableResId;
	private Class<?> resourceClass = null;
	private boolean onlyRetrieveFromCache = false;
	private boolean useAnimationPool = false;
	@Nullable
	private Bitmap.CompressFormat compressFormat = null;
	private int encodeQuality = UNSET;
	@Nullable
	private Bitmap.Config bitmapDisplayFormat = null;
	private boolean disallowHardwareBitmap = false;
	@Nullable
	private FPDownSampleStrategy downSampleStrategy = null;
	@Nullable
	private Transformation<Bitmap> transformation = null;
	private boolean dontAnimate = false;

	/**
	 * Holds the same fields with the same defaults as the outer class; setters return this for
	 * chaining, and build converts the current state into a new FPRequestOptions. Each Drawable
	 * setter and its matching resource id setter clear each other, so only the last call of a pair
	 * is kept.
	 */
	public static class Builder implements Cloneable {
		private float sizeMultiplier = 1.0f;
		private FPDiskCacheStrategy diskCacheStrategy = FPDiskCacheStrategy.AUTOMATIC;
		private FPPriority priority = FPPriority.NORMAL;
		@Nullable
		private Drawable errorPlaceholder = null;
		@DrawableRes
		private int errorDrawableId = 0;
		@Nullable
		private Drawable loadingPlaceHolder = null;
		@DrawableRes
		private int loadingDrawableResId = 0;
		private boolean isMemoryCacheable = true;
		private int overrideHeight = UNSET;
		private int overrideWidth = UNSET;
		@Nullable
		private Key signature = null;
		@Nullable
		private Drawable fallbackDrawable = null;
		@DrawableRes
		private int fallbackDrawableResId;
		private Class<?> resourceClass = null;
		private boolean onlyRetrieveFromCache = false;
		private boolean useAnimationPool = false;
		@Nullable
		private Bitmap.CompressFormat compressFormat = null;
		private int encodeQuality = UNSET;
		@Nullable
		private Bitmap.Config bitmapDisplayFormat = null;
		private boolean disallowHardwareBitmap = false;
		@Nullable
		private FPDownSampleStrategy downSampleStrategy = null;
		@Nullable
		private Transformation<Bitmap> transformation = null;
		private boolean dontAnimate = false;

		/**
		 * Sets both dimensions together, as does the single-argument form below: overrideSize(300)
		 * gives a 300 by 300 override.
		 */
		public Builder overrideSize(int width, int height) {
			overrideWidth = width;
			overrideHeight = height;
			return this;
		}

		/**
		 * imageSize must not be null; its width and height are read once and copied.
		 */
		public Builder overrideSize(com.zalrolix.imagelib.imageloader.FPImageSize imageSize) {
			overrideWidth = imageSize.getWidth();
			overrideHeight = imageSize.getHeight();
			return this;
		}

		public Builder overrideSize(int width) {
			overrideWidth = width;
			overrideHeight = width;
			return this;
		}

		/**
		 * If thumbnail is used together with sizeMultiplier, there is an issue:
		 * both thumbnail and primary loads are affected by size multiplier, since the thumbnail is loaded
		 * with the same Target, and same parameters but at a different time.
		 * Thus, it is not suggested to use sizeMultiplier.
		 */
		public Builder sizeMultiplier(float sizeMultiplier) {
			this.sizeMultiplier = sizeMultiplier;
			return this;
		}

		/**
		 * useAnimationPool is used together with loadingDrawable, since if loadingDrawable is
		 * an gif/avd, we must enable the animation so that the loadingDrawable can get frame updated.
		 */
		public Builder useAnimationPool(boolean useAnimationPool) {
			this.useAnimationPool = useAnimationPool;
			return this;
		}

		/**
		 * Passed to Glide whether true or false, since that call in convertToGlideOptions is
		 * unconditional.
		 */
		public Builder onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
			this.onlyRetrieveFromCache = onlyRetrieveFromCache;
			return this;
		}

		public Builder diskCacheStrategy(FPDiskCacheStrategy diskCacheStrategy) {
			this.diskCacheStrategy = diskCacheStrategy;
			return this;
		}

		public Builder priority(FPPriority priority) {
			this.priority = priority;
			return this;
		}

		public Builder loadingPlaceHolder(Drawable loadingDrawable) {
			loadingPlaceHolder = loadingDrawable;
			loadingDrawableResId = 0;
			return this;
		}

		public Builder loadingPlaceHolder(int drawableId) {
			loadingDrawableResId = drawableId;
			loadingPlaceHolder = null;
			return this;
		}

		public Builder fallback(Drawable fallback) {
			fallbackDrawable = fallback;
			fallbackDrawableResId = 0;
			return this;
		}

		public Builder fallback(int drawableId) {
			fallbackDrawableResId = drawableId;
			fallbackDrawable = null;
			return this;
		}

		public Builder error(@Nullable Drawable errorDrawable) {
			errorPlaceholder = errorDrawable;
			errorDrawableId = 0;
			return this;
		}

		public Builder error(int drawableId) {
			errorDrawableId = drawableId;
			errorPlaceholder = null;
			return this;
		}

		/**
		 * Stored inverted: skipMemoryCache(true) makes isMemoryCacheable false, which
		 * convertToGlideOptions turns back into skipMemoryCache(true).
		 */
		public Builder skipMemoryCache(boolean skip) {
			isMemoryCacheable = !skip;
			return this;
		}

		/**
		 * A null key leaves the Glide signature unset.
		 */
		public Builder signature(Key signature) {
			this.signature = signature;
			return this;
		}

		/**
		 * A null class leaves Glide's decode setting untouched when converted.
		 */
		public Builder decode(Class<?> resourceClass) {
			this.resourceClass = resourceClass;
			return this;
		}

		/**
		 * compressFormat is used for saving file only
		 */
		public Builder encodeFormat(Bitmap.CompressFormat compressFormat) {
			this.compressFormat = compressFormat;
			return this;
		}

		/**
		 * encodeQuality is used together with compressFormat
		 */
		public Builder encodeQuality(int quality) {
			// UNSET keeps the quality out of the Glide options; any other value, including 0, is
			// passed through.
			this.encodeQuality = quality;
			return this;
		}

		/**
		 * format is used for bitmap displayer - RGB_565 and ARGB_8888 map to the matching decode format,
		 * any other config maps to the default one.
		 */
		public Builder bitmapDisplayFormat(Bitmap.Config config) {
			this.bitmapDisplayFormat = config;
			return this;
		}

		/**
		 * One-way: the builder has no setter to turn this back off, though apply can copy false
		 * from existing options.
		 */
		public Builder disallowHardwareConfig() {
			disallowHardwareBitmap = true;
			return this;
		}

		public Builder downSampleStrategy(FPDownSampleStrategy strategy) {
			this.downSampleStrategy = strategy;
			return this;
		}

		/**
		 * CenterCrop and CircleCrop both pair with CENTER_OUTSIDE, FitCenter pairs with FIT_CENTER
		 * and CenterInside pairs with CENTER_INSIDE.
		 */
		public Builder optionalCenterCrop() {
			return optionalTransform(FPDownSampleStrategy.CENTER_OUTSIDE, new CenterCrop());
		}

		public Builder optionalFitCenter() {
			return optionalTransform(FPDownSampleStrategy.FIT_CENTER, new FitCenter());
		}

		public Builder optionalCenterInside() {
			return optionalTransform(FPDownSampleStrategy.CENTER_INSIDE, new CenterInside());
		}

		public Builder optionalCircleCrop() {
			return optionalTransform(FPDownSampleStrategy.CENTER_OUTSIDE, new CircleCrop());
		}

		/**
		 * Overwrites any earlier downSampleStrategy call, and a later downSampleStrategy call
		 * overwrites the one set here, so call order decides which strategy reaches Glide.
		 */
		public Builder optionalTransform(
				FPDownSampleStrategy downsampleStrategy, @NonNull Transformation<Bitmap> transformation) {
			this.downSampleStrategy = downsampleStrategy;
			this.transformation = transformation;
			return this;
		}

		public Builder dontAnimate() {
			dontAnimate = true;
			return this;
		}

		/**
		 * Clears only the transformation; the downsample strategy set along with it stays.
		 */
		public Builder dontTransform() {
			transformation = null;
			return this;
		}

		public float getSizeMultiplier() {
			return sizeMultiplier;
		}

		public FPDiskCacheStrategy getDiskCacheStrategy() {
			return diskCacheStrategy;
		}

		public FPPriority getPriority() {
			return priority;
		}

		@Nullable
		public Drawable getErrorPlaceholder() {
			return errorPlaceholder;
		}

		@DrawableRes
		public int getErrorDrawableId() {
			return errorDrawableId;
		}

		@Nullable
		public Drawable getLoadingPlaceHolder() {
			return loadingPlaceHolder;
		}

		@DrawableRes
		public int getLoadingDrawableResId() {
			return loadingDrawableResId;
		}

		public boolean isMemoryCacheable() {
			return isMemoryCacheable;
		}

		public int getOverrideHeight() {
			return overrideHeight;
		}

		public int getOverrideWidth() {
			return overrideWidth;
		}

		@Nullable
		public Key getSignature() {
			return signature;
		}

		@Nullable
		public Drawable getFallbackDrawable() {
			return fallbackDrawable;
		}

		@DrawableRes
		public int getFallbackDrawableResId() {
			return fallbackDrawableResId;
		}

		public Class<?> getResourceClass() {
			return resourceClass;
		}

		public boolean isOnlyRetrieveFromCache() {
			return onlyRetrieveFromCache;
		}

		public boolean isUseAnimationPool() {
			return useAnimationPool;
		}

		/**
		 * Each build creates a new FPRequestOptions with its own RequestOptions, so one builder
		 * can produce several independent options.
		 */
		public FPRequestOptions build() {
			return new FPRequestOptions(this);
		}

		/**
		 * Because Builder implements Cloneable, super.clone copies field values, so the clone
		 * shares Drawable, Key and Transformation objects with this builder.
		 */
		public Builder clone() {
			Builder clone = null;
			try {
				clone = (Builder) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return clone;
		}

		/**
		 * Copies every field of options into this builder, the reverse of the FPRequestOptions
		 * constructor, so a builder can start from existing options; a null options throws
		 * NullPointerException.
		 */
		public void apply(FPRequestOptions options) {
			sizeMultiplier = options.sizeMultiplier;
			diskCacheStrategy = options.diskCacheStrategy;
			priority = options.priority;
			errorPlaceholder = options.errorPlaceholder;
			errorDrawableId = options.errorDrawableId;
			loadingPlaceHolder = options.loadingPlaceHolder;
			loadingDrawableResId = options.loadingDrawableResId;
			isMemoryCacheable = options.isMemoryCacheable;
			overrideHeight = options.overrideHeight;
			overrideWidth = options.overrideWidth;
			signature = options.signature;
			fallbackDrawable = options.fallbackDrawable;
			fallbackDrawableResId = options.fallbackDrawableResId;
			resourceClass = options.resourceClass;
			onlyRetrieveFromCache = options.onlyRetrieveFromCache;
			useAnimationPool = options.useAnimationPool;
			compressFormat = options.compressFormat;
			encodeQuality = options.encodeQuality;
			bitmapDisplayFormat = options.bitmapDisplayFormat;
			disallowHardwareBitmap = options.disallowHardwareBitmap;
			downSampleStrategy = options.downSampleStrategy;
			transformation = options.transformation;
			dontAnimate = options.dontAnimate;
		}
	}

	/**
	 * Field initializers have already run, so glideRequestOptions exists when
	 * convertToGlideOptions fills it; the copy below keeps the wrapper fields equal to what was
	 * converted.
	 */
	private FPRequestOptions(@NonNull Builder builder) {
		convertToGlideOptions(builder);

		sizeMultiplier = builder.sizeMultiplier;
		diskCacheStrategy = builder.diskCacheStrategy;
		priority = builder.priority;
		errorPlaceholder = builder.errorPlaceholder;
		errorDrawableId = builder.errorDrawableId;
		loadingPlaceHolder = builder.loadingPlaceHolder;
		loadingDrawableResId = builder.loadingDrawableResId;
		isMemoryCacheable = builder.isMemoryCacheable;
		overrideHeight = builder.overrideHeight;
		overrideWidth = builder.overrideWidth;
		signature = builder.signature;
		fallbackDrawable = builder.fallbackDrawable;
		fallbackDrawableResId = builder.fallbackDrawableResId;
		resourceClass = builder.resourceClass;
		onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
		useAnimationPool = builder.useAnimationPool;
		compressFormat = builder.compressFormat;
		encodeQuality = builder.encodeQuality;
		bitmapDisplayFormat = builder.bitmapDisplayFormat;
		disallowHardwareBitmap = builder.disallowHardwareBitmap;
		downSampleStrategy = builder.downSampleStrategy;
		transformation = builder.transformation;
		dontAnimate = builder.dontAnimate;
	}

	/**
	 * Returns the held instance itself, so any change a caller makes to it shows in every later
	 * use of these options.
	 */
	public RequestOptions getGlideRequestOptions() {
		return glideRequestOptions;
	}

	/**
	 * Works on glideRequestOptions itself and returns it; the values the Glide calls return are
	 * not kept.
	 */
	private RequestOptions convertToGlideOptions(@NonNull Builder builder) {
		// sizeMultiplier, skipMemoryCache, onlyRetrieveFromCache and useAnimationPool are always
		// written, even at their defaults; the other settings are written only when non-null,
		// non-zero or not UNSET.
		glideRequestOptions.sizeMultiplier(builder.sizeMultiplier);

		// A null strategy or priority, which the setters allow, leaves the RequestOptions value
		// unchanged.
		if (builder.diskCacheStrategy != null) {
			glideRequestOptions.diskCacheStrategy(FPDiskCacheStrategy.toGlideDiskCacheStrategy(builder.diskCacheStrategy));
		}
		if (builder.priority != null) {
			glideRequestOptions.priority(FPPriority.toGlidePriority(builder.priority));
		}

		if (builder.errorPlaceholder != null) {
			glideRequestOptions.error(builder.errorPlaceholder);
		}
		// For each placeholder pair, 0 means no resource id, matching what the setters write when
		// a Drawable is chosen instead.
		if (builder.errorDrawableId != 0) {
			glideRequestOptions.error(builder.errorDrawableId);
		}
		if (builder.loadingPlaceHolder != null) {
			glideRequestOptions.placeholder(builder.loadingPlaceHolder);
		}
		if (builder.loadingDrawableResId != 0) {
			glideRequestOptions.placeholder(builder.loadingDrawableResId);
		}
		if (builder.fallbackDrawable != null) {
			glideRequestOptions.fallback(builder.fallbackDrawable);
		}
		if (builder.fallbackDrawableResId != 0) {
			glideRequestOptions.fallback(builder.fallbackDrawableResId);
		}

		glideRequestOptions.skipMemoryCache(!builder.isMemoryCacheable);

		// Either dimension differing from UNSET triggers override with both values; for example,
		// overrideSize(300) passes 300 and 300.
		if (builder.overrideWidth != FPRequestOptions.UNSET || builder.overrideHeight != FPRequestOptions.UNSET) {
			glideRequestOptions.override(builder.overrideWidth, builder.overrideHeight);
		}

		if (builder.signature != null) {
			glideRequestOptions.signature(builder.signature);
		}
		if (builder.resourceClass != null) {
			glideRequestOptions.decode(builder.resourceClass);
		}
		glideRequestOptions.onlyRetrieveFromCache(builder.onlyRetrieveFromCache);
		glideRequestOptions.useAnimationPool(builder.useAnimationPool);

		if (builder.compressFormat != null) {
			glideRequestOptions.encodeFormat(builder.compressFormat);
		}
		// encodeQuality and encodeFormat are checked separately, so a quality can reach Glide
		// without a format.
		if (builder.encodeQuality != UNSET) {
			glideRequestOptions.encodeQuality(builder.encodeQuality);
		}
		// A null display format leaves the decode format unchanged; ALPHA_8, for example, takes
		// the else branch and sets DecodeFormat.DEFAULT.
		if (builder.bitmapDisplayFormat != null) {
			if (builder.bitmapDisplayFormat == Bitmap.Config.RGB_565) {
				glideRequestOptions.format(DecodeFormat.PREFER_RGB_565);
			} else if (builder.bitmapDisplayFormat == Bitmap.Config.ARGB_8888) {
				glideRequestOptions.format(DecodeFormat.PREFER_ARGB_8888);
			} else {
				glideRequestOptions.format(DecodeFormat.DEFAULT);
			}
		}
		if (builder.disallowHardwareBitmap) {
			glideRequestOptions.disallowHardwareConfig();
		}
		// The downsample strategy is set before the transformation; both come from
		// optionalTransform when one of the optional shape helpers was used.
		if (builder.downSampleStrategy != null) {
			glideRequestOptions.downsample(FPDownSampleStrategy.toGlideDownSampleStrategy(builder.downSampleStrategy));
		}
		if (builder.transformation != null) {
			glideRequestOptions.optionalTransform(builder.transformation);
		}
		// dontAnimate is only ever turned on here; false leaves the RequestOptions as it was.
		if (builder.dontAnimate) {
			glideRequestOptions.dontAnimate();
		}
		return glideRequestOptions;
	}
}
