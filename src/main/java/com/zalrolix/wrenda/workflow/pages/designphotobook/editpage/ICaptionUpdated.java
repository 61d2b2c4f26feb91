/*
 * Callback contract between caption editing controls and their host: the onClick methods report a
 * chosen font, size, color or alignment, and the getters let the controls show the caption's
 * current values.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDFont;

public interface ICaptionUpdated {
    void onClickText();
    void onClickTextName(WDFont oldFont, WDFont newFont);
    /**
     * Size arrives either as a raw integer or as a caption size value.
     */
    void onClickTextSize(int fontSize);
    void onClickTextSize(WDCaption.Size captionSize);
    void onClickTextColor(String colorName);
    void onClickTextAlign(WDCaption.Algin algin);
    void hideViewSoftKeyboard();

    WDFont getCaptionFont();
    WDCaption.Size getCaptionSize();
    String getCaptionColor();
    WDCaption.Algin getCaptionAlgin();


}
