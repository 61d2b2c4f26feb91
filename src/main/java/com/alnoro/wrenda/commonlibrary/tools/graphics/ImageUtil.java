package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/***
 * Utilities class related with images
 */
public class ImageUtil {

    public static enum Shape {
        LANDSCAPE, PORTRAIT, SQUARE
    }

    private static final float cAcceptableWidthHeightRatioDiff = 0.1F;

    /**
     * Thumbnails are decoded as RGB_565, which uses half the memory of ARGB_8888 but drops alpha.
     * Power-of-two sampling and EXIF orientation are applied.
     */
    static private FPDisplayImageOptions optionsThumbnail = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Same as optionsThumbnail but without the disk cache, since local images are already on the
     * device.
     */
    static private FPDisplayImageOptions optionsThumbnailLocal = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Gets the image size of resource
     * 
     * @return An array contains two integers, the first is width, second is height
     */
    public static int[] getImageSize(Context context, int nResourceId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read, so no pixel memory is allocated for the resource.
        BitmapFactory.decodeResource(context.getResources(), nResourceId, options);
        return new int[] { options.outWidth, options.outHeight };
    }

    /**
     * Make a rounded corner bitmap with the specified source bitmap
     *
     * @param bitmap
     * @return Rounded corner bitmap.
     */
    public static Bitmap getRoundedShape(Bitmap bitmap) {
        // Empty or null input returns null rather than creating a 0-sized bitmap.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);

        // With SRC_IN only the coverage of the rounded rect matters. Its colour is replaced by the
        // bitmap's pixels.
        final int color = -12434878;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Corner radius is 1/18 of the width. For example, a 360px wide bitmap gets 20px corners.
        final int roundPx = bitmap.getWidth() / 18;

        paint.setAntiAlias(true);
        // Clears to fully transparent so the area outside the rounded corners stays transparent in
        // the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rect was drawn, which cuts off the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Overlay one {@link BitmapDrawable} over another {@link BitmapDrawable} using their bitmaps.
     *
     * Bottom {@link BitmapDrawable} provides RGB and the red channel of Top {@link BitmapDrawable} provides the ALPHA mask.
     * 
     * @param bottomDrawable
     * @param topDrawable its red channel is used as ALPHA mask, the rest is discarded
     *
     * @return New {@link BitmapDrawable} with mask applied
     */
    public static BitmapDrawable compositeDrawableWithMask(Resources res, BitmapDrawable bottomDrawable, BitmapDrawable topDrawable) {
        Bitmap bottomImage = bottomDrawable.getBitmap();
        Bitmap mask = topDrawable.getBitmap();
        int w = bottomImage.getWidth();
        int h = bottomImage.getHeight();

        // Rows are copied with the bottom image's width as the stride, so a mask of any other size
        // would make getPixels read outside its bounds.
        if (w != mask.getWidth() || h != mask.getHeight()) {
            throw new IllegalStateException("image size mismatch!");
        }

        Bitmap finalImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // One row buffer per image, reused for every row, keeps the extra memory at 2 × w ints
        // instead of a full copy of each image.
        int[] rgb = new int[w];
        int[] alpha = new int[w];

        for (int i = 0; i < h; i++) {
            bottomImage.getPixels(rgb, 0, w /* stride */, 0, i, w, 1);
            mask.getPixels(alpha, 0, w /* stride */, 0, i, w, 1);
            for (int j = 0; j < w; j++) {
                // The mask's red byte (bits 16–23) shifted left by 8 lands in the alpha byte, and
                // the bottom image keeps its RGB. For example, a mask pixel 0xFF800000 becomes
                // alpha 0x80, half transparent; the mask's own alpha, green and blue are dropped.
                rgb[j] = (rgb[j] & 0xFFFFFF) | ((alpha[j] << 8) & 0xFF000000);
            }
            finalImage.setPixels(rgb, 0, w /* stride */, 0, i, w, 1);
        }

        return new BitmapDrawable(res, finalImage);
    }

    /**
     * Get cached bmp of grid cell view.
     * 
     * @param v the view
     * @param width the width.
     * @param height the height.
     * @param bgColor the color of the background. If -2, it means we don't need to draw a background color.
     * @return bitmap of the cell view.
     */
    public static Bitmap getCachedBmpOfView(View v, int width, int height, int bgColor) {
        if (v == null) {
            Log.e("Utils", "getCachedBmpOfView--->v==null!");
            return null;
        }
        Bitmap bmp = null;
        // A view that is already measured and has layout params is drawn at its layout params
        // size, or at its measured size where a param is not an exact size. Otherwise width and
        // height are used both as measure specs and as the bitmap size.
        if (v.getMeasuredHeight() > 0 && v.getLayoutParams() != null) {
            int w = v.getLayoutParams().width > 0 ? v.getLayoutParams().width : v.getMeasuredWidth();
            int h = v.getLayoutParams().height > 0 ? v.getLayoutParams().height : v.getMeasuredHeight();
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            // -2 is the marker for "no background", so the colour whose int value is -2 can never
            // be drawn as a background here.
            if (bgColor != -2) {
                c.drawColor(bgColor);
            }
            v.draw(c);
        } else {
            v.measure(width, height);
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.layout(0, 0, width, height);
            if (bgColor != -2) {
                c.drawColor(bgColor);
            }
            v.draw(c);
        }
        return bmp;
    }

    /**
     * Mirror a bitmap horizontally.
     * 
     * @param b
     * @return bitmap flipped
     */
    public static Bitmap getBitmapFlipper(Bitmap b) {
        if (b == null) {
            return null;
        }
        Bitmap bmp = null;
        try {
            int w = b.getWidth();
            int h = b.getHeight();

            Matrix mtx = new Matrix();
            mtx.postScale(1.0F, -1.0F); // vertical flip
            mtx.postRotate(-180.0F); // together with the vertical flip this mirrors horizontally

            Bitmap flipped = Bitmap.createBitmap(b, 0, 0, w, h, mtx, true);
            Canvas bc = new Canvas(flipped);
            Rect mSrcRect = new Rect(0, 0, flipped.getWidth(), flipped.getHeight());
            Rect mDestRect = new Rect(0, 0, flipped.getWidth(), flipped.getHeight());
            bc.drawBitmap(flipped, mSrcRect, mDestRect, null);
            return flipped;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when flipping threw, so failure returns null.
        return bmp;
    }

    /**
     * Convert bitmap to a .jpg file.
     * 
     * @param bitmap the bitmap.
     * @param imagePath the path to save the jpg file.
     * @return the image path if succeeded. Otherwise, return null.
     */
    public static String convertBitmapToJpgFile(Bitmap bitmap, String imagePath) {
        OutputStream stream = null;
        try {
            File file = new File(imagePath);
            // An existing file is deleted and created again, so the JPEG replaces its contents.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            stream = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG has no alpha channel, so transparent pixels are not kept. Quality is fixed at
            // 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            return imagePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get a bitmap which contains the embed font image.
     * 
     * @param context
     * @param fontSize
     * @param text
     * @return font bitmap
     */
    public static Bitmap getFontBitmap(Context context, int fontSize, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // The canvas is fixed at 512×64. Text is centred at x = 256 with its baseline 4dp above
        // the bottom edge, so text wider than 512px or taller than the canvas is clipped.
        Bitmap bitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.rgb(251, 251, 251));

        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4c4c4c"));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, 512 / 2.0f, (float) 64 - DeviceUtil.dp2px(4.0F), paint);

        return bitmap;
    }

    /**
     * Get the pixel values for the specified bitmap. The pixel value can be read by
     * int p = pixels[i]; // i is the address of the pixel you want to get.
     * int r = Color.red(p); // 0~255
     * int g = Color.green(p);
     * int b = Color.blue(p);
     * int a = Color.alpha(p);
     * 
     * @param bitmap to get pixels from
     * @return : Pixels of the bitmap.
     */
    public static int[] getPixelsFromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. For example, a 4000×3000 bitmap needs 12,000,000 ints, which is about
        // 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Unweighted mean of R, G and B in the range 0..1, with alpha ignored. For example, pure red
     * gives 1/3 ≈ 0.333 and white gives 1.0.
     */
    public static float getGrey(int pixel) {
        float r = Color.red(pixel) / 255.0f;
        float g = Color.green(pixel) / 255.0f;
        float b = Color.blue(pixel) / 255.0f;
        return (r + g + b) / 3;
    }

    /**
     * Decode a bitmap from a base64 string
     * 
     * @param base64 The base64 string (base64 of png)
     * @return Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

            // Data that can't be decoded returns null here. Invalid base64 and OutOfMemoryError
            // are caught below and also give null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get the size without decoding the image
     * 
     * @param path Path of the image
     * @return SizeF
     */
    public static SizeF decodeBitmapSize(String path, Context ctx) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Content paths are read through the content resolver, and everything else is decoded as a
        // file path. Only bounds are decoded, so no pixel memory is allocated.
        if (FileUtil.isContentPath(path)) {
            try (InputStream stream = ctx.getContentResolver().openInputStream(FileUtil.convertContentPathToUri(path))) {
                BitmapFactory.decodeStream(stream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            if(FileUtil.isFilePath(path)) {
                path = FileUtil.convertFilePathToUri(path);
            }
            BitmapFactory.decodeFile(path, options);
        }

        int width = options.outWidth;
        int height = options.outHeight;
        // For 90° and 270° EXIF rotations the size is swapped to match the displayed image. For
        // example, a 4000×3000 file with ROTATE_90 reports 3000×4000.
        int orient = getOrientationFromExif(path);
        if (orient == ExifInterface.ORIENTATION_ROTATE_90 || orient == ExifInterface.ORIENTATION_ROTATE_270) {
            int temp = width;
            width = height;
            height = temp;
        }

        return new SizeF(width, height);
    }

    /**
     * Reads the EXIF orientation of the image.
     *
     * @param imagePath
     * @return the orientation, or -1 if the EXIF data can't be read
     */
    public static int getOrientationFromExif(String imagePath) {
        int orientation = -1;
        ExifInterface exifInterface = getExif(imagePath);
        if (exifInterface != null) {
            // A missing orientation tag reads as ORIENTATION_NORMAL. -1 means only that the EXIF
            // data couldn't be read.
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        return orientation;
    }

    /**
     * Reads the EXIF data of the image through the content resolver.
     * 
     * @param imagePath
     * @return the EXIF data, or null if it can't be read
     */
    public static ExifInterface getExif(String imagePath) {
        // The EXIF stream is opened with Uri.parse through the content resolver, so plain file
        // paths are first turned into URI form.
        if(FileUtil.isFilePath(imagePath)) {
            imagePath = FileUtil.convertFilePathToUri(imagePath);
        }
        String path = imagePath;
        ExifInterface exif = null;
        try {
            try (InputStream in = AppInfo.getApplication().getContentResolver().openInputStream(Uri.parse(path))) {
                exif = new ExifInterface(in);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exif;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Takes the smaller of the two rounded ratios, so neither side drops far below its
            // requested size. For example, 4000×3000 requested at 1000×1000 gives min(3, 4) = 3.
            // The result is not limited to powers of two.
            inSampleSize = Math.min(Math.round((float) height / (float) reqHeight), Math.round((float) width / (float) reqWidth));
        }

        return inSampleSize;
    }

    /**
     * @param res
     * @param rid
     * @param option
     * @param isSafeMode if safe mode, image decoding is less likely to cause OOM
     * @return
     */
    public static Bitmap decodeSafeImage(Resources res, int rid, BitmapFactory.Options option, boolean isSafeMode) {
        // Defaults to checkDecreaseQuality true, so the first decode is not downsampled any
        // further.
        return decodeSafeImage(res, rid, option, isSafeMode, true);
    }

    public static Bitmap decodeSafeImage(Resources res, int rid, BitmapFactory.Options option, boolean isSafeMode, boolean checkDecreaseQuality) {
        Bitmap btmap = null;
        try {
            // On a safe mode retry the sample size is doubled, down to a 1x1 placeholder
            option.inSampleSize = Math.max(1, option.inSampleSize) * ((checkDecreaseQuality || !isSafeMode) ? 1 : 2);
            // The placeholder is returned once inSampleSize reaches 1024. For example, a
            // start value of 1 gets there after ten doubled retries.
            if (isSafeMode && option.inSampleSize >= 1024) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
            btmap = BitmapFactory.decodeResource(res, rid, option);

        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            btmap = null;
            // On OutOfMemoryError the failed bitmap reference is dropped before the retry, so the
            // next attempt has more heap to use.
            System.gc();
            if (isSafeMode) {
                btmap = decodeSafeImage(res, rid, option, true, false);
            }
        }

        // A decode that returns null or fails when not in safe mode still falls through to the
        // safe mode retry, which doubles the sample size.
        if (btmap == null) {
            btmap = decodeSafeImage(res, rid, option, true, false);
        }

        return btmap;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int rid) {
        final BitmapFactory.Options option = new BitmapFactory.Options();

        return decodeSafeImage(res, rid, option, false);
    }

    public static Drawable decodeResourceImage(Context context, int choosenImage) {
        if (context == null) {
            Log.e("Utils", "setImageResource--->context==null");
            return null;
        }
        Resources res = context.getResources();
        Drawable d = null;
        try {
            d = ResourcesCompat.getDrawable(res, choosenImage, null);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static void setImageResource(Context context, ImageView imageView, int choosenImage) {
        if (context == null) {
            Log.e("Utils", "setImageResource--->context==null");
            return;
        }
        if (imageView == null) {
            Log.e("Utils", "setImageResource--->imageView==null");
            return;
        }
        imageView.setImageDrawable(decodeResourceImage(context, choosenImage));
    }

    public static void setBackgroundResource(Context context, View view, int choosenImage) {
        if (context == null) {
            Log.e("Utils", "setBackgroundResource--->context==null");
            return;
        }
        if (view == null) {
            Log.e("Utils", "setBackgroundResource--->view==null");
            return;
        }
        view.setBackground(decodeResourceImage(context, choosenImage));
    }

    public static final int DRAWABLE_S = 1;
    public static final int DRAWABLE_M = 2;
    public static final int DRAWABLE_L = 3;

    /**
     *
     * @param context
     * @param imageRes
     * @param requestWidth
     * @return smaller drawable based on request, we have drawable_50, drawable_75, drawable
     */
    public static int getDrawableID(Context context, String imageRes, int requestWidth) {
        if (context == null) {
            return -1;
        }
        int drawableSize = getDrawableSize(context, requestWidth);
        // 1 → "_50", 2 → "_75", 3 → no suffix. getIdentifier returns 0 when the named drawable
        // doesn't exist, and a null context gives -1 instead.
        String suffix = (drawableSize == 1 ? "_50" : (drawableSize == 2 ? "_75" : ""));
        return context.getResources().getIdentifier(imageRes + suffix, "drawable", context.getPackageName());
    }

    /**
     * Get the size of image resource
     *
     * @param context
     * @param requestWidth
     * @return 3 for large, 2 for medium, 1 for small
     */
    public static int getDrawableSize(Context context, int requestWidth) {
        int imageSize = 1;
        // Below 200dp the result is small, from 200dp up to but not including 300dp it is medium,
        // and anything wider is large.
        if (requestWidth < DeviceUtil.dp2px(200.0F)) {
            imageSize = 1;
        }
        else if (requestWidth < DeviceUtil.dp2px(300.0F)) {
            imageSize = 2;
        }
        else {
            imageSize = 3;
        }
        return imageSize;
    }

    public static boolean isPNGUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only remote http or https URLs qualify, and the ".png" match is case-sensitive.
        return (url.startsWith("http") && url.endsWith(".png"));
    }

    public static boolean isPNG(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            // Local files are judged by the decoded MIME type in the file header, not by the name.
            if (FileUtil.isFilePath(filePath)) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(FileUtil.convertFilePathToUri(filePath), options);

                return (TextUtils.equals(options.outMimeType, "image/png"));
            }
            if (isPNGUrl(filePath)) {
                return true;
            }
            // Fallback by extension, ignoring case. A name without a dot yields the whole string
            // as the "extension".
            String[] parts = filePath.split("\\.");
            if (parts.length > 0) {
                String ext = parts[parts.length - 1];
                return (ext.equalsIgnoreCase("png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * save bitmap to target storage
     *
     * @param bitmap
     * @param destPath Format: dirPath + "/" + fileName. Eg, : /storage/emulated/0/Pictures/photofun_temp_9999999999998_0
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmapToStorage(Bitmap bitmap, String destPath) {
        // ".png" is always appended, so destPath must come without an extension. An existing file
        // is left untouched and its path is returned as though it had been saved.
        destPath += ".png";
        // if the file is already there, just skip it.
        File file = new File(destPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns corresponding shape of the given bitmap
     * Note, a shape will be square if width and height is near the same. See cAcceptableWidthHeightRatioDiff for the acceptable
     * ratio.
     *
     * @param bitmap Bitmap to be checked
     * @return Shape
     */
    public static Shape getImageShape(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap is reported as PORTRAIT, not as an error.
            return Shape.PORTRAIT;
        }
        return getImageShape(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Returns corresponding shape of given width and height.
     * Note, a shape will be square if width and height is near the same. See cAcceptableWidthHeightRatioDiff for the
     * acceptable ratio.
     *
     * @param width
     * @param height
     * @return Shape
     */
    public static Shape getImageShape(double width, double height) {
        // With a height of 0 there is no ratio: a positive width gives LANDSCAPE, and 0×0 gives
        // PORTRAIT.
        if (height != 0) {
            double r = width / height;
            // Ratios from 0.9 to 1.1 inclusive count as square. For example, 1050×1000 (1.05) is
            // SQUARE, while 1200×1000 (1.2) is LANDSCAPE.
            if (r >= 1 - cAcceptableWidthHeightRatioDiff && r <= 1 + cAcceptableWidthHeightRatioDiff) {
                return Shape.SQUARE;
            }
        }
        return (width > height) ? Shape.LANDSCAPE : Shape.PORTRAIT;
    }

    /**
     * Returns corresponding shape of given width and height. The exact ratio is used.
     *
     * @param width
     * @param height
     * @return Shape
     */
    public static Shape getImageAbsoluteShape(double width, double height) {
        // Only exact equality is square. Compare getImageShape, which allows a 10% margin.
        if (width == height) {
            return Shape.SQUARE;
        }
        return (width > height) ? Shape.LANDSCAPE : Shape.PORTRAIT;
    }

    /**
     * Copies bitmap into other bitmap
     * Each bitmap should be called as wanted to be rendered. Therefore, each entry in offsets should corresponds to each entry
     * in bitmaps.
     *
     * @param bitmaps Array of bitmaps
     * @param offsets Array of offsets
     * @param size
     * @return
     */
    public static Bitmap mergeBitmaps(final Bitmap[] bitmaps, final Rect[] offsets, final Size size) {
        if (null == bitmaps || bitmaps.length == 0) {
            return null;
        }

        // Bitmaps are drawn in array order, so later entries cover earlier ones. Only each
        // offset's left and top are used, and bitmaps are not scaled to fit their rect.
        if (bitmaps.length != offsets.length) {
            throw new InvalidParameterException(
                    "bitmaps and offset's length should be equal. bitmaps's length is " + bitmaps.length + ", offset's length is " + offsets.length);
        }

        Bitmap resultBmp = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        for (int i = 0; i < bitmaps.length; ++i) {
            canvas.drawBitmap(bitmaps[i], offsets[i].left, offsets[i].top, null);
        }

        return resultBmp;
    }

    /***
     * Scale the given bitmap to the size
     *
     * @param bmp
     * @param size
     * @return
     */
    public static Bitmap scaleTo(Bitmap bmp, Size size) {
        // Width and height are scaled independently, so the aspect ratio is not kept. For example,
        // 200×100 to a 100×100 size uses factors 0.5 and 1.0.
        float scaleWidth = ((float) size.getWidth()) / bmp.getWidth();
        float scaleHeight = ((float) size.getHeight()) / bmp.getHeight();

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    static public FPDisplayImageOptions getThumbnailDisplayOptions(boolean isLocal) {
        return isLocal ? optionsThumbnailLocal : optionsThumbnail;
    }

}
