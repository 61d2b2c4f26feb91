/*
 * Callback for a layout template a layout view picked; returns a boolean.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import com.zalrolix.wrenda.mode.WDLayoutTemplate;

public interface IWDLayoutTemplateUpdate {
    boolean LayoutTempalteUpdated(WDLayoutTemplate newTemplate);
}
