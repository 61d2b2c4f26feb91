/*
 * An abstract base for blanket design screens that extends MDBaseDesignFragment and fills in every
 * hook it overrides with an empty default. Subclasses inherit these no-ops unless they override
 * them, and doAddOrder reports false.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;

public abstract class BaseDesignBlanketFragment extends MDBaseDesignFragment {

    /**
     * Adds nothing and returns false, so any caller checking the result sees no order added unless
     * a subclass overrides this.
     */
    @Override
    public boolean doAddOrder() {
        return false;
    }

    @Override
    public void doRemoveOrder() {

    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    @Override
    public void updateCurrentOverlay(boolean animate) {

    }

    /**
     * Does nothing with the bitmap, so the container, layout params and image view are left
     * exactly as the caller passed them.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo sku, Bitmap bmp, ViewGroup skuItemContainer, ViewGroup.LayoutParams skuItemParamsNew, ImageTouchView imageView, boolean selected) {

    }

    @Override
    public void initOverlayControls(ViewGroup container, PhotoFrameTemplate template, int markIndex, int overlayIndex, int size) {

    }

    @Override
    public void resetWarningButtons(ViewGroup addToOrderContainer, PhotoFrameTemplate template) {

    }
}
