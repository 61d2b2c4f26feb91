package com.zalrolix.screens;

/**
 * The base of the products' caption editing pages shown by MDUpsellTemplateActivity. A page that
 * tracks its view overrides trackView.
 */
public abstract class MDBaseEditTextFragment extends MDBaseFragment {

    @Override
    protected void trackView() {
    }
}
