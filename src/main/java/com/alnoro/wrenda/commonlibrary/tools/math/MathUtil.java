/*
 * Static float helpers for rounding to an int, half-up rounding to a decimal scale, and two-digit
 * formatting.
 */
package com.alnoro.wrenda.commonlibrary.tools.math;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MathUtil {

    public static int mathRound2Int(float val)
    {
        return Math.round(val);
    }

    public static float mathRound2Scale(float val, int precision)
    {
        try
        {
            // String.valueOf uses the float's shortest decimal text, so 2.675f at precision 2
            // gives 2.68. NaN or infinity makes BigDecimal throw, and val then comes back
            // unchanged.
            val = new BigDecimal(String.valueOf(val)).setScale(precision, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return val;
    }

    public static String formatValue2Digits(float val)
    {
        // US symbols keep a dot as the decimal separator whatever the device locale, so 3.1f
        // prints as 3.10.
        DecimalFormatSymbols otherSymbol = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(otherSymbol);
        // Always print two digits after .
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);

        return df.format(val);
    }
}
