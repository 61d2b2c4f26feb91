package com.zalrolix.fplib.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * show short Toast
     * @param context current app context
     * @param res resId
     */
    public static void showShort(Context context, int res) {
        showShort(context, context.getString(res));
    }

    /**
     * show short Toast
     * @param context current app context
     * @param resStr toast message
     */
    public static void showShort(Context context, String resStr) {
        if (context != null) {
            showToast(context, resStr, Toast.LENGTH_SHORT);
        }
    }

    /**
     * show long Toast
     * @param context current app context
     * @param res resId
     */
    public static void showLong(Context context, int res) {
        if (context != null) {
            showLong(context, context.getString(res));
        }
    }

    /**
     * show long Toast
     * @param context current app context
     * @param resStr res Toast message
     */
    public static void showLong(Context context, String resStr) {
        showToast(context, resStr, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String resStr, int length) {
       Toast toast = Toast.makeText(context, resStr, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
