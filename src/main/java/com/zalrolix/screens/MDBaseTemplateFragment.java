/*
 * Template fragments report each view as a menu-template view, passing null as its argument.
 */
package com.zalrolix.screens;

import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

public abstract class MDBaseTemplateFragment extends MDBaseFragment {
    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuTemplateView(null);
    }
}
