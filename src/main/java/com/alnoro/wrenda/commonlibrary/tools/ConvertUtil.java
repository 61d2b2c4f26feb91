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
    public static int stringToInt(String str) {
        return StringUtil.stringToInt(str);
    }

    public static short stringToShort(String str) {
        return StringUtil.stringToShort(str);
    }

    public static float stringToFloat(String str) {
        return StringUtil.stringToFloat(str);
    }

    public static double stringToDouble(String str) {
        return StringUtil.stringToDouble(str);
    }

}
