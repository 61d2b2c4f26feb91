/*
 * Photo slot that adds size needs and face-placement ratios to the mug slot fields; MaskTemplate
 * sets every one of them from a single photo_slot object.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

public class MaskPhotoSlot extends MugPhotoSlot {
    public float needWidth;
    public float needHeight;
    public float faceVAnchor;
    public float faceMouthWScale;

    /**
     * Both ratios must be positive, and JSONObject.optDouble gives NaN for a missing key. Since
     * NaN > 0 is false, a slot lacking either key is not mouth-detecting.
     */
    public boolean isMouthDetecting() {
        return faceMouthWScale > 0.0f && faceVAnchor > 0.0f;
    }
}
