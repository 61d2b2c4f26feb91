package com.zalrolix.slazzer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outline of a cut-out subject, traced pixel by pixel. */
@RunWith(RobolectricTestRunner.class)
public class ImagePathHelperTest {

    @Test
    public void theWholeOutlineOfALargeRoundSubjectIsTraced() {
        // an opaque disc of radius 1000 on a transparent 2040 px square: its outline has 5656 edge pixels
        int size = 2040;
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            int dx = i % size - size / 2, dy = i / size - size / 2;
            pixels[i] = dx * dx + dy * dy <= 1000 * 1000 ? Color.RED : Color.TRANSPARENT;
        }
        Bitmap subject = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        subject.setPixels(pixels, 0, size, 0, 0, size, size);

        // traced from its leftmost pixel on the middle row, as ImageBorderHelper starts it
        assertEquals(5656, new ImagePathHelper().findBorder(new Path(), subject, new Point(size / 2 - 1000, size / 2), 1).size());
    }
}
