/*
 * Settings handed to the caption menus: the fonts on offer and, for each of the add-text, font,
 * size, color and align menus, whether it is shown and whether it can be used.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.List;

public class CALCaptionMenuInfo {
    public static class MenuStatus {
        public boolean show;
        public boolean enable;

        public MenuStatus(boolean _show, boolean _enable) {
            show = _show;
            enable = _enable;
        }
    };

    public List<WDFont> fonts;
    public MenuStatus addTextMenuStatus;
    public MenuStatus fontMenuStatus;
    public MenuStatus sizeMenuStatus;
    public MenuStatus colorMenuStatus;
    public MenuStatus alignMenuStatus;

    /**
     * Starts with no fonts and all five menus shown and enabled; callers change the public fields
     * directly.
     */
    public CALCaptionMenuInfo() {
        fonts = new ArrayList<>();
        addTextMenuStatus = new MenuStatus(true, true);
        fontMenuStatus = new MenuStatus(true, true);
        sizeMenuStatus = new MenuStatus(true, true);
        colorMenuStatus = new MenuStatus(true, true);
        alignMenuStatus = new MenuStatus(true, true);
    }


}
