/*
 * Holds fixed easel geometry as three-entry tables of drawable rectangles, margins, widths and
 * heights, with a separate set of tables for 8x10, along with instance fields for the chosen
 * rectangle, size and margins and a bitmap. The checkPhotoSize overloads classify a photo as
 * square, vertical or horizontal from a size description, a bitmap, or both.
 */
package com.zalrolix.screens.mydeals.upsell.template;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;

import java.util.ArrayList;

public class EaselTemplate{

    public final static RectF[] sOriginalDrawableRects = {
            new RectF(146, 41, 915, 773),
            new RectF(130, 37, 915, 1107),
            new RectF(148, 133, 1221, 900)
    };

    private static final int[][] sOriginalMargins = {
            {0, 10, -33, 0, 0, -34, 19, 0},
            {0, 6, -50, 0, 0, -39, 36, 0},
            {14, 7, -27, 7, 0, -27, 24, 5}
    };

    private final static RectF[] sOriginalDrawableRects8x10 = {
            new RectF(115, 40, 972, 1107),
            new RectF(115, 40, 972, 1107),
            new RectF(154, 91, 1215, 936)
    };

    private static final int[][] sOriginalMargins8x10 = {
            {0, 4, -45, 0, 0, -48, 35, 0},
            {0, 4, -45, 0, 0, -48, 35, 0},
            {15, 6, -32, 0, 0, -31, 15, 0}
    };

    public RectF originalDrawableRect;
    private static final int[] sOriginalWidth = {1034, 1034, 1256};
    private static final int[] sOriginalHeight = {811, 1142, 1034};
    public int originalWidth;
    public int originalHeight;
    private static final int[] sOriginalWidth8x10 = {981, 981, 1256};
    private static final int[] sOriginalHeight8x10 = {1142, 1142, 1034};
    public int [] originalMargins;

    public Bitmap bitmap;

    public ArrayList<Object> marginsList = new ArrayList<>();

    public enum PHOTO_SIZE {
        PHOTO_SQUARE, PHOTO_VERTICAL, PHOTO_HORIZONTAL
    }

    /**
     * With no description, the bitmap decides: near-square is checked first, then taller than wide
     * is vertical, and everything else is horizontal. A square description returns square without
     * looking at the bitmap. Otherwise the bitmap is checked just as in the null case, so the
     * description's own proportions never choose between vertical and horizontal.
     */
    public static PHOTO_SIZE checkPhotoSize(MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription, Bitmap bitmap) {
        if(sizeTypeDescription == null) {
            if(MDPhotoEditHelper.isAlmostSquareBitmap(bitmap))
                return PHOTO_SIZE.PHOTO_SQUARE;
            if (bitmap.getHeight() > bitmap.getWidth())
                return PHOTO_SIZE.PHOTO_VERTICAL;
            else
                return PHOTO_SIZE.PHOTO_HORIZONTAL;
        } else {
            // Sides count as equal when they differ by less than 0.00001, so 8 by 8 gives square
            // while 8 by 10 falls through to the bitmap checks.
            if (Math.abs(sizeTypeDescription.SizeTypeWidth - sizeTypeDescription.SizeTypeHeight) < 0.00001)
                return PHOTO_SIZE.PHOTO_SQUARE;
            else {
                if(MDPhotoEditHelper.isAlmostSquareBitmap(bitmap))
                    return PHOTO_SIZE.PHOTO_SQUARE;
                if (bitmap.getHeight() > bitmap.getWidth())
                    return PHOTO_SIZE.PHOTO_VERTICAL;
                else
                    return PHOTO_SIZE.PHOTO_HORIZONTAL;
            }
        }
    }

    /**
     * Uses only the description: near-equal sides give square, height greater than width gives
     * vertical, and anything else gives horizontal. For example, width 8 and height 10 gives
     * vertical. A null description throws.
     */
    public static PHOTO_SIZE checkPhotoSize(MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {

        if (Math.abs(sizeTypeDescription.SizeTypeWidth - sizeTypeDescription.SizeTypeHeight) < 0.00001)
            return PHOTO_SIZE.PHOTO_SQUARE;
        else {
            if (sizeTypeDescription.SizeTypeHeight > sizeTypeDescription.SizeTypeWidth)
                return PHOTO_SIZE.PHOTO_VERTICAL;
            else
                return PHOTO_SIZE.PHOTO_HORIZONTAL;
        }
    }
}
