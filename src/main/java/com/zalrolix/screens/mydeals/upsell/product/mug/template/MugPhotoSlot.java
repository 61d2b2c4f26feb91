/*
 * Photo slot rectangle and image scale, filled by MugTemplate from one photo_slot JSON entry.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import java.io.Serializable;

public class MugPhotoSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float add_image_scale = 1.0f;
}
