package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;

/**
 * Description:
 *
 * All methods are moved to the sub-util classes. Created for backward compatibility only.
 *
 */
@Deprecated
public class ConvertUtil {
    public static int stringToInt(String value) {
        return StringUtil.stringToInt(value);
    }

    public static short stringToShort(String value) {
        return StringUtil.stringToShort(value);
    }

    public static float stringToFloat(String value) {
        return StringUtil.stringToFloat(value);
    }

    public static double stringToDouble(String value) {
        return StringUtil.stringToDouble(value);
    }

}
