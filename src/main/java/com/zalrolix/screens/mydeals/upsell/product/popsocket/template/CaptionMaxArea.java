/*
 * Plain serializable holder for a rectangle's x, y, width and height as floats, all zero until
 * set.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.io.Serializable;

public class CaptionMaxArea implements Serializable {
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
}
