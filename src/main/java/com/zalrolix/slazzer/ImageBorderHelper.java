/*
 * Adds margins, white outlines and shadows to cut-out bitmaps whose background pixels are fully
 * transparent. addBorderImage and addWhiteStrokeBorder find edge pixels (non-transparent pixels
 * touching a transparent one) and collect them as 1x1 rects in a Path. They stroke that path in
 * white on a fresh canvas and then draw the source on top, so only the stroke's outer part shows.
 * setPathBorder instead traces one contour with ImagePathHelper, and getSlazzerBitmap thickens a
 * white silhouette by stamping it at shifted offsets before adding a blurred shadow. The Async
 * variants run the work through AppInfo's application queues and report back through
 * OnDrawBorderListener.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.List;

public class ImageBorderHelper {

    /**
     * Receives the unchanged input bitmap and the bitmap produced from it by the async methods
     * below.
     */
    public interface OnDrawBorderListener {
        void onCompleted(Bitmap srcBitmap, Bitmap borderBitmap);
    }

    /**
     * Pads both axes by 10% of the width, centres the source and turns every transparent pixel
     * white, margin included. Example: 200x100 gives a border of 20 and a 220x120 result, with the
     * source drawn at (10, 10).
     */
    public static Bitmap bg2WhiteBitmap(Bitmap bitmap) {
        Bitmap neBitmap = null;
        int boarder = (int) (bitmap.getWidth() * 0.1f);
        int newWidth = bitmap.getWidth() + boarder;
        int newHeight = bitmap.getHeight() + boarder;
        neBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(neBitmap);
        //绘制
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, boarder/2.0f, boarder/2.0f, paint);
        // With DST_ATOP, the full-canvas white rect keeps the drawn bitmap where it is opaque and
        // fills the rest with white, so the result is fully opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawRect(0, 0, newWidth, newHeight, paint);

        return neBitmap;
    }

    private Bitmap addCoverBitmap(Bitmap bm) {
        int boarderWidth = bm.getWidth();
        int boarderHeight = bm.getHeight();
        int _border = (int)(Math.min(boarderWidth, boarderHeight) * 0.1f);

        Bitmap materialMaskBitmap = Bitmap.createBitmap(boarderWidth, boarderHeight, Bitmap.Config.ARGB_8888);
        Canvas materialMaskCanvas = new Canvas(materialMaskBitmap);
        Paint materialMaskPaint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        materialMaskPaint.setColorFilter(colorFilter);
        materialMaskCanvas.drawBitmap(bm, 0, 0, materialMaskPaint);
        materialMaskCanvas.drawBitmap(bm, new Rect(0,0,bm.getWidth(), bm. getHeight()), new Rect(_border, _border, bm.getWidth() - _border, bm.getHeight() - _border), null);

        return materialMaskBitmap;
    }

    /**
     * Grows the canvas by 10% of the shorter side and outlines the shape with a white stroke half
     * that wide. Example: 300x200 gives _border 20, a 320x220 canvas, the source at (10, 10) and a
     * stroke width of 10.
     */
    public Bitmap addBorderImage(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int _border = (int)(Math.min(width, height) * 0.1f);

        float borderWidth = _border / 2f;
        int boarderWidth = width + _border;
        int boarderHeight = height + _border;
        Bitmap outBm = Bitmap.createBitmap(boarderWidth, boarderHeight, Bitmap.Config.ARGB_8888);

        Canvas borderCanvas = new Canvas(outBm);
        borderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //先将原图画到加大的画布中间
        borderCanvas.drawBitmap(bm, borderWidth, borderWidth, null);

        Path borderPath = new Path();
        // The path is built from outBm while it still holds the centred source, so the edge rects
        // line up with the final placement; this must come before the clear below.
        addPathPoint(borderPath, outBm, 0, boarderWidth, 0, boarderHeight);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        // Clearing here removes the first draw and leaves only the white stroke. The source is
        // then drawn again over it, so the stroke shows as a rim around the shape.
        borderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        borderCanvas.drawPath(borderPath, strokePaint);
        //将本正常尺寸原图放中间
        borderCanvas.drawBitmap(bm, borderWidth, borderWidth, null);

        return outBm;
    }

    /**
     * Uses the same layout as addBorderImage, but the outline comes from tracing one contour with
     * makeBorderPath instead of marking every edge pixel.
     */
    public Bitmap setPathBorder(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int _border = (int)(Math.min(width, height) * 0.1f);

        float borderWidth = _border / 2f;
        int boarderWidth = width + _border;
        int boarderHeight = height + _border;
        Bitmap outBm = Bitmap.createBitmap(boarderWidth, boarderHeight, Bitmap.Config.ARGB_8888);

        Canvas borderCanvas = new Canvas(outBm);
        borderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //先将原图画到加大的画布中间
        borderCanvas.drawBitmap(bm, borderWidth, borderWidth, null);

        Path borderPath = makeBorderPath(outBm, new Rect(0, 0, boarderWidth, boarderHeight));

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        borderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        borderCanvas.drawPath(borderPath, strokePaint);
        //将本正常尺寸原图放中间
        borderCanvas.drawBitmap(bm, borderWidth, borderWidth, null);

        return outBm;
    }

    /**
     * Starts at the middle row, walks left from the centre column to the first edge pixel and
     * traces the contour from there. It uses a fresh ImagePathHelper because that helper keeps
     * per-trace state. It falls back to a rect covering clipRect.
     */
    private Path makeBorderPath(Bitmap bitmap, Rect clipRect) {
        Path path = new Path();
        int x1 = (clipRect.left + clipRect.right) / 2;
        int y1 = (clipRect.top + clipRect.bottom) / 2;
        Point srcPoint = new Point();
        for (int x = x1; x > clipRect.left; x--) {
            if (ImagePathHelper.isValidRegion(bitmap, new Point(x, y1))) {
                srcPoint.set(x, y1);
                break;
            }
        }
        // If no edge pixel was found, srcPoint stays (0, 0) and this test catches it; a start on
        // the bitmap's outer edge also falls back to the full rect.
        if (srcPoint.x == 0 || srcPoint.y == 0 || srcPoint.x == bitmap.getWidth() - 1|| srcPoint.y == bitmap.getHeight() - 1) {
            path.addRect(new RectF(clipRect), Path.Direction.CW);
            return path;
        }
        path.moveTo(srcPoint.x, srcPoint.y);
        ImagePathHelper helper = new ImagePathHelper();
        List<Point> borderPoints = helper.findBorder(path, bitmap, srcPoint, 1);
        // A trace of under 50 points adds the full rect to the path alongside the partial trace
        // rather than replacing it.
        if (!ImagePathHelper.isValidRegion(borderPoints)) {
            path.addRect(new RectF(clipRect), Path.Direction.CW);
        }
        return path;
    }

    /**
     * @param defaultTargetRatio  目标图片比例
     */
    public static Bitmap addTransparentBorderAndFitRate(Bitmap srcBitmap,float defaultTargetRatio, int border){
        //如果srcBitmap 为null,代表不做处理
        if(srcBitmap == null){
            return null;
        }
        int sourceWidth = srcBitmap.getWidth();
        int sourceHeight = srcBitmap.getHeight();
        //把 border值做调整
        if(border < 0){
            border = 0;
        }
        float newWidth = sourceWidth + border;
        float newHeight = sourceHeight + border;
        //看看new出的 长*宽比例
        float containerWidth = newWidth;
        float containerHeight = newHeight;
        // Grows the short side so that width / height equals defaultTargetRatio. Example: 100x100
        // with border 20 and ratio 2 gives 120x120; 1.0 is not above 2, so the width becomes 240
        // and the source lands at (70, 10).
        if(newWidth / newHeight > defaultTargetRatio){
            //说明款太多，用宽、重定长
            containerHeight = newWidth / defaultTargetRatio ;
        }else{
            containerWidth = newHeight * defaultTargetRatio ;
        }
        float offsetX = (containerWidth - sourceWidth) / 2;
        float offsetY = (containerHeight - sourceHeight) / 2;

        Bitmap newBitmap = Bitmap.createBitmap((int) containerWidth, (int) containerHeight, Bitmap.Config.ARGB_8888);
        Canvas srcBitmapCanvas = new Canvas(newBitmap);
        srcBitmapCanvas.drawBitmap(srcBitmap, offsetX, offsetY,null);
        return newBitmap;
    }


    /**
     * Pads each axis by border in total, half on each side; a negative border is treated as 0.
     * Example: 100x80 with border 10 gives 110x90, with the source at (5, 5).
     */
    public static Bitmap addTransparentBorderForImage(Bitmap srcBitmap, int border){
        if(srcBitmap == null){
            return null;
        }
        int sourceWidth = srcBitmap.getWidth();
        int sourceHeight = srcBitmap.getHeight();
        float fixBorder = Math.max(border,0);

        Bitmap avatarBitmap = Bitmap.createBitmap((int)(sourceWidth + fixBorder), (int)(sourceHeight + fixBorder), Bitmap.Config.ARGB_8888);
        Canvas avatarCanvas = new Canvas(avatarBitmap);
        avatarCanvas.drawBitmap(srcBitmap, fixBorder / 2, fixBorder / 2, null);

        return avatarBitmap;
    }

    /**
     * Runs addWhiteStrokeBorder as a task given to postInUrgentQuery and hands the input and
     * result to the listener through postInMainQuery. With a null listener the work still runs,
     * but the result is dropped.
     */
    public static void addWhiteStrokeBorderAsync(Bitmap bitmap, OnDrawBorderListener listener) {
        Runnable runnable = () -> {
            Bitmap mBitmap = addWhiteStrokeBorder(bitmap);
            if (listener != null) {
                AppInfo.getApplication().postInMainQuery(() -> {
                    listener.onCompleted(bitmap, mBitmap);
                });
            }
        };
        AppInfo.getApplication().postInUrgentQuery(runnable);
    }

    /**
     * Outlines the shape with a white, shadowed stroke on a canvas the same size as the input. To
     * avoid reading every pixel, it splits the image into 20-pixel tiles and samples each on a
     * 4-pixel grid. The per-pixel edge scan runs only on tiles whose samples mix transparent and
     * non-transparent pixels.
     */
    public static Bitmap addWhiteStrokeBorder(Bitmap bitmap) {
        int boarderWidth = bitmap.getWidth();
        int boarderHeight = bitmap.getHeight();

        Path path = new Path();
        int width = 20;
        // Tile counts round up: a width of 105 gives 5 full tiles plus 1, and the last tile spans
        // x 100 to 104.
        int boxXCount = boarderWidth / width + ((boarderWidth % width) > 0 ? 1 : 0);
        int boxYCount = boarderHeight / width + ((boarderHeight % width) > 0 ? 1 : 0);

        for (int x = 1; x <= boxXCount; x++) {
            for (int y = 1; y <= boxYCount; y++) {
                int x0 = (x - 1) * width;
                // x1 and y1 are inclusive for sampling and clamped to the last pixel, so
                // neighbouring tiles share their boundary column and row.
                int x1 = Math.min(x * width, boarderWidth - 1);
                int y0 = (y - 1) * width;
                int y1 = Math.min(y * width, boarderHeight - 1);
                boolean isSameColor = true;
                int _color = -1;
                for (int x2 = x0; x2 <= x1; x2 += 4) {
                    for (int y2 = y0; y2 <= y1; y2 += 4) {
                        // Only a fully zero pixel (Color.TRANSPARENT) counts as transparent; any
                        // other value, even with alpha 0, counts as filled.
                        int color = (bitmap.getPixel(x2, y2) == Color.TRANSPARENT) ? 1 : 0;
                        if (_color == -1) {
                            _color = color;
                        }
                        if (color != _color) {
                            isSameColor = false;
                            break;
                        }
                    }
                    if (!isSameColor) {
                        break;
                    }
                }
                if (!isSameColor) {
                    addPathPoint(path, bitmap, x0, x1, y0, y1);
                }
            }
        }

        // Half of 8% of the shorter side, capped at 26: 400x300 gives 12, and 1000x800 gives 32,
        // which is capped to 26.
        float _border = Math.min(Math.min(boarderWidth, boarderHeight) * 0.08f / 2, 26);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(_border);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);


        int shadowColor = 0xff888888;
        strokePaint.setShadowLayer(8, 0, 0, shadowColor);

        // The output keeps the input's size, so the stroke and shadow are visible only where they
        // fall inside it.
        Bitmap borderBitmap = Bitmap.createBitmap(boarderWidth, boarderHeight,
                Bitmap.Config.ARGB_8888);
        Canvas borderCanvas = new Canvas(borderBitmap);

        borderCanvas.drawPath(path, strokePaint);

        //slazzer原图叠在白描层上
        borderCanvas.drawBitmap(bitmap, 0, 0, null);

        return borderBitmap;
    }

    /**
     * Adds a 1x1 rect for each non-transparent pixel in [x0, x1) x [y0, y1) that has a transparent
     * 4-neighbour. The left and top neighbours may lie outside the range, but the right and bottom
     * ones are only checked inside it.
     */
    private static void addPathPoint(Path path, Bitmap bitmap, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if ((x > 0 && bitmap.getPixel(x - 1, y) == Color.TRANSPARENT) ||
                            (x < (x1 - 1) && bitmap.getPixel(x + 1, y) == Color.TRANSPARENT) ||
                            (y > 0 && bitmap.getPixel(x, y - 1) == Color.TRANSPARENT) ||
                            (y < (y1 - 1) && bitmap.getPixel(x, y + 1) == Color.TRANSPARENT)) {
                        // The rect spans (x-1, y-1) to (x, y), one pixel up and left of the pixel
                        // itself; ImagePathHelper records traced points the same way.
                        path.addRect(x - 1, y - 1, x, y, Path.Direction.CCW);
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as addWhiteStrokeBorderAsync, but runs getSlazzerBitmap instead.
     */
    public static void getSlazzerBitmapAsync(Bitmap bitmap, OnDrawBorderListener listener) {
        AppInfo.getApplication().postInUrgentQuery(() -> {
            Bitmap mBitmap = getSlazzerBitmap(bitmap);
            if (listener != null) {
                AppInfo.getApplication().postInMainQuery(() -> {
                    listener.onCompleted(bitmap, mBitmap);
                });
            }
        });
    }

    /**
     * 生成带白色描边和阴影的Slazzer图片
     */
    public static Bitmap getSlazzerBitmap(Bitmap bitmap) {
        // Unlike addWhiteStrokeBorder, the result is larger than the input: it grows by _border
        // and then by the shadow's blur margin, and the source is centred in it.
        int boarderWidth = bitmap.getWidth();
        int boarderHeight = bitmap.getHeight();

        int _border = (int) Math.min(Math.min(boarderWidth, boarderHeight) * 0.08f / 2, 26);

        // extractAlpha keeps only the alpha channel; drawing that mask with a white paint gives a
        // white silhouette of the shape.
        Bitmap bmAlpha = bitmap.extractAlpha();

        Bitmap rawBitmap = Bitmap.createBitmap(boarderWidth, boarderHeight, Bitmap.Config.ARGB_8888);
        Canvas rawBitmapCanvas = new Canvas(rawBitmap);
        Paint rawBitmapPaint = new Paint();
        rawBitmapPaint.setColor(Color.WHITE);
        rawBitmapCanvas.drawBitmap(bmAlpha, 0, 0, rawBitmapPaint);

        Bitmap bushBitmap = Bitmap.createBitmap(boarderWidth + _border, boarderHeight + _border, Bitmap.Config.ARGB_8888);
        Canvas bushBitmapCanvas = new Canvas(bushBitmap);

        int left = 0;
        int top = 0;
        // These four loops stamp the silhouette at each offset along the four sides of a square
        // from (0, 0) to (_border, _border). Their union is the shape thickened by _border, which
        // fills bushBitmap. Example: 400x300 gives _border 12 and a 412x312 bushBitmap.
        for (int i = left; i <= _border; ++i) {
            bushBitmapCanvas.drawBitmap(rawBitmap, i, top, null);
        }
        for (int i = top; i <= _border; ++i) {
            bushBitmapCanvas.drawBitmap(rawBitmap, left, i, null);
        }
        for (int i = left; i <= _border; ++i) {
            bushBitmapCanvas.drawBitmap(rawBitmap, _border, i, null);
        }
        for (int i = top; i <= _border; ++i) {
            bushBitmapCanvas.drawBitmap(rawBitmap, i, _border, null);
        }

        Bitmap blurBitmap = drawImageDropShadow(bushBitmap);

        Bitmap avatarBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas avatarCanvas = new Canvas(avatarBitmap);

        // The source is then drawn on top at half the size difference on each axis; for example,
        // 400x300 in a 430x330 bitmap lands at (15, 15).
        avatarCanvas.drawBitmap(blurBitmap, 0, 0, null);

        //slazzer原图叠在白描层上
        avatarCanvas.drawBitmap(bitmap, (blurBitmap.getWidth() - boarderWidth) / 2f, (blurBitmap.getHeight() - boarderHeight) / 2f, null);

        return avatarBitmap;
    }

    /**
     * Returns a bitmap holding a grey OUTER blur of radius 8 around the input's shape, with the
     * input drawn over it at its original place.
     */
    private static Bitmap drawImageDropShadow(Bitmap originalBitmap) {
        float shadowSize = 8f;
        int shadowColor = 0xff888888;

        BlurMaskFilter blurFilter = new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setAlpha(50);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        // extractAlpha with a mask-filter paint returns a mask big enough for the blur and writes
        // into offsetXY where that mask sits relative to the input.
        Bitmap shadowBitmap = originalBitmap.extractAlpha(shadowPaint, offsetXY);
        // The extracted mask is copied to a mutable ARGB_8888 bitmap so that a Canvas can draw on
        // it.
        shadowBitmap = shadowBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(shadowBitmap);
        // Drawing at the negated offset puts the input back in line with its own shadow inside the
        // larger bitmap.
        c.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1], null);
        return shadowBitmap;
    }

}
