/*
 * Round button for a theme. Like the pattern button, it loads the theme's icon, crops it to a
 * circle, and sets a five-layer framed background only when the loader reports completion.
 * setBtnStatus runs from the constructor and from every selection change, and each run starts a
 * new load. Here a failed or cancelled load only logs, so only a completed load sets the
 * background.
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
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALCircleThemeButton extends CALCircleButton {

    /**
     * Supplies the icon path and the name, and is returned as the background object.
     */
    private CALBackgroundTheme item;
    private final static String TAG = "WDCircleThemeButton";
    /**
     * Same options as the pattern button. RGB_565 decoding has no alpha, which is why cropping
     * draws into an ARGB_8888 bitmap.
     */
    private FPDisplayImageOptions options = (new FPDisplayImageOptions.Builder())
            .showImageForEmptyUri(R.drawable.cal_ic_empty)
            .showImageOnFail(R.drawable.cal_ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();

    public CALCircleThemeButton(Context context, CALBackgroundTheme item) {
        super(context);
        this.item = item;
        // Runs after item is assigned, because the load reads item.getIcon().
        updatePattern();
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CALCircleThemeButton.this.buttonListener != null) {
                    CALCircleThemeButton.this.buttonListener.onClick(CALCircleThemeButton.this);
                }
            }
        });
    }

    private void updatePattern()
    {
        setBtnStatus();
    }

    public void setSelected(boolean selected){
        // The flag is stored before rebuilding because setBtnStatus reads it to color the
        // selection ring.
        this.selected = selected;
        setBtnStatus();
    }

    public void setBtnStatus() {
        int strokeWidth = CommonUtils.dipToPixels(AppInfo.getApplication(),4);
        // An even stroke width keeps padding an exact half. For example, 7 becomes 8 with padding
        // 4, which puts the grey line on the white ring's inner edge.
        if(strokeWidth % 2 != 0)
            strokeWidth += 1;
        final int padding = strokeWidth/2;
        int size = CommonUtils.dipToPixels(AppInfo.getApplication(),11);
        if(size % 2 != 0)
            size += 1;
        int margin = size/2;
        Drawable[] drawables = new Drawable[5];
        // A transparent spacer whose padding, under LayerDrawable's nested padding, insets every
        // later layer by margin.
        ShapeDrawable drawable3 = new ShapeDrawable(new ArcShape(0f, 360f));
        drawable3.setPadding(margin,margin,margin,margin);
        drawable3.getPaint().setColor(Color.TRANSPARENT);
        drawable3.getPaint().setStyle(Paint.Style.FILL);
        // The selection ring is always present but transparent when unselected, so the layer
        // geometry is the same in both states.
        ShapeDrawable drawable2 = new ShapeDrawable(new ArcShape(0f, 360f));
        drawable2.setPadding(margin,margin,margin,margin);
        if(selected){
            drawable2.getPaint().setColor(Color.WHITE);
        }else{
            drawable2.getPaint().setColor(Color.TRANSPARENT);
        }
        drawable2.getPaint().setStyle(Paint.Style.STROKE);
        drawable2.getPaint().setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(),2));

        // A final copy so the anonymous listener can capture it.
        final int finalStrokeWidth = strokeWidth;
        FPImageLoadingListener listener = new FPImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                Log.d(TAG, "onLoadingStarted: ");
            }

            @Override
            public void onLoadingFailed(String s, View view, FPFailReason failReason)
            {
                Log.d(TAG, "onLoadingFailed: ");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                Log.d(TAG, "onLoadingComplete: s = " + s + "  view = " + view + " bitmap = " + bitmap);

                // The loaded bitmap is cropped into a circle before it becomes the fill layer.
                BitmapDrawable drawable = new BitmapDrawable(CALCircleThemeButton.this.getResources(), getCroppedBitmap(bitmap));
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
                // Layer order is draw order: spacer, selection ring, icon, then the white ring and
                // the 1 px outline over the icon's edge.
                drawables[0] = drawable3;
                drawables[1] = drawable2;
                drawables[2] = drawable;
                drawables[3] = whiteRing;
                drawables[4] = greyOutline;

                LayerDrawable bd = new LayerDrawable(drawables);
                CALCircleThemeButton.this.setBackground(bd);
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                Log.d(TAG, "onLoadingCancelled: ");
            }
        };

        // No ImageView is passed, so the load targets a 512x512 area that isn't tied to a view,
        // and results arrive only through the listener.
        loadImagByPath(item.getIcon(), null, listener);
    }

    public CALBackgroundBase getWDBackground()
    {
        return item;
    }

    /**
     * The only caller passes null, so the scale type stays FIT_INSIDE and the view-clearing branch
     * is skipped.
     */
    private void loadImagByPath(String url, ImageView imageView, FPImageLoadingListener listener)
    {
        if (imageView != null)
        {
            FPImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.clearAnimation();
            imageView.setImageDrawable(null);
        }
        com.zalrolix.imagelib.imageloader.FPViewScaleType viewScaleType = com.zalrolix.imagelib.imageloader.FPViewScaleType.FIT_INSIDE;
        if (imageView != null)
            viewScaleType = com.zalrolix.imagelib.imageloader.FPViewScaleType.fromImageView(imageView);

        FPNonViewAware imageAware = new FPNonViewAware(new com.zalrolix.imagelib.imageloader.FPImageSize(512, 512), viewScaleType);

        FPImageLoader.getInstance().displayImage(url, imageAware, options, listener);
    }

    /**
     * Draws into a same-size ARGB_8888 bitmap so that pixels outside the circle stay transparent.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The halves are integer divisions, so a 101 px wide bitmap gets a center x and radius of
        // 50, and the radius follows the width only.
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2,
                bitmap.getWidth()/2, paint);
        // SRC_IN keeps the icon only where the circle was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap,rect,rect,paint);

        return output;
    }
    public String getThemeName(){
        // Returns null when the button was built without an item.
        if(this.item != null)
        {
            return this.item.getName();
        }
        return null;
    }
}
