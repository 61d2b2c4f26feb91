/*
 * Interface for an upsell screen: rotate size, cancel dialog, next step, size or depth jumps, and
 * refusal.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

public interface IBaseUpsell {
    void setRotateSize(SizeF size);
    void showCancelDlg();
    void GotoNext();
    void jumpToMcRibDeluxeSize();
    void jumpToMcRibDeluxeDepth();
    void refuseUpsell();
}
