package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

/**
 * The overlay drawn over a photo bundle: its drawable and the rectangle of the template it covers.
 */
public class PhotoBundleOverlay {
    public int urlId;
    public float left;
    public float top;
    public float right;
    public float bottom;
}
