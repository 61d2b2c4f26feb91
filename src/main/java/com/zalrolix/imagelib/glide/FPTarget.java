/*
 * Abstract base for receiving a load's lifecycle events, holding an optional Glide Target that
 * callers can read or replace. The four abstract methods take the start, success, failure and
 * clear events, with the placeholder drawable or the loaded resource.
 */
package com.zalrolix.imagelib.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

public abstract class FPTarget<T> {

    private Target<T> target;

    public final Target<T> getTarget() {
        return target;
    }

    public final void setTarget(Target<T> target) {
        this.target = target;
    }

    public FPTarget() {
    }

    public FPTarget(Target<T> target) {
        this.target = target;
    }

    protected abstract void onLoadStarted(Drawable placeholder);

    /**
     * The transition arrives wrapped in FPTransition rather than as Glide's Transition type.
     */
    public abstract void onResourceReady(T bitmap, FPTransition<T> transition);

    public abstract void onLoadFailed(Drawable placeholder);

    public abstract void onLoadCleared(Drawable placeholder);
}
