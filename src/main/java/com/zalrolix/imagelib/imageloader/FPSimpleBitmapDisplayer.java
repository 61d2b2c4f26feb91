package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;

/**
 * Just displays {@link Bitmap} in {@link FPImageAware} without any animation.
 */
public class FPSimpleBitmapDisplayer implements FPBitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, FPImageAware imageAware) {
		// A null imageAware is ignored and nothing is drawn.
		if (imageAware != null) {
			imageAware.setImageBitmap(bitmap);
		}
	}

}
