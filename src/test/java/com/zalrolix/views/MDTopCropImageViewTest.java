package com.zalrolix.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen picture's matrix as its frame is laid out. */
@RunWith(RobolectricTestRunner.class)
public class MDTopCropImageViewTest {

    @Test
    public void aCroppedPictureWiderThanItsFrameIsCentredAcross() {
        MDTopCropImageView view = new MDTopCropImageView(RuntimeEnvironment.getApplication());
        view.setNeedScaleCrop(true);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));

        view.layout(0, 0, 300, 200);

        // scaled by 1 to fill the height, the 300 px it overflows by split on both sides
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-150f, values[Matrix.MTRANS_X], 0.001f);
    }
}
