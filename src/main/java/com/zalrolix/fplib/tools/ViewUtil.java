package com.zalrolix.fplib.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View helpers for the photo screens.
 */
public class ViewUtil {

    /**
     * Draws the view as it is laid out now into a new bitmap of its size. Returns null for a null
     * view or one that has no size yet.
     */
    public static Bitmap getSnapshotOfView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
