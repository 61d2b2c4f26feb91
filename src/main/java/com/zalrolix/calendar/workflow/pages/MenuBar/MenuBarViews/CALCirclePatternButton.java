/*
 * Round button that shows a pattern's icon, cropped to a circle and framed by the same five layers
 * as the color swatch. Each setBtnStatus call builds the two outer layers, then asks the image
 * loader for the icon. The background is set only inside the listener's onLoadingComplete, so the
 * button keeps its old background until the loader reports. A failed load reaches the same path,
 * while start and cancellation only log. Each selection change reruns the whole load, which these
 * options let the loader serve from its memory or disk cache.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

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

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALCirclePatternButton extends CALCircleButton
{
    private static final String TAG = "WDCirclePatternButton";

    /**
     * Supplies the icon path and the name, and is returned as this button's background object.
     */
    private CALBackgroundPattern item;
    /**
     * Decodes as RGB_565, which has no alpha channel, so getCroppedBitmap draws into a new
     * ARGB_8888 bitmap to get transparent corners.
     */
    private FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cal_ic_empty)
            .showImageOnFail(R.drawable.cal_ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();

    public CALCirclePatternButton(Context context, CALBackgroundPattern item)
    {
        super(context);
        this.item = item;
        // The constructor builds the first background here, so item must be assigned before this
        // call.
        updatePattern();
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (CALCirclePatternButton.this.buttonListener != null)
                {
                    CALCirclePatternButton.this.buttonListener.onClick(CALCirclePatternButton.this);
                }
            }
        });
    }

    private void updatePattern()
    {
        setBtnStatus();
    }


    public void setSelected(boolean selected)
    {
        this.selected = selected;
        setBtnStatus();
    }

    public String getPatternName()
    {
        if (this.item != null)
        {
            return this.item.getName();
        }
        return null;
    }

    public void setBtnStatus()
    {
        // Uses the same even rounding as the color button, so padding is exactly half the stroke.
        int strokeWidth = CommonUtils.dipToPixels(AppInfo.getApplication(),4);
        if(strokeWidth % 2 != 0)
            strokeWidth += 1;
        final int padding = strokeWidth / 2;
        int size = CommonUtils.dipToPixels(AppInfo.getApplication(),11);
        if(size % 2 != 0)
            size += 1;
        int margin = size/2;
        // The array is final and new on each call. The listener fills it later, and because each
        // call has its own array, an earlier pending load never writes into this one.
        final Drawable[] drawables = new Drawable[5];
        ShapeDrawable drawable3 = new ShapeDrawable(new ArcShape(0f, 360f));
        drawable3.setPadding(margin,margin,margin,margin);
        drawable3.getPaint().setColor(Color.TRANSPARENT);
        drawable3.getPaint().setStyle(Paint.Style.FILL);
        // This ring is visible only when selected and stays as a transparent layer otherwise, so
        // the insets don't shift.
        ShapeDrawable drawable2 = new ShapeDrawable(new ArcShape(0f, 360f));
        drawable2.setPadding(margin,margin,margin,margin);
        if(selected){
            drawable2.getPaint().setColor(Color.WHITE);
        }else{
            drawable2.getPaint().setColor(Color.TRANSPARENT);
        }
        drawable2.getPaint().setStyle(Paint.Style.STROKE);
        drawable2.getPaint().setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(),2));

        // Copied to a final local because the anonymous listener can capture only effectively
        // final variables.
        final int finalStrokeWidth = strokeWidth;
        FPImageLoadingListener listener = new FPImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                Log.d(TAG, "onLoadingStarted: ");
            }

            // Cancellation only logs. A failure still builds the rings, around an empty icon.
            @Override
            public void onLoadingFailed(String s, View view, FPFailReason failReason)
            {
                Log.d(TAG, "onLoadingFailed: ");
                onLoadingComplete(s, view, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                Log.d(TAG, "onLoadingComplete: s = " + s + "  view = " + view + " bitmap = " + bitmap);

                // A null bitmap is replaced by a 1x1 ARGB_8888 bitmap, which starts fully
                // transparent, so cropping never receives null.
                BitmapDrawable drawable = new BitmapDrawable(CALCirclePatternButton.this.getResources(), getCroppedBitmap(bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                ShapeDrawable whiteRing = new ShapeDrawable(new ArcShape(0f, 360f));
                whiteRing.setPadding(padding, padding, padding, padding);
                whiteRing.getPaint().setColor(Color.WHITE);
                whiteRing.getPaint().setStyle(Paint.Style.STROKE);
                whiteRing.getPaint().setStrokeWidth(finalStrokeWidth);
                ShapeDrawable greyOutline = new ShapeDrawable(new ArcShape(0f, 360f));
                greyOutline.setPadding(padding, padding, padding, padding);
                greyOutline.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
                greyOutline.getPaint().setStyle(Paint.Style.STROKE);
                greyOutline.getPaint().setStrokeWidth(1);
                drawables[0] = drawable3;
                drawables[1] = drawable2;
                // The cropped icon takes the fill slot. With nested padding it sits inside the
                // spacer and selection-ring insets, beneath the white ring and the outline.
                drawables[2] = drawable;
                drawables[3] = whiteRing;
                drawables[4] = greyOutline;

                LayerDrawable bd = new LayerDrawable(drawables);
                CALCirclePatternButton.this.setBackground((Drawable) bd);
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                Log.d(TAG, "onLoadingCancelled: ");
            }
        };

        // No ImageView is passed, so the loader targets a 512x512 area that isn't tied to a view
        // and reports only through the listener.
        loadImagByPath(item.getIcon(), null, listener);
    }

    @Override
    public CALBackgroundBase getWDBackground()
    {
        return this.item;
    }

    /**
     * The only caller passes null, so the scale type stays FIT_INSIDE. A non-null view would first
     * have its pending task cancelled and its image cleared.
     */
    private void loadImagByPath(String url, ImageView imageView, FPImageLoadingListener listener)
    {
        if (imageView != null)
        {
            FPImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.clearAnimation();
            imageView.setImageDrawable(null);
        }
        FPViewScaleType viewScaleType = FPViewScaleType.FIT_INSIDE;
        if (imageView != null)
            viewScaleType = FPViewScaleType.fromImageView(imageView);

        FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(512, 512), viewScaleType);

        FPImageLoader.getInstance().displayImage(url, imageAware, options, listener);
    }

    public Bitmap getCroppedBitmap(Bitmap bitmap)
    {
        // The output matches the source size in ARGB_8888, so pixels outside the circle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The radius is half the width, so on a taller bitmap the circle spans the full width and
        // leaves the top and bottom rows outside it.
        canvas.drawCircle(bitmap.getWidth()/2F, bitmap.getHeight()/2F,
                bitmap.getWidth()/2F, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so the bitmap shows through
        // the circle and the rest stays clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap,rect,rect,paint);

        return output;
    }
}
