/*
 * A round menu button that shows one background theme's icon, cropped to a circle and framed by
 * rings. Construction stores the theme and starts an image load through the shared loader, and
 * every later setSelected call rebuilds the layers and loads again. A counter shared between
 * setBtnStatus and its callbacks lets only the newest load set the background. Clicks are passed
 * to the inherited button listener with this button as argument.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.View;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;

public class WDCircleThemeButton extends WDCircleButton {
    private static final String TAG = "WDCircleThemeButton";
    /**
     * Applies to every load of this button: placeholder images for an empty or failing URI, memory
     * and disk caching, power-of-two subsampling and 16-bit RGB_565 bitmaps.
     */
    private FPDisplayImageOptions options;

    private WDBackgroundTheme item;

    /**
     * Bumped by each setBtnStatus call; a load callback acts only if its captured value still
     * equals this field.
     */
    private int loadGeneration;

    public WDCircleThemeButton(Context mContext, WDBackgroundTheme item) {
        super(mContext);
        options = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).
                        imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).
                        bitmapConfig(Bitmap.Config.RGB_565).
                        resetViewBeforeLoading(false).
                        build();
        // The theme must be stored before updatePattern, because setBtnStatus reads its icon path
        // to start the load.
        this.item = item;
        updatePattern();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null)
                    buttonListener.onClick(WDCircleThemeButton.this);
            }
        });
    }

    private void updatePattern() {
        setBtnStatus();
    }

    @Override
    public void setSelected(boolean flag) {
        // Storing the flag alone changes nothing visible; setBtnStatus rebuilds the layers so the
        // selection ring colour follows it, which also starts a new load.
        this.selected = flag;
        setBtnStatus();
    }

    @Override
    public void setBtnStatus() {

        // Outer ring width is 4dp in pixels raised to an even number so half of it is exact; for
        // example 7 becomes 8, giving a padding of 4.
        int paddingPight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4.0f);
        if (paddingPight % 2 != 0) {
            paddingPight = paddingPight + 1;
        }
        final int finalStrokeWidth = paddingPight;
        final int padding = paddingPight/2;

        // Same rounding for 11dp, of which half is the inset of the two lower layers; for example
        // 33 becomes 34 and the inset is 17.
        int removePaddingPight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 11.0f);
        if (removePaddingPight % 2 != 0) {
            removePaddingPight = removePaddingPight + 1;
        }
        final int removePadding = removePaddingPight/2;

        final Drawable[] layersFinal = new Drawable[5];
        // If setSelected runs again before this image arrives, the counter moves on and this
        // request's result is dropped.
        final int generation = ++loadGeneration;

        //circle part
        ShapeDrawable transparentDrawable = new ShapeDrawable(new ArcShape(0, 360));
        transparentDrawable.setPadding(removePadding, removePadding, removePadding, removePadding);
        transparentDrawable.getPaint().setColor(Color.TRANSPARENT);
        transparentDrawable.getPaint().setStyle(Paint.Style.FILL);

        //selection stroke
        ShapeDrawable strokeDrawable = new ShapeDrawable(new ArcShape(0,360));
        strokeDrawable.setPadding(removePadding, removePadding, removePadding, removePadding);
        // The selection ring is always a layer and only its colour changes, so layer positions are
        // the same in both states.
        if(selected){
            strokeDrawable.getPaint().setColor(Color.WHITE);
        } else {
            strokeDrawable.getPaint().setColor(Color.TRANSPARENT);
        }
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);

        strokeDrawable.getPaint().setStrokeWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.0f));

        FPImageLoadingListener l = new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageId, View view) {
                Log.d(TAG, "onLoadingStarted: ");
            }

            @Override
            public void onLoadingFailed(String imageId, View view, FPFailReason failReason) {
                Log.d(TAG, "onLoadingFailed: ");
            }

            @Override
            public void onLoadingComplete(String imageId, View view, final Bitmap loadedImage) {
                // A newer request exists, so this result would show stale selection state.
                if (generation != loadGeneration) {
                    return;
                }
                BitmapDrawable d = new BitmapDrawable(getResources(), getCroppedBitmap(loadedImage));

                //white stroke
                ShapeDrawable secondStrokeDrawable = new ShapeDrawable(new ArcShape(0,360));
                secondStrokeDrawable.setPadding(padding, padding , padding , padding);
                secondStrokeDrawable.getPaint().setColor(Color.WHITE);
                secondStrokeDrawable.getPaint().setStyle(Paint.Style.STROKE);

                secondStrokeDrawable.getPaint().setStrokeWidth(finalStrokeWidth);

                //gray outline
                ShapeDrawable lastDrawable = new ShapeDrawable(new ArcShape(0,360));
                lastDrawable.setPadding(padding, padding , padding , padding);
                lastDrawable.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
                lastDrawable.getPaint().setStyle(Paint.Style.STROKE);

                lastDrawable.getPaint().setStrokeWidth(1);
                // Array order is drawing order: transparent base, selection ring, image, white
                // ring, then gray outline on top. With LayerDrawable's default nesting, each
                // layer's padding also insets the layers above it.
                layersFinal[0] = transparentDrawable;
                layersFinal[1] = strokeDrawable;
                layersFinal[2] = d;
                layersFinal[3] = secondStrokeDrawable;
                layersFinal[4] = lastDrawable;

                LayerDrawable mLayerDrawable = new LayerDrawable(layersFinal);
                // The background changes only here; a failed or cancelled load just logs and
                // leaves the previous background.
                setBackground(mLayerDrawable);
            }

            @Override
            public void onLoadingCancelled(String imageId, View view) {
                Log.d(TAG, "onLoadingCancelled: ");
            }
        };
        loadImagByPath(item.getIcon(), null, l);
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        return item;
    }

    /**
     * With a view, its running task is cancelled, its image cleared and its scale type used; with
     * null, FIT_INSIDE is used. The target size is this button's current size, which is 0 by 0
     * before the first layout. The non-view wrapper means the bitmap reaches only the listener.
     */
    private void loadImagByPath(String path ,  ImageView imageView , FPImageLoadingListener l){
        FPImageLoader loader;

        if (imageView != null) {
            loader = FPImageLoader.getInstance();
            loader.cancelDisplayTask(imageView);
            imageView.clearAnimation();
            imageView.setImageDrawable(null);
        }

        FPViewScaleType scaleType = imageView == null ? FPViewScaleType.FIT_INSIDE : FPViewScaleType.fromImageView(imageView);
        FPNonViewAware aware = new FPNonViewAware(new FPImageSize(getWidth(), getHeight()), scaleType);

        FPImageLoader.getInstance().displayImage(path, aware, options, l);
    }

    /**
     * Returns a new ARGB_8888 copy whose pixels outside a circle are transparent. The circle is
     * centred with radius width/2, so a square input gets an inscribed circle; for 200 by 100 the
     * radius is 100 and the circle is cut off at top and bottom.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);

        canvas.drawCircle(bitmap.getWidth() / 2,
                bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps the bitmap only where the circle was drawn, using the circle's alpha as a
        // mask, so the paint colour itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // add bitmap over with effect of srcIn
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns null when no theme was given.
     */
    public String getThemeName(){
        if(item != null){
            return item.getName();
        }
        return null;
    }
}
