package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import java.lang.reflect.Field;

/**
 * Common color utility operations
 */
public class ColorUtil {
    /**
     * Sample color number
     */
    private static final int sampleColorNumber = 3;
    /**
     * Index i here pairs with sampleGrayColors[i], and both arrays must keep sampleColorNumber
     * entries: white with .99, black with .01, the third color with .33.
     */
    private static final int[] targetColors = new int[]{0xFFFFFFFF, 0xFF000000, Color.rgb(161, 9, 54)};

    private static final float[] sampleGrayColors = new float[] {.99f, .01f, .33f};

    /**
     * Set the divider color for NumberPicker
     * @param picker the picker to set
     * @param context the context to use
     */
    public static void setDividerColor(NumberPicker picker, Context context) {
        // Private field of NumberPicker; if no field has this name, the loop ends and the picker
        // is left unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (!pf.getName().equals("mSelectionDivider")) {
                continue;
            }

            // Needed because the field is private; without it set() throws IllegalAccessException.
            pf.setAccessible(true);
            int dividerColorId = R.color.clr_text_discount;
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, dividerColorId));
            try {
                pf.set(picker, colorDrawable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Calculate a new color based on a percentage blended between two colors
     *
     * @param color1 View color
     * @param color2 Blend color
     * @param ratio  Focused value between 0.0 and 1.0
     * @return Calculated blended color
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // ratio 0 gives color1 and 1 gives color2. Alpha is dropped and the result is always
        // opaque. Example: red 255 and 0 at ratio 0.5 gives 127.5, truncated to 127.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Convert color hex string to color int
     *
     * @param colorString Color String in Hex format. (eg #FFFFFF)
     * @return Valid color int based on Color String
     */
    public static int colorWithHexString(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            // if colorString is not specified, use 'black' as the default color.
            return 0xFF000000;
        }
        
        if (colorString.charAt(0) != '#') {
            colorString = "#" + colorString;
        }
        // Throws IllegalArgumentException if the string is not a color Color.parseColor accepts.
        return Color.parseColor(colorString);
    }

    /**
     * Convert color hex string to color int with alpha
     *
     * @param colorString Color String in Hex format. (eg #FFFFFF or FFFFFF)
     * @return Valid color int based on Color String
     */
    public static int colorWithHexString_Alpha(String colorString, String alphaString) {
        if (TextUtils.isEmpty(colorString)) {
            // if colorString is not specified, use 'black' as the default color.
            return 0xFF000000;
        }
        
        if (colorString.charAt(0) == '#') {
            // Removes every '#', not only the leading one.
            colorString = colorString.replace("#", "");
        }

        // Alpha is prefixed only to a 6-digit color, so "FF0000" with "80" becomes "#80FF0000".
        // Any other length is parsed as given, with a leading '#'.
        if (colorString.length() == 6) {
            colorString = "#" + alphaString + colorString;
        } else {
            colorString = "#" + colorString;
        }
        return Color.parseColor(colorString);
    }

    /**
     * Convert color int to a color hex string
     *
     * @param color Color in int format to cnvert to string
     * @return The Hex string representation of that Color
     */
    public static String hexStringForColor(int color) {
        // use format to make sure the result is always 7 characters long
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * Returns "" for null or empty input; otherwise adds a leading '#' if missing and uppercases.
     */
    public static String formatColorString(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return "";
        }

        if (colorString.charAt(0) != '#') {
            colorString = "#" + colorString;
        }

        return colorString.toUpperCase();
    }

    /**
     * Each RGB channel must differ by less than 33; alpha is ignored.
     */
    public static boolean isAlmostEqualColor(int color1, int color2) {
        int threshold = 33; // Tolerance level

        int redDiff = Math.abs(Color.red(color2) - Color.red(color1));
        int greenDiff = Math.abs(Color.green(color2) - Color.green(color1));
        int blueDiff = Math.abs(Color.blue(color2) - Color.blue(color1));

        return redDiff < threshold && greenDiff < threshold && blueDiff < threshold;
    }

    /**
     * get Color form attribute.
     * @param context the context use
     * @param attribute the attribute id
     * @return the resolved color, or white if the resource is not found
     */
    public static int getAttributeColor(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        // The return value is ignored. If the attribute does not resolve, resourceId stays 0,
        // getColor throws NotFoundException, and white is returned.
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        int color = Color.WHITE;
        int colorRes = typedValue.resourceId;
        try { color = context.getResources().getColor(colorRes); } catch (Resources.NotFoundException e) { e.printStackTrace(); }
        return color;
    }

    /**
     * Euclidean distance in RGB, ignoring alpha; ranges from 0 to about 441.7 (black to white).
     */
    public static float getColorDistance(int color1, int color2) {
        double redDiff = Color.red(color2) - Color.red(color1);
        double greenDiff = Color.green(color2) - Color.green(color1);
        double blueDiff = Color.blue(color2) - Color.blue(color1);

        return (float) Math.sqrt(redDiff*redDiff+greenDiff*greenDiff+blueDiff*blueDiff);
    }

    /**
     * @param color
     * @return return true if color is light if false means it is dark
     */
    public static boolean isLightColor(int color) {
        // The weights 30/59/11 sum to 100, so percent runs from 0.5 to 1.5. Above 1.3 means
        // weighted brightness over 80%. White gives 1.5 (light); grey 128 gives about 1.0 (dark).
        float percent = ((float)Color.red(color) / 255 * 30 + (float)Color.green(color) / 255 * 59 + (float)Color.blue(color) / 255 * 11 + 50) / 100;
        if (percent > 1.3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks a text color for the given area of an image by averaging its grey levels
     * over sample blocks and comparing them with the sample gray colors.
     */
    public static int getTextColorOnImage(Bitmap bitmapOrg, Rect pos) {
        if(bitmapOrg == null)
            return 0xFFFFFFFF;

        Bitmap bitmap = null;
        Rect imageRect = new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());
        // intersect() also shrinks the caller's pos to the part inside the image. With no overlap,
        // white is returned.
        if(pos.intersect(imageRect)) {
            bitmap = Bitmap.createBitmap(bitmapOrg, pos.left, pos.top, pos.width(), pos.height(), null, false);
        }

        if(bitmap == null || bitmap.isRecycled())
            return 0xFFFFFFFF;

        int colorCount = sampleColorNumber;
        float acceptGap = 0.2f;

        // Each later check overrides the earlier ones, so in effect a side over 8 pixels gets half
        // its length in samples, else one sample per pixel. Blocks are therefore 1 or 2 pixels per
        // side.
        int sampleXCount = bitmap.getWidth(), sampleYCount = bitmap.getHeight();
        if (bitmap.getWidth() > 100) {
            sampleXCount = bitmap.getWidth() / 10;
        }
        if (bitmap.getHeight() > 100) {
            sampleYCount = bitmap.getHeight() / 10;
        }
        if (bitmap.getWidth() > 64) {
            sampleXCount = bitmap.getWidth() / 8;
        }
        if (bitmap.getHeight() > 64) {
            sampleYCount = bitmap.getHeight() / 8;
        }
        if (bitmap.getWidth() > 16) {
            sampleXCount = bitmap.getWidth() / 4;
        }
        if (bitmap.getHeight() > 16) {
            sampleYCount = bitmap.getHeight() / 4;
        }
        if (bitmap.getWidth() > 8) {
            sampleXCount = bitmap.getWidth() / 2;
        }
        if (bitmap.getHeight() > 8) {
            sampleYCount = bitmap.getHeight() / 2;
        }

        int[] pixels = CommonUtils.getPixelsFromBitmap(bitmap);
        float[] pixelAvgs = new float[sampleXCount * sampleYCount];
        // Example: width 101 gives 50 samples with xSpan 2, so only x below 100 is read and the
        // last column is skipped.
        int xSpan = bitmap.getWidth() / sampleXCount;
        int ySpan = bitmap.getHeight() / sampleYCount;
        for (int x = 0; x < bitmap.getWidth() && x < sampleXCount * xSpan; x ++) {
            for (int y = 0; y < bitmap.getHeight() && y < sampleYCount * ySpan; y ++) {
                int index = x / xSpan + sampleXCount * (y / ySpan);
                pixelAvgs[index] += CommonUtils.getGrey(pixels[x + bitmap.getWidth() * y]);
            }
        }
        for(int i = 0; i < pixelAvgs.length; i ++){
            // Turns each block's grey sum into its mean.
            pixelAvgs[i] /= xSpan * ySpan;
        }

        int total = pixelAvgs.length;
        if(total > 0) {

            int[] counts = new int[colorCount];
            float[] distances = new float[colorCount];
            for (int i = 0; i < colorCount; i ++) {
                counts[i] = 0;
                distances[i] = 0.0f;
            }

            for(int p = 0; p < total; p ++) {
                float pixelValue = pixelAvgs[p];

                for (int i = 0; i < colorCount; i ++) {
                    // Grey values are compared on the same scale as sampleGrayColors.
                    if (Math.abs(pixelValue - sampleGrayColors[i]) <= acceptGap) {
                        counts[i] ++;
                    } else {
                        distances[i] += Math.abs(pixelValue - sampleGrayColors[i]);
                    }
                }
            }

            int final_count = counts[0];
            float final_distance = distances[0];
            int final_index = 0;

            // Picks the sample grey matched by the fewest blocks. Ties go to the larger summed
            // distance, then to the lower index. The result is the target color least like the
            // background.
            for (int i = 0; i < colorCount; i ++) {
                if (counts[i] < final_count) {
                    final_count = counts[i];
                    final_distance = distances[i];
                    final_index = i;
                } else if (counts[i] == final_count) {
                    if (distances[i] > final_distance) {
                        final_distance = distances[i] ;
                        final_index = i;
                    }
                }
            }

            return targetColors[final_index];
        }
        return 0xFFFFFFFF;
    }

    public static int getTextColorByBgColor(int color) {

        // Integer.MIN_VALUE is treated as "no color" and gives white.
        if(color == Integer.MIN_VALUE)
            return 0xFFFFFFFF;

        int colorCount = sampleColorNumber;
        float acceptGap = 0.2f;

            int[] counts = new int[colorCount];
            float[] distances = new float[colorCount];
            for (int i = 0; i < colorCount; i ++) {
                counts[i] = 0;
                distances[i] = 0.0f;
            }

            float pixelValue = ImageUtil.getGrey(color);

            // With a single value, each count is 0 or 1, so the choice mostly rests on distance.
            for (int i = 0; i < colorCount; i ++) {
                    if (Math.abs(pixelValue - sampleGrayColors[i]) <= acceptGap) {
                        counts[i] ++;
                    } else {
                        distances[i] += Math.abs(pixelValue - sampleGrayColors[i]);
                    }

            }

            int final_count = counts[0];
            float final_distance = distances[0];
            int final_index = 0;

            for (int i = 0; i < colorCount; i ++) {
                if (counts[i] < final_count) {
                    final_count = counts[i];
                    final_distance = distances[i];
                    final_index = i;
                } else if (counts[i] == final_count) {
                    if (distances[i] > final_distance) {
                        final_distance = distances[i] ;
                        final_index = i;
                    }
                }
            }

            return targetColors[final_index];

    }
}
