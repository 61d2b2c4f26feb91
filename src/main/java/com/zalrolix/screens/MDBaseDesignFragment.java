package com.zalrolix.screens;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

/**
 * The base of the products' design pages (and their size pages) shown by MDUpsellTemplateActivity.
 * A page that tracks its view overrides trackView.
 */
public abstract class MDBaseDesignFragment extends MDBaseUpsellFragment {

    @Override
    protected void trackView() {
    }
}
