/*
 * Wraps a Glide RequestBuilder so callers configure and start loads without touching Glide types.
 * Each configuring method stores the builder Glide returns and returns this for chaining. The
 * terminal calls hand the request to an ImageView, a forwarding CustomTarget, a FutureTarget or a
 * preload. The wrappers they return can later be passed to FPRequestManager.clear.
 */
package com.zalrolix.imagelib.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import java.io.File;

/**
 * This is a wrapper of Glide RequestBuilder api.
 * It used to hide the Glide related api directly.
 *
 */
public class FPRequestBuilder<T> implements Cloneable {
	/**
	 * Reassigned by every chained call, so each step builds on the builder the previous Glide call
	 * returned.
	 */
	private RequestBuilder<T> requestBuilder = null;

	public FPRequestBuilder(RequestBuilder<T> requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	/**
	 * Only the String overload goes through FPImageLoader.getModel; the Bitmap, Drawable, File and
	 * resource id overloads pass the value to Glide unchanged.
	 */
	public FPRequestBuilder<T> load(String url) {
		requestBuilder = requestBuilder.load(FPImageLoader.getModel(url));
		return this;
	}

	public FPRequestBuilder<T> load(Bitmap bitmap) {
		requestBuilder = requestBuilder.load(bitmap);
		return this;
	}

	public FPRequestBuilder<T> load(Drawable drawable) {
		requestBuilder = requestBuilder.load(drawable);
		return this;
	}

	public FPRequestBuilder<T> load(File file) {
		requestBuilder = requestBuilder.load(file);
		return this;
	}

	public FPRequestBuilder<T> load(int resId) {
		requestBuilder = requestBuilder.load(resId);
		return this;
	}

	/**
	 * Uses the other wrapper's inner Glide builder as the error request; a null argument throws
	 * NullPointerException.
	 */
	public FPRequestBuilder<T> error(FPRequestBuilder<T> thumbnailRequest) {
		requestBuilder = requestBuilder.error(thumbnailRequest.requestBuilder);
		return this;
	}

	public FPRequestBuilder<T> apply(FPRequestOptions options) {
		if (options != null) {
			requestBuilder = requestBuilder.apply(options.getGlideRequestOptions());
		}
		return this;
	}

	/**
	 * Null options leave the builder unchanged; otherwise FPImageLoader.convertOptions turns the
	 * options and size into what Glide applies.
	 */
	public FPRequestBuilder<T> apply(FPDisplayImageOptions options,
	                                 FPImageSize size) {
		if (options != null) {
			requestBuilder = requestBuilder.apply(FPImageLoader.convertOptions(options, size));
		}
		return this;
	}

	/**
	 * A null listener is ignored and leaves the builder as it was.
	 */
	public FPRequestBuilder<T> listener(RequestListener<T> requestListener) {
		if (requestListener != null) {
			requestBuilder = requestBuilder.listener(requestListener);
		}
		return this;
	}

	/**
	 * With a null view nothing is loaded and no error is raised.
	 */
	public void intoImageView(ImageView imageView) {
		if (imageView != null) {
			requestBuilder.into(imageView);
		}
	}

	/**
	 * Loads into an anonymous CustomTarget, built without a size, whose callbacks forward to
	 * fpTarget. The target Glide returns from into is stored back with setTarget, so
	 * FPRequestManager.clear can reach it later. A null fpTarget starts no load and null is
	 * returned.
	 */
	public FPTarget<T> intoCustomTarget(final FPTarget<T> fpTarget) {
		if (fpTarget != null) {
			fpTarget.setTarget(
					requestBuilder.into(new CustomTarget<T>() {
								@Override
								public void onLoadStarted(@Nullable Drawable placeholder) {
									super.onLoadStarted(placeholder);
									if (fpTarget != null) {
										fpTarget.onLoadStarted(placeholder);
									}
								}

								@Override
								public void onLoadFailed(@Nullable Drawable errorDrawable) {
									super.onLoadFailed(errorDrawable);
									if (fpTarget != null) {
										fpTarget.onLoadFailed(errorDrawable);
									}
								}

								@Override
								public void onResourceReady(@NonNull T resource,
								                            @Nullable Transition<? super T> transition) {
									// The Transition is cast to Transition<T> and wrapped even
									// when it is null, so fpTarget may receive an FPTransition
									// around null.
									fpTarget.onResourceReady(resource, new FPTransition<T>((Transition<T>) transition));
								}

								// Clearing is forwarded, so fpTarget receives onLoadCleared
								// from here.
								@Override
								public void onLoadCleared(@Nullable Drawable placeholder) {
									fpTarget.onLoadCleared(placeholder);
								}
							}
					)
			);
		}

		return fpTarget;
	}

	/**
	 * Starts the load and wraps Glide's FutureTarget; get on the wrapper blocks until that future
	 * completes.
	 */
	public FPFutureTarget<T> submit() {
		return new FPFutureTarget<T>(requestBuilder.submit());
	}

	public FPFutureTarget<T> submit(int width, int height) {
		return new FPFutureTarget<T>(requestBuilder.submit(width, height));
	}

	public FPRequestBuilder<T> clone() throws CloneNotSupportedException {
		// super.clone copies only the field reference, so the Glide builder is cloned too; without
		// this both wrappers would change the same request.
		FPRequestBuilder<T> ret = (FPRequestBuilder<T>) super.clone();
		ret.requestBuilder = requestBuilder.clone();
		return ret;
	}

	/**
	 * The returned FPTarget ignores every callback and only holds Glide's preload target, so it
	 * can be passed to FPRequestManager.clear.
	 */
	public FPTarget<T> preload() {
		return new FPTarget<T>(requestBuilder.preload()) {
			@Override
			public void onLoadStarted(@Nullable Drawable placeholder) {

			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {

			}

			@Override
			public void onResourceReady(@NonNull T resource,
			                            @Nullable FPTransition<T> transition) {

			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}
		};
	}

	public FPTarget<T> preload(int width, int height) {
		return new FPTarget<T>(requestBuilder.preload(width, height)) {
			@Override
			public void onLoadStarted(@Nullable Drawable placeholder) {

			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {

			}

			@Override
			public void onResourceReady(@NonNull T resource,
			                            @Nullable FPTransition<T> transition) {

			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}
		};
	}

}
