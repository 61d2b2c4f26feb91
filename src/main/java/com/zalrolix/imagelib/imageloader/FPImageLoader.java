/*
 * Loads images through Glide from a singleton that must be given a Context by init before any
 * load; until then the loading methods do nothing and loadImageSync returns null. Every path turns
 * the URI into a Glide model with getModel, builds RequestOptions with convertOptions, and reports
 * results to an FPImageLoadingListener through a Glide target. loadImage and the FPImageAware
 * display methods decode to a Bitmap that only the listener receives. The ImageView display
 * methods put the Drawable into the view, with extra handling for GIFs and FIT_WIDTH. URIs
 * containing "safe_img_url" get a model whose cache key drops the ts and nonce parameters.
 */
package com.zalrolix.imagelib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalrolix.imagelib.glide.options.FPCustomDownSampleStrategy;
import com.zalrolix.imagelib.glide.options.FPPriority;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import kotlin.collections.MapsKt;

/**
 * imageview 加载工具类
 * - 根据ImageView大小，自动设置Override。
 */
public class FPImageLoader {

    /**
     * Largest override edge; the ImageView variant of convertOptions replaces any larger or
     * non-positive target size with 2048x2048, unless the scale type is EXACTLY_STRETCHED.
     */
    public static final int MAX_BITMAP_EDGE = 2048; //图片最大边长上限。

    /**
     * Created lazily by getInstance; the one shared object whose appContext all calls read.
     */
    private static FPImageLoader instance;
    /**
     * Set only by init; every loading method checks it and quietly skips the request while it is
     * null.
     */
    private Context appContext = null;

    /**
     * Takes the class lock only while instance is still null, then checks again so that only one
     * instance is created.
     */
    public static FPImageLoader getInstance() {
        if (instance == null) {
            synchronized (FPImageLoader.class) {
                if (instance == null) {
                    instance = new FPImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any load; the stored Context is used for every Glide.with and Glide.get
     * call.
     */
    public void init(Context c) {
        this.appContext = c;
    }

    /**
     * Each loadImage overload fills its missing arguments with null and forwards to the
     * four-argument form.
     */
    public void loadImage(String uri, final FPImageLoadingListener imageLoadingListener) {
        this.loadImage(uri, null, null, imageLoadingListener);
    }

    public void loadImage(String uri, FPImageSize targetImageSize, final FPImageLoadingListener imageLoadingListener) {
        this.loadImage(uri, targetImageSize, null, imageLoadingListener);
    }

    public void loadImage(String uri, FPDisplayImageOptions options, final FPImageLoadingListener imageLoadingListener) {
        this.loadImage(uri, null, options, imageLoadingListener);
    }

    /**
     * Completion and failure are reported to the listener; start is not.
     */
    public void loadImage(final String uri, FPImageSize targetImageSize, FPDisplayImageOptions options, final FPImageLoadingListener imageLoadingListener) {
        // "drawable:" URIs are not cached on disk; this writes to the caller's options object, so
        // the flag stays false if the object is reused.
        if (options != null && uri != null && uri.startsWith("drawable:")) {
            options.cacheOnDisk = false;
        }

        // Without init the call returns here and the listener is never called.
        if (appContext == null) {
            return;
        }

        // A null ImageView is passed, so the size comes only from targetImageSize; with none
        // given, no override is set at all.
        Glide.with(appContext)
                .asBitmap()
                .load(getModel(uri))
                .apply(convertOptions((ImageView) null, options, targetImageSize))
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // This path has no view, so the listener gets null for it.
                        if (imageLoadingListener != null) {
                            imageLoadingListener.onLoadingComplete(uri, null, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageLoadingListener != null) {
                            // The reason is always UNKNOWN and carries no cause.
                            imageLoadingListener.onLoadingFailed(uri, null, new FPFailReason(FPFailReason.FailType.UNKNOWN, null));
                        }
                    }

                    // Left empty because this target keeps no reference to the Bitmap it
                    // delivered.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Every ImageView overload fills its gaps with null and ends at the seven-argument form with
     * clearPreviousRequest false.
     */
    public void displayImage(String uri, final ImageView imageView) {
        this.displayImage(uri, imageView, null, null, null);
    }

    /**
     * placeHolder is a resource id handed to RequestBuilder.placeholder.
     */
    public void displayImage(String uri, Integer placeHolder, final ImageView imageView, final FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageView, null, null, placeHolder, imageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView, FPDisplayImageOptions options) {
        this.displayImage(uri, imageView, null, options, null);
    }

    public void displayImage(String uri, ImageView imageView, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageView, null, null, imageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView, FPImageSize targetImageSize) {
        this.displayImage(uri, imageView, targetImageSize, null, null);
    }

    public void displayImage(String uri, ImageView imageView, FPDisplayImageOptions options, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageView, null, options, imageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView, FPImageSize targetImageSize, FPDisplayImageOptions options, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageView, targetImageSize, options, null, imageLoadingListener);
    }

    public void displayImage(String uri, ImageView imageView,
                             FPImageSize targetImageSize,
                             FPDisplayImageOptions options,
                             Integer placeHolder,
                             FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageView, targetImageSize, options, placeHolder, imageLoadingListener, false);
    }

    /**
     * With clearPreviousRequest true, the Glide request already bound to the target is cleared
     * before the new one starts.
     */
    public void displayImage(final String uri,
                             final ImageView imageView,
                             FPImageSize targetImageSize,
                             final FPDisplayImageOptions displayOptions,
                             Integer placeHolder,
                             final FPImageLoadingListener imageLoadingListener,
                             boolean clearPreviousRequest) {
        // For a null or empty URI, started and then failed (with a null reason) are reported at
        // once; no request is made and the view keeps its current image.
        if (TextUtils.isEmpty(uri)) {
            if (imageLoadingListener != null) {
                imageLoadingListener.onLoadingStarted(uri, imageView);
                imageLoadingListener.onLoadingFailed(uri, imageView, null);
            }
            return;
        }

        Target iv = null;

        // A non-null view gets a target that draws into it; a null view gets a CustomTarget that
        // only feeds the listener.
        if (imageView != null) {
            iv = new DrawableImageViewTarget(imageView) {

                @Override
                public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                    // super shows the placeholder in the view before the listener is told.
                    super.onLoadStarted(placeholder);

                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingStarted(uri, imageView);
                    }
                }

                @Override
                public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);

                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingFailed(uri, imageView, null);
                    }
                }

                @Override
                public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                    // The bitmap is cleared first; super may then show the placeholder it is
                    // given.
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                    super.onLoadCleared(placeholder);
                }

                @Override
                public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                    // super puts the drawable into the view first, so scaleFitWidth adjusts a view
                    // that already holds the bitmap.
                    super.onResourceReady(resource, transition);

                    if (resource instanceof BitmapDrawable) {
                        // FIT_WIDTH applies only to bitmap results; GIFs take the CENTER_CROP
                        // branch below.
                        if (displayOptions != null && ScaleTypeEx.FIT_WIDTH == displayOptions.getScaleTypeEx()) {
                            Bitmap bmp = ((BitmapDrawable) resource).getBitmap();
                            KtFpImageLoaderKt.scaleFitWidth(imageView, bmp);
                        }

                        if (imageLoadingListener != null) {
                            imageLoadingListener.onLoadingComplete(uri, imageView, ((BitmapDrawable) resource).getBitmap());
                        }

                    } else if (resource instanceof GifDrawable) {
                        // The old image is removed before the GIF and its settings are applied.
                        imageView.setImageBitmap(null);
                        imageView.setImageDrawable(null);

                        // GifDrawable 播放次数
                        if (displayOptions != null && displayOptions.getGifLoopCount() > -2) {
                            // A count above -2 is passed to setLoopCount; -2 or below leaves the
                            // drawable's own loop count in place.
                            int loopCount = displayOptions.getGifLoopCount();
                            ((GifDrawable) resource).setLoopCount(loopCount);
                        }

                        // The callback comes from the options, so reusing one options object
                        // registers the same callback on each GIF it loads.
                        if (displayOptions != null && displayOptions.getAnimationCallback() != null) {
                            ((GifDrawable) resource).registerAnimationCallback(displayOptions.getAnimationCallback());
                        }
                        // A GIF's scale type is always forced to CENTER_CROP, replacing whatever
                        // the view had.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageDrawable(resource);
                        if (imageLoadingListener != null) {
                            // A GIF has no single Bitmap, so completion reports null.
                            imageLoadingListener.onLoadingComplete(uri, imageView, null);
                        }
                    } else {
                        // Drawables that are neither bitmaps nor GIFs are shown, but the listener
                        // gets no completion call for them.
                        imageView.setImageDrawable(resource);
                    }
                }

                @Override
                protected void setResource(@androidx.annotation.Nullable Drawable resource) {
                    // Only calls super; no extra work is done.
                    super.setResource(resource);
                }
            };

        } else {
            // With no view, GIFs and other non-bitmap drawables are reported with a null Bitmap.
            iv = new CustomTarget<Drawable>() {

                @Override
                public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingStarted(uri, imageView);
                    }
                }

                @Override
                public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);

                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingFailed(uri, imageView, null);
                    }
                }

                @Override
                public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingComplete(uri, imageView,
                                resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
                    }
                }

                // Empty because nothing is held to release.
                @Override
                public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                }
            };
        }

        // Without init the target is built but no request runs and the listener hears nothing.
        if (appContext != null) {
            // For a view target this cancels the request recorded on this view and empties the
            // view tag, so into() finds no earlier request on this view.
            if (clearPreviousRequest) {
                //清除目标上已关联的请求
                Glide.with(appContext).clear(iv);
            }

            // Same disk-cache rule as in loadImage, again written into the caller's options.
            if (displayOptions != null && uri != null && uri.startsWith("drawable:")) {
                displayOptions.cacheOnDisk = false;
            }

            // The size is the explicit one if given, else the view's size once it is laid out; a
            // view still measuring 0 gets no override.
            RequestBuilder<Drawable> builder = Glide.with(appContext)
                    .load(getModel(uri))
                    .apply(convertOptions(imageView, displayOptions, targetImageSize));

            // When given, the placeholder resource is set on the builder after the options are
            // applied.
            if (placeHolder != null) {
                builder.placeholder(placeHolder);
            }

            builder
                    .into(iv);
        }
    }

    /**
     * Each FPImageAware overload fills its gaps with null and ends at the six-argument form.
     */
    public void displayImage(String uri, FPImageAware imageAware) {
        this.displayImage(uri, imageAware, null, null, null);
    }

    public void displayImage(String uri, FPImageAware imageAware, FPDisplayImageOptions options) {
        this.displayImage(uri, imageAware, options, null, null);
    }

    public void displayImage(String uri, FPImageAware imageAware, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageAware, null, null, imageLoadingListener);
    }

    public void displayImage(String uri, FPImageAware imageAware, FPDisplayImageOptions options, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageAware, options, null, imageLoadingListener);
    }

    public void displayImage(String uri, FPImageAware imageAware, FPDisplayImageOptions options, FPImageSize targetImageSize, FPImageLoadingListener imageLoadingListener) {
        this.displayImage(uri, imageAware, options, targetImageSize, null, imageLoadingListener);
    }

    /**
     * For an empty URI this returns without any listener call, unlike the ImageView variant.
     */
    public void displayImage(final String uri, final FPImageAware imageAware,
                             FPDisplayImageOptions options,
                             FPImageSize targetImageSize,
                             Integer placeHolder,
                             final FPImageLoadingListener imageLoadingListener) {

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (appContext != null) {
            // Called before any null check, so imageAware must not be null.
            final View view = imageAware.getWrappedView();

            //drawable 资源不做磁盘缓存
            if (options != null && uri != null && uri.startsWith("drawable:")) {
                options.cacheOnDisk = false;
            }

            // This convertOptions variant uses imageAware's size when no size is given and applies
            // no 2048 cap, so a large or non-positive explicit size goes to override as it is.
            RequestBuilder<Bitmap> builder = Glide.with(appContext)
                    .asBitmap()
                    .apply(convertOptions(imageAware, options, targetImageSize))
                    .load(getModel(uri));

            if (placeHolder != null) {
                builder.placeholder(placeHolder);
            }

            // The target object is not kept here, so nothing in this class can clear it later.
            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingStarted(uri, view);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingFailed(uri, view, null);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (imageAware != null) {
                        // Clearing empties the wrapped image as well.
                        imageAware.setImageBitmap(null);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The Bitmap goes only to the listener; this target never sets it on
                    // imageAware.
                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingComplete(uri, view, resource);
                    }
                }
            });
        }
    }

    /**
     * 同步加载图片，不要在主线程中执行
     */
    public Bitmap loadImageSync(String uri) {
        return loadImageSync(uri, null, null);
    }

    public Bitmap loadImageSync(String uri, FPDisplayImageOptions options) {
        return loadImageSync(uri, null, options);
    }

    /**
     * Blocks the calling thread on submit().get(); returns null when init has not run or the load
     * throws ExecutionException or InterruptedException.
     */
    public Bitmap loadImageSync(String uri, FPImageSize targetSize, FPDisplayImageOptions options) {
        Bitmap targetBmp = null;
        if (appContext != null) {
            try {
                //drawable 资源不做磁盘缓存
                if (options != null && uri != null && uri.startsWith("drawable:")) {
                    options.cacheOnDisk = false;
                }
                // A null ImageView is passed, so an explicit targetSize is capped at 2048 and a
                // missing one leaves no override.
                targetBmp = Glide
                        .with(appContext)
                        .asBitmap()
                        .apply(convertOptions((ImageView) null, options, targetSize))
                        .load(getModel(uri))
                        .submit()
                        .get();

            } catch (ExecutionException | InterruptedException e) {
                // The failure is only printed, and null is returned.
                e.printStackTrace();
            }
        }
        return targetBmp;
    }

    public void cancelDisplayTask(ImageView imageView) {

    }

    /**
     * 未指定尺寸时使用 imageAware 的宽高作为目标尺寸
     */
    private RequestOptions convertOptions(FPImageAware imageAware, FPDisplayImageOptions options, FPImageSize defaultSize) {
        // Size order: the explicit size, else imageAware's width and height when both are
        // positive, else no override.
        FPImageSize targetSize = defaultSize;
        if (targetSize == null) {
            if (imageAware != null && imageAware.getWidth() > 0 && imageAware.getHeight() > 0) {
                targetSize = new FPImageSize(imageAware.getWidth(), imageAware.getHeight());
            }
        }
        return convertOptions(options, targetSize);
    }

    /**
     * Example: a 3000x1000 size, or any size with a side of 0 or less, becomes 2048x2048 unless
     * the scale type is EXACTLY_STRETCHED, which keeps 3000x1000; the cap does not keep the aspect
     * ratio.
     */
    private RequestOptions convertOptions(ImageView imageView, FPDisplayImageOptions options, FPImageSize defaultSize) {
        FPImageSize targetSize = defaultSize;
        if (targetSize == null) {
            if (imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                targetSize = new FPImageSize(imageView.getWidth(), imageView.getHeight());
            }
        }

        if (targetSize != null) {
            if (options == null || options.getImageScaleType() == null || options.getImageScaleType() != FPImageScaleType.EXACTLY_STRETCHED) {
                if (targetSize.getHeight() > 0 && targetSize.getWidth() > 0) {
                    if (targetSize.getWidth() > MAX_BITMAP_EDGE || targetSize.getHeight() > MAX_BITMAP_EDGE) {
                        targetSize = new FPImageSize(MAX_BITMAP_EDGE, MAX_BITMAP_EDGE);
                    }
                } else {
                    targetSize = new FPImageSize(MAX_BITMAP_EDGE, MAX_BITMAP_EDGE);
                }
            }
        }
        return convertOptions(options, targetSize);
    }

    /**
     * Starts from the options' own Glide options, or a new RequestOptions, then sets the override
     * size, the downsample strategy and the hardware rule; priority is set only when options
     * exist.
     */
    public static RequestOptions convertOptions(FPDisplayImageOptions options, FPImageSize targetSize) {
        RequestOptions rOptions = null;
        if (options != null) {
            rOptions = options.convertToGlideOptions();
        }
        if (rOptions == null) {
            rOptions = new RequestOptions();
        }
        if (targetSize != null) {
            rOptions.override(targetSize.getWidth(), targetSize.getHeight());
        }
        rOptions.downsample(convertDownSample(options));
        // Hardware bitmaps cannot have their pixels read from software, so disallowing them keeps
        // the Bitmaps handed to listeners and scaleFitWidth readable.
        rOptions.disallowHardwareConfig();
        if (options != null) {
            rOptions.priority(FPPriority.toGlidePriority(options.getPriority()));
        }
        return rOptions;
    }

    /**
     * 对应 UIL 降采样模式
     */
    private static DownsampleStrategy convertDownSample(FPDisplayImageOptions options) {
        // Null options, a null scale type, and any value the switch does not list all keep
        // CENTER_INSIDE.
        final FPImageScaleType imageScaleType = options != null ? options.getImageScaleType() : null;
        DownsampleStrategy strategy = DownsampleStrategy.CENTER_INSIDE;
        if (imageScaleType != null) {
            switch (imageScaleType) {
                case NONE:
                case NONE_SAFE:
                    strategy = FPCustomDownSampleStrategy.NONE_SAFE;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                case IN_SAMPLE_INT:
                case EXACTLY:
                    strategy = DownsampleStrategy.CENTER_INSIDE;
                    break;
                case EXACTLY_STRETCHED:
                    // CENTER_OUTSIDE scales so that both sides cover the target, matching a
                    // stretch mode that is also exempt from the 2048 cap.
                    strategy = DownsampleStrategy.CENTER_OUTSIDE;
                    break;
            }
        }
        return strategy;
    }

    /**
     * This method clears only memory cache.
     */
    public void clearMemoryCache() {
        // Glide's clearMemory must run on the main thread, so it is posted there; the memory cache
        // is cleared after this method returns.
        if (appContext != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearMemory();
                }
            });
        }
    }

    public void clearDiskCache() {
    }

    // ======================= glide 兼容
    public static Object getModel(String url) {
        // Only URLs containing "safe_img_url" are wrapped; all other strings, "drawable:" URIs
        // included, go to Glide as plain Strings.
        if (!TextUtils.isEmpty(url) && url.contains("safe_img_url")) {
            return new SafeImageUrl(url);
        } else {
            return url;
        }
    }

    //包装成新的 glide model
    static class SafeImageUrl extends GlideUrl {
        /**
         * The URL with its ts and nonce pairs cut out; getCacheKey returns it so the cache key
         * ignores those two values.
         */
        String urlWithoutToken;

        public SafeImageUrl(String url) {
            super(url);
            if (url.contains("safe_img_url")) {
                HashMap<String, String> map = urlGetParameters(url);
                urlWithoutToken = url;
                MapsKt.forEach(map, mapEntry -> {
                    try {
                        //去掉 ts、nonce 参数，使缓存 key 不随其变化
                        if (mapEntry.getKey().equals("ts") || mapEntry.getKey().equals("nonce")) {
                            // Example: from "a/b?safe_img_url=x&ts=5&nonce=ab", "&ts=5" and
                            // "&nonce=ab" are cut out, leaving "a/b?safe_img_url=x"; if ts comes
                            // right after '?', the pair has no leading '&', so "ts=5" is cut out
                            // instead.
                            String ts = "&" + mapEntry.getKey() +
                                    "=" +
                                    (mapEntry.getValue() != null ? mapEntry.getValue() : "");
                            String toRemove = !urlWithoutToken.contains(ts) ? mapEntry.getKey() + "=" + (mapEntry.getValue() != null ? mapEntry.getValue() : "") : ts;
                            urlWithoutToken = urlWithoutToken.replace(toRemove, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The Kotlin function type needs a return value; forEach ignores it.
                    return null;
                });
            }
        }

        @Override
        public String getCacheKey() {
            // Two URLs that differ only in ts or nonce therefore share one cache entry.
            if (TextUtils.isEmpty(urlWithoutToken)) {
                return super.getCacheKey();
            } else {
                return urlWithoutToken;
            }
        }
    }

    /**
     * Splits the text after the last '?' on '&', then each part on '='; "a?x=1&y" gives x to "1"
     * and y to null. A later duplicate key replaces the earlier one, and "k=a=b" keeps only "a".
     */
    public static HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> parameters = new HashMap<>();
        try {
            if (TextUtils.isEmpty(url)) {
                return parameters;
            }
            String[] urlParts = url.split("\\?");
            String[] parmeters = urlParts[urlParts.length - 1].split("&");
            for (int i = 0; i < parmeters.length; i++) {
                String[] pmt = parmeters[i].split("=");
                try {
                    // Values are URL-decoded as UTF-8; a part with no '=' maps to null.
                    parameters.put(pmt[0], pmt.length > 1 ? URLDecoder.decode(pmt[1], "UTF-8") : null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If decoding fails, the raw text is stored instead.
                    parameters.put(pmt[0], pmt[1]);
                }
            }
        } catch (Exception e) {
            // Any other error stops parsing, and the pairs read so far are returned.
            e.printStackTrace();
        }
        return parameters;
    }
}
