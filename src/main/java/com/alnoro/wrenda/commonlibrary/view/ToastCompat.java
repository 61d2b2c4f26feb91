/*
 * Builds a Toast whose view is the platform's own transient_notification layout, looked up by
 * name, with the text set in its "message" TextView. Any failure there, such as a missing resource
 * id, is printed and answered with a plain Toast.makeText.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastCompat extends Toast {

    private static final String TAG = "ToastCompat";

    public ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        try {
            ToastCompat result = new ToastCompat(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources resources = context.getResources();
            View v = inflater.inflate(
                    resources.getIdentifier("transient_notification", "layout", "android"),
                    null
            );
            TextView tv = (TextView) v.findViewById(resources.getIdentifier("message", "id", "android"));
            tv.setText(text);

            result.setView(v);
            result.setDuration(duration);

            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return Toast.makeText(context, text, duration);
        }
    }

    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        // The string is resolved before the fallback, so an unknown resId throws
        // Resources.NotFoundException to the caller.
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
