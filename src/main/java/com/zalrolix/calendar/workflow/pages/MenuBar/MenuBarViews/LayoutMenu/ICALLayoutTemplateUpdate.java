/*
 * Callback the layout view calls with the tapped template; it ignores the result.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import com.zalrolix.calendar.mode.CALLayoutTemplate;

public interface ICALLayoutTemplateUpdate {
    public boolean LayoutTempalteUpdated(CALLayoutTemplate iwt);
}
