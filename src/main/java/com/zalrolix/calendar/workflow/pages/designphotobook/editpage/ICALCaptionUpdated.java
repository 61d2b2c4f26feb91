/*
 * Links caption editing controls with their host. Getters report the caption's current font, size,
 * alignment and colour, and the onClick methods pass each new choice, with size given as either a
 * CALCaption.Size or an int.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public interface ICALCaptionUpdated {
    WDFont getCaptionFont();

    void onClickTextName(WDFont oldFont, WDFont newFont);
    void hideViewSoftKeyboard();
    void onClickTextSize(CALCaption.Size size);
    void onClickTextSize(int size);
    void onClickTextColor(String color);
    CALCaption.Algin getCaptionAlgin();
    void onClickTextAlign(CALCaption.Algin algin);
    CALCaption.Size getCaptionSize();
    String getCaptionColor();
    void onClickText();
}
