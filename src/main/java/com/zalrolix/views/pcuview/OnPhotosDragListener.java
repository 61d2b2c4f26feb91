/*
 * Callback that receives the current photo slots when a drag happens.
 */
package com.zalrolix.views.pcuview;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;

import java.util.ArrayList;

public interface OnPhotosDragListener {
    public void onDrag(ArrayList<DynamicPhotoSlot> mDynamicPhotoTextSlots);
}
