/*
 * Declares caption-editing callbacks: each getter returning the current align, font, size or color
 * pairs with an onClickText method that receives a new value.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public interface ICaptionUpdated {
    MDBaseCaption.Align getCaptionAlign();

    void onClickTextAlign(MDBaseCaption.Align align);

    WDFont getCaptionFont();

    void onClickTextName(WDFont currentFont, WDFont newFont);

    MDBaseCaption.Size getCaptionSize();

    void onClickTextSize(MDBaseCaption.Size size);

    void hideViewSoftKeyboard();

    String getCaptionColor();

    void onClickTextColor(String color);

    void onClickText();

    /**
     * Overloads the Size-enum callback with a plain int value.
     */
    void onClickTextSize(int value);
}
