package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

/**
 * The overlay image of a pop socket and, in the overlay's own pixels, its size and the rectangle
 * the design shows through.
 */
public class PopSocketOverlay {
    public String url;
    public float width;
    public float height;
    public float left;
    public float top;
    public float right;
    public float bottom;
}
