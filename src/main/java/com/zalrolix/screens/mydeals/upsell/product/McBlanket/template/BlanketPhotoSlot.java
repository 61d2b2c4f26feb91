/*
 * Holds one named photo area of a blanket template: its position and size as floats, plus an image
 * scale factor that starts at 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import java.io.Serializable;

public class BlanketPhotoSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0.0f;
    public float yslot = 0.0f;
    public float wslot = 0.0f;
    public float hslot = 0.0f;
    public float add_image_scale = 1.0f;
    public BlanketPhotoSlot(){
    }
}
