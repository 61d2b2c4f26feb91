/*
 * Serializable rectangle for a caption's maximum area; MaskTemplate fills it from a text slot's
 * max_area object and defaults a missing width or height to 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.io.Serializable;

public class CaptionMaxArea implements Serializable {

    public float xslot = 0f;
    public float yslot = 0f;
    public float wslot = 0f;
    public float hslot = 0f;
}
