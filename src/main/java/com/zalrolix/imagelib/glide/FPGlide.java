package com.zalrolix.imagelib.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/*
 * Entry point of the Glide wrapper, like Glide.with: hands out a FPRequestManager whose requests follow
 * the lifecycle of the given activity, view or context.
 */
public class FPGlide {

    private FPGlide() {
    }

    public static FPRequestManager with(Context context) {
        return new FPRequestManager(context);
    }

    public static FPRequestManager with(Activity activity) {
        return new FPRequestManager(activity);
    }

    public static FPRequestManager with(FragmentActivity activity) {
        return new FPRequestManager(activity);
    }

    public static FPRequestManager with(View view) {
        return new FPRequestManager(view);
    }
}
