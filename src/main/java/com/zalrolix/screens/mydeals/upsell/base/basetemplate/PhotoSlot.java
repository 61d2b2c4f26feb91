/*
 * Serializable record for one photo slot: its name, position and size floats, and an add-image
 * scale defaulting to 1.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class PhotoSlot implements Serializable {

    public String pslotName = "";
    public float xslot = 0.0f;
    public float yslot = 0.0f;
    public float wslot = 0.0f;
    public float hslot = 0.0f;
    public float add_image_scale = 1.0f; //add image scale

}
