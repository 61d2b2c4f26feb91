/*
 * Events a caption editor reports to its host. They cover a change of caption index or focused
 * slot, the validated text and Editable after a caption edit (with its start offset) or a spine
 * edit, the menu and keyboard actions, completion (flagged when reached from the invalid-caption
 * alert) and a dirty signal.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

import android.text.Editable;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;

public interface CALEditCaptionCallback {

    void onCurrentCaptionIndexChange(int captionIndex, CALCaptionSlot captionSlot);

    void onWatchResult(CALCaption caption, int editStart, CALValidText validText, Editable editable);

    void onWatchSpineResult(CALCoverSpine spine, CALValidText validText, Editable editable);

    void onFocusSlotChanged(String focusSlotName);

    void onShowEditCaptionMenu();

    void onEditCaptionComplete(boolean forInvalidAlert);

    void onKeyboardActionDown();

    void onDirty();
}
