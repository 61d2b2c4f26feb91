/*
 * Adapts a Glide FutureTarget to java.util.concurrent.Future by passing cancel, isCancelled,
 * isDone and both get calls straight through to it. The four load callbacks it must supply as an
 * FPTarget do nothing. The same target is handed to the FPTarget constructor and also kept in
 * futureTarget.
 */
package com.zalrolix.imagelib.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.FutureTarget;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This FPFutureTarget is a wrapper of Glide FutureTarget.
 */
public class FPFutureTarget<R> extends FPTarget<R> implements Future<R> {
	/**
	 * When this is null, cancel, isCancelled and isDone return false, and both get methods return
	 * null at once instead of waiting or throwing.
	 */
	private FutureTarget<R> futureTarget = null;

	public FPFutureTarget(@NonNull FutureTarget<R> target) {
		super(target);
		futureTarget = target;
	}

	public FutureTarget<R> getFutureTarget() {
		return futureTarget;
	}

	/**
	 * Replaces only this field; the target given to the superclass constructor is left as it was.
	 */
	public void setFutureTarget(FutureTarget<R> futureTarget) {
		this.futureTarget = futureTarget;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (futureTarget != null) {
			return futureTarget.cancel(mayInterruptIfRunning);
		}
		return false;
	}

	@Override
	public boolean isCancelled() {
		return futureTarget != null && futureTarget.isCancelled();
	}

	@Override
	public boolean isDone() {
		if (futureTarget != null) {
			return futureTarget.isDone();
		}
		return false;
	}

	@Override
	public R get() throws ExecutionException, InterruptedException {
		if (futureTarget != null) {
			return futureTarget.get();
		}
		return null;
	}

	@Override
	public R get(long timeout, @NonNull TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
		if (futureTarget != null) {
			return futureTarget.get(timeout, unit);
		}
		return null;
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {

	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {

	}

	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {

	}

	@Override
	public void onResourceReady(@NonNull R resource, @Nullable FPTransition<R> transition) {

	}
}
