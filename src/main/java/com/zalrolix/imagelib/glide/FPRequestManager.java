/*
 * Wraps a Glide RequestManager obtained from Glide.with for an Activity, Context, View or
 * FragmentActivity. It hands out typed FPRequestBuilder instances for bitmaps, drawables, GIFs and
 * files. Its clear methods send a wrapped target or a view back to that same manager.
 */
package com.zalrolix.imagelib.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/*
* This is a wrapper of Glide requestmanager api.
* It used to hide the Glide related api directly.
 */
public class FPRequestManager {
    private RequestManager requestManager = null;

    protected FPRequestManager(Activity activity) {
        requestManager = Glide.with(activity);
    }

    protected FPRequestManager(Context context) {
        requestManager = Glide.with(context);
    }

    protected FPRequestManager(View view) {
        requestManager = Glide.with(view);
    }

    /**
     * Java picks the most specific overload, so a FragmentActivity argument reaches this
     * constructor rather than the Activity one.
     */
    protected FPRequestManager(FragmentActivity activity) {
        requestManager = Glide.with(activity);
    }

    /**
     * Each as method returns null instead of a builder while requestManager is null.
     */
    public FPRequestBuilder<Bitmap> asBitmap() {
        if (requestManager != null) {
            return new FPRequestBuilder<Bitmap>(requestManager.asBitmap());
        }
        return null;
    }

    public FPRequestBuilder<Drawable> asDrawable() {
        if (requestManager != null) {
            return new FPRequestBuilder<Drawable>(requestManager.asDrawable());
        }
        return null;
    }

    public FPRequestBuilder<GifDrawable> asGif() {
        if (requestManager != null) {
            return new FPRequestBuilder<GifDrawable>(requestManager.asGif());
        }
        return null;
    }

    public FPRequestBuilder<File> asFile() {
        if (requestManager != null) {
            return new FPRequestBuilder<File>(requestManager.asFile());
        }
        return null;
    }

    /**
     * After Glide clears the held target, the wrapper's reference is set to null; a null fpTarget
     * is ignored.
     */
    public void clear(FPTarget<?> fpTarget) {
        if (fpTarget != null && requestManager != null) {
            requestManager.clear(fpTarget.getTarget());
            fpTarget.setTarget(null);
        }
    }

    public void clear(View view) {
        if (view != null && requestManager != null) {
            requestManager.clear(view);
        }
    }
}
