/*
 * Gives the app one shared entry point for loading images through FPImageLoader. Banner URLs can
 * be preloaded into the disk cache, and a synchronized list stops a URL from being requested again
 * while it is pending or after it has succeeded. displayImage binds a load to an ImageView and
 * falls back to a default resource on failure or cancel. The loadImage and loadImageEnsureComplete
 * families load through a non-view target and then set or hand back the bitmap themselves. Four
 * fixed option sets at the end decide caching, scaling and bitmap format for each path.
 */
package com.zalrolix.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.imagelib.glide.options.FPPriority;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 使用“Universal-Image-Loader”的显示图片的工具类,
 */
public class MDResourceHelper {
	
	private static String TAG = "MDResourceHelper";
	/**
	 * Created lazily by the synchronized getInstance, so all callers share one preload list.
	 */
	private static MDResourceHelper mInstance;

    /**
     * URLs already handed to the preloader, guarded by this instance's monitor both in
     * downloadAndCacheImageWithUIL and in its failure callback.
     */
    private ArrayList<String> preloadImagesUrls;


    private MDResourceHelper() {
        preloadImagesUrls = new ArrayList<String>();
    }

	public static synchronized MDResourceHelper getInstance() {
		if (mInstance == null) {
			mInstance = new MDResourceHelper();
		}
		return mInstance;
	}
	
	/**
	 * An entry that getString rejects is printed and skipped, and the remaining entries are still
	 * preloaded.
	 */
	public void initPicMap(JSONArray bannerUrls) {
		if (bannerUrls == null || bannerUrls.length() <= 0) {
			Log.e(TAG, "initPicMap--->bannerUrls == null!");
			return;
		}
		int count = bannerUrls.length();
		for (int i = 0; i < count; i++) {
			try {
                downloadAndCacheImage(bannerUrls.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    public void downloadAndCacheImage(final String url_image) {
        if (TextUtils.isEmpty(url_image)) return;

        downloadAndCacheImageWithUIL(url_image);
    }

    public synchronized void downloadAndCacheImageWithUIL(final String url) {
        // A URL stays in the list after a successful load, so repeated preload calls for it do
        // nothing; only a failure removes it, which lets it be tried again.
        if (preloadImagesUrls.contains(url)) return;

        preloadImagesUrls.add(url);

        // optionsPreload writes to disk only, with memory caching off, and the request runs at low
        // priority.
        FPImageLoader.getInstance().loadImage(url,
                optionsPreload,
                new FPSimpleImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
						// Removal takes the same lock as the contains and add above, so it cannot
						// interleave with a concurrent preload call for the same URL.
						synchronized (MDResourceHelper.this) {
							preloadImagesUrls.remove(url);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Log.d(TAG, "downloadAndCacheImageWithUIL--->Success, url = " + imageUri);
					}
				});
	}

    public void displayImage(String url, FPImageSize size, final ImageView imageView, final int defaultImgId, final OnImageLoadedListener callback) {
        displayImage(url, null, size, imageView, defaultImgId, callback);
    }

    /**
     * A defaultImgId of -1 means no placeholder; any other value is shown when the URL is empty or
     * when the load fails or is cancelled.
     */
    public void displayImage(final String url, final String url_video, final FPImageSize size, final ImageView imageView, final int defaultImgId, final OnImageLoadedListener callback) {
        if (imageView == null) {
            Log.e(TAG, "loadBanner--->imageview==null!");
            return;
        }

        // An empty URL returns before any load starts and, unlike loadImage, never calls the
        // callback.
        if (url == null || url.length() <= 0) {
            if (defaultImgId != -1) {
                imageView.setImageResource(defaultImgId);
            }
            Log.e(TAG, "loadBanner--->m_cur_banner_url==null!");
            return;
        }

        // Local paths and drawable URIs use a copy of rewardOptions with disk caching off, so they
        // are not written into the disk cache. Remote URLs use rewardOptions as is, which does not
        // reset the view, so the old image stays visible until the new one arrives.
        FPImageLoader.getInstance().displayImage(url, imageView, size, !TextUtils.isEmpty(url) && (FileUtil.isLocalPath(url) || url.startsWith("drawable")) ? new FPDisplayImageOptions.Builder().cloneFrom(rewardOptions).cacheOnDisk(false).build() : rewardOptions, new FPSimpleImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancelled and failed loads both show the placeholder and report a null bitmap,
				// so the callback cannot tell them apart.
				if (defaultImgId != -1) {
					imageView.setImageResource(defaultImgId);
				}
				if (callback != null) {
					callback.onLoadingCompleted(imageUri, imageView, null);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap result) {
				// Only a non-null bitmap replaces the view's image; the callback is told either
				// way.
				if (result != null) {
					imageView.setImageBitmap(result);
				}
				if (callback != null) {
					callback.onLoadingCompleted(imageUri, imageView, result);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
				if (defaultImgId != -1) {
					imageView.setImageResource(defaultImgId);
				}
				if (callback != null) {
					callback.onLoadingCompleted(imageUri, imageView, null);
				}
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
		});
	}
	public interface OnImageLoadedListener {
		void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage);
	}

    public void loadImage(String url, ImageView imageView, OnImageLoadedListener callback) {
        // Uses a fixed 1500x1500 target and no placeholder; the options are then chosen by screen
        // density, as in the overload it calls.
        loadImage(url,  new FPImageSize(1500, 1500), imageView, -1, callback);
    }

    public void loadImage(String url, FPImageSize size, OnImageLoadedListener callback) {
        // With no ImageView, the bitmap reaches the caller only through the callback. Screens of
        // density 3.0 or higher and PAD_3x4 devices get optionsNoneScale; all others pass null
        // options.
        loadImage(url, size, null, -1, AppInfo.getApplication().getResources().getDisplayMetrics().density >= 3.0f || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4 ? optionsNoneScale : null, callback);
    }

    public void loadImage(String url, FPImageSize size, ImageView imageView, int defaultImgId, OnImageLoadedListener callback) {
        loadImage(url, size, imageView, defaultImgId, AppInfo.getApplication().getResources().getDisplayMetrics().density >= 3.0f || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4 ? optionsNoneScale : null, callback);
    }

    /**
     * The load goes through FPNonViewAware, which holds only a size and a scale type, and the
     * listener puts the bitmap on imageView when there is one. An empty URL shows the placeholder
     * and calls back at once with a null bitmap.
     */
    public void loadImage(final String url, FPImageSize size, final ImageView imageView, final int defaultImgId, FPDisplayImageOptions options, final OnImageLoadedListener callback) {
        if (url == null || url.length() <= 0) {
            if (defaultImgId != -1 && imageView != null) {
                imageView.setImageResource(defaultImgId);
            }

            if (callback != null) {
                callback.onLoadingCompleted(url, imageView, null);
            }
            return;
        }

        if (size == null) {
            // A null size defaults to the full screen size.
            size = new FPImageSize(DeviceUtil.getScreenSize(AppInfo.getApplication()).getWidth(), DeviceUtil.getScreenSize(AppInfo.getApplication()).getHeight());
        }
        FPNonViewAware imageAware = new FPNonViewAware(size, FPViewScaleType.CROP);

        FPImageLoader.getInstance().displayImage(url, imageAware, options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e(TAG, "image load start: " + imageUri);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                if (defaultImgId != -1 && imageView != null) {
                    imageView.setImageResource(defaultImgId);
                }
                Log.e(TAG, "image load failed: " + imageUri);
                
                if (callback != null) {
                    callback.onLoadingCompleted(imageUri, imageView, null);
                }
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageView != null) {
                    imageView.setImageBitmap(loadedImage);
                }
                
                if (callback != null) {
                    callback.onLoadingCompleted(imageUri, imageView, loadedImage);
                }
                Log.e(TAG, "image load complete: " + imageUri);
            }
        });
    }

    /**
     * WARNING! This method will never cancel the load process once it is fired.
     */
    public void loadImageEnsureComplete(String imageUri, ImageView imageView, FPImageLoadingListener listener) {
        // Any display task bound to the view is cancelled and the view cleared before the new load
        // starts on a 512x512 non-view target with the default options; the listener has to put
        // the bitmap on the view itself. A null view uses FIT_INSIDE scaling.
        if (imageView != null) {
            FPImageLoader.getInstance().cancelDisplayTask(imageView);

            imageView.clearAnimation();
            imageView.setImageDrawable(null);
        }

        FPViewScaleType scaleType = imageView == null ? FPViewScaleType.FIT_INSIDE :  FPViewScaleType.fromImageView(imageView);
        FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(512, 512), scaleType);
        FPImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener);
    }

    public void loadImageEnsureComplete(String url, FPImageSize size, FPDisplayImageOptions options, ImageView imageView, FPImageLoadingListener callback) {
        if (imageView != null) {
            FPImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.clearAnimation();
            // Unlike the overload above, this one clears the view only when the options ask for a
            // reset before loading.
            if (options != null && options.isResetViewBeforeLoading()) {
                imageView.setImageDrawable(null);
            }
        }
        FPViewScaleType scaleType = imageView == null ? FPViewScaleType.FIT_INSIDE :  FPViewScaleType.fromImageView(imageView);
        FPNonViewAware imageAware = new FPNonViewAware(size, scaleType);

        // Null options stay null. For a local path with disk caching on, a copy with disk caching
        // off is used; otherwise the given options pass through unchanged.
        FPDisplayImageOptions op = options == null ? null : (options.isCacheOnDisk() && !TextUtils.isEmpty(url) && FileUtil.isLocalPath(url) ? new FPDisplayImageOptions.Builder().cloneFrom(options).cacheOnDisk(false).build() : options);
        FPImageLoader.getInstance().displayImage(url, imageAware, op, callback);
    }

    //======================== FPDisplayImageOptions type definition =======================//
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * The preload set caches to disk but not in memory and runs at LOW priority, so preloading
     * builds the disk cache without filling memory.
     */
    private final FPDisplayImageOptions optionsPreload = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true)
            .priority(FPPriority.LOW)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * The set used by displayImage matches the default set except that the view is not reset
     * before loading.
     */
    private final FPDisplayImageOptions rewardOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * Used on dense screens and PAD_3x4 devices: no scaling, memory cache only, and RGB_565 at 2
     * bytes per pixel, so a 1500x1500 image takes about 4.5 MB instead of 9 MB with ARGB_8888.
     */
    private final FPDisplayImageOptions optionsNoneScale = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
