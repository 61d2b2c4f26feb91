/*
 * Pillow photo slot type that reuses the mug photo slot unchanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.template;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

public class PillowPhotoSlot extends MugPhotoSlot {
}
