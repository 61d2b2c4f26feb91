/*
 * Callback contract for caption editing: watched-text results for the spine or a caption, each
 * with a ValidText and the live Editable, plus hooks for completion with a forward/back flag,
 * keyboard action, menu request, dirty state, the focused slot name and changes to the current
 * caption index.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text.callback;

import android.text.Editable;

import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.workflow.pages.edit.text.ValidText;

public interface EditCaptionCallback {
    void onWatchSpineResult(WDCoverSpine changedCoverSpine, ValidText validText, Editable editable);

    void onWatchResult(WDCaption currentCaption, int limitedLength, ValidText validText, Editable editable);

    void onEditCaptionComplete(boolean isForward);

    void onKeyboardActionDown();

    void onShowEditCaptionMenu();

    void onDirty();

    void onFocusSlotChanged(String slotName);

    void onCurrentCaptionIndexChange(int index, WDCaptionSlot captionSlot);
}
