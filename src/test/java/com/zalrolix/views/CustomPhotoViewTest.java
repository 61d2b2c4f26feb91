/*
 * Checks that CustomPhotoView in frame mode draws its bitmap stretched onto the quadrilateral set
 * by the source rectangle plus eight corner margins. A red 100 by 100 photo is drawn with its
 * right edge pulled in to x = 50, and two sampled pixels show which half was painted.
 */
package com.zalrolix.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A framed photo warped onto its frame's corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomPhotoViewTest {

    @Test
    public void aLaidOutViewWarpsThePhotoOntoTheMarginsItIsGiven() {
        // A started activity gives the view a real context to inflate and draw against.
        CustomPhotoView view = new CustomPhotoView(Robolectric.setupActivity(Activity.class));
        // Layout gives the view its 100 by 100 bounds before it is drawn.
        view.layout(0, 0, 100, 100);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        // the photo's right corners pulled in by half the width, as processPhoto hands them over
        view.setImageBitmap(photo);
        view.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        view.setSrcRect(new RectF(0, 0, 100, 100));
        // Entries 2 and 4 move the right corners' x from 100 to 50, so the photo covers only x 0
        // to 50.
        view.setDstMargins(new float[] {0, 0, -50, 0, -50, 0, 0, 0});
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view leaves alone
        // reads as TRANSPARENT.
        view.draw(new Canvas(shown));

        // x = 25 lies inside the warped photo, while x = 75 lies right of its new edge at 50.
        assertEquals(Color.RED, shown.getPixel(25, 50));
        assertEquals(Color.TRANSPARENT, shown.getPixel(75, 50));
    }
}
