/*
 * Serializable photo slot with a name, position and size floats, an image scale starting at 1, and
 * eight integer margins that start at 0.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.io.Serializable;

public class PopSocketPhotoSlot implements Serializable {
	// Slots parameters.
	public String pslotName = "";
	public float xslot = 0;
	public float yslot = 0;
	public float wslot = 0;
	public float hslot = 0;
	public float add_image_scale = 1;
	public int[] margins = new int[8];
}
