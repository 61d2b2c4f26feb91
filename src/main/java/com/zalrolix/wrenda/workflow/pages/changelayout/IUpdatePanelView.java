/*
 * Callbacks for a panel moved by an offset ratio, the end of that move, and layout resizing.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

public interface IUpdatePanelView {

    public abstract void updatePanelView(float offsetRatio);

    public abstract void finishUpdatePanelView(float offsetRatio);

    public abstract void onLayoutSizeChanged(int panelsHeight, boolean isLandscape);
}
