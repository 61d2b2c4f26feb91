/*
 * A round swatch that shows a background pattern's icon, cropped to a circle and framed like the
 * colour swatches. setBtnStatus builds the transparent base and the selection ring at once, then
 * asks the image loader for the item's icon. The image, rim and outline are added, and the
 * background replaced, only when the loader reports completion or failure. Construction and every
 * selection change go through setBtnStatus, so each of them starts a new load. getWDBackground
 * returns the WDBackgroundPattern itself, so a menu can compare it with the book's current
 * background.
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
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;

public class WDCirclePatternButton extends WDCircleButton
{
    private static final String TAG = "WDCirclePatternButton";
    /**
     * Options shared by every load this button starts: memory and disk caching, power-of-two
     * subsampling, RGB_565 decoding, and fallback images for an empty path and for failure.
     * RGB_565 has no alpha, which is why the crop below copies into ARGB_8888 so the area outside
     * the circle can be transparent.
     */
    private FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();
    /**
     * The pattern shown; setBtnStatus reads its icon path without a null check, so it must be
     * non-null by the first call, which happens in the constructor.
     */
    private WDBackgroundPattern item;

    public WDCirclePatternButton(Context context, WDBackgroundPattern item) {
        super(context);
        this.item = item;
        // Starts loading the icon before the click listener is attached.
        updatePattern();
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != buttonListener) {
                    buttonListener.onClick(WDCirclePatternButton.this);
                }
            }
        });

    }

    private void updatePattern() {
        setBtnStatus();
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;
        setBtnStatus();
    }

    /**
     * Returns null when no pattern was given.
     */
    public String getPatternName(){
        if(null != item){
            return item.getName();
        }
        return null;
    }

    @Override
    public void setBtnStatus() {

        // The same even rounding as in the colour swatch: 5 px becomes 6, which gives a half of 3.
        // The final copies exist because the loader callback below captures them.
        int nStrokeWidth = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),4);

        if (nStrokeWidth % 2 != 0){
            nStrokeWidth++;
        }

        final int nFinalStrokeWidth = nStrokeWidth;
        final int nHalfStrokeWidth = nStrokeWidth/2;

        int nPadding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),11);

        if (nPadding%2 != 0)
        {
            nPadding++;
        }

        // For example, if 11 dip comes out as 17 px, it is rounded to 18, and the base and ring
        // layers each pad 9.
        final int nFinalPadding = nPadding/2;

        // The loader callback captures this array. Slots 2 to 4 are filled, and the background is
        // set, only when loading completes or fails.
        Drawable[] layers = new Drawable[5];

        ShapeDrawable baseLayer = new ShapeDrawable(new ArcShape(0,360));
        baseLayer.setPadding(nFinalPadding,nFinalPadding,nFinalPadding,nFinalPadding);
        baseLayer.getPaint().setColor(Color.TRANSPARENT);
        baseLayer.getPaint().setStyle(Paint.Style.FILL);
        layers[0] = baseLayer;

        ShapeDrawable ringLayer = new ShapeDrawable(new ArcShape(0,360));
        ringLayer.setPadding(nFinalPadding,nFinalPadding,nFinalPadding,nFinalPadding);
        // The ring is always present, only transparent when unselected, so the insets do not
        // depend on selection.
        if (this.selected)
        {
            ringLayer.getPaint().setColor(Color.WHITE);
        }else{
            ringLayer.getPaint().setColor(Color.TRANSPARENT);
        }
        ringLayer.getPaint().setStyle(Paint.Style.STROKE);
        ringLayer.getPaint().setStrokeWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2));
        layers[1] = ringLayer;
        {
            // The icon path is handed to the loader as its URI; an empty path gets the configured
            // empty-URI image.
            String iconPath = item.getIcon();
            FPImageLoadingListener listener = new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.d(TAG, "onLoadingStarted: ");
                }

                @Override
                public void onLoadingFailed(String s, View view, FPFailReason failReason) {
                    Log.d(TAG, "onLoadingFailed: ");
                    // A failure is routed into onLoadingComplete with a null bitmap, so the swatch
                    // still gets its rim and outline around a blank image.
                    onLoadingComplete(s, view, null);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.d(TAG, "onLoadingComplete: s = " + s + "  view = " + view + " bitmap = " + bitmap);

                    // A null bitmap is replaced by a new 1x1 ARGB_8888 bitmap, which starts fully
                    // transparent, so the crop never receives null.
                    Bitmap cropedBitmap = getCroppedBitmap(bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), cropedBitmap);
                    layers[2] = bitmapDrawable;

                    ShapeDrawable rimLayer = new ShapeDrawable(new ArcShape(0,360));
                    rimLayer.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
                    rimLayer.getPaint().setColor(Color.WHITE);
                    rimLayer.getPaint().setStyle(Paint.Style.STROKE);
                    rimLayer.getPaint().setStrokeWidth((float)nFinalStrokeWidth);
                    layers[3] = rimLayer;

                    ShapeDrawable outlineLayer = new ShapeDrawable(new ArcShape(0,360));
                    outlineLayer.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
                    outlineLayer.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
                    outlineLayer.getPaint().setStyle(Paint.Style.STROKE);
                    outlineLayer.getPaint().setStrokeWidth(1);
                    layers[4] = outlineLayer;

                    // Built from the captured array; layers 0 and 1 are the ones made in the same
                    // setBtnStatus call that started this load.
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    setBackground(layerDrawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                    // Cancellation only logs, so whatever background was set before stays in
                    // place.
                    Log.d(TAG, "onLoadingCancelled: ");
                }
            };

            // No target view is passed, so the results arrive only through the listener.
            loadImagByPath(iconPath, null, listener);
        }
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        return item;
    }

    private void loadImagByPath(String path, ImageView view, FPImageLoadingListener listener) {

        // When a view is given, its pending display task is cancelled and its image cleared first;
        // the only call here passes null, so those steps are skipped and FIT_INSIDE is used.
        if (null != view) {
            FPImageLoader.getInstance().cancelDisplayTask(view);
            view.clearAnimation();
            view.setImageDrawable(null);
        }

        FPViewScaleType scaleType = view == null? FPViewScaleType.FIT_INSIDE : FPViewScaleType.fromImageView(view);
        // The target size is the button's current width and height, which Android reports as zero
        // before layout.
        FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(getWidth(), getHeight()), scaleType);

        FPImageLoader.getInstance()
                .displayImage(path, imageAware, options, listener);

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, transparent outside a centred circle; the
     * input bitmap is only read.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint= new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts fully transparent so pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        int color = 0xff424242;
        paint.setColor(color);
        // The radius is half the width; for a 100x60 bitmap, a circle of radius 50 centred at
        // (50,30) is cut off at the top and bottom by the canvas.
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2,bitmap.getWidth()/2, paint);
        // SRC_IN keeps the source bitmap only where the circle was drawn, using the circle's
        // alpha; the circle's colour never shows, only its full opacity matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);



        return output;
    }
}
